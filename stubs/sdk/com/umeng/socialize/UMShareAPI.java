// Stand-in for the Umeng share SDK's entry point (not served). Screens hand it their activity
// results so the SDK can finish a share; the share stand-in answers by itself, so it has nothing to do.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
