/*
 * Lets the logged-in user change their password. There are three inputs, each with a pair of eye
 * icons that toggle it between masked and plain text, plus save and exit buttons. Save runs
 * validateInput, which fills oldPwd, newPwd and newAgainPwd; changePassword then sends those
 * fields to the server. On a reply with result "0", handleChangeResponse saves the encoded new
 * password to the global login user and to SettingPreference, then shows a dialog whose OK button
 * closes the screen. A loading dialog covers the request and is hidden on every reply or network
 * error.
 */
package com.welvalix.ggame.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.NetworkHandle;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.customview.ClearEditText;
import com.welvalix.ggame.customview.ConfirmDialog;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.PasswordEncoder;
import com.welvalix.ggame.util.PasswordUtil;

import org.json.JSONObject;

/**
 * 修改密码页面
 * 
 *
 */
public class ModifyPwdActivity extends BaseActivity implements
		View.OnClickListener {
	
	// Context
	private Context context;
	// 输入框
	private ClearEditText oldPwdInput, newPwdInput, newAgainPwdInput;
	// 对应的密码
	private String oldPwd, newPwd, newAgainPwd;
	// 明文显示图标
	private ImageView oldEyeOff, oldEyeOn, newEyeOff, newEyeOn, newAgainEyeOn,
			newAgainEyeOff;
	// 对话框
	private LoadingDialog2 loadingDialog;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		
		context = this;
		// Created before initViews so it exists before any click can reach changePassword.
		loadingDialog = new LoadingDialog2(this);

		initViews();
	}

	private void initViews() {

		View mExitBtn = this.findViewById(R.id.tv_modify_pwd_exit);
		mExitBtn.setOnClickListener(this);
		
		View mOKBtn = this.findViewById(R.id.tv_ok);
		mOKBtn.setOnClickListener(this);

		oldPwdInput = (ClearEditText) this.findViewById(R.id.et_old_pwd);
		newPwdInput = (ClearEditText) this.findViewById(R.id.et_new_pwd);
		newAgainPwdInput = (ClearEditText) this
				.findViewById(R.id.et_new_again_pwd);

		// 点击密码可显示/隐藏密码
		oldEyeOff = (ImageView) this.findViewById(R.id.iv_old_eye_off);
		oldEyeOn = (ImageView) this.findViewById(R.id.iv_old_eye_on);
		newEyeOn = (ImageView) this.findViewById(R.id.iv_new_eye_on);
		newEyeOff = (ImageView) this.findViewById(R.id.iv_new_eye_off);
		newAgainEyeOff = (ImageView) this.findViewById(R.id.iv_new_again_eye_off);
		newAgainEyeOn = (ImageView) this.findViewById(R.id.iv_new_again_eye_on);

		// Each field has an "off" and an "on" icon in the same spot, and only one is visible.
		// Clicking the visible one swaps the pair and the field's masking.
		oldEyeOff.setOnClickListener(this);
		oldEyeOn.setOnClickListener(this);
		newEyeOn.setOnClickListener(this);
		newEyeOff.setOnClickListener(this);
		newAgainEyeOff.setOnClickListener(this);
		newAgainEyeOn.setOnClickListener(this);
	}

	/**
	 * 设置明文显示旧密码
	 */
	private void showOldPwd() {
		oldEyeOff.setVisibility(View.INVISIBLE);
		oldEyeOn.setVisibility(View.VISIBLE);
		// HideReturnsTransformationMethod shows the text plainly. Changing the transformation
		// method can move the cursor, so setSelection puts it back at the end of the text.
		oldPwdInput.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		oldPwdInput.setSelection(oldPwdInput.getText().length());
	}

	/**
	 * 设置隐藏旧密码密文
	 */
	private void hideOldPwd() {
		oldEyeOff.setVisibility(View.VISIBLE);
		oldEyeOn.setVisibility(View.INVISIBLE);
		// PasswordTransformationMethod masks the text again. The cursor is moved back to the end
		// for the same reason as in showOldPwd.
		oldPwdInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		oldPwdInput.setSelection(oldPwdInput.getText().length());
	}

	/**
	 * 设置显示新密码明文
	 */
	private void showNewPwd() {
		newEyeOff.setVisibility(View.INVISIBLE);
		newEyeOn.setVisibility(View.VISIBLE);
		newPwdInput.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		newPwdInput.setSelection(newPwdInput.getText().length());
	}

	/**
	 * 设置隐藏新密码密文
	 */
	private void hideNewPwd() {
		newEyeOff.setVisibility(View.VISIBLE);
		newEyeOn.setVisibility(View.INVISIBLE);
		newPwdInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		newPwdInput.setSelection(newPwdInput.getText().length());
	}

	/**
	 * 设置隐藏再次输入新密码密文
	 */
	private void hideNewAgainPwd() {
		newAgainEyeOff.setVisibility(View.VISIBLE);
		newAgainEyeOn.setVisibility(View.INVISIBLE);
		newAgainPwdInput
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		newAgainPwdInput.setSelection(newAgainPwdInput.getText().length());
	}

	/**
	 * 设置显示再次输入新密码明文
	 */
	private void showNewAgainPwd() {
		newAgainEyeOn.setVisibility(View.VISIBLE);
		newAgainEyeOff.setVisibility(View.INVISIBLE);
		newAgainPwdInput
				.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
		newAgainPwdInput.setSelection(newAgainPwdInput.getText().length());
	}

	/**
	 * 输入框校验
	 */
	private boolean validateInput() {
		// Checks run in a fixed order and stop at the first failure, which shows exactly one toast
		// and returns false. Example: if both old and new are empty, only the old-password toast
		// appears. The old password gets no format check.
		boolean result = false;

		oldPwd = oldPwdInput.getText().toString();
		newPwd = newPwdInput.getText().toString();
		newAgainPwd = newAgainPwdInput.getText().toString();

		// 旧密码校验
		if (TextUtils.isEmpty(oldPwd)) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.hint_account_old_pwd), Toast.LENGTH_SHORT)
					.show();
		}
		// 新密码校验
		else if (TextUtils.isEmpty(newPwd)) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.hint_account_new_pwd), Toast.LENGTH_SHORT)
					.show();
		}
		// 密码格式校验
		else if (!PasswordUtil.isPasswordLengthValid(newPwd)) {
			Toast.makeText(context, R.string.password_format_error,
					Toast.LENGTH_SHORT).show();
		}
		// 密码一致校验
		else if (!newPwd.equals(newAgainPwd)) {
			Toast.makeText(context, R.string.account_register_pwd_again_empty,
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
			return result;
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_old_eye_off:
				showOldPwd();
				break;
				
			case R.id.iv_old_eye_on:
				hideOldPwd();
				break;
				
			case R.id.iv_new_eye_off:
				showNewPwd();
				break;
			case R.id.iv_new_eye_on:
				hideNewPwd();
				break;
			case R.id.iv_new_again_eye_off:
				showNewAgainPwd();
				break;
			case R.id.iv_new_again_eye_on:
				hideNewAgainPwd();
				break;
	
			// 保存按钮
			case R.id.tv_ok:
				// changePassword relies on validateInput having just refreshed the password fields
				// it sends.
				if (validateInput()) {
					changePassword();
				}
				break;
			//退出	
			case R.id.tv_modify_pwd_exit:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 修改密码
	 */
	private void changePassword() {
		
		Logger.debug("ModifyPwdActivity", "=>doChangePassword...newPwd1");
		
		// 检查网络
		if (!NetworkHandle.isConnected(context)) {
			// Returns before the loading dialog is shown, so being offline leaves no dialog open.
			return;
		}
		
		// 显示Loading框
		loadingDialog.showLoading(R.string.account_commit_password_prompt, null);

		// 获取密码
		Logger.debug("ModifyPwdActivity", "=>doChangePassword pwd1");
		GlobalApplication.getInstance().loginUser.getPassword();
		PasswordEncoder.encode(oldPwd);
		Logger.debug("ModifyPwdActivity", "=>doChangePassword pwd");
		
		// Sends the typed strings as they are, new password first and old password second. Both
		// callbacks hide the loading dialog.
		AppServerApi.getInstance(context).changePassword(
				newPwd,
				oldPwd,
		        new Response.Listener<String>() {
			
					@Override
                    public void onResponse(String response) {
						handleChangeResponse(response);
                    }	
		        },
		        new Response.ErrorListener() {
			
					@Override
                    public void onErrorResponse(VolleyError volleyError) {
						Logger.debug("ModifyPwdActivity", "=>doChangePassword response VolleyError:" + volleyError);
						loadingDialog.hideLoading();
                    }
		        });
	}

	/**
	 * 处理结果
	 */
	private void handleChangeResponse(String response) {
		// Hidden before parsing so the dialog also closes when the reply is not valid JSON.
		loadingDialog.hideLoading();
		
		try {
			Logger.debug("ModifyPwdActivity", "=>doChangePassword response:" + response);
			JSONObject result = new JSONObject(response);
			
			// 隐藏等待框
			loadingDialog.hideLoading();
			
			// 失败
			if (!"0".equals(result.optString("result"))) {
				String error = result.getString("errMsg");
				Logger.debug("ModifyPwdActivity", "=>doChangePassword onResponse error:" + error);
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();			
			} else {
				// 更改本地密码		
				UserBean user = GlobalApplication.getInstance().loginUser;
				// The local copy changes only after the server reports success. It stores
				// PasswordEncoder's encoding of the new password, not the typed text, and saves it
				// through SettingPreference.
				user.setPassword(PasswordEncoder.encode(newPwd));
				SettingPreference.getInstance(context).setLoginUser(user);
				
				showSuccessDialog();
			}
		} catch (Exception e) {
			Logger.debug("ModifyPwdActivity", "=>doChangePassword response Exception:" + e);
			e.printStackTrace();
		}
	}
	
	// 显示修改密码成功框
	private void showSuccessDialog() {
		
		final ConfirmDialog confirmDialog = new ConfirmDialog(this,"完成", "修改密码成功，请牢记新密码，下次使用新的密码登陆。",
		        getResources().getString(R.string.ok));
		confirmDialog.show();
		confirmDialog.setCallback(new ConfirmDialog.ConfirmCallback() {
			
			@Override
			public void doConfirm(String msg) {
				// 关闭当前页面
				ModifyPwdActivity.this.finish();
				confirmDialog.dismiss();
			}
			
			@Override
			public void doCancel() {
				confirmDialog.dismiss();
			}
		});
	}

}
