/*
 * Shows the logged-in user's current phone number, lets the user request an SMS code for it, and
 * passes the typed code on to ModifyNewPhoneActivity. resendCode starts a 60-second countdown on
 * the resend button and queues sendCodeTask on a thread pool. The server's reply goes to
 * parseSendCodeResponse, which sets the codeVerified flag. nextStep reads that flag, so the submit
 * button opens the next screen only after a send-code reply with result "0" has arrived. When the
 * next screen returns RESULT_OK for request code 1, this screen finishes too.
 */
package com.welvalix.ggame.activity.me;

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
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.NetworkHandle;
import com.welvalix.ggame.customview.ClearEditText;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.ThreadPoolManager;

import org.json.JSONObject;

/**
 * 更换手机第一步
 *
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate and used for toasts, network checks and the AppServerApi
	 * instance.
	 */
	private Context context;
	private TextView phoneText;
	private ClearEditText codeInput;
	private Button submitButton;
	private TextView resendButton;
	
	/**
	 * Read back from phoneText in both resendCode and nextStep. sendCodeTask reads this field on a
	 * pool thread when it runs.
	 */
	private String phoneNumber;
	private String smsCode;		// 验证码
	
	private LoadingDialog2 loadingDialog;
	
	// 发短信
	private final int countdownMillis = 60000;
	private final int countdownIntervalMs = 1000;
	/**
	 * Created once in onCreate. Each resend click calls start() on this same instance.
	 */
	private ResendCountdown resendTimer;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_unwrap_phone_number);

		initViews();
		// Created after initViews because its onTick and onFinish write to resendButton, which
		// initViews assigns.
		resendTimer = new ResendCountdown(countdownMillis, countdownIntervalMs);
	}

	private void initViews() {
		initTitleBar();
		
		resendButton = (TextView) findViewById(R.id.resend_btn);
		resendButton.setOnClickListener(this);
		phoneText = (TextView) findViewById(R.id.cet_modify_phone);
		// Both nextStep and resendCode read the number back from this view rather than from
		// loginUser.
		phoneText.setText(GlobalApplication.getInstance().loginUser.getPhoneNumber());
		
		codeInput = (ClearEditText) findViewById(R.id.cet_modify_verification_code);
		
		submitButton = (Button) findViewById(R.id.btn_modify_submit);
		submitButton.setOnClickListener(this);
		
		loadingDialog = new LoadingDialog2(this);
	}

	private void initTitleBar() {
		View titleBar = findViewById(R.id.icd_modify_phone_title);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(this.getString(R.string.modify_phone_number));

		TextView tvExit = (TextView) titleBar.findViewById(R.id.tv_title_exit);
		tvExit.setVisibility(View.VISIBLE);
		tvExit.setOnClickListener(this);
	}

	protected void onDestroy() {
		
		Logger.debug("ModifyPhoneActivity", "=>onDestroy");

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.tv_title_exit:
				this.finish();
				break;
			case R.id.resend_btn:
				resendCode();
				break;
			case R.id.btn_modify_submit:
				// Any exception from nextStep is logged and dropped, so a bad submit only leaves
				// the screen as it was.
				try {
					nextStep();
				} catch (Exception e) {
					Logger.debug("ModifyPhoneActivity", "=>onClick...doNextStep Exception:" + e.getMessage());
				}
				break;
			default:
				break;
		}
	}
	
	private void nextStep() {
		// 检查网络
		if (!NetworkHandle.isConnected(context)) {
			// When offline, returns without a toast here.
			return;
		}
		
		// 获取手机号码
		phoneNumber = phoneText.getText().toString();
		Logger.debug("ModifyPhoneActivity", "=>handleLogin...mRegisterPhoneNumber:" + phoneNumber);
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, R.string.account_register_phone_is_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 获取短信验证码
		smsCode = codeInput.getText().toString();
		Logger.debug("ModifyPhoneActivity", "=>handleLogin...mSmsCode");
		if (TextUtils.isEmpty(smsCode)) {
			Toast.makeText(this, R.string.account_register_smscode_is_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Both inputs are non-empty at this point. The outcome depends only on the flag set by the
		// last send-code reply, not on the typed code.
		if(codeVerified){
			Intent intent = new Intent(context, ModifyNewPhoneActivity.class);
			// 通过短信
			intent.putExtra("old_sms_code", smsCode);
			startActivityForResult(intent, 1);
		}else{
			Toast.makeText(context, this.getString(R.string.sms_code_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Starts false. parseSendCodeResponse sets it to true on result "0" and to false on any other
	 * result. Network errors and parse exceptions leave it unchanged.
	 */
	private boolean codeVerified = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new phone was bound, so this first step closes too.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}

	// 请求验证码
	private void resendCode() {
		
		Logger.debug("ModifyPhoneActivity", "=>doResend");
		
		phoneNumber = phoneText.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, R.string.account_register_phone_is_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The countdown starts before the request is queued, so the button stays locked for 60 s
		// whatever the reply is. When offline, nothing happens.
		if (NetworkHandle.isConnected(context)) {
			resendTimer.start();

			// 发送验证码请求
			sendCode();
		}
	}
	
	// 发验证码线程
	private void sendCode() {
		
		ThreadPoolManager.getInstance().execute(sendCodeTask);
	}

	/**
	 * Reads phoneNumber when the task runs, not when it was queued.
	 */
	private Runnable sendCodeTask = new Runnable() {
		
		@Override
		public void run() {

			// 发短信验证码
			AppServerApi.getInstance(context).requestSmsCode(phoneNumber,
			        new Response.Listener<String>() {

						@Override
                        public void onResponse(String response) {
							parseSendCodeResponse(response);
                        }
			        }, 
			        new Response.ErrorListener() {

						@Override
                        public void onErrorResponse(VolleyError volleyError) {
							Logger.debug("ModifyPhoneActivity", "=>userSendPhoneCode VolleyError:" + volleyError);
							// The failure is only logged. No toast is shown and codeVerified keeps
							// its previous value.
							loadingDialog.hideLoading();
                        }
			        });
		}
	};
	
	private void parseSendCodeResponse(String response) {
		try {
			Logger.debug("ModifyPhoneActivity",
					"=>userSendPhoneCode onResponse:" + response);
			
			loadingDialog.hideLoading();

			// getString("errMsg") throws if the key is missing. The catch then runs and
			// codeVerified stays unchanged, even if result is "0".
			JSONObject result = new JSONObject(response);
			String date = result.getString("errMsg");
			Logger.debug("ModifyPhoneActivity", "=>userSendPhoneCode date:" + date);
			// optString returns "" for a missing key, so a missing result counts as failure. A
			// numeric 0 is read as "0". Example: {"result":1,"errMsg":"x"} toasts "x" and clears
			// the flag, while {"result":"0","errMsg":""} sets it.
			if (!"0".equals(result.optString("result"))) {
				Logger.debug("ModifyPhoneActivity", "=>userSendPhoneCode onResponse error:" + date);
				
				loadingDialog.hideLoading();
				Toast.makeText(context, date, Toast.LENGTH_SHORT).show();	
				
				codeVerified = false;
			} else {
				codeVerified = true;
			}
		} catch (Exception e) {
			Logger.debug("ModifyPhoneActivity", "=>userSendPhoneCode onResponse Exception:" + e);
			loadingDialog.hideLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 重发短信
	 * 
	 */
	private class ResendCountdown extends CountDownTimer {
		public ResendCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Locks the button and shows the whole seconds left. Integer division turns 45500 ms
			// into 45.
			resendButton.setClickable(false);
			resendButton.setBackgroundResource(R.drawable.round_rect_not_enable);
			resendButton.setText(ModifyPhoneActivity.this
					.getString(R.string.resend)
					+ "("
					+ (millisUntilFinished / 1000)
					+ ModifyPhoneActivity.this.getString(R.string.second)
					+ ")");
			// setBackgroundResource can replace the view's padding with the drawable's own, so the
			// padding is set again after each background change.
			resendButton.setPadding(12, 3, 12, 3);
		}

		@Override
		public void onFinish() {
			// Unlocks the button and restores its normal background and label once the 60 s have
			// run out.
			resendButton.setClickable(true);
			resendButton
					.setBackgroundResource(R.drawable.btn_selector_round_corner_gradient);
			resendButton.setText(R.string.resend);
			resendButton.setPadding(12, 3, 12, 3);
		}
	}
}
