/*
 * Runs a bindable background service that owns one VoiceHelper for recording and playback and
 * starts location tracking when it is created. onCreate builds the VoiceHelper, initialises
 * EmojiManager and hands location startup to the shared thread pool. Clients then reach the
 * service through the VoiceRecorder binder returned from onBind. Every binder method except
 * updateUserData goes through voiceHelper, so they rely on onCreate having run first, which the
 * Android lifecycle ensures before any bind. onDestroy stops playback.
 */
package com.welvalix.ggame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.helper.LocationHelper;
import com.welvalix.ggame.helper.UserHelper;
import com.welvalix.ggame.helper.VoiceHelper;
import com.welvalix.ggame.util.EmojiManager;
import com.welvalix.ggame.util.ThreadPoolManager;

public class ChatService extends Service {


    /**
     * One binder instance is made with the service and handed to every client that binds; as an
     * inner class it reaches this service's voiceHelper.
     */
    private Binder binder = new VoiceRecorder();

    @Override
    public void onCreate() {
        Logger.debug("ChatService", "=>onCreate");
        super.onCreate();
        // Kept in a field so the location callback, which runs later off the main thread, can read
        // settings through it.
        this.context = this;
        this.voiceHelper = new VoiceHelper();
        EmojiManager.init(this);
        // Location startup runs on the thread pool rather than in onCreate itself; any exception
        // it throws is only logged, so the service still starts.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    LocationHelper.getInstance().startLocation();
                    LocationHelper.getInstance().setICallBackInterface(new LocationHelper.ICallBackInterface() {
                        @Override
                        public void callBack(String address) {
                            Logger.debug("ChatService", "=>callBack address=" + address);
                            // Each reported address stops location updates when the open-position
                            // setting is on; with it off, updates keep coming.
                            if (SettingPreference.getInstance(context).isOpenPosition()) {
                                Logger.debug("ChatService", "=>callBack close...");
                                LocationHelper.getInstance().stopLocation();
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.errorWithException("ChatService", "=>onCreate e", e);
                }
            }
        });


    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("ChatService", "=>onBind");
        return binder;
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        Logger.debug("ChatService", "=>unbindService");
        super.unbindService(connection);
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.debug("ChatService", "=>onRebind");
        super.onRebind(intent);
    }


    /**
     * 当所有的clients都断开绑定时，会被调用
     *
     * @see android.app.Service#onUnbind(android.content.Intent)
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug("ChatService", "=>onUnbind");
        // Returning true makes the system call onRebind, not onBind, when clients bind again after
        // all of them had unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        Logger.debug("ChatService", "=>onDestroy");
        if (this.voiceHelper != null) {
            this.voiceHelper.stopPlay();
        }
        super.onDestroy();
    }

    private Context context;

    /**
     * to manage audio for App
     */
    private VoiceHelper voiceHelper;


    public class VoiceRecorder extends Binder {

        public void startVoice(String fileName) {
            Logger.debug("ChatService", "=>startVoice...04");
            ChatService.this.voiceHelper.startVoice(fileName);
        }

        public void stopVoice() {
            ChatService.this.voiceHelper.stopVoice();
        }


        public void playVoice(String filePath, VoiceHelper.IPlayListener playListener) {
            Logger.debug("ChatService", "=>startPlay...03");
            ChatService.this.voiceHelper.palyVoice(filePath, playListener);
        }


        public int getVolume() {
            Logger.debug("ChatService", "=>getVolume type=");
            int volume = ChatService.this.voiceHelper.getVolume();
            Logger.debug("ChatService", "=>getVolume =" + volume);
            return volume;
        }


        /**
         * Fetches user info only when the local database has no row for this uid, so repeated
         * calls for a known user skip the fetch.
         */
        public void updateUserData(int uid) {
            Logger.debug("ChatService", "=>updateUserData uid=" + uid);
            if (DataBaseHelper.getInstance().queryByUId(uid) == null) {
                UserHelper.getInstance().getUserInfo(uid);
            }
        }
    }
}
