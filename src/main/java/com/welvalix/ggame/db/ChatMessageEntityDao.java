/*
 * Maps ChatMessageEntity objects to rows of CHAT_MESSAGE_ENTITY for the greenDAO AbstractDao base,
 * keyed by the Long _id column. Properties gives each column a position and a name. createTable
 * lays the columns out in that same order, bindValues writes an entity into statement parameters
 * one position higher, and the two readEntity methods read cursor columns counted from an offset.
 * These four places must agree column for column. After an insert, updateKeyAfterInsert copies the
 * SQLite row id into the entity so that later updates and deletes find its row.
 */
package com.welvalix.ggame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MESSAGE_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class ChatMessageEntityDao extends AbstractDao<ChatMessageEntity, Long> {

    /**
     * Matches the table name written literally in the CREATE and DROP statements, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "CHAT_MESSAGE_ENTITY";

    /**
     * Properties of entity ChatMessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, used as the cursor offset in readEntity;
         * true marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property FromUid = new Property(2, int.class, "fromUid", false, "FROM_UID");
        public final static Property ToUid = new Property(3, int.class, "toUid", false, "TO_UID");
        public final static Property Uid = new Property(4, int.class, "uid", false, "UID");
        public final static Property ChatType = new Property(5, int.class, "chatType", false, "CHAT_TYPE");
        /**
         * The Java type is Date, but the column is INTEGER holding milliseconds, as converted in
         * bindValues and readEntity.
         */
        public final static Property Time = new Property(6, java.util.Date.class, "time", false, "TIME");
        public final static Property ServerTime = new Property(7, String.class, "serverTime", false, "SERVER_TIME");
        public final static Property VoiceUrl = new Property(8, String.class, "voiceUrl", false, "VOICE_URL");
        public final static Property NickName = new Property(9, String.class, "nickName", false, "NICK_NAME");
        public final static Property GroupName = new Property(10, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property MessageType = new Property(12, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property SendState = new Property(13, int.class, "sendState", false, "SEND_STATE");
        public final static Property UploadedPath = new Property(14, String.class, "uploadedPath", false, "UPLOADED_PATH");
        public final static Property UploadState = new Property(15, int.class, "uploadState", false, "UPLOAD_STATE");
        public final static Property VoiceSecond = new Property(16, String.class, "voiceSecond", false, "VOICE_SECOND");
        public final static Property UnreadState = new Property(17, int.class, "unreadState", false, "UNREAD_STATE");
        public final static Property ImgWidth = new Property(18, int.class, "imgWidth", false, "IMG_WIDTH");
        public final static Property ImgHeight = new Property(19, int.class, "imgHeight", false, "IMG_HEIGHT");
    };


    public ChatMessageEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession, which passes itself so the DAO works within that session's identity
     * scope.
     */
    public ChatMessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // DaoMaster.OpenHelper.onCreate passes false, because it runs only on a new database where
        // the table cannot exist yet.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must follow the Properties positions, since readEntity reads by
        // position and not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MESSAGE_ID\" TEXT ," + // 1: messageId
                "\"FROM_UID\" INTEGER NOT NULL ," + // 2: fromUid
                "\"TO_UID\" INTEGER NOT NULL ," + // 3: toUid
                "\"UID\" INTEGER NOT NULL ," + // 4: uid
                "\"CHAT_TYPE\" INTEGER NOT NULL ," + // 5: chatType
                "\"TIME\" INTEGER ," + // 6: time
                "\"SERVER_TIME\" TEXT ," + // 7: serverTime
                "\"VOICE_URL\" TEXT ," + // 8: voiceUrl
                "\"NICK_NAME\" TEXT ," + // 9: nickName
                "\"GROUP_NAME\" TEXT ," + // 10: groupName
                "\"CONTENT\" TEXT ," + // 11: content
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 12: messageType
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 13: sendState
                "\"UPLOADED_PATH\" TEXT ," + // 14: uploadedPath
                "\"UPLOAD_STATE\" INTEGER NOT NULL ," + // 15: uploadState
                "\"VOICE_SECOND\" TEXT ," + // 16: voiceSecond
                "\"UNREAD_STATE\" INTEGER NOT NULL ," + // 17: unreadState
                "\"IMG_WIDTH\" INTEGER NOT NULL ," + // 18: imgWidth
                "\"IMG_HEIGHT\" INTEGER NOT NULL);"); // 19: imgHeight
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that was never created does not throw;
        // DevOpenHelper relies on this.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessageEntity entity) {
        // The same statement may be bound for one entity after another; clearing sets every
        // parameter back to NULL, so a null field that is skipped below is stored as NULL and not
        // as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Each bind index is the property position plus one, because SQLite parameters start at 1;
        // here _id at position 0 binds to 1, and leaving it unbound lets SQLite assign the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
        // Primitive ints are always bound, widened to long, which is why their columns can be NOT
        // NULL.
        stmt.bindLong(3, entity.getFromUid());
        stmt.bindLong(4, entity.getToUid());
        stmt.bindLong(5, entity.getUid());
        stmt.bindLong(6, entity.getChatType());

        java.util.Date time = entity.getTime();
        if (time != null) {
            // Stored as milliseconds; for example a Date whose getTime() is 1000 is stored as 1000
            // and read back as new Date(1000).
            stmt.bindLong(7, time.getTime());
        }

        String serverTime = entity.getServerTime();
        if (serverTime != null) {
            stmt.bindString(8, serverTime);
        }

        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(9, voiceUrl);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(10, nickName);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(11, groupName);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
        stmt.bindLong(13, entity.getMessageType());
        stmt.bindLong(14, entity.getSendState());

        String uploadedPath = entity.getUploadedPath();
        if (uploadedPath != null) {
            stmt.bindString(15, uploadedPath);
        }
        stmt.bindLong(16, entity.getUploadState());

        String voiceSecond = entity.getVoiceSecond();
        if (voiceSecond != null) {
            stmt.bindString(17, voiceSecond);
        }
        stmt.bindLong(18, entity.getUnreadState());
        stmt.bindLong(19, entity.getImgWidth());
        // The last index, 20, is ImgHeight's position 19 plus one, which closes the range 1 to 20
        // for 20 columns.
        stmt.bindLong(20, entity.getImgHeight());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so the key is read from
        // the first column after it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ChatMessageEntity readEntity(Cursor cursor, int offset) {
        // Arguments go in the constructor's order; int columns are read with getInt and no null
        // check, because the schema makes them NOT NULL.
        ChatMessageEntity entity = new ChatMessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.getInt(offset + 2), // fromUid
            cursor.getInt(offset + 3), // toUid
            cursor.getInt(offset + 4), // uid
            cursor.getInt(offset + 5), // chatType
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // serverTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // voiceUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nickName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // groupName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content
            cursor.getInt(offset + 12), // messageType
            cursor.getInt(offset + 13), // sendState
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // uploadedPath
            cursor.getInt(offset + 15), // uploadState
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // voiceSecond
            cursor.getInt(offset + 17), // unreadState
            cursor.getInt(offset + 18), // imgWidth
            cursor.getInt(offset + 19) // imgHeight
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMessageEntity entity, int offset) {
        // Overwrites every persisted field of an existing object in place, for example on refresh;
        // the playing flag is left as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromUid(cursor.getInt(offset + 2));
        entity.setToUid(cursor.getInt(offset + 3));
        entity.setUid(cursor.getInt(offset + 4));
        entity.setChatType(cursor.getInt(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setServerTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVoiceUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNickName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGroupName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMessageType(cursor.getInt(offset + 12));
        entity.setSendState(cursor.getInt(offset + 13));
        entity.setUploadedPath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUploadState(cursor.getInt(offset + 15));
        entity.setVoiceSecond(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUnreadState(cursor.getInt(offset + 17));
        entity.setImgWidth(cursor.getInt(offset + 18));
        entity.setImgHeight(cursor.getInt(offset + 19));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatMessageEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id is the _id value, so a new row inserted as
        // 7 leaves the entity with id 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ChatMessageEntity entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh these entities, which
        // readEntity(cursor, entity, offset) supports.
        return true;
    }

}
