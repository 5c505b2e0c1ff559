/*
 * Turns incoming and outgoing IM chat messages into local chat rows, message-list entries,
 * notifications and voice-file downloads. An incoming IMClient.IMMessage has its JSON content
 * parsed by Gson into IMessageBean and its sender's user data refreshed. addRecvMessageToDb then
 * builds a ChatMessageEntity, reports it to the registered UpdateChatMessageInterface, stores it,
 * may show a notification, and starts or queues the voice download. Outgoing entities are
 * serialised by createSon, sent through IMHelper and added to the message list. Queued voice files
 * download one at a time: each successful completion starts the download of the next list head.
 */
package com.welvalix.ggame.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.ChatActivity;
import com.welvalix.ggame.bean.IMessageBean;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.FileManager;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.db.ChatMessageEntity;
import com.welvalix.ggame.db.MessageEntity;
import com.welvalix.ggame.db.UserEntity;
import com.welvalix.ggame.gesture.BooleanCallback;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.AppInstallUtil;
import com.welvalix.ggame.util.JsonUtil;
import com.welvalix.ggame.util.ThreadPoolManager;
import com.welvalix.imkit.IMClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageHelper {
    private static String TAG = "ChatMessageHelper";
    private static ChatMessageHelper mCmh;

    /**
     * Receives each incoming message entity before its type-specific fields (message type,
     * content, file path) are filled in. The int is the group id for group messages and the sender
     * id for one-to-one messages.
     */
    public interface UpdateChatMessageInterface {
        public void callBack(ChatMessageEntity cmt, int groupid);
    }

    /**
     * Only one listener is held. Setting a new one replaces the old one, and null turns the
     * callback off.
     */
    private UpdateChatMessageInterface messageInterface;

    /**
     * Full voice URLs (AppConfig.imUploadUrl plus the stored file path) waiting for a batched
     * download. addRecvMessageToDb adds to it when isNotify is true, and element 0 is always the
     * next one fetched.
     */
    private List<String> mDownFileList = new ArrayList<String>();
    /**
     * Maps each queued URL that contains a slash to its local target path under
     * AppConfig.downloadDirectory. downLoadOfflineVoice fills it, and updateOfflineVoiceUrl reads
     * it to get the name it stores.
     */
    private HashMap<String, String> mDownLoadFileMap = new HashMap<String, String>();
    private FileManager mFileManager;
    private Context mContext;
    private NotificationManager mNotifyManager;

    /**
     * Gets the notification manager once, and every showNotificationNew call reuses it.
     */
    private ChatMessageHelper() {
        mFileManager = new FileManager();
        mContext = GlobalApplication.getAppContext();
        mNotifyManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Lazy singleton with the same double-checked creation under the class lock.
     */
    public static ChatMessageHelper getInstance() {
        if (mCmh == null) {
            synchronized (ChatMessageHelper.class) {
                if (mCmh == null) {
                    mCmh = new ChatMessageHelper();
                }
            }
        }
        return mCmh;
    }


    public void setUpDateChatMessageInterface(
            UpdateChatMessageInterface messageInterface) {
        this.messageInterface = messageInterface;
    }

    /**
     * Downloads one voice file right away on a pool thread instead of queuing it. The local name
     * is the URL's last path segment, and a successful result is passed by mIOftenlineDownLoad to
     * updateOftenVoiceUrl.
     */
    public void downloadOftenVoice(final String url) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "=>downloadOftenVoice url=" + url);
                String name = url.substring(url.lastIndexOf("/") + 1,
                        url.length());
                Logger.debug(TAG, "=>downloadOftenVoice filename=" + name);
                mFileManager.download(AppConfig.downloadDirectory + name, url,
                        mIOftenlineDownLoad);
            }

        });


    }

    /**
     * Starts the queued batch. It fills the URL-to-path map for queued URLs, then fetches only the
     * first one. Each later URL is started from updateOfflineVoiceUrl after the previous download
     * succeeds. An empty list does nothing.
     */
    public void downLoadOfflineVoice() {


        if (mDownFileList.size() != 0) {

            Logger.debug(TAG, "=>downLoadOfflineVoice mDownFileList=" + mDownFileList.size());
            for (String url : mDownFileList) {
                // URLs without a slash are left out of the map but stay in the list.
                if (url.indexOf("/") > -1) {
                    String name = url.substring(url.lastIndexOf("/") + 1,
                            url.length());
                    mDownLoadFileMap.put(url, AppConfig.downloadDirectory + name);
                }
            }
            if (mDownLoadFileMap.size() != 0) {
                // Applies the same last-segment rule to the list head, so "x/voice/9.amr"
                // downloads to downloadDirectory + "9.amr".
                String name = mDownFileList.get(0).substring(mDownFileList.get(0).lastIndexOf("/") + 1,
                        mDownFileList.get(0).length());
                downLoadVoiceFile(AppConfig.downloadDirectory + name, mDownFileList.get(0));
            }


        }

    }

    /**
     * key is the local target path and url is the remote source. Every queued download shares the
     * mIOfflineDownLoad listener.
     */
    private void downLoadVoiceFile(String key, String url) {
        Logger.debug(TAG, "=>downLoadVoiceFile filePath=" + key);
        Logger.debug(TAG, "=>downLoadVoiceFile url=" + url);
        mFileManager.download(key, url, mIOfflineDownLoad);
    }


    /**
     * Listener for queued downloads. Result 0 moves the queue forward. Any other result stops it
     * until downLoadOfflineVoice is called again.
     */
    private FileManager.DownloadListener mIOfflineDownLoad = new FileManager.DownloadListener() {

        @Override
        public void onStart() {
            Logger.info(TAG, "IDownLoadListener onStart:");
        }

        @Override
        public void onProgress(int currentPosition) {

        }

        @Override
        public void onComplete(int result, String fullName, String name) {
            Logger.info(TAG, "IDownLoadListener onComplete status :" + result);
            Logger.info(TAG, "IDownLoadListener onComplete filePath :" + fullName);
            if (result == 0) {
                updateOfflineVoiceUrl(fullName);
            }

        }

    };

    /**
     * Listener for immediate downloads. Success only updates the stored voice path and never
     * changes the queue or the map.
     */
    private FileManager.DownloadListener mIOftenlineDownLoad = new FileManager.DownloadListener() {

        @Override
        public void onStart() {
            Logger.info(TAG, "IDownLoadListener onStart:");
        }

        @Override
        public void onProgress(int currentPosition) {

        }

        @Override
        public void onComplete(int result, String fullName, String name) {
            Logger.info(TAG, "IDownLoadListener onComplete status :" + result);
            Logger.info(TAG, "IDownLoadListener onComplete filePath :" + fullName);
            if (result == 0) {
                updateOftenVoiceUrl(fullName, name);
            }

        }

    };

    /**
     * Records a finished queued download and starts the next one. It looks up the stored name,
     * removes the entry from both collections, and strips the AppConfig.imUploadUrl prefix by
     * length to get the server path. It updates that message's voice path, then downloads the new
     * list head. Any exception is logged and also ends the chain.
     */
    private void updateOfflineVoiceUrl(String url) {

        try {

            Logger.debug(TAG, "=>updateVoiceUrl url=" + url);
            // HashMap.get returns null when url is not a key, and the update below then receives
            // that null as the name.
            String name = mDownLoadFileMap.get(url);
            Logger.debug(TAG, "=>updateVoiceUrl filename=" + name);
            mDownLoadFileMap.remove(url);
            mDownFileList.remove(url);
            // Drops as many leading characters as the prefix has. For example, with a 20-character
            // prefix, a 30-character path keeps its last 10 characters.
            String oldImgUrl = url.substring(AppConfig.imUploadUrl.length(),
                    url.length());
            Logger.debug(TAG, "=>updateVoiceUrl url=" + oldImgUrl);


            DataBaseHelper.getInstance().updateChatMessageVoicePath(oldImgUrl, name);

            Logger.debug(TAG, "=>updateVoiceUrl mDownLoadFileMap=" + mDownLoadFileMap.size());
            Logger.debug(TAG, "=>updateVoiceUrl mDownFileList=" + mDownFileList.size());
            // A new download starts only while both collections still hold entries.
            if (mDownLoadFileMap.size() != 0 && mDownFileList.size() != 0) {
                String tempName = mDownFileList.get(0).substring(mDownFileList.get(0).lastIndexOf("/") + 1,
                        mDownFileList.get(0).length());
                downLoadVoiceFile(AppConfig.downloadDirectory + tempName, mDownFileList.get(0));
            }


        } catch (Exception e) {

            Logger.errorWithException(TAG, "=>updateVoiceUrl e", e);
        }

    }

    /**
     * Unlike the queued variant, the name comes from the listener and no collection is changed.
     * The prefix cut off here is AppConfig.imUploadUrl, not fileUploadBaseUrl.
     */
    private void updateOftenVoiceUrl(String url, String name) {

        try {

            Logger.debug(TAG, "=>updateOftenVoiceUrl url=" + url);
            Logger.debug(TAG, "=>updateOftenVoiceUrl filename=" + name);
            String oldImgUrl = url.substring(AppConfig.imUploadUrl.length(),
                    url.length());
            Logger.debug(TAG, "=>updateOftenVoiceUrl url=" + oldImgUrl);


            DataBaseHelper.getInstance().updateChatMessageVoicePath(oldImgUrl, name);


        } catch (Exception e) {

            Logger.errorWithException(TAG, "=>updateOftenVoiceUrl e", e);
        }

    }

    /**
     * Builds and stores one incoming message. fromid is the person who sent it. groupid is 0 for
     * one-to-one chats and otherwise becomes the chat type. isNotify picks between queuing a voice
     * file for the batch and downloading it now.
     */
    private void addRecvMessageToDb(long fromid, long groupid,
                                    IMessageBean bean, long time, boolean isNotify) {

        Logger.debug(TAG, "=>addRecvMessageToDb formid=" + fromid);
        Logger.debug(TAG, "=>addRecvMessageToDb groupid=" + groupid);


        ChatMessageEntity cmt = new ChatMessageEntity();


        // Ids are cast from long to int. The logged-in user is both the receiver and the owner of
        // the row.
        cmt.setFromUid((int) fromid);
        cmt.setToUid(GlobalApplication.getInstance().loginUser.getUserId());
        cmt.setUid(GlobalApplication.getInstance().loginUser.getUserId());
        cmt.setServerTime(String.valueOf(time));
        cmt.setTime(new Date());
        cmt.setNickName(bean.getNickName());
        cmt.setGroupName(bean.getGroupName());
        cmt.setChatType((int) groupid);
        // The message id is the current time in whole seconds, so two messages received in the
        // same second get the same id.
        cmt.setMessageId(String.valueOf(System.currentTimeMillis() / 1000));
        cmt.setSendState(1);

        if (messageInterface != null) {
            // Group messages report the group id and one-to-one messages report the sender id.
            if (groupid != 0) {
                messageInterface.callBack(cmt, (int) groupid);
            } else {
                messageInterface.callBack(cmt, (int) fromid);

            }
        }


        // Maps wire types to stored message types: 0 text becomes 0, 1 image becomes 4, 2 voice
        // becomes 2 and is marked unread, and 4 link becomes 6 with linkBaseUrl plus the link path
        // and a "nick:[title]" summary. Any other type keeps only the common fields set above.
        if (bean.getType() == 0) {
            cmt.setMessageType(0);
            cmt.setContent(bean.getContent());
        }

        if (bean.getType() == 1) {
            cmt.setMessageType(4);
            cmt.setFilePath(bean.getUrl());
        }
        if (bean.getType() == 2) {
            cmt.setMessageType(2);
            cmt.setFilePath(bean.getUrl());
            cmt.setVoiceSecond("" + bean.getSecond());
            cmt.setUnreadState(1);
        }
        if (bean.getType() == 4) {
            cmt.setMessageType(6);
            cmt.setFilePath(new ServerUrls().linkBaseUrl + bean.getLinkPath());
            cmt.setContent(bean.getNickName() + ":[" + bean.getTitle() + "]");
        }
        // The message-list entry is written as incoming (type false) before the chat row itself is
        // saved.
        addChatMessageToDbMsg(cmt, false);
        saveChatMessage(cmt);
        // A notification appears only when the app is in the background and a user is logged in.
        if (AppInstallUtil.isAppInBackground(GlobalApplication.getAppContext()) && GlobalApplication.getInstance().isLoggedIn()) {
            Logger.debug(TAG, "=>addRecvMessageToDb true");
            showNotificationNew(cmt);
        } else {
            Logger.debug(TAG, "=>addRecvMessageToDb false");
        }


        // Voice files are fetched from AppConfig.imUploadUrl plus the stored relative path. The
        // later update strips that same prefix to find the message.
        if (bean.getType() == 2) {
            if (isNotify) {
                mDownFileList.add(AppConfig.imUploadUrl + cmt.getFilePath());
            } else {
                downloadOftenVoice(AppConfig.imUploadUrl + cmt.getFilePath());
            }
        }

        Logger.debug(TAG, "<=addRecvMessageToDb ");

    }

    /**
     * Builds a notification that opens ChatActivity with enterMode "fromNotify". For group chats
     * the title is the sender's nickname and chat_type is 1. For one-to-one chats a UserBean with
     * the sender's id, nickname and avatar (AppConfig.imUploadUrl removed) is attached, and
     * chat_type is 0. If no user row is found, the default title and no chat_type are used. Voice
     * and image messages show a fixed label instead of content. A null entity does nothing.
     */
    public void showNotificationNew(ChatMessageEntity cmt) {
        if (cmt != null) {

            String tickerText = mContext.getResources().getString(
                    R.string.app_name);
            String contentTitle = mContext.getResources().getString(
                    R.string.msg_chat);
            String contentText = cmt.getContent();
            Intent notificationIntent = new Intent(mContext,
                    ChatActivity.class);
            notificationIntent.putExtra("enterMode",
                    "fromNotify");
            UserEntity ue = DataBaseHelper.getInstance().queryByUId(cmt.getFromUid());

            if (cmt.getChatType() != 0) {

                if (ue != null) {
                    contentTitle = ue.getNickname();
                }


                notificationIntent.putExtra("chat_type", 1);
            } else {

                if (ue != null) {
                    UserBean userBean = new UserBean();
                    contentTitle = ue.getNickname();
                    String userAvatar = ue.getAvatar();
                    if (userAvatar.indexOf(AppConfig.imUploadUrl) > -1) {
                        // replaceAll reads imUploadUrl as a regular expression, so a character
                        // such as '.' in it matches any character.
                        userAvatar = userAvatar.replaceAll(AppConfig.imUploadUrl, "");
                    }
                    Logger.debug(TAG, "=>userAvatar=" + userAvatar);
                    userBean.setAvatar(userAvatar);
                    userBean.setUserId(ue.getUid());
                    userBean.setNickName(ue.getNickname());
                    notificationIntent.putExtra("chat_type", 0);
                    notificationIntent.putExtra("user", userBean);
                }

            }

            if (cmt.getMessageType() == 2) {
                contentText = mContext.getResources().getString(
                        R.string.msg_voice);
            } else if (cmt.getMessageType() == 4) {
                contentText = mContext.getResources().getString(
                        R.string.msg_img);
            } else {
                contentText = cmt.getContent();
            }

            notificationIntent.putExtra("data", "data");
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent whose extras are overwritten by the latest message.
            PendingIntent contentItent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setContentIntent(contentItent);
            builder.setSmallIcon(R.mipmap.app_log);
            builder.setTicker(tickerText);
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification_new = builder.build();

            int messageId = (int) System.currentTimeMillis();
            Logger.debug(TAG, "=>notify messageId:" + messageId);

            // The notification id is fixed at 1, so each new message replaces the previous
            // notification instead of adding another.
            mNotifyManager.notify(1, notification_new);

        }
    }

    /**
     * Deletes the one-to-one chat rows, then clears the matching message-list entry. The first
     * argument passed to MessageHelper is 0 here and 1 in the group variant below.
     */
    public void clearUserMessage(int userid, int senderid, int messageid) {
        DataBaseHelper.getInstance().deleteByChatMessageByUserId(userid,
                senderid, messageid);
        MessageHelper.getInstance().clearUserMessage(0, senderid, messageid);
    }

    public void clearGroupUserMessage(int userid, int groupid) {
        DataBaseHelper.getInstance().deleteByChatMessageByUserId(userid,
                groupid);
        MessageHelper.getInstance().clearUserMessage(1, groupid, userid);

    }

    public void saveChatMessage(ChatMessageEntity entity) {
        Logger.debug(TAG, "=>saveChatMessage filepath=" + entity.getFilePath());
        DataBaseHelper.getInstance().saveChatMessage(entity);
    }


    /**
     * Sends an outgoing message and adds it to the message list as outgoing. The list entry is
     * written whatever the send result is; that result reaches the caller only through
     * chatMessageInterface.
     */
    public void addChatMessageToMsgDb(final ChatMessageEntity chatEntity,
                                      final BooleanCallback chatMessageInterface) {
        Logger.debug(TAG, "=>addChatMessageToMsgDb");

        sendMsg(chatEntity, chatMessageInterface);

        addChatMessageToDbMsg(chatEntity, true);


        Logger.debug(TAG, "<=addChatMessageToMsgDb");
    }

    /**
     * Stores the given send status on the message whose id is cid.
     */
    public void setChatSendSucess(String cid, int status) {
        DataBaseHelper.getInstance().updateChatMessage(cid, status);
    }

    public void updateChatMessageEntity(ChatMessageEntity entity) {

        DataBaseHelper.getInstance().updateChatMessage(entity);
    }

    /**
     * Parses the JSON payload into IMessageBean and stores it. A sender of 0 means a one-to-one
     * message from bean.from; otherwise bean.sender is the person and bean.from is the group. Null
     * content is skipped. Parse and storage errors are logged, not thrown.
     */
    public void addRecvMessage(IMClient.IMMessage bean) {
        try {

            Logger.debug(TAG, "=>addRecvMessage from=" + bean.from);
            Logger.debug(TAG, "=>addRecvMessage sender=" + bean.sender);
            IMessageBean resultBean = null;
            if (bean.content != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<IMessageBean>() {
                }.getType();
                resultBean = gson.fromJson(bean.content, type);
                Logger.debug(TAG, "=>addRecvMessage getType=" + resultBean.getType());
                Logger.debug(TAG, "=>addRecvMessage getContent=" + resultBean.getContent());

            }
            if (resultBean != null) {
                if (bean.sender == 0) {


                    updateUserDataBase((int) bean.from);
                    addRecvMessageToDb(bean.from, 0, resultBean,
                            bean.timeStamp, false);

                } else {

                    updateUserDataBase((int) bean.sender);

                    addRecvMessageToDb(bean.sender, bean.from, resultBean,
                            bean.timeStamp, false);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithException(TAG, "=>addRecvMessage e", e);

        }

    }


    /**
     * Takes the same path as addRecvMessage. Because isNotify is false here too, voice files are
     * downloaded immediately rather than queued.
     */
    public void addOfflineRecvMessage(IMClient.IMMessage bean) {
        IMessageBean resultBean = null;
        try {

            if (bean.content != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<IMessageBean>() {
                }.getType();
                resultBean = gson.fromJson(bean.content, type);
                Logger.debug(TAG, "=>addRecvMessage getType=" + resultBean.getType());
                Logger.debug(TAG, "=>addRecvMessage getContent=" + resultBean.getContent());

            }
            if (resultBean != null) {
                if (bean.sender == 0) {


                    updateUserDataBase((int) bean.from);
                    addRecvMessageToDb(bean.from, 0, resultBean,
                            bean.timeStamp, false);

                } else {

                    updateUserDataBase((int) bean.sender);

                    addRecvMessageToDb(bean.sender, bean.from, resultBean,
                            bean.timeStamp, false);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithException(TAG, "=>addRecvMessage e", e);

        }

    }


    /**
     * Asks the chat binder to refresh this user's stored data. Both receive paths call it before
     * saving the message.
     */
    private void updateUserDataBase(int uid) {

       GlobalApplication.getInstance().getChatBinder().updateUserData(uid);
    }


    /**
     * If IM is not logged in, starts a login and waits 500 ms, then sends. A non-zero chat type
     * makes it a group send to getToUid. The callback reports true only for IM_ERR_SUCCESS, and a
     * null callback is skipped.
     */
    private void sendMsg(final ChatMessageEntity chatMessageEntity,
                         final BooleanCallback chatMessageInterface) {

        Logger.debug(TAG, "=>sendMsg chatMessageEntity=" + chatMessageEntity);

        if (!IMHelper.getInstance().logined()) {
            IMHelper.getInstance().IMlogin();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Logger.debug(TAG, "=>sendMsg chatMessageEntity groupid=" + chatMessageEntity.getChatType());
        IMHelper.getInstance().sendMessage(chatMessageEntity.getToUid(),
                chatMessageEntity.getChatType() != 0, createSon(chatMessageEntity),
                new IMClient.IMMessageCB() {
                    @Override
                    public void onMessageResult(int errCode,
                                                String errStr) {
                        Logger.debug(TAG, "=>sendMsg errCode=" + errCode);

                        if (chatMessageInterface != null) {
                            chatMessageInterface.onResult(errCode == IMClient.IM_ERR_SUCCESS);
                        }
                    }
                });

        Logger.debug(TAG, "<=sendMsg");
    }

    /**
     * Builds the JSON payload that the receiving side parses as IMessageBean. Group messages carry
     * groupName and one-to-one messages carry nickName. Local types 1 (text), 5 (image) and 3
     * (voice) become wire types 0, 1 and 2. Any other local type sends only the name.
     */
    private String createSon(final ChatMessageEntity chatMessageEntity) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (chatMessageEntity.getChatType() != 0) {
            map.put("groupName", chatMessageEntity.getGroupName());
        } else {
            map.put("nickName", chatMessageEntity.getNickName());
        }
        if (chatMessageEntity.getMessageType() == 1) {
            map.put("type", 0);
            map.put("content", chatMessageEntity.getContent());
        } else if (chatMessageEntity.getMessageType() == 5) {
            map.put("type", 1);
            map.put("url", chatMessageEntity.getUploadedPath());
            map.put("imgWidth", chatMessageEntity.getImgWidth());
            map.put("imgHeight", chatMessageEntity.getImgHeight());
        } else if (chatMessageEntity.getMessageType() == 3) {
            map.put("type", 2);
            map.put("url", chatMessageEntity.getUploadedPath());
            map.put("second", chatMessageEntity.getVoiceSecond());
        }

        String json = JsonUtil.mapToJsonString(map);
        Logger.debug(TAG, "=>createSon data=" + json);
        return json;
    }

    /**
     * Copies a chat entity into a MessageEntity for the message list. type true means outgoing:
     * direction 0, with the to and from ids stored swapped. false means incoming: direction 1.
     * Group chats get list type 2 and one-to-one chats get 1. A null entity is ignored.
     */
    public void addChatMessageToDbMsg(ChatMessageEntity entity, boolean type) {

        if (entity != null) {
            MessageEntity message = new MessageEntity();
            message.setContent(entity.getContent());
            message.setMessageId(entity.getMessageId());

            if (type) {
                message.setDirection(0);
                message.setFromUid(Integer
                        .valueOf(entity.getToUid()));
                message.setUserId(Integer
                        .valueOf(entity.getFromUid()));
            } else {
                message.setDirection(1);
                message.setFromUid(Integer.valueOf(entity.getFromUid()));
                message.setUserId(Integer
                        .valueOf(entity.getToUid()));
                if (entity.getMessageType() == 4) {
                    message.setContent(entity.getContent());
                }

            }
            if (entity.getChatType() != 0) {
                message.setType(2);
            } else {
                message.setType(1);
            }
            message.setMessageType(entity.getMessageType());
            message.setUid(entity.getUid());
            message.setTime(new Date(System.currentTimeMillis()));
            message.setSortTime(new Date());
            MessageHelper.getInstance().addChatMessageToDBMsg(message);

        }
    }

    /**
     * Passes a fixed page size of 15 to the database query for one-to-one history before date.
     */
    public List<ChatMessageEntity> loadHistoryChatData(Date date, int userId, int senderId) {
        return DataBaseHelper.getInstance().loadPageChatMessageEntity(date, 15, userId, senderId);
    }

    /**
     * Group version of the history query, also with a page size of 15.
     */
    public List<ChatMessageEntity> loadGroupHistoryChatData(Date date, int groupId, int userId) {
        return DataBaseHelper.getInstance().loadPageChatGroupMessageEntity(date, groupId, 15, userId);
    }


}
