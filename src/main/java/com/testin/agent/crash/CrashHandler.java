/*
 * Catches uncaught exceptions, reports them, and hands control on to a user handler or the
 * previous default handler. reportSync starts an ErrorReportThread and busy-waits until the
 * reported flag is set. That thread either posts the record together with any pending start-up
 * statistic, or saves it locally. A failed post falls back to saving the record through
 * CrashUtils. reportException sends the SDK's own errors separately under the "sdkcatch" keyword.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.model.JsonEntry;
import com.testin.agent.storage.CrashRecord;
import com.testin.agent.storage.StatisticCache;
import com.testin.agent.util.CrashUtils;
import com.testin.agent.util.DeviceUtils;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.SystemUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局异常处理类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * reported is set once a record has been sent or saved, and ends the wait in reportSync.
     * stopped makes reportAsync return early.
     */
    boolean reported = false, stopped = false;
    Context context;
    public static TestinUncaughtExceptionHandler userHandler;
    /**
     * Captures whatever default handler was installed when the first instance was built; later
     * calls to getInstance reuse that instance.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static CrashHandler instance;

    private CrashHandler(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    /**
     * 提交异常记录
     */
    void submitRecord(CrashRecord record) {
        JsonEntry e = new JsonEntry();
        String et = "";
        StatisticCache cache = new StatisticCache(context);
        // The pending start-up statistic, if any, is sent in the same array as the crash record
        // and marked according to the outcome.
        JsonEntry je = cache.getPending();

        boolean shouldReport = NetworkUtils.isNetworkAvailable(context)
                && (SystemUtils.isWifi() || !AgentRuntime.config.isReportOnlyWifi());

        if (shouldReport) {
            Integer type = Integer.valueOf(record.getReportType());
            switch (type) {
                case 10:// 崩溃记录
                    e.setType("submit");
                    et = CrashUtils.formatCrash(record);
                    e.setContent(et);
                    break;
                case 11:// 异常记录
                    e.setType("exception");
                    et = CrashUtils.formatException(record);
                    e.setContent(et);
                    break;
                default:
                    break;
            }
            JSONArray arr = new JSONArray();
            arr.put(e.toJson());
            // The array holds the crash entry first, then the pending statistic when one exists,
            // so it has one or two elements.
            if (je != null) {
                arr.put(je.toJson());
            }
            try {
                SystemUtils.updateTime(null);
                String keyword = "submore";
                int timeout = DeviceUtils.getUploadTimeout(context);
                String uri = NetworkUtils.buildUrl("/cpi/crash");
                String result = HttpHelper.post(uri, arr.toString(),
                        keyword, timeout);

                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    // An "en" of 0 means success, and only the pending statistic needs marking.
                    // Any other code saves the record locally and marks the statistic failed.
                    switch (jsonObject.getInt("en")) {
                        case 0:
                            if (je != null) {
                                cache.markPendingUploaded(-1);
                            }
                            break;
                        default:// 上报失败，崩溃记录和启动信息均保存本地缓存中
                            CrashUtils.saveRecord(context, record);
                            if (je != null) {
                                cache.markPendingFailed(-1);
                            }
                            break;
                    }
                } else {// 上报失败，崩溃记录保存本地缓存中
                    // An empty response saves the record but leaves the pending statistic
                    // unmarked.
                    CrashUtils.saveRecord(context, record);
                }
            } catch (Exception e1) {
                // Any exception during the post also saves the record, then reports the exception
                // itself.
                CrashUtils.saveRecord(context, record);
                reportException(e1);
            } finally {
                // The finally block sets the flag even on failure, so reportSync cannot wait
                // forever on this path.
                reported = true;
            }
        } else {// 不满足上报条件，崩溃记录保存本地缓存中
            CrashUtils.saveRecord(context, record);
            reported = true;
        }
    }

    /**
     * Sends the exception's stack trace as {"et": ...} under the "sdkcatch" keyword. It uses the
     * same Wi-Fi rule and network check as the other uploads. Any failure while reporting is
     * swallowed.
     */
    public static void reportException(Exception e) {
        try {
            boolean isReportOnly2G3G = SystemUtils.isWifi()
                    || !AgentRuntime.config.isReportOnlyWifi();
            if (isReportOnly2G3G) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("et", SystemUtils.getStackTrace(e));
                String errorJson = jsonobject.toString();
                if (NetworkUtils.isNetworkAvailable(AgentRuntime.context)) {
                    String uri = NetworkUtils.buildUrl("/cpi/crash");
                    HttpHelper.post(uri,
                            errorJson, "sdkcatch", 30000);
                }
            }
        } catch (Exception e1) {
            // 上报自身异常失败时忽略
        }
    }

    /**
     * 同步错误上报方法
     *
     * @param errorType 错误类型
     * @param title     错误标题
     * @param detail    错误详情
     */
    public void reportSync(int errorType, String title, String detail) {
        if (context == null) {
            reportException(new Exception("mContext is null"));
            return;
        }
        SystemUtils.updateTime(null);
        // The report runs on a separate thread, while this thread polls the reported flag every 1
        // ms.
        new ErrorReportThread(this, errorType, title, detail).start();
        // 等待上报线程结束
        while (!reported) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                reportException(e);
            }
        }
    }

    /**
     * 异步错误上报方法
     *
     * @param errorType 错误类型
     * @param title     错误标题
     * @param detail    错误详情
     */
    public void reportAsync(int errorType, String title, String detail) {
        // Unlike reportSync, a missing context returns silently here, and nothing waits for the
        // report thread to finish.
        if (context == null) {
            return;
        }
        if (stopped) {
            return;
        }
        SystemUtils.updateTime(null);
        new AsyncErrorReportThread(this, errorType, title, detail).start();
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // 已完成过上报时直接结束进程
        if (reported) {
            Process.killProcess(Process.myPid());
        } else {
            String message = SystemUtils.getStackTrace(ex);
            // Error type 0 is used, with the stack trace as the title and an empty detail.
            reportSync(0, message, "");
        }

        // 调用用户自定义处理器前停留2s
        if (userHandler != null) {
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                reportException(e);
            }
            userHandler.testinUncaughtException();
        } else {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
