/*
 * ImageLoader whose load does nothing and leaves the target view as it was.
 */
package com.galvovo.framework.image;

import android.content.Context;

public class EmptyImageLoader implements ImageLoader {

    @Override
    public void load(Context context, ImageOptions options) {
    }

}
