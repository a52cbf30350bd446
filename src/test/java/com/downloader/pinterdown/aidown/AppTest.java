/*
 * Gives every test class a fresh HTTPS server and a HomeActivity driven on Robolectric's paused
 * main looper. Tests put bodies into files before the app requests them, then call start. They use
 * click, shows and waitFor to drive and check the UI, and downloads() to read the download folder.
 * Each helper that acts on the UI runs the main looper afterwards, so posted callbacks land before
 * the next assertion.
 */
package com.downloader.pinterdown.aidown;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.downloader.pinterdown.aidown.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Starts HomeActivity under Robolectric with storage permission granted, beside a local HTTPS
 * server that serves the bytes in {@link #files} by path (Range requests too; paths holding
 * "slow" trickle out) and answers 404 to any other path.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, byte[]> files = new HashMap<>();
    protected HomeActivity activity;

    @Before
    public void startServer() {
        // The certificate names the server's host, so hostname checks pass for URLs built by
        // url().
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // Sets the default socket factory for every HttpsURLConnection in the process, which is
        // what the app's https requests open, so they trust the certificate made above.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The key is the full path with its query, so "/clip.mp4?id=7" and "/clip.mp4" are
                // different entries.
                byte[] body = files.get(request.getPath());
                if (body == null) {
                    return new MockResponse().setResponseCode(404);
                }
                String range = request.getHeader("Range");
                // Strips every non-digit, which only suits an open range: "bytes=5000-" gives
                // 5000, while "bytes=0-99" would give 99.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                MockResponse response = new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setBody(new Buffer().write(body, from, body.length - from));
                // Sends 1024 bytes every 50 ms, so a 40000-byte body takes about two seconds, long
                // enough to act on it mid-transfer.
                return request.getPath().contains("slow") ? response.throttleBody(1024, 50, TimeUnit.MILLISECONDS) : response;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void start(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so any shared link has been
        // handed over before idle runs.
        activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected boolean shows(int id) {
        return activity.findViewById(id).isShown();
    }

    protected File[] downloads() {
        return new File(HomeActivity.dirPath).listFiles();
    }

    protected String url(String path) {
        return server.url(path).toString();
    }

    protected static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable: two calls with the same size give
        // equal arrays.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    protected static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs what is due, including
        // runnables that background threads posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper, with the clock, until the condition holds; fails after 20 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives server and download threads time to work, since idle only moves
            // the looper's fake clock.
            Thread.sleep(10);
            idle();
        }
    }
}
