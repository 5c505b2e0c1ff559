/*
 * Turns live-room messages from the IM client into DanmakuBean objects and hands them to one
 * registered UpdateDanmakuMessageInterface. Single room messages, history batches and plain system
 * text each go to the matching callBack overload. Nothing is delivered until
 * setmUpdateDanmakuMessageInterface has set a listener, and every exception is caught and logged.
 */
package com.welvalix.ggame.helper.live;

import com.welvalix.ggame.bean.live.DanmakuBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.helper.ChatMessageHelper;
import com.welvalix.imkit.IMClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LiveDanmakuHelper {

    private static LiveDanmakuHelper mInstance;

    private String TAG = LiveDanmakuHelper.class.getSimpleName();

    private UpdateDanmakuMessageInterface mUpdateDanmakuMessageInterface;

    /**
     * Creates the instance on the first call; the lock is taken only while mInstance is still
     * null.
     */
    public static LiveDanmakuHelper getInstance() {
        if (mInstance == null) {
            synchronized (ChatMessageHelper.class) {
                if (mInstance == null) {
                    mInstance = new LiveDanmakuHelper();
                }
            }
        }

        return mInstance;
    }


    /**
     * 接收房间消息
     */
    public void onRecvRoomMessage(IMClient.IMMessage msg) {
        try {
            Logger.debug(TAG, "=>onRecvRoomMessage from=" + msg.from);
            Logger.debug(TAG, "=>onRecvRoomMessage sender=" + msg.sender);

            DanmakuBean danmakuBean = null;
            // A null content skips parsing and nothing is delivered; content that is not valid
            // JSON for DanmakuBean throws, and the catch only logs.
            if (null != msg.content) {
                danmakuBean = new Gson().fromJson(msg.content, new TypeToken<DanmakuBean>() {
                }.getType());
                Logger.debug(TAG, "=>onRecvRoomMessage getType=" + danmakuBean.getType());
                Logger.debug(TAG, "=>onRecvRoomMessage getContent=" + danmakuBean.getContent());
            }
            if (danmakuBean != null && null != mUpdateDanmakuMessageInterface) {
                mUpdateDanmakuMessageInterface.callBack(danmakuBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithException(TAG, "=>addRecvMessage e", e);
        }
    }

    /**
     * 接收历史聊天信息
     */
    public void onRecvRoomHistoryMessage(IMClient.IMMessage[] roomHistoryMessage) {
        try {

            List<DanmakuBean> danmakuBeanList = new ArrayList<DanmakuBean>();

            // Each entry is parsed separately, so one malformed entry throws and the whole batch
            // is dropped. An entry whose content is null adds a null element, since Gson returns
            // null for null input.
            if (roomHistoryMessage != null && roomHistoryMessage.length > 0) {
                for (int i = 0; i < roomHistoryMessage.length; i++) {
                    danmakuBeanList.add((DanmakuBean) new Gson().fromJson(roomHistoryMessage[i].content, new TypeToken<DanmakuBean>() {
                    }.getType()));
                }
            }
            // An empty or null array triggers no callback at all.
            if (danmakuBeanList.size() != 0 && null != mUpdateDanmakuMessageInterface) {
                mUpdateDanmakuMessageInterface.callBack(danmakuBeanList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithException(TAG, "=>addRecvMessage e", e);
        }
    }

    /**
     * 接收系统信息
     */
    public void onRecvSystemMessage(String content) {
        try {
            // Non-empty text is passed on unparsed.
            if (content != null && content.length() > 0) {
                if (mUpdateDanmakuMessageInterface != null) {
                    mUpdateDanmakuMessageInterface.callBack(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithException(TAG, "=>addRecvMessage e", e);
        }
    }

    /**
     * 接口回调
     */
    public interface UpdateDanmakuMessageInterface {

        /**
         * 返回单条信息
         */
        void callBack(DanmakuBean danmakuBean);

        /**
         * 返回历史信息
         */
        void callBack(List<DanmakuBean> danmakuBeanList);

        /**
         * 返回系统信息
         */
        void callBack(String systemMessage);
    }

    /**
     * Keeps a single listener: setting another replaces it, and null stops all delivery.
     */
    public void setmUpdateDanmakuMessageInterface(UpdateDanmakuMessageInterface mUpdateDanmakuMessageInterface) {
        this.mUpdateDanmakuMessageInterface = mUpdateDanmakuMessageInterface;
    }
}
