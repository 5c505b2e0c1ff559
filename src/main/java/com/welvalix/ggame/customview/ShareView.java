/*
 * Shows a SharePopupWindow at the bottom of a parent view and reports share results as toasts.
 * getInstance keeps one shared instance but replaces the static context on every call. showShare
 * builds a new popup for each share and gives it the bean and the listener below. That listener
 * turns ShareSDK callbacks into messages for a handler on the main thread, which shows the toast.
 */
package com.welvalix.ggame.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.ShareBean;
import com.welvalix.ggame.common.Logger;

import java.util.HashMap;

@SuppressLint("HandlerLeak") 
public class ShareView {
	/**
	 * Static and overwritten by every constructor call and every getInstance call, so toasts and
	 * string lookups use the context supplied most recently.
	 */
	public static Context appContext;
	private static String logTag = "ShareView";
	/**
	 * Created on the first getInstance call. Calling the public constructor directly does not set
	 * this field, but it still replaces appContext.
	 */
	public static ShareView instance;
	
	private SharePopupWindow sharePopup;
	
	/**
	 * When choosing the error text, both WeChat exceptions map to the same string. A message
	 * containing "prevent duplicate publication" is checked before one containing "error", so a
	 * message with both words shows prevent_duplicate.
	 */
	private PlatformActionListener shareListener = new PlatformActionListener() {

		@Override
		public void onCancel(Platform platform, int action) {
			Logger.info(logTag, "share onCancel");
			// 4098：分享取消
			handler.sendEmptyMessage(4098); 
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Logger.info(logTag, "share onComplete");
			// 4099：分享成功
			handler.sendEmptyMessage(4099);
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {  
			String errorStr = "";
			Logger.errorWithException(logTag, "share onError", throwable);
		    if (throwable instanceof WechatClientNotExistException) {     
		    	errorStr = appContext.getResources().getString(R.string.wechat_client_inavailable);
		    } else if (throwable instanceof WechatTimelineNotSupportedException) {
		    	errorStr = appContext.getResources().getString(R.string.wechat_client_inavailable);
			} else if (throwable instanceof Throwable && throwable.toString() != null
					&& throwable.toString().contains("prevent duplicate publication")) {
				errorStr = appContext.getResources().getString(
						R.string.prevent_duplicate);
			} else if (throwable.toString().contains("error")){
				errorStr = appContext.getResources().getString(
						R.string.share_failed_error);
			} else {
				errorStr = appContext.getResources().getString(
						R.string.share_failed);
			}			    
			Logger.info(logTag, "share onError" + errorStr);
			Message msg = handler.obtainMessage(); 
			// 4097：分享出错，obj为提示文字
			msg.what = 4097;
			msg.obj = errorStr;
			handler.sendMessage(msg);
		
		}
		
	};

	
	/**
	 * Bound to the main looper, so handleMessage and its toasts run on the UI thread whatever
	 * thread the share callback came from.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what == 4097){
				Toast.makeText(appContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}else if(msg.what == 4098){
				Toast.makeText(appContext, "取消分享", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 4099){
				Toast.makeText(appContext, "分享成功", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public ShareView(Context context) {
		appContext = context;
	}
	
	/**
	 * For example, the first call creates the instance; later calls return the same object but
	 * first store the new context.
	 */
	public static ShareView getInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new ShareView(appContext);
		}
		
		return instance;
	}
	
	public void showShare(ShareBean shareBean, View parent) {
		
		Logger.debug(logTag,"=>showShare shareBean" + shareBean);
		if (shareBean != null && !shareBean.equals("")) {
			// A new popup is built for each call, so no views or bean carry over from an earlier
			// share.
			sharePopup = new SharePopupWindow(appContext);
			sharePopup.setActionListener(shareListener);
			sharePopup.setShareBean(shareBean);
			sharePopup.setupView();
			// With a null parent the popup is built but never shown.
			if (parent != null) {
				appContext.getMainLooper();
				sharePopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}

	}
	
}
