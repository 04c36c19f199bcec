/*
 * Loads images with Glide, with a path that saves traffic. A load takes the cache-only path when
 * ImageSettings.saveTraffic is on, the options' width is exactly 1, and the reported network type
 * is anything but 4. That path uses a loader whose fetch always fails, so only an image already in
 * Glide's disk cache can appear. Every other case is a normal network load with a placeholder.
 */
package com.galvovo.framework.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.io.IOException;
import java.io.InputStream;

public class GlideImageLoader implements ImageLoader {

    public GlideImageLoader() {
    }

    @Override
    public void load(Context context, ImageOptions options) {
        if (!ImageSettings.saveTraffic) {
            loadPlain(context, options);
        } else {
            // 省流量模式下，网络类型不为4时只从缓存加载
            if (options.getWidth() == 1) {
                if (ImageSettings.getNetworkType(context) != 4) {
                    loadFromStream(context, options);
                    return;
                }
            }
            loadPlain(context, options);
        }
    }

    /**
     * Plain Glide load; the placeholder resource shows until the URL resolves.
     */
    private void loadPlain(Context context, ImageOptions options) {
        Glide.with(context)
                .load(options.getUrl())
                .placeholder(options.getPlaceholder())
                .into(options.getImageView());
    }

    /**
     * The custom StreamModelLoader applies to this request only. Its fetcher reports the URL as
     * its id, which Glide uses to build the cache key, and DiskCacheStrategy.ALL allows a cached
     * copy to be served.
     */
    private void loadFromStream(Context context, ImageOptions options) {
        Glide.with(context)
                .using(new com.bumptech.glide.load.model.stream.StreamModelLoader<String>() {
                    @Override
                    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(
                            final String model, int width, int height) {
                        return new com.bumptech.glide.load.data.DataFetcher<InputStream>() {

                            @Override
                            public void cleanup() {
                            }

                            @Override
                            public String getId() {
                                return model;
                            }

                            @Override
                            public void cancel() {
                            }

                            @Override
                            public InputStream loadData(Priority priority)
                                    throws Exception {
                                // Throwing here makes every cache miss fail, so this path never
                                // makes a network request and the placeholder stays.
                                throw new IOException();
                            }

                        };
                    }
                })
                .load(options.getUrl())
                .placeholder(options.getPlaceholder())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(options.getImageView());
    }

}
