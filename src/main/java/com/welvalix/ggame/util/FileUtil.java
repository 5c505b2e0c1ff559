package com.welvalix.ggame.util;

import android.content.Context;
import android.os.StatFs;

import com.welvalix.ggame.common.AppConfig;

import java.io.File;

/**
 * File helpers: free space, directories, voice file names.
 */
public class FileUtil {

    /** Free bytes on the storage holding AppConfig.appRootPath (its parent when not made yet). */
    public static long getAvailMemory(Context context) {
        File dir = new File(AppConfig.appRootPath);
        // StatFs needs an existing path, so this climbs to the nearest existing ancestor. A path
        // with none falls back to the app's files directory.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }

    /** The directory, made with its parents when missing. */
    public static File createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A new voice file path under AppConfig.recordDirectory (directory made if missing). */
    public static String createAudioFilePath() {
        createDir(AppConfig.recordDirectory);
        // The directory is joined without a separator, so recordDirectory must end with one. The
        // file is named by the current millisecond.
        return AppConfig.recordDirectory + System.currentTimeMillis() + ".amr";
    }

    public static boolean fileExists(String path) {
        // A null path gives false.
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // A null path gives false.
        return path != null && new File(path).delete();
    }
}
