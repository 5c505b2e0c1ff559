/*
 * Maps QRCodeEntity objects to rows of a three-column SQLite table and back, as a greenDAO
 * AbstractDao keyed by the Long id. The base class drives every call: it creates or drops the
 * table through the static methods, fills a reused statement through bindValues, builds or
 * refreshes objects from cursor rows through the two readEntity methods, and writes the new row id
 * back through updateKeyAfterInsert. The Properties ordinals, the CREATE TABLE column order, the
 * bind indexes and the cursor offsets all follow one order (id, type, status), so a column change
 * must touch each of them.
 */
package com.welvalix.ggame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "QRCODE_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class QRCodeEntityDao extends AbstractDao<QRCodeEntity, Long> {

    public static final String TABLENAME = "QRCODE_ENTITY";

    /**
     * Properties of entity QRCodeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; ordinal
         * N is read at cursor column offset + N and bound at index N + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
    };


    public QRCodeEntityDao(DaoConfig config) {
        super(config);
    }

    public QRCodeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"QRCODE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER ," + // 1: type
                "\"STATUS\" INTEGER);"); // 2: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QRCODE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QRCodeEntity entity) {
        // The statement is reused between entities, so clearing first makes any field skipped
        // below go in as SQL NULL rather than a value left over from the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, and SQLite then assigns a new row id because _id
        // is an INTEGER PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column; offset is where this entity's columns begin in the row, 0 for
        // a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public QRCodeEntity readEntity(Cursor cursor, int offset) {
        QRCodeEntity entity = new QRCodeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QRCodeEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(QRCodeEntity entity, long rowId) {
        // The insert's rowId equals _id, because an INTEGER PRIMARY KEY column is the SQLite
        // rowid; storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(QRCodeEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
