/*
 * Keeps one greenDAO database behind a process-wide singleton and maps the app's calls onto its
 * entity DAOs. getInstance hands out the helper, and init must run before any other method: it
 * opens the database through getDaoMaster and getDaoSession and fills the DAO fields that every
 * query and write relies on. Reads build QueryBuilder queries on the shared session, and most
 * writes go through insertOrReplace. Several save and lookup methods also delete duplicate rows
 * for the same key, so a read can remove data as a side effect.
 */
package com.welvalix.ggame.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.db.ChatMessageEntityDao;
import com.welvalix.ggame.db.ChatMessageEntity;
import com.welvalix.ggame.db.DaoMaster;
import com.welvalix.ggame.db.DaoSession;
import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.db.DownloadEntityDao;
import com.welvalix.ggame.db.HotKeyWordEntity;
import com.welvalix.ggame.db.HotKeyWordEntityDao;
import com.welvalix.ggame.db.MessageEntity;
import com.welvalix.ggame.db.MessageEntityDao;
import com.welvalix.ggame.db.QRCodeEntity;
import com.welvalix.ggame.db.QRCodeEntityDao;
import com.welvalix.ggame.db.SearchRecordEntity;
import com.welvalix.ggame.db.SearchRecordEntityDao;
import com.welvalix.ggame.db.UserEntity;
import com.welvalix.ggame.db.UserEntityDao;
import com.welvalix.ggame.db.UserLiveRecordEntity;
import com.welvalix.ggame.db.UserLiveRecordEntityDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

public class DataBaseHelper {

    /**
     * The single instance handed out by getInstance; it is created empty and only becomes usable
     * after init.
     */
    private static DataBaseHelper mDb;
    /**
     * Each DAO field is taken from daoSession in init and stays null until then, so any method
     * that uses one, or daoSession itself, throws NullPointerException if init has not run.
     */
    private HotKeyWordEntityDao hotKeyWordEntityDao;
    private QRCodeEntityDao qrCodeEntityDao;
    private DownloadEntityDao downloadEntityDao;
    private ChatMessageEntityDao chatMessageEntityDao;
    private MessageEntityDao messageEntityDao;
    private UserEntityDao userEntityDao;
    private SearchRecordEntityDao searchRecordEntityDao;
    private UserLiveRecordEntityDao userLiveRecordEntityDao;
    /**
     * Created once and reused; daoSession is built from it, so both work on the writable database
     * opened in getDaoMaster.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private static final String TAG = "DataBaseHelper";

    private Context mContext;


    private DataBaseHelper() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from building two instances.
     */
    public static DataBaseHelper getInstance() {
        if (mDb == null) {
            synchronized (DataBaseHelper.class) {
                if (mDb == null) {
                    mDb = new DataBaseHelper();
                }
            }
        }
        return mDb;
    }

    /**
     * Call once before any query. Calling again with another context keeps the database already
     * opened, because getDaoSession and getDaoMaster only build when their fields are null.
     */
    public void init(Context context) {
        Logger.debug(TAG, "=>init context=" + context);
        mContext = context;
        // These are static greenDAO flags, so SQL and bound-value logging is turned on for every
        // QueryBuilder in the process, not only this helper's.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        getDaoSession(context);
        // The constructor is private and getInstance is its only caller, so mDb is this object and
        // these lines read the session just built.
        hotKeyWordEntityDao = mDb.daoSession.getHotKeyWordEntityDao();
        qrCodeEntityDao = mDb.daoSession.getQRCodeEntityDao();
        downloadEntityDao = mDb.daoSession.getDownloadEntityDao();
        chatMessageEntityDao = mDb.daoSession.getChatMessageEntityDao();
        messageEntityDao = mDb.daoSession.getMessageEntityDao();
        userEntityDao = mDb.daoSession.getUserEntityDao();
        searchRecordEntityDao = mDb.daoSession.getSearchRecordEntityDao();
        userLiveRecordEntityDao = mDb.daoSession.getUserLiveRecordEntityDao();
    }

