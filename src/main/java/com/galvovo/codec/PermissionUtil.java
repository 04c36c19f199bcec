/*
 * Checks the camera grant against this process's own pid and uid, so the answer is the app's own
 * grant.
 */
package com.galvovo.codec;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Runtime permission checks.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean hasCameraPermission(Context context) {
        return context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
