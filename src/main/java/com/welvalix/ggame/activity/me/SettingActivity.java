/*
 * Runs the user settings screen, where onClick turns each row tap into a screen change, a confirm
 * dialog or a preference change. Location and push each have a ToggleButton and a Switch, and the
 * API level decides which one is shown; their checked state is always the negation of the stored
 * SettingPreference flag. Clearing the cache empties the image loader caches and several app
 * directories, partly on a thread pool. Logging out shows a loading dialog, sends an IM-token
 * request, then sends a second server request, and only a "0" result from that one clears the
 * stored login state, stops push and IM, and opens LoginActivity.
 */
package com.welvalix.ggame.activity.me;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.activity.LoginActivity;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.FileManager;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.customview.ConfirmDialog;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.helper.IMHelper;
import com.welvalix.ggame.helper.LocationHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.PasswordEncoder;
import com.welvalix.ggame.util.ThreadPoolManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for every tappable row, so all taps arrive in the single
 * switch in onClick.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "SettingActivity";

	private Context mContext;
	
	NotificationCompat.Builder callback = null;
	private Switch positionSwitch;
	private Switch pushSwitch;
	private ToggleButton positionToggle;
	private ToggleButton pushToggle;

	NotificationManager notificationManager = null;

	private String userId = null;
	private String userName = null;
	private String token = null;
	private String imToken = null;
	
	private LoadingDialog2 loadingDialog;
	private LoadingDialog2 logoutDialog = null;
	private TextView exitAccountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Kept so anonymous callbacks below can reach the activity, where `this` would mean the
		// listener.
		mContext = this;
		
		loadingDialog = new LoadingDialog2(this);
		logoutDialog = new LoadingDialog2(this);
		
		notificationManager = (NotificationManager) this.mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		initView();
	}

	private void initView() {
		findViewById(R.id.tv_settint_exit).setOnClickListener(this);
		findViewById(R.id.ll_change_pwd).setOnClickListener(this);
		findViewById(R.id.ll_change_phone).setOnClickListener(this);
		
		// Accounts signed in by third-party login get no change-password row; it is hidden here.
		if (SettingPreference.getInstance(mContext).isThirdLogin())
        {                
        	findViewById(R.id.ll_change_pwd).setVisibility(View.GONE);
        }
		
		findViewById(R.id.llyt_setting_position).setOnClickListener(this);
		findViewById(R.id.llyt_setting_push).setOnClickListener(this);
		findViewById(R.id.ll_balck_user).setOnClickListener(this);
		findViewById(R.id.ll_silent_user).setOnClickListener(this);

		positionToggle = (ToggleButton) findViewById(R.id.position_tog);// >4.4
																		// 以上版本才有
		positionSwitch = (Switch) findViewById(R.id.sc_position);
		// API 19 is Android 4.4: from 19 up the ToggleButton is shown, below it the Switch. Both
		// widgets still get a checked state and a listener below, and every later change sets
		// both, so they stay in sync whichever one is visible.
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		if (currentVersion >= 19) {
			positionToggle.setVisibility(View.VISIBLE);
		} else {
			positionSwitch.setVisibility(View.VISIBLE);
		}

		pushToggle = (ToggleButton) findViewById(R.id.st_setting_push_tog);
		pushSwitch = (Switch) findViewById(R.id.st_setting_push);
		if (currentVersion >= 19) {
			pushToggle.setVisibility(View.VISIBLE);
		} else {
			pushSwitch.setVisibility(View.VISIBLE);
		}

		// Checked means the feature is on, so the widget takes the negation of the stored flag.
		// For example, isOpenPosition() returning true leaves it unchecked, and onClick treats
		// that state as off and offers to turn it on.
		positionSwitch.setChecked(!SettingPreference.getInstance(mContext).isOpenPosition());
		// Only logs; the stored flag changes only through onClick and the confirm dialogs, never
		// through the widget's own toggling.
		positionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logger.debug(TAG, "onCheckedChanged...isChecked..." + isChecked);
				Logger.debug(TAG, "SettingPreference.getInstance(mContext).getIsOpenPosition()...isOpne..."+SettingPreference.getInstance(mContext).isOpenPosition());
			}
		});

		positionToggle.setChecked(!SettingPreference.getInstance(mContext).isOpenPosition());
		positionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Logger.debug(TAG, "onCheckedChanged...isChecked..." + isChecked);
				Logger.debug(TAG, "SettingPreference.getInstance(mContext).getIsOpenPosition()...isOpne..."+SettingPreference.getInstance(mContext).isOpenPosition());
			}
		});

		// Same inversion as for location: isOpenPush() true shows push as off.
		pushSwitch.setChecked(!SettingPreference.getInstance(mContext).isOpenPush());
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logger.debug(TAG, "onCheckedChanged...isChecked..." + isChecked);
				Logger.debug(TAG, "SettingPreference.getInstance(mContext).getIsOpenPush()...isOpne..." + SettingPreference.getInstance(mContext).isOpenPush());
			}
		});

		pushToggle.setChecked(!SettingPreference.getInstance(mContext).isOpenPush());
		pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Logger.debug(TAG, "onCheckedChanged...isChecked..." + isChecked);
				Logger.debug(TAG, "SettingPreference.getInstance(mContext).getIsOpenPush()...isOpne..." + SettingPreference.getInstance(mContext).isOpenPush());
			}
		});

		findViewById(R.id.ll_clen_cache).setOnClickListener(this);
		findViewById(R.id.ll_about).setOnClickListener(this);
		findViewById(R.id.tv_exit_account).setOnClickListener(this);
		// Kept as the anchor view for the logout popup in showExitAccountDialog.
		exitAccountView = (TextView) findViewById(R.id.tv_exit_account);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_settint_exit: // 返回
			finish();
			break;
		case R.id.ll_change_pwd:// 更改密码
			Intent modifyPwdIntent = new Intent(mContext, ModifyPwdActivity.class);
			mContext.startActivity(modifyPwdIntent);
			break;
		case R.id.ll_change_phone:// 更改手机
		    // Changing the phone needs a bound phone number. A null or empty phone shows a toast
		    // instead of the password prompt. loginUser must be non-null here.
		    if(GlobalApplication.getInstance().loginUser.getPhone() != null && !GlobalApplication.getInstance().loginUser.getPhone().equals("")){
		        showModifyPhoneDialog();
		    }else{
		        Toast.makeText(mContext, getString(R.string.no_wrap_phone_number), Toast.LENGTH_SHORT).show();
		    }
			break;
		case R.id.llyt_setting_position:
		        // A true flag means location is currently off, so the tap asks for confirmation
		        // before turning it on. Otherwise it is turned off at once with no dialog: the
		        // flag is set to true, both widgets are unchecked and location updates stop.
		        if(SettingPreference.getInstance(mContext).isOpenPosition()){
		            showOpenPositionDialog();   
		        }else{
		        	SettingPreference.getInstance(mContext).setOpenPosition(true);
		        	
		    		positionToggle.setChecked(false);
		    		positionSwitch.setChecked(false);
		    		
		        	if(!SettingPreference.getInstance(mContext).isStatePlugged()){
		        		
		        	}
		        	
		        	// Stops the LocationHelper updates that showOpenPositionDialog starts on
		        	// confirm.
		        	LocationHelper.getInstance().stopLocation();
		        }
			break;
		case R.id.llyt_setting_push:
		    // Same scheme as location, but turning push off only updates the flag and the widgets;
		    // no push API is called here.
		    if(SettingPreference.getInstance(mContext).isOpenPush()){
		        showOpenPushDialog();
		    }else{
		        SettingPreference.getInstance(mContext).setOpenPush(true);
		        
		        pushToggle.setChecked(false);
		        pushSwitch.setChecked(false);
		    }
			break;
		case R.id.ll_balck_user:// 黑名单用户
			Intent blackUserIntent = new Intent(mContext, BlackUserActivity.class);
			startActivity(blackUserIntent);
			break;
		case R.id.ll_silent_user:// 免打扰用户
			Intent silentUserIntent = new Intent(mContext, SilentUserActivity.class);
			startActivity(silentUserIntent);
			break;
		case R.id.ll_clen_cache:
		    showClearCacheDialog();
			break;
		case R.id.ll_about :
			// 关于我们
			startActivity(new Intent(mContext, AboutWeActivity.class));
			break;
		case R.id.tv_exit_account:
			showExitAccountDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * The success toast is shown right after clearCache returns. The directory wipes queued by
	 * clearDirectory run on the thread pool, so the toast can appear before they finish.
	 */
	private void showClearCacheDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.warning),getResources().getString(R.string.are_you_sure_clear_cache), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
		
		dialog.show();
		dialog.setCallback(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void doConfirm(String data) {
				dialog.dismiss();
				clearCache();
				Toast.makeText(mContext, getResources().getString(R.string.clear_cache_success), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Confirm writes false, meaning on, checks both widgets and starts location. Cancel leaves
	 * everything as it was.
	 */
	private void showOpenPositionDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.warning),getResources().getString(R.string.hint_open_position), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
		
		dialog.setCallback(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void doConfirm(String data) {
				SettingPreference.getInstance(mContext).setOpenPosition(false);
				
				positionToggle.setChecked(true);
	            positionSwitch.setChecked(true);
				dialog.dismiss();
				
				LocationHelper.getInstance().startLocation();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Confirm writes false, meaning on, and checks both widgets; only the flag and the widgets
	 * change.
	 */
	private void showOpenPushDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.warning),getResources().getString(R.string.hint_open_push), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
		
		dialog.setCallback(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void doConfirm(String data) {
				SettingPreference.getInstance(mContext).setOpenPush(false);
				
				pushToggle.setChecked(true);
                pushSwitch.setChecked(true);
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	/**
	 * The dialog is built with no message and a password hint. The text passed to doConfirm is the
	 * password the user typed.
	 */
	private void showModifyPhoneDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.warning),
		        null, getResources().getString(R.string.please_input_pwd),
	            getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
		
		dialog.setCallback(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void doConfirm(String data) {
			    if(data != null && !data.equals("")){
			        // The typed password is encoded with PasswordEncoder and compared,
			        // case-sensitively, with the current user's stored password upper-cased. A
			        // null result from encode counts as a mismatch.
			        String resultData = PasswordEncoder.encode(data);
    			    if(resultData != null && resultData.equals(GlobalApplication.getInstance().getCurrentUser().getPassword().toUpperCase())){
    			        startActivity(new Intent(mContext, ModifyPhoneActivity.class));
    			        // The dialog closes only on a match. On a mismatch or empty input it stays
    			        // open so the user can retry.
    			        dialog.dismiss();
    			    }else{
    		             Toast.makeText(mContext, mContext.getString(R.string.account_pwd_is_error), Toast.LENGTH_SHORT).show();
    			    }
			    }else{
			        Toast.makeText(mContext, mContext.getString(R.string.account_pwd_is_error), Toast.LENGTH_SHORT).show();
			    }
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	/**
	 * 清空缓存
	 */
	private void clearCache() {
		// The synchronous steps run first. The five directory wipes are then each queued
		// separately on the thread pool, so clearCache returns before they complete and they may
		// run at the same time.
		clearUserData();
		clearImageCache();
		deleteCacheFiles();
		clearDirectory(AppConfig.portraitDirectory);
		clearDirectory(AppConfig.recordDirectory);
		clearDirectory(AppConfig.imageDirectory);
		clearDirectory(AppConfig.downloadDirectory);
		clearDirectory(AppConfig.updateDirectory);
	}

	private void clearUserData() {
	}

	private void clearImageCache() {
		// Clears both the in-memory and the on-disk caches of the shared ImageLoader.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	private void deleteCacheFiles() {
		FileManager fm = new FileManager();
		// Deletes the download directory on the calling thread, unlike clearDirectory, which
		// defers its work.
		fm.deleteRecursively(new File(AppConfig.downloadDirectory));
		new FileManager();
	}

	// Empties an existing directory in the background and recreates it.
	private void clearDirectory(final String path) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
		    @Override
			public void run() {
				File directory = new File(path);
				// A missing directory is left alone and not created. Only an existing one is
				// deleted and then recreated if the delete removed it.
				if (directory.exists()) {
					new FileManager().deleteRecursively(new File(path));
					// A fresh File re-checks the path after the delete; mkdirs restores the
					// directory so later writers to this path find it in place.
					directory = new File(path);
					if (!directory.exists())
						directory.mkdirs();
				}
			}
		});
	}

	
	
	private void showExitAccountDialog() {
		// The popup's title uses the ok string. It is shown at the bottom centre of the window,
		// using exitAccountView only as the token for the window.
		final ModalConfirmPopup popup = new ModalConfirmPopup(mContext, getResources().getString(R.string.ok), getResources().getString(R.string.are_you_sure_exit_account), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
		popup.showAtLocation(exitAccountView, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
		popup.setCallback(new ModalConfirmPopup.ModalCallback() {

			@Override
			public void doConfirm() {
				popup.dismiss();
				// The loading dialog stays up until logout's response or error listener dismisses
				// it.
				loadingDialog.showLoading(R.string.logouting, null);
				// The IM-token request is sent without waiting for it; logout runs right after,
				// and its result alone decides whether the user is signed out.
				deleteImToken();
				
				logout();
			}

			@Override
			public void doCancel() {
				popup.dismiss();
			}
		});
	}
	
	private void deleteImToken() {
		
		// The listener is a raw Listener, so the response arrives as Object and is cast to String
		// in onResponse, outside handleResponse's try block.
		Response.Listener responseListener = new Response.Listener() {

			@Override
			public void onResponse(Object obj) {
				String response = (String) obj;
				handleResponse(response);
			}

			protected void handleResponse(String response) {
				try {
					Logger.debug(TAG, "=>deletImToken onResponse:" + response);
					
					
					JSONObject js = new JSONObject(response);
		            String result = js.optString("result");
                    // Any result other than "0" is treated as failure, including a missing key,
                    // for which optString gives "". In that case errMsg is shown. getString throws
                    // if errMsg is absent; the catch below logs it.
                    if (!"0".equals(result)) {
                        String errMsg = js.getString("errMsg");
                        Logger.debug(TAG, "=>deletImToken onResponse error:" + errMsg);
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        
                        return;
                    }
				} catch (Exception e) {
					Logger.debug(TAG,"=>deletImToken response Exception:" + e);
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Logger.debug(TAG,"=>deletImToken VolleyError:" + arg0);

				if (arg0 instanceof TimeoutError) {
				}
			}
		};

		// Sent through AppServerApi.getImToken. Both listeners only log or toast, so this request
		// never changes local state.
		AppServerApi.getInstance(mContext).getImToken(responseListener,errorListener);
	}
	
	private void logout() {
		Logger.debug(TAG, "=>logout");
	    
		Response.Listener responseListener = new Response.Listener() {

			@Override
			public void onResponse(Object obj) {
			    String response = (String) obj;
                handleResponse(response);
			}

			protected void handleResponse(String response) {
			    try {
                    Logger.debug(TAG, "=>logout response:" + response);
                    // Dismissed before parsing, so the spinner also closes when the response is
                    // malformed JSON.
                    loadingDialog.dismissLoading();
                    Logger.debug(TAG, "=>logout response 01");
                    
                    JSONObject js = new JSONObject(response);
                    String result = js.optString("result");
                    // On failure the user stays logged in on this screen and sees errMsg.
                    if (!"0".equals(result)) {
                        if (loadingDialog != null)
                            loadingDialog.dismissLoading();

                        String errMsg = js.getString("errMsg");
                        Logger.debug(TAG, "=>userSendPhoneCode onResponse error:" + errMsg);
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        
                        return;
                    }
                    // Clears every piece of login state before moving on: the third-login flag,
                    // the AppConfig user fields, the session id, the saved login data and the
                    // stored and in-memory user. Then JPush stops and IM logs out.
                    SettingPreference.getInstance(mContext).setThirdLogin(false);
                    
                    clearBrowserValue();
                    
                    SettingPreference.getInstance(mContext).setJSessionId("");
                    
                    SettingPreference.getInstance(mContext).setLoginSuccessData("");
                    SettingPreference.getInstance(mContext).setLoginUser(null);
                    GlobalApplication.getInstance().loginUser = null;
                    
                    JPushInterface.stopPush(GlobalApplication.getAppContext());
                    
                    IMHelper.getInstance().logOut();
                    
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    
                    // Finishing takes this screen off the back stack, so Back from LoginActivity
                    // does not return here.
                    finish();
                } catch (Exception e) {
                    Logger.debug(TAG,"=>logout response Exception :" + e);
                    loadingDialog.dismissLoading();
                    e.printStackTrace();
                }
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadingDialog.dismissLoading();
				// Only errors that carry an HTTP response are logged with their body and shown as
				// a toast. Errors without networkResponse only close the loading dialog.
				if (arg0 != null && arg0.networkResponse != null)
				{
					// The error body is decoded with the platform default charset.
					String temp = new String(arg0.networkResponse.data);
					Logger.errorWithException(TAG,temp,arg0);
					
					Toast.makeText(mContext, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
				}
			}
		};
		
		// The logout request goes out as AppServerApi.fetchDefaultList, and the "result" field of
		// its JSON reply decides the outcome in handleResponse.
		AppServerApi.getInstance(mContext).fetchDefaultList(responseListener,errorListener);
	}
	
	/**
	 * Resets the static AppConfig user fields to empty strings so no data of the previous user
	 * stays in them after logout.
	 */
	private void clearBrowserValue()
	{
		Logger.debug(TAG,"=>clearBrowserValue");
		
		AppConfig.userToken = "";
		AppConfig.userAvatarUrl = "";
		AppConfig.userNickname="";
		AppConfig.userSignature = "";
	}

}
