/*
 * Decides where the app goes at launch. A QR-code payload in the launching intent is dispatched at
 * once. Without one, the app runs a network check, an update check and a short delay, then opens
 * the intro, login or main screen. Async results from the connectivity probe and the update
 * listener become what codes sent to mHandler, which chains finish-update to finish-auth, creates
 * the app directory off the main thread and schedules enterApp. enterApp and loginByUserName share
 * login state through GlobalApplication and SettingPreference, and the date saved after a
 * successful login is what hasCachedLogin checks on the next launch.
 */
package com.welvalix.ggame.activity.me;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.activity.LoginActivity;
import com.welvalix.ggame.activity.MainActivity;
import com.welvalix.ggame.activity.WhatsBaoyouActivity;
import com.welvalix.ggame.bean.QRCodeBean;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.NetworkHandle;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.gesture.BooleanValueCallback;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.DensityUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.NetworkUtils;
import com.welvalix.ggame.util.StorageUtil;
import com.welvalix.ggame.util.ThreadPoolManager;
import com.welvalix.ggame.util.UpdateChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.io.File;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private ImageView mLogoView;
    private Context mContext;
    private ImageLoader mImageLoader;
    private SettingPreference mPrefs;
    /**
     * Milliseconds between the finish-auth step and enterApp; the handler raises it to 5000 only
     * when mLongSplash is true, otherwise it stays 100.
     */
    private int mSplashDelay = 100;
    private Handler mHandler;

    /**
     * What codes understood by mHandler: 98 shows the offline toast and enters the app, 99
     * advances to 100, and 100 prepares the directory and schedules enterApp; 101 has no case in
     * the handler and would fall into default.
     */
    private final int mMsgNetworkError = 98;
    private final int mMsgFinishUpdate = 99;
    private final int mMsgFinishAuth = 100;
    private final int mMsgDelayedStart = 101;

    private Boolean mLongSplash = false;

    /**
     * initState must run before checkNetworkAndUpdate, because the network and update callbacks
     * post to mHandler, which initState creates.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("SplashActivity","=>onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        initState();
        findViews();
        initSdks(false);
        initData();
        initExtra();

        checkNetworkAndUpdate();
    }

    private void checkNetworkAndUpdate() {

        // A true result means the launch intent carried a QR payload that was already dispatched,
        // so the splash closes without any network or update work.
        if (!queryBrowserData()) {
            // With no connection at all, the update check is skipped and the app is entered
            // straight away; with a connection, the probe below decides whether the network is
            // actually reachable.
            if(NetworkHandle.isConnected(mContext)){
                NetworkUtils.checkNetworkAvailable(mContext, new BooleanValueCallback() {
                    @Override
                    public void onResult(Boolean networkOnline) {
                        Logger.debug("SplashActivity","=>onCreate...isOnline networkOnline="+networkOnline);
                        // When online, the update check starts and reports back through
                        // mUpdateCallback, which drives the rest of the chain; when connected but
                        // not reachable, code 98 shows a toast and enters the app.
                        if (networkOnline) {
                            Logger.debug("SplashActivity","=>onCreate...if checkUpdate");
                            // check update
                            GlobalApplication.getInstance().showMediaView(mLogoView, mContext, mUpdateCallback);
                        }else{
                            Logger.debug("SplashActivity","=>onCreate...else network not online");
                            sendSplashMsg(mMsgNetworkError);
                        }
                    }
                });
            }else{
                Logger.debug("SplashActivity","=>onCreate...else start LoginActivity");
                enterApp();
            }

        }else {
            finish();
        }
    }

    /**
     * Any status other than 5 sends code 99, so the flow runs 99, then 100, then the delayed
     * enterApp; status 5 sends nothing, so the chain stops here.
     */
    private UpdateChecker.UpdateStatusListener mUpdateCallback = new UpdateChecker.UpdateStatusListener() {
        @Override
        public void onUpdateStatus(int updateStatus) {
            switch (updateStatus) {
                case 5: // must-update type: stay on the splash screen
                    Logger.debug("SplashActivity","=>onCreate...CheckUpdateUtil.UPDATE_MUST_UPDATE_TYPE");
                    break;
                default:
                    sendSplashMsg(mMsgFinishUpdate);
                    Logger.debug("SplashActivity","=>onCreate");
                    break;
            }
        }
    };

    /**
     * Sets the shared context and singletons and creates mHandler on the calling thread's looper,
     * so when this is called from onCreate its messages are handled on the main thread.
     */
    public void initState() {
        mContext = this;
        mImageLoader = ImageLoader.getInstance();
        mPrefs = SettingPreference.getInstance(mContext);
        // Copies the saved phone and the screen width and height into static AppConfig fields on
        // each splash launch.
        AppConfig.cacheRootPath = SettingPreference.getInstance(mContext).getPhone() ;
        AppConfig.maxRetryCount = DensityUtil.getScreenWidth(mContext);
        AppConfig.pageLoadLimit = DensityUtil.getScreenHeight(mContext);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case mMsgFinishUpdate:
                        Logger.debug("SplashActivity","=>handleMessage FINISH_CHECK_UPDATE:");
                        // Code 99 is not handled directly; it forwards to 100, so both steps pass
                        // through the same queue in order.
                        sendSplashMsg(mMsgFinishAuth);
                        break;
                    
                    case mMsgNetworkError:
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.network_not_connect),
                                Toast.LENGTH_LONG).show();
                        // The toast is long, but enterApp runs at once instead of waiting for it
                        // to disappear.
                        enterApp();
                        break;
                        
                    case mMsgFinishAuth:
                        Logger.debug("SplashActivity","=>handleMessage...FINISH_CHECK_AUTH_TOKEN");
                        createAppDir();
                        // mLongSplash is initialised false and this class never sets it, so the
                        // delay stays at 100 ms here.
                        if (mLongSplash) {
                            mSplashDelay = 5000;
                        }
                        doPostDelayed();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public void findViews() {
        mLogoView = (ImageView) findViewById(R.id.iv_logo);
    }

    public void initExtra() {
    }

    public void initData() {
    }

    /**
     * isDebug arrives as false from onCreate; the two com.b.a.b calls take this activity and that
     * flag.
     */
    private void initSdks(boolean isDebug) {
        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "internalTest");
        com.b.a.b.c(this);
        com.b.a.b.a(isDebug);
    }

    @Override
    protected void onDestroy() {
        Logger.debug("SplashActivity","=>onDestroy");

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPushInterface.onPause here pairs with JPushInterface.onResume in onResume, following
        // the activity lifecycle.
        JPushInterface.onPause(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    /**
     * Open the app from browser.
     */
    private boolean queryBrowserData() {
        Intent intent = getIntent();
        // The intent scheme is written to AppConfig.userToken before any check, so it is replaced
        // on every launch and is null when the intent has no data URI.
        AppConfig.userToken = intent.getScheme();
        Logger.debug("SplashActivity","=>queryBrowserData...scheme:" + AppConfig.userToken);

        Uri data = intent.getData();
        // The type and vid query parameters are copied to AppConfig even when the URI turns out
        // not to be a QR payload; getQueryParameter gives null for an absent one.
        if (data != null) {
            // 解析二维码uri
            AppConfig.userAvatarUrl = data.getQueryParameter("type");
            AppConfig.userNickname = data.getQueryParameter("vid");
            String scheme = intent.getDataString();

            // Only data strings containing qrSchemePrefix are parsed: the first prefix-length
            // characters are dropped and the rest must be a JSON object, for example the prefix
            // followed by {"result":"0","data":{...}}.
            if(scheme!=null&&scheme.indexOf(AppConfig.qrSchemePrefix)!=-1){

                try {

                    scheme = scheme.substring(AppConfig.qrSchemePrefix.length(), scheme.length());
                    Logger.debug("SplashActivity","=>queryBrowserData... reponse:" + scheme);
                    JSONObject jsonObject = new JSONObject(scheme);
                    String result = jsonObject.optString("result");

                    // A missing result reads as an empty string and counts as failure, as does any
                    // value other than "0"; a missing errMsg makes getString throw, which the
                    // catch below also turns into false.
                    if (!"0".equals(result)) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug("SplashActivity","=>loginByUserName onResponse error:" + error);
                        return false;
                    } else {
                        Gson gson = new Gson();
                        QRCodeBean qrCodeBean = gson.fromJson(jsonObject.optString("data"), new TypeToken<QRCodeBean>() {}.getType());
                        if( qrCodeBean == null){
                            return false;
                        }
                        JumpUtil.handleQRCode(mContext, qrCodeBean);
                        // Returning true makes checkNetworkAndUpdate finish the splash, leaving
                        // navigation to JumpUtil.handleQRCode.
                        return true;
                    }
                } catch (Exception e) {
                    // Bad JSON or a Gson mismatch falls back to the normal launch path by
                    // returning false.
                    Logger.errorWithException("SplashActivity","=>queryBrowserData e",e);
                    e.printStackTrace();
                    return false;
                }

            }
        }
        return false;
    }

    /**
     * Send process switch message.
     */
    private void sendSplashMsg(int msgWhat) {
        Logger.debug("SplashActivity","=>sendSplashMsg...what:" + msgWhat);
        // Message.obtain takes a pooled message, and sendMessage queues it on mHandler's looper,
        // so calls made from network callbacks are handled on that thread in send order.
        Message msg = Message.obtain();
        msg.what = msgWhat;
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the ThreadPoolManager pool and does not block the handler; the delayed enterApp is
     * scheduled right after this without waiting for it.
     */
    private void createAppDir() {
        Logger.debug("SplashActivity","=>createAppDir");

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // When external storage is not mounted, the shared AppConfig.appRootPath is
                // switched to the internal cache directory before the existence check, so later
                // readers of that path see the fallback.
                if (!StorageUtil.isExternalStorageMounted()) {
                    Logger.debug("SplashActivity","=>createAppDir...if external memory not available");
                    AppConfig.appRootPath = mContext.getCacheDir().getPath();
                }

                File appDir = new File(AppConfig.appRootPath);
                if (!appDir.exists()) {
                    Logger.debug("SplashActivity","=>createAppDir...if mkdirs");
                    // mkdirs also creates any missing parent directories.
                    appDir.mkdirs();
                }
            }
        });
    }

    private void doPostDelayed() {
        Logger.debug("SplashActivity","=>doPostDealyed");

        // A new Handler on the main thread runs enterApp after mSplashDelay milliseconds, which is
        // 100 by default.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enterApp();
            }
        }, mSplashDelay);
    }

    /**
     * This method is reached from several paths: offline start, the network error toast, and the
     * end of the delay. On the first launch it always shows the intro screen.
     * After that, a recent login is re-validated, and otherwise the main screen opens.
     */
    private void enterApp() {
        Logger.debug("SplashActivity","=>postDelayed time:" + System.currentTimeMillis());
        if (!mPrefs.isFirstEnterSplash()) {// 不是第一次启动
            if(hasCachedLogin()){
                Logger.debug("SplashActivity","=>postDelayed if if start MainActivity");
                loginByUserName();// start MainActivity

            }else{
                Logger.debug("SplashActivity","=>postDelayed if else start LoginActivity");
                Intent intent = new Intent(mContext, MainActivity.class);
                mContext.startActivity(intent);
            }

        } else {// 是第一次启动
            Logger.debug("SplashActivity","=>postDelayed else else start WhatsQiaqia");
            // The flag is cleared before the intro starts, so every later launch takes the other
            // branch even if the intro is left early.
            mPrefs.setFirstEnterSplash(false);
            Intent intent = new Intent(mContext, WhatsBaoyouActivity.class);
            mContext.startActivity(intent);
        }
    }

    // 请求登录接口查询是否已经登录
    private void loginByUserName(){
        // 没有网络时直接进入主界面
        if (!NetworkHandle.isConnected(mContext)) {

            Intent intent = new Intent(mContext,MainActivity.class);
            startActivity(intent);
            return;
        }
        // The checks run in order: no connection opens MainActivity; a missing in-memory user, or
        // an empty name or password, opens LoginActivity and closes the splash; only a full set of
        // credentials reaches the server call.
        if(GlobalApplication.getInstance().loginUser == null){
            Intent intent = new Intent(mContext,LoginActivity.class);
            intent.putExtra("comefrom","SplashActivity");
            startActivity(intent);
            finish();
            return;
        }
        String loginName = GlobalApplication.getInstance().loginUser.getUserName();
        String loginPwd = GlobalApplication.getInstance().loginUser.getPassword();
        Logger.debug("SplashActivity","=>loginByUserName username="+loginName);
        Logger.debug("SplashActivity","=>loginByUserName pwd=***");

        if (loginName == null || loginName.equals("") || loginPwd == null || loginPwd.equals("")) {  // 去登陆界面

            Intent intent = new Intent(mContext,LoginActivity.class);
            intent.putExtra("comefrom","SplashActivity");
            startActivity(intent);
            finish();
            return;
        }

        // The server login re-checks the stored name and password; its listeners run later, after
        // this method has returned.
        AppServerApi.getInstance(mContext).loginByPhone(
                loginName,
                loginPwd,new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                handleLoginResponse((String) response);
            }

            public void handleLoginResponse(String response) {
                try {
                    Logger.debug("SplashActivity","=>loginByUserName onResponse:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.optString("result");
                    // On failure the server message is shown, LoginActivity opens, and the stored
                    // user is cleared in memory and in SettingPreference so later launches do not
                    // retry the same credentials.
                    if (!"0".equals(result)) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug("SplashActivity","=>loginByUserName onResponse error:" + error);
                        Toast.makeText(mContext,error,Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext,LoginActivity.class);
                        intent.putExtra("comefrom","SplashActivity");
                        startActivity(intent);
                        //清除用户数据
                        GlobalApplication.getInstance().loginUser = null;
                        SettingPreference.getInstance(mContext).setLoginUser(null);

                        finish();
                    } else {
                        Gson gson = new Gson();
                        UserBean user = gson.fromJson(jsonObject.optString("data"), new TypeToken<UserBean>() {}.getType());
                        Logger.debug("SplashActivity","=>loginByUserName onResponse user:" + user.getUserName());
                        // On success the phone is saved, the third-party login flag is cleared,
                        // and the stored password is copied onto the returned user before it is
                        // kept, so the next automatic login has both name and password.
                        SettingPreference.getInstance(mContext).setPhone(loginName);
                        SettingPreference.getInstance(mContext).setThirdLogin(false);

                        if(user!=null){
                            user.setPassword(loginPwd);
                            GlobalApplication.getInstance().loginUser = user;

                            SettingPreference.getInstance(mContext).setLoginUser(user);
                        }
                        // Saving today's date here is what lets hasCachedLogin choose the re-login
                        // branch on later launches.
                        SettingPreference.getInstance(mContext).setLoginSuccessData(DateUtil.getTodayDate());
                        startActivity(new Intent(mContext,MainActivity.class));
                        finish();
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed still opens MainActivity and shows a short
                    // toast; stored login data is left unchanged.
                    startActivity(new Intent(mContext,MainActivity.class));
                    Logger.debug("SplashActivity","=>loginByUserName response Exception:" + e);
                    Toast.makeText(mContext,"获取用户信息异常",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network error opens MainActivity; only a TimeoutError adds the timeout
                // prompt.
                Logger.debug("SplashActivity","=>loginByUserName VolleyError:"+error);
                startActivity(new Intent(mContext,MainActivity.class));
                if(error instanceof TimeoutError){
                    Toast.makeText(mContext,R.string.timeout_prompt,Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    // 上次登录时间是否仍在有效期内
    private boolean hasCachedLogin() {
        // True when DateUtil.isWithinDays accepts the date string saved by loginByUserName after
        // the last successful login.
        return DateUtil.isWithinDays(SettingPreference.getInstance(mContext).getLoginSuccessData());
    }

}
