/*
 * Runs the upgrade flow from the main screen. It reads the version, size and notes from the
 * upgrade dialog, taps the update button, waits for the download to be handed on, then checks that
 * the started intent points at an APK file on disk.
 */
package com.solvino.koudailicai.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;

import java.io.File;

import org.junit.Test;

/** J2: the main screen's upgrade check finds the data's newer version; the download is saved and handed to the installer. */
public class J2UpgradeTest extends ContentTest {

    @Test
    public void newerVersionDownloadedAndInstalled() {
        StartApp.launchToMain();
        String dialog = shows("版本号：6.3.0");
        assertTrue(dialog, dialog.contains("大小：18.6M") && dialog.contains("首页改版"));
        StartApp.tap("立即更新");
        // Polls at most 40 times, 500 ms apart, so for about 20 seconds. It stops as soon as the
        // last started intent carries ACTION_VIEW, which is the installer hand-off.
        for (int i = 0; i < 40 && !Intent.ACTION_VIEW.equals(StartApp.lastStarted.getAction()); i++) {
            StartApp.settle(500);
        }
        assertEquals("application/vnd.android.package-archive", StartApp.lastStarted.getType());
        File apk = new File(StartApp.lastStarted.getData().getPath());
        // The name prefix ties the file to version 6.3.0. The length above 65536 bytes shows that
        // a real body was written, not an empty or tiny file.
        assertTrue(apk.getPath(), apk.getName().startsWith("kdlc-6.3.0") && apk.length() > 65536);
    }
}
