/*
 * Loads images into BaseDraweeView instances through Fresco, and points a request at the main disk
 * cache's file when an entry for it already exists. Constructing a loader initializes Fresco with
 * the shared ImagePipelineConfigs configuration. The cache helpers need that setup, because they
 * reach the pipeline through ImagePipelineFactory.getInstance(). loadImageWithCallback builds a
 * resized, progressive request and a listener that forwards failure and final-image events to an
 * optional LoadCallback, then sets a new controller on the view.
 */
package com.galvovo.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galvovo.image.pipeline.ImagePipelineConfigs;
import com.galvovo.image.view.BaseDraweeView;

public class FrescoImageLoader {

    private Context context;

    public FrescoImageLoader(Context context) {
        super();
        this.context = context;
        // Each new loader calls Fresco.initialize; getConfig hands back the same configuration
        // object every time.
        Fresco.initialize(context, ImagePipelineConfigs.getConfig(context));
    }

    /**
     * The key is built from a plain request with no caller context, so it matches only entries
     * stored under that same encoded key.
     */
    private boolean isCached(Uri uri) {
        if (uri == null)
            return false;
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);
        return ImagePipelineFactory.getInstance()
                .getMainDiskStorageCache().hasKey(cacheKey);
    }

    /**
     * Returns a file Uri for the cached copy, or the original parsed Uri when no entry exists. The
     * cast assumes the main disk cache returns file-backed resources.
     */
    private Uri getCachedUri(String uriStr) {
        ImageRequest imageRequest = ImageRequest.fromUri(uriStr);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);
        FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory
                .getInstance().getMainDiskStorageCache().getResource(cacheKey);
        if (resource == null)
            return Uri.parse(uriStr);
        return Uri.fromFile(resource.getFile());
    }

    /**
     * Removes only the main disk cache entry for this Uri; this method does not touch memory
     * caches.
     */
    public void evict(String uriString) {
        ImageRequest imageRequest = ImageRequest.fromUri(uriString);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);
        ImagePipelineFactory.getInstance().getMainDiskStorageCache()
                .remove(cacheKey);
    }

    public void loadImage(String uriString, View draweeView, int w, int h) {
        // Views that aren't a BaseDraweeView are ignored without any callback.
        if (!(draweeView instanceof BaseDraweeView))
            return;
        loadImageWithCallback(uriString, w, h, draweeView, null);
    }

    public void loadImageWithCallback(String uriString, int w, int h,
                                      View draweeView, final LoadCallback callback) {
        if (!(draweeView instanceof BaseDraweeView))
            return;
        Uri uri = Uri.parse(uriString);
        // prefer the file already in the disk cache
        if (isCached(uri)) {
            uri = getCachedUri(uriString);
        }

        // Failures and final images go to the callback when one is given; intermediate progressive
        // frames go only to the base listener.
        ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                        Animatable animatable) {
                onFinal(id, imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                onIntermediate(id, imageInfo);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (callback != null)
                    callback.onFailure();
            }

            public void onIntermediate(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            public void onFinal(String id, ImageInfo imageInfo,
                                Animatable animatable) {
                if (callback != null) {
                    callback.onSuccess(imageInfo);
                }
            }

        };
        // ResizeOptions asks the pipeline to decode near w × h. Progressive rendering lets partial
        // scans show first, which is what triggers onIntermediateImageSet.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(w, h))
                .setProgressiveRenderingEnabled(true).build();
        // Passing the view's current controller as the old one lets Fresco reuse it where possible
        // instead of building a fresh one.
        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco
                .newDraweeControllerBuilder().setImageRequest(request))
                .setControllerListener(controllerListener)
                .setOldController(((BaseDraweeView) draweeView).getController())
                .build();
        ((BaseDraweeView) draweeView).setController(controller);
    }

    /**
     * Called from the controller listener; onSuccess receives the final image's ImageInfo.
     */
    public interface LoadCallback {
        void onFailure();

        void onSuccess(ImageInfo imageInfo);
    }
}
