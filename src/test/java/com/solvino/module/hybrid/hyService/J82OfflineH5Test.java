package com.solvino.module.hybrid.hyService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/**
 * J82: the first start unpacks the packaged H5 zip and records its files; the update check finds a newer package,
 * which is downloaded, unpacked (its md5s match) and recorded; a page's file is still not served from it, as its
 * signature is not the real server's.
 */
public class J82OfflineH5Test extends ContentTest {

    /** The package id the file is recorded under, once the services the app started have recorded the expected one (20 s at most). */
    private static String pid(String file, String expected) {
        for (int i = 0; i < 40 && (record(file) == null || !expected.equals(record(file).getPid())); i++) {
            StartApp.settle(500);
        }
        return record(file) == null ? null : record(file).getPid();
    }

    private static PackageDbBean record(String file) {
        List<PackageDbBean> found = OrmManager.queryList(PackageDbBean.class, "filename=" + file);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void packagedZipUnpackedNewerOneDownloadedButNotTrusted() {
        AppConstants.lastRefreshTime = 0; // no update check in this process yet
        StartApp.launch();
        assertEquals("13", pid("h5.lender.example/lib/index.html", "13"));

        StartApp.launchToMain(); // the update check finds 14, which the service then downloads
        assertEquals("14", pid("h5.lender.example/lib/css/app.css", "14"));
        assertTrue(server.received().toString(), server.received().stream().anyMatch(r -> r.startsWith("POST /hybrid/package-check") && r.contains("package_versions={\"1\":\"13\"}")));
        PackageDbBean css = record("h5.lender.example/lib/css/app.css");
        assertEquals("14", record("h5.lender.example/lib/index.html").getPid());
        assertTrue(new File(AppConstants.HYBRID_DIR_PATH + "h5.lender.example/lib/css/app.css").exists());
        assertTrue(HybridUpdateHelper.verifyMd5(css, HybridUpdateHelper.readVerifyJson(AppConstants.HYBRID_DIR_PATH + "h5.lender.example/lib/verify.json")));

        assertNull(HybridUpdateHelper.buildOfflineResponse(KDLCApplication.instance, "https://h5.lender.example/lib/css/app.css"));
    }
}
