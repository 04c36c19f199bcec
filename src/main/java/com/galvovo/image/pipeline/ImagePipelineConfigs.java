/*
 * Builds and holds the Fresco pipeline configuration and supplies shared display helpers.
 * getConfig builds the configuration on first use and returns that same object afterwards. The
 * configuration has a bitmap memory cache bounded by a quarter of the heap, plus main and
 * small-image disk caches under the app's external cache directory. initDrawables fills the static
 * placeholder and error drawables that createHierarchy reads, so it should run before any
 * hierarchy is created.
 */
package com.galvovo.image.pipeline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.galvovo.framework.AppResources;

public class ImagePipelineConfigs {
    private static final String DEFAULT_CACHE_DIR_NAME = "kdlc_default_cache";
    private static final String SMALL_CACHE_DIR_NAME = "kdlc_small_cache";

    /**
     * Captured once at class load; for example, a 256 MB heap limit gives a memoryCacheSize of 64
     * MB.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    public static final int memoryCacheSize = maxMemory / 4;
    /**
     * SIZE_10_MB_VERY_LOW has the same value as SIZE_10_MB; ByteConstants.MB is 1024 × 1024 bytes.
     */
    public static final int SIZE_10_MB_VERY_LOW = 10 * ByteConstants.MB;
    public static final int SIZE_10_MB = 10 * ByteConstants.MB;
    public static final int SIZE_20_MB = 20 * ByteConstants.MB;
    public static final int SIZE_30_MB = 30 * ByteConstants.MB;
    public static final int SIZE_50_MB = 50 * ByteConstants.MB;
    public static final int SIZE_5_MB = 5 * ByteConstants.MB;

    private static ImagePipelineConfig config;

    private ImagePipelineConfigs() {
    }

    public static ImagePipelineConfig getConfig(Context context) {
        // Only the first call's context is used to build the configuration; contexts passed later
        // are ignored.
        if (config == null) {
            config = buildConfig(context);
        }
        return config;
    }

    private static ImagePipelineConfig buildConfig(Context context) {
        // Fresco's argument order is: total bytes, max entries, eviction-queue bytes,
        // eviction-queue entries, max single-entry bytes. So only the two byte totals are bounded
        // here.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                memoryCacheSize, Integer.MAX_VALUE, memoryCacheSize,
                Integer.MAX_VALUE, Integer.MAX_VALUE);
        // Returns the same params object on every call, so the memory limits stay fixed for the
        // life of the process.
        Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return memoryCacheParams;
            }
        };
        // Both disk caches live in the external cache directory and differ by directory name and
        // size limits. At normal, low and very low disk space, the small cache allows 50/10/5 MB
        // and the main cache 50/30/10 MB.
        DiskCacheConfig smallImageDiskCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(context.getExternalCacheDir())
                .setBaseDirectoryName(SMALL_CACHE_DIR_NAME)
                .setMaxCacheSize(SIZE_50_MB)
                .setMaxCacheSizeOnLowDiskSpace(SIZE_10_MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(SIZE_5_MB).build();
        DiskCacheConfig defaultDiskCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(context.getExternalCacheDir())
                .setBaseDirectoryName(DEFAULT_CACHE_DIR_NAME)
                .setMaxCacheSize(SIZE_50_MB)
                .setMaxCacheSizeOnLowDiskSpace(SIZE_30_MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(SIZE_10_MB_VERY_LOW)
                .build();
        // Downsampling lets the pipeline honor the loader's ResizeOptions while decoding.
        return ImagePipelineConfig
                .newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier)
                .setMainDiskCacheConfig(defaultDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .setDownsampleEnabled(true).build();
    }

    /**
     * Null until initDrawables runs; shared by every hierarchy that createHierarchy builds.
     */
    public static Drawable placeholderDrawable;
    public static Drawable errorDrawable;

    /**
     * Animated images use their last frame as the preview.
     */
    public static ImageDecodeOptions createDecodeOptions() {
        return ImageDecodeOptions.newBuilder().setUseLastFrameForPreview(true)
                .build();
    }

    /**
     * Returns the same builder for chaining; setting oldController lets the view's existing
     * controller be reused.
     */
    public static SimpleDraweeControllerBuilder configureBuilder(
            SimpleDraweeControllerBuilder builder, Uri uri,
            Object callerContext, DraweeController oldController) {
        return builder.setUri(uri).setCallerContext(callerContext)
                .setOldController(oldController);
    }

    /**
     * Every hierarchy built here is clipped to a circle and shows a progress bar. Its placeholder
     * and failure images are whatever the static drawables hold at call time.
     */
    public static GenericDraweeHierarchy createHierarchy(Context context) {
        return new GenericDraweeHierarchyBuilder(
                context.getResources())
                .setFailureImage(errorDrawable).setPlaceholderImage(placeholderDrawable)
                .setProgressBarImage(new ProgressBarDrawable())
                .setRoundingParams(RoundingParams.asCircle()).build();
    }

    /**
     * Gives a 7-pixel corner radius; createHierarchy does not use this, so callers apply it
     * themselves.
     */
    public static RoundingParams createRoundingParams() {
        return RoundingParams.fromCornersRadius(7f);
    }

    public static void initDrawables(Resources resources) {
        // The null checks keep the first drawables loaded; later calls with other resources don't
        // replace them.
        if (placeholderDrawable == null) {
            placeholderDrawable = resources
                    .getDrawable(AppResources.DrawableIds.placeholder);
        }
        if (errorDrawable == null) {
            errorDrawable = resources
                    .getDrawable(AppResources.DrawableIds.error);
        }
    }

}
