/*
 * Downloads an APK on an AsyncTask worker thread into an "update" folder under the app root, then
 * on the UI thread reports the outcome to a DownloadCallback and, on success, opens the system
 * package installer. The constructor stores the URL and callback. execute() runs doInBackground,
 * which forwards to downloadInBackground and then downloadFile. onPostExecute hands the returned
 * File, or null after an exception, to handleResult. Subclasses can override onProgress,
 * downloadInBackground or downloadFile to change progress reporting or the fetch.
 */
package com.welvalix.ggame.net;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class DownloadTask extends AsyncTask<String, Integer, File> {
    private final String tag = "UpdateAppTask";

    private Map<String, String> params;

    private String url;

    private  Map<String, String> headers;

    private DownloadCallback listener;


    public DownloadTask(Map<String, String> c_params, Map<String, String> c_headers, String c_url, DownloadCallback callback) {
        super();
        params = HttpHelper.getParameters(c_params);
        headers = c_headers;
        this.url = c_url;
        listener = callback;
    }

    /**
     * 执行网络请求
     * @param params
     * @return
     */
    @Override
    protected File doInBackground(String... params) {
        // The varargs given to execute() reach downloadInBackground, but the default version
        // ignores them and downloads from the url field set in the constructor.
        return downloadInBackground(params);
    }

    /**
     * 请求完毕
     * @param params
     */
    @Override
    protected void onPostExecute(File params) {
        handleResult(params);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        onProgress(progress);
    }

    /**
     * 处理网络请求结果
     **/
    protected void handleResult( File result) {
        // A null result means downloadFile caught a malformed URL or an I/O exception. The
        // callback is told of success before the installer activity is started.
        if (null != result && result.exists()) {
            listener.onSuccess("pass");
            installApk(result);
        } else {
            listener.onFailure("fail");
        }
    }

    /**
     * 加载进度
     * @param progress
     */
    protected void onProgress(Integer... progress) {}

    /**
     * 数据在后台进行请求
     */
    protected File downloadInBackground(String... strings) {
        return  downloadFile(url);
    }

    protected File downloadFile(String urlStr) {
        // The output path is fixed, so each run replaces the previous download, and an old file is
        // removed before the request starts.
        File dirs = new File(AppConfig.appRootPath, "update");
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        File file = new File(dirs, "Ggame.apk");

        if (file.exists()) {
            file.delete();
        }

        try {
            URL url = new URL(urlStr);

            try {

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                InputStream inputStream = conn.getInputStream();

                FileOutputStream fileOutputStream = new FileOutputStream(file);

                // The body is copied in 256-byte chunks until read returns 0 or -1 at end of
                // stream.
                byte[] buf = new byte[256];

                conn.connect();

                if (conn.getResponseCode() >= 400) {

                    Toast.makeText(GlobalApplication.getAppContext() , GlobalApplication.getAppContext().getResources().getString(R.string.timeout_prompt), Toast.LENGTH_SHORT).show();
                } else {

                    double count = 0;
                    while (count <= 100 && inputStream != null) {
                        int numRead = inputStream.read(buf);
                        if (numRead <= 0) {
                            break;
                        } else {
                            fileOutputStream.write(buf, 0, numRead);
                        }
                    }
                }

                conn.disconnect();
                fileOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                // On an I/O failure the method returns null, which handleResult reports to the
                // listener as "fail".
                file = null;

                Logger.debug(tag, " ==>  downLoadFile:  "+e);

            }
        } catch (MalformedURLException e) {
            Logger.debug(tag, " ==>  downLoadFile:  "+e);
            file = null;
        }

        return file;
    }

    // 安装下載后的apk文件
    private void installApk(File result) {
        Logger.error(tag, result.getName());
        Intent intent = new Intent();

        // FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from the application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_VIEW);

        // This MIME type marks the file as an Android package, so the system routes the VIEW
        // intent to the package installer.
        intent.setDataAndType(Uri.fromFile(result),
                "application/vnd.android.package-archive");

        GlobalApplication.getAppContext().startActivity(intent);
    }

    public interface DownloadCallback {
        void onSuccess(String result);
        void onFailure(String result);
    }
}
