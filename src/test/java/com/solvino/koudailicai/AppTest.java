package com.solvino.koudailicai;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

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
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }
}
