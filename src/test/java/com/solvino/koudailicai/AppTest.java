package com.solvino.koudailicai;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galvovo.codec.ScreenUtil;
import com.galvovo.database.OrmManager;
import com.solvino.koudailicai.util.PreferenceHelper;

import stub.StubServer;

/**
 * Base of the app's tests: runs them under Robolectric with the stand-in server (stubs/server) up
 * for each test, its data read afresh from stubs/data. {@link #server} tells what it received
 * ({@code server.received()}) and holds its data ({@code server.data}).
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /** Robolectric's runner; MultiDex.install throws on JDK 17's java.vm.version, read when the app starts. */
    public static class Runner extends RobolectricTestRunner {
        static {
            System.setProperty("java.vm.version", "2.1.0");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    protected StubServer server;

    /** Here rather than in @BeforeClass: the HTTPS side needs the Conscrypt that Robolectric installs. */
    @Before
    public void startServer() throws Exception {
        freshStatics();
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        ScreenUtil.dismissLoading();
        StubServer.stop();
    }

    /**
     * The app keeps its preferences and database in statics that outlive the test whose app made them
     * (one JVM runs every test): each test's app gets its own.
     */
    private static void freshStatics() throws Exception {
        clear(PreferenceHelper.class, "instance");
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        clear(OrmManager.class, "instance");
        clear(OrmManager.class, "db");
        OrmManager.getInstance(RuntimeEnvironment.getApplication(), "");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
