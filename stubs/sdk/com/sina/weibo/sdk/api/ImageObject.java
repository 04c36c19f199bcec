// Stand-in for the Sina Weibo share SDK's image content (not served): keeps the bitmap it is given.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getImageObject() {
        return bitmap;
    }
}
