/*
 * Maps LocalNeoSkinColors objects to and from rows of skin_colors on the RoomDatabase passed to
 * the constructor. The constructor builds four reusable statements once: an insert-or-replace, a
 * delete by id, an update-or-replace by id, and a delete of every row. The write methods run these
 * statements inside their own transaction. The read methods run a SELECT, look up each column's
 * index by name, and copy each column into a new entity, converting wheelEntries through one
 * shared StringListConverter in both directions. insert, save, saveAll and update run the KFoxDao
 * base implementation inside a single transaction, so all of its writes commit or roll back
 * together.
 */
package at.sollaria.knowledgepulse.business.persistence.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.sollaria.knowledgepulse.business.model.domain.LocalNeoSkinColors;
import at.sollaria.knowledgepulse.business.persistence.converter.StringListConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of SkinDao for the skin_colors table. wheelEntries is stored as JSON
 * through StringListConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SkinDao_Impl extends SkinDao {
  // Database that every statement and query runs against; it also supplies the transaction calls
  // wrapped around each write and the check against use inside a suspending transaction.
  private final RoomDatabase __db;

  // Writes a whole entity with INSERT OR REPLACE; insert_light, save_light and saveAll_light all
  // use it, so at the SQL level the three behave identically.
  private final EntityInsertionAdapter<LocalNeoSkinColors> __insertionAdapterOfLocalNeoSkinColors;

  // One converter instance serves both directions: saveList when binding wheelEntries for insert
  // and update, and restoreList when reading rows back in the three queries.
  private final StringListConverter __stringListConverter = new StringListConverter();

  // Deletes by the entity's id only; no other field of the passed object affects which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<LocalNeoSkinColors> __deletionAdapterOfLocalNeoSkinColors;

  // Rewrites every column of the row whose id equals the entity's id, binding 33 arguments in all.
  private final EntityDeletionOrUpdateAdapter<LocalNeoSkinColors> __updateAdapterOfLocalNeoSkinColors;

  // Holds the argument-free DELETE FROM skin_colors; deleteAll borrows its statement with acquire
  // and must hand it back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only creates the adapters and keeps the database; each adapter supplies its SQL text through
  // createQuery and its arguments through bind.
  public SkinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Room calls createQuery for this adapter's SQL and bind to fill its arguments once for each
    // entity written.
    this.__insertionAdapterOfLocalNeoSkinColors = new EntityInsertionAdapter<LocalNeoSkinColors>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 32 placeholders line up one to one with the bind positions
        // below: onlineSkinId is 1, wheelEntries 28, id 30 and modified_at 32. Adding, removing or
        // reordering a column means changing the list, the placeholder count and every later index
        // together. OR REPLACE makes SQLite delete any existing row that conflicts on a primary
        // key or unique constraint before inserting, so writing an entity whose key already exists
        // overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `skin_colors` (`onlineSkinId`,`onlineSkinLastModifiedDate`,`background`,`onBackground`,`surface`,`primary`,`onPrimary`,`secondary`,`onSecondary`,`error`,`onError`,`progress`,`onProgress`,`solutionCorrect`,`solutionWrong`,`appBar`,`onAppBar`,`launchScreenBackground`,`launchScreenText`,`launchScreenIcon`,`launchScreenDivider`,`launchScreenImageFringe`,`cockpitScreenBackground`,`cockpitScreenText`,`cockpitScreenIcon`,`cockpitScreenDivider`,`cockpitScreenImageFringe`,`wheelEntries`,`onWheelEntry`,`id`,`created_at`,`modified_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 32 placeholders from the entity's getters. Each value is tested first: null
      // binds SQL NULL, and otherwise the value binds as a long for the numeric fields or as a
      // string for the text fields. The pattern repeats for every column, so a wrong index in one
      // place shifts a value into another column without any error.
      @Override
      public void bind(SupportSQLiteStatement stmt, LocalNeoSkinColors value) {
        // onlineSkinId and onlineSkinLastModifiedDate are nullable longs; binding NULL keeps a
        // missing value distinct from 0.
        if (value.getOnlineSkinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOnlineSkinId());
        }
        if (value.getOnlineSkinLastModifiedDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOnlineSkinLastModifiedDate());
        }
        // From here through position 27 every field is a string bound unchanged; an empty string
        // stays empty and is not turned into NULL.
        if (value.getBackground() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBackground());
        }
        if (value.getOnBackground() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOnBackground());
        }
        if (value.getSurface() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSurface());
        }
        if (value.getPrimary() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrimary());
        }
        if (value.getOnPrimary() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOnPrimary());
        }
        if (value.getSecondary() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSecondary());
        }
        if (value.getOnSecondary() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOnSecondary());
        }
        if (value.getError() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getError());
        }
        if (value.getOnError() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOnError());
        }
        if (value.getProgress() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProgress());
        }
        if (value.getOnProgress() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOnProgress());
        }
        if (value.getSolutionCorrect() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSolutionCorrect());
        }
        if (value.getSolutionWrong() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSolutionWrong());
        }
        if (value.getAppBar() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAppBar());
        }
        if (value.getOnAppBar() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOnAppBar());
        }
        if (value.getLaunchScreenBackground() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLaunchScreenBackground());
        }
        if (value.getLaunchScreenText() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLaunchScreenText());
        }
        if (value.getLaunchScreenIcon() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLaunchScreenIcon());
        }
        if (value.getLaunchScreenDivider() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getLaunchScreenDivider());
        }
        if (value.getLaunchScreenImageFringe() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLaunchScreenImageFringe());
        }
        if (value.getCockpitScreenBackground() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCockpitScreenBackground());
        }
        if (value.getCockpitScreenText() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCockpitScreenText());
        }
        if (value.getCockpitScreenIcon() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCockpitScreenIcon());
        }
        if (value.getCockpitScreenDivider() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCockpitScreenDivider());
        }
        if (value.getCockpitScreenImageFringe() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCockpitScreenImageFringe());
        }
        // wheelEntries is the one field that passes through a converter: saveList turns the list
        // into a single string, and only that string's nullness decides between a NULL and a text
        // bind. The list-to-text rule lives in StringListConverter, and restoreList in the queries
        // has to read back whatever saveList writes.
        final String _tmp;
        _tmp = __stringListConverter.saveList(value.getWheelEntries());
        if (_tmp == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp);
        }
        // onWheelEntry, unlike wheelEntries, is a plain string and is bound directly.
        if (value.getOnWheelEntry() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getOnWheelEntry());
        }
        // id is written explicitly; when the entity has no id, NULL is bound, and what SQLite then
        // stores depends on how the id column is declared.
        if (value.getId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getId());
        }
        // created_at and modified_at are copied from the entity as they are; this adapter sets no
        // timestamps of its own.
        if (value.getCreatedAt() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getCreatedAt());
        }
        // modified_at is the last placeholder and the column getCurrentSkin sorts on, so a row
        // written with a null modified_at sorts after any row that has a value.
        if (value.getModifiedAt() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getModifiedAt());
        }
      }
    };
    // handle(item) binds the entity's id and runs this delete once per call.
    this.__deletionAdapterOfLocalNeoSkinColors = new EntityDeletionOrUpdateAdapter<LocalNeoSkinColors>(__db) {
      @Override
      public String createQuery() {
        // When the id is null, the WHERE clause compares id = NULL, which is never true in SQL, so
        // the call deletes nothing and raises no error.
        return "DELETE FROM `skin_colors` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalNeoSkinColors value) {
        // The delete's only argument; a null id binds NULL and, by the rule above, removes no row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Uses the same first 32 bindings as the insert and adds the id a second time for the WHERE
    // clause.
    this.__updateAdapterOfLocalNeoSkinColors = new EntityDeletionOrUpdateAdapter<LocalNeoSkinColors>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE here means that if the new values collide with a primary key or unique
        // constraint held by another row, SQLite removes that other row instead of aborting. The
        // SET list includes id but binds the same id the WHERE matches, so the row keeps its key.
        // A null id matches no row, so nothing is updated.
        return "UPDATE OR REPLACE `skin_colors` SET `onlineSkinId` = ?,`onlineSkinLastModifiedDate` = ?,`background` = ?,`onBackground` = ?,`surface` = ?,`primary` = ?,`onPrimary` = ?,`secondary` = ?,`onSecondary` = ?,`error` = ?,`onError` = ?,`progress` = ?,`onProgress` = ?,`solutionCorrect` = ?,`solutionWrong` = ?,`appBar` = ?,`onAppBar` = ?,`launchScreenBackground` = ?,`launchScreenText` = ?,`launchScreenIcon` = ?,`launchScreenDivider` = ?,`launchScreenImageFringe` = ?,`cockpitScreenBackground` = ?,`cockpitScreenText` = ?,`cockpitScreenIcon` = ?,`cockpitScreenDivider` = ?,`cockpitScreenImageFringe` = ?,`wheelEntries` = ?,`onWheelEntry` = ?,`id` = ?,`created_at` = ?,`modified_at` = ? WHERE `id` = ?";
      }

      // Positions 1 to 32 mirror the insert binding exactly; keep both blocks in step whenever
      // columns change.
      @Override
      public void bind(SupportSQLiteStatement stmt, LocalNeoSkinColors value) {
        if (value.getOnlineSkinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOnlineSkinId());
        }
        if (value.getOnlineSkinLastModifiedDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOnlineSkinLastModifiedDate());
        }
        if (value.getBackground() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBackground());
        }
        if (value.getOnBackground() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOnBackground());
        }
        if (value.getSurface() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSurface());
        }
        if (value.getPrimary() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrimary());
        }
        if (value.getOnPrimary() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOnPrimary());
        }
        if (value.getSecondary() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSecondary());
        }
        if (value.getOnSecondary() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOnSecondary());
        }
        if (value.getError() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getError());
        }
        if (value.getOnError() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOnError());
        }
        if (value.getProgress() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProgress());
        }
        if (value.getOnProgress() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOnProgress());
        }
        if (value.getSolutionCorrect() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSolutionCorrect());
        }
        if (value.getSolutionWrong() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSolutionWrong());
        }
        if (value.getAppBar() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAppBar());
        }
        if (value.getOnAppBar() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOnAppBar());
        }
        if (value.getLaunchScreenBackground() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLaunchScreenBackground());
        }
        if (value.getLaunchScreenText() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLaunchScreenText());
        }
        if (value.getLaunchScreenIcon() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLaunchScreenIcon());
        }
        if (value.getLaunchScreenDivider() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getLaunchScreenDivider());
        }
        if (value.getLaunchScreenImageFringe() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLaunchScreenImageFringe());
        }
        if (value.getCockpitScreenBackground() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCockpitScreenBackground());
        }
        if (value.getCockpitScreenText() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCockpitScreenText());
        }
        if (value.getCockpitScreenIcon() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCockpitScreenIcon());
        }
        if (value.getCockpitScreenDivider() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCockpitScreenDivider());
        }
        if (value.getCockpitScreenImageFringe() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCockpitScreenImageFringe());
        }
        // Same conversion as in the insert, so the stored wheelEntries text is the same whichever
        // path wrote it.
        final String _tmp;
        _tmp = __stringListConverter.saveList(value.getWheelEntries());
        if (_tmp == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp);
        }
        if (value.getOnWheelEntry() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getOnWheelEntry());
        }
        // Position 30 writes the same id that position 33 matches on, so an update never moves a
        // row to a different key.
        if (value.getId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getModifiedAt());
        }
        // Position 33 is the WHERE id = ? argument. For example, an entity with id 7 binds 7 at
        // both 30 and 33 and rewrites row 7 in place.
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getId());
        }
      }
    };
    // Shared statement for deleteAll; it takes no arguments, so one compiled instance can be
    // reused across calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row of skin_colors is removed, and an empty table is left as it
        // is.
        final String _query = "DELETE FROM skin_colors";
        return _query;
      }
    };
  }

  // Inserts or replaces one entity through the insertion adapter in its own transaction; no row id
  // is fetched or returned.
  @Override
  public void insert_light(final LocalNeoSkinColors item) {
    // Fails fast if the current thread is inside a suspending (coroutine) Room transaction, where
    // this blocking call must not run.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, end: endTransaction commits only if setTransactionSuccessful was
    // reached, so an exception from the insert rolls the write back and then propagates to the
    // caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalNeoSkinColors.insert(item);
      // Marks the work as done; anything thrown before this line leaves the transaction unmarked,
      // and endTransaction then rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed, even when the insert throws; a
      // transaction left open would hold the database for every later caller.
      __db.endTransaction();
    }
  }

  // Same SQL and transaction handling as insert_light; protected, so it can be called from
  // subclasses and from this package. An existing row with the same key is replaced.
  @Override
  protected void save_light(final LocalNeoSkinColors item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalNeoSkinColors.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Batch variant: the adapter runs the insert once per list element inside one transaction, so
  // either every element is written or, after any failure, none is. An empty list opens and
  // commits an empty transaction.
  @Override
  protected void saveAll_light(final List<? extends LocalNeoSkinColors> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalNeoSkinColors.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id equals item's id; rows are matched by id alone.
  @Override
  public void delete(final LocalNeoSkinColors item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and executes the delete; it returns the number of rows affected, which
      // this method does not use.
      __deletionAdapterOfLocalNeoSkinColors.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites one row by id inside a transaction. The adapter's row count is not used, so an update
  // that matched nothing, such as one with a null or unknown id, finishes without error.
  @Override
  public void update_light(final LocalNeoSkinColors item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE OR REPLACE for this item; no row is inserted when the id matches nothing.
      __updateAdapterOfLocalNeoSkinColors.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the base class insert inside a transaction opened here, so every statement it executes
  // commits together or, if it throws, rolls back together.
  @Override
  public void insert(final LocalNeoSkinColors item) {
    __db.beginTransaction();
    try {
      super.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the base class save in one transaction; an exception from it undoes every write it made
  // before the throw.
  @Override
  public void save(final LocalNeoSkinColors item) {
    __db.beginTransaction();
    try {
      super.save(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the base class saveAll in one transaction, so a list is stored as a unit: if an
  // exception occurs partway through, none of the items stays written.
  @Override
  public void saveAll(final List<? extends LocalNeoSkinColors> items) {
    __db.beginTransaction();
    try {
      super.saveAll(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the base class update in one transaction, with the same commit-or-roll-back rule as the
  // other wrappers.
  @Override
  public void update(final LocalNeoSkinColors item) {
    __db.beginTransaction();
    try {
      super.update(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Clears the table through the shared statement: acquire it, execute it in a transaction, then
  // end the transaction and release the statement.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released only in the finally
    // block, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which is not used here; zero rows
      // removed is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is returned whether the delete committed
      // or rolled back.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Backs the currentSkin property: the row with the greatest modified_at, or null when the table
  // is empty.
  @Override
  public LocalNeoSkinColors getCurrentSkin() {
    // SQLite sorts NULL below every value, so with DESC the rows without modified_at come last.
    // For example, rows with modified_at 100, 250 and NULL return the 250 row; a row with a NULL
    // value is returned only when no row has a value. Rows that tie on the top value come back in
    // no guaranteed order.
    final String _sql = "SELECT * FROM skin_colors ORDER BY modified_at DESC LIMIT 1";
    // Zero arguments; the pooled query object is handed back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal; the cursor must be closed afterwards, which
    // the finally block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if a name is missing, so a renamed column fails here instead of reading a wrong
      // index. The names match the insert column list exactly, including created_at and
      // modified_at.
      final int _cursorIndexOfOnlineSkinId = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineSkinId");
      final int _cursorIndexOfOnlineSkinLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineSkinLastModifiedDate");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfOnBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "onBackground");
      final int _cursorIndexOfSurface = CursorUtil.getColumnIndexOrThrow(_cursor, "surface");
      final int _cursorIndexOfPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "primary");
      final int _cursorIndexOfOnPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "onPrimary");
      final int _cursorIndexOfSecondary = CursorUtil.getColumnIndexOrThrow(_cursor, "secondary");
      final int _cursorIndexOfOnSecondary = CursorUtil.getColumnIndexOrThrow(_cursor, "onSecondary");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfOnError = CursorUtil.getColumnIndexOrThrow(_cursor, "onError");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfOnProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "onProgress");
      final int _cursorIndexOfSolutionCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionCorrect");
      final int _cursorIndexOfSolutionWrong = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionWrong");
      final int _cursorIndexOfAppBar = CursorUtil.getColumnIndexOrThrow(_cursor, "appBar");
      final int _cursorIndexOfOnAppBar = CursorUtil.getColumnIndexOrThrow(_cursor, "onAppBar");
      final int _cursorIndexOfLaunchScreenBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenBackground");
      final int _cursorIndexOfLaunchScreenText = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenText");
      final int _cursorIndexOfLaunchScreenIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenIcon");
      final int _cursorIndexOfLaunchScreenDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenDivider");
      final int _cursorIndexOfLaunchScreenImageFringe = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenImageFringe");
      final int _cursorIndexOfCockpitScreenBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenBackground");
      final int _cursorIndexOfCockpitScreenText = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenText");
      final int _cursorIndexOfCockpitScreenIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenIcon");
      final int _cursorIndexOfCockpitScreenDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenDivider");
      final int _cursorIndexOfCockpitScreenImageFringe = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenImageFringe");
      final int _cursorIndexOfWheelEntries = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelEntries");
      final int _cursorIndexOfOnWheelEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "onWheelEntry");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      // Declared final and left unassigned, so both branches below must set it exactly once.
      final LocalNeoSkinColors _result;
      // moveToFirst is false for an empty result, and the method then returns null; LIMIT 1 means
      // at most one row is present.
      if(_cursor.moveToFirst()) {
        // The entity starts empty and is filled through setters, so LocalNeoSkinColors needs a
        // no-argument constructor and a setter for every stored column.
        _result = new LocalNeoSkinColors();
        final Long _tmpOnlineSkinId;
        // Nullable long columns are checked with isNull first, so a NULL stays null instead of
        // becoming whatever getLong returns for NULL (0 on SQLite cursors).
        if (_cursor.isNull(_cursorIndexOfOnlineSkinId)) {
          _tmpOnlineSkinId = null;
        } else {
          _tmpOnlineSkinId = _cursor.getLong(_cursorIndexOfOnlineSkinId);
        }
        // Each value is set right after it is read; only the index used for each read matters, not
        // the order of the setters.
        _result.setOnlineSkinId(_tmpOnlineSkinId);
        final Long _tmpOnlineSkinLastModifiedDate;
        if (_cursor.isNull(_cursorIndexOfOnlineSkinLastModifiedDate)) {
          _tmpOnlineSkinLastModifiedDate = null;
        } else {
          _tmpOnlineSkinLastModifiedDate = _cursor.getLong(_cursorIndexOfOnlineSkinLastModifiedDate);
        }
        _result.setOnlineSkinLastModifiedDate(_tmpOnlineSkinLastModifiedDate);
        // String columns are read with getString without an isNull test; a SQLite cursor returns
        // null for a NULL column, so null text fields come back as null.
        final String _tmpBackground;
        _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        _result.setBackground(_tmpBackground);
        final String _tmpOnBackground;
        _tmpOnBackground = _cursor.getString(_cursorIndexOfOnBackground);
        _result.setOnBackground(_tmpOnBackground);
        final String _tmpSurface;
        _tmpSurface = _cursor.getString(_cursorIndexOfSurface);
        _result.setSurface(_tmpSurface);
        final String _tmpPrimary;
        _tmpPrimary = _cursor.getString(_cursorIndexOfPrimary);
        _result.setPrimary(_tmpPrimary);
        final String _tmpOnPrimary;
        _tmpOnPrimary = _cursor.getString(_cursorIndexOfOnPrimary);
        _result.setOnPrimary(_tmpOnPrimary);
        final String _tmpSecondary;
        _tmpSecondary = _cursor.getString(_cursorIndexOfSecondary);
        _result.setSecondary(_tmpSecondary);
        final String _tmpOnSecondary;
        _tmpOnSecondary = _cursor.getString(_cursorIndexOfOnSecondary);
        _result.setOnSecondary(_tmpOnSecondary);
        final String _tmpError;
        _tmpError = _cursor.getString(_cursorIndexOfError);
        _result.setError(_tmpError);
        final String _tmpOnError;
        _tmpOnError = _cursor.getString(_cursorIndexOfOnError);
        _result.setOnError(_tmpOnError);
        final String _tmpProgress;
        _tmpProgress = _cursor.getString(_cursorIndexOfProgress);
        _result.setProgress(_tmpProgress);
        final String _tmpOnProgress;
        _tmpOnProgress = _cursor.getString(_cursorIndexOfOnProgress);
        _result.setOnProgress(_tmpOnProgress);
        final String _tmpSolutionCorrect;
        _tmpSolutionCorrect = _cursor.getString(_cursorIndexOfSolutionCorrect);
        _result.setSolutionCorrect(_tmpSolutionCorrect);
        final String _tmpSolutionWrong;
        _tmpSolutionWrong = _cursor.getString(_cursorIndexOfSolutionWrong);
        _result.setSolutionWrong(_tmpSolutionWrong);
        final String _tmpAppBar;
        _tmpAppBar = _cursor.getString(_cursorIndexOfAppBar);
        _result.setAppBar(_tmpAppBar);
        final String _tmpOnAppBar;
        _tmpOnAppBar = _cursor.getString(_cursorIndexOfOnAppBar);
        _result.setOnAppBar(_tmpOnAppBar);
        final String _tmpLaunchScreenBackground;
        _tmpLaunchScreenBackground = _cursor.getString(_cursorIndexOfLaunchScreenBackground);
        _result.setLaunchScreenBackground(_tmpLaunchScreenBackground);
        final String _tmpLaunchScreenText;
        _tmpLaunchScreenText = _cursor.getString(_cursorIndexOfLaunchScreenText);
        _result.setLaunchScreenText(_tmpLaunchScreenText);
        final String _tmpLaunchScreenIcon;
        _tmpLaunchScreenIcon = _cursor.getString(_cursorIndexOfLaunchScreenIcon);
        _result.setLaunchScreenIcon(_tmpLaunchScreenIcon);
        final String _tmpLaunchScreenDivider;
        _tmpLaunchScreenDivider = _cursor.getString(_cursorIndexOfLaunchScreenDivider);
        _result.setLaunchScreenDivider(_tmpLaunchScreenDivider);
        final String _tmpLaunchScreenImageFringe;
        _tmpLaunchScreenImageFringe = _cursor.getString(_cursorIndexOfLaunchScreenImageFringe);
        _result.setLaunchScreenImageFringe(_tmpLaunchScreenImageFringe);
        final String _tmpCockpitScreenBackground;
        _tmpCockpitScreenBackground = _cursor.getString(_cursorIndexOfCockpitScreenBackground);
        _result.setCockpitScreenBackground(_tmpCockpitScreenBackground);
        final String _tmpCockpitScreenText;
        _tmpCockpitScreenText = _cursor.getString(_cursorIndexOfCockpitScreenText);
        _result.setCockpitScreenText(_tmpCockpitScreenText);
        final String _tmpCockpitScreenIcon;
        _tmpCockpitScreenIcon = _cursor.getString(_cursorIndexOfCockpitScreenIcon);
        _result.setCockpitScreenIcon(_tmpCockpitScreenIcon);
        final String _tmpCockpitScreenDivider;
        _tmpCockpitScreenDivider = _cursor.getString(_cursorIndexOfCockpitScreenDivider);
        _result.setCockpitScreenDivider(_tmpCockpitScreenDivider);
        final String _tmpCockpitScreenImageFringe;
        _tmpCockpitScreenImageFringe = _cursor.getString(_cursorIndexOfCockpitScreenImageFringe);
        _result.setCockpitScreenImageFringe(_tmpCockpitScreenImageFringe);
        // The stored text goes through restoreList, the counterpart of the saveList used when
        // writing; what a NULL column becomes is up to restoreList, and its result is set
        // unchanged.
        final List<String> _tmpWheelEntries;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfWheelEntries);
        _tmpWheelEntries = __stringListConverter.restoreList(_tmp);
        _result.setWheelEntries(_tmpWheelEntries);
        final String _tmpOnWheelEntry;
        _tmpOnWheelEntry = _cursor.getString(_cursorIndexOfOnWheelEntry);
        _result.setOnWheelEntry(_tmpOnWheelEntry);
        // id, created_at and modified_at use the same null-preserving read as onlineSkinId.
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.setCreatedAt(_tmpCreatedAt);
        final Long _tmpModifiedAt;
        if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
          _tmpModifiedAt = null;
        } else {
          _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
        }
        // modified_at is this query's sort key, so the returned entity holds the largest
        // modifiedAt in the table unless every row's value is NULL.
        _result.setModifiedAt(_tmpModifiedAt);
      } else {
        // Empty table: no entity is created.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if mapping throws, for example when
      // getColumnIndexOrThrow fails; after release the query object returns to Room's pool and
      // must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  // Loads one row by id, or returns null when no row has that id. The parameter is a primitive
  // long, so this method cannot look up a null id.
  @Override
  public LocalNeoSkinColors findById(final long id) {
    final String _sql = "SELECT * FROM skin_colors WHERE id = ?";
    // One argument slot, for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument indices start at 1. For example, findById(42) runs SELECT * FROM skin_colors WHERE
    // id = ? with 42 bound as a value, not pasted into the SQL text.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Same cursor handling as getCurrentSkin: columns are located by name, then at most the first
    // row is mapped.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOnlineSkinId = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineSkinId");
      final int _cursorIndexOfOnlineSkinLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineSkinLastModifiedDate");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfOnBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "onBackground");
      final int _cursorIndexOfSurface = CursorUtil.getColumnIndexOrThrow(_cursor, "surface");
      final int _cursorIndexOfPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "primary");
      final int _cursorIndexOfOnPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "onPrimary");
      final int _cursorIndexOfSecondary = CursorUtil.getColumnIndexOrThrow(_cursor, "secondary");
      final int _cursorIndexOfOnSecondary = CursorUtil.getColumnIndexOrThrow(_cursor, "onSecondary");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfOnError = CursorUtil.getColumnIndexOrThrow(_cursor, "onError");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfOnProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "onProgress");
      final int _cursorIndexOfSolutionCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionCorrect");
      final int _cursorIndexOfSolutionWrong = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionWrong");
      final int _cursorIndexOfAppBar = CursorUtil.getColumnIndexOrThrow(_cursor, "appBar");
      final int _cursorIndexOfOnAppBar = CursorUtil.getColumnIndexOrThrow(_cursor, "onAppBar");
      final int _cursorIndexOfLaunchScreenBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenBackground");
      final int _cursorIndexOfLaunchScreenText = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenText");
      final int _cursorIndexOfLaunchScreenIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenIcon");
      final int _cursorIndexOfLaunchScreenDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenDivider");
      final int _cursorIndexOfLaunchScreenImageFringe = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenImageFringe");
      final int _cursorIndexOfCockpitScreenBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenBackground");
      final int _cursorIndexOfCockpitScreenText = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenText");
      final int _cursorIndexOfCockpitScreenIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenIcon");
      final int _cursorIndexOfCockpitScreenDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenDivider");
      final int _cursorIndexOfCockpitScreenImageFringe = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenImageFringe");
      final int _cursorIndexOfWheelEntries = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelEntries");
      final int _cursorIndexOfOnWheelEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "onWheelEntry");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      final LocalNeoSkinColors _result;
      // Only the first matching row is mapped; any further rows in the cursor are ignored.
      if(_cursor.moveToFirst()) {
        _result = new LocalNeoSkinColors();
        final Long _tmpOnlineSkinId;
        if (_cursor.isNull(_cursorIndexOfOnlineSkinId)) {
          _tmpOnlineSkinId = null;
        } else {
          _tmpOnlineSkinId = _cursor.getLong(_cursorIndexOfOnlineSkinId);
        }
        _result.setOnlineSkinId(_tmpOnlineSkinId);
        final Long _tmpOnlineSkinLastModifiedDate;
        if (_cursor.isNull(_cursorIndexOfOnlineSkinLastModifiedDate)) {
          _tmpOnlineSkinLastModifiedDate = null;
        } else {
          _tmpOnlineSkinLastModifiedDate = _cursor.getLong(_cursorIndexOfOnlineSkinLastModifiedDate);
        }
        _result.setOnlineSkinLastModifiedDate(_tmpOnlineSkinLastModifiedDate);
        final String _tmpBackground;
        _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        _result.setBackground(_tmpBackground);
        final String _tmpOnBackground;
        _tmpOnBackground = _cursor.getString(_cursorIndexOfOnBackground);
        _result.setOnBackground(_tmpOnBackground);
        final String _tmpSurface;
        _tmpSurface = _cursor.getString(_cursorIndexOfSurface);
        _result.setSurface(_tmpSurface);
        final String _tmpPrimary;
        _tmpPrimary = _cursor.getString(_cursorIndexOfPrimary);
        _result.setPrimary(_tmpPrimary);
        final String _tmpOnPrimary;
        _tmpOnPrimary = _cursor.getString(_cursorIndexOfOnPrimary);
        _result.setOnPrimary(_tmpOnPrimary);
        final String _tmpSecondary;
        _tmpSecondary = _cursor.getString(_cursorIndexOfSecondary);
        _result.setSecondary(_tmpSecondary);
        final String _tmpOnSecondary;
        _tmpOnSecondary = _cursor.getString(_cursorIndexOfOnSecondary);
        _result.setOnSecondary(_tmpOnSecondary);
        final String _tmpError;
        _tmpError = _cursor.getString(_cursorIndexOfError);
        _result.setError(_tmpError);
        final String _tmpOnError;
        _tmpOnError = _cursor.getString(_cursorIndexOfOnError);
        _result.setOnError(_tmpOnError);
        final String _tmpProgress;
        _tmpProgress = _cursor.getString(_cursorIndexOfProgress);
        _result.setProgress(_tmpProgress);
        final String _tmpOnProgress;
        _tmpOnProgress = _cursor.getString(_cursorIndexOfOnProgress);
        _result.setOnProgress(_tmpOnProgress);
        final String _tmpSolutionCorrect;
        _tmpSolutionCorrect = _cursor.getString(_cursorIndexOfSolutionCorrect);
        _result.setSolutionCorrect(_tmpSolutionCorrect);
        final String _tmpSolutionWrong;
        _tmpSolutionWrong = _cursor.getString(_cursorIndexOfSolutionWrong);
        _result.setSolutionWrong(_tmpSolutionWrong);
        final String _tmpAppBar;
        _tmpAppBar = _cursor.getString(_cursorIndexOfAppBar);
        _result.setAppBar(_tmpAppBar);
        final String _tmpOnAppBar;
        _tmpOnAppBar = _cursor.getString(_cursorIndexOfOnAppBar);
        _result.setOnAppBar(_tmpOnAppBar);
        final String _tmpLaunchScreenBackground;
        _tmpLaunchScreenBackground = _cursor.getString(_cursorIndexOfLaunchScreenBackground);
        _result.setLaunchScreenBackground(_tmpLaunchScreenBackground);
        final String _tmpLaunchScreenText;
        _tmpLaunchScreenText = _cursor.getString(_cursorIndexOfLaunchScreenText);
        _result.setLaunchScreenText(_tmpLaunchScreenText);
        final String _tmpLaunchScreenIcon;
        _tmpLaunchScreenIcon = _cursor.getString(_cursorIndexOfLaunchScreenIcon);
        _result.setLaunchScreenIcon(_tmpLaunchScreenIcon);
        final String _tmpLaunchScreenDivider;
        _tmpLaunchScreenDivider = _cursor.getString(_cursorIndexOfLaunchScreenDivider);
        _result.setLaunchScreenDivider(_tmpLaunchScreenDivider);
        final String _tmpLaunchScreenImageFringe;
        _tmpLaunchScreenImageFringe = _cursor.getString(_cursorIndexOfLaunchScreenImageFringe);
        _result.setLaunchScreenImageFringe(_tmpLaunchScreenImageFringe);
        final String _tmpCockpitScreenBackground;
        _tmpCockpitScreenBackground = _cursor.getString(_cursorIndexOfCockpitScreenBackground);
        _result.setCockpitScreenBackground(_tmpCockpitScreenBackground);
        final String _tmpCockpitScreenText;
        _tmpCockpitScreenText = _cursor.getString(_cursorIndexOfCockpitScreenText);
        _result.setCockpitScreenText(_tmpCockpitScreenText);
        final String _tmpCockpitScreenIcon;
        _tmpCockpitScreenIcon = _cursor.getString(_cursorIndexOfCockpitScreenIcon);
        _result.setCockpitScreenIcon(_tmpCockpitScreenIcon);
        final String _tmpCockpitScreenDivider;
        _tmpCockpitScreenDivider = _cursor.getString(_cursorIndexOfCockpitScreenDivider);
        _result.setCockpitScreenDivider(_tmpCockpitScreenDivider);
        final String _tmpCockpitScreenImageFringe;
        _tmpCockpitScreenImageFringe = _cursor.getString(_cursorIndexOfCockpitScreenImageFringe);
        _result.setCockpitScreenImageFringe(_tmpCockpitScreenImageFringe);
        final List<String> _tmpWheelEntries;
        final String _tmp;
        // wheelEntries comes back through restoreList, exactly as in getCurrentSkin.
        _tmp = _cursor.getString(_cursorIndexOfWheelEntries);
        _tmpWheelEntries = __stringListConverter.restoreList(_tmp);
        _result.setWheelEntries(_tmpWheelEntries);
        final String _tmpOnWheelEntry;
        _tmpOnWheelEntry = _cursor.getString(_cursorIndexOfOnWheelEntry);
        _result.setOnWheelEntry(_tmpOnWheelEntry);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.setCreatedAt(_tmpCreatedAt);
        final Long _tmpModifiedAt;
        if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
          _tmpModifiedAt = null;
        } else {
          _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
        }
        _result.setModifiedAt(_tmpModifiedAt);
      } else {
        // No row has this id: the result is null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row as a new list. The query has no ORDER BY, so the order is whatever SQLite
  // produces. An empty table gives an empty list, never null.
  @Override
  public List<LocalNeoSkinColors> findAll() {
    final String _sql = "SELECT * FROM skin_colors";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOnlineSkinId = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineSkinId");
      final int _cursorIndexOfOnlineSkinLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineSkinLastModifiedDate");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfOnBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "onBackground");
      final int _cursorIndexOfSurface = CursorUtil.getColumnIndexOrThrow(_cursor, "surface");
      final int _cursorIndexOfPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "primary");
      final int _cursorIndexOfOnPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "onPrimary");
      final int _cursorIndexOfSecondary = CursorUtil.getColumnIndexOrThrow(_cursor, "secondary");
      final int _cursorIndexOfOnSecondary = CursorUtil.getColumnIndexOrThrow(_cursor, "onSecondary");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfOnError = CursorUtil.getColumnIndexOrThrow(_cursor, "onError");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfOnProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "onProgress");
      final int _cursorIndexOfSolutionCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionCorrect");
      final int _cursorIndexOfSolutionWrong = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionWrong");
      final int _cursorIndexOfAppBar = CursorUtil.getColumnIndexOrThrow(_cursor, "appBar");
      final int _cursorIndexOfOnAppBar = CursorUtil.getColumnIndexOrThrow(_cursor, "onAppBar");
      final int _cursorIndexOfLaunchScreenBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenBackground");
      final int _cursorIndexOfLaunchScreenText = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenText");
      final int _cursorIndexOfLaunchScreenIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenIcon");
      final int _cursorIndexOfLaunchScreenDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenDivider");
      final int _cursorIndexOfLaunchScreenImageFringe = CursorUtil.getColumnIndexOrThrow(_cursor, "launchScreenImageFringe");
      final int _cursorIndexOfCockpitScreenBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenBackground");
      final int _cursorIndexOfCockpitScreenText = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenText");
      final int _cursorIndexOfCockpitScreenIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenIcon");
      final int _cursorIndexOfCockpitScreenDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenDivider");
      final int _cursorIndexOfCockpitScreenImageFringe = CursorUtil.getColumnIndexOrThrow(_cursor, "cockpitScreenImageFringe");
      final int _cursorIndexOfWheelEntries = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelEntries");
      final int _cursorIndexOfOnWheelEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "onWheelEntry");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      // Capacity is set to the row count, so the list does not need to grow while it is filled.
      final List<LocalNeoSkinColors> _result = new ArrayList<LocalNeoSkinColors>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once from first to
      // last and returns false at the end; with zero rows the loop body never runs.
      while(_cursor.moveToNext()) {
        final LocalNeoSkinColors _item;
        // A new entity for each row; no instance is shared between list elements.
        _item = new LocalNeoSkinColors();
        final Long _tmpOnlineSkinId;
        if (_cursor.isNull(_cursorIndexOfOnlineSkinId)) {
          _tmpOnlineSkinId = null;
        } else {
          _tmpOnlineSkinId = _cursor.getLong(_cursorIndexOfOnlineSkinId);
        }
        _item.setOnlineSkinId(_tmpOnlineSkinId);
        final Long _tmpOnlineSkinLastModifiedDate;
        if (_cursor.isNull(_cursorIndexOfOnlineSkinLastModifiedDate)) {
          _tmpOnlineSkinLastModifiedDate = null;
        } else {
          _tmpOnlineSkinLastModifiedDate = _cursor.getLong(_cursorIndexOfOnlineSkinLastModifiedDate);
        }
        _item.setOnlineSkinLastModifiedDate(_tmpOnlineSkinLastModifiedDate);
        final String _tmpBackground;
        _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        _item.setBackground(_tmpBackground);
        final String _tmpOnBackground;
        _tmpOnBackground = _cursor.getString(_cursorIndexOfOnBackground);
        _item.setOnBackground(_tmpOnBackground);
        final String _tmpSurface;
        _tmpSurface = _cursor.getString(_cursorIndexOfSurface);
        _item.setSurface(_tmpSurface);
        final String _tmpPrimary;
        _tmpPrimary = _cursor.getString(_cursorIndexOfPrimary);
        _item.setPrimary(_tmpPrimary);
        final String _tmpOnPrimary;
        _tmpOnPrimary = _cursor.getString(_cursorIndexOfOnPrimary);
        _item.setOnPrimary(_tmpOnPrimary);
        final String _tmpSecondary;
        _tmpSecondary = _cursor.getString(_cursorIndexOfSecondary);
        _item.setSecondary(_tmpSecondary);
        final String _tmpOnSecondary;
        _tmpOnSecondary = _cursor.getString(_cursorIndexOfOnSecondary);
        _item.setOnSecondary(_tmpOnSecondary);
        final String _tmpError;
        _tmpError = _cursor.getString(_cursorIndexOfError);
        _item.setError(_tmpError);
        final String _tmpOnError;
        _tmpOnError = _cursor.getString(_cursorIndexOfOnError);
        _item.setOnError(_tmpOnError);
        final String _tmpProgress;
        _tmpProgress = _cursor.getString(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        final String _tmpOnProgress;
        _tmpOnProgress = _cursor.getString(_cursorIndexOfOnProgress);
        _item.setOnProgress(_tmpOnProgress);
        final String _tmpSolutionCorrect;
        _tmpSolutionCorrect = _cursor.getString(_cursorIndexOfSolutionCorrect);
        _item.setSolutionCorrect(_tmpSolutionCorrect);
        final String _tmpSolutionWrong;
        _tmpSolutionWrong = _cursor.getString(_cursorIndexOfSolutionWrong);
        _item.setSolutionWrong(_tmpSolutionWrong);
        final String _tmpAppBar;
        _tmpAppBar = _cursor.getString(_cursorIndexOfAppBar);
        _item.setAppBar(_tmpAppBar);
        final String _tmpOnAppBar;
        _tmpOnAppBar = _cursor.getString(_cursorIndexOfOnAppBar);
        _item.setOnAppBar(_tmpOnAppBar);
        final String _tmpLaunchScreenBackground;
        _tmpLaunchScreenBackground = _cursor.getString(_cursorIndexOfLaunchScreenBackground);
        _item.setLaunchScreenBackground(_tmpLaunchScreenBackground);
        final String _tmpLaunchScreenText;
        _tmpLaunchScreenText = _cursor.getString(_cursorIndexOfLaunchScreenText);
        _item.setLaunchScreenText(_tmpLaunchScreenText);
        final String _tmpLaunchScreenIcon;
        _tmpLaunchScreenIcon = _cursor.getString(_cursorIndexOfLaunchScreenIcon);
        _item.setLaunchScreenIcon(_tmpLaunchScreenIcon);
        final String _tmpLaunchScreenDivider;
        _tmpLaunchScreenDivider = _cursor.getString(_cursorIndexOfLaunchScreenDivider);
        _item.setLaunchScreenDivider(_tmpLaunchScreenDivider);
        final String _tmpLaunchScreenImageFringe;
        _tmpLaunchScreenImageFringe = _cursor.getString(_cursorIndexOfLaunchScreenImageFringe);
        _item.setLaunchScreenImageFringe(_tmpLaunchScreenImageFringe);
        final String _tmpCockpitScreenBackground;
        _tmpCockpitScreenBackground = _cursor.getString(_cursorIndexOfCockpitScreenBackground);
        _item.setCockpitScreenBackground(_tmpCockpitScreenBackground);
        final String _tmpCockpitScreenText;
        _tmpCockpitScreenText = _cursor.getString(_cursorIndexOfCockpitScreenText);
        _item.setCockpitScreenText(_tmpCockpitScreenText);
        final String _tmpCockpitScreenIcon;
        _tmpCockpitScreenIcon = _cursor.getString(_cursorIndexOfCockpitScreenIcon);
        _item.setCockpitScreenIcon(_tmpCockpitScreenIcon);
        final String _tmpCockpitScreenDivider;
        _tmpCockpitScreenDivider = _cursor.getString(_cursorIndexOfCockpitScreenDivider);
        _item.setCockpitScreenDivider(_tmpCockpitScreenDivider);
        final String _tmpCockpitScreenImageFringe;
        _tmpCockpitScreenImageFringe = _cursor.getString(_cursorIndexOfCockpitScreenImageFringe);
        _item.setCockpitScreenImageFringe(_tmpCockpitScreenImageFringe);
        final List<String> _tmpWheelEntries;
        final String _tmp;
        // Each row's wheelEntries text is converted separately by the one shared converter.
        _tmp = _cursor.getString(_cursorIndexOfWheelEntries);
        _tmpWheelEntries = __stringListConverter.restoreList(_tmp);
        _item.setWheelEntries(_tmpWheelEntries);
        final String _tmpOnWheelEntry;
        _tmpOnWheelEntry = _cursor.getString(_cursorIndexOfOnWheelEntry);
        _item.setOnWheelEntry(_tmpOnWheelEntry);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.setCreatedAt(_tmpCreatedAt);
        final Long _tmpModifiedAt;
        if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
          _tmpModifiedAt = null;
        } else {
          _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
        }
        _item.setModifiedAt(_tmpModifiedAt);
        // Appended in cursor order, after every column has been set.
        _result.add(_item);
      }
      // Returns the same ArrayList that was filled; the caller owns it and may change it.
      return _result;
    } finally {
      // The cursor is closed and the query released even if a row fails to map; in that case the
      // partly filled list is dropped and the exception propagates.
      _cursor.close();
      _statement.release();
    }
  }
}
