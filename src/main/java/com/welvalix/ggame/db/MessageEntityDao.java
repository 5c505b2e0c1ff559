/*
 * Maps MessageEntity beans to the MESSAGE_ENTITY SQLite table for greenDAO's AbstractDao, which
 * calls these overrides to insert, update, load and key rows. Each field's position is shared by
 * its Property ordinal, its column in createTable, its cursor offset in both readEntity methods
 * and, plus one, its bind index. The int fields are bound unconditionally and read without null
 * checks, while the wrapper and Date fields are null-checked both ways. Dates travel as
 * millisecond longs, and the generated row id is copied into the bean after each insert.
 */
package com.welvalix.ggame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class MessageEntityDao extends AbstractDao<MessageEntity, Long> {

    /**
     * The same name appears quoted in the SQL of createTable and dropTable, so the three must
     * change together.
     */
    public static final String TABLENAME = "MESSAGE_ENTITY";

    /**
     * Properties of entity MessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 double as cursor offsets; Time and SortTime are typed Date although
         * their columns hold integers.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Uid = new Property(3, int.class, "uid", false, "UID");
        public final static Property UserId = new Property(4, Integer.class, "userId", false, "USER_ID");
        public final static Property FromUid = new Property(5, Integer.class, "fromUid", false, "FROM_UID");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Direction = new Property(7, int.class, "direction", false, "DIRECTION");
        public final static Property MessageType = new Property(8, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Count = new Property(9, int.class, "count", false, "COUNT");
        public final static Property Extra = new Property(10, String.class, "extra", false, "EXTRA");
        public final static Property Time = new Property(11, java.util.Date.class, "time", false, "TIME");
        public final static Property SortTime = new Property(12, java.util.Date.class, "sortTime", false, "SORT_TIME");
    };


    /**
     * Both constructors pass the config to AbstractDao; the second also hands over a DaoSession.
     */
    public MessageEntityDao(DaoConfig config) {
        super(config);
    }

    public MessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false, execSQL throws an
        // SQLException when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns UID, TYPE, DIRECTION, MESSAGE_TYPE and COUNT are exactly the five
        // int fields, and _id INTEGER PRIMARY KEY aliases SQLite's rowid so a null id gets a
        // generated one.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MESSAGE_ID\" TEXT ," + // 1: messageId
                "\"CONTENT\" TEXT ," + // 2: content
                "\"UID\" INTEGER NOT NULL ," + // 3: uid
                "\"USER_ID\" INTEGER ," + // 4: userId
                "\"FROM_UID\" INTEGER ," + // 5: fromUid
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"DIRECTION\" INTEGER NOT NULL ," + // 7: direction
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 8: messageType
                "\"COUNT\" INTEGER NOT NULL ," + // 9: count
                "\"EXTRA\" TEXT ," + // 10: extra
                "\"TIME\" INTEGER ," + // 11: time
                "\"SORT_TIME\" INTEGER);"); // 12: sortTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        // Skipped null fields rely on this: without clearing, a reused statement would still hold
        // the previous entity's value in those slots.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // uid is an int, so it is bound every time, even when 0.
        stmt.bindLong(4, entity.getUid());

        Integer userId = entity.getUserId();
        if (userId != null) {
            // The Integer is widened to long; a null userId leaves parameter 5 as NULL.
            stmt.bindLong(5, userId);
        }

        Integer fromUid = entity.getFromUid();
        if (fromUid != null) {
            stmt.bindLong(6, fromUid);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getDirection());
        stmt.bindLong(9, entity.getMessageType());
        stmt.bindLong(10, entity.getCount());

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(11, extra);
        }

        java.util.Date time = entity.getTime();
        if (time != null) {
            // A Date is stored as its millisecond value, e.g. new Date(1500) binds 1500, and
            // readEntity turns 1500 back into an equal Date.
            stmt.bindLong(12, time.getTime());
        }

        java.util.Date sortTime = entity.getSortTime();
        if (sortTime != null) {
            stmt.bindLong(13, sortTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        // Builds a new bean with column k read at offset + k. Nullable columns are checked with
        // isNull so wrappers get null, and the two date columns are rebuilt with new Date(long).
        MessageEntity entity = new MessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getInt(offset + 3), // uid
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // fromUid
            cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // direction
            cursor.getInt(offset + 8), // messageType
            cursor.getInt(offset + 9), // count
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extra
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // time
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)) // sortTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        // Refills an existing bean; every field is overwritten, with null where the column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.getInt(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFromUid(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setDirection(cursor.getInt(offset + 7));
        entity.setMessageType(cursor.getInt(offset + 8));
        entity.setCount(cursor.getInt(offset + 9));
        entity.setExtra(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setSortTime(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // Copies SQLite's new row id into the bean and returns it as the key, so a bean inserted
        // with a null id comes back with its id set.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MessageEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table, not only insert and
        // delete them.
        return true;
    }

}
