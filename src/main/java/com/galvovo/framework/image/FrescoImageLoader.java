/*
 * Loads images into BaseDraweeView targets through the Fresco pipeline, which the constructor
 * initializes with the project's pipeline config. Each load first looks up the encoded cache key
 * of the URL in Fresco's main disk cache. On a hit, the request is pointed at the cached file
 * instead of the network. The request is resized to the given bounds, rendered progressively, and
 * wired to a listener that turns final-image and failure events into ImageCallback calls.
 * evictFromCache drops a URL's entry from that same disk cache.
 */
package com.galvovo.framework.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.image.pipeline.ImagePipelineConfigs;
import com.galvovo.image.view.BaseDraweeView;

public class FrescoImageLoader implements ImageLoader {

    /**
     * Fresco.initialize is called on each construction, and the static pipeline lookups below
     * depend on it having run first.
     */
    FrescoImageLoader(Context context) {
        Fresco.initialize(
                context
                , ImagePipelineConfigs.getConfig(context));
    }

    @Override
    public void load(Context context, ImageOptions options) {
        // Passes the screen's width and height as the resize target, not the size of the view.
        loadIntoWithCallback(options.getUrl(),
                ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)
                , options.getImageView(), options.getCallback());
    }

    /**
     * Builds the same encoded key, with a null caller context, that resolveCachedUri and
     * evictFromCache use. Only the main disk cache is asked, so an image held only in memory
     * counts as not cached.
     */
    private boolean isCached(Uri uri) {
        if (null == uri) return false;
        final ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey key = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);
        return ImagePipelineFactory.getInstance().getMainDiskStorageCache()
                .hasKey(key);
    }

    private Uri resolveCachedUri(String url) {
        final ImageRequest imageRequest = ImageRequest.fromUri(url);
        //Fresco缓存使用key来进行检索
        final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        // The cast assumes the main file cache returns file-backed resources. If the entry is gone
        // by the time this runs after isCached, the original URL is parsed instead.
        return null == resource ? Uri.parse(url) : Uri.fromFile(((FileBinaryResource) resource).getFile());
    }

    /**
     * Removes only the disk-cache entry under the same key that isCached checks; memory caches are
     * not touched.
     */
    public void evictFromCache(String url) {
        final ImageRequest imageRequest = ImageRequest.fromUri(url);
        final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);
        ImagePipelineFactory.getInstance().getMainDiskStorageCache().remove(cacheKey);
    }

    public void loadInto(String url, View view, int width, int height) {
        if (!(view instanceof BaseDraweeView)) return;
        loadIntoWithCallback(url, width, height, view, null);
    }

    public void loadIntoWithCallback(String url, int width, int height
            , View view, final ImageCallback callback) {
        // Any other view type returns here before the callback can be called.
        if (!(view instanceof BaseDraweeView)) return;
        Uri uri = Uri.parse(url);
        // Example: a URL already in the disk cache becomes a file Uri, so the pipeline reads the
        // local file; on a miss the network Uri stays.
        if (isCached(uri)) {
            uri = resolveCachedUri(url);
        }
        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                setFinalImage(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                setIntermediateImage(id, (ImageInfo) imageInfo);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (callback != null) {
                    callback.onError();
                }
            }

            // Only forwards to the base listener, so intermediate progressive frames never reach
            // the callback.
            public void setIntermediateImage(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            // The image info and animatable are ignored; only onSuccess is signalled.
            public void setFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        // Progressive rendering lets partial scans of the image show early, and those scans are
        // what trigger onIntermediateImageSet.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setProgressiveRenderingEnabled(true)
                .build();
        // Passing the view's current controller lets Fresco reuse it. The cast relies on Fresco's
        // default builder producing a PipelineDraweeController.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setControllerListener(listener)
                        .setOldController(((BaseDraweeView) view).getController())
                        .build();
        ((BaseDraweeView) view).setController(controller);
    }

}
