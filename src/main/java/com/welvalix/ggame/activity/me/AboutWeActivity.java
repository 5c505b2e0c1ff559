/*
 * Shows the about screen, with a back button, rows for update check, feedback, help, website and
 * user agreement, and the installed version name. Building the views sends a version query at
 * once. A reply with result "0" fills versionBean, which later decides whether tapping the update
 * row opens a confirm dialog. Confirming starts a DownloadTask on the thread pool and posts an
 * indeterminate notification under id 100, which the download callback cancels on success or
 * failure. initNotification must run before updateNotificationProgress, because the latter reads
 * notificationBuilder.
 */
package com.welvalix.ggame.activity.me;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.bean.VersionBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.CommonSelectionView;
import com.welvalix.ggame.customview.ConfirmDialog;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.DownloadTask;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.JumpUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 关于页面：检查更新、反馈、帮助、官网及用户协议入口
 */
public class AboutWeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used for toasts, dialogs, system services and page
     * jumps.
     */
    private Context context;
    private CommonSelectionView checkUpdateItem, feedbackItem, helpItem;
    private TextView websiteView, agreementView;

    /**
     * Filled by showUpdateDialog from versionBean and read by startDownload, so it holds the URL
     * of the last dialog shown.
     */
    private String downloadUrl = null;
    private String savePath = null;
    private String title = null;
    private String versionName = null;
    private LoadingDialog2 loadingDialog = null;

    /**
     * Stays null until an update reply with result "0" is parsed. While it is null, tapping the
     * update row opens nothing.
     */
    private VersionBean versionBean = null;

    /**
     * The builder is made anew for each download in initNotification. The manager is fetched in
     * initViews.
     */
    NotificationCompat.Builder notificationBuilder = null;
    NotificationManager notificationManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        context = this;
        // Both update callbacks close this dialog, whether the query succeeds or fails.
        loadingDialog = new LoadingDialog2(this);

        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        View mTitle = findViewById(R.id.include_title);
        ((TextView) mTitle.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.about_qiaqia));
        TextView mTitleLeft = ((TextView) mTitle.findViewById(R.id.tv_title_exit));
        mTitleLeft.setVisibility(View.VISIBLE);
        mTitleLeft.setOnClickListener(this);

        checkUpdateItem = (CommonSelectionView) findViewById(R.id.icd_check_update);
        checkUpdateItem.setLeftTv(getString(R.string.cheak_update));
        checkUpdateItem.setOnClickListener(this);

        feedbackItem = (CommonSelectionView) findViewById(R.id.icd_feedback);
        feedbackItem.setLeftTv(getString(R.string.feedback));
        feedbackItem.setMiddleTv(getString(R.string.official_qq));
        feedbackItem.setOnClickListener(this);

        helpItem = (CommonSelectionView) findViewById(R.id.icd_help);
        helpItem.setLeftTv(getString(R.string.help));
        helpItem.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_current_version)).setText("当前版本V" + getVersionName());

        // The query runs each time the screen is created, so the update row's middle text always
        // comes from a fresh server reply.
        checkUpdate();

        notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

        websiteView = (TextView) findViewById(R.id.tv_website);
        websiteView.setOnClickListener(this);

        agreementView = (TextView) findViewById(R.id.tv_agreement);
        agreementView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icd_check_update:
                // If the reply has not come back or was not a success, versionBean is null and
                // showUpdateDialog returns without showing anything.
                showUpdateDialog(versionBean);
                break;
            case R.id.icd_feedback:
                // The feedback, help, website and agreement rows all open a page through
                // JumpUtil.startExercise, with a ServerUrls address and a title string.
                JumpUtil.startExercise(context, ServerUrls.feedbackPageUrl,
                        getString(R.string.feedback));// 反馈
                break;
            case R.id.icd_help:
                Logger.debug("AboutWeActivity", "=>initViews helpUrl=" + ServerUrls.helpPageUrl);
                JumpUtil.startExercise(context, ServerUrls.helpPageUrl,
                        getString(R.string.help));// 帮助
                break;
            case R.id.tv_website:
                Logger.debug("AboutWeActivity", "=>initViews WEBSITE_URL=" + ServerUrls.indexPageUrl);
                JumpUtil.startExercise(context, ServerUrls.indexPageUrl,
                        getString(R.string.official_website));// 官网
                break;
            case R.id.tv_agreement:
                Logger.debug("AboutWeActivity", "=>initViews TREATY_URL=" + ServerUrls.treatyPageUrl);
                JumpUtil.startExercise(context, ServerUrls.treatyPageUrl,
                        getString(R.string.user_agreement));// 用户协议
                break;
            case R.id.tv_title_exit:
                finish();
                break;
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        AppServerApi.getInstance(context).initApp(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loadingDialog.closeLoading();
                try {
                    Logger.debug("AboutWeActivity", "=>checkUpdate onResponse:" + response);

                    JSONObject myJsonObject = new JSONObject(response);
                    String resultCode = myJsonObject.optString("result");
                    // Only result "0" counts as success. The "data" field is then parsed by Gson
                    // into a VersionBean.
                    if ("0".equals(resultCode)) {
                        Gson gson = new Gson();
                        versionBean = gson.fromJson(myJsonObject.optString("data"),
                                VersionBean.class);

                        String versionNameServer = versionBean.getVersion();
                        String currentVersion = getVersionName();
                        // This is an exact string match. For example, server "1.2.0" against
                        // installed "1.2.0" marks the app as latest and makes the row unclickable.
                        // Server "1.3.0" against "1.2.0" shows "最新V1.3.0(当前V1.2.0)" and leaves the
                        // row clickable. A null server version counts as latest.
                        if (versionNameServer == null || versionNameServer.equals(currentVersion)) {
                            checkUpdateItem.setMiddleTv("已是最新版本");
                            checkUpdateItem.setClickable(false);
                        } else {
                            checkUpdateItem
                                    .setMiddleTv("最新V" + versionBean.getVersion() + "(当前V" + getVersionName() + ")");
                        }
                    } else {
                        // getString throws JSONException when errMsg is absent, and that exception
                        // goes to the catch below.
                        String error = myJsonObject.getString("errMsg");
                        Logger.debug("AboutWeActivity", "=>checkUpdate onResponse error:" + error);
                        String errorMsg = error;
                        Logger.debug("AboutWeActivity", "=>checkUpdate onResponse errorMsg:" + errorMsg);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("AboutWeActivity", "=>checkUpdate response Exception::" + e);
                    e.printStackTrace();
                    // Any exception lands here and shows the already-latest-version toast. One
                    // example is a null versionBean when "data" is empty.
                    Toast.makeText(context,
                            context.getResources().getString(R.string.already_latest_version),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog and logs it. The update row keeps its
                // layout text, and versionBean stays unchanged.
                loadingDialog.closeLoading();
                Logger.debug("AboutWeActivity", "=>getTags onErrorResponse error:" + error);
            }
        });
    }

    // 显示下载更新确认对话框
    private void showUpdateDialog(final VersionBean parseUpdateInfo) {
        // The dialog appears only when the bean, its content and its download URL are all
        // non-null.
        if (parseUpdateInfo != null) {
            String versionDesc = parseUpdateInfo.getContent();
            downloadUrl = parseUpdateInfo.getDownloadUrl();

            if (versionDesc != null && downloadUrl != null) {
                final ConfirmDialog dialog = new ConfirmDialog(context,
                        versionDesc, downloadUrl,
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.cancel));

                dialog.show();
                // The callback is attached after show(). Confirm closes the dialog, shows a toast
                // and starts the download. Cancel only closes the dialog.
                dialog.setCallback(new ConfirmDialog.ConfirmCallback() {

                    @Override
                    public void doConfirm(String msg) {
                        dialog.dismiss();
                        Toast.makeText(context,
                                context.getResources().getString(R.string.start_loading_back),
                                Toast.LENGTH_SHORT).show();
                        startDownload();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private void initNotification() {
        notificationBuilder = new NotificationCompat.Builder(context);
        // With auto-cancel and ongoing both false, the notification stays after a tap but can be
        // swiped away. Its tap intent comes from createContentIntent(0).
        notificationBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(createContentIntent(0))
                .setAutoCancel(false).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false).setSmallIcon(R.mipmap.app_log);
    }

    private void startDownload() {
        initNotification();
        updateNotificationProgress();
        HashMap<String, String> requestHeaders = new HashMap<String, String>();
        HashMap<String, String> requestParameters = new HashMap<String, String>();
        // Both maps are empty. THREAD_POOL_EXECUTOR lets the download run alongside other
        // AsyncTasks instead of queuing behind them on the serial default executor.
        new DownloadTask(requestHeaders, requestParameters, downloadUrl, downloadCallback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    // 取当前程序的版本名
    private String getVersionName() {
        PackageManager manager = context.getPackageManager();
        String versionName = "";
        try {
            versionName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Both outcomes cancel notification 100 posted by updateNotificationProgress. Only failure
     * shows a toast, and the result strings are not used.
     */
    private DownloadTask.DownloadCallback downloadCallback = new DownloadTask.DownloadCallback() {

        @Override
        public void onSuccess(String result) {
            notificationManager.cancel(100);
        }

        @Override
        public void onFailure(String result) {
            notificationManager.cancel(100);
            Toast.makeText(context, getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();

        }
    };

    public PendingIntent createContentIntent(int flags) {
        // Request code 1 with an empty Intent. The flags come from the caller and are always
        // made immutable; initNotification passes 0.
        return PendingIntent.getActivity(context, 1, new Intent(), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public void updateNotificationProgress() {
        notificationBuilder.setContentTitle(getResources().getString(R.string.isLoading_qiaqia))
                .setTicker(getResources().getString(R.string.start_loading));
        // Passing max 0 with indeterminate true gives a bar with no percentage, since no byte
        // counts reach the notification.
        notificationBuilder.setProgress(0, 0, true);
        notificationManager.notify(100, notificationBuilder.build());
    }

}
