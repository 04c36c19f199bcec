/*
 * Completion hooks for an image load; FrescoImageLoader calls onSuccess on the final image and
 * onError on failure.
 */
package com.galvovo.framework.image;

public interface ImageCallback {

    void onSuccess();

    void onError();

}
