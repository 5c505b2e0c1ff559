/*
 * Application subclass that sets up app-wide services when the process starts and keeps the
 * signed-in user and their guild as static state. onCreate stores the context, restores the user
 * and guild from SettingPreference, binds the chat service, and initializes push, sharing,
 * database, location, map, image loading and downloads. The channel lookup and its server call run
 * on a thread pool. After a login, onUserLogin sets up the push alias and the server token,
 * refreshes the guild and logs in to IM. exitApp undoes the bindings and ends the process.
 */
package com.welvalix.ggame.common;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.aspsine.multithreaddownload.DownloadConfiguration;
import com.aspsine.multithreaddownload.DownloadManager;
import com.baidu.mapapi.SDKInitializer;
import com.welvalix.ggame.R;
import com.welvalix.ggame.baidu.position.LocationService;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.NetworkStateHolder;
import com.welvalix.ggame.util.ActivityRegistry;
import com.welvalix.ggame.util.ThreadPoolManager;
import com.welvalix.ggame.util.UpdateChecker;
import com.welvalix.ggame.util.UuidUtil;
import com.welvalix.ggame.helper.CommentHelper;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.helper.IMHelper;
import com.welvalix.ggame.helper.LocationHelper;
import com.welvalix.ggame.service.ChatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.Set;

import org.json.JSONObject;

public class GlobalApplication extends Application {
    /**
     * Assigned from the system vibrator service in onCreate, so it is null before then.
     */
    public Vibrator vibrator;
    /**
     * Created in onCreate on the application context.
     */
    public com.welvalix.ggame.baidu.position.LocationService locationClient;

    /**
     * Set when chatConnection receives the bound service and cleared on disconnect. It is null
     * until the asynchronous bind completes.
     */
    private ChatService.VoiceRecorder chatBinder;
    private static Context appContext;
    private boolean chatBound = false;

    /**
     * Assigned in onCreate. getInstance only builds its own object if it is called before that.
     */
    private static GlobalApplication instance;

    /**
     * Restored from SettingPreference at start and replaced by requestMyGuild when the server
     * returns a guild. Because it is static, code without a context can read it.
     */
    public static GuildBean guild;

    /**
     * Restored from SettingPreference in onCreate and may be null when no user was saved.
     */
    public static UserBean loginUser;

    public boolean ready = false;

