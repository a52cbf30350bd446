/*
 * Runs GET requests one at a time on a single background thread and posts each result back through
 * the main looper to a Response. getInstance creates one shared instance on first use. getUrl
 * reads the whole body and decodes it as UTF-8, or reports the failure as text.
 */
package com.downloader.pinterdown.aidown;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches pages off the main thread and hands their bodies back on it.
 */
public class RequestManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RequestManager sRequestManager;

    /**
     * A single thread, so requests run in the order getUrl queued them and never overlap.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static RequestManager getInstance() {
        if (sRequestManager == null) {
            sRequestManager = new RequestManager();
        }

        return sRequestManager;
    }

    /**
     * onResponse gets the body of a success (2xx) answer; onError gets a message for any other
     * status or a failed connection.
     */
    public void getUrl(String url, Response response) {
        // Created on the calling thread but bound to the main looper, so both callbacks run on the
        // main thread whichever thread calls getUrl.
        Handler handler = new Handler(Looper.getMainLooper());
        mExecutor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int code = connection.getResponseCode();
                    // Integer division keeps only 200 to 299: 404 / 100 is 4, so onError gets
                    // "java.io.IOException: HTTP 404".
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    String page = body.toString("UTF-8");
                    handler.post(() -> response.onResponse(page));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                handler.post(() -> response.onError(e.toString()));
            }
        });
    }
}
