/*
 * Shows and drives a per-game download button for list screens, with subclasses supplying the
 * views, data binding and entity lookup. start() reloads every DownloadEntity from the database
 * into a map keyed by download URL, then calls the subclass refreshData, then registers a local
 * broadcast receiver that hands each matching broadcast to the subclass onBroadcast; stop() clears
 * the active flag and unregisters it. updateButtonState turns an entity's numeric status into a
 * button state and text. The click listener turns a click into stop, install, launch or
 * start-download depending on that same status, and launch may also send a server activation
 * request.
 */
package com.welvalix.ggame.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.gesture.BooleanValueCallback;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DownloadActions;
import com.welvalix.ggame.util.NetworkUtils;
import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.enumeration.DownloadMangerEnum;
import com.welvalix.ggame.helper.DataBaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标识游戏状态的view
 */
public abstract class AbstractDownloadView {
    public static final String TAG = AbstractDownloadView.class.getSimpleName();
    /**
     * Keyed by a String chosen by subclasses; nothing here fills or reads it.
     */
    protected Map<String, AnimDownloadProgressButton> progressButtons;
    /**
     * Keyed by download URL and rebuilt by loadDownloadEntities, so it holds the database contents
     * as of the last start().
     */
    protected Map<String, DownloadEntity> downloadEntities;
    protected DownloadReceiver receiver;
    protected Context context;
    public ListView listView;
    /**
     * Set true by init and false by stop.
     */
    protected boolean active = true;
    protected int state = 0;

    /**
     * init runs here and calls the abstract setupViews, so a subclass's setupViews runs before the
     * subclass constructor body and before its field initializers.
     */
    protected AbstractDownloadView(Context context) {
        this.context = context;
        init();
    }
    public void init() {
        // Maps are created only when null, so calling init again keeps existing entries while a
        // new receiver instance replaces the old one.
        if(progressButtons == null)
            progressButtons = new HashMap<>();
        if(downloadEntities == null)
            downloadEntities = new HashMap<>();
        active = true;
        receiver = new DownloadReceiver();
        setupViews();
    }
    public void loadDownloadEntities() {
        // Each call fully replaces the map: an empty result leaves it empty, and entities sharing
        // a URL leave only the last one put.
        List<DownloadEntity> enities = DataBaseHelper.getInstance().queryAllDownloadEntity();
        downloadEntities.clear();
        for (int i = 0; i < enities.size(); i++) {
            downloadEntities.put(enities.get(i).getDownloadUrl(), enities.get(i));
        }
    }
    public void start() {
        // Entities are loaded first so refreshData and any button binding see current statuses;
        // the receiver is registered last, after the data is in place.
        loadDownloadEntities();
        refreshData();
        registerReceiver();
    }
    public void stop() {
        active = false;
        unregisterReceiver();
    }

    private void registerReceiver() {
        // A fresh receiver is made on each registration, and unregisterReceiver removes whatever
        // instance the field holds at that time.
        receiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        Log.d(TAG, "register");
    }