    /**
     * A user counts as signed in only when loginUser exists and its uid is nonzero. For example, a
     * stored user with uid 0 reads as signed out.
     */
    public boolean isLoggedIn() {
        if (loginUser == null || loginUser.equals("")
                || loginUser.getUid() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hands out the user only when isLoggedIn agrees, and returns null otherwise.
     */
    public UserBean getCurrentUser() {
        if (!isLoggedIn()) {
            return null;
        }

        return loginUser;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug("GlobalApplication", "=>onCreate");

        // Set first, because IMHelper receives instance just below, and the image loader and later
        // callbacks use appContext.
        appContext = getApplicationContext();
        instance = this;

        Logger.debug("GlobalApplication", "=>onCreate mInstance=" + instance);

        IMHelper.getInstance().init(instance);


        // Runs on the thread pool, so the channel code and the game-show setting may be stored
        // after onCreate has returned.
        loadChannelCode();

        // Either value may be null if nothing was saved before.
        loginUser = SettingPreference.getInstance(this).getLoginUser();
        guild = SettingPreference.getInstance(this)
                .getMyGuild();

        if (loginUser != null) {
            Logger.debug("GlobalApplication",
                    "sLoginUserBean.getUid()==>..." + loginUser.getUid());
        } else {
            Logger.debug("GlobalApplication", "sLoginUserBean.getUid()==NULL");
        }
        // Image loading must be configured before any ImageLoader display call; the library
        // rejects calls made before init.
        initImageLoader(appContext);

        // 绑定聊天服务
        startChatService();
        // 关闭推送调试日志
        JPushInterface.setDebugMode(false);
        // Push starts here, but the alias is only set after login, in registerPushToken.
        JPushInterface.init(this);
        // 通知栏最多保留一条通知
        JPushInterface.setLatestNotificationNumber(this, 1);
        /**
         * 初始化shareSDK
         */
        ShareSDK.initSDK(appContext, "YOUR_SHARESDK_APP_KEY");

        //设置网络未连接的提示语
        NetworkStateHolder.getInstance().setNoNetworkTip(getResources().getString(R.string.network_not_connect));

        // 数据库初始化API创建数据库或者打开数据库
        DataBaseHelper.getInstance().init(appContext);

        // ****************自定义一个LocationClient位置定位client******************
        locationClient = new LocationService(getApplicationContext());

        // 获取手机震动对象
        vibrator = (Vibrator) getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE);
        //百度地图
        SDKInitializer.initialize(getApplicationContext());
        // exitApp later unregisters this helper's location updates.
        LocationHelper.getInstance().init(this);
        // 数据库初始化API创建数据库或者打开数据库
        DataBaseHelper.getInstance().init(this);

        initDownloader();
    }

    /**
     * Fetches the user's guild off the main thread. On result "0" it replaces the static guild and
     * saves it to SettingPreference. It does nothing when there is no user or guildId is 0.
     * Network and parse failures are only logged, so the previous guild stays in place.
     */
    public void requestMyGuild() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //获取我的工会
                if (loginUser != null && loginUser.getGuildId() != 0) {
                    int guildId = loginUser.getGuildId();
                    Logger.debug("GlobalApplication", "=>getMyGuild guildId:" + guildId);
                    Logger.debug("GlobalApplication", "=>getMyGuild mContext:" + appContext);
                    AppServerApi.getInstance(appContext).getGuildInfo(guildId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        Logger.debug("GlobalApplication", "=>getMyGuild onResponse:" + response);
                                        JSONObject result = new JSONObject(response);

                                        String resultCode = result.optString("result");
                                        // Only "0" counts as success. Any other code logs errMsg,
                                        // and a missing errMsg throws into the catch below.
                                        if ("0".equals(resultCode)) {

                                            Gson gson = new Gson();
                                            GuildBean gameBean = gson.fromJson(result.optString("data"),
                                                    new TypeToken<GuildBean>() {
                                                    }.getType());
                                            Logger.debug("GlobalApplication", "=>getMyGuild gameBean=" + gameBean);
                                            // An empty or missing data field parses to null, which
                                            // keeps the old guild instead of clearing it.
                                            if (gameBean != null) {
                                                guild = gameBean;
                                                SettingPreference.getInstance(appContext).setMyGuild(guild);
                                            }
                                        } else {
                                            Logger.debug("GlobalApplication", "=>getMyGuild onResponse error:" + result.getString("errMsg"));
                                        }
                                    } catch (Exception e) {
                                        Logger.debug("GlobalApplication", "=>getMyGuild response Exception:" + e);
                                        e.printStackTrace();
                                    }

                                }

                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Logger.debug("GlobalApplication", "=>getMyGuild VolleyError:" + error);
                                    if (error instanceof TimeoutError) {

                                    } else {

                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * Runs the post-login steps in this order: alias and server token, guild refresh, IM login,
     * resuming push, then sending the channel value. requestMyGuild reads the static loginUser, so
     * loginUser must already be set when this is called.
     */
    public void onUserLogin(Context context) {
        registerPushToken();
        getInstance().requestMyGuild();
        IMHelper.getInstance().IMlogin();
        JPushInterface.resumePush(getAppContext());
        CommentHelper.getInstance().sendChanelValue(context);
    }

    /**
     * Normally returns the object stored in onCreate. The double-checked lock only matters before
     * then, and the object built there is created with new rather than by the system.
     */
    public static GlobalApplication getInstance() {
        if (instance == null) {
            synchronized (GlobalApplication.class) {
                if (instance == null) {
                    instance = new GlobalApplication();
                }
            }
        }
        return instance;
    }

    /**
     * Reuses the UUID token saved in SettingPreference and only generates and saves one when it is
     * null or empty. The same value therefore serves as both push alias and server IM token across
     * logins.
     */
    private void registerPushToken() {
        String token = SettingPreference.getInstance(appContext)
                .getUuidToken();
        if (token == null || token.equals("")) {
            token = UuidUtil.generateUuid();
            SettingPreference.getInstance(appContext).setUuidToken(token);
        }
        Logger.debug("GlobalApplication", "=>JPushInterface token=" + token);
        // The alias result code is only logged; this method makes no retry.
        JPushInterface.setAlias(appContext, token, new TagAliasCallback() {
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                Logger.debug("GlobalApplication", "=>JPushInterface i" + arg0);
            }
        });

        AppServerApi.getInstance(appContext).setImToken(token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug("GlobalApplication",
                                    "=>setImToken onResponse:" + response);
                            JSONObject result = new JSONObject(response);

                            String resultCode = result.optString("result");
                            // Success needs no action; only non-zero results are logged.
                            if ("0".equals(resultCode)) {
                            } else {
                                Logger.debug(
                                        "GlobalApplication",
                                        "=>setImToken onResponse error:"
                                                + result.getString("errMsg"));
                            }
                        } catch (Exception e) {
                            Logger.debug("GlobalApplication",
                                    "=>setImToken response Exception:" + e);
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug("GlobalApplication", "=>setImToken VolleyError:" + error);
                        if (error instanceof TimeoutError) {

                        } else {

                        }
                    }
                });
    }

    /**
     * 渠道号赋值
     */
    private void loadChannelCode() {
        // Reads UMENG_CHANNEL from the manifest meta-data off the main thread. If metaData is null
        // or the package lookup fails, the exception is printed and nothing is sent or stored.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // umeng渠道号
                    ApplicationInfo appInfo = GlobalApplication.this.getPackageManager()
                            .getApplicationInfo(
                                    GlobalApplication.this.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    // getString yields null when the key is absent, and that null is passed on and
                    // stored as is.
                    String channelCode = appInfo.metaData.getString("UMENG_CHANNEL");
                    loadConfig(channelCode);
                    Logger.debug("GlobalApplication", " =>channel code:" + channelCode);
                    SettingPreference.getInstance(appContext)
                            .setChannelCode(channelCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 渠道号对应的直播游戏
     */
    private void loadConfig(String channelCode){
        // Sends the channel code to the server. On result "0" it stores data.gameShow as an int in
        // SettingPreference. A missing data object or gameShow key throws JSONException, which is
        // caught and logged, leaving the stored setting unchanged.
        Logger.debug("GlobalApplication", "=>getConfig channalId=>" + channelCode);
        AppServerApi.getInstance(appContext).bindChannel(channelCode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug("GlobalApplication",
                                    "=>getConfig onResponse:" + response);
                            JSONObject result = new JSONObject(response);

                            String resultCode = result.optString("result");
                            if ("0".equals(resultCode)) {
                                Logger.debug("GlobalApplication",
                                        "=>getConfig  .getGameShow():" + result.optString("data"));
                                Logger.debug("GlobalApplication",
                                        "=>getConfig   response:" + response);
                                Gson gson = new Gson();
                                int config = result.getJSONObject("data").getInt("gameShow");
                                Logger.debug("GlobalApplication",
                                        "=>getConfig.getJSONObject():" + config);
                                SettingPreference.getInstance(appContext).setGameShow(config);
                            } else {
                                Logger.debug(
                                        "GlobalApplication",
                                        "=>getConfig onResponse error:"
                                                + result.getString("errMsg"));
                            }
                        } catch (Exception e) {
                            Logger.debug("GlobalApplication",
                                    "=>getConfig response Exception:" + e);
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug("GlobalApplication", "=>getConfig VolleyError:" + error);
                    }
                });
    }

    /**
     * Configures the shared image loader with three threads at priority 3, below the normal 5, and
     * a disk cache without a size limit in AppConfig.imageDirectory. It also sets a weak-reference
     * memory cache that keeps one size per image, loads the newest requests first, and uses 5000
     * ms connect and 30000 ms read timeouts.
     */
    public static void initImageLoader(Context context) {
        Logger.debug("GlobalApplication", "=>initUniversalImageLoader");
        File cacheDir = new File(AppConfig.imageDirectory);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                .memoryCacheSize(6 * 1024 * 1024)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .imageDownloader(new BaseImageDownloader(context, 5000,
                        30000)).build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onTerminate() {
        Logger.debug("GlobalApplication", "=>onTerminate");
        super.onTerminate();
        exitApp();
    }

    /**
     * 程序退出，清空资源
     */
    public void exitApp() {
        // Tears down in order: unbinds chat, closes registered activities, stops location updates,
        // shows the home screen, then ends the process. If any step throws, for example
        // unbindService when the chat service was never bound, the later steps are skipped and the
        // error is only logged.
        try {
            unbindService(chatConnection);
            ActivityRegistry.getInstance().closeAllActivities();
            com.b.a.b.d(appContext);

            LocationHelper.getInstance().unregisterLocation();

            // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
            // application context rather than from an activity.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            System.exit(0);
        } catch (Exception e) {
            Logger.errorWithException("GlobalApplication", "=>exit", e);
        }
    }

    public void showMediaView(View anchor, Context mContext, UpdateChecker.UpdateStatusListener listener) {
        // The checker is neither stored nor returned, so anything it does has to start from its
        // constructor.
        UpdateChecker checker = new UpdateChecker(anchor, mContext, listener);

    }


    /**
     * 启动语音服务
     */
    private void startChatService() {
        // Binds rather than starts ChatService. BIND_AUTO_CREATE creates the service if needed and
        // keeps it while the binding lasts, and the binder arrives later through chatConnection.
        Logger.debug("GlobalApplication", "=>initService");
        Intent chatIntent = new Intent(appContext,
                ChatService.class);

        bindService(chatIntent, chatConnection, Context.BIND_AUTO_CREATE);

    }

    private ServiceConnection chatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            // A binder of another type fails the cast, and the caught exception leaves chatBinder
            // unchanged.
            try {
                chatBinder = (ChatService.VoiceRecorder) binder;
            } catch (Exception e) {
                Logger.errorWithException("GlobalApplication",
                        "=>mChatServiceConnection E", e);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called when the bound service is lost unexpectedly. Clearing the binder makes
            // getChatBinder return null until the binding reconnects.
            chatBinder = null;
        }

    };

    /**
     * May return null before the bind completes or after a disconnect, so callers must check.
     */
    public ChatService.VoiceRecorder getChatBinder() {
        return this.chatBinder;
    }

    private void initDownloader(){
        // Sets the download manager's thread limit to 3 overall and 1 per download.
        DownloadConfiguration configuration = new DownloadConfiguration();
        configuration.setMaxThreadNum(3);
        configuration.setThreadNum(1);
        DownloadManager.getInstance().init(getApplicationContext(),configuration);
    }

    /**
     * Uses the nickname when it is present, otherwise the live_user string followed by the uid.
     * For example, uid 1024 with no nickname gives that label plus "1024". loginUser is read
     * without a check, so it must be non-null.
     */
    public static String getDisplayName(){
        if(TextUtils.isEmpty(loginUser.getNickName())){
            return getInstance().getResources().getString(R.string.live_user) + loginUser.getUid();
        }else{
            return loginUser.getNickName();
        }
    }
}
