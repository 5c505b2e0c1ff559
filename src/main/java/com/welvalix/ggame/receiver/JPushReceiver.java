/*
 * Receives JPush broadcasts and logs each one with a dump of its extras, acting only when the user
 * opens a notification. In that case it brings MainActivity forward with a "message" type extra.
 * onReceive dispatches on the intent action, and registration ids, custom messages, arriving
 * notifications, rich-push callbacks and connection changes are only logged. bundleToString
 * formats the extras and expands the JSON in the extra field key by key.
 */
package com.welvalix.ggame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.welvalix.ggame.activity.MainActivity;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush自定义广播接收器，可用来获取Registration ID，自定义消息内容，通知到来，打开通知事件等等。
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// The extras are dumped before the action is checked, so every broadcast is logged in full
		// whatever its type.
		Logger.debug("JPushReceiver", "=>onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

			Logger.debug("JPushReceiver", "=>接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Logger.debug("JPushReceiver", "=>接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Logger.debug("JPushReceiver","=>接收到推送下来的通知");

			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Logger.debug("JPushReceiver","=>接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Logger.debug("JPushReceiver", "=>用户点击打开了通知");
			pushJump(context,intent);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Logger.debug("JPushReceiver", "=>用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The connection flag is read straight from the intent, and false is used when the
			// extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("JPushReceiver", "[" + "JPushReceiver" + "]" + intent.getAction() + " connected state change to "+connected);
		} else if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
			Logger.debug("JPushReceiver", "=>getRegistrationID " + JPushInterface.getRegistrationID(GlobalApplication.getAppContext()));
		} else {
			Logger.debug("JPushReceiver", "=>Unhandled intent - " + intent.getAction());
		}
	}

	private void pushJump(Context context, Intent intent) {
		Logger.debug("JPushReceiver", "=>pushJump：");
		Bundle bundle = intent.getExtras();
		//接受通知内容、extra内容
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Logger.debug("JPushReceiver", "通知内容："+message);
		Logger.debug("JPushReceiver","extra内容："+extra);
		try {
			Intent intent1 =new Intent(context, MainActivity.class);
			intent1.putExtra("type","message");
			// NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
			// closes any activities above an existing MainActivity in that task.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent1);
		} catch (Exception e) {
			Logger.debug("JPushReceiver","deal data exception:"+e);
		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Each known key is read with the getter for its type: the notification id as an int,
			// the connection flag as a boolean, and every other key as a string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra string is logged and skipped rather than parsed, since an empty
				// string is not a JSON object.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i("JPushReceiver", "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Each JSON field gets its own line under the outer key. For example, a
						// field a with value 1 is written as key:<extra key>, value: [a - 1].
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed JSON only logs an error, and the loop goes on with the remaining
					// keys.
					Log.e("JPushReceiver", "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
