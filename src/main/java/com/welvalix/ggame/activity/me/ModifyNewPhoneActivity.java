/*
 * Screen for binding a new phone number: the user types the number, requests an SMS code, types
 * that code and submits. oldSmsCode comes from the launching intent under "old_sms_code" and is
 * sent with the new number and new code through AppServerApi.changePhone; on a "0" result the
 * screen returns RESULT_OK and closes. A resend tap starts ResendCountDownTimer, which keeps the
 * resend button disabled for 60 seconds, and hands sendCodeTask to ThreadPoolManager to call
 * requestSmsCode. phoneNumber is a field shared by resendCode, handleSubmit and that task, and the
 * task reads it when it runs.
 */
package com.welvalix.ggame.activity.me;

import android.content.Context;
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
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.NetworkHandle;
import com.welvalix.ggame.customview.ClearEditText;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.ThreadPoolManager;

import org.json.JSONObject;

public class ModifyNewPhoneActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText phoneEdit;
	private ClearEditText smsCodeEdit;
	private Button submitButton;
	/**
	 * Code from the previous step, read from the intent in onCreate and passed unchanged to
	 * changePhone; it is null if the extra is absent.
	 */
	private String oldSmsCode;
	private String phoneNumber;// 手机
	private String smsCode;// 用户输入验证码
	private TextView resendButton;
	private ClearEditText smsCodeEditAlt;

	private LoadingDialog2 progressDialog;
	private Context context;
	
	// 定时重发验证码
	private final int totalMillis = 1000 * 60;
	private final int intervalMillis = 1000;
	private ResendCountDownTimer countDownTimer;
	/**
	 * Set by the send-code response: true on result "0", false on an error result.
	 */
	private boolean codeSent = false;// 是否已发送验证码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_wrap_new_phone_number);
		initViews();		
		oldSmsCode = getIntent().getStringExtra("old_sms_code");
		// Created once; resendCode starts it on each accepted tap, and onTick keeps the button
		// unclickable while it runs.
		countDownTimer = new ResendCountDownTimer(totalMillis, intervalMillis);
	}

	private void initViews() {
		initTitleBar();		
		// 重发验证码
		resendButton = (TextView) this.findViewById(R.id.resend_btn);
		resendButton.setOnClickListener(this);

		phoneEdit = (ClearEditText) this.findViewById(R.id.cet_wrap_phone);
		phoneEdit.requestFocus();
		smsCodeEdit = (ClearEditText) this.findViewById(R.id.cet_wrap_verification_code);
		submitButton = (Button) this.findViewById(R.id.btn_warp_submit);
		//验证码
		smsCodeEditAlt = (ClearEditText) this.findViewById(R.id.cet_wrap_verification_code);
		submitButton.setOnClickListener(this);
		// 加载框
		progressDialog = new LoadingDialog2(this);
	}

	private void initTitleBar() {
		View view = this.findViewById(R.id.icd_warp_phone_title);
		((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.warp_new_phone_number));
		TextView tv_back=(TextView)view.findViewById(R.id.tv_title_exit);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		Logger.debug("ModifyNewPhoneActivity", "=>onDestroy");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_exit:
			finish();
			break;
		// 获取验证码
		case R.id.resend_btn:
			resendCode();
			break;
		// 提交
		case R.id.btn_warp_submit:
			// Exceptions from validation or the request are logged here instead of reaching the
			// click dispatcher.
			try {
				handleSubmit();
			} catch (Exception e) {
				Logger.debug("ModifyNewPhoneActivity", "=>onClick...doNextStep Exception:" + e.getMessage());
			}
			break;
		}
	}

	/**
	 * 提交新手机号
	 */
	private void handleSubmit() {
		// Without a connection the submit returns with no toast.
		if (!NetworkHandle.isConnected(context)) {
			return ;
		}		
		// 1-检查手机号码
		phoneNumber = phoneEdit.getText().toString();
		Logger.debug("ModifyNewPhoneActivity", "=>handleLogin...mRegisterPhoneNumber:" + phoneNumber);
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, R.string.account_register_phone_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// 2-检查手机验证码
		smsCode = smsCodeEdit.getText().toString();
		Logger.debug("ModifyNewPhoneActivity", "=>handleLogin...mSmsCode length:" + smsCode.length());
		if (TextUtils.isEmpty(smsCode)) {
			Toast.makeText(this, R.string.account_register_smscode_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Both fields only have to be non-empty; no format or length check is done before the
		// request.
		bindNewPhone(phoneNumber, smsCode, oldSmsCode);
	}
	
	/**
	 * 绑定新手机
	 */
	private void bindNewPhone(String phoneNumber, String newSmsCode, String oldSmsCode) {
		AppServerApi.getInstance(context).changePhone(phoneNumber, newSmsCode, oldSmsCode, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseBindResponse(response);
			}
			public void parseBindResponse(String response) {
				try {
					Logger.debug("ModifyNewPhoneActivity", "=>userSendPhoneCode onResponse:" + response);
					progressDialog.dismiss();					
					JSONObject object = new JSONObject(response);
					// errMsg is read from every reply and toasted on success as well as failure;
					// if it is absent, getString throws and the catch runs.
					String data = object.getString("errMsg");
					Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
					Logger.debug("ModifyNewPhoneActivity", "=>userSendPhoneCode date:" + data);
					if (!"0".equals(object.optString("result"))) {
						Logger.debug("ModifyNewPhoneActivity", "=>userSendPhoneCode onResponse error:" + data);
						progressDialog.dismiss();						
					} else {
						// 成功后关闭修改手机页面
						setResult(RESULT_OK);
						finish();
					} 
				} catch (Exception e) {
					Logger.debug("ModifyNewPhoneActivity", "=>userSendPhoneCode onResponse Exception:" + e);
					progressDialog.dismiss();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug("ModifyNewPhoneActivity", "=>userSendPhoneCode VolleyError:" + error);
				progressDialog.dismiss();
			}
		});
	}
	
	/**
	 * 重发验证码
	 */
	private void resendCode() {
		Logger.debug("ModifyNewPhoneActivity", "=>doResend");
		// 启动Timer
		phoneNumber = phoneEdit.getText().toString();		
		// The countdown starts only when a number is entered and the network is connected, and it
		// starts before the server answers the send request.
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, R.string.account_register_phone_is_empty, Toast.LENGTH_SHORT).show();
		} else if (NetworkHandle.isConnected(context)) {
			countDownTimer.start();
			// sendCodeTask runs on the pool and reads phoneNumber at that moment, not at the time
			// of the tap.
			ThreadPoolManager.getInstance().execute(sendCodeTask);
		}
	}
	
	//发送验证码
	private Runnable sendCodeTask = new Runnable() {
		@Override
		public void run() {
			AppServerApi.getInstance(context).requestSmsCode(phoneNumber, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					parseSendCodeResponse(response);
				}
				public void parseSendCodeResponse(String response) {
					try {
						Logger.debug("ModifyNewPhoneActivity", "=>userSendPhoneCode onResponse:" + response);
						progressDialog.dismiss();
						JSONObject object = new JSONObject(response);
						String data = object.getString("errMsg");
						Logger.debug("ModifyNewPhoneActivity", "=>userSendPhoneCode date:" + data);
						// On an error result the server's errMsg is toasted and codeSent is
						// cleared; success only sets codeSent and shows nothing.
						if (!"0".equals(object.optString("result"))) {
							Logger.debug("ModifyNewPhoneActivity", "=>userSendPhoneCode onResponse error:" + data);
							progressDialog.dismiss();
							Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
							codeSent=false;
						} else {
							codeSent=true;
						}
					} catch (Exception e) {
						Logger.debug("ModifyNewPhoneActivity", "=>userSendPhoneCode onResponse Exception:" + e);
						progressDialog.dismiss();
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug("ModifyNewPhoneActivity", "=>userSendPhoneCode VolleyError:" + error);
					progressDialog.dismiss();
				}
			});
		}
	};
 
	/***
	 * 重发验证码数字计时器
	 */
	private class ResendCountDownTimer extends CountDownTimer {
		public ResendCountDownTimer(long totalTime, long intervalTime) {
			super(totalTime, intervalTime);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick reapplies the disabled look; with 42 300 ms left the label reads the
			// resend text, then "(42" and the seconds text, then ")".
			resendButton.setClickable(false);
			resendButton.setBackgroundResource(R.drawable.round_rect_not_enable);
			resendButton.setText(getString(R.string.resend)+"("+(millisUntilFinished / 1000)+getString(R.string.second)+")");
			// Padding is set again after the background change, because setBackgroundResource can
			// replace padding with the drawable's own.
			resendButton.setPadding(12, 6, 12, 6);
		}

		@Override
		public void onFinish() {
			// After the full 60 seconds the button becomes clickable again with its plain resend
			// label.
			resendButton.setClickable(true);
			resendButton.setBackgroundResource(R.drawable.btn_selector_round_corner_gradient);
			resendButton.setText(R.string.resend);
			resendButton.setPadding(12, 6, 12, 6);
		}
	}
}
