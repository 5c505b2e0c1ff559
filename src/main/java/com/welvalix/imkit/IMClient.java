/*
 * Wraps a native IM library whose static JNI methods all take the long handle returned by
 * NewIMClient. Each request method and setEventListener wrap the caller's callback in an adapter
 * that reposts results to the main looper through mHandler, so caller callbacks run on the main
 * thread. logined and disconnect call straight through. Instance creates one shared client on
 * first use. Destory frees the native object and zeroes the handle, and finalize calls Destory as
 * a fallback. The static block loads the three native libraries when the class is initialized,
 * before any native call.
 */
package com.welvalix.imkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class IMClient {

    /**
     * Message record handed to IMEventListener callbacks, either singly or in arrays.
     */
    public static class IMMessage {
        public long sender;
        public long from;
        public long timeStamp;
        public String uuid;
        public String content;
    }

    /**
     * Error codes reported as errCode in callbacks: 0 is success and -1 is the catch-all.
     * disconnect passes IM_ERR_NETERR.
     */
    public final static int IM_ERR_SUCCESS = 0;
    public final static int IM_ERR_JUMP = 1;
    public final static int IM_ERR_SERVICEBUSY = 2;
    public final static int IM_ERR_INTERNALERROR = 3;
    public final static int IM_ERR_AUTHFAILED = 4;
    public final static int IM_ERR_UNSUPPORT = 5;
    public final static int IM_ERR_INVALIDARG = 6;
    public final static int IM_ERR_FILTERED = 7;
    public final static int IM_ERR_BANNED = 8;
    public final static int IM_ERR_OFFLINE = 9;
    public final static int IM_ERR_TIMEOUT = 10;
    public final static int IM_ERR_NETERR = 11;
    public final static int IM_ERR_JSON = 12;
    public final static int IM_ERR_CONFLICT = 13;
    public final static int IM_ERR_OTHER = -1;

    /**
     * Client type codes as reported in onConflict's client_type.
     */
    public final static int IM_Client_IOS = 0;
    public final static int IM_Client_Android = 1;
    public final static int IM_Client_Winphone = 2;
    public final static int IM_Client_PC = 3;
    public final static int IM_Client_MAC = 4;
    public final static int IM_Client_Other = 5;

    public interface IMRequestCB {
        public void onRequestResult(int errCode);
    }

    public interface IMMessageCB {
        public void onMessageResult(int errCode, String msg_uuid);
    }

    public interface IMEventListener {
        public void onRecvOfflineMessage(IMMessage msg_list[]);

        public void onRecvMessage(IMMessage msg);

        public void onRecvTransfer(IMMessage msg);

        // client_type: 0-Ios; 1-Android; 2-Winphone; 3-Pc; 4-Mac; 5-Other
        public void onConflict(String device_id, int client_type);

        public void onOffline(int errCode);

        public void onRecvRoomMessage(IMMessage msg);

        public void onRecvSystemMessage(String message);

        public void onRecvRoomHistoryMessage(IMMessage msg_list[]);
    }

    public IMClient() {
        // Field initializers run before this body, so setting handle here is not overwritten by
        // the later `handle = 0` declaration.
        handle = NewIMClient();
    }

    private static IMClient instance = null;

    /**
     * Creates the client on the first call and returns the same object afterwards. Destory does
     * not clear instance, so after Destory this returns a client whose handle is 0.
     */
    public static IMClient Instance() {
        if (instance == null) {
            instance = new IMClient();
        }

        return instance;
    }

    /**
     * Bound to the main looper, and used only for post(Runnable), so handleMessage receives
     * nothing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
        }
    };

    /**
     * Zero means no native object. The constructor sets it and Destory clears it.
     */
    private long handle = 0;

    public void setEventListener(final IMEventListener listener) {
        // The native side receives this wrapper, not the caller's listener. With a null listener
        // the wrapper is still registered, and each event is dropped.
        setEventListener(handle, new IMEventListener() {
            @Override
            public void onRecvOfflineMessage(final IMMessage msg_list[]) {
                if (listener != null) {
                    // The parameters are final so the Runnable can capture them. The call is
                    // deferred to the main thread, not run inline.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecvOfflineMessage(msg_list);
                        }
                    });
                }
            }

            @Override
            public void onRecvMessage(final IMMessage msg) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecvMessage(msg);
                        }
                    });
                }
            }


            @Override
            public void onRecvTransfer(final IMMessage msg) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecvTransfer(msg);
                        }
                    });
                }
            }

            @Override
            public void onConflict(final String device_id, final int client_type) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConflict(device_id, client_type);
                        }
                    });
                }
            }

            @Override
            public void onOffline(final int errCode) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onOffline(errCode);
                        }
                    });
                }
            }

            @Override
            public void onRecvRoomMessage(final IMMessage msg) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecvRoomMessage(msg);
                        }
                    });
                }
            }

            @Override
            public void onRecvSystemMessage(final String message) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecvSystemMessage(message);
                        }
                    });
                }
            }

            @Override
            public void onRecvRoomHistoryMessage(final IMMessage msg_list[]) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecvRoomHistoryMessage(msg_list);
                        }
                    });
                }
            }
        });
    }

    public void Destory() {
        // The zero check stops a second call, for example from finalize after an explicit Destory,
        // from freeing the native object twice.
        if (handle != 0) {
            DeleteDevice(handle);
            handle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native object before the superclass finalizer runs.
        Destory();
        super.finalize();
    }

    public void login(String host, int port, long uin, String access_token, final IMRequestCB callBack) {
        // The login result code is reposted to the main thread, and a null callBack drops it.
        login(handle, host, port, uin, access_token, new IMRequestCB() {
            @Override
            public void onRequestResult(final int errCode) {
                if (callBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestResult(errCode);
                        }
                    });
                }
            }
        });
    }

    public void joinRoom(String token, int roomId, final long uin, final IMRequestCB callBack) {
        // Joining a room follows the same repost pattern. uin is final only to match the
        // signature; the wrapper does not use it.
        joinRoom(handle, token, roomId, uin, new IMRequestCB() {
            @Override
            public void onRequestResult(final int errCode) {
                if (callBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestResult(errCode);
                        }
                    });
                }
            }
        });
    }

    public void logout(final IMRequestCB callBack) {
        logout(handle, new IMRequestCB() {
            @Override
            public void onRequestResult(final int errCode) {
                if (callBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestResult(errCode);
                        }
                    });
                }
            }
        });
    }

    public void exitRoom(final IMRequestCB callBack) {
        exitRoom(handle, new IMRequestCB() {
            @Override
            public void onRequestResult(final int errCode) {
                if (callBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestResult(errCode);
                        }
                    });
                }
            }
        });
    }


    public void sendMessage(long to_uin, boolean offline_msg, String content, final IMMessageCB callBack) {
        // The message's uuid is carried along with errCode, so the caller can tell which send the
        // result belongs to.
        sendMessage(handle, to_uin, offline_msg, content, new IMMessageCB() {
            @Override
            public void onMessageResult(final int errCode, final String msg_uuid) {
                if (callBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onMessageResult(errCode, msg_uuid);
                        }
                    });
                }
            }
        });
    }

    public void sendRoomMessage(String content, final IMRequestCB callBack) {
        sendRoomMessage(handle, content, new IMRequestCB() {
            @Override
            public void onRequestResult(final int errCode) {
                if (callBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestResult(errCode);
                        }
                    });
                }
            }
        });
    }


    public void sendTransfer(long to_uin, String content, final IMRequestCB callBack) {
        sendTransfer(handle, to_uin, content, new IMRequestCB() {
            @Override
            public void onRequestResult(final int errCode) {
                if (callBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestResult(errCode);
                        }
                    });
                }
            }
        });
    }


    public void sendRefresh(final IMRequestCB callBack) {
        sendRefresh(handle, new IMRequestCB() {
            @Override
            public void onRequestResult(final int errCode) {
                if (callBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestResult(errCode);
                        }
                    });
                }
            }
        });
    }

    public boolean logined() {
        // A synchronous native query on the caller's thread, with no callback and no repost.
        return logined(handle);
    }


    public void disconnect() {
        // Reports the disconnect to the native side with IM_ERR_NETERR as its error code.
        disconnect(handle, IM_ERR_NETERR);
    }


    /**
     * Static natives that take the handle explicitly, so the Java object holds no native state
     * other than handle.
     */
    private native static void setEventListener(long handle, IMEventListener listener);

    private native static long NewIMClient();

    private native static void DeleteDevice(long device);

    private native static void login(long handle, String host, int port, long uin, String access_token, IMRequestCB callBack);

    private native static void joinRoom(long handle, String token, int roomId, long uin, IMRequestCB callBack);

    private native static void logout(long device, IMRequestCB callBack);

    private native static void exitRoom(long device, IMRequestCB callBack);

    private native static void sendMessage(long handle, long to_uin, boolean offline_msg, String content, IMMessageCB callBack);

    private native static void sendRoomMessage(long handle, String content, IMRequestCB callBack);

    private native static void sendTransfer(long handle, long to_uin, String content, IMRequestCB callBack);

    private native static void sendRefresh(long handle, IMRequestCB callBack);

    private native static boolean logined(long handle);

    private native static void disconnect(long handle, int errCode);


    static {
        // The libraries load in this order, crypto and ssl ahead of IMKit. If any one is missing,
        // loadLibrary throws UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("IMKit");
    }
}
