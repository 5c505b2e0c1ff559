package com.welvalix.ggame.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.welvalix.ggame.common.Logger;

/**
 * Service that can be both bound and started. Its binder has no methods, so binding only gives
 * clients a connection.
 */
public class DownloadService extends Service {



    private DownloadBinder binder = new DownloadBinder();

    private static String TAG = "DownloadService";

    private BroadcastReceiver receiver;

    public DownloadService() {

    }

    /**
     * 当其它组件绑定了此服务后提供一个ui用于与service通信
     *
     * @return The return value is the concrete type of Binder that will be
     * returned to {@link ServiceConnection#onServiceConnected} when
     * the service is connected to a client.
     * 
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "=>onBind");
        return binder;
    }


    /**
     * 在onCreate()后调用这个,onStartCommand() 会接受调用者提供的intent;
     * onStartCommand()方法必须返回一个整数，一个描述了系统应该怎样处理这个service的在它被杀死之后整数 (must return an integer
     * that is a value describing how the system should continue the
     * service in the event that the system kills it);
     * 返回之可以如下：
     * 如果系统在service的onStartCommand()后杀死了service，它将重新创建这个service然后放一个null的intent给service，
     * （除非有其它等待的调用start service） 这个行为用于一些不执行commands但是等待job（一个mp3）
     * START_NOT_STICKY
     * 如果系统在service 的onStartCommand()返回后杀死了service，系统将不会继续创建这个service，（除非这之间又调用start service）这是用意对于这个service的所有command都完成；
     * START_REDELIVER_INTENT 如果系统在service的 onStartCommand()返回后杀死了service，系统将重新创建这个service并且调用 onStartcommand()携带最后一个intent，着对于恢复一个执行到一半的job有用
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns START_STICKY. If the system kills the service after this returns, it recreates
        // the service and may call this method again with a null intent.
        Logger.debug(TAG, "=>onStartCommand");
        // TODO do something useful
        return START_STICKY;
    }


    @Override
    public void onRebind(Intent intent) {
        Logger.debug(TAG, "=>onRebind");
        super.onRebind(intent);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(TAG, "=>onUnbind");
        // Returning true makes the system call onRebind for later binds after all clients have
        // unbound.
        return true;
    }


    /**
     * 将一个service停止，调用如下： 1.stopSelf() 2.调用
     * stopService(android.content.Intent)
     * <p/>
     *
     * 注意：当service 没有连接对象调用bindService，那么调用一个onDestroy的时候，当前service将被终止；
     * 否则，service会一直运行直到其它的组件都不连接这个serive的时候；
     */
    @Override
    public void onDestroy() {
        Logger.debug(TAG, "=>onDestroy");

        // 释放
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The null check skips the call when no receiver was created.
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    @Override
    public void unbindService(ServiceConnection connection) {
        Logger.debug(TAG, "=>unbindService");
        super.unbindService(connection);
    }


    /**
     * Carries no methods. Clients only use it to confirm the connection.
     */
    public class DownloadBinder extends Binder {

    }
}
