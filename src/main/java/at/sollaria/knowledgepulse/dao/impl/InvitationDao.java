/*
 * Maps Invitation entities to the INVITATION table for greenDAO. It creates and drops the table,
 * binds an entity's fields to insert and update statements, and builds entities from cursor rows.
 * The property ordinals, the column order in createTable, the 1-based bind indexes and the cursor
 * offsets all follow the same order, so a new column has to be added at the same position in each.
 * The key is INVITATION_ID, which SQLite assigns on insert when it is left unbound.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import at.sollaria.knowledgepulse.common.Invitation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "INVITATION".
*/
public class InvitationDao extends AbstractDao<Invitation, Long> {

    public static final String TABLENAME = "INVITATION";

    /**
     * Properties of entity Invitation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property InvitationId = new Property(0, Long.class, "invitationId", true, "INVITATION_ID");
        public final static Property MatchId = new Property(1, long.class, "matchId", false, "MATCH_ID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property ExpirationDate = new Property(3, long.class, "expirationDate", false, "EXPIRATION_DATE");
        public final static Property LinkUrl = new Property(4, String.class, "linkUrl", false, "LINK_URL");
    };


    public InvitationDao(DaoConfig config) {
        super(config);
    }
    
    public InvitationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes INVITATION_ID an alias of the SQLite rowid. MATCH_ID and
        // EXPIRATION_DATE are NOT NULL because the entity holds them as primitive longs.
        db.execSQL("CREATE TABLE " + constraint + "'INVITATION' (" + //
                "'INVITATION_ID' INTEGER PRIMARY KEY ," + // 0: invitationId
                "'MATCH_ID' INTEGER NOT NULL ," + // 1: matchId
                "'UID' TEXT," + // 2: uid
                "'EXPIRATION_DATE' INTEGER NOT NULL ," + // 3: expirationDate
                "'LINK_URL' TEXT);"); // 4: linkUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INVITATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Invitation entity) {
        // The statement is reused and null fields are skipped rather than bound to NULL, so
        // clearing first keeps the previous entity's values out.
        stmt.clearBindings();
 
        Long invitationId = entity.getInvitationId();
        if (invitationId != null) {
            // Bind indexes are 1-based: property ordinal 0 goes to index 1.
            stmt.bindLong(1, invitationId);
        }
        // Always bound, since matchId cannot be null.
        stmt.bindLong(2, entity.getMatchId());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
        stmt.bindLong(4, entity.getExpirationDate());
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(5, linkUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same reader works on rows
        // that carry other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Invitation readEntity(Cursor cursor, int offset) {
        Invitation entity = new Invitation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // invitationId
            cursor.getLong(offset + 1), // matchId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.getLong(offset + 3), // expirationDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // linkUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Invitation entity, int offset) {
        // Fills an existing object in place, with the same offsets and null handling as the
        // constructing variant.
        entity.setInvitationId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMatchId(cursor.getLong(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpirationDate(cursor.getLong(offset + 3));
        entity.setLinkUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Invitation entity, long rowId) {
        // After an insert without an id, the rowid that SQLite chose is copied into the entity and
        // serves as its key from then on.
        entity.setInvitationId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Invitation entity) {
        if(entity != null) {
            return entity.getInvitationId();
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
