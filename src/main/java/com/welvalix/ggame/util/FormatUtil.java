/*
 * Formats download counts and file sizes into short display strings.
 */
package com.welvalix.ggame.util;

import com.welvalix.ggame.common.Logger;

import java.text.DecimalFormat;

public class FormatUtil {
	private static String TAG = "BaseUtils";

	/**
	 * 格式化下载次数
	 * 
	 * @param downNumber
	 * @return
	 */
	public static String formatDownloadCount(int downNumber) {
		Logger.debug(TAG, "=>getDownLoadNumber downNumber=" + downNumber);
		// Only counts above 10000 switch to the 万 form with two decimals; for example, 12345 gives
		// 1.23万, while exactly 10000 stays 10000.
		if (downNumber > 10000) {
			DecimalFormat df = new DecimalFormat("0.00");
			return df.format((double) downNumber / (double) 10000) + "万";
		} else {
			return downNumber + "";
		}
	}

	/**
	 * @param fileSize 单位 MB
	 */
	public static String formatFileSize(float fileSize) {
		Logger.debug(TAG, "=>getGamePackegeSize pageSize=" + fileSize);
		Logger.debug(TAG, "=>getGamePackegeSize %=" + (fileSize / (float) 1073741824));

		// The input is in MB. Above 1024 MB it prints GB with two decimals (2048 gives 2.00GB);
		// otherwise it prints the raw float (500 gives 500.0M).
		if ((fileSize / 1024F) > 1) {
			DecimalFormat df = new DecimalFormat("0.00");
			return df.format(fileSize / 1024.0) + "GB";
		} else {
			return fileSize + "M";
		}
	}
}
