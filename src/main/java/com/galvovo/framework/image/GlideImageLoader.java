package com.galvovo.framework.image;

import android.content.Context;

import com.bumptech.glide.l;
import com.bumptech.glide.p;

import java.io.IOException;
import java.io.InputStream;

public class GlideImageLoader implements ImageLoader {

    public GlideImageLoader() {
    }

    @Override
    public void load(Context context, ImageOptions options) {
        // With saveTraffic off, every image loads normally.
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

    private void loadPlain(Context context, ImageOptions options) {
        l.c(context)
                .a(options.getUrl())
                .d(options.getPlaceholder())
                .a(options.getImageView());
    }

    /**
     * Every fetch from this loader throws, so only images already cached can appear; a cache miss
     * ends in a failed load.
     */
    private void loadFromStream(Context context, ImageOptions options) {
        l.c(context)
                .a(new com.bumptech.glide.d.c.b.f_2<String>() {
                    @Override
                    public com.bumptech.glide.d.a.c_2<InputStream> a(
                            final String model, int width, int height) {
                        return new com.bumptech.glide.d.a.c_2<InputStream>() {

                            @Override
                            public void a() {
                            }

                            @Override
                            public String b() {
                                return model;
                            }

                            @Override
                            public void cancel() {
                            }

                            @Override
                            public InputStream a(p priority)
                                    throws Exception {
                                // Throwing here turns a cache miss into a failure instead of a
                                // network fetch.
                                throw new IOException();
                            }

                        };
                    }
                })
                .a(options.getUrl())
                .d(options.getPlaceholder())
                .a(com.bumptech.glide.d.b.c_2.ALL)
                .a(options.getImageView());
    }

}
