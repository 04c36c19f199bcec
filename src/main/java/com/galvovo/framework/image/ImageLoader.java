/*
 * Single-method contract for loading the image that ImageOptions describes.
 */
package com.galvovo.framework.image;

import android.content.Context;

public interface ImageLoader {

    void load(Context context, ImageOptions options);

}
