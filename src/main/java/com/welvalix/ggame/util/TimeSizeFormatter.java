/*
 * Formats durations and byte sizes for display, and checks sizes against a fixed cap.
 */
package com.welvalix.ggame.util;

import java.math.BigDecimal;

public class TimeSizeFormatter {

    /**
     * 格式化毫秒数
     *
     * @param millis
     * @return
     */
    public static String formatDuration(long millis) {
        long hours = millis / (60 * 60 * 1000);
        long minutesModuleHours = millis % (60 * 60 * 1000);
        long minutes = minutesModuleHours / (60 * 1000);
        long secondsModuleMinutes = minutesModuleHours % (60 * 1000);
        long seconds = secondsModuleMinutes / 1000;

        // Joins hours, minutes and seconds with prime marks and drops leftover milliseconds; for
        // example, 3725000 ms gives 1'2'5''.
        return hours + "'" + minutes + "'" + seconds + "''";
    }

    /**
     * 格式化文件大小，保留两位小数
     *
     * @param size
     * @return
     */
    public static String formatSize(long size) {
        BigDecimal sizeBigdecimal = new BigDecimal(size);
        BigDecimal mb = new BigDecimal(1024 * 1024);
        // 结果mb大于1，就说明是mb，否则就是kb。
        float result = sizeBigdecimal.divide(mb, 2, 0).floatValue();
        // The division uses scale 2 and rounding mode 0, which rounds away from zero. For example,
        // 500000 bytes gives 0.48 MB, which is not above 1, so the result is 488.29KB; exactly
        // 1048576 bytes gives 1024.0KB.
        if (result > 1) {
            return result + "MB";
        } else {
            result = sizeBigdecimal.divide(new BigDecimal(1024), 2, 0).floatValue();
            return result + "KB";
        }
    }

    /**
     * 文件大小上限判断（50M）
     *
     * @param size
     * @return
     */
    public static boolean isWithinSizeLimit(long size) {
        // The limit is inclusive at 52428800 bytes.
        return size <= 50 * 1024 * 1024;
    }
}
