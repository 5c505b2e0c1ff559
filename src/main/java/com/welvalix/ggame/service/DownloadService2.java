/*
 * Queues APK downloads through a started service that drives the multithreaddownload
 * DownloadManager and records each download's state in the local database. The static helpers turn
 * a request into a service intent carrying an action string, a tag and a serialized
 * DownloadEntity. onStartCommand reads these back and dispatches to download, pause, cancel or
 * their all-task forms, keyed by the tag. Each download gets its own DownloadCallback, which
 * updates that entity's status, progress and file details as events arrive, saves it and
 * broadcasts it locally. onCreate must run first because it sets up the manager, download folder
 * and install receiver that every action uses.
 */
package com.welvalix.ggame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.welvalix.ggame.R;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ConfirmDialog;
import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.receiver.InstallReceiver;
import com.welvalix.ggame.util.AppInstallUtil;
import com.welvalix.ggame.util.FileUtil;
import com.welvalix.ggame.util.NetworkUtils;
import com.welvalix.ggame.util.PackageUtil;

import java.io.File;
import java.util.List;

public class DownloadService2 extends Service {

    private static final String TAG = DownloadService2.class.getSimpleName();

    private DownloadManager downloadManager;
    private NotificationManagerCompat notificationManager;
    private File downloadFolder;


    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for package add, remove
     * and replace only while the service exists.
     */
    private InstallReceiver installReceiver;

    /**
     * The download intent goes out here only when checkDownloadable passes at once; on mobile data
     * the confirmation dialog sends it later instead.
     */
    public static void startDownload(Context context, String tag, DownloadEntity downloadEntity) {
        Logger.debug(TAG, "=> intentDownload(Context context,  String tag, DownloadEntity info) tag=" + tag);
        if (checkDownloadable(context, tag, downloadEntity)) {
            sendDownload(context, tag, downloadEntity);
        }
    }

    /**
     * The tag and entity travel as extras under the keys onStartCommand reads back; startService
     * creates the service on first use, so onCreate has run before the action is handled.
     */
    private static void sendDownload(Context context, String tag, DownloadEntity downloadEntity) {
        Intent intent = new Intent(context, DownloadService2.class);
        intent.setAction("com.aspsine.multithreaddownload.demo:action_download");
        intent.putExtra("extra_tag", tag);
        intent.putExtra("extra_app_info", downloadEntity);
        context.startService(intent);
    }

    /**
     * Pause and cancel carry only the tag, which must match the tag passed to
     * DownloadManager.download when that task was started.
     */
    public static void pauseDownload(Context context, String tag) {
        Intent intent = new Intent(context, DownloadService2.class);
        intent.setAction("com.aspsine.multithreaddownload.demo:action_pause");
        intent.putExtra("extra_tag", tag);
        context.startService(intent);
    }

    public static void cancelDownload(Context context, String tag) {
        Intent intent = new Intent(context, DownloadService2.class);
        intent.setAction("com.aspsine.multithreaddownload.demo:action_cancel");
        intent.putExtra("extra_tag", tag);
        context.startService(intent);
    }

    public static void pauseAllDownloads(Context context) {
        Intent intent = new Intent(context, DownloadService2.class);
        intent.setAction("com.aspsine.multithreaddownload.demo:action_pause_all");
        context.startService(intent);
    }


