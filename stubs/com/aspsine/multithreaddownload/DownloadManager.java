/* Stand-in for the (not served) aspsine MultiThreadDownload library: a small working downloader.
 * Each request is one HTTP GET (HttpURLConnection) on a pool thread, written to folder/title; a
 * paused download resumes with a Range request when the server supports it. Callbacks run on the
 * main thread. */
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static final int RUNNING = 0, PAUSED = 1, CANCELED = 2;
    private static DownloadManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new HashMap<String, Task>();
    /** Bytes already written for a paused tag, so a new download of it can resume. */
    private final Map<String, Long> pausedAt = new HashMap<String, Long>();
    private ExecutorService executor;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * The context is ignored and only maxThreadNum is read; threadNum has no effect here, whereas
     * the library splits each download among that many threads.
     */
    public synchronized void init(Context context, DownloadConfiguration configuration) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, configuration.maxThreadNum));
        }
    }

    public synchronized void download(DownloadRequest request, String tag, CallBack callBack) {
        if (tasks.containsKey(tag)) {
            return;
        }
        if (executor == null) {
            init(null, new DownloadConfiguration());
        }
        Task task = new Task(request, tag, callBack);
        tasks.put(tag, task);
        post(callBack, 0, 0, 0, null);
        executor.execute(task);
    }

    public synchronized void pause(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.state = PAUSED;
        }
    }

    public synchronized void cancel(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.state = CANCELED;
        }
    }

    public synchronized void pauseAll() {
        for (String tag : new ArrayList<String>(tasks.keySet())) {
            pause(tag);
        }
    }

    public synchronized void cancelAll() {
        for (String tag : new ArrayList<String>(tasks.keySet())) {
            cancel(tag);
        }
    }

    private synchronized void finish(Task task, long pausedBytes) {
        tasks.remove(task.tag);
        if (pausedBytes > 0) {
            pausedAt.put(task.tag, pausedBytes);
        } else {
            pausedAt.remove(task.tag);
        }
    }

    /**
     * Resume offsets live only in this in-memory map, so a paused download cannot resume after the
     * process ends; the library keeps download progress in a database.
     */
    private synchronized long resumeFrom(String tag, File file) {
        Long at = pausedAt.get(tag);
        return at != null && file.length() == at ? at : 0;
    }

    /** what: 0 started, 1 connecting, 2 connected, 3 progress, 4 completed, 5 paused, 6 canceled, 7 failed. */
    private void post(final CallBack cb, final int what, final long a, final long b, final DownloadException e) {
        if (cb == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0: cb.onStarted(); break;
                    case 1: cb.onConnecting(); break;
                    case 2: cb.onConnected(a, b != 0); break;
                    case 3: cb.onProgress(a, b, b > 0 ? (int) (a * 100 / b) : 0); break;
                    case 4: cb.onCompleted(); break;
                    case 5: cb.onDownloadPaused(); break;
                    case 6: cb.onDownloadCanceled(); break;
                    default: cb.onFailed(e); break;
                }
            }
        });
    }

    private class Task implements Runnable {
        final DownloadRequest request;
        final String tag;
        final CallBack cb;
        volatile int state = RUNNING;

        Task(DownloadRequest request, String tag, CallBack cb) {
            this.request = request;
            this.tag = tag;
            this.cb = cb;
        }

        @Override
        public void run() {
            File file = new File(request.folder, String.valueOf(request.title));
            long finished = 0;
            HttpURLConnection conn = null;
            try {
                if (stopped(file, 0)) {
                    return;
                }
                post(cb, 1, 0, 0, null);
                long start = resumeFrom(tag, file);
                // Fetches the whole file over one connection, unlike the library, which divides a
                // download whose server supports ranges among several threads.
                conn = (HttpURLConnection) new URL(request.uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new DownloadException("HTTP " + code + " for " + request.uri);
                }
                boolean range = code == HttpURLConnection.HTTP_PARTIAL
                        || "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    start = 0;
                }
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : start + length;
                post(cb, 2, total, range ? 1 : 0, null);
                if (request.folder != null) {
                    request.folder.mkdirs();
                }
                finished = start;
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                try (InputStream in = conn.getInputStream()) {
                    out.setLength(start);
                    out.seek(start);
                    byte[] buf = new byte[8192];
                    int n, lastPercent = -1;
                    long lastPost = 0;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        finished += n;
                        int percent = total > 0 ? (int) (finished * 100 / total) : 0;
                        long now = System.currentTimeMillis();
                        if (percent != lastPercent || now - lastPost > 200) {
                            lastPercent = percent;
                            lastPost = now;
                            post(cb, 3, finished, total, null);
                        }
                        if (stopped(file, range ? finished : 0)) {
                            return;
                        }
                    }
                } finally {
                    out.close();
                }
                post(cb, 3, finished, total > 0 ? total : finished, null);
                finish(this, 0);
                post(cb, 4, 0, 0, null);
            } catch (DownloadException e) {
                finish(this, 0);
                post(cb, 7, 0, 0, e);
            } catch (Exception e) {
                if (!stopped(file, 0)) {
                    finish(this, 0);
                    post(cb, 7, 0, 0, new DownloadException(String.valueOf(e.getMessage()), e));
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /** On pause/cancel: ends the task and reports it; a cancel also deletes the file. */
        private boolean stopped(File file, long resumable) {
            int s = state;
            if (s == RUNNING) {
                return false;
            }
            finish(this, s == PAUSED ? resumable : 0);
            if (s == CANCELED) {
                file.delete();
            }
            post(cb, s == PAUSED ? 5 : 6, 0, 0, null);
            return true;
        }
    }
}
