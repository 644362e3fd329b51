/*
 * Maps Multimedia and MultimediaLinkedBy objects to and from the multimedia and multimedia_link
 * tables through Room. The constructor builds one prepared-statement adapter for each kind of
 * write: replace-on-conflict and abort-on-conflict inserts, delete by id, update by id, and
 * clearing the table. The direct write methods run their adapter calls inside a transaction of
 * their own. Several public methods instead run a superclass call inside a transaction, so the
 * writes it makes through this database commit or roll back together. Multimedia reads take two
 * passes over one cursor. The first pass gathers row ids into a LongSparseArray of empty lists, a
 * batched IN query on multimedia_link fills those lists, and the second pass pairs each rewound
 * row with its list.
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

import at.sollaria.knowledgepulse.business.model.domain.relations.MultimediaWithData;
import at.sollaria.knowledgepulse.business.persistence.converter.MultimediaLocationConverter;
import at.sollaria.knowledgepulse.business.persistence.converter.MultimediaTypeConverter;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of MultimediaDao for the multimedia table and its multimedia_link rows.
 * Reads return MultimediaWithData: the multimedia with the links whose multimedia_id is its id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MultimediaDao_Impl extends MultimediaDao {
  // Database through which every statement, query and transaction in this class runs. The
  // transaction wrappers below call beginTransaction, setTransactionSuccessful and endTransaction
  // on it in that order.
  private final RoomDatabase __db;

  // Inserts a Multimedia with INSERT OR REPLACE, so a row that conflicts on a unique key, such as
  // an existing id, is removed and the new values are written in its place. Used by insert_light,
  // save_light and saveAll_light.
  private final EntityInsertionAdapter<Multimedia> __insertionAdapterOfMultimedia;

  // Turns Multimedia.Type into the text stored in the mediaType column and back again. The insert,
  // update and read paths all share this one instance.
  private final MultimediaTypeConverter __multimediaTypeConverter = new MultimediaTypeConverter();

  // Binds the same eight columns as the replace adapter but uses INSERT OR ABORT, so a conflicting
  // row makes the insert throw instead of overwriting. Only _saveMultimedia uses it.
  private final EntityInsertionAdapter<Multimedia> __insertionAdapterOfMultimedia_1;

  // Inserts multimedia_link rows with INSERT OR ABORT. In _saveMultimedia a conflict here throws
  // and rolls back the multimedia row written just before it.
  private final EntityInsertionAdapter<MultimediaLinkedBy> __insertionAdapterOfMultimediaLinkedBy;

  // Turns MultimediaLinkedBy.MultimediaLocation into the text in the multimedia_location column
  // and back again, for both link writes and link reads.
  private final MultimediaLocationConverter __multimediaLocationConverter = new MultimediaLocationConverter();

  // Inserts multimedia_link rows with INSERT OR REPLACE, so saving a link whose id already exists
  // overwrites that row. Only _saveAllMultimediaLinks uses it.
  private final EntityInsertionAdapter<MultimediaLinkedBy> __insertionAdapterOfMultimediaLinkedBy_1;

  // Deletes by id alone; every other field of the Multimedia passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<Multimedia> __deletionAdapterOfMultimedia;

  // Rewrites every column of the row matched by the object's id. UPDATE OR REPLACE means a clash
  // with another row's unique key removes that other row instead of failing the update.
  private final EntityDeletionOrUpdateAdapter<Multimedia> __updateAdapterOfMultimedia;

  // Reusable statement that empties the multimedia table. deleteAll acquires it and releases it on
  // each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MultimediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMultimedia = new EntityInsertionAdapter<Multimedia>(__db) {
      @Override
      public String createQuery() {
        // The column order here sets the parameter indexes used in bind, from 1 for organizationId
        // to 8 for modified_at. Adding or reordering a column means changing both the SQL and the
        // bind body.
        return "INSERT OR REPLACE INTO `multimedia` (`organizationId`,`extension`,`baseName`,`link`,`mediaType`,`id`,`created_at`,`modified_at`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Multimedia value) {
        // Each nullable field is bound as SQL NULL when absent, because bindLong and bindString
        // need a value. A Multimedia whose id is null therefore inserts NULL into id.
        if (value.getOrganizationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrganizationId());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExtension());
        }
        if (value.getBaseName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBaseName());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
        final String _tmp;
        // The media type is stored as the converter's string. A null result from the converter
        // binds NULL in parameter 5.
        _tmp = __multimediaTypeConverter.toDatabase(value.getMediaType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getModifiedAt());
        }
      }
    };
    this.__insertionAdapterOfMultimedia_1 = new EntityInsertionAdapter<Multimedia>(__db) {
      @Override
      public String createQuery() {
        // Only the conflict clause differs from the replace adapter. Its bind body must keep the
        // same eight-column order.
        return "INSERT OR ABORT INTO `multimedia` (`organizationId`,`extension`,`baseName`,`link`,`mediaType`,`id`,`created_at`,`modified_at`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Multimedia value) {
        if (value.getOrganizationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrganizationId());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExtension());
        }
        if (value.getBaseName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBaseName());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
        final String _tmp;
        _tmp = __multimediaTypeConverter.toDatabase(value.getMediaType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getModifiedAt());
        }
      }
    };
    this.__insertionAdapterOfMultimediaLinkedBy = new EntityInsertionAdapter<MultimediaLinkedBy>(__db) {
      @Override
      public String createQuery() {
        // Seven parameters are bound in this order: multimedia_id, content_id, content_type,
        // multimedia_location, id, created_at, modified_at.
        return "INSERT OR ABORT INTO `multimedia_link` (`multimedia_id`,`content_id`,`content_type`,`multimedia_location`,`id`,`created_at`,`modified_at`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultimediaLinkedBy value) {
        // The multimedia id and the content id are bound straight from their getters with no null
        // branch. content type, location, id and the timestamps may be null.
        stmt.bindLong(1, value.getMultimediaId());
        stmt.bindLong(2, value.getLinkedByContentId());
        if (value.getLinkedByContentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLinkedByContentType());
        }
        final String _tmp;
        // The location is stored as the converter's string, and a null conversion binds NULL in
        // parameter 4.
        _tmp = __multimediaLocationConverter.toDatabase(value.getLinkedByMultimediaLocation());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getModifiedAt());
        }
      }
    };
    this.__insertionAdapterOfMultimediaLinkedBy_1 = new EntityInsertionAdapter<MultimediaLinkedBy>(__db) {
      @Override
      public String createQuery() {
        // Binds exactly like the abort link adapter above; only the OR REPLACE conflict clause
        // differs.
        return "INSERT OR REPLACE INTO `multimedia_link` (`multimedia_id`,`content_id`,`content_type`,`multimedia_location`,`id`,`created_at`,`modified_at`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultimediaLinkedBy value) {
        stmt.bindLong(1, value.getMultimediaId());
        stmt.bindLong(2, value.getLinkedByContentId());
        if (value.getLinkedByContentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLinkedByContentType());
        }
        final String _tmp;
        _tmp = __multimediaLocationConverter.toDatabase(value.getLinkedByMultimediaLocation());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getModifiedAt());
        }
      }
    };
    this.__deletionAdapterOfMultimedia = new EntityDeletionOrUpdateAdapter<Multimedia>(__db) {
      @Override
      public String createQuery() {
        // A Multimedia whose id is null binds NULL. In SQL, id = NULL matches no row, so such a
        // delete removes nothing.
        return "DELETE FROM `multimedia` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Multimedia value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfMultimedia = new EntityDeletionOrUpdateAdapter<Multimedia>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 8 are the new values and parameter 9 is the WHERE key. Both id slots
        // come from the same getId call, so the row keeps its id. With a null id the WHERE clause
        // matches nothing.
        return "UPDATE OR REPLACE `multimedia` SET `organizationId` = ?,`extension` = ?,`baseName` = ?,`link` = ?,`mediaType` = ?,`id` = ?,`created_at` = ?,`modified_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Multimedia value) {
        if (value.getOrganizationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrganizationId());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExtension());
        }
        if (value.getBaseName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBaseName());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
        final String _tmp;
        _tmp = __multimediaTypeConverter.toDatabase(value.getMediaType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getModifiedAt());
        }
        // The ninth parameter is the WHERE id, read from the same object as the SET id in
        // parameter 6.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every multimedia row is removed. This statement itself does not
        // touch multimedia_link.
        final String _query = "DELETE FROM multimedia";
        return _query;
      }
    };
  }

  @Override
  public void insert_light(final Multimedia item) {
    // Room check that this blocking call is not made inside a coroutine-based Room transaction.
    // After it, the single replace insert runs in a transaction of its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the OR REPLACE adapter, so a Multimedia with an existing id overwrites that row; no
      // row id is returned.
      __insertionAdapterOfMultimedia.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void save_light(final Multimedia item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMultimedia.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void saveAll_light(final List<? extends Multimedia> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are inserted through one compiled statement inside a single transaction. An
      // exception partway through rolls back the rows already written from the list, and an empty
      // list writes nothing.
      __insertionAdapterOfMultimedia.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void _saveMultimedia(final Multimedia multimedia, final List<MultimediaLinkedBy> linkedBy) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The multimedia row is written first and then its links, both with OR ABORT. If either
      // insert throws, setTransactionSuccessful is skipped and endTransaction rolls both back. The
      // links are written with whatever multimedia_id they already hold; nothing here copies the
      // new multimedia id onto them.
      __insertionAdapterOfMultimedia_1.insert(multimedia);
      __insertionAdapterOfMultimediaLinkedBy.insert(linkedBy);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void _saveAllMultimediaLinks(final List<MultimediaLinkedBy> multimediaLinks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every link is upserted by its key in one transaction, so a failure on any link rolls back
      // the whole list.
      __insertionAdapterOfMultimediaLinkedBy_1.insert(multimediaLinks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Multimedia item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, and that count is dropped here.
      __deletionAdapterOfMultimedia.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update_light(final Multimedia item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows from handle is dropped; an id that matches no row simply updates
      // nothing.
      __updateAdapterOfMultimedia.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Multimedia item) {
    // Unlike the adapter-based writes, this wrapper skips assertNotSuspendingTransaction. Whatever
    // the superclass insert does through this database runs between begin and end, so an exception
    // rolls all of it back.
    __db.beginTransaction();
    try {
      super.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(final Multimedia item) {
    __db.beginTransaction();
    try {
      // Gives the superclass save one surrounding transaction, which commits only if super.save
      // returns normally.
      super.save(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAll(final List<? extends Multimedia> items) {
    __db.beginTransaction();
    try {
      // One transaction covers the superclass's handling of the whole list. An exception on any
      // item discards the writes for every earlier item too.
      super.saveAll(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Multimedia item) {
    __db.beginTransaction();
    try {
      // Gives the superclass update one surrounding transaction, which rolls back if it throws.
      super.update(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected Long saveMultimedia(final Multimedia multimedia) {
    __db.beginTransaction();
    try {
      // The superclass result is captured before the transaction is marked successful. It is
      // returned once the finally block has ended the transaction. If the superclass throws, the
      // transaction is never marked and is rolled back.
      final Long _result = super.saveMultimedia(multimedia);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAllWithData(final List<Multimedia> list) {
    __db.beginTransaction();
    try {
      // Runs the superclass's save of the whole list, including any related data it writes, as one
      // atomic unit.
      super.saveAllWithData(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it is handed back for reuse even when the delete throws.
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

  @Override
  protected MultimediaWithData _findById(final long id) {
    final String _sql = "SELECT * FROM multimedia WHERE id = ?";
    // One bound argument, the id being looked up, at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // This query runs without a surrounding transaction in this method, and the link lookup below
    // is a second, separate query.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "baseName");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      // Maps each multimedia id in the result to the list that will hold its links. The first pass
      // fills it with empty lists so the relationship query knows which ids to ask for.
      final LongSparseArray<ArrayList<MultimediaLinkedBy>> _collectionLinkedBys = new LongSparseArray<ArrayList<MultimediaLinkedBy>>();
      // First pass over all rows: for example, a row with id 7 makes the map {7: []}, and a row
      // whose id is NULL gets no entry.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<MultimediaLinkedBy> _tmpLinkedBysCollection = _collectionLinkedBys.get(_tmpKey);
          if (_tmpLinkedBysCollection == null) {
            _tmpLinkedBysCollection = new ArrayList<MultimediaLinkedBy>();
            _collectionLinkedBys.put(_tmpKey, _tmpLinkedBysCollection);
          }
        }
      }
      // Rewinds to before the first row so the second pass can read the rows again from the start.
      _cursor.moveToPosition(-1);
      // Fills the map's lists in place with the multimedia_link rows whose multimedia_id is a key
      // in the map.
      __fetchRelationshipmultimediaLinkAsatSollariaKnowledgepulseCommonMultimediaLinkedBy(_collectionLinkedBys);
      final MultimediaWithData _result;
      // Only the first row is turned into a result. When the query returns no row, the method
      // returns null rather than an empty wrapper.
      if(_cursor.moveToFirst()) {
        final Multimedia _tmpMultimedia;
        // When every column of the row is NULL, the Multimedia is left null, but a
        // MultimediaWithData is still built with a non-null link list.
        if (! (_cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfBaseName) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfMediaType) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt))) {
          _tmpMultimedia = new Multimedia();
          final Long _tmpOrganizationId;
          if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
            _tmpOrganizationId = null;
          } else {
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
          }
          _tmpMultimedia.setOrganizationId(_tmpOrganizationId);
          final String _tmpExtension;
          _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
          _tmpMultimedia.setExtension(_tmpExtension);
          final String _tmpBaseName;
          _tmpBaseName = _cursor.getString(_cursorIndexOfBaseName);
          _tmpMultimedia.setBaseName(_tmpBaseName);
          final String _tmpLink;
          _tmpLink = _cursor.getString(_cursorIndexOfLink);
          _tmpMultimedia.setLink(_tmpLink);
          final Multimedia.Type _tmpMediaType;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfMediaType);
          // The raw mediaType text is handed to the converter unchanged, with no null check in
          // this method.
          _tmpMediaType = __multimediaTypeConverter.fromDatabase(_tmp);
          _tmpMultimedia.setMediaType(_tmpMediaType);
          final Long _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          _tmpMultimedia.setId(_tmpId);
          final Long _tmpCreatedAt;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
          }
          _tmpMultimedia.setCreatedAt(_tmpCreatedAt);
          final Long _tmpModifiedAt;
          if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
          }
          _tmpMultimedia.setModifiedAt(_tmpModifiedAt);
        } else {
          _tmpMultimedia = null;
        }
        // Picks up the list the relationship fetch filled. A NULL id, or an id missing from the
        // map, falls back to a new empty list, so linkedBys is never set to null.
        ArrayList<MultimediaLinkedBy> _tmpLinkedBysCollection_1 = null;
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          _tmpLinkedBysCollection_1 = _collectionLinkedBys.get(_tmpKey_1);
        }
        if (_tmpLinkedBysCollection_1 == null) {
          _tmpLinkedBysCollection_1 = new ArrayList<MultimediaLinkedBy>();
        }
        _result = new MultimediaWithData();
        _result.setMultimedia(_tmpMultimedia);
        _result.setLinkedBys(_tmpLinkedBysCollection_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<MultimediaWithData> _findAll() {
    final String _sql = "SELECT * FROM multimedia";
    // No bound arguments; every multimedia row is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "baseName");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      // Same two-pass scheme as _findById, but covering every row. For example, rows with ids 3
      // and 8 produce {3: [], 8: []}, and one batched fetch loads the links for both.
      final LongSparseArray<ArrayList<MultimediaLinkedBy>> _collectionLinkedBys = new LongSparseArray<ArrayList<MultimediaLinkedBy>>();
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<MultimediaLinkedBy> _tmpLinkedBysCollection = _collectionLinkedBys.get(_tmpKey);
          // An id seen on more than one row keeps a single list, so every such row would be paired
          // with the same list object.
          if (_tmpLinkedBysCollection == null) {
            _tmpLinkedBysCollection = new ArrayList<MultimediaLinkedBy>();
            _collectionLinkedBys.put(_tmpKey, _tmpLinkedBysCollection);
          }
        }
      }
      _cursor.moveToPosition(-1);
      __fetchRelationshipmultimediaLinkAsatSollariaKnowledgepulseCommonMultimediaLinkedBy(_collectionLinkedBys);
      // Sized from the row count. Each row adds exactly one element, including all-NULL rows whose
      // multimedia is null.
      final List<MultimediaWithData> _result = new ArrayList<MultimediaWithData>(_cursor.getCount());
      // Starts at the first row because the cursor was rewound to position -1 above.
      while(_cursor.moveToNext()) {
        final MultimediaWithData _item;
        final Multimedia _tmpMultimedia;
        if (! (_cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfBaseName) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfMediaType) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt))) {
          _tmpMultimedia = new Multimedia();
          final Long _tmpOrganizationId;
          if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
            _tmpOrganizationId = null;
          } else {
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
          }
          _tmpMultimedia.setOrganizationId(_tmpOrganizationId);
          final String _tmpExtension;
          _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
          _tmpMultimedia.setExtension(_tmpExtension);
          final String _tmpBaseName;
          _tmpBaseName = _cursor.getString(_cursorIndexOfBaseName);
          _tmpMultimedia.setBaseName(_tmpBaseName);
          final String _tmpLink;
          _tmpLink = _cursor.getString(_cursorIndexOfLink);
          _tmpMultimedia.setLink(_tmpLink);
          final Multimedia.Type _tmpMediaType;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfMediaType);
          _tmpMediaType = __multimediaTypeConverter.fromDatabase(_tmp);
          _tmpMultimedia.setMediaType(_tmpMediaType);
          final Long _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          _tmpMultimedia.setId(_tmpId);
          final Long _tmpCreatedAt;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
          }
          _tmpMultimedia.setCreatedAt(_tmpCreatedAt);
          final Long _tmpModifiedAt;
          if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
          }
          _tmpMultimedia.setModifiedAt(_tmpModifiedAt);
        } else {
          _tmpMultimedia = null;
        }
        ArrayList<MultimediaLinkedBy> _tmpLinkedBysCollection_1 = null;
        // The list is chosen by the row's id; rows with a NULL id get a new empty list instead.
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          _tmpLinkedBysCollection_1 = _collectionLinkedBys.get(_tmpKey_1);
        }
        if (_tmpLinkedBysCollection_1 == null) {
          _tmpLinkedBysCollection_1 = new ArrayList<MultimediaLinkedBy>();
        }
        _item = new MultimediaWithData();
        _item.setMultimedia(_tmpMultimedia);
        _item.setLinkedBys(_tmpLinkedBysCollection_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MultimediaLinkedBy> findAllMultimediaLinks() {
    final String _sql = "SELECT * FROM multimedia_link";
    // No bound arguments. Unlike the multimedia reads, this query runs inside its own transaction,
    // and the transaction is marked successful only after every row has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // No relation is loaded here; each link row maps directly to one MultimediaLinkedBy.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "multimedia_id");
        final int _cursorIndexOfLinkedByContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
        final int _cursorIndexOfLinkedByContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
        final int _cursorIndexOfLinkedByMultimediaLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "multimedia_location");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        final List<MultimediaLinkedBy> _result = new ArrayList<MultimediaLinkedBy>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MultimediaLinkedBy _item;
          _item = new MultimediaLinkedBy();
          final long _tmpMultimediaId;
          // multimedia_id and content_id are read as primitive longs with no null check, matching
          // their primitive setters.
          _tmpMultimediaId = _cursor.getLong(_cursorIndexOfMultimediaId);
          _item.setMultimediaId(_tmpMultimediaId);
          final long _tmpLinkedByContentId;
          _tmpLinkedByContentId = _cursor.getLong(_cursorIndexOfLinkedByContentId);
          _item.setLinkedByContentId(_tmpLinkedByContentId);
          final String _tmpLinkedByContentType;
          _tmpLinkedByContentType = _cursor.getString(_cursorIndexOfLinkedByContentType);
          _item.setLinkedByContentType(_tmpLinkedByContentType);
          final MultimediaLinkedBy.MultimediaLocation _tmpLinkedByMultimediaLocation;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfLinkedByMultimediaLocation);
          // The stored location text goes through the shared converter to become the enum value.
          _tmpLinkedByMultimediaLocation = __multimediaLocationConverter.fromDatabase(_tmp);
          _item.setLinkedByMultimediaLocation(_tmpLinkedByMultimediaLocation);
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
          _result.add(_item);
        }
        // Marked successful just before returning. The inner finally then closes the cursor and
        // releases the query, and the outer finally ends the transaction.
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

  // Appends to each list in _map the multimedia_link rows whose multimedia_id equals that list's
  // key. The lists are changed in place and nothing is returned, and an empty map returns at once
  // without any query.
  private void __fetchRelationshipmultimediaLinkAsatSollariaKnowledgepulseCommonMultimediaLinkedBy(final LongSparseArray<ArrayList<MultimediaLinkedBy>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > 999) {
      // Splits the keys into chunks of at most 999, keeping each IN list within SQLite's
      // long-standing default limit of 999 bound parameters. For example, 2500 keys are sent as
      // three recursive calls of 999, 999 and 502. The chunk maps hold the same list objects as
      // _map, so rows added in a recursive call land in the caller's lists.
      LongSparseArray<ArrayList<MultimediaLinkedBy>> _tmpInnerMap = new LongSparseArray<ArrayList<MultimediaLinkedBy>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched, then replaced by a fresh map with the counter reset to zero.
        if(_tmpIndex == 999) {
          __fetchRelationshipmultimediaLinkAsatSollariaKnowledgepulseCommonMultimediaLinkedBy(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<MultimediaLinkedBy>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk. When the size is an exact multiple of 999 the counter is
      // zero here and nothing more is sent.
      if(_tmpIndex > 0) {
        __fetchRelationshipmultimediaLinkAsatSollariaKnowledgepulseCommonMultimediaLinkedBy(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Names the link columns explicitly and ends with one placeholder per key; for example, three
    // keys give IN (?,?,?).
    _stringBuilder.append("SELECT `multimedia_id`,`content_id`,`content_type`,`multimedia_location`,`id`,`created_at`,`modified_at` FROM `multimedia_link` WHERE `multimedia_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Exactly one bound argument per key and no others.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the sparse array's index order, which is ascending key order.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Runs the batched link query with no surrounding transaction of its own; any transaction
    // comes from the caller.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 for a missing column instead of throwing. Without multimedia_id
      // the rows cannot be matched to lists, so the method returns and leaves the lists unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "multimedia_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMultimediaId = CursorUtil.getColumnIndex(_cursor, "multimedia_id");
      final int _cursorIndexOfLinkedByContentId = CursorUtil.getColumnIndex(_cursor, "content_id");
      final int _cursorIndexOfLinkedByContentType = CursorUtil.getColumnIndex(_cursor, "content_type");
      final int _cursorIndexOfLinkedByMultimediaLocation = CursorUtil.getColumnIndex(_cursor, "multimedia_location");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modified_at");
      while(_cursor.moveToNext()) {
        // Each row is routed by its multimedia_id. A NULL key, or a key with no list in _map, is
        // skipped, so only the requested ids receive rows.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          ArrayList<MultimediaLinkedBy> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final MultimediaLinkedBy _item_1;
            _item_1 = new MultimediaLinkedBy();
            // Each field is set only when its column exists in the result; a missing column leaves
            // whatever a new MultimediaLinkedBy starts with.
            if (_cursorIndexOfMultimediaId != -1) {
              final long _tmpMultimediaId;
              _tmpMultimediaId = _cursor.getLong(_cursorIndexOfMultimediaId);
              _item_1.setMultimediaId(_tmpMultimediaId);
            }
            if (_cursorIndexOfLinkedByContentId != -1) {
              final long _tmpLinkedByContentId;
              _tmpLinkedByContentId = _cursor.getLong(_cursorIndexOfLinkedByContentId);
              _item_1.setLinkedByContentId(_tmpLinkedByContentId);
            }
            if (_cursorIndexOfLinkedByContentType != -1) {
              final String _tmpLinkedByContentType;
              _tmpLinkedByContentType = _cursor.getString(_cursorIndexOfLinkedByContentType);
              _item_1.setLinkedByContentType(_tmpLinkedByContentType);
            }
            if (_cursorIndexOfLinkedByMultimediaLocation != -1) {
              final MultimediaLinkedBy.MultimediaLocation _tmpLinkedByMultimediaLocation;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfLinkedByMultimediaLocation);
              _tmpLinkedByMultimediaLocation = __multimediaLocationConverter.fromDatabase(_tmp);
              _item_1.setLinkedByMultimediaLocation(_tmpLinkedByMultimediaLocation);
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
            // Within one list, rows appear in the order the query returns them, and that order is
            // not fixed by any ORDER BY.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed here on every exit, including the early return when multimedia_id is
      // missing.
      _cursor.close();
    }
  }
}