    /**
     * Checks run in a fixed order: null entity, null or non-positive size, free space below size,
     * then no network. The first failing check shows a toast and returns false. On a non-Wi-Fi
     * network it returns false and a confirmation dialog starts the download on confirm.
     */
    public static boolean checkDownloadable(final Context context, final String tag, final DownloadEntity downloadEntity) {

        // Stays false on every path except a connected Wi-Fi network with enough space, including
        // the mobile-data path where the dialog starts the download itself.
        boolean downloadable = false;

        //预先判断，点击安装下载
        if (downloadEntity == null) {
            Toast.makeText(context, context.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
        } else {
            if (downloadEntity.getTotalSize() == null) {
                Toast.makeText(context, context.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
            } else {
                if (downloadEntity.getTotalSize() <= 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
                } else {
                    // Compares free storage from FileUtil with the entity's declared size; for a
                    // 50 MB APK, 40 MB free shows the memory toast and stops here.
                    if (FileUtil.getAvailMemory(context) < downloadEntity.getTotalSize()) {
                        Toast.makeText(context, context.getResources().getString(R.string.download_memory_error), Toast.LENGTH_SHORT).show();
                    } else {
                        //判断网络
                        if (!NetworkUtils.isConnected(context)) {
                            Toast.makeText(context, context.getResources().getString(R.string.download_net_connect_conn_error), Toast.LENGTH_SHORT).show();
                        } else {
                            //判断wifi
                            if (!NetworkUtils.isWifiAvailable(context)) {
                                final ConfirmDialog dialog = new ConfirmDialog(context, context.getResources().getString(R.string.down), context.getResources().getString(R.string.download_not_wifi_notice), context.getResources().getString(R.string.download_dialog_confirm), context.getResources().getString(R.string.download_dialog_cancel));
                                dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void doConfirm(String parameter) {
                                        dialog.dismiss();
                                        // Calls sendDownload directly, so the checks are not
                                        // repeated once the user accepts mobile data.
                                        sendDownload(context, tag, downloadEntity);
                                    }

                                    @Override
                                    public void doCancel() {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                downloadable = true;
                            }
                        }
                    }
                }
            }
        }
        return downloadable;
    }


    public DownloadService2() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because callers only talk to this service through startService intents;
        // binding yields no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "=> onStartCommand(Intent intent, int flags, int startId)");
        if (intent != null) {
            String action = intent.getAction();
            // Both extras are read for every action; pause and cancel intents carry no entity, so
            // it is null for them and only the download branch uses it.
            DownloadEntity downloadEntity = (DownloadEntity) intent.getSerializableExtra("extra_app_info");
            String tag = intent.getStringExtra("extra_tag");
            switch (action) {
                case "com.aspsine.multithreaddownload.demo:action_download":
                    Logger.debug(TAG, "=> onStartCommand(Intent intent, int flags, int startId) action = ACTION_DOWNLOAD");
                    download(downloadEntity, tag);
                    break;
                case "com.aspsine.multithreaddownload.demo:action_pause":
                    pause(tag);
                    break;
                case "com.aspsine.multithreaddownload.demo:action_cancel":
                    cancel(tag);
                    break;
                case "com.aspsine.multithreaddownload.demo:action_pause_all":
                    pauseAll();
                    break;
                case "com.aspsine.multithreaddownload.demo:action_cancel_all":
                    cancelAll();
                    break;
            }
        }

        // Uses the base Service return value rather than choosing a restart mode here; the intent
        // is null-checked above because a restarted service can receive null.
        return super.onStartCommand(intent, flags, startId);
    }


    private void download(DownloadEntity downloadEntity, String tag) {
        // The request takes its file name and URI from the entity as passed in, before any stored
        // row may replace it below.
        DownloadRequest request = new DownloadRequest.Builder()
                .setTitle(downloadEntity.getName() + ".apk")
                .setUri(downloadEntity.getUrl())
                .setFolder(downloadFolder)
                .build();

        // A null or zero id marks an entity not yet in the database: a stored row with the same
        // URL and update time is reused, taking its id, path and status, and only when none exists
        // is the new entity saved.
        if (downloadEntity.getId() == null || downloadEntity.getId() == 0) {
            List<DownloadEntity> downloadEntityList = DataBaseHelper.getInstance().queryDownloadByURLEntity(downloadEntity.getUrl(), downloadEntity.getUpdateTime());
            if (downloadEntityList.isEmpty()) {
                Logger.debug(TAG, "=>download=>downloadEntityList==NULL ");
                DataBaseHelper.getInstance().saveDownloadEntity(downloadEntity);
            } else {
                Logger.debug(TAG, "=>download=>downloadEntityList!=NULL ");
                downloadEntity = downloadEntityList.get(0);
            }
        }


        // The default path is the download folder plus the name and .apk, matching the title set
        // on the request, so onCompleted can open the finished file.
        if (TextUtils.isEmpty(downloadEntity.getFilePath())) {
            String fileName = downloadEntity.getName() + ".apk";
            downloadEntity.setFilePath(downloadFolder.getPath() + "/" + fileName);
        }

        //update status
        downloadEntity.setStatus(1);
        // Status is set to 1 before the callback takes the entity; the callback then mutates this
        // same object for the task's lifetime, so each later stage sees earlier changes.
        downloadManager.download(request, tag, new DownloadCallback(downloadEntity, notificationManager, getApplicationContext()));
    }

    private void pause(String tag) {
        downloadManager.pause(tag);
    }

    private void cancel(String tag) {
        downloadManager.cancel(tag);
    }

    private void pauseAll() {
        downloadManager.pauseAll();
    }

    private void cancelAll() {
        downloadManager.cancelAll();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Everything the actions use is set up here, so onStartCommand never runs against an unset
        // manager or folder.
        downloadManager = DownloadManager.getInstance();
        notificationManager = NotificationManagerCompat.from(getApplicationContext());
        downloadFolder = FileUtil.createDir(AppConfig.appRootPath);
        registerInstallReceiver();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All running tasks are paused when the service goes away, and the receiver registered in
        // onCreate is released.
        downloadManager.pauseAll();
        unregisterReceiver(installReceiver);
    }


    public void registerInstallReceiver() {
        installReceiver = new InstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        // The package data scheme is needed for these package broadcasts to match, since they
        // carry a package: URI.
        intentFilter.addDataScheme("package");
        registerReceiver(installReceiver, intentFilter);
    }

    /**
     * One instance per download, owning that download's entity and notification builder; each
     * event updates the entity, and several events save or broadcast it so the stored row and
     * listening screens follow the task.
     */
    public static class DownloadCallback implements CallBack {


        private LocalBroadcastManager localBroadcastManager;

        private NotificationCompat.Builder notificationBuilder;

        /**
         * Zero until the first progress event; after that it holds the time of the last progress
         * broadcast, for throttling.
         */
        private long lastNotifyTime;

        private DownloadEntity entity;

        private NotificationManagerCompat notificationManager;

        private int notificationId;


        public DownloadCallback(DownloadEntity downloadEntity, NotificationManagerCompat notificationManager, Context context) {
            this.entity = downloadEntity;
            this.notificationManager = notificationManager;
            this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
            this.notificationBuilder = new NotificationCompat.Builder(context);
        }

        @Override
        public void onStarted() {
            Logger.debug(TAG, "=>DownloadService2=>onStarted()");
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(entity.getName())
                    .setContentText("Init Download")
                    .setProgress(100, 0, true)
                    .setTicker("Start download " + entity.getName());
            // update notification
            updateNotification();
        }

        @Override
        public void onConnecting() {
            Logger.debug(TAG, "=>DownloadService2=>onConnecting()");
            notificationBuilder.setContentText("Connecting")
                    .setProgress(100, 0, true);
            // update notification
            updateNotification();

            //update status
            entity.setStatus(1);
            broadcastEntity(entity);
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
            Logger.debug(TAG, "=>DownloadService2=>onConnected()");
            notificationBuilder.setContentText("Connected")
                    .setProgress(100, 0, true);

            // update notification
            updateNotification();
        }

        /**
         * 不管是单线程还是多线程，只要在这儿才能得到正确的total值
         */
        @Override
        public void onProgress(long finished, long total, int progress) {
            // The first call only starts the clock, so the first progress broadcast comes at least
            // 500 ms later: a first event at t=1000 sets the base, one at 1400 is skipped, one at
            // 1501 broadcasts and moves the base to 1501.
            if (lastNotifyTime == 0) {
                lastNotifyTime = System.currentTimeMillis();
            }
            // download and onConnecting leave the status at 1 and every call here ends by setting
            // 3, so the total is written and saved only on the first progress event of a task.
            if (entity.getStatus() != 3) {
                //first downloading,update the total
                entity.setTotalSize((int) total);
                DataBaseHelper.getInstance().saveDownloadEntity(entity);
            }
            entity.setProgress(progress);
            // These entity fields change on every call, but they are only broadcast when the
            // throttle below lets a call through.
            entity.setDownloadPerSize(PackageUtil.formatSizeProgress(finished, total));
            entity.setStatus(3);


            long currentTime = System.currentTimeMillis();
            if (currentTime - lastNotifyTime > 500) {
                notificationBuilder.setProgress(100, progress, false);
                // update notification
                updateNotification();
                broadcastEntity(entity);
                lastNotifyTime = currentTime;
            }
        }

        /**
         * 更新数据库
         */
        @Override
        public void onCompleted() {
            Logger.debug(TAG, "=>DownloadService2=>onCompleted()");
            notificationBuilder.setContentText("Download Complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setTicker(entity.getName() + " download Complete");

            // update notification
            updateNotification();

            Logger.debug(TAG, "=>DownloadService2=>onCompleted()=>mAppInfo.getFilePath()=" + entity.getFilePath());
            // Status 6 is the default outcome; it becomes 7 below when the APK's package is
            // already installed on the device, and stays 6 if the file cannot be found.
            entity.setStatus(6);
            File apk = new File(entity.getFilePath());
            // Package name and version are read from the downloaded APK itself rather than taken
            // from the entity, so the stored row reflects the actual file.
            if (apk.isFile() && apk.exists()) {
                //apk文件版本
                String packageName = PackageUtil.getApkPackageName(GlobalApplication.getInstance(), apk);
                entity.setPackageName(packageName);
                String apkFileVersion = PackageUtil.getApkVersionName(GlobalApplication.getInstance(), apk);
                entity.setAppVersion(apkFileVersion);


                boolean isInstalled = AppInstallUtil.isPackageInstalled(GlobalApplication.getInstance(), packageName);
                if (isInstalled) {
                    entity.setStatus(7);
                }

                Logger.debug(TAG, "=>DownloadService2=>onCompleted=>mAppInfo=>packageName=" + packageName + "=>apkFileVersion=" + apkFileVersion);

            } else {
                Logger.debug(TAG, "=>DownloadService2=>onCompleted=>apk.isFile() && apk.exists()=false");
            }


            //update status
            entity.setProgress(100);
            // Progress is forced to 100 and the finish time recorded before the single save and
            // broadcast of the completed entity.
            entity.setDownloadedTime(System.currentTimeMillis());
            DataBaseHelper.getInstance().saveDownloadEntity(entity);
            broadcastEntity(entity);

        }

        @Override
        public void onDownloadPaused() {
            Logger.debug(TAG, "=>DownloadService2=>onDownloadPaused()");
            //update status
            entity.setStatus(4);
            // Status 4 is saved so a paused task keeps its row in the database along with its last
            // progress values.
            DataBaseHelper.getInstance().saveDownloadEntity(entity);
            broadcastEntity(entity);
        }

        @Override
        public void onDownloadCanceled() {
            Logger.debug(TAG, "=>DownloadService2=>onDownloadCanceled()");
            notificationBuilder.setContentText("Download Canceled");
            notificationBuilder.setTicker(entity.getName() + " download Canceled");

            // update notification
            updateNotification();
            // notificationId is never assigned in this class, so it is zero and this cancels
            // notification id 1000.
            notificationManager.cancel(notificationId + 1000);

            //update status
            entity.setStatus(0);
            // Status, progress and the size text return to 0, 0 and empty, so listeners receive
            // the entity with its download values cleared.
            entity.setProgress(0);

            entity.setDownloadPerSize("");
            broadcastEntity(entity);
        }

        @Override
        public void onFailed(DownloadException e) {
            Logger.debug(TAG, "=>DownloadService2=>onFailed()");
            e.printStackTrace();

            notificationBuilder.setContentText("Download Failed");
            notificationBuilder.setTicker(entity.getName() + " download failed");
            // The bar is left at the last recorded progress, for example 42 of 100, instead of
            // being cleared as on completion.
            notificationBuilder.setProgress(100, entity.getProgress(), false);

            // update notification
            updateNotification();
            //update status
            entity.setStatus(5);
            // Status 5 is saved and broadcast so the failure outlasts the service and reaches
            // listening screens.
            DataBaseHelper.getInstance().saveDownloadEntity(entity);
            broadcastEntity(entity);
        }

        private void updateNotification() {
            // notifications are not posted
        }

        /**
         * The whole entity travels under extra_app_info, the same key the download intent uses, on
         * a local broadcast that stays inside this app.
         */
        private void broadcastEntity(DownloadEntity downloadEntity) {
            Intent intent = new Intent();
            intent.setAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
            intent.putExtra("extra_app_info", downloadEntity);
            localBroadcastManager.sendBroadcast(intent);
        }


    }
}
