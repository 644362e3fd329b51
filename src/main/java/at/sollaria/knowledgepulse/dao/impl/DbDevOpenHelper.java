/*
 * Upgrades the schema while keeping data only for the single steps 2 to 3 and 3 to 4, each of
 * which adds one column to USER_PROFILE. Any other change of version drops and recreates every
 * table, so a jump from 2 to 4, or any downgrade that reaches onUpgrade, loses all stored rows.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import timber.log.Timber;

public class DbDevOpenHelper extends DaoMaster.OpenHelper {
    public DbDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.i("Upgrading schema from version " + oldVersion + " to " + newVersion);
        // Single-step upgrades keep the data, everything else recreates the schema
        if ((oldVersion == 2 && newVersion == 3) || (oldVersion == 3 && newVersion == 4)) {
            Timber.i("Upgrading schema from version " + oldVersion + " to " + newVersion + " by upgrading profile table");
            upgradeUserProfile(db, oldVersion, newVersion);
        } else {
            Timber.i("Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // For example, a move from version 1 to 4 takes this branch and ends with empty tables
            // at version 4.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Adds AUX_DATA when crossing version 3, or else NICKNAME when crossing version 4; because of
     * the else-if, one call adds at most one column, which fits the single-step calls made by
     * onUpgrade.
     */
    public void upgradeUserProfile(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 3 && newVersion >= 3) {
            String addAuxData = "ALTER TABLE 'USER_PROFILE' ADD COLUMN 'AUX_DATA' TEXT";
            db.execSQL(addAuxData);
        } else if (oldVersion < 4 && newVersion >= 4) {
            String nickName = "ALTER TABLE 'USER_PROFILE' ADD COLUMN 'NICKNAME' TEXT";
            db.execSQL(nickName);
        }
    }

}
