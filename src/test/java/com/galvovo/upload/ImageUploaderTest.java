/*
 * Starts an embedded JDK HTTP server whose /upload handler records the Cookie header and the raw
 * request body, then answers 200. The first test uploads a 50000-byte temp file with one form
 * field and waits on the main looper until both the response and onDone arrive. It then checks the
 * progress reports, the cookie and the multipart parts. The second test checks that a
 * progress-wrapped body can be written twice.
 */
package com.galvovo.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvovo.upload.progress.ProgressCallback;
import com.galvovo.upload.progress.support.ProgressSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A picture upload reports its progress on the main thread up to done, and reaches the server as a multipart form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUploaderTest {

    private HttpServer server;
    /**
     * These two are volatile because the server's handler thread writes them and the test thread
     * reads them.
     */
    private volatile String received;
    private volatile String cookie;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), 0), 0);
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                cookie = exchange.getRequestHeaders().getFirst("Cookie");
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[4096];
                // Reads until read returns -1 at the end of the body.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // ISO-8859-1 maps each byte to exactly one character, so the binary file bytes
                // can't break the string search.
                received = body.toString("ISO-8859-1");
                byte[] answer = "{\"code\":0}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void uploadReportsProgressUntilDone() throws Exception {
        File picture = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // Zero bytes are enough, since only the size matters.
        out.write(new byte[50000]);
        out.close();
        ImageUploader.UploadBean bean = new ImageUploader.UploadBean();
        bean.setFilePath(picture.getPath());
        bean.setFieldName("attach");
        bean.addParam("type", "1");

        final List<long[]> progress = new ArrayList<long[]>();
        // One-element arrays let the anonymous callback change values the test reads; status 0
        // means no answer yet and -1 a failure.
        final boolean[] done = new boolean[1];
        final int[] status = new int[1];
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/upload";
        ImageUploader.upload(url, "s1", bean, new ProgressCallback() {
            @Override
            public void onProgress(long bytes, long length, boolean finished) {
                progress.add(new long[]{bytes, length});
            }

            @Override
            public void onDone(long bytes, long length, boolean finished) {
                done[0] = true;
            }

            @Override
            public void onResponse(Call call, Response response) {
                status[0] = response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                status[0] = -1;
            }
        });

        // Keeps running main-looper tasks, where progress is delivered, until there is a status
        // and onDone has fired, 10 s at most.
        for (long end = System.currentTimeMillis() + 10000; (status[0] == 0 || !done[0]) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(200, status[0]);
        assertTrue(done[0]);
        assertTrue(progress.size() > 1);
        long[] last = progress.get(progress.size() - 1);
        // The last report must have sent every byte.
        assertEquals(last[1], last[0]);
        // The total exceeds the file size because boundaries and part headers are counted too.
        assertTrue(last[1] > 50000);
        // The session argument s1 must arrive as this cookie.
        assertEquals("SESSIONID=s1", cookie);
        assertTrue(received.contains("name=\"attach\"; filename=\"" + picture.getName() + "\""));
        assertTrue(received.contains("name=\"type\""));
    }

    @Test
    public void aSecondWriteGoesToItsOwnSink() throws Exception {
        // With a null callback, only the bytes written are checked.
        RequestBody body = ProgressSupport.createProgressRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), "photo"), null);
        body.writeTo(new Buffer());
        Buffer again = new Buffer();
        // A second write to a fresh buffer must still carry the whole content, not lose it to the
        // first sink.
        body.writeTo(again);
        assertEquals("photo", again.readUtf8());
    }
}
