/*
 * Shows an authorization login form for a token passed in the launching intent, and reports the
 * outcome back to the caller. onCreate reads the token and a type flag. It prefills the saved
 * username and password when the stored login date is recent, and wires the login button only when
 * the token is non-empty. attemptLogin checks both fields and encodes the password unless it is
 * the untouched saved value, then picks one of two server calls by type. finishWithResult always
 * sets RESULT_OK and carries either the server response or a cancel message, plus a numeric code,
 * in the extras.
 */
package com.welvalix.ggame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.PasswordEncoder;

import org.json.JSONObject;

/*
 * 功能：Oauth 授权登录界面
 */
public class AuthLoginActivity extends Activity implements OnClickListener
{
	private static String TAG = "AuthLoginActivity";
	/**
	 * Authorization token from the intent extra "token"; when it is null or empty, login is never
	 * wired up.
	 */
	private String mToken = null;
	private LoadingDialog2 mLoadingDialog = null;
	private EditText mUsernameView;
	private EditText mPasswordView;
	/**
	 * Saved password, already encoded; it is loaded only when saved credentials are prefilled and
	 * stays null otherwise.
	 */
	private String mPassword;
	/**
	 * Login route: 1 selects requestPasswordLogin. Any other value, including the default 0 when
	 * the extra is absent, selects requestOauthLogin.
	 */
	private int mType;
	private Context mContext;


	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_auth_login);

		mContext = this;

		final View rootview = findViewById(R.id.include_title);
		TextView exitBtn = (TextView) rootview.findViewById(R.id.tv_title_exit);
		exitBtn.setVisibility(View.VISIBLE);
		exitBtn.setOnClickListener(this);

		final TextView titleText = (TextView) rootview.findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.accredit));

		final TextView saveBtn = (TextView) findViewById(R.id.tv_title_save);
		saveBtn.setText(getString(R.string.change_accounts));
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(this);


		final Button buttonLogin = (Button) findViewById(R.id.btn_auth_login_button);

		final Intent intent = getIntent();
		mToken = intent.getStringExtra("token");
		mType = intent.getIntExtra("type", 0);
		mLoadingDialog = new LoadingDialog2(AuthLoginActivity.this);
		Logger.debug(TAG, "=>onCreate token:" + mToken);


		mUsernameView = (EditText) findViewById(R.id.cet_auth_login_username);
		mPasswordView = (EditText) findViewById(R.id.cet_auth_login_password);
		// With no token the login button gets no listener, so tapping it does nothing and the user
		// can only leave via exit or back.
		if ((null == mToken) || mToken.equals(""))
		{
			Toast.makeText(mContext, "授权码为空!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			//显示保存的用户名密码
			if (hasSavedCredentials())
			{
				final String username = GlobalApplication.getInstance().loginUser.getUserName();
				mPassword = GlobalApplication.getInstance().loginUser.getPassword();
				mUsernameView.setText(username);
				mPasswordView.setText(mPassword);
			}
			//点击登录按钮发送token校验
			buttonLogin.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					attemptLogin();
				}
			});
		}
	}

	/**
	 * True when the stored last-successful-login date passes DateUtil.isWithinDays; this decides
	 * whether the saved user is prefilled in onCreate.
	 */
	private boolean hasSavedCredentials()
	{
		return DateUtil.isWithinDays(SettingPreference.getInstance(mContext).getLoginSuccessData());
	}


	/**
	 * Runs from the login button. Both fields are trimmed and must be non-empty; otherwise a toast
	 * is shown and nothing is sent.
	 */
	private void attemptLogin()
	{
		Logger.debug(TAG, "=>isCredentialslegal");

		final String username = mUsernameView.getText().toString().trim();
		Logger.debug(TAG, "=>isCredentialslegal mUsername=" + username);
		if (TextUtils.isEmpty(username))
		{
			Toast toast = Toast.makeText(this, getString(R.string.account_login_username_is_empty), Toast.LENGTH_LONG);
			toast.show();
			return;
		}

		String password = mPasswordView.getText().toString().trim();
		Logger.debug(TAG, "=>isCredentialslegal mPassword length=" + password.length());
		if (TextUtils.isEmpty(password))
		{
			Toast toast = Toast.makeText(this, getString(R.string.account_login_password_is_empty), Toast.LENGTH_LONG);
			toast.show();
			return;
		}

		Logger.debug(TAG, "<=isCredentialslegal");

		// An entry that still matches the saved password is already encoded
		if (mPassword != null && password.length() == 16 && password.equals(mPassword))
		{
			// Both the 16-character length and exact equality with the saved value are required; a
			// trimmed entry that differs in any way falls to the encoding branch.
			password = mPassword;
		}
		else
		{
			// Plain typed text is encoded here, so both request methods receive only encoded or
			// saved values.
			password = PasswordEncoder.encode(password);
		}

		// Only type 1 uses the alternate server call; both calls handle the response in the same
		// way.
		if (mType == 1)
		{
			requestPasswordLogin(mToken, username, password);
		}
		else
		{
			requestOauthLogin(mToken, username, password);
		}
	}


	@Override
	public void onBackPressed()
	{
		Logger.debug(TAG, "=>onBackPressed");
		finishWithResult("cancel login", -3);

	}

	/**
	 * Returns to the caller with RESULT_OK in every case. Success, server error and cancel are
	 * told apart only by the "code" extra, for example -3 for cancel or the parsed server result.
	 */
	private void finishWithResult(final String data, final int code)
	{
		final Intent intent = new Intent();
		intent.putExtra("data", data);
		intent.putExtra("code", code);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}



	/**
	 * Sends the token, username and encoded password through authLoginByToken; the callback treats
	 * the response as a JSON string.
	 */
	private void requestOauthLogin(final String token, final String name, final String password)
	{
		AppServerApi.getInstance(mContext).authLoginByToken(
				token,
				name,
				password,
				new Response.Listener()
				{
					@Override
					public void onResponse(final Object response)
					{
						String res = (String)response;
						handleResponse(res);
					}

					public void handleResponse(final String response)
					{
						try
						{
							Logger.debug(TAG, "=>checkOauthUser onResponse:" + response);
							JSONObject data = new JSONObject(response);

							String result = data.optString("result");
							// Any result other than "0" is treated as an error: the dialog is
							// closed and errMsg is toasted. Example:
							// {"result":"1001","errMsg":"x"} shows x and then still finishes with
							// code 1001.
							if (!"0".equals(result))
							{
								if (mLoadingDialog != null)
									mLoadingDialog.dismiss();

								String errorMsg = data.getString("errMsg");
								Logger.debug(TAG, "=>loginByUserName onResponse error:" + errorMsg);
								Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
							}

							// If result is missing, optString yields an empty string and parseInt
							// throws, so the catch runs and the activity stays open. The same
							// happens when an error response lacks errMsg, because getString
							// throws.
							final int code = Integer.parseInt(data.optString("result"));

							finishWithResult(response, code);

						} catch (Exception e)
						{
							Logger.debug(TAG, "=>checkOauthUser response Exception:" + e);
							if (mLoadingDialog != null)
								mLoadingDialog.dismiss();
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(final VolleyError error)
					{
						// Network errors only close the dialog, so the activity stays open for
						// another attempt.
						Logger.debug(TAG, "=>checkOauthUser VolleyError:" + error);
						if (mLoadingDialog != null)
							mLoadingDialog.dismiss();
					}
				}
		);
	}


	/**
	 * Same flow as requestOauthLogin but through authLoginByTokenAlt. The listener code is
	 * duplicated, so any change to response handling must be made in both places.
	 */
	private void requestPasswordLogin(final String token, final String name, final String password)
	{
		AppServerApi.getInstance(mContext).authLoginByTokenAlt(
				token,
				name,
				password,
				new Response.Listener()
				{
					@Override
					public void onResponse(final Object response)
					{
						String res = (String)response;
						handleResponse(res);
					}

					public void handleResponse(final String response)
					{
						try
						{
							Logger.debug(TAG, "=>checkOauthUser onResponse:" + response);
							JSONObject data = new JSONObject(response);

							String result = data.optString("result");
							if (!"0".equals(result))
							{
								if (mLoadingDialog != null)
									mLoadingDialog.dismiss();

								String errorMsg = data.getString("errMsg");
								Logger.debug(TAG, "=>loginByUserName onResponse error:" + errorMsg);
								Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
							}

							final int code = Integer.parseInt(data.optString("result"));

							finishWithResult(response, code);

						} catch (Exception e)
						{
							Logger.debug(TAG, "=>checkOauthUser response Exception:" + e);
							if (mLoadingDialog != null)
								mLoadingDialog.dismiss();
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(final VolleyError error)
					{
						Logger.debug(TAG, "=>checkOauthUser VolleyError:" + error);
						if (mLoadingDialog != null)
							mLoadingDialog.dismiss();
					}
				}
		);
	}


	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
		case R.id.tv_title_exit:
			finishWithResult("cancel login", -3);
			break;
		// The title-bar button labelled as change accounts clears both fields so another account
		// can be entered; mPassword keeps the saved value.
		case R.id.tv_title_save:
			mUsernameView.setText("");
			mPasswordView.setText("");
			break;
		default:
			break;
		}
	}
}
