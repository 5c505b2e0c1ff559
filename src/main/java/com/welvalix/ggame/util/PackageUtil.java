/*
 * Formats byte counts as megabyte labels. It reads the package name and version name of an APK
 * file on disk through PackageManager.getPackageArchiveInfo; both readers return null when the
 * archive cannot be parsed.
 */
package com.welvalix.ggame.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.text.DecimalFormat;

/**
 * APK facts and download size labels.
 */
public class PackageUtil {

    /** Bytes as megabytes with two decimals, e.g. "12.34M"; "" when unknown. */
    public static String formatMegabytes(Integer bytes) {
        if (bytes == null) {
            return "";
        }
        // Divides by 1048576, e.g. 12940000 bytes gives 12.34M. DecimalFormat uses the default
        // locale's decimal separator.
        return new DecimalFormat("0.00").format(bytes / (1024.0 * 1024.0)) + "M";
    }

    /** "done/total" in megabytes, e.g. "1.20M/12.34M". */
    public static String formatSizeProgress(long finished, long total) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Both parts use the same two-decimal pattern, e.g. 1258291 and 12940000 bytes give
        // 1.20M/12.34M.
        return df.format(finished / (1024.0 * 1024.0)) + "M/" + df.format(total / (1024.0 * 1024.0)) + "M";
    }

    public static String getApkPackageName(Context context, File apk) {
        PackageInfo info = archiveInfo(context, apk);
        return info == null ? null : info.packageName;
    }

    public static String getApkVersionName(Context context, File apk) {
        PackageInfo info = archiveInfo(context, apk);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo archiveInfo(Context context, File apk) {
        return context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
    }
}
