/*
 * Java side of a native TCP messaging library. The lazily created singleton loads the native
 * libraries, passes connect, login, send and refresh requests to static native calls, and offers
 * public on* methods for results; nativeMessageSDKInit receives this object. Each request stores
 * its listener under the id its native call returns: message sends go in map, and login, logout
 * and refresh go in map1. TraverseMap later finds that listener by id and posts the outcome to the
 * handler, which invokes listeners and removes map entries. Connecting runs on a background thread
 * with up to five attempts. Server close, heartbeat timeout, a failed send and an unlock with a
 * down socket restart it while connection parameters stay set.
 */
package org.zenvenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSDK {
    
    private static final String TAG = "VoiceChatEngine";
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile MessageSDK mInstance = null;
    private Context mContext;
    private ScreenBroadcastReceiver mScreenReceiver;
    private static Boolean mIsInit = false;
    private Boolean isEngineRunning = false;
    private Context appContext = null;
    private IOfflineMessageListener mOfflineMessageListener = null;
    private ISingleMessageListener mSingleMessageListener = null;
    private IGroupMessageListener mGroupMessageListener = null;
    private IConflictListener mConflictListener = null;
    private IConnectListener mConnectListener = null;
    /**
     * Pending message sends, keyed by the id nativeMessageSDKSendMessage returned; accessed under
     * this object's lock by the synchronized methods and the handler's removals.
     */
    private Map<Integer, IMessageSDKListener> map = new HashMap<Integer, IMessageSDKListener>();
    /**
     * Pending login, logout and offline-refresh requests, keyed the same way; TraverseMap checks
     * map first, so an id present in both resolves against map.
     */
    private Map<Integer, ICommonListener> map1 = new HashMap<Integer, ICommonListener>();
    /*
     * connect server parameters
     */
    private String mPassword = null;
    /**
     * Read again on every connect attempt; MessageSDKClearParameters nulls these, which stops
     * ConnectThread from starting and ends a running loop.
     */
    private String mAddress = null;
    private int mPort = 0;
    /**
     * True while a connect loop runs; ConnectThread's compareAndSet lets only one run at a time,
     * and each exit path of the loop resets it to false.
     */
    private final AtomicBoolean mConnecting = new AtomicBoolean(false);
    
    /**
     * Codes given to onFail: 99 for timeouts, 100 when a native request call returns a negative
     * id; MSG_SEND_FAIL also serves as a handler what value.
     */
    private static final int MSG_SEND_TIMEOUT = 99; //message states
    private static final int MSG_SEND_FAIL = 100; 
    /**
     * Outcome kinds passed to TraverseMap; their values overlap the handler codes below, but they
     * are never used as what values.
     */
    private static final int REQUEST_SUCCEED = 0; //event handler states
    private static final int REQUEST_TIMEOUT = 1;
    private static final int REQUEST_ERROR = 2;
    /**
     * Handler what codes; each one has a case in handleMessage.
     */
    private static final int ON_SUCCEED_AT_MAIN_THREAD = 2; // engine events
    private static final int ON_FAIL_AT_MAIN_THREAD = 3;
    private static final int ON_TIMEOUT_AT_MAIN_THREAD = 4;
    private static final int DELETE_MAP_AT_MAIN_THREAD = 1;
    private static final int ON_SUCCEED_AT_MAIN_THREAD_LOGINOUT = 6;
    private static final int ON_FAIL_AT_MAIN_THREAD_LOGINOUT = 7;
    private static final int DELETE_MAP_AT_MAIN_THREAD_LOGINOUT = 5;
    private static final int ON_COLSE_BY_SERVER = 8;
    private static final int ON_CONNECT_SUCCEED = 9;
    private static final int ON_CONNECT_FAIL = 10;
    private static final int ON_CONFLICT = 11;

    /**
     * Bound to the looper of the thread that first calls getInstance, so listener callbacks, map
     * removals and reconnect starts posted here run on that thread.
     */
    private Handler handler =  new Handler() { 
        public void handleMessage(Message msg) {   
             switch (msg.what) {   
                case ON_SUCCEED_AT_MAIN_THREAD:
                {
                    // obj carries the listener TraverseMap looked up; the guid travels in the
                    // bundle.
                    IMessageSDKListener mListener = (IMessageSDKListener) msg.obj;
                    String guid = msg.getData().getString("guid");
                    if (mListener!= null)
                        mListener.onSucceed(guid);
                }break;
                
                case ON_FAIL_AT_MAIN_THREAD:
                {
                    IMessageSDKListener mListener = (IMessageSDKListener) msg.obj;
                    int code = msg.getData().getInt("error");
                    if (mListener != null)
                        mListener.onFail(code);
                }break;
                
                case ON_TIMEOUT_AT_MAIN_THREAD:
                {
                    // type tells which interface obj holds: 1 for a map entry (a send), 2 for a
                    // map1 entry; both report code 99.
                    int type = msg.getData().getInt("type");
                    if (type == 1) {
                        IMessageSDKListener mListener = (IMessageSDKListener) msg.obj;
                        if (mListener != null)
                            mListener.onFail(MSG_SEND_TIMEOUT);
                    }
                    else if (type == 2) {
                        ICommonListener mListener = (ICommonListener) msg.obj;
                        if (mListener != null)
                            mListener.onFail(MSG_SEND_TIMEOUT);
                    }
                }break;
                
                case DELETE_MAP_AT_MAIN_THREAD:
                {
                    int key = msg.getData().getInt("key");
                    // Takes the same lock as TraverseMap and the synchronized request methods,
                    // since HashMap is not thread-safe.
                    synchronized (MessageSDK.this) {
                        map.remove(key);
                    }
                }break;
                
                case ON_SUCCEED_AT_MAIN_THREAD_LOGINOUT:
                {
                    ICommonListener mListener = (ICommonListener) msg.obj;
                    if (mListener != null)
                        mListener.onSucceed();
                }break;
                
                case ON_FAIL_AT_MAIN_THREAD_LOGINOUT:
                {
                    ICommonListener mListener = (ICommonListener) msg.obj;
                    int code = msg.getData().getInt("error");
                    mListener.onFail(code);
                }break;
                
                case DELETE_MAP_AT_MAIN_THREAD_LOGINOUT:
                {
                    int key = msg.getData().getInt("key");
                    synchronized (MessageSDK.this) {
                        map1.remove(key);
                    }
                }break;
                
                case ON_COLSE_BY_SERVER:
                {
                    // The server closed the connection: restart the connect loop, which does
                    // nothing once the parameters are cleared.
                    ConnectThread();
                }break;
                
                case ON_CONNECT_SUCCEED:
                {
                    // mConnectListener is read when this message runs, not when the loop posted
                    // it.
                    if (mConnectListener != null)
                        mConnectListener.onSucceed();
                }break;
                
                case ON_CONNECT_FAIL:
                {
                    // code is the last native connect result, cast to int by ConnectThread.
                    int code = msg.getData().getInt("code");
                    if (mConnectListener != null)
                        mConnectListener.onFail(code);
                }break;
                
                case ON_CONFLICT:
                {
                    // Posted by onConflict; quits the native engine on the handler thread.
                    MessageSDKQuit();                   
                }break;
                
                case MSG_SEND_FAIL:
                {
                    // Posted when a native request call returns a negative id. Type 1 holds a
                    // login, logout or refresh ICommonListener; type 2 is a message send, which
                    // also restarts the connect loop before reporting 100.
                    int type = msg.getData().getInt("type");
                    if (type == 1) {
                        ICommonListener mListener = (ICommonListener) msg.obj;
                        if (mListener != null)
                            mListener.onFail(MSG_SEND_FAIL);
                    }
                    else if (type == 2) {
                        ConnectThread();
                        IMessageSDKListener mListener = (IMessageSDKListener) msg.obj;
                        if (mListener != null)
                            mListener.onFail(MSG_SEND_FAIL);
                    }
                }break;
             }   
        } 
  };   // end of handler
  
    /**
     * Creates a new receiver on every call and registers it with the given context;
     * shutdownObserver unregisters only the latest one.
     */
    public void ScreenObserver(Context context){
          mContext = context;
          mScreenReceiver = new ScreenBroadcastReceiver();
          registerListener();
     }
     
     public void shutdownObserver(){
         unregisterListener();
     }
     
     private class ScreenBroadcastReceiver extends BroadcastReceiver {
         private String action = null;
         @Override
         public void onReceive(Context context, Intent intent) {
            // Only the unlock broadcast acts: it starts the connect loop when the native socket
            // status is below 1. Screen on and off are only logged.
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { //开屏
                Log.d("MESSAGESDK", "开屏"); 
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { //锁屏
                Log.d("MESSAGESDK", "锁屏 "); 
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { //解锁
                Log.d("MESSAGESDK", "解锁");
                if (MessageSDKGetSocketStatus() < 1)
                {
                    Log.d("MESSAGESDK", "解锁重连");
                    ConnectThread();
                }
            }
         }
      }
    
      //广播的注册
     private void registerListener(){
         // A null context skips registration; unregisterListener applies the same check.
         if (mContext != null)
         {
             IntentFilter filter = new IntentFilter();
             filter.addAction(Intent.ACTION_SCREEN_ON);
             filter.addAction(Intent.ACTION_SCREEN_OFF);
             filter.addAction(Intent.ACTION_USER_PRESENT);
             mContext.registerReceiver(mScreenReceiver, filter);
         }
     }
     
      //广播的卸载
     private void unregisterListener(){
         if (mContext != null)
             mContext.unregisterReceiver(mScreenReceiver);
     }
    
    /**
     * Double-checked lazy singleton; the first caller also loads the crypto, ssl and TcpSDK
     * libraries, in that order, which every native method here needs.
     */
    public static MessageSDK getInstance() {
        if (mInstance == null) {
            synchronized (MessageSDK.class) {
                if (mInstance == null) {
                    mInstance = new MessageSDK();
                    System.loadLibrary("crypto");
                    System.loadLibrary("ssl");
                    System.loadLibrary("TcpSDK");
                }
            }
        }
        return mInstance;
    }
    
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private MessageSDK() {
    }
    
    /**
     * Posts a pending request's outcome to the handler. It looks up key in map, then map1, and
     * wraps the listener in a success, timeout or error message. It then posts removal of the
     * entry, and does nothing if neither map holds key. Example: onRequestError(7, 4) with map1
     * holding 7 posts ON_FAIL_AT_MAIN_THREAD_LOGINOUT with error 4, then
     * DELETE_MAP_AT_MAIN_THREAD_LOGINOUT for key 7.
     */
    private synchronized void TraverseMap(int key, int type, int code, String guid) {
        if (map.get(key) != null) {
            if (type == REQUEST_SUCCEED){
                Message message = Message.obtain();
                message.what = ON_SUCCEED_AT_MAIN_THREAD;
                message.obj = map.get(key);
                Bundle bundle = new Bundle();
                bundle.putString("guid", guid);
                message.setData(bundle);
                handler.sendMessage(message);
            }
            else if (type == REQUEST_TIMEOUT) {
                Message message = Message.obtain();
                message.what = ON_TIMEOUT_AT_MAIN_THREAD;
                message.obj = map.get(key);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                message.setData(bundle);
                handler.sendMessage(message);
            }
            else if (type == REQUEST_ERROR){
                Message message = Message.obtain();
                message.what = ON_FAIL_AT_MAIN_THREAD;
                message.obj = map.get(key);
                Bundle bundle = new Bundle();
                bundle.putInt("error", code);
                message.setData(bundle);
                handler.sendMessage(message);
            }         
            // Only positive keys are removed; an entry stored under id 0 stays in the map.
            if (key > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key", key);
                Message message = Message.obtain();
                message.what = DELETE_MAP_AT_MAIN_THREAD;
                message.setData(bundle);
                handler.sendMessage(message);
            }        
        }
        else if (map1.get(key) != null) {
            // map1 listeners get a bare onSucceed with no guid.
            if (type == REQUEST_SUCCEED){
                Message message = Message.obtain();
                message.what = ON_SUCCEED_AT_MAIN_THREAD_LOGINOUT;
                message.obj = map1.get(key);
                handler.sendMessage(message);
            }
            else if (type == REQUEST_TIMEOUT) {
                Message message = Message.obtain();
                message.what = ON_TIMEOUT_AT_MAIN_THREAD;
                message.obj = map1.get(key);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                message.setData(bundle);
                handler.sendMessage(message);
            }  
            else if (type == REQUEST_ERROR){
                Message message = Message.obtain();
                message.what = ON_FAIL_AT_MAIN_THREAD_LOGINOUT;
                message.obj = map1.get(key);
                Bundle bundle = new Bundle();
                bundle.putInt("error", code);
                message.setData(bundle);
                handler.sendMessage(message);
            }   
            if (key > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key", key);
                Message message = Message.obtain();
                message.what = DELETE_MAP_AT_MAIN_THREAD_LOGINOUT;
                message.setData(bundle);
                handler.sendMessage(message);
            } 
        }
    }
    
    /**
     * Each Register and Unregister method sets or clears one listener field; the on* callbacks
     * check that field for null before use.
     */
    public void RegisterOfflineMessageListener (IOfflineMessageListener listener) {
        mOfflineMessageListener = listener;
    }
    
    public void RegisterSingleMessageListener (ISingleMessageListener listener) {
        mSingleMessageListener = listener;
    }
    
    public void RegisterGroupMessageListener (IGroupMessageListener listener) {
        mGroupMessageListener = listener;
    }
    
    public void RegisterConflictListener (IConflictListener listener) {
        mConflictListener = listener;
    }
    
    public void UnregisterOfflineMessageListener () {
        mOfflineMessageListener = null;
    }
    
    public void UnregisterSingleMessageListener () {
        mSingleMessageListener = null;
    }
    
    public void UnregisterGroupMessageListener () {
        mGroupMessageListener = null;
    }
    
    public void UnregisterConflictListener () {
        mConflictListener = null;
    }
    
    /**
     * Expects {"MESSAGES":[...]}, where each entry has SENDER, FROM, TIMESTAMP, CONTENT and MSGID.
     * A missing key throws JSONException, and the casts need Integer and String values, so one bad
     * entry loses the whole batch. An empty array yields an empty list.
     */
    private List<OfflineMessageBean> ParseAndsortOfflineMessage(String result) throws JSONException {
        List<OfflineMessageBean> mMessageList = new ArrayList<OfflineMessageBean>();
        JSONObject rootObj = new JSONObject(result);
        JSONArray jsonArray = rootObj.getJSONArray("MESSAGES");
        for (int i =0; i< jsonArray.length(); i++) {
            JSONObject temp = (JSONObject) jsonArray.get(i);
            int senderUid = (Integer)temp.get("SENDER");
            int from = (Integer)temp.get("FROM");
            int timestamp = (Integer)temp.get("TIMESTAMP");
            String content = (String)temp.get("CONTENT");
            String guid = (String)temp.get("MSGID");
            OfflineMessageBean mBean = new OfflineMessageBean(senderUid, from, timestamp, content, guid);
            mMessageList.add(mBean);
        }     
        
        /*
         * 对离线消息进行升序排列
         */
        Collections.sort(mMessageList, new Comparator<OfflineMessageBean>(){           
            @Override
            public int compare(OfflineMessageBean lhs,
                    OfflineMessageBean rhs) {
                // Collections.sort is stable, so messages with equal timestamps keep their JSON
                // order.
                return lhs.getTimestamp().compareTo(rhs.getTimestamp());
            }           
        });   
        
        return mMessageList;
        
    }
    
    
    /**
     * Starts a background connect loop, but only when the guard below passes. The loop makes up to
     * five native connect attempts and reads the parameters again before each one. After failed
     * attempts 1 to 5 it sleeps 0, 1, 2, 3 and 4 seconds (10 s in all), then reports the last
     * result through ON_CONNECT_FAIL.
     */
    private void ConnectThread(){

        Thread mThread = new Thread(new Runnable(){

            @Override
            public void run() {
                long result = -1;
                // One Message is obtained up front and sent once, either on success or after the
                // fifth failure; the early return below sends nothing.
                Message message = Message.obtain();
                for (int i = 0; i < 5; i++) {
                    String address = mAddress;
                    int port = mPort;
                    String password = mPassword;
                    // Parameters cleared mid-loop, by logout or conflict, end the loop with no
                    // callback and release mConnecting.
                    if (address == null || port == 0 || password == null) {
                        mConnecting.set(false);
                        return;
                    }
                    result = nativeMessageSDKConnectServer(address, port, password);
                    // Zero means connected; any other value is retried.
                    if (result == 0) {
                        message.what = ON_CONNECT_SUCCEED;
                        mConnecting.set(false);
                        handler.sendMessage(message);
                        return;
                    }
                    else {
                        try {
                            // An interrupt is only logged, and the loop goes on to its next
                            // attempt.
                            Thread.sleep(i * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                               
                }
                message.what = ON_CONNECT_FAIL;
                Bundle bundle = new Bundle();
                // result is a long; the int cast keeps its low 32 bits.
                bundle.putInt("code", (int)result);
                message.setData(bundle);
                mConnecting.set(false);
                handler.sendMessage(message);
            }
            
        });
        // Starts only while all parameters and a listener are set and no connect loop is running;
        // after ClearParameters nothing reconnects.
        if (mAddress != null && mPort!=0 && mPassword != null && mConnectListener != null && mConnecting.compareAndSet(false, true)) 
            mThread.start();
    }
    
    
    
    /**
     * Posts ON_CONFLICT so the handler quits the native engine, and clears the parameters at once
     * so no reconnect follows. It then calls the conflict listener on the calling thread, not the
     * handler; like every on* method here, it returns 0.
     */
    public long onConflict(int clientType, String remoteIp) {
        Log.d("MESSAGESDK", "client type: " + clientType);
        Log.d("MESSAGESDK", "remote IP: " + remoteIp);
        Message message = Message.obtain();
        message.what = ON_CONFLICT;
        handler.sendMessage(message);
        
        MessageSDKClearParameters();
        
        if (mConflictListener != null)
            mConflictListener.onResult(clientType, remoteIp);
        return 0;
    }
    
    /**
     * The listener runs on the calling thread, not through the handler; with no listener the
     * message is dropped.
     */
    public long onReceiveSingleMessage(int fromUid, String content, String guid) {
        Log.d("MESSAGESDK", "from uid: " + fromUid);
        Log.d("MESSAGESDK", "receive: " + content);
        if (mSingleMessageListener != null)
            mSingleMessageListener.onResult(fromUid, content, guid);
        return 0;
    }
    
    /**
     * Same as onReceiveSingleMessage, for group messages.
     */
    public long onReceiveGroupMessage(int senderUid, int groupId, String content, String guid) {
        if (mGroupMessageListener != null)
            mGroupMessageListener.onResult(senderUid, groupId, content, guid);
        return 0;
    }
    
    /**
     * A JSON failure is logged and the listener is not called; an empty MESSAGES array still
     * delivers an empty list.
     */
    public long onReceiveoOfflineMessage(String result) {
        
        List<OfflineMessageBean> messageList = null;
        try {
            messageList = ParseAndsortOfflineMessage(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mOfflineMessageListener != null && messageList != null)
            mOfflineMessageListener.onResult(messageList);
        
        return 0;
    }
    
    /**
     * The uid argument is used as the request key, i.e. the id that the matching native call
     * returned; the same holds for the other request callbacks.
     */
    public long onLoginSucceed(int uid) {
    	Log.d("MESSAGESDK", "onLoginSucceed!");
        TraverseMap(uid, REQUEST_SUCCEED, -1, null);
        return 0;
    }
    
    public long onLogoutSucceed(int uid) {
    	Log.d("MESSAGESDK", "onLogoutSucceed!");
        
        // Clears the parameters before posting success, so no reconnect can start after logout.
        MessageSDKClearParameters();
        
        TraverseMap(uid, REQUEST_SUCCEED, -1, null);
        return 0;
    }
    
    public long onMessageSucceed(int uid, String guid) {
    	Log.d("MESSAGESDK", "onMessageSucceed!");
        // The guid reaches IMessageSDKListener.onSucceed through the bundle.
        TraverseMap(uid, REQUEST_SUCCEED, -1, guid);
        return 0;
    }
    
    public long onRefreshSucceed(int uid) {
        TraverseMap(uid, REQUEST_SUCCEED, -1, null);
        return 0;
    }
    
    public long onLoginTimeout(int uid) {
        // Each request timeout goes through REQUEST_TIMEOUT, which reports code 99 to the waiting
        // listener.
        TraverseMap(uid, REQUEST_TIMEOUT, -1, null);
        return 0;
    }
    
    public long onLogoutTimeout(int uid) {
        TraverseMap(uid, REQUEST_TIMEOUT, -1, null);
        return 0;
    }
    
    public long onMessageTimeout(int uid) {
    	Log.d("MESSAGESDK", "onMessageTimeout!");
        TraverseMap(uid, REQUEST_TIMEOUT, -1, null);
        return 0;
    }
    
    public long onHeartBeatTimeout() {
    	Log.d("MESSAGESDK", "onHeartBeatTimeout!");
        // No request is resolved; it only starts the connect loop, which is skipped while one is
        // running.
        ConnectThread(); 
        return 0;
    }
    
    public long onRefreshTimeout(int uid) {
        TraverseMap(uid, REQUEST_TIMEOUT, -1, null);
        return 0;
    }
    
    public long onRequestError(int uid, int code) {
        // The native error code reaches the listener's onFail unchanged.
        TraverseMap(uid, REQUEST_ERROR, code, null);
        return 0;
    }
    
    public long onConnectClose() {
        Message message = Message.obtain();
        // Goes through the handler, so the reconnect is started from the handler thread.
        message.what = ON_COLSE_BY_SERVER;
        handler.sendMessage(message);
        return 0;
    }
   
    public static String kCodecG7221_12k = "G7221-12k";
    public static String kCodecG7221_16k = "G7221-16k";
    public static String kCodecG7221_24k = "G7221-24k";
    public static String kCodecG7221C_16k = "G7221C-16k";
    public static String kCodecG7221C_24k = "G7221C-24k";
    public static String kCodecG7221C_32k = "G7221C-32k";
    public static String kCodecG719_32k = "G719-32k";

    /**
     * Casts context to Context, so a non-Context argument throws ClassCastException. It registers
     * the screen receiver, then passes this object and the context to native init and returns its
     * result.
     */
    public long MessageSDKInit(Object context)
    {
    	ScreenObserver((Context)context);
        return nativeMessageSDKInit(this, context);
    }
    
    /**
     * Stores the parameters and listener and starts the connect loop, returning 0 at once; the
     * outcome arrives later through listener. If a loop is already running, no thread starts, but
     * its next attempt uses the new values.
     */
    public long MessageSDKConnectServer(String address, int port, String password, IConnectListener listener) {
        
            mAddress = address;
            mPort = port;
            mPassword = password;
            mConnectListener = listener;
            ConnectThread();        
        
        return 0;
    }
    
    /**
     * A non-negative native result is the request id under which listener waits in map1 for
     * success, timeout or error; an existing entry with that id is replaced. A negative result
     * posts MSG_SEND_FAIL type 1, so listener gets 100 on the handler thread.
     */
    public synchronized long MessageSDKLogin(String uid, ICommonListener listener) {
        long result = nativeMessageSDKLogin(uid);
        if (result > -1)  
            map1.put((int)result, listener);
        else {
            Message message = Message.obtain();
            message.what = MSG_SEND_FAIL;
            message.obj = listener;
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            message.setData(bundle);
            handler.sendMessage(message);
        }
        return result;
    }
    
    /**
     * Same pattern as login: the id goes into map1, or a negative result yields code 100.
     */
    public synchronized long MessageSDKLogout(ICommonListener listener) {
        long result = nativeMessageSDKLogout();
        if (result > -1)
            map1.put((int)result, listener);
        else {
            Message message = Message.obtain();
            message.what = MSG_SEND_FAIL;
            message.obj = listener;
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            message.setData(bundle);
            handler.sendMessage(message);
        }
        return result;
    }
    
    /**
     * Like login, but stores an IMessageSDKListener in map; a negative result also restarts the
     * connect loop through the type 2 MSG_SEND_FAIL case.
     */
    public synchronized long MessageSDKSendMessage(int to, String message, int allowOffline, IMessageSDKListener listener) { 
        long result = nativeMessageSDKSendMessage(to, message, allowOffline);
        if (result > -1)
            map.put((int)result, listener);
        else {
            Message msg = Message.obtain();
            msg.what = MSG_SEND_FAIL;
            msg.obj = listener;
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        return result;
    }
    
    /**
     * Same pattern as login, for an offline-message refresh request.
     */
    public synchronized long MessageSDKRefreshOfflineMessage(ICommonListener listener) {
        long result = nativeMessageSDKRefreshOfflineMessage();  
        if (result > -1)
            map1.put((int)result, listener);
        else {
            Message message = Message.obtain();
            message.what = MSG_SEND_FAIL;
            message.obj = listener;
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            message.setData(bundle);
            handler.sendMessage(message);
        }
        return result;
    }
    
    public long MessageSDKSetUid(int uid) {        
        return nativeMessageSDKSetUid(uid);
    }
    
    public long MessageSDKQuit() {      
        return nativeMessageSDKQuit();
    }
    
    /**
     * Afterwards ConnectThread refuses to start and a running loop exits before its next attempt;
     * the connect listener is dropped too.
     */
    public void MessageSDKClearParameters() {
        mAddress = null;
        mPort = 0;
        mPassword = null;
        mConnectListener = null;
    }
    
    /**
     * The screen receiver treats values below 1 as a socket that needs reconnecting.
     */
    public long MessageSDKGetSocketStatus() {
        
        return nativeMessageSDKGetSocketStatus();
    }
    
    public long MessageSDKDestory()
    {
        return nativeMessageSDKDestory();
    }

	/**
	 * Resolved from the libraries getInstance loads, so getInstance has to run before any of these
	 * is called.
	 */
	private static native long nativeMessageSDKInit(Object obj, Object context);
    private static native long nativeMessageSDKConnectServer(String address, int port, String password);
    private static native long nativeMessageSDKLogin(String uid);
    private static native long nativeMessageSDKLogout();
    private static native long nativeMessageSDKSendMessage(int to, String message, int allowOffline);
    private static native long nativeMessageSDKRefreshOfflineMessage();
    private static native long nativeMessageSDKSetUid(int uid);
    private static native long nativeMessageSDKQuit();
    private static native long nativeMessageSDKGetSocketStatus();
    private static native long nativeMessageSDKDestory();
 
}
