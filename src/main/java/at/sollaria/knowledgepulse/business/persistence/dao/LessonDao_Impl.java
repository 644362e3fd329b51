/*
 * Writes, deletes and loads rows of the `lesson` table through a Room database, and pairs each
 * loaded lesson with its multimedia entries and cards. Writes go through three statement adapters
 * built once in the constructor; they flatten a Lesson and its optional embedded Progress into 37
 * positional parameters, and the two bulk deletes reuse shared statements that are acquired and
 * released around each call. Each read runs inside one transaction. A first pass over the cursor
 * collects the keys of related rows, two helpers fill one list per key from the `multimedia` and
 * `card` tables, and a second pass over the same cursor builds LessonWithData objects that hold
 * references to those lists. The insert, save, saveAll and update overrides without the light
 * suffix wrap the superclass's own logic in one transaction, so whatever it writes commits or
 * rolls back as a unit.
 */
package at.sollaria.knowledgepulse.business.persistence.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.sollaria.knowledgepulse.business.model.domain.relations.LessonWithData;
import at.sollaria.knowledgepulse.business.persistence.converter.CardAnswerConverter;
import at.sollaria.knowledgepulse.business.persistence.converter.DateConverter;
import at.sollaria.knowledgepulse.business.persistence.converter.MultimediaTypeConverter;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.common.Progress;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete lesson DAO. Every member below works against the single RoomDatabase handed to the
 * constructor, and the adapters and shared statements it creates are bound to that same database.
 */
@SuppressWarnings("unchecked")
public final class LessonDao_Impl extends LessonDao {
  /**
   * Database used for every transaction, query and statement in this class. The adapters and
   * shared statements also receive it, so one instance of this class serves exactly one database.
   */
  private final RoomDatabase __db;

  /**
   * Used for single and list inserts by the light save and insert methods. Its SQL is INSERT OR
   * REPLACE, so a lesson whose id already exists replaces the stored row instead of raising a
   * constraint error.
   */
  private final EntityInsertionAdapter<Lesson> __insertionAdapterOfLesson;

  /**
   * Removes a row by primary key alone. Every other field of the lesson passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Lesson> __deletionAdapterOfLesson;

  /**
   * Rewrites all 37 columns of the row whose id matches the lesson's id, using OR REPLACE conflict
   * handling.
   */
  private final EntityDeletionOrUpdateAdapter<Lesson> __updateAdapterOfLesson;

  /**
   * Shared, reusable statement that empties the whole lesson table. It is acquired and released on
   * each deleteAll call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement with a single course_id placeholder. It is rebound on every
   * deleteAllByCourseId call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByCourseId;

  /**
   * Converts the lesson's lastEdit value to a Long column value and back. One instance is reused
   * by the write adapters and by every reader.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Turns the stored mediaType string of a multimedia row back into the value that
   * Multimedia.setMediaType expects.
   */
  private final MultimediaTypeConverter __multimediaTypeConverter = new MultimediaTypeConverter();

  /**
   * Turns the stored answers string of a card row back into the value that Card.setAnswers
   * expects.
   */
  private final CardAnswerConverter __cardAnswerConverter = new CardAnswerConverter();

