/*
 * Maps UserProfile entities to the USER_PROFILE table for greenDAO and adds deep queries that load
 * a profile with its avatar and profile picture in one joined query. Binding, reading and the
 * property list share one column order, and the rowid-backed USER_ID is the key. attachEntity
 * hands each managed profile the DAO session that its lazy getters need. The deep path builds a
 * SELECT over the profile, avatar and image columns once. loadCurrentDeep then walks each row by
 * column offset and fills the entity's avatar and picture through their setters, which also marks
 * them as resolved.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.common.UserProfile;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "USER_PROFILE".
*/
public class UserProfileDao extends AbstractDao<UserProfile, Long> {

    public static final String TABLENAME = "USER_PROFILE";

    /**
     * Properties of entity UserProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * AUX_DATA and NICKNAME come last: DbDevOpenHelper appends them to older tables (schema 3
         * and 4).
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "USER_ID");
        public final static Property DisplayName = new Property(1, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property DateOfBirth = new Property(4, Long.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        public final static Property KnowledgeMatchEnabled = new Property(5, Boolean.class, "knowledgeMatchEnabled", false, "KNOWLEDGE_MATCH_ENABLED");
        public final static Property AvatarId = new Property(6, Long.class, "avatarId", false, "AVATAR_ID");
        public final static Property UserProfilePictureUrl = new Property(7, String.class, "userProfilePictureUrl", false, "USER_PROFILE_PICTURE_URL");
        public final static Property AuxData = new Property(8, String.class, "auxData", false, "AUX_DATA");
        public final static Property Nickname = new Property(9, String.class, "nickname", false, "NICKNAME");
    };

    /**
     * Only set by the two-argument constructor. With the other constructor it stays null, so
     * attached profiles get no session and the deep queries cannot reach the avatar and image
     * DAOs.
     */
    private DaoSession daoSession;


    public UserProfileDao(DaoConfig config) {
        super(config);
    }
    
    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID INTEGER PRIMARY KEY aliases the rowid, so a profile inserted without an id gets
        // one from SQLite through updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "'USER_PROFILE' (" + //
                "'USER_ID' INTEGER PRIMARY KEY ," + // 0: userId
                "'DISPLAY_NAME' TEXT," + // 1: displayName
                "'FIRST_NAME' TEXT," + // 2: firstName
                "'LAST_NAME' TEXT," + // 3: lastName
                "'DATE_OF_BIRTH' INTEGER," + // 4: dateOfBirth
                "'KNOWLEDGE_MATCH_ENABLED' INTEGER," + // 5: knowledgeMatchEnabled
                "'AVATAR_ID' INTEGER," + // 6: avatarId
                "'USER_PROFILE_PICTURE_URL' TEXT," + // 7: userProfilePictureUrl
                "'AUX_DATA' TEXT," + // 8: auxData
                "'NICKNAME' TEXT);"); // 9: nickname
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_PROFILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // Null fields are skipped instead of bound, so clearing first keeps the values of the
        // previously bound profile out of this statement.
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(2, displayName);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }
 
        Long dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindLong(5, dateOfBirth);
        }
 
        Boolean knowledgeMatchEnabled = entity.getKnowledgeMatchEnabled();
        if (knowledgeMatchEnabled != null) {
            // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into
            // true. Example: true binds 1, getShort reads 1, and 1 != 0 gives true.
            stmt.bindLong(6, knowledgeMatchEnabled ? 1L: 0L);
        }
 
        Long avatarId = entity.getAvatarId();
        if (avatarId != null) {
            stmt.bindLong(7, avatarId);
        }
 
        String userProfilePictureUrl = entity.getUserProfilePictureUrl();
        if (userProfilePictureUrl != null) {
            stmt.bindString(8, userProfilePictureUrl);
        }
 
        String auxData = entity.getAuxData();
        if (auxData != null) {
            stmt.bindString(9, auxData);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(10, nickname);
        }
    }

    @Override
    protected void attachEntity(UserProfile entity) {
        // Without the session handed over here, the profile's lazy avatar and picture getters and
        // its delete, refresh and update would throw DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // offset lets this reader work on rows where the profile columns do not start at 0. A NULL
        // in KNOWLEDGE_MATCH_ENABLED stays null instead of becoming false.
        UserProfile entity = new UserProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // displayName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // dateOfBirth
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // knowledgeMatchEnabled
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // avatarId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userProfilePictureUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // auxData
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // nickname
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDisplayName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateOfBirth(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setKnowledgeMatchEnabled(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAvatarId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUserProfilePictureUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuxData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNickname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // Copies the rowid that SQLite assigned back into the entity, which then serves as its
        // key.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserProfile entity) {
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
    
    private String selectDeep;

    /**
     * Built once and cached. The column order is profile (T), then avatar (T0), then image (T1),
     * which is the order loadCurrentDeep reads by offset, so both must change together.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAvatarDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getImageDao().getAllColumns());
            builder.append(" FROM USER_PROFILE T");
            // LEFT JOIN keeps profiles that have no avatar or no cached image; the joined columns
            // are then NULL.
            builder.append(" LEFT JOIN AVATAR T0 ON T.'AVATAR_ID'=T0.'AVATAR_ID'");
            // The image is matched by its href, which is the IMAGE primary key.
            builder.append(" LEFT JOIN IMAGE T1 ON T.'USER_PROFILE_PICTURE_URL'=T1.'HREF'");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected UserProfile loadCurrentDeep(Cursor cursor, boolean lock) {
        // The profile's own columns start at 0, so the avatar's columns start right after them:
        // with 10 profile columns, the avatar's first column is at offset 10.
        UserProfile entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Avatar avatar = loadCurrentOther(daoSession.getAvatarDao(), cursor, offset);
        entity.setAvatar(avatar);
        // Advances past the avatar columns so the image columns are read next; this count must
        // match what getSelectDeep appended for T0.
        offset += daoSession.getAvatarDao().getAllColumns().length;

        Image profilePicture = loadCurrentOther(daoSession.getImageDao(), cursor, offset);
        entity.setProfilePicture(profilePicture);

        return entity;    
    }

    public UserProfile loadDeep(Long key) {
        // Requires exactly one primary-key column; a null key returns null without a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a ? placeholder for the key column, filled from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no outer lock is held, unlike in loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new UserProfile objects. */
    public List<UserProfile> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<UserProfile> list = new ArrayList<UserProfile>(count);
        
        if (cursor.moveToFirst()) {
            // For many rows the identity scope is locked once and sized for the count, so each row
            // is then loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocks even if a row fails, so the scope is not left locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading, whether or not reading succeeds.
     */
    protected List<UserProfile> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<UserProfile> queryDeep(String where, String... selectionArg) {
        // where is appended unchanged after the deep SELECT, so it has to begin with a clause such
        // as WHERE and refer to the tables as T, T0 and T1; selectionArg fills its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
