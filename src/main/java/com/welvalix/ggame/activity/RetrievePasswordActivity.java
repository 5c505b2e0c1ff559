/*
 * Runs the password-reset screen: the user enters a phone number, asks the server for an SMS code,
 * types the code and a new password twice, and submits. The requesting path is onClick, then
 * resendCode, which starts a 60-second countdown and runs resendRunnable on a pooled thread. The
 * submitting path is onClick, then validateAndSubmit, then resetPassword. The form values are
 * copied into instance fields before each request, and the callbacks read them from there. A
 * result of "0" from the reset call opens LoginActivity and closes this screen.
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
import com.welvalix.ggame.util.ThreadPoolManager;

import org.json.JSONObject;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate; used by the network checks, the API singleton, toasts and
     * the Intent inside the anonymous callbacks.
     */
    private Context context;

    // 用户手机号
    private String phoneNumber;

    // 用户获取的验证码
    private String smsCode;

    // 用户的密码
    private String password;

    // 用户的密码（再次输入)
    private String confirmPassword;

    /**
     * The four fields are bound in initViews; their text is copied into the matching String fields
     * only when a button is tapped.
     */
    private ClearEditText phoneField;

    private ClearEditText codeField;

    private ClearEditText passwordField;

    private ClearEditText confirmPasswordField;

    private Button resendButton;

    // 提交按钮
    private Button submitButton;

    private LoadingDialog2 loadingDialog;

    /**
     * Created in onCreate after initViews, because its callbacks change resendButton, which must
     * already be bound.
     */
    private ResendCountDownTimer countDownTimer;


    // 60秒倒计时
    private final int countdownMillis = 60 * 1000;

    /**
     * One-second ticks let onTick refresh the remaining seconds on the resend button about once a
     * second.
     */
    private final int tickIntervalMillis = 1 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, or every findViewById would return null and
        // the casts and listener calls would fail.
        context = this;
        setContentView(R.layout.activity_forget_pwd);
        initViews();
        countDownTimer = new ResendCountDownTimer(countdownMillis, tickIntervalMillis);
    }

    private void initViews() {
        initTitleBar();
        resendButton = (Button) findViewById(R.id.resend_btn);
        resendButton.setOnClickListener(this);

        phoneField = (ClearEditText) findViewById(R.id.cet_forget_phone);
        phoneField.requestFocus();
        codeField = (ClearEditText) findViewById(R.id.cet_forget_verification_code);
        passwordField = (ClearEditText) findViewById(R.id.cet_forget_pwd);
        confirmPasswordField = (ClearEditText) findViewById(R.id.cet_forget_pwd_again);
        submitButton = (Button) findViewById(R.id.btn_forget_submit);
        submitButton.setOnClickListener(this);
        // The loading dialog is built once here and reused by every request callback, each of
        // which dismisses it.
        loadingDialog = new LoadingDialog2(this);
    }

    private void initTitleBar() {
        // titlebar
        View titleBar = findViewById(R.id.icd_forget_title);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title);
        title.setText(getString(R.string.account_modify_password));
        // The exit view shares this activity's click listener; onClick maps its id to finish().
        TextView exitButton = (TextView) titleBar.findViewById(R.id.tv_title_exit);
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        Logger.debug("RetrievePasswordActivity", "=>onDestroy");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Click targets are told apart by view id; any id not listed is ignored.
        switch (v.getId()) {
            case R.id.tv_title_exit: {
                finish();
                break;
            }
            case R.id.resend_btn: {
                resendCode();
                break;
            }
            case R.id.btn_forget_submit: {
                try {
                    // Any exception thrown while validating or submitting is only logged, so a
                    // failed submit gives the user no message.
                    validateAndSubmit();
                } catch (Exception e) {
                    Logger.debug("RetrievePasswordActivity", "=>onClick...doNextStep Exception:" + e.getMessage());
                }
                break;
            }
            default:
                break;
        }
    }

    // 校验参数信息，并提交重置密码
    private void validateAndSubmit() {
        // 检测网络是否连接
        if (NetworkHandle.isConnected(context)) {
            // This block runs only while NetworkHandle reports a connection; offline, the submit
            // tap does nothing and shows nothing.
            phoneNumber = phoneField.getText().toString();
            Logger.debug("RetrievePasswordActivity", "=>handleLogin...mRegisterPhoneNumber:" + phoneNumber);
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(this, R.string.account_register_phone_is_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            // Checks run in order and stop at the first failure with a toast: phone, code,
            // password, confirmation, match. So a blank code is reported even when the passwords
            // also differ.
            smsCode = codeField.getText().toString();
            Logger.debug("RetrievePasswordActivity", "=>handleLogin...mSmsCode");
            if (TextUtils.isEmpty(smsCode)) {
                Toast.makeText(this, R.string.account_register_smscode_is_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            password = passwordField.getText().toString();
            Logger.debug("RetrievePasswordActivity", "=>handleLogin...mPwd");
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.account_register_pwd_is_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            confirmPassword = confirmPasswordField.getText().toString();
            Logger.debug("RetrievePasswordActivity", "=>handleLogin...mPwdAgain");
            if (TextUtils.isEmpty(confirmPassword)) {
                Toast.makeText(this, R.string.account_register_pwd_is_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            // The comparison is exact and case-sensitive, so "abc1" and "Abc1" count as different
            // and the request is not sent.
            if (!password.equals(confirmPassword)) {
                Toast.makeText(this, R.string.account_register_pwd_again_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // 网络请求，重置密码
            resetPassword();
        }
    }

    private void resetPassword() {
        // The dialog stays up until one of the callbacks below dismisses it.
        loadingDialog.show(R.string.account_send_pin_prompt, null);
        AppServerApi.getInstance(context).resetPassword(phoneNumber, password, smsCode, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Logger.debug("RetrievePasswordActivity", "=>userSendPhoneCode onResponse:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws if "errMsg" is absent; the catch block then dismisses the
                    // dialog and the server reply is only logged.
                    String date = jsonObject.getString("errMsg");
                    Logger.debug("RetrievePasswordActivity", "=>userSendPhoneCode onResponse error:" + date);
                    loadingDialog.dismiss();
                    // The server's message is shown whether or not the reset succeeded.
                    Toast.makeText(context, date, Toast.LENGTH_SHORT).show();

                    // optString turns a numeric result into text, so both {"result":0} and
                    // {"result":"0"} count as success. Any other value leaves the user on this
                    // screen to try again.
                    if ("0".equals(jsonObject.optString("result"))) {
                        // 进入登录界面
                        loadingDialog.dismiss();
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Logger.debug("RetrievePasswordActivity", "=>userSendPhoneCode onResponse Exception:" + e);
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport or HTTP error only closes the dialog; the user sees no message.
                Logger.debug("RetrievePasswordActivity", "=>userSendPhoneCode VolleyError:" + error);
                loadingDialog.dismiss();
            }

        });
    }

    // 重新发送手机验证码
    private void resendCode() {
        Logger.debug("RetrievePasswordActivity", "=>doResend");
        // 手机号码
        phoneNumber = phoneField.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, R.string.account_register_phone_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // 是否已连接网络
        if (NetworkHandle.isConnected(context)) {
            // 开始倒计时：60秒
            countDownTimer.start();

            // The runnable reads the phoneNumber field that was set just above, so that field must
            // be written before execute is called.
            ThreadPoolManager.getInstance().execute(resendRunnable);
        }
    }

    // 发送手机验证码
    private final Runnable resendRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on a ThreadPoolManager thread; the API singleton is fetched with the activity
            // context.
            AppServerApi api = AppServerApi.getInstance(context);
            api.requestSmsCode(phoneNumber, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Logger.debug("RetrievePasswordActivity", "=>userSendPhoneCode onResponse:" + response);
                        loadingDialog.dismiss();
                        // A reply that is not valid JSON, or has no "errMsg", goes to the catch
                        // block and is only logged.
                        JSONObject jsonObject = new JSONObject(response);
                        String date = jsonObject.getString("errMsg");
                        Logger.debug("RetrievePasswordActivity", "=>userSendPhoneCode date:" + date);
                        // 不成功
                        if (!"0".equals(jsonObject.optString("result"))) {
                            Logger.debug("RetrievePasswordActivity", "=>userSendPhoneCode onResponse error:" + date);
                            loadingDialog.dismiss();
                            // Only a failed request shows the server's message; a successful send
                            // shows nothing, and the countdown is the only feedback.
                            Toast.makeText(context, date, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Logger.debug("RetrievePasswordActivity", "=>userSendPhoneCode onResponse Exception:" + e);
                        loadingDialog.dismiss();
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug("RetrievePasswordActivity", "=>userSendPhoneCode VolleyError:" + error);
                    loadingDialog.dismiss();
                }

            });
        }

    };

    /**
     * Inner class so its callbacks can reach resendButton and getString on the activity.
     */
    private class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable on each tick, which blocks another code request while
            // the countdown is running.
            resendButton.setClickable(false);
            resendButton.setBackgroundResource(R.drawable.round_rect_not_enable);
            // Whole seconds come from integer division. For example, 59500 ms left shows 59, and
            // the label is the resend text followed by "(59" plus the second unit and ")".
            resendButton.setText(getString(R.string.resend) + "(" + millisUntilFinished / 1000 + getString(R.string.second) + ")");
            // Padding is set again after the background change, because setting a background
            // resource can replace the view's padding with the drawable's own.
            resendButton.setPadding(12, 12, 24, 12);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes clickable again and gets back its normal
            // background, plain label and padding.
            resendButton.setClickable(true);
            resendButton.setBackgroundResource(R.drawable.btn_selector_round_corner_gradient);
            resendButton.setText(R.string.resend);
            resendButton.setPadding(12, 12, 24, 12);
        }
    }
}
