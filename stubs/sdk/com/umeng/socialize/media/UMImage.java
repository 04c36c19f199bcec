// Stand-in for the Umeng share SDK's image content (not served): an image given by resource id,
// address or bitmap, with an optional thumbnail. It is only carried to the share stand-in.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Object source;

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public void setThumb(UMImage thumb) {
    }

    /** The resource id, address or bitmap the image was made from. */
    public Object getSource() {
        return source;
    }
}
