/*
 * Sets up the schema, version 4, for the database's eight entity tables. createAllTables and
 * dropAllTables call each DAO's static create or drop method in turn. The constructor registers
 * the same eight DAO classes so that each newSession can pass their configs to a DaoSession.
 * OpenHelper creates the tables when a database is first made, and DevOpenHelper answers every
 * version change by dropping and recreating all of them.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import timber.log.Timber;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to SQLiteOpenHelper; raising it makes an existing database run onUpgrade when it is
     * next opened.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists throws, so a call like that
        // only works on an empty database.
        MatchDao.createTable(db, ifNotExists);
        MatchStatusDao.createTable(db, ifNotExists);
        TurnDao.createTable(db, ifNotExists);
        UserProfileDao.createTable(db, ifNotExists);
        InvitationDao.createTable(db, ifNotExists);
        AvatarDao.createTable(db, ifNotExists);
        ImageDao.createTable(db, ifNotExists);
        RankEntryDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MatchDao.dropTable(db, ifExists);
        MatchStatusDao.dropTable(db, ifExists);
        TurnDao.dropTable(db, ifExists);
        UserProfileDao.dropTable(db, ifExists);
        InvitationDao.dropTable(db, ifExists);
        AvatarDao.dropTable(db, ifExists);
        ImageDao.dropTable(db, ifExists);
        RankEntryDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because SQLiteOpenHelper requires onUpgrade, which is left to subclasses such as
     * DevOpenHelper and DbDevOpenHelper.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Timber.i("Creating tables for schema version %s", SCHEMA_VERSION);
            // Runs only when the database file is first created, so plain CREATE TABLE statements
            // are enough.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade!
      * Convenience class for DaoMaster */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Timber.i("Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is lost; ifExists=true lets the drop go ahead even if some tables
            // are missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass adds a DaoConfig to daoConfigMap; a DAO left out here makes
     * DaoSession's daoConfigMap.get(...).clone() throw a NullPointerException.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MatchDao.class);
        registerDaoClass(MatchStatusDao.class);
        registerDaoClass(TurnDao.class);
        registerDaoClass(UserProfileDao.class);
        registerDaoClass(InvitationDao.class);
        registerDaoClass(AvatarDao.class);
        registerDaoClass(ImageDao.class);
        registerDaoClass(RankEntryDao.class);
    }
    
    /**
     * The default Session scope caches loaded entities by key for the lifetime of the session.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
