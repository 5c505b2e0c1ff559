/*
 * Sets a TextView background from a drawable resource, calling setBackground on API 16 and later
 * and the older setBackgroundDrawable before that.
 */
package com.welvalix.ggame.util;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

public class ViewBackgroundUtil {

	@SuppressWarnings("deprecation")
	public static void setBackgroundRes(TextView textView, Context mContext, int resid) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			textView.setBackground(mContext.getResources().getDrawable(resid));
		} else {
			textView.setBackgroundDrawable(mContext.getResources().getDrawable(resid));
		}
	}
}
