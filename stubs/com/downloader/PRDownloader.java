// Stand-in for the download library com.downloader, which no registry here serves: see README.
// A small working replacement: it downloads over HTTP(S) on a background thread, with progress,
// pause and resume (a Range request), and calls every listener on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PRDownloader {

    private static final Map<Integer, Request> sRequests = new HashMap<>();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static int sLastId;

    private PRDownloader() {
    }

    public static Request download(String url, String dirPath, String fileName) {
        return new Request(url, new File(dirPath, fileName));
    }

    public static Status getStatus(int id) {
        Request request = sRequests.get(id);
        return request == null ? Status.UNKNOWN : request.status;
    }

    public static void pause(int id) {
        Request request = sRequests.get(id);
        if (request == null) {
            return;
        }
        synchronized (request) {
            if (request.status != Status.RUNNING) {
                return;
            }
            request.status = Status.PAUSED;
        }
        request.onPause.onPause();
    }

    public static void resume(int id) {
        Request request = sRequests.get(id);
        if (request != null && request.status == Status.PAUSED) {
            request.start();
        }
    }

    public interface OnStartOrResumeListener {
        void onStartOrResume();
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnProgressListener {
        void onProgress(Progress progress);
    }

    public static final class Request {
        private final String mUrl;
        private final File mFile;
        private OnStartOrResumeListener onStartOrResume = () -> { };
        private OnPauseListener onPause = () -> { };
        private OnProgressListener onProgress = progress -> { };
        private OnDownloadListener onDownload;
        private volatile Status status = Status.UNKNOWN;
        /** Counts the starts, so that a transfer left over from before a pause writes nothing. */
        private int mRun;
        private int mId;

        private Request(String url, File file) {
            mUrl = url;
            mFile = file;
        }

        public Request build() {
            return this;
        }

        public Request setOnStartOrResumeListener(OnStartOrResumeListener listener) {
            onStartOrResume = listener;
            return this;
        }

        public Request setOnPauseListener(OnPauseListener listener) {
            onPause = listener;
            return this;
        }

        /** Nothing here cancels a download, so this listener is never called. */
        public Request setOnCancelListener(OnCancelListener listener) {
            return this;
        }

        public Request setOnProgressListener(OnProgressListener listener) {
            onProgress = listener;
            return this;
        }

        /** Starts the download and returns its id, which is never 0. */
        public int start(OnDownloadListener listener) {
            onDownload = listener;
            // Ids come from a counter here, so starting the same URL and file again gives a new
            // id; PRDownloader derives the id from the URL, folder and file name, so a repeat gets
            // the same id.
            mId = ++sLastId;
            sRequests.put(mId, this);
            mFile.delete();
            start();
            return mId;
        }

        private void start() {
            int run;
            synchronized (this) {
                status = Status.RUNNING;
                run = ++mRun;
            }
            onStartOrResume.onStartOrResume();
            sExecutor.execute(() -> transfer(run));
        }

        private void transfer(int run) {
            Handler main = new Handler(Looper.getMainLooper());
            HttpURLConnection connection = null;
            try {
                mFile.getParentFile().mkdirs();
                long done = mFile.length();
                connection = (HttpURLConnection) new URL(mUrl).openConnection();
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    done = 0;
                }
                long length = connection.getContentLengthLong();
                long total = length < 0 ? -1 : done + length;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream();
                     FileOutputStream out = new FileOutputStream(mFile, done > 0)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        synchronized (this) {
                            if (status != Status.RUNNING || run != mRun) {
                                return;
                            }
                            out.write(buffer, 0, n);
                        }
                        Progress progress = new Progress(done += n, total);
                        main.post(() -> onProgress.onProgress(progress));
                    }
                }
                finish(main, run, null);
            } catch (IOException e) {
                finish(main, run, new Error());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void finish(Handler main, int run, Error error) {
            synchronized (this) {
                if (status != Status.RUNNING || run != mRun) {
                    return;
                }
                status = Status.UNKNOWN;
            }
            main.post(() -> {
                sRequests.remove(mId);
                if (error == null) {
                    onDownload.onDownloadComplete();
                } else {
                    onDownload.onError(error);
                }
            });
        }
    }
}
