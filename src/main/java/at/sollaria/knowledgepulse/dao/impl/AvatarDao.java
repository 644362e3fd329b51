/*
 * Maps Avatar entities to rows of the AVATAR table for the greenDAO framework. createTable and
 * dropTable manage the schema, bindValues copies an entity into an insert or update statement, and
 * the two readEntity methods copy a cursor row back into a new or existing entity. The Properties
 * ordinals, the column order in createTable, the bind indexes and the cursor offsets all follow
 * the same order, so a column can only be moved by changing all four together. The key is
 * avatarId, which insert fills in from the SQLite row id.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import at.sollaria.knowledgepulse.common.Avatar;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "AVATAR".
*/
public class AvatarDao extends AbstractDao<Avatar, Long> {

    public static final String TABLENAME = "AVATAR";

    /**
     * Properties of entity Avatar.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal (0 to 6), and the fourth marks the
         * primary key, set here only for AvatarId.
         */
        public final static Property AvatarId = new Property(0, Long.class, "avatarId", true, "AVATAR_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property MimeType = new Property(3, String.class, "mimeType", false, "MIME_TYPE");
        /**
         * HEIGTH is the column name stored in existing databases, so renaming it here alone would
         * no longer match the table.
         */
        public final static Property Heigth = new Property(4, int.class, "heigth", false, "HEIGTH");
        public final static Property Width = new Property(5, int.class, "width", false, "WIDTH");
        public final static Property Data = new Property(6, byte[].class, "data", false, "DATA");
    };


    public AvatarDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This is the constructor DaoSession uses, so the DAO is tied to that session.
     */
    public AvatarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing for an existing table; without it, creating
        // a table that already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AVATAR_ID as INTEGER PRIMARY KEY is SQLite's row id, so a row inserted with a null id
        // gets one assigned. MIME_TYPE, HEIGTH and WIDTH are NOT NULL, matching the unconditional
        // binds and the unchecked reads below.
        db.execSQL("CREATE TABLE " + constraint + "'AVATAR' (" + //
                "'AVATAR_ID' INTEGER PRIMARY KEY ," + // 0: avatarId
                "'NAME' TEXT," + // 1: name
                "'FILE_NAME' TEXT," + // 2: fileName
                "'MIME_TYPE' TEXT NOT NULL ," + // 3: mimeType
                "'HEIGTH' INTEGER NOT NULL ," + // 4: heigth
                "'WIDTH' INTEGER NOT NULL ," + // 5: width
                "'DATA' BLOB);"); // 6: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AVATAR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Avatar entity) {
        // The compiled statement is reused across entities; clearing first makes every parameter
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long avatarId = entity.getAvatarId();
        if (avatarId != null) {
            // Bind indexes are 1-based, so each is the property ordinal plus one: avatarId, with
            // ordinal 0, goes to parameter 1.
            stmt.bindLong(1, avatarId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        // Bound without a null check because the column is NOT NULL; Android's bindString rejects
        // a null value.
        stmt.bindString(4, entity.getMimeType());
        stmt.bindLong(5, entity.getHeigth());
        stmt.bindLong(6, entity.getWidth());
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(7, data);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the same code also
        // works when the row holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Avatar readEntity(Cursor cursor, int offset) {
        // Constructor arguments come in property-ordinal order; nullable columns are checked with
        // isNull so that a SQL NULL becomes a Java null instead of 0 or an empty value.
        Avatar entity = new Avatar( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // avatarId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.getString(offset + 3), // mimeType
            cursor.getInt(offset + 4), // heigth
            cursor.getInt(offset + 5), // width
            cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Avatar entity, int offset) {
        // Overwrites every field of an existing instance, so a cached entity can be refreshed in
        // place without replacing the object.
        entity.setAvatarId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMimeType(cursor.getString(offset + 3));
        entity.setHeigth(cursor.getInt(offset + 4));
        entity.setWidth(cursor.getInt(offset + 5));
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Avatar entity, long rowId) {
        // Because AVATAR_ID is the row id, the id SQLite assigned on insert is the entity's key
        // from then on.
        entity.setAvatarId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Avatar entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getAvatarId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the framework run update statements for Avatar rows.
        return true;
    }
    
}
