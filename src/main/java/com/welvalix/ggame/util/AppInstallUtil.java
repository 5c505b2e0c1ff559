/*
 * Static helpers that query the package manager and the activity manager. They check whether a
 * package is installed, launch a package's launcher activity, and tell whether this app's own
 * process is in the background.
 */
package com.welvalix.ggame.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.welvalix.ggame.R;

import java.util.List;

public class AppInstallUtil {

	private static String TAG = "ApkUtil";

	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		// Scans every installed package in turn and returns on the first name match.
		for (PackageInfo packageInfo : packList) {
			if (packageName.equals(packageInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 启动程序
	 *
	 */
	public static void launchApp(Context context, String packageName) {

		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.no_install_apply),Toast.LENGTH_LONG).show();
		}

	}

	@SuppressWarnings("deprecation")
	public static boolean isAppInBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo task : tasks) {
			// Only this app's own process is checked. Any importance other than
			// IMPORTANCE_BACKGROUND counts as foreground, and a process that is not found also
			// yields false.
			if (task.processName.equals(context.getPackageName())) {
				if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", task.processName);
					return true;
				} else {
					Log.i("前台", task.processName);
					return false;
				}
			}
		}
		return false;
	}
}
