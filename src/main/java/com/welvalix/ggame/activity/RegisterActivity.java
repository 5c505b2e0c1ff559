/*
 * Runs the phone sign-up screen. It reads nickname, phone, SMS code and a repeated password,
 * checks them locally, then sends them to the server. On success it opens RegisterSuccessActivity
 * with the phone number and the encoded password and closes itself. A separate resend button asks
 * the server for an SMS code on a pool thread and is locked by a 60-second countdown. The
 * phoneNumber field is shared: the submit path and the resend path both overwrite it from the
 * phone box before use, and the pooled request reads it only when it runs.
 */
package com.welvalix.ggame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.NetworkHandle;
import com.welvalix.ggame.customview.ClearEditText;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.PasswordEncoder;
import com.welvalix.ggame.util.ThreadPoolManager;

import org.json.JSONObject;

/**
 * Acts as the click listener for the exit, resend, agreement and submit views that initViews and
 * initTitleBar register.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private Context context;

	private ClearEditText phoneEdit;
	private ClearEditText smsCodeEdit;
	private ClearEditText pwdEdit;
	private ClearEditText pwdAgainEdit;
	private ClearEditText nicknameEdit;
	private TextView resendButton;
	private Button submitButton;

	/**
	 * Snapshots of the input boxes taken at the last submit or resend; registerUser and its
	 * callback read these fields rather than the views.
	 */
	private String phoneNumber;
	private String smsCode;
	private String password;
	private String passwordAgain;
	private String nickName;

	private LoadingDialog2 loadingDialog;

	/**
	 * Created once in onCreate and reused for every resend.
	 */
	private ResendTimer resendTimer;
	/**
	 * Locks the resend button for 60000 ms and refreshes its label every 1000 ms, so the label
	 * counts down from about 60 seconds.
	 */
	private final int countDownMillis = 60000;
	private final int tickIntervalMillis = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.activity_register);
		initViews();

		// The timer needs resendButton, which initViews has just looked up, so this must stay
		// after initViews.
		resendTimer = new ResendTimer(countDownMillis, tickIntervalMillis);
	}

	@Override
	protected void onDestroy() {
		Logger.debug("RegisterActivity", "=>onDestroy");
		super.onDestroy();
	}

	private void initViews() {
		initTitleBar();

		nicknameEdit = (ClearEditText) findViewById(R.id.et_register_nickname);
		nicknameEdit.requestFocus();

		resendButton = (TextView) findViewById(R.id.resend_btn);
		resendButton.setOnClickListener(this);

		phoneEdit = (ClearEditText) findViewById(R.id.cet_register_phone);
		smsCodeEdit = (ClearEditText) findViewById(R.id.cet_register_verification_code);
		pwdEdit = (ClearEditText) findViewById(R.id.cet_register_pwd);
		pwdAgainEdit = (ClearEditText) findViewById(R.id.cet_register_pwd_again);

		submitButton = (Button) findViewById(R.id.btn_register_submit);
		submitButton.setOnClickListener(this);

		TextView accord = (TextView) findViewById(R.id.tv_accord);
		accord.setOnClickListener(this);

		// One dialog instance is shared by the register request and the resend callbacks.
		loadingDialog = new LoadingDialog2(RegisterActivity.this);
	}
	
	private void initTitleBar() {
        View titleView = findViewById(R.id.icd_register_title);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title);
        titleTextView.setText(getString(R.string.register_up));

        TextView searchView = (TextView) titleView.findViewById(R.id.tv_title_exit);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_title_exit:
			finish();
			break;
		case R.id.resend_btn:
			doResend();
			break;
		case R.id.tv_accord:
			Logger.debug("RegisterActivity", "=>initViews Treaty=" + ServerUrls.treatyPageUrl);
			JumpUtil.startExercise(context, ServerUrls.treatyPageUrl, getString(R.string.account_register_agreement_right));
			break;
		case R.id.btn_register_submit:
			// Any exception thrown while validating or starting the request is only logged; the
			// user sees only the toasts shown before the throw.
			try {
				checkInputAndSubmit();
			} catch (Exception e) {
				Logger.debug("RegisterActivity", "=>onClick...doNextStep Exception:" + e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Validates in a fixed order and stops at the first failure with a toast: phone, nickname, SMS
	 * code, password, repeated password, then whether the two passwords match. Offline, it returns
	 * silently with no message. Example: an empty phone box with a filled nickname shows only the
	 * phone-empty toast.
	 */
	private void checkInputAndSubmit() {
		if (!NetworkHandle.isConnected(context)) {
			return;
		}

		phoneNumber = phoneEdit.getText().toString();
		Logger.debug("RegisterActivity", "=>handleLogin...mRegisterPhoneNumber:" + phoneNumber);
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, R.string.account_register_phone_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		nickName = nicknameEdit.getText().toString();
		Logger.debug("RegisterActivity", "=>handleLogin...mNickName:" + nickName);
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(this, R.string.account_register_nickname_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		smsCode = smsCodeEdit.getText().toString();
		Logger.debug("RegisterActivity", "=>handleLogin...mSmsCode:" + smsCode);
		if (TextUtils.isEmpty(smsCode)) {
			Toast.makeText(this, R.string.account_register_smscode_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		password = pwdEdit.getText().toString();
		Logger.debug("RegisterActivity", "=>handleLogin...mPwd");
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.account_register_pwd_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		passwordAgain = pwdAgainEdit.getText().toString();
		Logger.debug("RegisterActivity", "=>handleLogin...mPwdAgain");
		if (TextUtils.isEmpty(passwordAgain)) {
			Toast.makeText(this, R.string.account_register_pwd_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		// Exact, case-sensitive comparison, so "abc" and "abc " count as different.
		if (!password.equals(passwordAgain)) {
			Toast.makeText(this, R.string.account_register_pwd_again_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		registerUser();
	}
	
	/**
	 * Shows the loading dialog first. Each outcome of the request dismisses it: server error,
	 * success, parse exception or network error.
	 */
	private void registerUser()
	{
		loadingDialog.show(R.string.account_commit_pin_prompt, null);
		AppServerApi.getInstance(context).registerByPhone(phoneNumber, password, nickName, smsCode,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug("RegisterActivity", "=>userSendPhoneCode onResponse:" + response);
							JSONObject obj = new JSONObject(response);
							
							String result = obj.optString("result");
							// The server signals success with result "0". Any other value,
							// including a missing field that optString turns into "", is a
							// failure, and its errMsg is shown.
							if (!"0".equals(result)) {
								String errMsg = obj.getString("errMsg");
								Logger.debug("RegisterActivity", "=>userSendPhoneCode onResponse error:" + errMsg);
								loadingDialog.dismiss();
								Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
								loadingDialog.dismiss();
				        		Intent intent = new Intent(context,RegisterSuccessActivity.class);
				        		// The next screen reads these two keys back. The password travels
				        		// only in encoded form, and the phone number serves as the user
				        		// name.
				        		intent.putExtra("pwd", PasswordEncoder.encode(password));
				        		intent.putExtra("userName", phoneNumber);
				        		startActivity(intent);
				        		// Closing here removes the sign-up screen from the back stack, so
				        		// Back from the next screen does not return to it.
				        		finish();
							}
						} catch (Exception e) {
							Logger.debug("RegisterActivity", "=>userSendPhoneCode onResponse Exception:" + e);
							loadingDialog.dismiss();
							e.printStackTrace();
						}
					}
				},  new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug("RegisterActivity", "=>userSendPhoneCode VolleyError:" + error);
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * The phone check comes before the network check, so an empty box warns even when offline.
	 * When offline it returns without starting the timer.
	 */
	private void doResend() {
		Logger.debug("RegisterActivity", "=>doResend");
		phoneNumber = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, R.string.account_register_phone_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!NetworkHandle.isConnected(context)){
			return;
		}
	
		// The countdown starts before the request is sent, so the button stays locked whether or
		// not the code request succeeds.
		resendTimer.start();
		ThreadPoolManager.getInstance().execute(resendRunnable);
	}


	/**
	 * Reads the phoneNumber field when it runs, not the value at the moment doResend was called.
	 */
	private Runnable resendRunnable = new Runnable() {
		@Override
		public void run() {
			AppServerApi.getInstance(context).requestSmsCode(phoneNumber,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						Logger.debug("RegisterActivity", "=>userSendPhoneCode onResponse:" + response);
						loadingDialog.dismiss();
						JSONObject obj = new JSONObject(response);
						
						String flag = obj.optString("result");
                        // getString needs errMsg to be present even when result is "0". If it is
                        // absent, the JSONException goes to the catch below, which only logs and
                        // dismisses.
                        String date = obj.getString("errMsg");
                        Logger.debug("RegisterActivity", "=>userSendPhoneCode date:" + date);
                        
                        // On result "0" nothing is shown; the running countdown is the only
                        // feedback.
                        if (!"0".equals(flag)) {
                            Logger.debug("RegisterActivity", "=>userSendPhoneCode onResponse error:" + date);
                            loadingDialog.dismiss();
                            Toast.makeText(context, date, Toast.LENGTH_SHORT).show();
                        } 
					} catch (Exception e) {
						Logger.debug("RegisterActivity", "=>userSendPhoneCode onResponse Exception:" + e);
						loadingDialog.dismiss();
						e.printStackTrace();
					}
				}
			},  new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug("RegisterActivity", "=>userSendPhoneCode VolleyError:" + error);
					loadingDialog.dismiss();
				}
			});
		}
	};

	/**
	 * Switches the resend button between a locked, greyed countdown state and a clickable state.
	 * Padding is set again after each background change, since setBackgroundResource can replace
	 * the padding with the drawable's own.
	 */
	private class ResendTimer extends CountDownTimer {

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			resendButton.setClickable(false);
			resendButton.setBackgroundResource(R.drawable.round_rect_not_enable);
			// Whole seconds left, rounded down: with 45300 ms left the label shows the resend text
			// followed by "(45" and the seconds unit.
			resendButton.setText(getString(R.string.resend) + "(" + millisUntilFinished / 1000
					+ getString(R.string.second) + ")");
			resendButton.setPadding(6, 3, 6, 3);
		}

		@Override
		public void onFinish() {
			resendButton.setClickable(true);
			resendButton.setBackgroundResource(R.drawable.btn_selector_round_corner_gradient);
			resendButton.setText(R.string.resend);
			resendButton.setPadding(6, 3, 6, 3);
		}
	}
}
