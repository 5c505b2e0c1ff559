/*
 * Gathers the download button's actions as static calls. Start, pause and cancel go to
 * DownloadService2 by url, and resume goes through DownloadManager2 with the entity. A finished
 * apk is handed to the system installer, and an installed app is launched by package name.
 * isRapidClick keeps one shared last-click time for debouncing.
 */
package com.welvalix.ggame.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.service.DownloadService2;

import java.io.File;

/**
 * The actions of a download button. A task is known to DownloadService2 by its url (the tag).
 */
public class DownloadActions {
    /**
     * Shared by every caller, so a click on one button also counts against a click on another
     * within the window.
     */
    private static long lastClickTime = 0;

    /**
     * True when called again within 500 ms of the previous call.
     */
    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        // Example: calls at 1000 ms and 1300 ms make the second one rapid. The time is updated on
        // every call, so taps every 300 ms keep returning true.
        boolean rapid = now - lastClickTime < 500;
        lastClickTime = now;
        return rapid;
    }

    public static void startDownload(String url, DownloadEntity entity, Context context) {
        DownloadService2.startDownload(context, url, entity);
    }

    public static void stopDownload(String url, Context context) {
        DownloadService2.pauseDownload(context, url);
    }

    public static void removeDownload(String url, Context context) {
        DownloadService2.cancelDownload(context, url);
    }

    public static void resumeDownload(DownloadEntity entity, Context context) {
        DownloadManager2.getInstance().resumeDownload(entity, context);
    }

    public static void pauseDownload(DownloadEntity entity, Context context) {
        DownloadService2.pauseDownload(context, entity.getUrl());
    }

    /**
     * Opens the system installer for the downloaded apk.
     */
    public static void installApk(DownloadEntity entity, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(entity.getFilePath())), "application/vnd.android.package-archive");
        // NEW_TASK is needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchApp(Context context, String packageName) {
        AppInstallUtil.launchApp(context, packageName);
    }
}
