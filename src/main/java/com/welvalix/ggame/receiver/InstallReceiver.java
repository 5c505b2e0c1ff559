/*
 * Keeps stored download records in step with package installs and removals. On
 * ACTION_PACKAGE_ADDED or ACTION_PACKAGE_REMOVED it loads every DownloadEntity and finds the first
 * whose package name equals the one in the broadcast. It then sets that record's status (7 after
 * an install, 6 after a removal), saves it and re-broadcasts it in-process with the entity as an
 * extra. Other actions, and packages with no matching record, change nothing.
 */
package com.welvalix.ggame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.helper.DataBaseHelper;

import java.util.List;

public class InstallReceiver extends BroadcastReceiver {

    String TAG = InstallReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            List<DownloadEntity> statusTemps = DataBaseHelper.getInstance().queryAllDownloadEntity();
            // Package broadcasts carry a data URI of the form package:<name>, so the
            // scheme-specific part is the bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();

            Logger.debug(TAG, "=>InstallReceiver=>onReceive=>Intent.ACTION_PACKAGE_ADDED=>packageName=" + packageName);
            for (int x = 0; x < statusTemps.size(); x++) {
                // Entities with no package name are skipped. The null check comes first so equals
                // is never called on null.
                if (statusTemps.get(x).getPackageName()!=null&&statusTemps.get(x).getPackageName().equals(packageName)) {
                    Logger.debug(TAG, "=>InstallReceiver=>onReceive=>packageName=" + packageName+" for");
                    statusTemps.get(x).setStatus(7);
                    Intent intents = new Intent();
                    intents.setAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
                    intents.putExtra("extra_app_info", statusTemps.get(x));
                    // The record is saved before the broadcast goes out, so receivers that
                    // re-query the database already see the new status.
                    DataBaseHelper.getInstance().saveDownloadEntity(statusTemps.get(x));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intents);
                    // Returning after the first match means any later record with the same package
                    // name keeps its old status.
                    return;
                }
            }

        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Logger.debug(TAG, "=>InstallReceiver=>onReceive=>Intent.ACTION_PACKAGE_REMOVED=>packageName=" + intent.getData().getSchemeSpecificPart());
            List<DownloadEntity> statusTemps = DataBaseHelper.getInstance().queryAllDownloadEntity();
            String packageName = intent.getData().getSchemeSpecificPart();

            // Same lookup as the install branch, but a match is marked with status 6 instead of 7.
            for (int x = 0; x < statusTemps.size(); x++) {
                if (statusTemps.get(x).getPackageName()!=null&&statusTemps.get(x).getPackageName().equals(packageName)) {
                    Logger.debug(TAG, "=>InstallReceiver=>onReceive=>Intent.ACTION_PACKAGE_REMOVED=>packageName=" + packageName + " equals");
                    statusTemps.get(x).setStatus(6);
                    Intent intents = new Intent();
                    intents.setAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
                    intents.putExtra("extra_app_info", statusTemps.get(x));
                    DataBaseHelper.getInstance().saveDownloadEntity(statusTemps.get(x));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intents);
                    return;
                }
            }

        }
    }
}
