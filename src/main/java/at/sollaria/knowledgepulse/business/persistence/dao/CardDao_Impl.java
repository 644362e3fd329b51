/*
 * Room DAO for the card table. Writes run the insert, update and delete statements prepared in the
 * constructor, each inside a transaction, while the public insert, save, saveAll, update, saveCard
 * and saveAllCards wrap the inherited CardDao logic in one transaction. Each read walks its cursor
 * twice. The first pass collects card ids and the four meta_*_multimedia_id values as keys of
 * LongSparseArray maps, two private helpers fill those maps with batched IN queries, and the
 * second pass builds one CardWithData per row from the filled maps.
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

import at.sollaria.knowledgepulse.business.model.domain.relations.CardWithData;
import at.sollaria.knowledgepulse.business.persistence.converter.CardAnswerConverter;
import at.sollaria.knowledgepulse.business.persistence.converter.MultimediaTypeConverter;
import at.sollaria.knowledgepulse.common.Answer;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Multimedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of CardDao for the card table. Reads return CardWithData: the card, the
 * multimedia linked to it through multimedia_link, and the multimedia each meta_*_multimedia_id
 * points to, all loaded in the same transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CardDao_Impl extends CardDao {
  // Every statement, query and transaction in this class runs synchronously against this database
  // on the calling thread.
  private final RoomDatabase __db;

  // Binds a Card into INSERT OR REPLACE, so insert_light, save_light, saveAll_light and _saveCard
  // do not fail when the row's key already exists: SQLite deletes the conflicting row and inserts
  // the new one in its place.
  private final EntityInsertionAdapter<Card> __insertionAdapterOfCard;

  // Turns the answers list into the single string kept in the answers column and back again; the
  // insert binder, the update binder and every read mapping share this one instance.
  private final CardAnswerConverter __cardAnswerConverter = new CardAnswerConverter();

  // Deletes by id alone; every other field of the passed card is ignored.
  private final EntityDeletionOrUpdateAdapter<Card> __deletionAdapterOfCard;

  // Overwrites every column of the row whose id equals the card's id, including created_at and
  // modified_at, with the values the object carries.
  private final EntityDeletionOrUpdateAdapter<Card> __updateAdapterOfCard;

  // Compiled once and reused by deleteAll through acquire and release, and likewise for
  // deleteAllByCourseId below.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByCourseId;

  // Both multimedia helpers use this to turn the stored mediaType name back into Multimedia.Type.
  // An unknown name makes Enum.valueOf throw IllegalArgumentException, which aborts the whole read
  // and rolls back its transaction.
  private final MultimediaTypeConverter __multimediaTypeConverter = new MultimediaTypeConverter();

  // Only creates the adapter objects. Room compiles their SQL into statements when each one is
  // first used, so constructing the DAO runs nothing against the database.
  public CardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCard = new EntityInsertionAdapter<Card>(__db) {
      @Override
      public String createQuery() {
        // Placeholder n receives bind index n, in the column order listed here: title is 1, id is
        // 19 and modified_at is 21. Adding a column means changing this list, the count of
        // question marks and every later bind index together, and the update statement has the
        // same layout plus the WHERE index.
        return "INSERT OR REPLACE INTO `card` (`title`,`priority`,`type`,`lesson_id`,`course_id`,`question`,`question_context`,`answer_context`,`last_edit`,`release_status`,`editable`,`learning_status`,`last_learned`,`answers`,`meta_question_multimedia_id`,`meta_answer_multimedia_id`,`meta_question_context_multimedia_id`,`meta_answer_context_multimedia_id`,`id`,`created_at`,`modified_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Card value) {
        // Nullable object fields go through an explicit null check because
        // SupportSQLiteStatement.bindString does not accept null; a null title is therefore stored
        // as SQL NULL rather than failing the bind.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        // priority is a primitive int, so this statement always stores a number for it and never
        // NULL.
        stmt.bindLong(2, value.getPriority());
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getLessonId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLessonId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCourseId());
        }
        if (value.getQuestion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQuestion());
        }
        if (value.getQuestionContext() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getQuestionContext());
        }
        if (value.getAnswerContext() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAnswerContext());
        }
        if (value.getLastEdit() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastEdit());
        }
        if (value.getReleaseStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getReleaseStatus());
        }
        final int _tmp;
        // editable is stored as 1 or 0; the reads turn it back into a boolean with != 0.
        _tmp = value.getEditable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        // learning_status and last_learned are primitives on Card as well, so they are always
        // bound as numbers.
        stmt.bindLong(12, value.getLearningStatus());
        stmt.bindLong(13, value.getLastLearned());
        final String _tmp_1;
        // The converter decides the stored text for answers; the column gets NULL only when the
        // converter returns null.
        _tmp_1 = __cardAnswerConverter.toDatabase(value.getAnswers());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        if (value.getMetaQuestionMultimediaId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMetaQuestionMultimediaId());
        }
        if (value.getMetaAnswerMultimediaId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMetaAnswerMultimediaId());
        }
        if (value.getMetaQuestionContextMultimediaId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getMetaQuestionContextMultimediaId());
        }
        if (value.getMetaAnswerContextMultimediaId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getMetaAnswerContextMultimediaId());
        }
        // id is written like any other column. If a row with this id already exists, REPLACE
        // removes that row first, so the stored created_at becomes whatever this object carries,
        // not the old row's value; a card loaded without its timestamps loses them on save.
        if (value.getId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getModifiedAt());
        }
      }
    };
    this.__deletionAdapterOfCard = new EntityDeletionOrUpdateAdapter<Card>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `card` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Card value) {
        // A card with a null id binds NULL, and id = NULL is never true in SQL, so such a delete
        // removes nothing and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfCard = new EntityDeletionOrUpdateAdapter<Card>(__db) {
      @Override
      public String createQuery() {
        // id appears both in SET and in WHERE with the same value, bound at 19 and 22, so the row
        // keeps its key. OR REPLACE makes SQLite delete any other row the new values would collide
        // with on a unique constraint, instead of failing the update.
        return "UPDATE OR REPLACE `card` SET `title` = ?,`priority` = ?,`type` = ?,`lesson_id` = ?,`course_id` = ?,`question` = ?,`question_context` = ?,`answer_context` = ?,`last_edit` = ?,`release_status` = ?,`editable` = ?,`learning_status` = ?,`last_learned` = ?,`answers` = ?,`meta_question_multimedia_id` = ?,`meta_answer_multimedia_id` = ?,`meta_question_context_multimedia_id` = ?,`meta_answer_context_multimedia_id` = ?,`id` = ?,`created_at` = ?,`modified_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Card value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        stmt.bindLong(2, value.getPriority());
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getLessonId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLessonId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCourseId());
        }
        if (value.getQuestion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQuestion());
        }
        if (value.getQuestionContext() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getQuestionContext());
        }
        if (value.getAnswerContext() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAnswerContext());
        }
        if (value.getLastEdit() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastEdit());
        }
        if (value.getReleaseStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getReleaseStatus());
        }
        final int _tmp;
        _tmp = value.getEditable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getLearningStatus());
        stmt.bindLong(13, value.getLastLearned());
        final String _tmp_1;
        _tmp_1 = __cardAnswerConverter.toDatabase(value.getAnswers());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        if (value.getMetaQuestionMultimediaId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMetaQuestionMultimediaId());
        }
        if (value.getMetaAnswerMultimediaId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMetaAnswerMultimediaId());
        }
        if (value.getMetaQuestionContextMultimediaId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getMetaQuestionContextMultimediaId());
        }
        if (value.getMetaAnswerContextMultimediaId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getMetaAnswerContextMultimediaId());
        }
        if (value.getId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getModifiedAt());
        }
        // Index 22 is the WHERE id; a card with a null id matches no row, so its update changes
        // nothing and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM card";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByCourseId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM card WHERE course_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert_light(final Card item) {
    // Throws IllegalStateException when called from a coroutine context inherited from a
    // suspending Room transaction that this thread is not running, instead of blocking against
    // that transaction.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, end in finally: if the insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back, so no partial row remains.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCard.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void save_light(final Card item) {
    // Runs the same INSERT OR REPLACE as insert_light; here the two differ only in name and
    // visibility.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCard.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void saveAll_light(final List<? extends Card> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list is inserted row by row inside one transaction, so a failure on any card also
      // rolls back the cards inserted before it; an empty list just opens and commits an empty
      // transaction.
      __insertionAdapterOfCard.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void _saveCard(final Card card) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same statement again, so _saveCard also replaces an existing row that has the same id.
      __insertionAdapterOfCard.insert(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Card item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is discarded; deleting a card that is
      // already gone is not an error.
      __deletionAdapterOfCard.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update_light(final Card item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A card whose id matches no row changes nothing, and the affected row count is dropped, so
      // callers cannot tell an update from a miss.
      __updateAdapterOfCard.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Card item) {
    // Runs the inherited CardDao logic inside a transaction. Android transactions nest, so writes
    // that logic makes on this database join this one, and if any inner transaction ends without
    // being marked successful, the whole outer one rolls back.
    __db.beginTransaction();
    try {
      super.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(final Card item) {
    __db.beginTransaction();
    try {
      // Same wrapping for the inherited save: an exception from it skips setTransactionSuccessful,
      // so none of its writes remain.
      super.save(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAll(final List<? extends Card> items) {
    __db.beginTransaction();
    try {
      // The whole list is handled by the inherited saveAll under one transaction, so it commits
      // entirely or not at all.
      super.saveAll(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Card item) {
    __db.beginTransaction();
    try {
      // The inherited update logic is committed only if it returns normally.
      super.update(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected Long saveCard(final Card card, final Long courseId) {
    __db.beginTransaction();
    try {
      // The Long from the inherited saveCard is captured before marking success and returned from
      // inside try; the finally block still runs endTransaction, which commits, before the caller
      // receives the value.
      final Long _result = super.saveCard(card, courseId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAllCards(final List<Card> list, final Long courseId) {
    __db.beginTransaction();
    try {
      // Every card of the list is saved for the given courseId under one transaction, so a failure
      // on one leaves none of them saved.
      super.saveAllCards(list, courseId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one while another thread holds
    // it; release in finally returns it for reuse, after endTransaction has run.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which is discarded, so an empty
      // table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAllByCourseId(final long courseId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByCourseId.acquire();
    int _argIndex = 1;
    // courseId is a primitive long, so cards whose course_id is NULL can never match this delete.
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

  // Returns one CardWithData per card row, in the order SQLite yields them because the query has
  // no ORDER BY; an empty table gives an empty list and runs no multimedia query at all.
  @Override
  protected List<CardWithData> _findAll() {
    final String _sql = "SELECT * FROM card";
    // Takes a pooled query object sized for zero arguments; it goes back to the pool in the inner
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read holds a transaction so that the card rows and the follow-up multimedia queries see
    // one state of the database; a write in between could otherwise pair a card with multimedia
    // from a later state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // SELECT * must deliver every mapped column; if one is missing, getColumnIndexOrThrow
        // throws IllegalArgumentException before any row is read.
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_id");
        final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
        final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
        final int _cursorIndexOfQuestionContext = CursorUtil.getColumnIndexOrThrow(_cursor, "question_context");
        final int _cursorIndexOfAnswerContext = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_context");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edit");
        final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
        final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
        final int _cursorIndexOfLearningStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "learning_status");
        final int _cursorIndexOfLastLearned = CursorUtil.getColumnIndexOrThrow(_cursor, "last_learned");
        final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answers");
        final int _cursorIndexOfMetaQuestionMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_question_multimedia_id");
        final int _cursorIndexOfMetaAnswerMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_answer_multimedia_id");
        final int _cursorIndexOfMetaQuestionContextMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_question_context_multimedia_id");
        final int _cursorIndexOfMetaAnswerContextMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_answer_context_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        // Keyed by card id. Each value is the list the multimedia_link query will append to, and
        // the same list object later goes into the matching CardWithData.
        final LongSparseArray<ArrayList<Multimedia>> _collectionMultimedias = new LongSparseArray<ArrayList<Multimedia>>();
        // Keyed by multimedia id, with null placeholders. After the fetch each key holds its
        // Multimedia, or still null when no multimedia row has that id; the other three meta maps
        // work the same way.
        final LongSparseArray<Multimedia> _collectionMetaQuestionMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaAnswerMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaQuestionContextMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaAnswerContextMultimedia = new LongSparseArray<Multimedia>();
        // The first pass only gathers keys. Example: card 1 with meta_question 7, and card 2 with
        // meta_question 7 and meta_answer 9, give multimedias keys {1, 2}, meta question keys {7}
        // and meta answer keys {9}.
        while (_cursor.moveToNext()) {
          // A row whose id is NULL gets no list entry here and later receives a new empty list.
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
            ArrayList<Multimedia> _tmpMultimediasCollection = _collectionMultimedias.get(_tmpKey);
            // A key already present keeps its list, so a repeated card id is queried once and both
            // rows share one list.
            if (_tmpMultimediasCollection == null) {
              _tmpMultimediasCollection = new ArrayList<Multimedia>();
              _collectionMultimedias.put(_tmpKey, _tmpMultimediasCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            // put with null only records the key. Shared ids collapse into one key, so in the
            // example above cards 1 and 2 both later receive the very same Multimedia object for
            // id 7, not two copies.
            _collectionMetaQuestionMultimedia.put(_tmpKey_1, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            _collectionMetaAnswerMultimedia.put(_tmpKey_2, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            _collectionMetaQuestionContextMultimedia.put(_tmpKey_3, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            _collectionMetaAnswerContextMultimedia.put(_tmpKey_4, null);
          }
        }
        // Rewinds to before the first row so the second loop starts again at row 0; without it
        // moveToNext would return false at once and the result would be empty.
        _cursor.moveToPosition(-1);
        // Each helper fills its map in place and returns without a query when the map is empty, so
        // a read costs one card query plus one query per helper for each batch of up to 999 keys.
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia_1(_collectionMultimedias);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaQuestionMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaAnswerMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaQuestionContextMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaAnswerContextMultimedia);
        // Presized to the row count, since exactly one CardWithData is added per row.
        final List<CardWithData> _result = new ArrayList<CardWithData>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CardWithData _item;
          final Card _tmpCard;
          // The Card stays null only when all 21 columns are NULL; any single non-null value, such
          // as the id, is enough to build it.
          if (! (_cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfLessonId) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfQuestion) && _cursor.isNull(_cursorIndexOfQuestionContext) && _cursor.isNull(_cursorIndexOfAnswerContext) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfReleaseStatus) && _cursor.isNull(_cursorIndexOfEditable) && _cursor.isNull(_cursorIndexOfLearningStatus) && _cursor.isNull(_cursorIndexOfLastLearned) && _cursor.isNull(_cursorIndexOfAnswers) && _cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId) && _cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId) && _cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId) && _cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt))) {
            _tmpCard = new Card();
            final String _tmpTitle;
            // getString returns null for a NULL column, so text fields keep NULL as null without a
            // separate check.
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _tmpCard.setTitle(_tmpTitle);
            final int _tmpPriority;
            // getInt on NULL yields 0 with Android's SQLite cursor, so a NULL priority reads back
            // as 0.
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _tmpCard.setPriority(_tmpPriority);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _tmpCard.setType(_tmpType);
            final Long _tmpLessonId;
            // Boxed fields check isNull first because getLong would turn NULL into 0, making a
            // card without a lesson look like it belongs to lesson 0.
            if (_cursor.isNull(_cursorIndexOfLessonId)) {
              _tmpLessonId = null;
            } else {
              _tmpLessonId = _cursor.getLong(_cursorIndexOfLessonId);
            }
            _tmpCard.setLessonId(_tmpLessonId);
            final Long _tmpCourseId;
            if (_cursor.isNull(_cursorIndexOfCourseId)) {
              _tmpCourseId = null;
            } else {
              _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
            }
            _tmpCard.setCourseId(_tmpCourseId);
            final String _tmpQuestion;
            _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
            _tmpCard.setQuestion(_tmpQuestion);
            final String _tmpQuestionContext;
            _tmpQuestionContext = _cursor.getString(_cursorIndexOfQuestionContext);
            _tmpCard.setQuestionContext(_tmpQuestionContext);
            final String _tmpAnswerContext;
            _tmpAnswerContext = _cursor.getString(_cursorIndexOfAnswerContext);
            _tmpCard.setAnswerContext(_tmpAnswerContext);
            final Long _tmpLastEdit;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmpLastEdit = null;
            } else {
              _tmpLastEdit = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            _tmpCard.setLastEdit(_tmpLastEdit);
            final String _tmpReleaseStatus;
            _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
            _tmpCard.setReleaseStatus(_tmpReleaseStatus);
            final boolean _tmpEditable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEditable);
            // Any non-zero stored value counts as true: 1 and 2 give true, 0 gives false, and NULL
            // reads as 0 and so as false.
            _tmpEditable = _tmp != 0;
            _tmpCard.setEditable(_tmpEditable);
            final int _tmpLearningStatus;
            _tmpLearningStatus = _cursor.getInt(_cursorIndexOfLearningStatus);
            _tmpCard.setLearningStatus(_tmpLearningStatus);
            final long _tmpLastLearned;
            // last_learned is a primitive on Card, so a NULL column reads back as 0.
            _tmpLastLearned = _cursor.getLong(_cursorIndexOfLastLearned);
            _tmpCard.setLastLearned(_tmpLastLearned);
            final List<Answer> _tmpAnswers;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAnswers);
            // The stored answers text goes back through the same converter that produced it on
            // write.
            _tmpAnswers = __cardAnswerConverter.fromDatabase(_tmp_1);
            _tmpCard.setAnswers(_tmpAnswers);
            final Long _tmpMetaQuestionMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
              _tmpMetaQuestionMultimediaId = null;
            } else {
              _tmpMetaQuestionMultimediaId = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            }
            _tmpCard.setMetaQuestionMultimediaId(_tmpMetaQuestionMultimediaId);
            final Long _tmpMetaAnswerMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
              _tmpMetaAnswerMultimediaId = null;
            } else {
              _tmpMetaAnswerMultimediaId = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            }
            _tmpCard.setMetaAnswerMultimediaId(_tmpMetaAnswerMultimediaId);
            final Long _tmpMetaQuestionContextMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
              _tmpMetaQuestionContextMultimediaId = null;
            } else {
              _tmpMetaQuestionContextMultimediaId = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            }
            _tmpCard.setMetaQuestionContextMultimediaId(_tmpMetaQuestionContextMultimediaId);
            final Long _tmpMetaAnswerContextMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
              _tmpMetaAnswerContextMultimediaId = null;
            } else {
              _tmpMetaAnswerContextMultimediaId = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            }
            _tmpCard.setMetaAnswerContextMultimediaId(_tmpMetaAnswerContextMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpCard.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCard.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpCard.setModifiedAt(_tmpModifiedAt);
          } else {
            _tmpCard = null;
          }
          // The multimedias list is never null: a card with no link rows, or with a NULL id, gets
          // a new empty list.
          ArrayList<Multimedia> _tmpMultimediasCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
            _tmpMultimediasCollection_1 = _collectionMultimedias.get(_tmpKey_5);
          }
          if (_tmpMultimediasCollection_1 == null) {
            _tmpMultimediasCollection_1 = new ArrayList<Multimedia>();
          }
          // Stays null when the card has no meta_question id or when no multimedia row has that
          // id, so a dangling id does not fail the read.
          Multimedia _tmpMetaQuestionMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
            final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            _tmpMetaQuestionMultimedia = _collectionMetaQuestionMultimedia.get(_tmpKey_6);
          }
          Multimedia _tmpMetaAnswerMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
            final long _tmpKey_7 = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            _tmpMetaAnswerMultimedia = _collectionMetaAnswerMultimedia.get(_tmpKey_7);
          }
          Multimedia _tmpMetaQuestionContextMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            _tmpMetaQuestionContextMultimedia = _collectionMetaQuestionContextMultimedia.get(_tmpKey_8);
          }
          Multimedia _tmpMetaAnswerContextMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
            final long _tmpKey_9 = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            _tmpMetaAnswerContextMultimedia = _collectionMetaAnswerContextMultimedia.get(_tmpKey_9);
          }
          // One item is added per row even when the Card itself is null, so the result size equals
          // the row count.
          _item = new CardWithData();
          _item.setCard(_tmpCard);
          _item.setMultimedias(_tmpMultimediasCollection_1);
          _item.setMetaQuestionMultimedia(_tmpMetaQuestionMultimedia);
          _item.setMetaAnswerMultimedia(_tmpMetaAnswerMultimedia);
          _item.setMetaQuestionContextMultimedia(_tmpMetaQuestionContextMultimedia);
          _item.setMetaAnswerContextMultimedia(_tmpMetaAnswerContextMultimedia);
          _result.add(_item);
        }
        // Marked successful only after every row is mapped; the inner finally closes the cursor
        // and releases the statement before the outer finally ends and commits the transaction.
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

  // Looks up one card with the same two-pass mapping as _findAll. It returns null when no row has
  // this id, and only the first returned row is ever mapped.
  @Override
  protected CardWithData _findById(final long id) {
    final String _sql = "SELECT * FROM card WHERE id = ?";
    // Pooled query object with room for the one id argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a primitive long, so this lookup can never match a row whose id is NULL.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_id");
        final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
        final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
        final int _cursorIndexOfQuestionContext = CursorUtil.getColumnIndexOrThrow(_cursor, "question_context");
        final int _cursorIndexOfAnswerContext = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_context");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edit");
        final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
        final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
        final int _cursorIndexOfLearningStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "learning_status");
        final int _cursorIndexOfLastLearned = CursorUtil.getColumnIndexOrThrow(_cursor, "last_learned");
        final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answers");
        final int _cursorIndexOfMetaQuestionMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_question_multimedia_id");
        final int _cursorIndexOfMetaAnswerMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_answer_multimedia_id");
        final int _cursorIndexOfMetaQuestionContextMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_question_context_multimedia_id");
        final int _cursorIndexOfMetaAnswerContextMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_answer_context_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        final LongSparseArray<ArrayList<Multimedia>> _collectionMultimedias = new LongSparseArray<ArrayList<Multimedia>>();
        final LongSparseArray<Multimedia> _collectionMetaQuestionMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaAnswerMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaQuestionContextMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaAnswerContextMultimedia = new LongSparseArray<Multimedia>();
        // The first pass visits every returned row even though only the first is mapped later, so
        // the keys of all returned rows are queried.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
            ArrayList<Multimedia> _tmpMultimediasCollection = _collectionMultimedias.get(_tmpKey);
            if (_tmpMultimediasCollection == null) {
              _tmpMultimediasCollection = new ArrayList<Multimedia>();
              _collectionMultimedias.put(_tmpKey, _tmpMultimediasCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            _collectionMetaQuestionMultimedia.put(_tmpKey_1, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            _collectionMetaAnswerMultimedia.put(_tmpKey_2, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            _collectionMetaQuestionContextMultimedia.put(_tmpKey_3, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            _collectionMetaAnswerContextMultimedia.put(_tmpKey_4, null);
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia_1(_collectionMultimedias);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaQuestionMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaAnswerMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaQuestionContextMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaAnswerContextMultimedia);
        final CardWithData _result;
        // moveToFirst returns false on an empty cursor, which leads to the null result below.
        if(_cursor.moveToFirst()) {
          final Card _tmpCard;
          // If the row existed but every column were NULL, the result would be a CardWithData
          // whose card is null, not a null result.
          if (! (_cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfLessonId) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfQuestion) && _cursor.isNull(_cursorIndexOfQuestionContext) && _cursor.isNull(_cursorIndexOfAnswerContext) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfReleaseStatus) && _cursor.isNull(_cursorIndexOfEditable) && _cursor.isNull(_cursorIndexOfLearningStatus) && _cursor.isNull(_cursorIndexOfLastLearned) && _cursor.isNull(_cursorIndexOfAnswers) && _cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId) && _cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId) && _cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId) && _cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt))) {
            _tmpCard = new Card();
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _tmpCard.setTitle(_tmpTitle);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _tmpCard.setPriority(_tmpPriority);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _tmpCard.setType(_tmpType);
            final Long _tmpLessonId;
            if (_cursor.isNull(_cursorIndexOfLessonId)) {
              _tmpLessonId = null;
            } else {
              _tmpLessonId = _cursor.getLong(_cursorIndexOfLessonId);
            }
            _tmpCard.setLessonId(_tmpLessonId);
            final Long _tmpCourseId;
            if (_cursor.isNull(_cursorIndexOfCourseId)) {
              _tmpCourseId = null;
            } else {
              _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
            }
            _tmpCard.setCourseId(_tmpCourseId);
            final String _tmpQuestion;
            _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
            _tmpCard.setQuestion(_tmpQuestion);
            final String _tmpQuestionContext;
            _tmpQuestionContext = _cursor.getString(_cursorIndexOfQuestionContext);
            _tmpCard.setQuestionContext(_tmpQuestionContext);
            final String _tmpAnswerContext;
            _tmpAnswerContext = _cursor.getString(_cursorIndexOfAnswerContext);
            _tmpCard.setAnswerContext(_tmpAnswerContext);
            final Long _tmpLastEdit;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmpLastEdit = null;
            } else {
              _tmpLastEdit = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            _tmpCard.setLastEdit(_tmpLastEdit);
            final String _tmpReleaseStatus;
            _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
            _tmpCard.setReleaseStatus(_tmpReleaseStatus);
            final boolean _tmpEditable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEditable);
            _tmpEditable = _tmp != 0;
            _tmpCard.setEditable(_tmpEditable);
            final int _tmpLearningStatus;
            _tmpLearningStatus = _cursor.getInt(_cursorIndexOfLearningStatus);
            _tmpCard.setLearningStatus(_tmpLearningStatus);
            final long _tmpLastLearned;
            _tmpLastLearned = _cursor.getLong(_cursorIndexOfLastLearned);
            _tmpCard.setLastLearned(_tmpLastLearned);
            final List<Answer> _tmpAnswers;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAnswers);
            _tmpAnswers = __cardAnswerConverter.fromDatabase(_tmp_1);
            _tmpCard.setAnswers(_tmpAnswers);
            final Long _tmpMetaQuestionMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
              _tmpMetaQuestionMultimediaId = null;
            } else {
              _tmpMetaQuestionMultimediaId = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            }
            _tmpCard.setMetaQuestionMultimediaId(_tmpMetaQuestionMultimediaId);
            final Long _tmpMetaAnswerMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
              _tmpMetaAnswerMultimediaId = null;
            } else {
              _tmpMetaAnswerMultimediaId = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            }
            _tmpCard.setMetaAnswerMultimediaId(_tmpMetaAnswerMultimediaId);
            final Long _tmpMetaQuestionContextMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
              _tmpMetaQuestionContextMultimediaId = null;
            } else {
              _tmpMetaQuestionContextMultimediaId = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            }
            _tmpCard.setMetaQuestionContextMultimediaId(_tmpMetaQuestionContextMultimediaId);
            final Long _tmpMetaAnswerContextMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
              _tmpMetaAnswerContextMultimediaId = null;
            } else {
              _tmpMetaAnswerContextMultimediaId = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            }
            _tmpCard.setMetaAnswerContextMultimediaId(_tmpMetaAnswerContextMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpCard.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCard.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpCard.setModifiedAt(_tmpModifiedAt);
          } else {
            _tmpCard = null;
          }
          ArrayList<Multimedia> _tmpMultimediasCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
            // The list for this card id comes from the map the multimedia_link helper filled; it
            // is the same object the helper appended to.
            _tmpMultimediasCollection_1 = _collectionMultimedias.get(_tmpKey_5);
          }
          if (_tmpMultimediasCollection_1 == null) {
            _tmpMultimediasCollection_1 = new ArrayList<Multimedia>();
          }
          Multimedia _tmpMetaQuestionMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
            final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            // meta_question multimedia is taken from its filled map; a missing row leaves it null
            // while the card still carries the id.
            _tmpMetaQuestionMultimedia = _collectionMetaQuestionMultimedia.get(_tmpKey_6);
          }
          Multimedia _tmpMetaAnswerMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
            final long _tmpKey_7 = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            _tmpMetaAnswerMultimedia = _collectionMetaAnswerMultimedia.get(_tmpKey_7);
          }
          Multimedia _tmpMetaQuestionContextMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            _tmpMetaQuestionContextMultimedia = _collectionMetaQuestionContextMultimedia.get(_tmpKey_8);
          }
          Multimedia _tmpMetaAnswerContextMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
            final long _tmpKey_9 = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            _tmpMetaAnswerContextMultimedia = _collectionMetaAnswerContextMultimedia.get(_tmpKey_9);
          }
          _result = new CardWithData();
          _result.setCard(_tmpCard);
          _result.setMultimedias(_tmpMultimediasCollection_1);
          _result.setMetaQuestionMultimedia(_tmpMetaQuestionMultimedia);
          _result.setMetaAnswerMultimedia(_tmpMetaAnswerMultimedia);
          _result.setMetaQuestionContextMultimedia(_tmpMetaQuestionContextMultimedia);
          _result.setMetaAnswerContextMultimedia(_tmpMetaAnswerContextMultimedia);
        } else {
          // No row for this id: the method returns null, not an empty CardWithData.
          _result = null;
        }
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

  // Returns the cards whose course_id equals the argument, one CardWithData each; cards with a
  // NULL course_id never match, and an unknown course gives an empty list.
  @Override
  protected List<CardWithData> _findAllByCourseId(final long courseId) {
    final String _sql = "SELECT * FROM card WHERE course_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the course id as argument 1 of the pooled query.
    _statement.bindLong(_argIndex, courseId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_id");
        final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
        final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
        final int _cursorIndexOfQuestionContext = CursorUtil.getColumnIndexOrThrow(_cursor, "question_context");
        final int _cursorIndexOfAnswerContext = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_context");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edit");
        final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
        final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
        final int _cursorIndexOfLearningStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "learning_status");
        final int _cursorIndexOfLastLearned = CursorUtil.getColumnIndexOrThrow(_cursor, "last_learned");
        final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answers");
        final int _cursorIndexOfMetaQuestionMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_question_multimedia_id");
        final int _cursorIndexOfMetaAnswerMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_answer_multimedia_id");
        final int _cursorIndexOfMetaQuestionContextMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_question_context_multimedia_id");
        final int _cursorIndexOfMetaAnswerContextMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_answer_context_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        // The maps are local to this call, so nothing is cached between reads and every call
        // queries multimedia again.
        final LongSparseArray<ArrayList<Multimedia>> _collectionMultimedias = new LongSparseArray<ArrayList<Multimedia>>();
        final LongSparseArray<Multimedia> _collectionMetaQuestionMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaAnswerMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaQuestionContextMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaAnswerContextMultimedia = new LongSparseArray<Multimedia>();
        // Same key collection as in _findAll, limited to this course's rows, so only multimedia
        // referenced by these cards is fetched.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
            ArrayList<Multimedia> _tmpMultimediasCollection = _collectionMultimedias.get(_tmpKey);
            if (_tmpMultimediasCollection == null) {
              _tmpMultimediasCollection = new ArrayList<Multimedia>();
              _collectionMultimedias.put(_tmpKey, _tmpMultimediasCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            _collectionMetaQuestionMultimedia.put(_tmpKey_1, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            _collectionMetaAnswerMultimedia.put(_tmpKey_2, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            _collectionMetaQuestionContextMultimedia.put(_tmpKey_3, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            _collectionMetaAnswerContextMultimedia.put(_tmpKey_4, null);
          }
        }
        _cursor.moveToPosition(-1);
        // The order of these five calls does not matter, since each fills only its own map.
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia_1(_collectionMultimedias);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaQuestionMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaAnswerMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaQuestionContextMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaAnswerContextMultimedia);
        final List<CardWithData> _result = new ArrayList<CardWithData>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CardWithData _item;
          final Card _tmpCard;
          if (! (_cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfLessonId) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfQuestion) && _cursor.isNull(_cursorIndexOfQuestionContext) && _cursor.isNull(_cursorIndexOfAnswerContext) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfReleaseStatus) && _cursor.isNull(_cursorIndexOfEditable) && _cursor.isNull(_cursorIndexOfLearningStatus) && _cursor.isNull(_cursorIndexOfLastLearned) && _cursor.isNull(_cursorIndexOfAnswers) && _cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId) && _cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId) && _cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId) && _cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt))) {
            _tmpCard = new Card();
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _tmpCard.setTitle(_tmpTitle);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _tmpCard.setPriority(_tmpPriority);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _tmpCard.setType(_tmpType);
            final Long _tmpLessonId;
            if (_cursor.isNull(_cursorIndexOfLessonId)) {
              _tmpLessonId = null;
            } else {
              _tmpLessonId = _cursor.getLong(_cursorIndexOfLessonId);
            }
            _tmpCard.setLessonId(_tmpLessonId);
            final Long _tmpCourseId;
            if (_cursor.isNull(_cursorIndexOfCourseId)) {
              _tmpCourseId = null;
            } else {
              _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
            }
            _tmpCard.setCourseId(_tmpCourseId);
            final String _tmpQuestion;
            _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
            _tmpCard.setQuestion(_tmpQuestion);
            final String _tmpQuestionContext;
            _tmpQuestionContext = _cursor.getString(_cursorIndexOfQuestionContext);
            _tmpCard.setQuestionContext(_tmpQuestionContext);
            final String _tmpAnswerContext;
            _tmpAnswerContext = _cursor.getString(_cursorIndexOfAnswerContext);
            _tmpCard.setAnswerContext(_tmpAnswerContext);
            final Long _tmpLastEdit;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmpLastEdit = null;
            } else {
              _tmpLastEdit = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            _tmpCard.setLastEdit(_tmpLastEdit);
            final String _tmpReleaseStatus;
            _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
            _tmpCard.setReleaseStatus(_tmpReleaseStatus);
            final boolean _tmpEditable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEditable);
            _tmpEditable = _tmp != 0;
            _tmpCard.setEditable(_tmpEditable);
            final int _tmpLearningStatus;
            _tmpLearningStatus = _cursor.getInt(_cursorIndexOfLearningStatus);
            _tmpCard.setLearningStatus(_tmpLearningStatus);
            final long _tmpLastLearned;
            _tmpLastLearned = _cursor.getLong(_cursorIndexOfLastLearned);
            _tmpCard.setLastLearned(_tmpLastLearned);
            final List<Answer> _tmpAnswers;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAnswers);
            _tmpAnswers = __cardAnswerConverter.fromDatabase(_tmp_1);
            _tmpCard.setAnswers(_tmpAnswers);
            final Long _tmpMetaQuestionMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
              _tmpMetaQuestionMultimediaId = null;
            } else {
              _tmpMetaQuestionMultimediaId = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            }
            _tmpCard.setMetaQuestionMultimediaId(_tmpMetaQuestionMultimediaId);
            final Long _tmpMetaAnswerMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
              _tmpMetaAnswerMultimediaId = null;
            } else {
              // A NULL meta_answer_multimedia_id stays null on the Card, which keeps it distinct
              // from an id of 0.
              _tmpMetaAnswerMultimediaId = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            }
            _tmpCard.setMetaAnswerMultimediaId(_tmpMetaAnswerMultimediaId);
            final Long _tmpMetaQuestionContextMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
              _tmpMetaQuestionContextMultimediaId = null;
            } else {
              _tmpMetaQuestionContextMultimediaId = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            }
            _tmpCard.setMetaQuestionContextMultimediaId(_tmpMetaQuestionContextMultimediaId);
            final Long _tmpMetaAnswerContextMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
              _tmpMetaAnswerContextMultimediaId = null;
            } else {
              _tmpMetaAnswerContextMultimediaId = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            }
            _tmpCard.setMetaAnswerContextMultimediaId(_tmpMetaAnswerContextMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpCard.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCard.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpCard.setModifiedAt(_tmpModifiedAt);
          } else {
            _tmpCard = null;
          }
          ArrayList<Multimedia> _tmpMultimediasCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
            _tmpMultimediasCollection_1 = _collectionMultimedias.get(_tmpKey_5);
          }
          if (_tmpMultimediasCollection_1 == null) {
            _tmpMultimediasCollection_1 = new ArrayList<Multimedia>();
          }
          Multimedia _tmpMetaQuestionMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
            final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            _tmpMetaQuestionMultimedia = _collectionMetaQuestionMultimedia.get(_tmpKey_6);
          }
          Multimedia _tmpMetaAnswerMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
            final long _tmpKey_7 = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            // An id present on the card but missing from the multimedia table leaves
            // metaAnswerMultimedia null while the card's metaAnswerMultimediaId stays set, so
            // callers can tell a missing id from a missing row.
            _tmpMetaAnswerMultimedia = _collectionMetaAnswerMultimedia.get(_tmpKey_7);
          }
          Multimedia _tmpMetaQuestionContextMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            _tmpMetaQuestionContextMultimedia = _collectionMetaQuestionContextMultimedia.get(_tmpKey_8);
          }
          Multimedia _tmpMetaAnswerContextMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
            final long _tmpKey_9 = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            _tmpMetaAnswerContextMultimedia = _collectionMetaAnswerContextMultimedia.get(_tmpKey_9);
          }
          _item = new CardWithData();
          _item.setCard(_tmpCard);
          _item.setMultimedias(_tmpMultimediasCollection_1);
          _item.setMetaQuestionMultimedia(_tmpMetaQuestionMultimedia);
          _item.setMetaAnswerMultimedia(_tmpMetaAnswerMultimedia);
          _item.setMetaQuestionContextMultimedia(_tmpMetaQuestionContextMultimedia);
          _item.setMetaAnswerContextMultimedia(_tmpMetaAnswerContextMultimedia);
          _result.add(_item);
        }
        // Committed only after all rows of this course are mapped; any exception during mapping
        // rolls back and propagates to the caller.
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

  // Returns the cards whose lesson_id equals the argument; NULL lesson ids never match, and a
  // lesson without cards gives an empty list.
  @Override
  protected List<CardWithData> _findAllByLessonId(final long lessonId) {
    final String _sql = "SELECT * FROM card WHERE lesson_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the lesson id as argument 1; being a primitive long, it cannot express a search for
    // cards without a lesson.
    _statement.bindLong(_argIndex, lessonId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_id");
        final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
        final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
        final int _cursorIndexOfQuestionContext = CursorUtil.getColumnIndexOrThrow(_cursor, "question_context");
        final int _cursorIndexOfAnswerContext = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_context");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edit");
        final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
        final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
        final int _cursorIndexOfLearningStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "learning_status");
        final int _cursorIndexOfLastLearned = CursorUtil.getColumnIndexOrThrow(_cursor, "last_learned");
        final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answers");
        final int _cursorIndexOfMetaQuestionMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_question_multimedia_id");
        final int _cursorIndexOfMetaAnswerMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_answer_multimedia_id");
        final int _cursorIndexOfMetaQuestionContextMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_question_context_multimedia_id");
        final int _cursorIndexOfMetaAnswerContextMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_answer_context_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        final LongSparseArray<ArrayList<Multimedia>> _collectionMultimedias = new LongSparseArray<ArrayList<Multimedia>>();
        final LongSparseArray<Multimedia> _collectionMetaQuestionMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaAnswerMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaQuestionContextMultimedia = new LongSparseArray<Multimedia>();
        final LongSparseArray<Multimedia> _collectionMetaAnswerContextMultimedia = new LongSparseArray<Multimedia>();
        // Collects the keys for this lesson's cards only; a meta multimedia shared by several
        // cards of the lesson is queried once.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
            ArrayList<Multimedia> _tmpMultimediasCollection = _collectionMultimedias.get(_tmpKey);
            if (_tmpMultimediasCollection == null) {
              _tmpMultimediasCollection = new ArrayList<Multimedia>();
              _collectionMultimedias.put(_tmpKey, _tmpMultimediasCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            _collectionMetaQuestionMultimedia.put(_tmpKey_1, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            _collectionMetaAnswerMultimedia.put(_tmpKey_2, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            _collectionMetaQuestionContextMultimedia.put(_tmpKey_3, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            _collectionMetaAnswerContextMultimedia.put(_tmpKey_4, null);
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia_1(_collectionMultimedias);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaQuestionMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaAnswerMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaQuestionContextMultimedia);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMetaAnswerContextMultimedia);
        final List<CardWithData> _result = new ArrayList<CardWithData>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CardWithData _item;
          final Card _tmpCard;
          // Same all-NULL rule as in _findAll: a Card is built as soon as any one of the 21
          // columns holds a value.
          if (! (_cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfLessonId) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfQuestion) && _cursor.isNull(_cursorIndexOfQuestionContext) && _cursor.isNull(_cursorIndexOfAnswerContext) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfReleaseStatus) && _cursor.isNull(_cursorIndexOfEditable) && _cursor.isNull(_cursorIndexOfLearningStatus) && _cursor.isNull(_cursorIndexOfLastLearned) && _cursor.isNull(_cursorIndexOfAnswers) && _cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId) && _cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId) && _cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId) && _cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt))) {
            _tmpCard = new Card();
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _tmpCard.setTitle(_tmpTitle);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _tmpCard.setPriority(_tmpPriority);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _tmpCard.setType(_tmpType);
            final Long _tmpLessonId;
            if (_cursor.isNull(_cursorIndexOfLessonId)) {
              _tmpLessonId = null;
            } else {
              _tmpLessonId = _cursor.getLong(_cursorIndexOfLessonId);
            }
            _tmpCard.setLessonId(_tmpLessonId);
            final Long _tmpCourseId;
            if (_cursor.isNull(_cursorIndexOfCourseId)) {
              _tmpCourseId = null;
            } else {
              _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
            }
            _tmpCard.setCourseId(_tmpCourseId);
            final String _tmpQuestion;
            _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
            _tmpCard.setQuestion(_tmpQuestion);
            final String _tmpQuestionContext;
            _tmpQuestionContext = _cursor.getString(_cursorIndexOfQuestionContext);
            _tmpCard.setQuestionContext(_tmpQuestionContext);
            final String _tmpAnswerContext;
            _tmpAnswerContext = _cursor.getString(_cursorIndexOfAnswerContext);
            _tmpCard.setAnswerContext(_tmpAnswerContext);
            final Long _tmpLastEdit;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmpLastEdit = null;
            } else {
              _tmpLastEdit = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            _tmpCard.setLastEdit(_tmpLastEdit);
            final String _tmpReleaseStatus;
            _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
            _tmpCard.setReleaseStatus(_tmpReleaseStatus);
            final boolean _tmpEditable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEditable);
            _tmpEditable = _tmp != 0;
            _tmpCard.setEditable(_tmpEditable);
            final int _tmpLearningStatus;
            _tmpLearningStatus = _cursor.getInt(_cursorIndexOfLearningStatus);
            _tmpCard.setLearningStatus(_tmpLearningStatus);
            final long _tmpLastLearned;
            _tmpLastLearned = _cursor.getLong(_cursorIndexOfLastLearned);
            _tmpCard.setLastLearned(_tmpLastLearned);
            final List<Answer> _tmpAnswers;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAnswers);
            _tmpAnswers = __cardAnswerConverter.fromDatabase(_tmp_1);
            _tmpCard.setAnswers(_tmpAnswers);
            final Long _tmpMetaQuestionMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
              _tmpMetaQuestionMultimediaId = null;
            } else {
              _tmpMetaQuestionMultimediaId = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            }
            _tmpCard.setMetaQuestionMultimediaId(_tmpMetaQuestionMultimediaId);
            final Long _tmpMetaAnswerMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
              _tmpMetaAnswerMultimediaId = null;
            } else {
              _tmpMetaAnswerMultimediaId = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            }
            _tmpCard.setMetaAnswerMultimediaId(_tmpMetaAnswerMultimediaId);
            final Long _tmpMetaQuestionContextMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
              _tmpMetaQuestionContextMultimediaId = null;
            } else {
              // Each meta id is kept on the Card even though the Multimedia is also resolved
              // separately, so both the raw id and the loaded object reach the caller.
              _tmpMetaQuestionContextMultimediaId = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            }
            _tmpCard.setMetaQuestionContextMultimediaId(_tmpMetaQuestionContextMultimediaId);
            final Long _tmpMetaAnswerContextMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
              _tmpMetaAnswerContextMultimediaId = null;
            } else {
              _tmpMetaAnswerContextMultimediaId = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            }
            _tmpCard.setMetaAnswerContextMultimediaId(_tmpMetaAnswerContextMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpCard.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCard.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpCard.setModifiedAt(_tmpModifiedAt);
          } else {
            _tmpCard = null;
          }
          ArrayList<Multimedia> _tmpMultimediasCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
            _tmpMultimediasCollection_1 = _collectionMultimedias.get(_tmpKey_5);
          }
          if (_tmpMultimediasCollection_1 == null) {
            _tmpMultimediasCollection_1 = new ArrayList<Multimedia>();
          }
          Multimedia _tmpMetaQuestionMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionMultimediaId)) {
            final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfMetaQuestionMultimediaId);
            _tmpMetaQuestionMultimedia = _collectionMetaQuestionMultimedia.get(_tmpKey_6);
          }
          Multimedia _tmpMetaAnswerMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerMultimediaId)) {
            final long _tmpKey_7 = _cursor.getLong(_cursorIndexOfMetaAnswerMultimediaId);
            _tmpMetaAnswerMultimedia = _collectionMetaAnswerMultimedia.get(_tmpKey_7);
          }
          Multimedia _tmpMetaQuestionContextMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaQuestionContextMultimediaId)) {
            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfMetaQuestionContextMultimediaId);
            // meta_question_context and meta_answer_context multimedia resolve the same way as the
            // other two meta fields: a key lookup in their own filled map, with null for an absent
            // id or row.
            _tmpMetaQuestionContextMultimedia = _collectionMetaQuestionContextMultimedia.get(_tmpKey_8);
          }
          Multimedia _tmpMetaAnswerContextMultimedia = null;
          if (!_cursor.isNull(_cursorIndexOfMetaAnswerContextMultimediaId)) {
            final long _tmpKey_9 = _cursor.getLong(_cursorIndexOfMetaAnswerContextMultimediaId);
            _tmpMetaAnswerContextMultimedia = _collectionMetaAnswerContextMultimedia.get(_tmpKey_9);
          }
          _item = new CardWithData();
          _item.setCard(_tmpCard);
          _item.setMultimedias(_tmpMultimediasCollection_1);
          _item.setMetaQuestionMultimedia(_tmpMetaQuestionMultimedia);
          _item.setMetaAnswerMultimedia(_tmpMetaAnswerMultimedia);
          _item.setMetaQuestionContextMultimedia(_tmpMetaQuestionContextMultimedia);
          _item.setMetaAnswerContextMultimedia(_tmpMetaAnswerContextMultimedia);
          _result.add(_item);
        }
        // As in the other list reads, the transaction commits only after the whole list is built.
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

  // Fills a map from multimedia id to Multimedia in place: the keys are the ids to load, each row
  // found replaces its null placeholder, and ids without a multimedia row keep null.
  private void __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(final LongSparseArray<Multimedia> _map) {
    // Nothing referenced, so no query is built or run.
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > 999) {
      // Stays within SQLite's classic limit of 999 bound parameters per statement by splitting
      // larger maps: 2500 keys become recursive calls with 999, 999 and 502 keys, each running one
      // query.
      LongSparseArray<Multimedia> _tmpInnerMap = new LongSparseArray<Multimedia>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        // The chunk gets the key with a null placeholder; the recursive call replaces it when the
        // row exists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == 999) {
          __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_tmpInnerMap);
          // putAll copies the loaded objects back over the placeholders of the same keys; without
          // it the outer map would keep nulls, since the chunk is a separate map.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<Multimedia>(999);
          _tmpIndex = 0;
        }
      }
      // The last, partial chunk; with exactly 1998 keys the loop has already handled both chunks
      // and this is skipped.
      if(_tmpIndex > 0) {
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      // The chunks did all the work, so the single query below must not run for the full map.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects all eight multimedia columns for the ids in the IN list.
    _stringBuilder.append("SELECT `organizationId`,`extension`,`baseName`,`link`,`mediaType`,`id`,`created_at`,`modified_at` FROM `multimedia` WHERE `id` IN (");
    final int _inputSize = _map.size();
    // Appends one question mark per key, separated by commas, e.g. three keys give ?,?,?.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per key; the pooled query object is sized to match.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's order, which LongSparseArray keeps ascending; the IN result does
    // not depend on it.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // This cursor is read in one forward pass, so no extra handling is needed before reading it.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 for an absent column; without an id column no row can be
      // matched, so the placeholders stay null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndex(_cursor, "organizationId");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndex(_cursor, "extension");
      final int _cursorIndexOfBaseName = CursorUtil.getColumnIndex(_cursor, "baseName");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndex(_cursor, "link");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndex(_cursor, "mediaType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modified_at");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Only ids the caller asked for are stored, so a row can never add a new key to the map.
          if (_map.containsKey(_tmpKey)) {
            final Multimedia _item_1;
            _item_1 = new Multimedia();
            // Each column is read only if the cursor has it; an absent column leaves that
            // Multimedia field at its default.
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
              final String _tmpExtension;
              _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
              _item_1.setExtension(_tmpExtension);
            }
            if (_cursorIndexOfBaseName != -1) {
              final String _tmpBaseName;
              _tmpBaseName = _cursor.getString(_cursorIndexOfBaseName);
              _item_1.setBaseName(_tmpBaseName);
            }
            if (_cursorIndexOfLink != -1) {
              final String _tmpLink;
              _tmpLink = _cursor.getString(_cursorIndexOfLink);
              _item_1.setLink(_tmpLink);
            }
            if (_cursorIndexOfMediaType != -1) {
              final Multimedia.Type _tmpMediaType;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfMediaType);
              // A NULL mediaType becomes null through EnumConverter; a stored name that is no
              // constant of Multimedia.Type throws and aborts the read.
              _tmpMediaType = __multimediaTypeConverter.fromDatabase(_tmp);
              _item_1.setMediaType(_tmpMediaType);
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
            // Replaces the null placeholder with the loaded object; every card that referenced
            // this id later gets this one instance.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      // The cursor is closed even when mapping throws.
      _cursor.close();
    }
  }

  // Appends to each card's list every multimedia linked to that card through multimedia_link. The
  // keys are card ids and the values are the lists the caller will hand out, so they are filled in
  // place.
  private void __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia_1(final LongSparseArray<ArrayList<Multimedia>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > 999) {
      // Split at 999 keys as in the single-value helper, but each chunk holds the same list
      // objects as the outer map, so rows added by the recursive call land in the caller's lists
      // and no putAll is needed.
      LongSparseArray<ArrayList<Multimedia>> _tmpInnerMap = new LongSparseArray<ArrayList<Multimedia>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        // Copies the key together with its existing list, not a placeholder.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == 999) {
          __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia_1(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Multimedia>>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia_1(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Joins each multimedia_link row to its multimedia by multimedia_id and keeps the link rows
    // whose content_id is one of the card ids. Example: links 1 to 5, 1 to 6 and 2 to 5 return
    // three rows, two for card 1 and one for card 2.
    _stringBuilder.append("SELECT `multimedia`.`organizationId` AS `organizationId`,`multimedia`.`extension` AS `extension`,`multimedia`.`baseName` AS `baseName`,`multimedia`.`link` AS `link`,`multimedia`.`mediaType` AS `mediaType`,`multimedia`.`id` AS `id`,`multimedia`.`created_at` AS `created_at`,`multimedia`.`modified_at` AS `modified_at`,_junction.`content_id` FROM `multimedia_link` AS _junction INNER JOIN `multimedia` ON (_junction.`multimedia_id` = `multimedia`.`id`) WHERE _junction.`content_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // content_id is the ninth selected column, zero-based index 8; it tells which card a row
      // belongs to, while id is the multimedia's own id.
      final int _itemKeyIndex = 8; // _junction.content_id;
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndex(_cursor, "organizationId");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndex(_cursor, "extension");
      final int _cursorIndexOfBaseName = CursorUtil.getColumnIndex(_cursor, "baseName");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndex(_cursor, "link");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndex(_cursor, "mediaType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modified_at");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Looks up the list of the card this link row belongs to.
          ArrayList<Multimedia> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Multimedia _item_1;
            // A new object per row: in the example, card 1 and card 2 each get their own
            // Multimedia for id 5, unlike the meta maps, where one object is shared.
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
              final String _tmpExtension;
              _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
              _item_1.setExtension(_tmpExtension);
            }
            if (_cursorIndexOfBaseName != -1) {
              final String _tmpBaseName;
              _tmpBaseName = _cursor.getString(_cursorIndexOfBaseName);
              _item_1.setBaseName(_tmpBaseName);
            }
            if (_cursorIndexOfLink != -1) {
              final String _tmpLink;
              _tmpLink = _cursor.getString(_cursorIndexOfLink);
              _item_1.setLink(_tmpLink);
            }
            if (_cursorIndexOfMediaType != -1) {
              final Multimedia.Type _tmpMediaType;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfMediaType);
              _tmpMediaType = __multimediaTypeConverter.fromDatabase(_tmp);
              _item_1.setMediaType(_tmpMediaType);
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
            // List order follows the order of the joined rows, which no ORDER BY fixes; a
            // multimedia linked twice to the same card is added twice.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed even when mapping throws.
      _cursor.close();
    }
  }
}