    /**
     * On first call, opens the database file named db_boyo with the given context and caches the
     * DaoMaster. Later calls ignore the context and return the cached master.
     */
    public DaoMaster getDaoMaster(Context context) {
        Logger.debug(TAG, "=>getDaoMaster context=" + context);
        if (daoMaster == null) {
            // On a schema version upgrade the stored rows stay; only tables that the new schema adds
            // are created.
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "db_boyo", null) {
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    DaoMaster.createAllTables(db, true);
                }
            };
            // getWritableDatabase creates or opens the file here and runs table creation or
            // onUpgrade as needed, so the first call does disk work on the calling thread.
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        Logger.debug(TAG, "<=getDaoMaster daoMaster=" + daoMaster);
        return daoMaster;
    }

    /**
     * 获取daoSession
     */
    public void getDaoSession(Context context) {
        // Returns nothing despite its name. It only fills daoSession once, building the master
        // first when needed, and callers read the field afterwards.
        Logger.debug(TAG, "=>getDaoSession" + context);
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        Logger.debug(TAG, "=>getDaoSession daoSession=" + daoSession);

    }

    /**
     * 查询历史所有数据
     */
    public List<HotKeyWordEntity> loadAllHotKeyWordEntity(int weight) {
        // Returns every hot keyword row with exactly this weight, newest Time first; a weight with
        // no rows gives an empty list.
        QueryBuilder<HotKeyWordEntity> qb = daoSession.queryBuilder(HotKeyWordEntity.class);
        qb.where(HotKeyWordEntityDao.Properties.Weight.eq(weight));
        qb.orderDesc(HotKeyWordEntityDao.Properties.Time);
        return qb.list();
    }

    /**
     * 保存历史
     */
    public long saveHotKeyWordEntity(HotKeyWordEntity hotKeyWordEntity) {
        // Removes any stored row with the same weight and keyword, so the insert below leaves one
        // copy of it, then trims the table before the insert.
        try {
            QueryBuilder<HotKeyWordEntity> qb = daoSession.queryBuilder(HotKeyWordEntity.class);
            qb.where(HotKeyWordEntityDao.Properties.Weight.eq(hotKeyWordEntity.getWeight()));
            qb.where(HotKeyWordEntityDao.Properties.KeyWord.eq(hotKeyWordEntity.getKeyWord()));
            HotKeyWordEntity keyWordEntity = null;
            // unique() throws when several rows match, so with more than one row the extras are
            // deleted here and the first is kept for deletion below. With zero or one row,
            // unique() returns null or that row.
            if (qb.list().size() > 1) {
                keyWordEntity = qb.list().get(0);
                for (int i = 1; i < qb.list().size(); i++) {
                    HotKeyWordEntity data = qb.list().get(i);
                    deleteHistorySearch(data);
                }
            } else {
                keyWordEntity = qb.unique();
            }
            if (keyWordEntity != null) {
                // Deletes the old copy. With two old copies, for example, both end up gone: index
                // 1 in the loop and index 0 here.
                hotKeyWordEntityDao.delete(keyWordEntity);
            }
            // Counts all keywords of any weight. At 10 or more rows, the last row of this
            // unordered result is deleted; for example, 10 rows become 9 and the insert brings the
            // count back to 10.
            QueryBuilder<HotKeyWordEntity> qb1 = daoSession.queryBuilder(HotKeyWordEntity.class);
            if (qb1.list().size() >= 10) {
                HotKeyWordEntity data = qb1.list().get(qb1.list().size() - 1);
                hotKeyWordEntityDao.delete(data);
            }
        } catch (Exception e) {
            // A failure in the pruning is only logged; the insert below still runs.
            Logger.errorWithException(TAG, "=>saveHotKeyWordEntity e=", e);
        }
        // insertOrReplace returns the row id of the stored entity. A primary key that is already
        // stored replaces that row.
        return hotKeyWordEntityDao.insertOrReplace(hotKeyWordEntity);
    }

    /**
     * 清除所有搜索历史
     */
    public void clearAllHistory() {
        // Deletes hot keyword rows of every weight.
        hotKeyWordEntityDao.deleteAll();
    }

    /**
     * 删除某条搜索历史
     */
    public void deleteHistorySearch(HotKeyWordEntity entity) {
        hotKeyWordEntityDao.delete(entity);
    }

    /**
     * Finds the code for a Type and Status pair, with the position argument matched against
     * Status. Rows beyond the first are deleted as a side effect, and null comes back when none
     * exist.
     */
    public QRCodeEntity queryQRCode(int targetType, int position) {
        QueryBuilder<QRCodeEntity> qb = daoSession.queryBuilder(QRCodeEntity.class);
        qb.where(QRCodeEntityDao.Properties.Type.eq(targetType));
        qb.where(QRCodeEntityDao.Properties.Status.eq(position));
        QRCodeEntity qrCodeEntity = null;
        if (qb.list().size() > 1) {
            qrCodeEntity = qb.list().get(0);
            for (int i = 1; i < qb.list().size(); i++) {
                QRCodeEntity data = qb.list().get(i);
                deleteQRCode(data);
            }
        } else {
            // Reached only with zero or one row, so unique() returns null or that row without
            // throwing.
            qrCodeEntity = qb.unique();
        }
        return qrCodeEntity;
    }


    /**
     * 删除某个二维码
     */
    public void deleteQRCode(QRCodeEntity entity) {
        qrCodeEntityDao.delete(entity);
    }

    /**
     * 添加二维码
     */
    public long addQRCode(QRCodeEntity qrCodeEntity) {
        // Same pruning as saveHotKeyWordEntity but with no size limit: every row with this type
        // and status is removed, then the new entity is inserted. A failure is logged and the
        // insert still happens.
        try {
            QueryBuilder<QRCodeEntity> qb = daoSession.queryBuilder(QRCodeEntity.class);
            qb.where(QRCodeEntityDao.Properties.Type.eq(qrCodeEntity.getType()));
            qb.where(QRCodeEntityDao.Properties.Status.eq(qrCodeEntity.getStatus()));
            QRCodeEntity qrcode = null;
            if (qb.list().size() > 1) {
                qrcode = qb.list().get(0);
                for (int i = 1; i < qb.list().size(); i++) {
                    QRCodeEntity data = qb.list().get(i);
                    deleteQRCode(data);
                }
            } else {
                qrcode = qb.unique();
            }
            if (qrcode != null) {
                qrCodeEntityDao.delete(qrcode);
            }
        } catch (Exception e) {
            Logger.errorWithException(TAG, "=>saveHotKeyWordEntity e=", e);
        }
        return qrCodeEntityDao.insertOrReplace(qrCodeEntity);
    }


    /**
     * 保存下载信息
     */
    public long saveDownloadEntity(DownloadEntity downloadEntity) {
        // Inserts a new row, or replaces the row that has the same primary key.
        return downloadEntityDao.insertOrReplace(downloadEntity);
    }

    /**
     * 查询当前是否有未下载完成的
     *
     * @return true 为存在未下载完成的 false 不存在
     */
    public boolean queryInCompleteDownloadEntity() {
        // Returns true when at least one row has a status other than 6 and 7, the two statuses
        // deleteCompleteDownloadEntity removes. An empty table gives false.
        QueryBuilder<DownloadEntity> qb = daoSession.queryBuilder(DownloadEntity.class);
        qb.where(qb.and(DownloadEntityDao.Properties.Status.notEq(6),
                DownloadEntityDao.Properties.Status.notEq(7)));
        Logger.info(TAG, "=>queryInCompleteDownloadEntity()");
        if (qb.list().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 更新下载实体状态
     */
    public void updateDownloadEntity(DownloadEntity downloadEntity) {
        // update writes by primary key and does not add a row when none has that key, unlike
        // insertOrReplace.
        downloadEntityDao.update(downloadEntity);
    }

    /**
     * 查询所有下载实体
     */
    public List<DownloadEntity> queryAllDownloadEntity() {
        return downloadEntityDao.loadAll();
    }

    public void deleteAllDownloadEntity() {
        downloadEntityDao.deleteAll();
    }


    /**
     * 删除所有的下载完成的
     */
    public void deleteCompleteDownloadEntity() {
        // Runs one SQL DELETE for status 7 or 6. Entity objects already loaded into the session
        // cache are not detached from it.
        QueryBuilder<DownloadEntity> qb = daoSession.queryBuilder(DownloadEntity.class);
        qb.where(qb.or(DownloadEntityDao.Properties.Status.eq(7),
                DownloadEntityDao.Properties.Status.eq(6)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除对应ID的下载实体
     */
    public void deleteByIdDownloadEntity(long id) {
        // Deletes by primary key; an id with no row changes nothing.
        downloadEntityDao.deleteByKey(id);
    }

    /**
     * 删除对应URI的下载实体
     */
    public void deleteByUriDownloadEntity(DownloadEntity downloadEntity) {
        // greenDAO deletes by the entity's primary key, not by its URI field.
        downloadEntityDao.delete(downloadEntity);
    }

    /**
     * 根据URL查询下载信息
     */
    public List<DownloadEntity> queryDownloadByURLEntity(String downloadURL, Long updateTime) {
        QueryBuilder<DownloadEntity> qb = daoSession.queryBuilder(DownloadEntity.class);
        // With a null or empty URL no filter is added and every download row comes back. Otherwise
        // both URL and UpdateTime must match.
        if (!TextUtils.isEmpty(downloadURL)) {
            qb.where(DownloadEntityDao.Properties.DownloadUrl.eq(downloadURL),
                    DownloadEntityDao.Properties.UpdateTime.eq(updateTime));
        }
        return qb.list();
    }

    /* 插入信息*/
    public long saveChatMessage(ChatMessageEntity entity) {
        // Returns the row id of the inserted or replaced message.
        return chatMessageEntityDao.insertOrReplace(entity);
    }

    /*更新语音信息*/
    public void updateChatMessageVoicePath(String voiceUrl, String filePath) {
        Logger.debug(TAG, "=>updateChatMessageVoicePath url=" + voiceUrl);
        Logger.debug(TAG, "=>updateChatMessageVoicePath filepath=" + filePath);
        QueryBuilder<ChatMessageEntity> qb = daoSession.queryBuilder(ChatMessageEntity.class);

        // Only the first row with this voice URL gets the local file path; other rows with the
        // same URL keep theirs. No match means no write.
        qb.where(ChatMessageEntityDao.Properties.VoiceUrl.eq(voiceUrl));

        List<ChatMessageEntity> chatMessageEntities = qb.list();
        Logger.debug(TAG, "=>updateChatMessageVoicePath all=" + chatMessageEntities.size());
        if (chatMessageEntities.size() != 0) {
            ChatMessageEntity entity = chatMessageEntities.get(0);
            entity.setFilePath(filePath);
            chatMessageEntityDao.insertOrReplace(entity);
        }
    }

    public void updateChatMessage(String MessageId, int state) {
        Logger.debug(TAG, "=>updateChatMessage meesageid=" + MessageId);
        QueryBuilder<ChatMessageEntity> qb = daoSession.queryBuilder(ChatMessageEntity.class);

        // Same first-match update as updateChatMessageVoicePath, but sets the send state for a
        // message id.
        qb.where(ChatMessageEntityDao.Properties.MessageId.eq(MessageId));

        List<ChatMessageEntity> chatMessageEntities = qb.list();
        Logger.debug(TAG, "=>updateChatMessage all=" + chatMessageEntities.size());
        if (chatMessageEntities.size() != 0) {
            ChatMessageEntity entity = chatMessageEntities.get(0);
            entity.setSendState(state);
            chatMessageEntityDao.insertOrReplace(entity);
        }
    }

    /*更新实体*/
    public void updateChatMessage(ChatMessageEntity chatMessageEntity) {
        chatMessageEntityDao.insertOrReplace(chatMessageEntity);
    }

    /**
     * Despite the name, marks the message with this Id as read by setting its unread state to 0,
     * saves it and returns it. Returns null when no row has the Id.
     */
    public ChatMessageEntity updateChatMessageById(long id) {
        Logger.debug(TAG, "=>updateChatMessage id=" + id);
        QueryBuilder<ChatMessageEntity> qb = daoSession.queryBuilder(ChatMessageEntity.class);
        qb.where(ChatMessageEntityDao.Properties.Id.eq(id));
        ChatMessageEntity chatMessageEntity = qb.unique();
        Logger.debug(TAG, "=>updateChatMessage entity=" + chatMessageEntity);
        if (chatMessageEntity != null) {
            chatMessageEntity.setUnreadState(0);
            chatMessageEntityDao.insertOrReplace(chatMessageEntity);
        }
        return chatMessageEntity;
    }

    /*根据id 删除所有消息*/
    public void deleteByChatMessageByUserId(int chatType, int fromUId, int toUId) {
        Logger.debug(TAG, "=>deleteByChatMessageByUserId userid=" + fromUId);
        Logger.debug(TAG, "=>deleteByChatMessageByUserId touid=" + toUId);
        QueryBuilder<ChatMessageEntity> qb = daoSession.queryBuilder(ChatMessageEntity.class);
        // Deletes a whole conversation in both directions within the chat type. With fromUId 5 and
        // toUId 9, rows from 5 to 9 and from 9 to 5 go, while rows from 5 to 7 stay. The ordering
        // has no effect on what is deleted.
        qb.where(ChatMessageEntityDao.Properties.ChatType.eq(chatType));
        qb.where(qb.or(
                qb.and(ChatMessageEntityDao.Properties.FromUid.eq(fromUId),
                        ChatMessageEntityDao.Properties.ToUid.eq(toUId)),
                qb.and(ChatMessageEntityDao.Properties.FromUid.eq(toUId),
                        ChatMessageEntityDao.Properties.ToUid.eq(fromUId))));
        qb.orderDesc(ChatMessageEntityDao.Properties.Time);
        List<ChatMessageEntity> chatMessageEntities = qb.list();
        for (ChatMessageEntity chatMessage : chatMessageEntities) {
            chatMessageEntityDao.delete(chatMessage);
        }

    }

    /*根据id删除所有消息*/
    public void deleteByChatMessageByUserId(int type, int uid) {
        Logger.debug(TAG, "=>deleteByChatMessageByUserId groupid=" + type);
        Logger.debug(TAG, "=>deleteByChatMessageByUserId uid=" + uid);
        QueryBuilder<ChatMessageEntity> qb = daoSession.queryBuilder(ChatMessageEntity.class);
        // Deletes every chat message of this chat type whose Uid matches, one row at a time.
        qb.where(ChatMessageEntityDao.Properties.ChatType.eq(type));
        qb.where(ChatMessageEntityDao.Properties.Uid.eq(uid));
        qb.orderDesc(ChatMessageEntityDao.Properties.Time);
        List<ChatMessageEntity> chatMessageEntities = qb.list();
        for (ChatMessageEntity chatMessage : chatMessageEntities) {
            chatMessageEntityDao.delete(chatMessage);
        }

    }

    /**
     * Pages a one-to-one conversation, chat type 0, backwards in time. Pass null for the newest
     * page, then the Time of the last row received to get the next older page, at most size rows
     * each. The filter is strictly earlier, so rows with exactly the cursor Time are excluded.
     */
    public List<ChatMessageEntity> loadPageChatMessageEntity(Date time, int size, int fromuid, int touid) {
        Logger.debug(TAG, "=>loadPageChatMessageEntity stateTime=" + time);
        QueryBuilder<ChatMessageEntity> qb = daoSession.queryBuilder(ChatMessageEntity.class);
        if (time != null) {
            qb.where(ChatMessageEntityDao.Properties.Time.lt(time));
        }
        qb.where(ChatMessageEntityDao.Properties.ChatType.eq(0));
        qb.where(qb.or(
                qb.and(ChatMessageEntityDao.Properties.FromUid.eq(touid),
                        ChatMessageEntityDao.Properties.ToUid.eq(fromuid)),
                qb.and(ChatMessageEntityDao.Properties.FromUid.eq(fromuid),
                        ChatMessageEntityDao.Properties.ToUid.eq(touid))));
        qb.orderDesc(ChatMessageEntityDao.Properties.Time);
        qb.limit(size);
        List list = qb.list();
        Logger.debug(TAG, "=>loadPageChatMessageEntity all=" + list.size());
        return list;

    }

    /**
     * Cursor paging for one uid's message rows. The cursor compares Time while rows are sorted by
     * SortTime, and the two fields are separate columns.
     */
    public List<MessageEntity> loadPageMessageEntity(Date time, int size, int uid) {
        Logger.debug(TAG, "=>loadPageMessageEntity stateTime=" + time);
        QueryBuilder<MessageEntity> qb = daoSession.queryBuilder(MessageEntity.class);
        if (time != null) {
            qb.where(MessageEntityDao.Properties.Time.lt(time));
        }
        qb.where(MessageEntityDao.Properties.Uid.eq(uid));
        qb.orderDesc(MessageEntityDao.Properties.SortTime);
        qb.limit(size);
        return qb.list();
    }

    /**
     * 根据ID删除
     */
    public void deleteMessage(MessageEntity entity) {
        messageEntityDao.delete(entity);
    }

    /**
     * Deletes the message rows that match type, uid and sender together.
     */
    public void deleteMessage(int type, int uid, int fromuid) {
        Logger.debug(TAG, "=>deleteMessage fromuid=" + fromuid);
        QueryBuilder<MessageEntity> qb = daoSession.queryBuilder(MessageEntity.class);
        qb.where(MessageEntityDao.Properties.FromUid.eq(fromuid));
        qb.where(MessageEntityDao.Properties.Type.eq(type));
        qb.where(MessageEntityDao.Properties.Uid.eq(uid));
        List<MessageEntity> messageEntities = qb.list();
        for (MessageEntity chatMessage : messageEntities) {
            messageEntityDao.delete(chatMessage);
        }
    }


    /**
     * Broader than the three-argument form: same type and uid, any sender.
     */
    public void deleteMessage(int type, int uid) {
        Logger.debug(TAG, "=>deleteMessage uid=" + uid);
        QueryBuilder<MessageEntity> qb = daoSession.queryBuilder(MessageEntity.class);
        qb.where(MessageEntityDao.Properties.Type.eq(type));
        qb.where(MessageEntityDao.Properties.Uid.eq(uid));
        List<MessageEntity> messageEntities = qb.list();
        for (MessageEntity chatMessage : messageEntities) {
            messageEntityDao.delete(chatMessage);
        }
    }

    /**
     * 设置已读
     */
    public void setReadMessage(MessageEntity entity) {
        MessageEntity messageEntity = null;
        // Looks up the stored row by its content text; unique() expects at most one such row. When
        // a row is found only its count is reset to 0 and saved, so the other fields of the passed
        // entity are ignored. When none is found, the passed entity is saved as it is.
        QueryBuilder<MessageEntity> qb = daoSession.queryBuilder(MessageEntity.class);
        qb.where(MessageEntityDao.Properties.Content.eq(entity.getContent()));
        messageEntity = qb.unique();
        if (messageEntity != null) {
            messageEntity.setCount(0);
        } else {
            messageEntity = entity;
        }
        messageEntityDao.insertOrReplace(messageEntity);
    }

    /**
     * 更新信息实体
     */
    public void updateMessageEntity(MessageEntity messageEntity) {
        messageEntityDao.insertOrReplace(messageEntity);
    }

    /**
     * 根据内容查询
     */
    public MessageEntity setReadMessage(String content) {
        // Despite the name, only reads: returns the first row with this content, or null when none
        // exists, and changes nothing.
        QueryBuilder<MessageEntity> qb = daoSession.queryBuilder(MessageEntity.class);
        qb.where(MessageEntityDao.Properties.Content.eq(content));
        MessageEntity entity;
        if (qb.list().size() > 1) {
            entity = qb.list().get(0);
        } else {
            entity = qb.unique();
        }
        return entity;
    }

    /**
     * 保存信息
     */
    public long saveMessage(MessageEntity entity) {
        return messageEntityDao.insertOrReplace(entity);
    }

    /*判断信息是否存在*/
    public MessageEntity haveMessage(int uid, int fromuid) {
        // Deletes every row for this uid and sender and returns the first deleted object, which no
        // longer has a row behind it. With no match, unique() on the empty result gives null. A
        // caller that wants to keep the entity must save it again.
        QueryBuilder<MessageEntity> qb = daoSession.queryBuilder(MessageEntity.class);
        qb.where(MessageEntityDao.Properties.Uid.eq(uid));
        qb.where(MessageEntityDao.Properties.FromUid.eq(fromuid));
        List<MessageEntity> list = qb.list();
        MessageEntity entity = null;
        Logger.debug(TAG, "=>haveMessage all=" + list.size());
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                messageEntityDao.delete(list.get(i));
            }
            entity = list.get(0);
        } else {
            entity = qb.unique();
        }
        return entity;
    }

    public MessageEntity haveMessage(int fromuid) {
        QueryBuilder<MessageEntity> qb = daoSession.queryBuilder(MessageEntity.class);
        // The argument is compared with Type, not FromUid; otherwise it deletes and returns like
        // the two-argument form.
        qb.where(MessageEntityDao.Properties.Type.eq(fromuid));
        List<MessageEntity> list = qb.list();
        MessageEntity entity = null;
        Logger.debug(TAG, "=>haveMessage all=" + list.size());
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                messageEntityDao.delete(list.get(i));
            }
            entity = list.get(0);
        } else {
            entity = qb.unique();
        }
        return entity;
    }

    //根据UID查询

    public UserEntity queryByUId(int uid) {
        QueryBuilder<UserEntity> qb = daoSession.queryBuilder(UserEntity.class);
        qb.where(UserEntityDao.Properties.Uid.eq(uid));
        List<UserEntity> entityList = qb.list();
        UserEntity entity = null;
        // With more than one row for this uid, every row but the one returned is deleted.
        // With exactly one row, that row is returned and kept.
        if (entityList.size() > 1) {
            entity = entityList.get(0);
            for (UserEntity userEntity : entityList.subList(1, entityList.size())) {
                userEntityDao.delete(userEntity);
            }
        } else {
            // Reached only with zero or one row, so unique() cannot throw here.
            entity = qb.unique();
        }
        return entity;
    }

    public long saveUserInfo(UserEntity userEntity) {
        QueryBuilder<UserEntity> qb = daoSession.queryBuilder(UserEntity.class);
        // Existing rows are selected where Uid equals the value of userEntity.getUid(). All of
        // them are deleted before the insert.
        qb.where(UserEntityDao.Properties.Uid.eq(userEntity.getUid()));
        List<UserEntity> entityList = qb.list();
        if (entityList.size() != 0) {
            for (UserEntity entity : entityList) {
                userEntityDao.delete(entity);
            }
        }
        // After the deletions above, the new entity is the only row with this uid.
        return userEntityDao.insertOrReplace(userEntity);
    }

    public void setBlackByUId(int uid, String token) {
        // With several rows for the uid, all are deleted, including the first, which is then saved
        // back with the new token, leaving one row. With one row it is updated in place; with none
        // nothing is written.
        QueryBuilder<UserEntity> qb = daoSession.queryBuilder(UserEntity.class);
        qb.where(UserEntityDao.Properties.Uid.eq(uid));
        List<UserEntity> entityList = qb.list();
        UserEntity entity = null;
        if (entityList.size() > 1) {
            entity = entityList.get(0);
            for (UserEntity userEntity : entityList) {
                userEntityDao.delete(userEntity);
            }
        } else {
            entity = qb.unique();
        }

        if (entity != null) {
            entity.setToken(token);
            userEntityDao.insertOrReplace(entity);
        }
    }

    /*根据id获取所有消息*/
    public List<ChatMessageEntity> loadPageChatGroupMessageEntity(Date time, int type, int size, int uid) {
        // Pages messages by chat type and Uid with the same cursor as loadPageChatMessageEntity:
        // null for the newest page, then strictly earlier Time.
        Logger.debug(TAG, "=>loadPageChatMessageEntity stateTime=" + time);
        QueryBuilder<ChatMessageEntity> qb = daoSession.queryBuilder(ChatMessageEntity.class);
        if (time != null) {
            qb.where(ChatMessageEntityDao.Properties.Time.lt(time));
        }
        qb.where(ChatMessageEntityDao.Properties.ChatType.eq(type));
        qb.where(ChatMessageEntityDao.Properties.Uid.eq(uid));
        qb.orderDesc(ChatMessageEntityDao.Properties.Time);
        qb.limit(size);
        List list = qb.list();
        Logger.debug(TAG, "=>loadPageChatMessageEntity all=" + list.size());
        return list;
    }

    /**
     * 查询搜索记录
     */
    public List<SearchRecordEntity> querySearchRecordEntity(int target_id) {
        QueryBuilder<SearchRecordEntity> qb = daoSession.queryBuilder(SearchRecordEntity.class);
        // Returns the newest five records for the target id by Time. Older records stay stored but
        // are not returned.
        qb.where(SearchRecordEntityDao.Properties.TargetId.eq(target_id)).orderDesc(SearchRecordEntityDao.Properties.Time).limit(5);
        return qb.list();
    }

    /**
     * 保存搜索记录
     */
    public void saveSearchRecordEntity(String content, int target_id) {
        // Repeating a search refreshes the Time of the first matching record instead of adding
        // another, which moves it to the top of querySearchRecordEntity. A new content and target
        // pair is inserted with the current time.
        QueryBuilder<SearchRecordEntity> qb = daoSession.queryBuilder(SearchRecordEntity.class);
        qb.where(SearchRecordEntityDao.Properties.Content.eq(content));
        qb.where(SearchRecordEntityDao.Properties.TargetId.eq(target_id));
        List<SearchRecordEntity> searchRecordEntityList = qb.list();
        if (searchRecordEntityList.size() != 0) {
            SearchRecordEntity searchRecordEntity = searchRecordEntityList.get(0);
            searchRecordEntity.setTime(new Date());
            searchRecordEntityDao.update(searchRecordEntity);
        } else {
            SearchRecordEntity searchRecordEntity = new SearchRecordEntity();
            searchRecordEntity.setTime(new Date());
            searchRecordEntity.setContent(content);
            searchRecordEntity.setTargetId(target_id);
            searchRecordEntityDao.insertOrReplace(searchRecordEntity);
        }

    }

    /**
     * 删除所有的搜索记录
     */
    public void deleteSearchRecordEntityAll() {
        // Deletes search records of every target id.
        searchRecordEntityDao.deleteAll();
    }

    /**
     * 删除 指定的搜索记录
     */
    public void deleteSearchRecordEntity(SearchRecordEntity searchRecordEntity) {
        searchRecordEntityDao.delete(searchRecordEntity);
    }

    /**
     * 保存直播记录
     */
    public void saveUserLiveRecordEntity(UserLiveRecordEntity entity) {
        // Replaces the stored row when the entity's primary key already exists.
        userLiveRecordEntityDao.insertOrReplace(entity);
    }


    /**
     * 查询所有
     */
    public List<UserLiveRecordEntity> queryUserLiveRecordEntity() {
        QueryBuilder<UserLiveRecordEntity> qb = daoSession.queryBuilder(UserLiveRecordEntity.class);
        // Returns every live record, newest Time first, with no limit.
        qb.orderDesc(UserLiveRecordEntityDao.Properties.Time);
        return qb.list();
    }

    /**
     * 删除所有记录
     */
    public void deleteUserLiveRecordEntityAll() {
        userLiveRecordEntityDao.deleteAll();
    }


}