    private void unregisterReceiver() {
        // Guards against a null field so stop() does nothing harmful if no receiver was ever
        // assigned.
        if(receiver != null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        Log.d(TAG, "unRegister");
    }
    /**
     * Statuses 1, 3 and 4 give button state 1 with a progress text built from the entity's
     * progress; 0, 5, 6 and 7 give state 0 with a plain label. Any other value, such as 2, matches
     * no case and leaves the button as it was. Every label is the string resource
     * DownloadMangerEnum returns for the status.
     */
    public void updateButtonState(AnimDownloadProgressButton progressButton, DownloadEntity downloadEntity) {
        switch (downloadEntity.getStatus()) {
            case 0:
                Log.d(TAG, "STATUS_NOT_DOWNLOAD");
                progressButton.setState(0);
                progressButton.setCurrentText(context.getString( DownloadMangerEnum.getTextStrResByStatus(downloadEntity.getStatus())));
                break;
            case 1:
                Log.d(TAG, "STATUS_CONNECTING");
                progressButton.setState(1);
                progressButton.setProgressText( context.getString(DownloadMangerEnum.getTextStrResByStatus(downloadEntity.getStatus())), downloadEntity.getProgress());
                break;
            case 3:
                Log.d(TAG, "STATUS_DOWNLOADING");
                progressButton.setState(1);
                progressButton.setProgressText( context.getString(DownloadMangerEnum.getTextStrResByStatus(downloadEntity.getStatus())), downloadEntity.getProgress());
                break;
            case 4:
                Log.d(TAG, "STATUS_PAUSED");
                progressButton.setState(1);
                progressButton.setProgressText( context.getString(DownloadMangerEnum.getTextStrResByStatus(downloadEntity.getStatus())), downloadEntity.getProgress());
                break;
            case 5:
                Log.d(TAG, "STATUS_DOWNLOAD_ERROR");
                progressButton.setState(0);
                progressButton.setCurrentText(context.getString(DownloadMangerEnum.getTextStrResByStatus(downloadEntity.getStatus())));
                break;
            case 6:
                Log.d(TAG, "STATUS_COMPLETE");
                progressButton.setState(0 );
                progressButton.setCurrentText(context.getString(DownloadMangerEnum.getTextStrResByStatus(downloadEntity.getStatus())));
                break;
            case 7:
                Log.d(TAG, "STATUS_INSTALLED");
                progressButton.setState(0);
                progressButton.setCurrentText(context.getString(DownloadMangerEnum.getTextStrResByStatus(downloadEntity.getStatus())));
                break;
        }
    }
    public abstract void onBroadcast(Context context, Intent intent);
    public abstract void setupViews();
    public abstract void refreshData();
    public abstract void bindList(List<GameBean> dataList, ListView listView);
    public abstract void bindButton(GameBean gameBean, AnimDownloadProgressButton progressButton);
    public abstract DownloadEntity findEntity(Object obj);

    /**
     * Forwards every broadcast it receives, unfiltered, to the subclass onBroadcast.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "DownloadReceiver onReceive");
            onBroadcast(context, intent);
        }
    }

    /**
     * Needs findEntity to return an entity for the clicked view, because its status is read
     * straight away.
     */
    class ProgressButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // A click that DownloadActions reports as rapid is dropped entirely, with no action
            // taken.
            if (!DownloadActions.isRapidClick()) {
                Logger.debug(TAG, "=>ProgressBtnOnClickListener click");
                final DownloadEntity entity = findEntity(view);
                // Statuses 3 and 1 stop the download, 6 installs the APK, 7 launches the game, and
                // every other status (for example 4 or 5) falls through to startDownload.
                if(entity.getStatus() == 3 || entity.getStatus() == 1){
                    DownloadActions.stopDownload(entity.getDownloadUrl(), context);
                } else if(entity.getStatus() == 6){
                    DownloadActions.installApk(entity, context);
                } else if(entity.getStatus() == 7){
                    Logger.debug(TAG, "=>DownloadCommonUtil.startApp1");
                    // 999: the game is activated with the server when it is launched
                    if (entity.getActivateType() == 999) {
                        Logger.debug(TAG, "=>DownloadCommonUtil.startApp2");
                        // The network check reports back through a callback, so the launch and the
                        // activation happen only after it answers true.
                        NetworkUtils.checkNetworkAvailable(context, new BooleanValueCallback() {
                            @Override
                            public void onResult(Boolean value) {
                                try {
                                    if (value) {
                                        DownloadActions.launchApp(context, entity.getPackageName());
                                        Logger.debug(TAG, "=>DownloadCommonUtil.startApp3");
                                        // The game id is parsed only after the launch, so a
                                        // non-numeric id still opens the game; the
                                        // NumberFormatException is caught below and printed.
                                        activateGame(Integer.parseInt(entity.getGameId()));
                                    } else {
                                        Logger.debug(TAG, "=>DownloadCommonUtil.startApp4");
                                        // The callback may run on any thread, and Toast needs a
                                        // Looper, so the toast is shown from the main one.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, context.getResources().getString(R.string.offLine), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Logger.debug(TAG, "=>DownloadCommonUtil.startApp5");
                        DownloadActions.launchApp(context, entity.getPackageName());
                    }
                } else {
                    Logger.debug(TAG, "=>DownloadCommonUtil.startApp6");
                    DownloadActions.startDownload(entity.getDownloadUrl(), entity, context);
                }
            }
        }
    }
    /**
     * Sends a game-stats request for the given id through AppServerApi; the response and any error
     * are only logged and change no state here.
     */
    public void activateGame(int gameId) {
        Logger.debug(TAG, "=>activation gameId:" +gameId);
        AppServerApi.getInstance(context).getGameStats(gameId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>activation onResponse:" + s);
                } catch (Exception e) {
                    Logger.debug(TAG, "=>activation response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>activation VolleyError:" + volleyError);
                if (volleyError instanceof TimeoutError) {

                }
            }
        });
    }
}
