/*
 * Shows the screen that follows sign-up. When the login image is tapped, it logs in with the phone
 * number and encoded password passed from the sign-up screen. A successful login is parsed into a
 * UserBean, stored globally and in preferences, and then the new-user score request runs. If that
 * request returns a score, a modal popup shows its message, and confirming it records today's date
 * and opens MainActivity; every failure of that request takes that route straight away. A login
 * reply that cannot be parsed sends the user to LoginActivity instead.
 */
package com.welvalix.ggame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener{
	
	private static String TAG="RegisterSuccessActivity";
	private Context context;
	private LoadingDialog2 loadingDialog;
	private String password;
	private String userName;
	private ImageView loginImageView;
	
	/**
	 * Starts at 0 and is replaced by the number parsed from the score reply.
	 */
	private int score = 0;
	/**
	 * Default popup text, used unless the score reply replaces it.
	 */
	private String scoreMessage = "恭喜您已获得20元，现已充入平台账户200积分，敬请期待积分兑换系统";
	
	/**
	 * Message 0 polls every 100 ms until loginImageView has a non-zero width after layout, then
	 * shows the score popup, which is anchored to that view. removeMessages drops any duplicate
	 * pending polls.
	 */
	public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                	if(loginImageView.getWidth() > 0){
                        removeMessages(0);
                        showScoreDialog();
                    }else{
                        sendEmptyMessageDelayed(0,100);
                    }
                    break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_register_success);
		// Both extras come from RegisterActivity. The password was already encoded there and is
		// passed to loginByPhone as received.
		password = getIntent().getStringExtra("pwd");
		userName = getIntent().getStringExtra("userName");
		loadingDialog = new LoadingDialog2((Activity) context);
		loginImageView = (ImageView)findViewById(R.id.iv_login);
		loginImageView.setOnClickListener(this);
	}
	
	/**
	 * On a non-zero result only a toast is shown, and the user stays here and can tap again. A
	 * timeout error shows a timeout toast; other network errors are only logged.
	 */
	private void login(){
		AppServerApi.getInstance(context).loginByPhone(userName, password,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							loadingDialog.dismiss();
							Logger.debug(TAG,
									"=>loginByUserName onResponse:"
											+ response);
							JSONObject obj = new JSONObject(response);
							String result = obj.optString("result");
							if (!"0".equals(result)) {
								String errMsg = obj.getString("errMsg");
								Logger.debug(TAG,
										"=>loginByUserName onResponse error:"
												+ errMsg);
								Toast.makeText(context, errMsg,
										Toast.LENGTH_SHORT).show();
							} else {
								// data holds the user record as JSON, which Gson maps onto
								// UserBean.
								String data = obj.optString("data");
								UserBean user = new Gson().fromJson(
										data,
										new TypeToken<UserBean>() {
										}.getType());
								Logger.debug(
										TAG,
										"=>loginByUserName onResponse user:"
												+ user.getSummary());
								// 手机登录
								SettingPreference.getInstance(context)
										.setPhone(userName);
								// 非第三方登录
								SettingPreference.getInstance(context)
										.setThirdLogin(false);
								if (user != null) {
									// The stored user keeps the encoded password that was just
									// used to log in.
									user.setPassword(password);
									GlobalApplication.getInstance().loginUser = user;
									// score is still 0 at this point; the real value is set on
									// loginUser later in giveNewUserScore.
									user.setScore(score);
									SettingPreference.getInstance(context)
											.setLoginUser(user);
								}
								// Must run after loginUser is set above, since giveNewUserScore
								// reads its uid.
								giveNewUserScore();
							}
						} catch (Exception e) {
							Logger.debug(TAG,
									"=>loginByUserName response Exception:"
											+ e);
							// A reply that cannot be parsed abandons the automatic login and falls
							// back to the normal login screen.
							startActivity(new Intent(context,
									LoginActivity.class));
							finish();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG,
								"=>loginByUserName VolleyError:" + error);
						if (error instanceof TimeoutError) {
							Toast.makeText(context, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
		);
	}
	
	/**
     *新用户注册完成的送积分
     */
    private void giveNewUserScore() {
        // Calls getUserFeed with the logged-in user's uid. The success branch expects data in the
        // form text#number.
        AppServerApi.getInstance(context).getUserFeed(GlobalApplication.getInstance().getCurrentUser().getUid(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "=>giveNewUserScore :response true");
                try {
                    JSONObject obj = new JSONObject(response);
                    String result = obj.optString("result");
                    if (!"0".equals(result)) {
                        String errMsg = obj.getString("errMsg");
                        Logger.debug(TAG,
                                "=>loginByUserName onResponse error:"
                                        + errMsg);
                        SettingPreference.getInstance(context).setLoginSuccessData(DateUtil.getTodayDate());
                        startActivity(new Intent(context,
                                MainActivity.class));
                        finish();
                    } else {
                        String data = obj.getString("data");
                        // Splits data on '#': "hello#200" gives score 200 and message "hello".
                        // Without a '#', index 1 does not exist, and the catch below sends the
                        // user to MainActivity; a non-numeric number part does the same through
                        // NumberFormatException.
                        score = Integer.parseInt(data.split("#")[1]);
                        scoreMessage = data.split("#")[0];
                        // Sets the score on the global user object that login stored.
                        GlobalApplication.getInstance().loginUser.setScore(score);
                        showScoreDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                	SettingPreference.getInstance(context).setLoginSuccessData(DateUtil.getTodayDate());
                    startActivity(new Intent(context,
                            MainActivity.class));
                    finish();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG,
                        "=>loginByUserName VolleyError:" + error);
            	// A failed score request does not block the user: today's date is recorded and
            	// MainActivity opens before any timeout toast.
            	SettingPreference.getInstance(context).setLoginSuccessData(DateUtil.getTodayDate());
                startActivity(new Intent(context,
                        MainActivity.class));
                finish();
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_login:
			login();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Anchored at the bottom centre of loginImageView's window. Confirming ends the same way as
	 * the failure paths. Cancel only closes the popup and leaves the user on this screen, where
	 * tapping the image logs in again.
	 */
	public void showScoreDialog(){
    	final ModalConfirmPopup popup = new ModalConfirmPopup(
                context,
                getString(R.string.score_give),
                scoreMessage,
                context.getResources().getString(R.string.ok));
        popup.showAtLocation(loginImageView,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        popup.setCallback(new ModalConfirmPopup.ModalCallback() {
            @Override
            public void doConfirm() {
        		popup.dismiss();
				SettingPreference.getInstance(context).setLoginSuccessData(DateUtil.getTodayDate());
				startActivity(new Intent(context,MainActivity.class));
				finish();
            }

            @Override
            public void doCancel() {
        		popup.dismiss();
            }
        });
    }

}