  /**
   * Creates the three entity adapters and the two shared delete statements. Each of them is bound
   * to the given database, so all later calls on this DAO go to that database.
   */
  public LessonDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLesson = new EntityInsertionAdapter<Lesson>(__db) {
      @Override
      public String createQuery() {
        // The column order in this statement fixes the meaning of bind indexes 1 to 37 below.
        // Indexes 1 to 18 are the lesson's own columns and 19 to 37 are the embedded Progress
        // columns with the progress_ prefix. Adding, removing or moving a column means changing
        // this list, the update statement and every bind index in both adapters together.
        return "INSERT OR REPLACE INTO `lesson` (`course_id`,`title`,`description`,`organizationId`,`lastEdit`,`priority`,`strategy`,`introduction`,`timeLimit`,`threshold`,`numberOfCards`,`numberOfRepeats`,`numberOfRecalls`,`xmlOrder`,`meta_multimedia_id`,`id`,`created_at`,`modified_at`,`progress_completion`,`progress_courseId`,`progress_lessonId`,`progress_numberOfCardsLearned1Time`,`progress_numberOfCardsLearned2Times`,`progress_numberOfCardsLearned3Times`,`progress_numberOfCardsLearned4Times`,`progress_numberOfCardsNotLearnedYet`,`progress_numberOfCardsNotShownYet`,`progress_numberOfFinishedCards`,`progress_numberOfTotalCards`,`progress_strategy`,`progress_userId`,`progress_currentTestResult`,`progress_iteration`,`progress_isOfferRepeat`,`progress_testCompletion`,`progress_isOfferTestRepeat`,`progress_courseIteration`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Nullable wrapper fields get an explicit bindNull, so SQL NULL is stored for them.
      // Primitive fields such as priority, timeLimit, threshold and the counters are bound
      // directly because they cannot be null.
      @Override
      public void bind(SupportSQLiteStatement stmt, Lesson value) {
        if (value.getCourseId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getCourseId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getOrganizationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getOrganizationId());
        }
        // lastEdit is passed through DateConverter first. Whenever the converter returns null, the
        // column receives NULL instead of a number.
        final Long _tmp = __dateConverter.toTime(value.getLastEdit());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // priority is a primitive int, so an unset value is stored as the Java default of 0, not
        // as NULL.
        stmt.bindLong(6, value.getPriority());
        if (value.getStrategy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStrategy());
        }
        if (value.getIntroduction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIntroduction());
        }
        stmt.bindLong(9, value.getTimeLimit());
        // threshold is bound as a double, so fractional values such as 0.75 are kept exactly as
        // the double holds them.
        stmt.bindDouble(10, value.getThreshold());
        stmt.bindLong(11, value.getNumberOfCards());
        stmt.bindLong(12, value.getNumberOfRepeats());
        stmt.bindLong(13, value.getNumberOfRecalls());
        stmt.bindLong(14, value.getXmlOrder());
        if (value.getMetaMultimediaId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMetaMultimediaId());
        }
        // With INSERT OR REPLACE, a non-null id that matches a stored row makes SQLite delete that
        // row and insert this one in its place. Columns that are not set here therefore do not
        // survive from the old row.
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getModifiedAt());
        }
        // Progress lives in the same row, not in a separate table. Reading it once into a local
        // keeps the 19 progress bindings consistent with a single object.
        final Progress _tmpProgress = value.getProgress();
        if (_tmpProgress != null) {
          stmt.bindDouble(19, _tmpProgress.getCompletion());
          if (_tmpProgress.getCourseId() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindLong(20, _tmpProgress.getCourseId());
          }
          if (_tmpProgress.getLessonId() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindLong(21, _tmpProgress.getLessonId());
          }
          // The four learned-count columns and the other counters are primitives. A Progress with
          // untouched counters writes 0 for them, never NULL.
          stmt.bindLong(22, _tmpProgress.getNumberOfCardsLearned1Time());
          stmt.bindLong(23, _tmpProgress.getNumberOfCardsLearned2Times());
          stmt.bindLong(24, _tmpProgress.getNumberOfCardsLearned3Times());
          stmt.bindLong(25, _tmpProgress.getNumberOfCardsLearned4Times());
          stmt.bindLong(26, _tmpProgress.getNumberOfCardsNotLearnedYet());
          stmt.bindLong(27, _tmpProgress.getNumberOfCardsNotShownYet());
          stmt.bindLong(28, _tmpProgress.getNumberOfFinishedCards());
          stmt.bindLong(29, _tmpProgress.getNumberOfTotalCards());
          if (_tmpProgress.getStrategy() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpProgress.getStrategy());
          }
          if (_tmpProgress.getUserId() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindLong(31, _tmpProgress.getUserId());
          }
          if (_tmpProgress.getCurrentTestResult() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpProgress.getCurrentTestResult());
          }
          stmt.bindLong(33, _tmpProgress.getIteration());
          // Flags are stored as 1 for true and 0 for false. The readers turn any non-zero value
          // back into true, so a stored 2 would also read as true.
          final int _tmp_1 = _tmpProgress.isOfferRepeat() ? 1 : 0;
          stmt.bindLong(34, _tmp_1);
          stmt.bindDouble(35, _tmpProgress.getTestCompletion());
          final int _tmp_2 = _tmpProgress.isOfferTestRepeat() ? 1 : 0;
          stmt.bindLong(36, _tmp_2);
          stmt.bindLong(37, _tmpProgress.getCourseIteration());
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
        }
      }
    };
    // Adapter behind delete. It binds only the id, so two Lesson objects with the same id delete
    // the same row.
    this.__deletionAdapterOfLesson = new EntityDeletionOrUpdateAdapter<Lesson>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `lesson` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Lesson value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so deleting a lesson that
        // was never given an id removes no row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Adapter behind update_light. It binds the same 37 values as the insert adapter, plus the
    // WHERE key at index 38.
    this.__updateAdapterOfLesson = new EntityDeletionOrUpdateAdapter<Lesson>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes id itself at index 16, while index 38 selects the row. Both values
        // come from getId, so the row keeps its key. OR REPLACE means that a uniqueness conflict
        // caused by the new values deletes the conflicting row instead of aborting the update.
        return "UPDATE OR REPLACE `lesson` SET `course_id` = ?,`title` = ?,`description` = ?,`organizationId` = ?,`lastEdit` = ?,`priority` = ?,`strategy` = ?,`introduction` = ?,`timeLimit` = ?,`threshold` = ?,`numberOfCards` = ?,`numberOfRepeats` = ?,`numberOfRecalls` = ?,`xmlOrder` = ?,`meta_multimedia_id` = ?,`id` = ?,`created_at` = ?,`modified_at` = ?,`progress_completion` = ?,`progress_courseId` = ?,`progress_lessonId` = ?,`progress_numberOfCardsLearned1Time` = ?,`progress_numberOfCardsLearned2Times` = ?,`progress_numberOfCardsLearned3Times` = ?,`progress_numberOfCardsLearned4Times` = ?,`progress_numberOfCardsNotLearnedYet` = ?,`progress_numberOfCardsNotShownYet` = ?,`progress_numberOfFinishedCards` = ?,`progress_numberOfTotalCards` = ?,`progress_strategy` = ?,`progress_userId` = ?,`progress_currentTestResult` = ?,`progress_iteration` = ?,`progress_isOfferRepeat` = ?,`progress_testCompletion` = ?,`progress_isOfferTestRepeat` = ?,`progress_courseIteration` = ? WHERE `id` = ?";
      }

      // Indexes 1 to 37 follow the same order and null handling as the insert adapter's bind. A
      // column change must be made in both places.
      @Override
      public void bind(SupportSQLiteStatement stmt, Lesson value) {
        if (value.getCourseId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getCourseId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getOrganizationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getOrganizationId());
        }
        final Long _tmp = __dateConverter.toTime(value.getLastEdit());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getPriority());
        if (value.getStrategy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStrategy());
        }
        if (value.getIntroduction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIntroduction());
        }
        stmt.bindLong(9, value.getTimeLimit());
        stmt.bindDouble(10, value.getThreshold());
        stmt.bindLong(11, value.getNumberOfCards());
        stmt.bindLong(12, value.getNumberOfRepeats());
        stmt.bindLong(13, value.getNumberOfRecalls());
        stmt.bindLong(14, value.getXmlOrder());
        if (value.getMetaMultimediaId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMetaMultimediaId());
        }
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getModifiedAt());
        }
        // As in the insert adapter, a missing Progress clears all 19 progress_ columns instead of
        // leaving the stored ones in place.
        final Progress _tmpProgress = value.getProgress();
        if (_tmpProgress != null) {
          stmt.bindDouble(19, _tmpProgress.getCompletion());
          if (_tmpProgress.getCourseId() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindLong(20, _tmpProgress.getCourseId());
          }
          if (_tmpProgress.getLessonId() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindLong(21, _tmpProgress.getLessonId());
          }
          stmt.bindLong(22, _tmpProgress.getNumberOfCardsLearned1Time());
          stmt.bindLong(23, _tmpProgress.getNumberOfCardsLearned2Times());
          stmt.bindLong(24, _tmpProgress.getNumberOfCardsLearned3Times());
          stmt.bindLong(25, _tmpProgress.getNumberOfCardsLearned4Times());
          stmt.bindLong(26, _tmpProgress.getNumberOfCardsNotLearnedYet());
          stmt.bindLong(27, _tmpProgress.getNumberOfCardsNotShownYet());
          stmt.bindLong(28, _tmpProgress.getNumberOfFinishedCards());
          stmt.bindLong(29, _tmpProgress.getNumberOfTotalCards());
          if (_tmpProgress.getStrategy() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpProgress.getStrategy());
          }
          if (_tmpProgress.getUserId() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindLong(31, _tmpProgress.getUserId());
          }
          if (_tmpProgress.getCurrentTestResult() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpProgress.getCurrentTestResult());
          }
          stmt.bindLong(33, _tmpProgress.getIteration());
          final int _tmp_1 = _tmpProgress.isOfferRepeat() ? 1 : 0;
          stmt.bindLong(34, _tmp_1);
          stmt.bindDouble(35, _tmpProgress.getTestCompletion());
          final int _tmp_2 = _tmpProgress.isOfferTestRepeat() ? 1 : 0;
          stmt.bindLong(36, _tmp_2);
          stmt.bindLong(37, _tmpProgress.getCourseIteration());
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
        }
        // Index 38 is the WHERE key. A null id matches no row, so updating a lesson that was never
        // saved changes nothing and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getId());
        }
      }
    };
    // Unconditional delete of every lesson row. No filter is bound, so the statement can be
    // executed as acquired.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM lesson";
      }
    };
    // Deletes all lessons of one course. Rows whose course_id is NULL never match the = comparison
    // and are kept.
    this.__preparedStmtOfDeleteAllByCourseId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM lesson WHERE course_id = ?";
      }
    };
  }

  /**
   * Inserts or replaces exactly one lesson row, including its embedded Progress, in its own
   * transaction; no cards or multimedia are written. assertNotSuspendingTransaction is Room's
   * guard against running this blocking call inside a suspending transaction. If the insert
   * throws, setTransactionSuccessful is skipped and endTransaction rolls the change back.
   */
  @Override
  public void insert_light(final Lesson lesson) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLesson.insert(lesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same SQL and transaction handling as insert_light, so it also replaces an existing row with
   * the same id. It is protected and meant for use by the superclass's own save logic.
   */
  @Override
  protected void save_light(final Lesson lesson) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLesson.insert(lesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole list in one transaction. If any row fails, the exception skips
   * setTransactionSuccessful and none of the rows are kept. An empty list commits an empty
   * transaction and changes nothing.
   */
  @Override
  protected void saveAll_light(final List<? extends Lesson> lessons) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLesson.insert(lessons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Behaves exactly like saveAll_light, but takes a List<Lesson> instead of a wildcard list.
   * Replacement rules and all-or-nothing commit are the same.
   */
  @Override
  protected void _saveAllLessons(final List<Lesson> lessons) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLesson.insert(lessons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by id inside its own transaction. A missing row or a null id is not an error; the
   * statement simply affects no rows.
   */
  @Override
  public void delete(final Lesson lesson) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLesson.handle(lesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the row matched by the lesson's id in its own transaction. Every column, including all
   * progress_ columns, is overwritten from the object passed in.
   */
  @Override
  public void update_light(final Lesson lesson) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLesson.handle(lesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass's insert inside one transaction. Transactions opened by the code it calls
   * nest inside this one. On Android, a nested transaction that ends without being marked
   * successful makes the whole outer transaction roll back, so its writes land together or not at
   * all.
   */
  @Override
  public void insert(final Lesson lesson) {
    __db.beginTransaction();
    try {
      super.insert(lesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same wrapping as insert, applied to the superclass's save. An exception thrown from super.save
   * propagates after endTransaction has rolled back the work.
   */
  @Override
  public void save(final Lesson lesson) {
    __db.beginTransaction();
    try {
      super.save(lesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the superclass's saveAll so that writes for every lesson in the list share one
   * transaction instead of committing one by one.
   */
  @Override
  public void saveAll(final List<? extends Lesson> lessons) {
    __db.beginTransaction();
    try {
      super.saveAll(lessons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the superclass's update in a single transaction, so a failure partway through leaves the
   * database as it was before the call.
   */
  @Override
  public void update(final Lesson lesson) {
    __db.beginTransaction();
    try {
      super.update(lesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement before opening the transaction and releases it in the finally
   * block after endTransaction. That ordering returns the statement to the shared slot even when
   * the delete throws.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes every lesson of the given course in one statement. For example, a courseId of 5
   * removes all rows whose course_id is 5.
   */
  @Override
  public void deleteAllByCourseId(final long courseId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByCourseId.acquire();
    int _argIndex = 1;
    // The statement has one placeholder, so index 1 is the only binding. It is set before the
    // transaction begins because binding does not touch the table.
    _stmt.bindLong(_argIndex, courseId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllByCourseId.release(_stmt);
    }
  }

  /**
   * Loads every lesson with its multimedia and cards. The rows are read twice from one cursor,
   * with the related rows fetched in between, and the result list has one entry per lesson row. An
   * empty table yields an empty list and no relation queries.
   */
  @Override
  public List<LessonWithData> _findAll() {
    // ORDER BY created_at returns the oldest rows first. In ascending order SQLite places rows
    // with a NULL created_at before all others.
    final String _sql = "SELECT * FROM lesson ORDER BY created_at";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Holding a transaction across the lesson query and both relation queries means all three
    // reads see the same database state.
    __db.beginTransaction();
    try {
      // Passing true lets DBUtil copy the result into memory when needed, so the cursor can be
      // rewound and walked a second time below.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // Each column index is looked up once by name. getColumnIndexOrThrow fails at once if an
        // expected column is absent, instead of reading the wrong column later.
        final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEdit");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
        final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
        final int _cursorIndexOfTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimit");
        final int _cursorIndexOfThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "threshold");
        final int _cursorIndexOfNumberOfCards = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfCards");
        final int _cursorIndexOfNumberOfRepeats = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfRepeats");
        final int _cursorIndexOfNumberOfRecalls = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfRecalls");
        final int _cursorIndexOfXmlOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "xmlOrder");
        final int _cursorIndexOfMetaMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        // Embedded Progress columns carry the progress_ prefix. The _1 suffix on two index names
        // keeps progress_courseId and progress_strategy apart from the lesson's own course_id and
        // strategy.
        final int _cursorIndexOfCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_completion");
        final int _cursorIndexOfCourseId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_courseId");
        final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_lessonId");
        final int _cursorIndexOfNumberOfCardsLearned1Time = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned1Time");
        final int _cursorIndexOfNumberOfCardsLearned2Times = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned2Times");
        final int _cursorIndexOfNumberOfCardsLearned3Times = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned3Times");
        final int _cursorIndexOfNumberOfCardsLearned4Times = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned4Times");
        final int _cursorIndexOfNumberOfCardsNotLearnedYet = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsNotLearnedYet");
        final int _cursorIndexOfNumberOfCardsNotShownYet = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsNotShownYet");
        final int _cursorIndexOfNumberOfFinishedCards = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfFinishedCards");
        final int _cursorIndexOfNumberOfTotalCards = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfTotalCards");
        final int _cursorIndexOfStrategy_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_strategy");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_userId");
        final int _cursorIndexOfCurrentTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_currentTestResult");
        final int _cursorIndexOfIteration = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_iteration");
        final int _cursorIndexOfIsOfferRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_isOfferRepeat");
        final int _cursorIndexOfTestCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_testCompletion");
        final int _cursorIndexOfIsOfferTestRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_isOfferTestRepeat");
        final int _cursorIndexOfCourseIteration = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_courseIteration");
        // One list per distinct key. Multimedia is keyed by the lesson's meta_multimedia_id and
        // matched to multimedia.id; cards are keyed by the lesson's own id and matched to
        // card.lesson_id.
        final LongSparseArray<ArrayList<Multimedia>> _collectionMultimedias = new LongSparseArray<ArrayList<Multimedia>>();
        final LongSparseArray<ArrayList<Card>> _collectionCards = new LongSparseArray<ArrayList<Card>>();
        // First pass: only registers keys, no objects are built yet. Collecting all keys first
        // lets each helper fetch its related rows with one IN query per chunk instead of one query
        // per lesson.
        while(_cursor.moveToNext()) {
          // If two lessons both have meta_multimedia_id 7, key 7 is registered once. The second
          // lesson finds the existing list, so both later receive the very same list object.
          if (!_cursor.isNull(_cursorIndexOfMetaMultimediaId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfMetaMultimediaId);
            ArrayList<Multimedia> _tmpMultimediasCollection = _collectionMultimedias.get(_tmpKey);
            if (_tmpMultimediasCollection == null) {
              _tmpMultimediasCollection = new ArrayList<Multimedia>();
              _collectionMultimedias.put(_tmpKey, _tmpMultimediasCollection);
            }
          }
          // Lesson ids are unique, so each non-null id gets its own card list. A row with a NULL
          // id registers nothing and later gets a fresh empty list.
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<Card> _tmpCardsCollection = _collectionCards.get(_tmpKey_1);
            if (_tmpCardsCollection == null) {
              _tmpCardsCollection = new ArrayList<Card>();
              _collectionCards.put(_tmpKey_1, _tmpCardsCollection);
            }
          }
        }
        // moveToNext from position -1 lands on the first row, so the second loop sees every row
        // again. Without this rewind the loop would start past the end and return an empty list.
        _cursor.moveToPosition(-1);
        // The helpers add related rows into the lists stored in the two maps in place. The
        // LessonWithData objects built below hold references to those same lists.
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMultimedias);
        __fetchRelationshipcardAsatSollariaKnowledgepulseCommonCard(_collectionCards);
        // Capacity is set to the row count because exactly one LessonWithData is added per row.
        final List<LessonWithData> _result = new ArrayList<LessonWithData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final LessonWithData _item;
          final Lesson _tmpLesson;
          // A Lesson is built unless every one of the 37 columns is NULL. In that case the item
          // still gets its two lists, but its lesson is null.
          if (! (_cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfStrategy) && _cursor.isNull(_cursorIndexOfIntroduction) && _cursor.isNull(_cursorIndexOfTimeLimit) && _cursor.isNull(_cursorIndexOfThreshold) && _cursor.isNull(_cursorIndexOfNumberOfCards) && _cursor.isNull(_cursorIndexOfNumberOfRepeats) && _cursor.isNull(_cursorIndexOfNumberOfRecalls) && _cursor.isNull(_cursorIndexOfXmlOrder) && _cursor.isNull(_cursorIndexOfMetaMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt) && _cursor.isNull(_cursorIndexOfCompletion) && _cursor.isNull(_cursorIndexOfCourseId_1) && _cursor.isNull(_cursorIndexOfLessonId) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned1Time) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned2Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned3Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned4Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotLearnedYet) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotShownYet) && _cursor.isNull(_cursorIndexOfNumberOfFinishedCards) && _cursor.isNull(_cursorIndexOfNumberOfTotalCards) && _cursor.isNull(_cursorIndexOfStrategy_1) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfCurrentTestResult) && _cursor.isNull(_cursorIndexOfIteration) && _cursor.isNull(_cursorIndexOfIsOfferRepeat) && _cursor.isNull(_cursorIndexOfTestCompletion) && _cursor.isNull(_cursorIndexOfIsOfferTestRepeat) && _cursor.isNull(_cursorIndexOfCourseIteration))) {
            final Progress _tmpProgress;
            // Progress stays null only when all 19 progress_ columns are NULL, matching how the
            // writers store a missing Progress. If even one column such as progress_iteration is
            // set, a Progress is built and the other numeric fields are read without a null check.
            if (! (_cursor.isNull(_cursorIndexOfCompletion) && _cursor.isNull(_cursorIndexOfCourseId_1) && _cursor.isNull(_cursorIndexOfLessonId) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned1Time) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned2Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned3Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned4Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotLearnedYet) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotShownYet) && _cursor.isNull(_cursorIndexOfNumberOfFinishedCards) && _cursor.isNull(_cursorIndexOfNumberOfTotalCards) && _cursor.isNull(_cursorIndexOfStrategy_1) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfCurrentTestResult) && _cursor.isNull(_cursorIndexOfIteration) && _cursor.isNull(_cursorIndexOfIsOfferRepeat) && _cursor.isNull(_cursorIndexOfTestCompletion) && _cursor.isNull(_cursorIndexOfIsOfferTestRepeat) && _cursor.isNull(_cursorIndexOfCourseIteration))) {
              _tmpProgress = new Progress();
              _tmpProgress.setCompletion(_cursor.getDouble(_cursorIndexOfCompletion));
              // Wrapper Long fields are checked for NULL first because getLong would turn a NULL
              // column into a number.
              final Long _tmpCourseId;
              if (_cursor.isNull(_cursorIndexOfCourseId_1)) {
                _tmpCourseId = null;
              } else {
                _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId_1);
              }
              _tmpProgress.setCourseId(_tmpCourseId);
              final Long _tmpLessonId;
              if (_cursor.isNull(_cursorIndexOfLessonId)) {
                _tmpLessonId = null;
              } else {
                _tmpLessonId = _cursor.getLong(_cursorIndexOfLessonId);
              }
              _tmpProgress.setLessonId(_tmpLessonId);
              _tmpProgress.setNumberOfCardsLearned1Time(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned1Time));
              _tmpProgress.setNumberOfCardsLearned2Times(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned2Times));
              _tmpProgress.setNumberOfCardsLearned3Times(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned3Times));
              _tmpProgress.setNumberOfCardsLearned4Times(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned4Times));
              _tmpProgress.setNumberOfCardsNotLearnedYet(_cursor.getInt(_cursorIndexOfNumberOfCardsNotLearnedYet));
              _tmpProgress.setNumberOfCardsNotShownYet(_cursor.getInt(_cursorIndexOfNumberOfCardsNotShownYet));
              _tmpProgress.setNumberOfFinishedCards(_cursor.getInt(_cursorIndexOfNumberOfFinishedCards));
              _tmpProgress.setNumberOfTotalCards(_cursor.getInt(_cursorIndexOfNumberOfTotalCards));
              _tmpProgress.setStrategy(_cursor.getString(_cursorIndexOfStrategy_1));
              final Long _tmpUserId;
              if (_cursor.isNull(_cursorIndexOfUserId)) {
                _tmpUserId = null;
              } else {
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              }
              _tmpProgress.setUserId(_tmpUserId);
              _tmpProgress.setCurrentTestResult(_cursor.getString(_cursorIndexOfCurrentTestResult));
              _tmpProgress.setIteration(_cursor.getInt(_cursorIndexOfIteration));
              final boolean _tmpIsOfferRepeat;
              // Flags come back as true for any non-zero integer, mirroring the 1 and 0 the
              // writers store.
              _tmpIsOfferRepeat = _cursor.getInt(_cursorIndexOfIsOfferRepeat) != 0;
              _tmpProgress.setOfferRepeat(_tmpIsOfferRepeat);
              _tmpProgress.setTestCompletion(_cursor.getDouble(_cursorIndexOfTestCompletion));
              final boolean _tmpIsOfferTestRepeat;
              _tmpIsOfferTestRepeat = _cursor.getInt(_cursorIndexOfIsOfferTestRepeat) != 0;
              _tmpProgress.setOfferTestRepeat(_tmpIsOfferTestRepeat);
              _tmpProgress.setCourseIteration(_cursor.getInt(_cursorIndexOfCourseIteration));
            } else {
              _tmpProgress = null;
            }
            _tmpLesson = new Lesson();
            final Long _tmpCourseId_1;
            if (_cursor.isNull(_cursorIndexOfCourseId)) {
              _tmpCourseId_1 = null;
            } else {
              _tmpCourseId_1 = _cursor.getLong(_cursorIndexOfCourseId);
            }
            _tmpLesson.setCourseId(_tmpCourseId_1);
            _tmpLesson.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _tmpLesson.setDescription(_cursor.getString(_cursorIndexOfDescription));
            final Long _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            }
            _tmpLesson.setOrganizationId(_tmpOrganizationId);
            // lastEdit is read as a nullable Long and handed to DateConverter.fromTime, which is
            // the inverse of the toTime call used when writing.
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            _tmpLesson.setLastEdit(__dateConverter.fromTime(_tmp));
            _tmpLesson.setPriority(_cursor.getInt(_cursorIndexOfPriority));
            _tmpLesson.setStrategy(_cursor.getString(_cursorIndexOfStrategy));
            _tmpLesson.setIntroduction(_cursor.getString(_cursorIndexOfIntroduction));
            // timeLimit is read with getLong and the counters with getInt, without a NULL check,
            // because the Lesson setters take primitives.
            _tmpLesson.setTimeLimit(_cursor.getLong(_cursorIndexOfTimeLimit));
            _tmpLesson.setThreshold(_cursor.getDouble(_cursorIndexOfThreshold));
            _tmpLesson.setNumberOfCards(_cursor.getInt(_cursorIndexOfNumberOfCards));
            _tmpLesson.setNumberOfRepeats(_cursor.getInt(_cursorIndexOfNumberOfRepeats));
            _tmpLesson.setNumberOfRecalls(_cursor.getInt(_cursorIndexOfNumberOfRecalls));
            _tmpLesson.setXmlOrder(_cursor.getInt(_cursorIndexOfXmlOrder));
            final Long _tmpMetaMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaMultimediaId)) {
              _tmpMetaMultimediaId = null;
            } else {
              _tmpMetaMultimediaId = _cursor.getLong(_cursorIndexOfMetaMultimediaId);
            }
            _tmpLesson.setMetaMultimediaId(_tmpMetaMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpLesson.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpLesson.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpLesson.setModifiedAt(_tmpModifiedAt);
            // The Progress, or null, is attached only after all plain lesson fields are set. The
            // Lesson never reads it here, so this order matters only for readability.
            _tmpLesson.setProgress(_tmpProgress);
          } else {
            _tmpLesson = null;
          }
          // For a non-null meta_multimedia_id the first pass has already registered a list, so
          // this lookup finds one. That list holds the matching multimedia row if one exists, or
          // stays empty. A NULL id falls through to a fresh empty list.
          final ArrayList<Multimedia> _tmpMultimediasCollection_1;
          if (!_cursor.isNull(_cursorIndexOfMetaMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaMultimediaId);
            _tmpMultimediasCollection_1 = _collectionMultimedias.get(_tmpKey_2);
          } else {
            _tmpMultimediasCollection_1 = null;
          }
          final ArrayList<Multimedia> _tmpMultimediasCollection_2;
          if(_tmpMultimediasCollection_1 != null) {
            _tmpMultimediasCollection_2 = _tmpMultimediasCollection_1;
          } else {
            _tmpMultimediasCollection_2 = new ArrayList<Multimedia>();
          }
          // Cards are looked up by the lesson's own id. A lesson that has no cards still gets the
          // empty list registered for it in the first pass.
          final ArrayList<Card> _tmpCardsCollection_1;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpCardsCollection_1 = _collectionCards.get(_tmpKey_3);
          } else {
            _tmpCardsCollection_1 = null;
          }
          final ArrayList<Card> _tmpCardsCollection_2;
          if(_tmpCardsCollection_1 != null) {
            _tmpCardsCollection_2 = _tmpCardsCollection_1;
          } else {
            _tmpCardsCollection_2 = new ArrayList<Card>();
          }
          // The item always receives non-null lists, even when its lesson is null, so callers can
          // iterate multimedias and cards without null checks.
          _item = new LessonWithData();
          _item.setLesson(_tmpLesson);
          _item.setMultimedias(_tmpMultimediasCollection_2);
          _item.setCards(_tmpCardsCollection_2);
          _result.add(_item);
        }
        // The transaction is marked successful before returning. The inner finally then closes the
        // cursor and releases the statement, and the outer finally ends the transaction last.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Loads one lesson by id with its multimedia and cards, using the same two-pass scheme as
   * _findAll. It returns null when no row has that id.
   */
  @Override
  public LessonWithData _findById(final long id) {
    // LIMIT 1 keeps the cursor to at most one row, so the first pass registers at most one
    // multimedia key and one card key.
    final String _sql = "SELECT * FROM lesson WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is the id. It is bound before the transaction opens because binding
    // does not read the database.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As in _findAll, true allows the cursor to be copied so it can be walked a second time
      // after the relation fetch.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEdit");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
        final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
        final int _cursorIndexOfTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimit");
        final int _cursorIndexOfThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "threshold");
        final int _cursorIndexOfNumberOfCards = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfCards");
        final int _cursorIndexOfNumberOfRepeats = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfRepeats");
        final int _cursorIndexOfNumberOfRecalls = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfRecalls");
        final int _cursorIndexOfXmlOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "xmlOrder");
        final int _cursorIndexOfMetaMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        final int _cursorIndexOfCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_completion");
        final int _cursorIndexOfCourseId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_courseId");
        final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_lessonId");
        final int _cursorIndexOfNumberOfCardsLearned1Time = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned1Time");
        final int _cursorIndexOfNumberOfCardsLearned2Times = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned2Times");
        final int _cursorIndexOfNumberOfCardsLearned3Times = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned3Times");
        final int _cursorIndexOfNumberOfCardsLearned4Times = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned4Times");
        final int _cursorIndexOfNumberOfCardsNotLearnedYet = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsNotLearnedYet");
        final int _cursorIndexOfNumberOfCardsNotShownYet = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsNotShownYet");
        final int _cursorIndexOfNumberOfFinishedCards = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfFinishedCards");
        final int _cursorIndexOfNumberOfTotalCards = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfTotalCards");
        final int _cursorIndexOfStrategy_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_strategy");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_userId");
        final int _cursorIndexOfCurrentTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_currentTestResult");
        final int _cursorIndexOfIteration = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_iteration");
        final int _cursorIndexOfIsOfferRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_isOfferRepeat");
        final int _cursorIndexOfTestCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_testCompletion");
        final int _cursorIndexOfIsOfferTestRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_isOfferTestRepeat");
        final int _cursorIndexOfCourseIteration = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_courseIteration");
        // With at most one row, each map ends up with zero or one entry, so each helper issues at
        // most one small IN query.
        final LongSparseArray<ArrayList<Multimedia>> _collectionMultimedias = new LongSparseArray<ArrayList<Multimedia>>();
        final LongSparseArray<ArrayList<Card>> _collectionCards = new LongSparseArray<ArrayList<Card>>();
        while(_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfMetaMultimediaId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfMetaMultimediaId);
            ArrayList<Multimedia> _tmpMultimediasCollection = _collectionMultimedias.get(_tmpKey);
            if (_tmpMultimediasCollection == null) {
              _tmpMultimediasCollection = new ArrayList<Multimedia>();
              _collectionMultimedias.put(_tmpKey, _tmpMultimediasCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<Card> _tmpCardsCollection = _collectionCards.get(_tmpKey_1);
            if (_tmpCardsCollection == null) {
              _tmpCardsCollection = new ArrayList<Card>();
              _collectionCards.put(_tmpKey_1, _tmpCardsCollection);
            }
          }
        }
        // Rewinding to -1 mirrors _findAll. moveToFirst below would also reposition the cursor,
        // but the rewind keeps the same order of steps in all three readers.
        _cursor.moveToPosition(-1);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMultimedias);
        __fetchRelationshipcardAsatSollariaKnowledgepulseCommonCard(_collectionCards);
        final LessonWithData _result;
        // No matching row means moveToFirst returns false and the method returns null, not an
        // empty LessonWithData.
        if (_cursor.moveToFirst()) {
          final LessonWithData _item;
          final Lesson _tmpLesson;
          // Same all-37-columns-NULL test as in _findAll. A row found by a non-null id cannot pass
          // it, since its id column is not NULL.
          if (! (_cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfStrategy) && _cursor.isNull(_cursorIndexOfIntroduction) && _cursor.isNull(_cursorIndexOfTimeLimit) && _cursor.isNull(_cursorIndexOfThreshold) && _cursor.isNull(_cursorIndexOfNumberOfCards) && _cursor.isNull(_cursorIndexOfNumberOfRepeats) && _cursor.isNull(_cursorIndexOfNumberOfRecalls) && _cursor.isNull(_cursorIndexOfXmlOrder) && _cursor.isNull(_cursorIndexOfMetaMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt) && _cursor.isNull(_cursorIndexOfCompletion) && _cursor.isNull(_cursorIndexOfCourseId_1) && _cursor.isNull(_cursorIndexOfLessonId) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned1Time) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned2Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned3Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned4Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotLearnedYet) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotShownYet) && _cursor.isNull(_cursorIndexOfNumberOfFinishedCards) && _cursor.isNull(_cursorIndexOfNumberOfTotalCards) && _cursor.isNull(_cursorIndexOfStrategy_1) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfCurrentTestResult) && _cursor.isNull(_cursorIndexOfIteration) && _cursor.isNull(_cursorIndexOfIsOfferRepeat) && _cursor.isNull(_cursorIndexOfTestCompletion) && _cursor.isNull(_cursorIndexOfIsOfferTestRepeat) && _cursor.isNull(_cursorIndexOfCourseIteration))) {
            final Progress _tmpProgress;
            // Progress is built from the 19 progress_ columns under the same rule as in _findAll:
            // null only when all of them are NULL.
            if (! (_cursor.isNull(_cursorIndexOfCompletion) && _cursor.isNull(_cursorIndexOfCourseId_1) && _cursor.isNull(_cursorIndexOfLessonId) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned1Time) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned2Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned3Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned4Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotLearnedYet) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotShownYet) && _cursor.isNull(_cursorIndexOfNumberOfFinishedCards) && _cursor.isNull(_cursorIndexOfNumberOfTotalCards) && _cursor.isNull(_cursorIndexOfStrategy_1) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfCurrentTestResult) && _cursor.isNull(_cursorIndexOfIteration) && _cursor.isNull(_cursorIndexOfIsOfferRepeat) && _cursor.isNull(_cursorIndexOfTestCompletion) && _cursor.isNull(_cursorIndexOfIsOfferTestRepeat) && _cursor.isNull(_cursorIndexOfCourseIteration))) {
              _tmpProgress = new Progress();
              _tmpProgress.setCompletion(_cursor.getDouble(_cursorIndexOfCompletion));
              final Long _tmpCourseId;
              if (_cursor.isNull(_cursorIndexOfCourseId_1)) {
                _tmpCourseId = null;
              } else {
                _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId_1);
              }
              _tmpProgress.setCourseId(_tmpCourseId);
              final Long _tmpLessonId;
              if (_cursor.isNull(_cursorIndexOfLessonId)) {
                _tmpLessonId = null;
              } else {
                _tmpLessonId = _cursor.getLong(_cursorIndexOfLessonId);
              }
              _tmpProgress.setLessonId(_tmpLessonId);
              _tmpProgress.setNumberOfCardsLearned1Time(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned1Time));
              _tmpProgress.setNumberOfCardsLearned2Times(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned2Times));
              _tmpProgress.setNumberOfCardsLearned3Times(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned3Times));
              _tmpProgress.setNumberOfCardsLearned4Times(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned4Times));
              _tmpProgress.setNumberOfCardsNotLearnedYet(_cursor.getInt(_cursorIndexOfNumberOfCardsNotLearnedYet));
              _tmpProgress.setNumberOfCardsNotShownYet(_cursor.getInt(_cursorIndexOfNumberOfCardsNotShownYet));
              _tmpProgress.setNumberOfFinishedCards(_cursor.getInt(_cursorIndexOfNumberOfFinishedCards));
              _tmpProgress.setNumberOfTotalCards(_cursor.getInt(_cursorIndexOfNumberOfTotalCards));
              _tmpProgress.setStrategy(_cursor.getString(_cursorIndexOfStrategy_1));
              final Long _tmpUserId;
              if (_cursor.isNull(_cursorIndexOfUserId)) {
                _tmpUserId = null;
              } else {
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              }
              _tmpProgress.setUserId(_tmpUserId);
              _tmpProgress.setCurrentTestResult(_cursor.getString(_cursorIndexOfCurrentTestResult));
              _tmpProgress.setIteration(_cursor.getInt(_cursorIndexOfIteration));
              final boolean _tmpIsOfferRepeat;
              _tmpIsOfferRepeat = _cursor.getInt(_cursorIndexOfIsOfferRepeat) != 0;
              _tmpProgress.setOfferRepeat(_tmpIsOfferRepeat);
              _tmpProgress.setTestCompletion(_cursor.getDouble(_cursorIndexOfTestCompletion));
              final boolean _tmpIsOfferTestRepeat;
              _tmpIsOfferTestRepeat = _cursor.getInt(_cursorIndexOfIsOfferTestRepeat) != 0;
              _tmpProgress.setOfferTestRepeat(_tmpIsOfferTestRepeat);
              _tmpProgress.setCourseIteration(_cursor.getInt(_cursorIndexOfCourseIteration));
            } else {
              _tmpProgress = null;
            }
            _tmpLesson = new Lesson();
            final Long _tmpCourseId_1;
            if (_cursor.isNull(_cursorIndexOfCourseId)) {
              _tmpCourseId_1 = null;
            } else {
              _tmpCourseId_1 = _cursor.getLong(_cursorIndexOfCourseId);
            }
            _tmpLesson.setCourseId(_tmpCourseId_1);
            _tmpLesson.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _tmpLesson.setDescription(_cursor.getString(_cursorIndexOfDescription));
            final Long _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            }
            _tmpLesson.setOrganizationId(_tmpOrganizationId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            // lastEdit goes through DateConverter.fromTime, exactly as in the other readers.
            _tmpLesson.setLastEdit(__dateConverter.fromTime(_tmp));
            _tmpLesson.setPriority(_cursor.getInt(_cursorIndexOfPriority));
            _tmpLesson.setStrategy(_cursor.getString(_cursorIndexOfStrategy));
            _tmpLesson.setIntroduction(_cursor.getString(_cursorIndexOfIntroduction));
            _tmpLesson.setTimeLimit(_cursor.getLong(_cursorIndexOfTimeLimit));
            _tmpLesson.setThreshold(_cursor.getDouble(_cursorIndexOfThreshold));
            _tmpLesson.setNumberOfCards(_cursor.getInt(_cursorIndexOfNumberOfCards));
            _tmpLesson.setNumberOfRepeats(_cursor.getInt(_cursorIndexOfNumberOfRepeats));
            _tmpLesson.setNumberOfRecalls(_cursor.getInt(_cursorIndexOfNumberOfRecalls));
            _tmpLesson.setXmlOrder(_cursor.getInt(_cursorIndexOfXmlOrder));
            final Long _tmpMetaMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaMultimediaId)) {
              _tmpMetaMultimediaId = null;
            } else {
              _tmpMetaMultimediaId = _cursor.getLong(_cursorIndexOfMetaMultimediaId);
            }
            _tmpLesson.setMetaMultimediaId(_tmpMetaMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpLesson.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpLesson.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpLesson.setModifiedAt(_tmpModifiedAt);
            _tmpLesson.setProgress(_tmpProgress);
          } else {
            _tmpLesson = null;
          }
          // The multimedia list is taken from the map filled by the helper, or a new empty list
          // when meta_multimedia_id is NULL.
          final ArrayList<Multimedia> _tmpMultimediasCollection_1;
          if (!_cursor.isNull(_cursorIndexOfMetaMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaMultimediaId);
            _tmpMultimediasCollection_1 = _collectionMultimedias.get(_tmpKey_2);
          } else {
            _tmpMultimediasCollection_1 = null;
          }
          final ArrayList<Multimedia> _tmpMultimediasCollection_2;
          if(_tmpMultimediasCollection_1 != null) {
            _tmpMultimediasCollection_2 = _tmpMultimediasCollection_1;
          } else {
            _tmpMultimediasCollection_2 = new ArrayList<Multimedia>();
          }
          // The card list holds every card whose lesson_id equals this lesson's id, appended in
          // the order the card query returned them.
          final ArrayList<Card> _tmpCardsCollection_1;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpCardsCollection_1 = _collectionCards.get(_tmpKey_3);
          } else {
            _tmpCardsCollection_1 = null;
          }
          final ArrayList<Card> _tmpCardsCollection_2;
          if(_tmpCardsCollection_1 != null) {
            _tmpCardsCollection_2 = _tmpCardsCollection_1;
          } else {
            _tmpCardsCollection_2 = new ArrayList<Card>();
          }
          _item = new LessonWithData();
          _item.setLesson(_tmpLesson);
          _item.setMultimedias(_tmpMultimediasCollection_2);
          _item.setCards(_tmpCardsCollection_2);
          _result = _item;
        } else {
          _result = null;
        }
        // Success is marked before the return. The cursor and statement are still closed and
        // released in the finally blocks before the transaction ends.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Loads all lessons of one course with their multimedia and cards, using the same two-pass
   * scheme as _findAll. A course with no lessons yields an empty list.
   */
  @Override
  public List<LessonWithData> _findLessonsByCourseId(final long courseId) {
    // There is no ORDER BY here, so unlike _findAll the order of lessons is whatever SQLite
    // returns. Callers that need an order must sort the result themselves.
    final String _sql = "SELECT * FROM lesson WHERE course_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Rows whose course_id is NULL never match the = comparison, so they are not returned for any
    // courseId.
    _statement.bindLong(_argIndex, courseId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // true lets DBUtil copy the cursor when needed, so the rewind and second pass below work on
      // the same rows.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEdit");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
        final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
        final int _cursorIndexOfTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimit");
        final int _cursorIndexOfThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "threshold");
        final int _cursorIndexOfNumberOfCards = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfCards");
        final int _cursorIndexOfNumberOfRepeats = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfRepeats");
        final int _cursorIndexOfNumberOfRecalls = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfRecalls");
        final int _cursorIndexOfXmlOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "xmlOrder");
        final int _cursorIndexOfMetaMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        final int _cursorIndexOfCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_completion");
        final int _cursorIndexOfCourseId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_courseId");
        final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_lessonId");
        final int _cursorIndexOfNumberOfCardsLearned1Time = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned1Time");
        final int _cursorIndexOfNumberOfCardsLearned2Times = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned2Times");
        final int _cursorIndexOfNumberOfCardsLearned3Times = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned3Times");
        final int _cursorIndexOfNumberOfCardsLearned4Times = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsLearned4Times");
        final int _cursorIndexOfNumberOfCardsNotLearnedYet = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsNotLearnedYet");
        final int _cursorIndexOfNumberOfCardsNotShownYet = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfCardsNotShownYet");
        final int _cursorIndexOfNumberOfFinishedCards = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfFinishedCards");
        final int _cursorIndexOfNumberOfTotalCards = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_numberOfTotalCards");
        final int _cursorIndexOfStrategy_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_strategy");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_userId");
        final int _cursorIndexOfCurrentTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_currentTestResult");
        final int _cursorIndexOfIteration = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_iteration");
        final int _cursorIndexOfIsOfferRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_isOfferRepeat");
        final int _cursorIndexOfTestCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_testCompletion");
        final int _cursorIndexOfIsOfferTestRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_isOfferTestRepeat");
        final int _cursorIndexOfCourseIteration = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_courseIteration");
        // Keys from every lesson of the course are collected before any relation query. For 1500
        // lessons, the card helper receives 1500 keys and splits them into two queries.
        final LongSparseArray<ArrayList<Multimedia>> _collectionMultimedias = new LongSparseArray<ArrayList<Multimedia>>();
        final LongSparseArray<ArrayList<Card>> _collectionCards = new LongSparseArray<ArrayList<Card>>();
        while(_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfMetaMultimediaId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfMetaMultimediaId);
            ArrayList<Multimedia> _tmpMultimediasCollection = _collectionMultimedias.get(_tmpKey);
            if (_tmpMultimediasCollection == null) {
              _tmpMultimediasCollection = new ArrayList<Multimedia>();
              _collectionMultimedias.put(_tmpKey, _tmpMultimediasCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<Card> _tmpCardsCollection = _collectionCards.get(_tmpKey_1);
            if (_tmpCardsCollection == null) {
              _tmpCardsCollection = new ArrayList<Card>();
              _collectionCards.put(_tmpKey_1, _tmpCardsCollection);
            }
          }
        }
        // The rewind is needed for the second loop below, which starts with moveToNext and would
        // otherwise find no rows.
        _cursor.moveToPosition(-1);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMultimedias);
        __fetchRelationshipcardAsatSollariaKnowledgepulseCommonCard(_collectionCards);
        // One LessonWithData per lesson row, including a row whose 37 columns are all NULL, which
        // gets a null lesson.
        final List<LessonWithData> _result = new ArrayList<LessonWithData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final LessonWithData _item;
          final Lesson _tmpLesson;
          if (! (_cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfStrategy) && _cursor.isNull(_cursorIndexOfIntroduction) && _cursor.isNull(_cursorIndexOfTimeLimit) && _cursor.isNull(_cursorIndexOfThreshold) && _cursor.isNull(_cursorIndexOfNumberOfCards) && _cursor.isNull(_cursorIndexOfNumberOfRepeats) && _cursor.isNull(_cursorIndexOfNumberOfRecalls) && _cursor.isNull(_cursorIndexOfXmlOrder) && _cursor.isNull(_cursorIndexOfMetaMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt) && _cursor.isNull(_cursorIndexOfCompletion) && _cursor.isNull(_cursorIndexOfCourseId_1) && _cursor.isNull(_cursorIndexOfLessonId) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned1Time) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned2Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned3Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned4Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotLearnedYet) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotShownYet) && _cursor.isNull(_cursorIndexOfNumberOfFinishedCards) && _cursor.isNull(_cursorIndexOfNumberOfTotalCards) && _cursor.isNull(_cursorIndexOfStrategy_1) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfCurrentTestResult) && _cursor.isNull(_cursorIndexOfIteration) && _cursor.isNull(_cursorIndexOfIsOfferRepeat) && _cursor.isNull(_cursorIndexOfTestCompletion) && _cursor.isNull(_cursorIndexOfIsOfferTestRepeat) && _cursor.isNull(_cursorIndexOfCourseIteration))) {
            final Progress _tmpProgress;
            // Progress rule as in _findAll: built when any progress_ column is non-null, otherwise
            // null.
            if (! (_cursor.isNull(_cursorIndexOfCompletion) && _cursor.isNull(_cursorIndexOfCourseId_1) && _cursor.isNull(_cursorIndexOfLessonId) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned1Time) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned2Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned3Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsLearned4Times) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotLearnedYet) && _cursor.isNull(_cursorIndexOfNumberOfCardsNotShownYet) && _cursor.isNull(_cursorIndexOfNumberOfFinishedCards) && _cursor.isNull(_cursorIndexOfNumberOfTotalCards) && _cursor.isNull(_cursorIndexOfStrategy_1) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfCurrentTestResult) && _cursor.isNull(_cursorIndexOfIteration) && _cursor.isNull(_cursorIndexOfIsOfferRepeat) && _cursor.isNull(_cursorIndexOfTestCompletion) && _cursor.isNull(_cursorIndexOfIsOfferTestRepeat) && _cursor.isNull(_cursorIndexOfCourseIteration))) {
              _tmpProgress = new Progress();
              _tmpProgress.setCompletion(_cursor.getDouble(_cursorIndexOfCompletion));
              final Long _tmpCourseId;
              if (_cursor.isNull(_cursorIndexOfCourseId_1)) {
                _tmpCourseId = null;
              } else {
                _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId_1);
              }
              _tmpProgress.setCourseId(_tmpCourseId);
              final Long _tmpLessonId;
              if (_cursor.isNull(_cursorIndexOfLessonId)) {
                _tmpLessonId = null;
              } else {
                _tmpLessonId = _cursor.getLong(_cursorIndexOfLessonId);
              }
              _tmpProgress.setLessonId(_tmpLessonId);
              _tmpProgress.setNumberOfCardsLearned1Time(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned1Time));
              _tmpProgress.setNumberOfCardsLearned2Times(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned2Times));
              _tmpProgress.setNumberOfCardsLearned3Times(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned3Times));
              _tmpProgress.setNumberOfCardsLearned4Times(_cursor.getInt(_cursorIndexOfNumberOfCardsLearned4Times));
              _tmpProgress.setNumberOfCardsNotLearnedYet(_cursor.getInt(_cursorIndexOfNumberOfCardsNotLearnedYet));
              _tmpProgress.setNumberOfCardsNotShownYet(_cursor.getInt(_cursorIndexOfNumberOfCardsNotShownYet));
              _tmpProgress.setNumberOfFinishedCards(_cursor.getInt(_cursorIndexOfNumberOfFinishedCards));
              _tmpProgress.setNumberOfTotalCards(_cursor.getInt(_cursorIndexOfNumberOfTotalCards));
              _tmpProgress.setStrategy(_cursor.getString(_cursorIndexOfStrategy_1));
              final Long _tmpUserId;
              if (_cursor.isNull(_cursorIndexOfUserId)) {
                _tmpUserId = null;
              } else {
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              }
              _tmpProgress.setUserId(_tmpUserId);
              _tmpProgress.setCurrentTestResult(_cursor.getString(_cursorIndexOfCurrentTestResult));
              _tmpProgress.setIteration(_cursor.getInt(_cursorIndexOfIteration));
              final boolean _tmpIsOfferRepeat;
              _tmpIsOfferRepeat = _cursor.getInt(_cursorIndexOfIsOfferRepeat) != 0;
              _tmpProgress.setOfferRepeat(_tmpIsOfferRepeat);
              _tmpProgress.setTestCompletion(_cursor.getDouble(_cursorIndexOfTestCompletion));
              final boolean _tmpIsOfferTestRepeat;
              _tmpIsOfferTestRepeat = _cursor.getInt(_cursorIndexOfIsOfferTestRepeat) != 0;
              _tmpProgress.setOfferTestRepeat(_tmpIsOfferTestRepeat);
              _tmpProgress.setCourseIteration(_cursor.getInt(_cursorIndexOfCourseIteration));
            } else {
              _tmpProgress = null;
            }
            _tmpLesson = new Lesson();
            final Long _tmpCourseId_1;
            if (_cursor.isNull(_cursorIndexOfCourseId)) {
              _tmpCourseId_1 = null;
            } else {
              _tmpCourseId_1 = _cursor.getLong(_cursorIndexOfCourseId);
            }
            _tmpLesson.setCourseId(_tmpCourseId_1);
            _tmpLesson.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _tmpLesson.setDescription(_cursor.getString(_cursorIndexOfDescription));
            final Long _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            }
            _tmpLesson.setOrganizationId(_tmpOrganizationId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            // lastEdit is rebuilt through DateConverter.fromTime from a nullable Long.
            _tmpLesson.setLastEdit(__dateConverter.fromTime(_tmp));
            _tmpLesson.setPriority(_cursor.getInt(_cursorIndexOfPriority));
            _tmpLesson.setStrategy(_cursor.getString(_cursorIndexOfStrategy));
            _tmpLesson.setIntroduction(_cursor.getString(_cursorIndexOfIntroduction));
            _tmpLesson.setTimeLimit(_cursor.getLong(_cursorIndexOfTimeLimit));
            _tmpLesson.setThreshold(_cursor.getDouble(_cursorIndexOfThreshold));
            _tmpLesson.setNumberOfCards(_cursor.getInt(_cursorIndexOfNumberOfCards));
            _tmpLesson.setNumberOfRepeats(_cursor.getInt(_cursorIndexOfNumberOfRepeats));
            _tmpLesson.setNumberOfRecalls(_cursor.getInt(_cursorIndexOfNumberOfRecalls));
            _tmpLesson.setXmlOrder(_cursor.getInt(_cursorIndexOfXmlOrder));
            final Long _tmpMetaMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaMultimediaId)) {
              _tmpMetaMultimediaId = null;
            } else {
              _tmpMetaMultimediaId = _cursor.getLong(_cursorIndexOfMetaMultimediaId);
            }
            _tmpLesson.setMetaMultimediaId(_tmpMetaMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpLesson.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpLesson.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpLesson.setModifiedAt(_tmpModifiedAt);
            _tmpLesson.setProgress(_tmpProgress);
          } else {
            _tmpLesson = null;
          }
          // Lessons that share a meta_multimedia_id share one list object. Adding to that list
          // through one LessonWithData is therefore visible through the other.
          final ArrayList<Multimedia> _tmpMultimediasCollection_1;
          if (!_cursor.isNull(_cursorIndexOfMetaMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaMultimediaId);
            _tmpMultimediasCollection_1 = _collectionMultimedias.get(_tmpKey_2);
          } else {
            _tmpMultimediasCollection_1 = null;
          }
          final ArrayList<Multimedia> _tmpMultimediasCollection_2;
          if(_tmpMultimediasCollection_1 != null) {
            _tmpMultimediasCollection_2 = _tmpMultimediasCollection_1;
          } else {
            _tmpMultimediasCollection_2 = new ArrayList<Multimedia>();
          }
          final ArrayList<Card> _tmpCardsCollection_1;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpCardsCollection_1 = _collectionCards.get(_tmpKey_3);
          } else {
            _tmpCardsCollection_1 = null;
          }
          final ArrayList<Card> _tmpCardsCollection_2;
          if(_tmpCardsCollection_1 != null) {
            _tmpCardsCollection_2 = _tmpCardsCollection_1;
          } else {
            _tmpCardsCollection_2 = new ArrayList<Card>();
          }
          _item = new LessonWithData();
          _item.setLesson(_tmpLesson);
          _item.setMultimedias(_tmpMultimediasCollection_2);
          _item.setCards(_tmpCardsCollection_2);
          _result.add(_item);
        }
        // Success is marked before the return; the finally blocks then close the cursor, release
        // the statement and end the transaction, in that order.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fills each list in the map with the multimedia rows whose id equals the list's key. It returns
   * nothing; results appear only through the lists the caller already holds. An empty map returns
   * at once without a query.
   */
  private void __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(
      final LongSparseArray<ArrayList<Multimedia>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one statement: fetch in chunks of 999
    if (_map.size() > 999) {
      // Example: 2500 keys become chunks of 999, 999 and 502, each handled by a recursive call
      // that takes the single-query path. A map of exactly 999 keys skips chunking altogether.
      LongSparseArray<ArrayList<Multimedia>> _tmpInnerMap = new LongSparseArray<ArrayList<Multimedia>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Each chunk map holds the same list objects as the caller's map, so rows added inside a
        // recursive call land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Multimedia>>(999);
          _tmpIndex = 0;
        }
      }
      // The remainder chunk, here the final 502 keys, is sent only when it is non-empty. When the
      // key count is an exact multiple of 999, no extra call is made.
      if (_tmpIndex > 0) {
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches multimedia.id against the keys, which are lesson meta_multimedia_id values. The
    // columns are listed by name so the reader below can look them up by name.
    _stringBuilder.append("SELECT `organizationId`,`extension`,`baseName`,`link`,`mediaType`,`id`,`created_at`,`modified_at` FROM `multimedia` WHERE `id` IN (");
    final int _inputSize = _map.size();
    // One ? per key is appended, separated by commas. Three keys give `IN (?,?,?)`, and the bound
    // argument count equals the key count.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // keyAt walks the keys in ascending order, so argument i+1 receives the i-th smallest key.
    // Each placeholder gets exactly one key.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // false: this cursor is read in a single forward pass, so it does not need to be copied into
    // memory.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without the key column there is nothing to attach
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndex(_cursor, "id");
      if (_cursorIndexOfItemId == -1) {
        return;
      }
      // getColumnIndex returns -1 for an absent column. Every setter below is guarded by that
      // check, so a missing column leaves the field at whatever a new Multimedia holds.
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndex(_cursor, "organizationId");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndex(_cursor, "extension");
      final int _cursorIndexOfBaseName = CursorUtil.getColumnIndex(_cursor, "baseName");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndex(_cursor, "link");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndex(_cursor, "mediaType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modified_at");
      while (_cursor.moveToNext()) {
        // A row with a NULL id cannot be matched to any key, so it is skipped.
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          continue;
        }
        final long _tmpKey = _cursor.getLong(_cursorIndexOfItemId);
        // A row whose id is not a key in this map is ignored. Within one chunk, only its own keys
        // can match.
        final ArrayList<Multimedia> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Multimedia _item_1;
          _item_1 = new Multimedia();
          if (_cursorIndexOfOrganizationId != -1) {
            final Long _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            }
            _item_1.setOrganizationId(_tmpOrganizationId);
          }
          if (_cursorIndexOfExtension != -1) {
            _item_1.setExtension(_cursor.getString(_cursorIndexOfExtension));
          }
          if (_cursorIndexOfBaseName != -1) {
            _item_1.setBaseName(_cursor.getString(_cursorIndexOfBaseName));
          }
          if (_cursorIndexOfLink != -1) {
            _item_1.setLink(_cursor.getString(_cursorIndexOfLink));
          }
          if (_cursorIndexOfMediaType != -1) {
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMediaType);
            // mediaType is read as a string and passed through MultimediaTypeConverter before
            // being set on the Multimedia.
            _item_1.setMediaType(__multimediaTypeConverter.fromDatabase(_tmp));
          }
          if (_cursorIndexOfId != -1) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item_1.setId(_tmpId);
          }
          if (_cursorIndexOfCreatedAt != -1) {
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _item_1.setCreatedAt(_tmpCreatedAt);
          }
          if (_cursorIndexOfModifiedAt != -1) {
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _item_1.setModifiedAt(_tmpModifiedAt);
          }
          // The row is appended to the list for its key. Several lessons referring to the same
          // multimedia id therefore see this one object through their shared list.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closing the cursor in finally covers both the early return for a missing id column and a
      // failure while reading rows.
      _cursor.close();
    }
  }

  /**
   * Fills each list with the card rows whose lesson_id equals the list's key, so each lesson's
   * list gets all of its cards. The empty-map and chunking behaviour matches the multimedia
   * helper.
   */
  private void __fetchRelationshipcardAsatSollariaKnowledgepulseCommonCard(
      final LongSparseArray<ArrayList<Card>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one statement: fetch in chunks of 999
    if (_map.size() > 999) {
      // Chunks of 999 keys are handled recursively. For example, 1000 lessons give one query for
      // 999 keys and one for the last key.
      LongSparseArray<ArrayList<Card>> _tmpInnerMap = new LongSparseArray<ArrayList<Card>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunk maps share the caller's list objects, so cards found for a chunk end up in the
        // lists the LessonWithData items hold.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipcardAsatSollariaKnowledgepulseCommonCard(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Card>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipcardAsatSollariaKnowledgepulseCommonCard(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Many cards can share one lesson_id, and each is appended to the same list. With no ORDER BY,
    // the order of cards within a lesson is whatever SQLite returns.
    _stringBuilder.append("SELECT `title`,`priority`,`type`,`lesson_id`,`course_id`,`question`,`question_context`,`answer_context`,`last_edit`,`release_status`,`editable`,`learning_status`,`last_learned`,`answers`,`meta_question_multimedia_id`,`meta_answer_multimedia_id`,`meta_question_context_multimedia_id`,`meta_answer_context_multimedia_id`,`id`,`created_at`,`modified_at` FROM `card` WHERE `lesson_id` IN (");
    final int _inputSize = _map.size();
    // One placeholder per lesson id; for instance, two lessons give `IN (?,?)`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in ascending keyAt order, one per placeholder, starting at index 1.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // false: a single forward pass over the cards, so no in-memory copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without the key column there is nothing to attach
      final int _cursorIndexOfItemLessonId = CursorUtil.getColumnIndex(_cursor, "lesson_id");
      if (_cursorIndexOfItemLessonId == -1) {
        return;
      }
      // Missing columns yield -1, and each field below is set only when its column is present.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndex(_cursor, "priority");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfLessonId = CursorUtil.getColumnIndex(_cursor, "lesson_id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndex(_cursor, "course_id");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndex(_cursor, "question");
      final int _cursorIndexOfQuestionContext = CursorUtil.getColumnIndex(_cursor, "question_context");
      final int _cursorIndexOfAnswerContext = CursorUtil.getColumnIndex(_cursor, "answer_context");
      final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndex(_cursor, "last_edit");
      final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndex(_cursor, "release_status");
      final int _cursorIndexOfEditable = CursorUtil.getColumnIndex(_cursor, "editable");
      final int _cursorIndexOfLearningStatus = CursorUtil.getColumnIndex(_cursor, "learning_status");
      final int _cursorIndexOfLastLearned = CursorUtil.getColumnIndex(_cursor, "last_learned");
      final int _cursorIndexOfAnswers = CursorUtil.getColumnIndex(_cursor, "answers");
      final int _cursorIndexOfMetaQuestionMultimediaId = CursorUtil.getColumnIndex(_cursor, "meta_question_multimedia_id");
      final int _cursorIndexOfMetaAnswerMultimediaId = CursorUtil.getColumnIndex(_cursor, "meta_answer_multimedia_id");
      final int _cursorIndexOfMetaQuestionContextMultimediaId = CursorUtil.getColumnIndex(_cursor, "meta_question_context_multimedia_id");
      final int _cursorIndexOfMetaAnswerContextMultimediaId = CursorUtil.getColumnIndex(_cursor, "meta_answer_context_multimedia_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modified_at");
      while (_cursor.moveToNext()) {
        // A card with a NULL lesson_id belongs to no lesson and is skipped.
        if (_cursor.isNull(_cursorIndexOfItemLessonId)) {
          continue;
        }
        final long _tmpKey = _cursor.getLong(_cursorIndexOfItemLessonId);
        // Cards whose lesson_id is not among this chunk's keys are ignored.
        final ArrayList<Card> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Card _item_1;
          _item_1 = new Card();
          if (_cursorIndexOfTitle != -1) {
            _item_1.setTitle(_cursor.getString(_cursorIndexOfTitle));
          }
          if (_cursorIndexOfPriority != -1) {
            _item_1.setPriority(_cursor.getInt(_cursorIndexOfPriority));
          }
          if (_cursorIndexOfType != -1) {
            _item_1.setType(_cursor.getString(_cursorIndexOfType));
          }
          if (_cursorIndexOfLessonId != -1) {
            final Long _tmpLessonId;
            if (_cursor.isNull(_cursorIndexOfLessonId)) {
              _tmpLessonId = null;
            } else {
              _tmpLessonId = _cursor.getLong(_cursorIndexOfLessonId);
            }
            _item_1.setLessonId(_tmpLessonId);
          }
          if (_cursorIndexOfCourseId != -1) {
            final Long _tmpCourseId;
            if (_cursor.isNull(_cursorIndexOfCourseId)) {
              _tmpCourseId = null;
            } else {
              _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
            }
            _item_1.setCourseId(_tmpCourseId);
          }
          if (_cursorIndexOfQuestion != -1) {
            _item_1.setQuestion(_cursor.getString(_cursorIndexOfQuestion));
          }
          if (_cursorIndexOfQuestionContext != -1) {
            _item_1.setQuestionContext(_cursor.getString(_cursorIndexOfQuestionContext));
          }
          if (_cursorIndexOfAnswerContext != -1) {
            _item_1.setAnswerContext(_cursor.getString(_cursorIndexOfAnswerContext));
          }
          if (_cursorIndexOfLastEdit != -1) {
            final Long _tmpLastEdit;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmpLastEdit = null;
            } else {
              _tmpLastEdit = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            _item_1.setLastEdit(_tmpLastEdit);
          }
          if (_cursorIndexOfReleaseStatus != -1) {
            _item_1.setReleaseStatus(_cursor.getString(_cursorIndexOfReleaseStatus));
          }
          if (_cursorIndexOfEditable != -1) {
            final boolean _tmpEditable;
            // editable is stored as an integer. Any non-zero value becomes true, and 0 becomes
            // false.
            _tmpEditable = _cursor.getInt(_cursorIndexOfEditable) != 0;
            _item_1.setEditable(_tmpEditable);
          }
          if (_cursorIndexOfLearningStatus != -1) {
            _item_1.setLearningStatus(_cursor.getInt(_cursorIndexOfLearningStatus));
          }
          if (_cursorIndexOfLastLearned != -1) {
            // lastLearned is read with getLong without a NULL check, unlike lastEdit above it,
            // which is null-checked and set as a Long.
            _item_1.setLastLearned(_cursor.getLong(_cursorIndexOfLastLearned));
          }
          if (_cursorIndexOfAnswers != -1) {
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAnswers);
            // answers is read as a string and expanded by CardAnswerConverter before being set on
            // the Card.
            _item_1.setAnswers(__cardAnswerConverter.fromDatabase(_tmp));
          }
          if (_cursorIndexOfMetaQuestionMultimediaId != -1) {
            final Long _tmpMetaQuestionMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
              _tmpMetaQuestionMultimediaId = null;
            } else {
              _tmpMetaQuestionMultimediaId = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            }
            _item_1.setMetaQuestionMultimediaId(_tmpMetaQuestionMultimediaId);
          }
          if (_cursorIndexOfMetaAnswerMultimediaId != -1) {
            final Long _tmpMetaAnswerMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
              _tmpMetaAnswerMultimediaId = null;
            } else {
              _tmpMetaAnswerMultimediaId = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            }
            _item_1.setMetaAnswerMultimediaId(_tmpMetaAnswerMultimediaId);
          }
          if (_cursorIndexOfMetaQuestionContextMultimediaId != -1) {
            final Long _tmpMetaQuestionContextMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
              _tmpMetaQuestionContextMultimediaId = null;
            } else {
              _tmpMetaQuestionContextMultimediaId = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            }
            _item_1.setMetaQuestionContextMultimediaId(_tmpMetaQuestionContextMultimediaId);
          }
          if (_cursorIndexOfMetaAnswerContextMultimediaId != -1) {
            final Long _tmpMetaAnswerContextMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
              _tmpMetaAnswerContextMultimediaId = null;
            } else {
              _tmpMetaAnswerContextMultimediaId = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            }
            _item_1.setMetaAnswerContextMultimediaId(_tmpMetaAnswerContextMultimediaId);
          }
          if (_cursorIndexOfId != -1) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item_1.setId(_tmpId);
          }
          if (_cursorIndexOfCreatedAt != -1) {
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _item_1.setCreatedAt(_tmpCreatedAt);
          }
          if (_cursorIndexOfModifiedAt != -1) {
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _item_1.setModifiedAt(_tmpModifiedAt);
          }
          // The card is appended to its lesson's list. That list is the same object stored in the
          // matching LessonWithData, so the item sees the card without any further step.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed in finally, so it is released on the early return for a missing
      // lesson_id column and on any read error.
      _cursor.close();
    }
  }
}
