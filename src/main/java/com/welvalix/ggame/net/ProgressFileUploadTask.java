/*
 * Sends the same multipart/form-data POST as FileUploadTask, with the same text parts, file parts,
 * closing boundary, and "failure" result. It also reports progress straight to
 * ProgressFileUploadCallback.onProgressUpdate from the worker thread. During each file copy it
 * reports half of that file's byte count so far, and after the status arrives it reports fixed
 * negative values. No constructor sets messageId, so a successful upload always calls onResponse
 * with null.
 */
package com.welvalix.ggame.net;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class ProgressFileUploadTask extends AsyncTask<String, Integer, String> {
    /**
     * Shares its log tag with FileUploadTask, so both tasks' lines appear under one tag.
     */
    private final String TAG = "FileUploadTask";
    private Map<String, String> params;// 请求参数
    private Map<String, String> files;// 上传的文件路径
    private int sourceType;// 文件数据的读取方式
    private String cookie;
    private String contentTypes; // 上传的文件的类型
    private String contentType;// 上传文件的实际类型
    /**
     * May be null during the copy loop, which skips its progress calls in that case.
     */
    private ProgressFileUploadCallback callback; // 回调接口
    private String url;
    private final int connectTimeout = 10000;
    private final int readTimeout = 30000;
    private String boundary = UUID.randomUUID().toString();
    private String prefix = "--"; // 前缀
    private String lineEnd = "\r\n"; // 换行值
    private String mediaType = "multipart/form-data"; // 类型
    private String charset = "UTF-8";
    /**
     * Never assigned in this class, so it is null whenever handleResult reads it.
     */
    private String messageId = null;

    public ProgressFileUploadTask(Map<String, String> params, int sourceType,
            Map<String, String> files, String cookie, String contentTypes,
            String url, ProgressFileUploadCallback callback) {

        Logger.debug(TAG, "=>doMainPost url:" + url);
        // Stamp the time before merging, so the merged parameters carry this task's time.
        HttpHelper.setRequestTime(System.currentTimeMillis() + "");
        this.params = HttpHelper.getParameters(params);
        this.sourceType = sourceType;
        this.files = files;
        this.url = url;
        this.contentTypes = contentTypes;
        this.callback = callback;
        this.cookie = cookie;
    }

    /**
     * 接口回调
     */
    public interface ProgressFileUploadCallback {
        /**
         * execute after upload
         * @param response The result of the upload
         */
        public void onResponse(String messageId, String response);

        /**
         * execute after upload error
         * @param error The result of the upload
         */
        public void onErrorResponse(String error);

        /**
         * Called directly from upload, so it runs on the background thread, not through
         * AsyncTask's publishProgress.
         */
        public void onProgressUpdate(int progresses);
    }

    @Override
    protected void onPreExecute() {
        // 执行在主线程
    }

    @Override
    protected String doInBackground(String... args) {

        // The string from upload goes to onPostExecute and then to handleResult.
        return upload(args);
    }

    /**
     * Empty hook that onProgressUpdate forwards to; a subclass can override it.
     */
    protected void handleProgress(Integer... progresses) {

    }

    protected String upload(String... args) {
        DataOutputStream dos = null;
        HttpURLConnection connection = null;
        try {
            URL url_connection = new URL(url);
            connection = (HttpURLConnection) url_connection.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setRequestProperty("Charsert", "UTF-8");
            connection.setRequestProperty("Platform", "0");
            connection.setRequestProperty("Cookie", cookie);            
            connection.setRequestProperty("Content-Type", mediaType + ";boundary=" + boundary);

            Logger.debug(TAG, "=>doInBackground Cookie=" + (cookie != null ? "***" : null));
            Logger.debug(TAG, "=>doInBackground Platform=" + "0");
            StringBuilder sb = new StringBuilder();
            // Text parts follow the sorted key order of the merged TreeMap.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(prefix);
                sb.append(boundary);
                sb.append(lineEnd);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd); // 拼接参数
                                                                                                        // 的key
                sb.append("Content-Type: " + "text/plain; charset=" + charset + lineEnd); // 拼接数据类型
                sb.append("Content-Transfer-Encoding: 8bit" + lineEnd);
                sb.append(lineEnd);
                sb.append(entry.getValue()); // 拼接参数 的值
                sb.append(lineEnd);

            }
            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(sb.toString().getBytes()); // 发送请求参数
            if (files != null) {
                for (Map.Entry<String, String> file : files.entrySet()) {
                    // Takes the next type off the comma-separated list; with "a,b" the first file
                    // gets "a" and each later file gets "b".
                    if (contentTypes.contains(",")) {
                        Logger.debug(TAG, "=>mContentTypes 01:" + contentTypes);
                        int index = contentTypes.indexOf(",");
                        contentType = contentTypes.substring(0, index);
                        contentTypes = contentTypes.substring(index + 1, contentTypes.length());
                        Logger.debug(TAG, "=>mContentTypes 02:" + contentTypes);
                    } else {
                        contentType = contentTypes;
                    }
                    Logger.debug(TAG, "=>doInBackground file.getValue()=" + file.getValue());
                    File temp = new File(file.getValue());
                    Logger.debug(TAG, "=>doInBackground temp=" + temp);
                    String filename = temp.getName(); // 拿到文件名

                    StringBuilder fileContentSb = new StringBuilder();
                    fileContentSb.append(prefix); // 前缀
                    fileContentSb.append(this.boundary); // 边界标识
                    fileContentSb.append(lineEnd); // 换行值
                    // Content-Disposition:form-data;name="key1"; filename="abc.jpg"\r\n
                    fileContentSb.append("Content-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; " + "filename=\"" + filename + "\"" + lineEnd);
                    // Content-Type: image/jpeg \r\n \r\n图片内容 \r\n
                    fileContentSb.append("Content-Type: " + contentType + "; charset=" + charset
                            + lineEnd);
                    fileContentSb.append(lineEnd);

                    dos.write(fileContentSb.toString().getBytes()); // 发送文件部分的头信息

                    // 发送图片数据...
                    InputStream is;
                    // 0 sends a compressed stream from ImageUtil; any other value sends the file
                    // as read by ImageUtil.getFileInputStream.
                    if (sourceType == 0) {
                        is = ImageUtil.getCompressedStream(temp);
                    } else {
                        is = ImageUtil.getFileInputStream(temp);
                    }

                    // Reset for each file, so progress values restart at each file rather than
                    // accumulating over the whole body.
                    int totleLen = 0;
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len); // 写数据...
                        totleLen += len;
                        if (callback != null) {
                            // After three full 1024-byte chunks totleLen is 3072, and (int) (3072
                            // * 0.5) reports 1536.
                            callback.onProgressUpdate((int) (totleLen * 0.5));
                        }
                    }
                    is.close();
                    dos.write(lineEnd.getBytes()); // 换行
                }
            }
            // 发送结尾
            byte[] end_data = (prefix + boundary + prefix + lineEnd).getBytes();
            dos.write(end_data);
            dos.flush();
            int res = connection.getResponseCode();
            // Reported once the status code is known, for every status.
            callback.onProgressUpdate(-65);
            if (res == 200) {// 请求成功
                // The expression evaluates to -98 and is reported only when the status is 200.
                callback.onProgressUpdate(0-2-96);
                String result = "";
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
                int ss;
                byte[] buffer = new byte[1024];
                // Logs the current thread's CPU time in milliseconds under the tag "devlog".
                Log.i("devlog", ""+SystemClock.currentThreadTimeMillis());
                try {
                    while ((ss = input.read(buffer)) != -1) {
                        sb1.write(buffer, 0, ss);

                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "error InputStream  :" + e);
                    return "failure";
                }
                // The collected bytes are decoded once with the default charset.
                result = sb1.toString();
                return result;
            } else {
                Logger.debug(TAG, "error ResponseCode  :" + res);
                dos.close();
                connection.disconnect();
                // Any status other than 200 returns "failure", which handleResult routes to
                // onErrorResponse.
                return "failure";
            }

        } catch (Exception e) {
            Logger.debug(TAG, "Exception :" + e);
            // Any exception, including a null callback at the status reports, returns "failure".
            return "failure";
        } finally {
            // 关闭流对象
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 关闭连接
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread; an empty or "failure" result goes to onErrorResponse, and callback
     * exceptions are only logged.
     */
    protected void handleResult(String result) {
        try {
            Logger.debug(TAG, "=>onPostExecute result=" + result);
            if (!TextUtils.isEmpty(result) && !result.equals("failure")) {
                Logger.debug(TAG, "=>onPostExecute messageId=" + messageId);
                callback.onResponse(messageId, result);
            } else {
                callback.onErrorResponse(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithException(TAG, "=>onPostExecute e", e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    /**
     * Delegates to the empty handleProgress; progress for ProgressFileUploadCallback is sent
     * directly from upload instead.
     */
    @Override
    protected void onProgressUpdate(Integer... progresses) {
        // 这里更新进度
        handleProgress(progresses);
    }
}
