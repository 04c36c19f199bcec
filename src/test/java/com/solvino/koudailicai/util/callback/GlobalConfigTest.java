package com.solvino.koudailicai.util.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.view.KDLCApplication;

import org.junit.Test;

/**
 * The remote config: index -> value from /app/config, kept in the files dir for the next launch;
 * an index it lacks gives nothing, so the caller's fallback applies.
 */
public class GlobalConfigTest extends IdentityTest {

    @Test
    public void loadedConfigIsServedByIndexAndKeptForTheNextLaunch() throws Exception {
        KDLCApplication app = KDLCApplication.instance;
        assertFalse(app.isConfigReady());

        app.loadGlobalConfigInBackground();
        waitFor(app::isConfigReady);

        String indexUrl = server.data.config.get("39").getAsString();
        assertEquals(indexUrl, app.getGlobalConfigValue(39));
        assertEquals(indexUrl, app.getPreference("getHomeInfoUrl"));
        assertNull(app.getGlobalConfigValue(9999));

        GlobalConfig nextLaunch = new GlobalConfig(app.getFilesDir().getAbsolutePath(), null);
        assertTrue(nextLaunch.isReady());
        assertEquals(indexUrl, nextLaunch.getValue(39));
    }
}
