// Stand-in for the app's backend servers (deposit.acmewealth.example and every other host name the
// app names; the build maps them all to this machine, see stubs/hosts). Not the real service: it
// answers the app's endpoints from the plain data files in stubs/data, in the shapes the app reads.
package stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves HTTP on ${stub.addr}:80 and HTTPS on ${stub.addr}:443 inside the test (or start) JVM.
 * Start it after Robolectric has installed Conscrypt (from a rule or @Before): the HTTPS side must
 * use Conscrypt's TLS, as SunJSSE fails in a JVM where Conscrypt is installed.
 */
public final class StubServer {
    private static StubServer running;

    public final Data data;
    private final Router router = new Router();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> receivedOverHttp = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private HttpsServer https;

    private StubServer(Data data) {
        this.data = data;
        StartEndpoints.register(router);
        HomeEndpoints.register(router);
        AccountEndpoints.register(router);
        IdentityEndpoints.register(router);
        MoneyEndpoints.register(router);
        InvestEndpoints.register(router);
        FundsEndpoints.register(router);
        DepositEndpoints.register(router);
        MemberEndpoints.register(router);
        ContentEndpoints.register(router);
    }

    /** Starts the server with the data files read afresh; a second call returns the running one. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            StubServer server = new StubServer(new Data(new File(System.getProperty("stub.data", "stubs/data"))));
            server.listen(System.getProperty("stub.addr", "127.0.0.1"));
            running = server;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    public static StubServer get() {
        return running;
    }

    /** What the server received, one "METHOD /path {params}" line per request, oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    /** Those of received() that came over plain HTTP, not HTTPS. */
    public List<String> receivedOverHttp() {
        synchronized (receivedOverHttp) {
            return new ArrayList<String>(receivedOverHttp);
        }
    }

    private void listen(String addr) throws Exception {
        http = HttpServer.create(new InetSocketAddress(addr, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::serve);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    private static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type;
            if (path.startsWith("/img/")) {
                body = image(path);
                type = "image/png";
            } else {
                Call call = new Call(exchange, data);
                String request = exchange.getRequestMethod() + " " + path + " " + call.params;
                received.add(request);
                if (!(exchange instanceof HttpsExchange)) {
                    receivedOverHttp.add(request);
                }
                JsonObject answer = router.answer(call);
                boolean page = answer.has("html"); // a web page (the bank's step) comes as "html"
                boolean file = answer.has("file_base64"); // a download (an apk, an H5 package) comes as its bytes in base64
                body = file ? java.util.Base64.getDecoder().decode(answer.get("file_base64").getAsString())
                        : (page ? answer.get("html").getAsString() : answer.toString()).getBytes("UTF-8");
                type = file ? "application/octet-stream" : page ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** Every picture the data files name under /img/ is a plain block of one colour (from its name). */
    private static byte[] image(String path) throws Exception {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
