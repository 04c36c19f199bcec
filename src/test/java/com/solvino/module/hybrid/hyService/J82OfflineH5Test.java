package com.solvino.module.hybrid.hyService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvovo.database.OrmManager;
import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.hybrid.mergefile.ConfigBean.PackageDbBean;
import com.solvino.module.hybrid.offline.HybridUpdateHelper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J82: the first start unpacks the packaged H5 zip and records its files; the update check finds a newer package,
 * which is downloaded, unpacked (its md5s match) and recorded; a page's file is still not served from it, as its
 * signature is not the real server's.
 */
public class J82OfflineH5Test extends ContentTest {

    /** Runs the HybridControlService the app asked for last, as the phone would. */
    private static void runService(int function) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getIntExtra(HybridControlService.EXTRA_FUNCTION_NUM, 0) == function) {
                Robolectric.buildIntentService(HybridControlService.class, i).create().handleIntent();
                return;
            }
        }
        throw new AssertionError("HybridControlService was not started for function " + function);
    }

    private static PackageDbBean record(String file) {
        List<PackageDbBean> found = OrmManager.queryList(PackageDbBean.class, "filename=" + file);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void packagedZipUnpackedNewerOneDownloadedButNotTrusted() {
        AppConstants.lastRefreshTime = 0; // no update check in this process yet
        StartApp.launch();
        runService(HybridControlService.FUNCTION_LOAD_DATA);
        assertEquals("13", record("h5.lender.example/lib/index.html").getPid());

        StartApp.launchToMain();
        runService(HybridControlService.FUNCTION_CHECK_UPDATE);
        for (int i = 0; i < 20 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
            StartApp.settle(500); // the check's answer starts the update
        }
        assertTrue(server.received().toString(), server.received().stream().anyMatch(r -> r.startsWith("POST /hybrid/package-check") && r.contains("package_versions={\"1\":\"13\"}")));
        runService(HybridControlService.FUNCTION_UPDATE_PACKAGES);
        PackageDbBean css = record("h5.lender.example/lib/css/app.css");
        assertEquals("14", css.getPid());
        assertEquals("14", record("h5.lender.example/lib/index.html").getPid());
        assertTrue(new File(AppConstants.HYBRID_DIR_PATH + "h5.lender.example/lib/css/app.css").exists());
        assertTrue(HybridUpdateHelper.verifyMd5(css, HybridUpdateHelper.readVerifyJson(AppConstants.HYBRID_DIR_PATH + "h5.lender.example/lib/verify.json")));

        assertNull(HybridUpdateHelper.buildOfflineResponse(KDLCApplication.instance, "https://h5.lender.example/lib/css/app.css"));
    }
}
