/*
 * Immutable description of one image load, built through the nested Builder and read by
 * ImageLoader implementations. createLoader picks the loader from loaderType: 101 gives a
 * GlideImageLoader and 102 an EmptyImageLoader. Any other value, including the Builder default of
 * 0, gives null, so callers must check the result before calling load.
 */
package com.galvovo.framework.image;

import android.widget.ImageView;

import com.galvovo.framework.AppResources;

public class ImageOptions {

    private int priority;
    private String url;
    private int placeholder;
    private ImageView imageView;
    private int width;
    private int loaderType;
    private ImageCallback callback;

    /**
     * Copies the builder's values once, so setter calls made later on the same Builder do not
     * change options already built.
     */
    private ImageOptions(Builder builder) {
        priority = builder.priority;
        url = builder.url;
        placeholder = builder.placeholder;
        imageView = builder.imageView;
        width = builder.width;
        loaderType = builder.height;
        callback = builder.callback;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getWidth() {
        return width;
    }

    public ImageCallback getCallback() {
        return callback;
    }

    /**
     * Returns a new loader instance on every call.
     */
    public ImageLoader createLoader() {
        ImageLoader loader = null;
        switch (loaderType) {
            case 101:
                loader = new GlideImageLoader();
                break;
            case 102:
                loader = new EmptyImageLoader();
                break;
        }
        return loader;
    }

    public static class Builder {

        private int priority;
        private String url;
        private int placeholder;
        private ImageView imageView;
        private int width;
        private int height;
        private ImageCallback callback;

        /**
         * Defaults: priority 2, the launcher icon as placeholder, no view, no callback, and both
         * sizes zero.
         */
        public Builder() {
            priority = 2;
            url = "";
            placeholder = AppResources.DrawableIds2.ic_launcher;
            imageView = null;
            width = 0;
            height = 0;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * GlideImageLoader treats a width of exactly 1 as the signal for its cache-only path in
         * traffic-saving mode.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setCallback(ImageCallback callback) {
            this.callback = callback;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }

    }

}
