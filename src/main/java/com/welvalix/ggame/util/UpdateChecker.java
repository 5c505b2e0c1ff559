/*
 * Checks the server for a newer app version as soon as it is constructed, then drives the update
 * prompt and the download. The initApp response is parsed as JSON, and on success its data becomes
 * a VersionBean held in a field that the dialog and download steps read later. A newer version
 * shows an optional two-button popup or a forced one-button popup above parentView. Confirming
 * builds a progress notification and starts a DownloadTask whose callback removes that
 * notification. Progress is reported through the listener as integer status codes.
 */
package com.welvalix.ggame.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.VersionBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.customview.ModalConfirmPopup.ModalCallback;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.DownloadTask;
import com.welvalix.ggame.net.DownloadTask.DownloadCallback;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateChecker {

	private ModalConfirmPopup updateDialog;
	private final String TAG = "CheckUpdateUtil";
	private View parentView;
	private Context context;
	private VersionBean versionBean;
	private NotificationCompat.Builder notificationBuilder = null;
	private NotificationManager notificationManager = null;

	public interface UpdateStatusListener {
		void onUpdateStatus(int status);
	}

	/**
	 * The constructor always replaces this no-op default with the caller's listener.
	 */
	private UpdateStatusListener listener = new UpdateStatusListener() {
		@Override
		public void onUpdateStatus(int status) {

		}
	};

	/**
	 * 检查升级
	 *
	 * @param parentView 浮框父布局
	 * @param context
	 * @param listener   状态监听 1最新版本，2稍后更新，3确定更新，5强制更新，7错误
	 */
	public UpdateChecker(View parentView, Context context, UpdateStatusListener listener) {
		this.listener = listener;
		this.parentView = parentView;
		this.context = context;
		// The request starts from the constructor, so parentView and context must be assigned
		// before this call.
		checkUpdate();
	}

	private void checkUpdate() {
		Logger.debug(TAG, "=>checkUpdate..");
		AppServerApi.getInstance(context).initApp(
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>checkUpdate onResponse:" + response);

							JSONObject objectJson = new JSONObject(response);
							// A result of "0" means success. Any other result, a missing errMsg,
							// malformed JSON or an unparsable version all end in status 7.
							if ("0".equals(objectJson.optString("result"))) {
								Gson gson = new Gson();
								versionBean = gson.fromJson(objectJson.optString("data"), VersionBean.class);

								if (versionBean != null) {
									Logger.debug(TAG, "=>checkUpdate getUpdateCancelTimes:..." + SettingPreference.getInstance(context).getFloat(versionBean.getVersion()));
									float currentCancelTime = SettingPreference.getInstance(context).getFloat(versionBean.getVersion());

									// The version string is scaled to an integer (for example,
									// "2.5" becomes 250) and compared with the installed
									// versionCode; a null or non-numeric version throws here and
									// is reported as status 7.
									int newVersion = (int) (Float.parseFloat(versionBean.getVersion()) * 100);
									if (getVersionCode() < newVersion) {
										showUpdateDialog(versionBean.getTitle(), versionBean.getContent());
									} else {
										listener.onUpdateStatus(1);//已是最新版本
									}
								} else {
									listener.onUpdateStatus(1);//已是最新版本
								}
							} else {
								Logger.debug(TAG, "=>userSendPhoneCode onResponse error:" + objectJson.getString("errMsg"));
								listener.onUpdateStatus(7);
							}
						} catch (Exception e) {
							Logger.debug(TAG, "=>checkUpdate response Exception::" + e);
							listener.onUpdateStatus(7);//错误
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>checkUpdate onErrorResponse error:" + error);
						listener.onUpdateStatus(7);
					}

				});

	}

	/**
	 * 显示升级提示
	 *
	 * @param title   标题
	 * @param content 内容
	 */
	private void showUpdateDialog(String title, String content) {
		// Only "0" makes the update optional; any other value, including null, shows the forced
		// popup.
		if ("0".equals(versionBean.getForceUpdate())) {
			updateDialog = new ModalConfirmPopup(context, title, content,
					context.getResources().getString(R.string.update_now), context.getResources().getString(R.string.update_later));
			updateDialog.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			updateDialog.setCallback(new ModalCallback() {

				@Override
				public void doConfirm() {
					listener.onUpdateStatus(3);
					updateDialog.dismiss();
					// Confirming resets the counter stored for this version to 0.
					SettingPreference.getInstance(context).setFloat(versionBean.getVersion(), 0);
					Toast.makeText(context, context.getResources().getString(R.string.start_loading_back), Toast.LENGTH_SHORT).show();
					startDownload();
				}

				@Override
				public void doCancel() {
					listener.onUpdateStatus(2);
					// Each postponement adds 0.01 to a float stored under the version string, so
					// three cancels store about 0.03.
					float updateCancelTimes = 0.01F + SettingPreference.getInstance(context).getFloat(versionBean.getVersion());
					SettingPreference.getInstance(context).setFloat(versionBean.getVersion(), updateCancelTimes);
					updateDialog.dismiss();
				}
			});
		} else {
			// Status 5 is reported before the popup shows, whatever the user does next.
			listener.onUpdateStatus(5);
			updateDialog = new ModalConfirmPopup(context, title, content,
					context.getResources().getString(R.string.update_now));
			updateDialog.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			updateDialog.setCallback(new ModalCallback() {

				@Override
				public void doConfirm() {
					View contentView = updateDialog.getContentView();
					TextView tv_message = (TextView) contentView.findViewById(R.id.tv_custom_dialog_confirm_message);
					TextView tv_positive_button = (TextView) contentView.findViewById(R.id.tv_custom_dialog_confirm_positive_button);
					tv_message.setText(context.getResources().getString(R.string.start_loading_back));
					// The popup stays open and its button is disabled so the download cannot be
					// started twice; onFailure enables it again.
					tv_positive_button.setEnabled(false);
					tv_positive_button.setText(context.getResources().getString(R.string.ok));
					startDownload();
				}

				@Override
				public void doCancel() {
					updateDialog.dismiss();
				}
			});
		}

	}

	/**
	 * 开始下载
	 */
	private void startDownload() {


		// Order matters: initNotification creates the manager and builder that
		// showProgressNotification and the download callback both use.
		initNotification();
		showProgressNotification();

		HashMap<String, String> headers = new HashMap<String, String>();
		HashMap<String, String> params = new HashMap<String, String>();

		// Running on the shared thread-pool executor keeps this task from waiting behind other
		// AsyncTasks on the default serial executor. The headers and params are sent empty.
		if (versionBean != null)
			new DownloadTask(params, headers, versionBean.getDownloadUrl(), downloadCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 下载结果
	 */
	private DownloadCallback downloadCallback = new DownloadCallback() {

		@Override
		public void onSuccess(String result) {
			// Id 100 matches the notification posted by showProgressNotification.
			notificationManager.cancel(100);
		}

		@Override
		public void onFailure(String Erro) {
			notificationManager.cancel(100);
			Toast.makeText(context, context.getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
			// Enables the forced popup's button again so the user can confirm another attempt.
			if (updateDialog != null) {
				updateDialog.getContentView().findViewById(R.id.tv_custom_dialog_confirm_positive_button).setEnabled(true);
			}
		}
	};

	//初始化通知栏的NotificationCompat.Builder
	private void initNotification() {
		Context appcontext = context;
		Context mContext = context;
		notificationManager = (NotificationManager) appcontext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(mContext);
		// Tapping the notification does not dismiss it, and it is not ongoing, so the user can
		// swipe it away.
		notificationBuilder
				.setWhen(System.currentTimeMillis())
				.setContentIntent(buildPendingIntent(0))
				.setAutoCancel(false)
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setSmallIcon(R.mipmap.app_log);
	}


	public void showProgressNotification() {
		// Must run after initNotification, since both fields start null. setProgress(0, 0, true)
		// shows an indeterminate bar, and nothing in this class updates it.
		notificationBuilder.setContentTitle(context.getResources().getString(R.string.isLoading_qiaqia))
				.setTicker(context.getResources().getString(R.string.start_loading))
				.setProgress(0, 0, true);
		notificationManager.notify(100, notificationBuilder.build());
	}

	public PendingIntent buildPendingIntent(int flags) {
		// An empty intent with request code 1, so tapping the notification opens nothing. The
		// flags are always made immutable.
		return PendingIntent.getActivity(context,
				1,
				new Intent(),
				flags | PendingIntent.FLAG_IMMUTABLE);
	}

	//取得用户当前版本号
	private int getVersionCode() {

		// Falls back to 100 if the package lookup throws.
		int versionCode = 100;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
