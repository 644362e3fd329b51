/*
 * Maps RankEntry objects to rows of the RANK_ENTRY table for the greenDAO base class, which calls
 * bindValues when writing and readKey or readEntity when reading. The user id column is the
 * primary key and also serves as the SQLite row id. An entry saved without an id therefore gets
 * one from the database, and updateKeyAfterInsert writes it back into the entity.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import at.sollaria.knowledgepulse.common.RankEntry;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RANK_ENTRY".
*/
public class RankEntryDao extends AbstractDao<RankEntry, Long> {

    public static final String TABLENAME = "RANK_ENTRY";

    /**
     * Properties of entity RankEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the cursor offsets in
         * readEntity. UserId is the only key property.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "USER_ID");
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property Rank = new Property(2, int.class, "rank", false, "RANK");
        public final static Property Points = new Property(3, int.class, "points", false, "POINTS");
    };


    public RankEntryDao(DaoConfig config) {
        super(config);
    }
    
    public RankEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RANK_ENTRY' (" +
                "'USER_ID' INTEGER PRIMARY KEY ," + // 0: userId
                "'POSITION' INTEGER NOT NULL ," + // 1: position
                "'RANK' INTEGER NOT NULL ," + // 2: rank
                "'POINTS' INTEGER NOT NULL );"); // 3: points
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RANK_ENTRY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RankEntry entity) {
        // Clearing first means a null userId leaves parameter 1 as NULL rather than an earlier
        // value, so SQLite assigns a fresh row id on insert.
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        // SQLiteStatement parameters are 1-based, so cursor column 0 (USER_ID) binds at 1,
        // POSITION at 2 and POINTS at 4.
        stmt.bindLong(2, entity.getPosition());
        stmt.bindLong(3, entity.getRank());
        stmt.bindLong(4, entity.getPoints());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RankEntry readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider row. A NULL USER_ID
        // becomes a null key, while the three int columns are NOT NULL and read directly.
        RankEntry entity = new RankEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.getInt(offset + 1), // position
            cursor.getInt(offset + 2), // rank
            cursor.getInt(offset + 3) // points
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RankEntry entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
        entity.setRank(cursor.getInt(offset + 2));
        entity.setPoints(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RankEntry entity, long rowId) {
        // Called with the id SQLite assigned on insert. Because USER_ID is an INTEGER PRIMARY KEY,
        // that row id is the user id itself.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RankEntry entity) {
        if(entity != null) {
            return entity.getUserId();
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
