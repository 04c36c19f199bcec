package com.galvovo.framework.image;

import android.content.Context;

/**
 * The app's one image loader: shows the image an ImageOptions describes with the loader its type
 * picks (Glide, none), or else with Fresco, initialized once here.
 */
public class DatabaseHelper {

    private static DatabaseHelper instance;

    private final FrescoImageLoader frescoLoader;

    private DatabaseHelper(Context context) {
        frescoLoader = new FrescoImageLoader(context);
    }

    /**
     * Built on the first call, with that call's application context.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void loadImage(Context context, ImageOptions options) {
        ImageLoader loader = options.createLoader();
        (loader != null ? loader : frescoLoader).load(context, options);
    }

    public void displayImage(Context context, ImageOptions options) {
        loadImage(context, options);
    }

    public void display(Context context, ImageOptions options) {
        loadImage(context, options);
    }

    public void load(Context context, ImageOptions options) {
        loadImage(context, options);
    }
}
