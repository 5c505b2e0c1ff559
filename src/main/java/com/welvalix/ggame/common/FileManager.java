/*
 * Downloads a URL to a local file on a background AsyncTask, reports start, percentage progress
 * and completion to a DownloadListener, and can delete a file or a whole directory tree. download
 * stores the listener in a field of the manager and starts a DownloadTask. The task streams the
 * HTTP response into the file in 256-byte chunks, publishes a percentage after each read, and
 * returns the URL on success or null on any error. onPostExecute turns that result into completion
 * code 0 or 1.
 */
package com.welvalix.ggame.common;

import android.os.AsyncTask;

import com.welvalix.ggame.util.ParseUtil;
import com.welvalix.ggame.util.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileManager {
    /**
     * Every DownloadTask reads this one field. Calling download again before an earlier task
     * finishes sends the earlier task's remaining callbacks to the new listener.
     */
    private DownloadListener listener;

    public FileManager() {
        // mkdirs runs on a pool thread, so the constructor returns before the download directory
        // is sure to exist.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                File file = new File(AppConfig.downloadDirectory);
                if (!file.exists()) {
                    Logger.debug("FileManager", "=>createDownload...if");
                    file.mkdirs();
                }
            }
        });
    }

    public void download(String filePath, String url, DownloadListener listener) {
        this.listener = listener;
        new DownloadTask(filePath, url).execute();
    }

    /**
     * Works depth-first: children are deleted before their directory, and the first failure
     * returns false at once, leaving later entries in place. For a directory a holding file b, it
     * deletes a/b and then a.
     */
    public boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursively(new File(file, children[i]))) {
                    return false;
                }
            }
        }
        return file.delete();
    }


    public class DownloadTask extends AsyncTask<Object, Object, Object> {
        private String filePath;
        private String url;


        public DownloadTask(String filePath, String url) {
            this.filePath = filePath;
            this.url = url;
        }

        protected Object doInBackground(Object... params) {
            return downLoadFile(filePath, url);
        }

        /**
         * The result is the URL string on success and null on any failure. Either way the listener
         * receives the URL and the target path.
         */
        protected void onPostExecute(Object result) {
            if (listener != null) {
                if (result != null) {
                    String url = String.valueOf(result);
                    Logger.debug("FileManager", "=>onPostExecute url:" + url);
                    listener.onComplete(0, url, filePath);
                } else {
                    listener.onComplete(1, url, filePath);
                }
            }
        }

        /**
         * Progress arrives as the String built by publishProgress and is parsed back to an int
         * here, on the UI thread.
         */
        protected void onProgressUpdate(Object[] values) {
            if (listener != null) {
                listener.onProgress(ParseUtil.parseIntSafe((String) values[0]));
            }
        }

        protected String downLoadFile(String filePath, String url) {
            Logger.debug("FileManager", "=>downLoadFile filePath:" + filePath);
            Logger.debug("FileManager", "=>downLoadFile url:" + url);
            if (listener != null) {
                // onStart is called from doInBackground, so it runs on the worker thread, not the
                // UI thread.
                listener.onStart();
            }
            File file = new File(filePath);

            try {
                URL download = new URL(url);
                try {
                    HttpURLConnection urlc = (HttpURLConnection) download
                            .openConnection();

                    InputStream inputStream = urlc.getInputStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    final byte[] buffer = new byte[256];
                    urlc.connect();
                    int len = urlc.getContentLength();
                    long sum = 0;
                    // Status codes of 400 and above return null, which onPostExecute reports as
                    // code 1.
                    if (urlc.getResponseCode() < 400) {
                        while (inputStream != null) {
                            int size = inputStream.read(buffer);
                            sum += size;
                            // The percentage is taken of Content-Length. With len 1024, the first
                            // full read gives sum 256, and 256 / 1024 * 100 = 25.
                            publishProgress("" + (int) ((sum * 1.0) / len * 100));
                            if (size <= 0)
                                break;
                            fos.write(buffer, 0, size);
                        }
                    } else {
                        return null;
                    }
                    urlc.disconnect();
                    fos.close();
                    inputStream.close();
                } catch (IOException e) {
                    Logger.debug("FileManager", "=>downLoadFile IOException:" + e);
                    return null;
                }
            } catch (MalformedURLException e) {
                Logger.debug("FileManager", "=>downLoadFile MalformedURLException:" + e);
                return null;
            }
            // On success the input URL is returned unchanged; it is not a path.
            return url;
        }

    }

    public interface DownloadListener {
        public void onStart();

        public void onProgress(int progress);

        public void onComplete(int code, String msg, String path);
    }


}
