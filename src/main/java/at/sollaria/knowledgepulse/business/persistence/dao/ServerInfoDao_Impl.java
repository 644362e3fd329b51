/*
 * Stores and loads server configuration records in a local SQLite database through the Room
 * library, along with their public server URLs and social login providers. Write methods turn each
 * field of a ServerInfo into a positional SQL parameter through adapters built once in the
 * constructor. Read methods do the reverse, rebuilding ServerInfo objects column by column from a
 * cursor. The compound methods (insert, save, update, addKnownServer and the like) run the
 * superclass logic inside one database transaction, so the simpler adapter calls it makes commit
 * or roll back together. Every method runs synchronously on the calling thread and shares the
 * single RoomDatabase handle held in __db.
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

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel;
import at.sollaria.knowledgepulse.business.model.domain.PublicServer;
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;
import at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider;
import at.sollaria.knowledgepulse.business.model.domain.embeddeds.DefaultSkinInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete DAO for the server_info, public_server and social_login_provider tables. The methods
 * ending in _light and the single-table insert and delete methods talk to SQLite directly through
 * the adapters. The overrides without that suffix add only transaction handling around the
 * superclass implementation, so their business logic lives in ServerInfoDao, not here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerInfoDao_Impl extends ServerInfoDao {
  // Database handle shared by every adapter, shared statement and query below; each transaction
  // begin and end goes through it, and nested begins on the same thread join the outermost
  // transaction.
  private final RoomDatabase __db;

  // Writes a whole ServerInfo row with INSERT OR REPLACE, so inserting a row whose key already
  // exists deletes the old row and writes the new one instead of failing. Used by insert_light,
  // save_light and saveAll_light alike.
  private final EntityInsertionAdapter<ServerInfo> __insertionAdapterOfServerInfo;

  // Writes one public_server row per PublicServer, linking it to its parent by server_info_id;
  // conflicts on a key replace the existing row.
  private final EntityInsertionAdapter<PublicServer> __insertionAdapterOfPublicServer;

  // Writes one social_login_provider row per SocialLoginProvider with INSERT OR REPLACE, carrying
  // the parent link in server_info_id.
  private final EntityInsertionAdapter<SocialLoginProvider> __insertionAdapterOfSocialLoginProvider;

  // Deletes a single server_info row matched by its uid column; only the key is bound, the other
  // fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<ServerInfo> __deletionAdapterOfServerInfo;

  // Rewrites every column of an existing server_info row, matched by uid, using UPDATE OR REPLACE.
  private final EntityDeletionOrUpdateAdapter<ServerInfo> __updateAdapterOfServerInfo;

  // Reusable prepared statement for deleteAll; it is acquired before each use and must be released
  // afterwards so the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every adapter and shared statement once against the given database. No SQL runs here;
  // each adapter prepares its statement when it is first used.
  public ServerInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerInfo = new EntityInsertionAdapter<ServerInfo>(__db) {
      // SQL for the full-row insert. Its 33 column names and the 33 placeholders map one to one
      // onto the bind indexes below, so adding or reordering a column means changing both this
      // string and every index in bind together.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `server_info` (`uid`,`serverUrl`,`buildDate`,`buildName`,`buildType`,`defaultGroupId`,`defaultLanguage`,`skinningFile`,`skinningPath`,`version`,`clientLoggingEnabled`,`webServiceRegistrationEnabled`,`enableLearning`,`enableKnowledgeMatch`,`enableImagesCoursesView`,`auxDataPattern`,`voucherServiceUrl`,`videoLinkUrl`,`fixedLessonOrder`,`orgExpired`,`indexEnabled`,`searchEnabled`,`createCardEnabled`,`feedbackEnabled`,`nicknameEnabled`,`hashAlgorithmType`,`id`,`created_at`,`modified_at`,`default_skin_id`,`default_skin_lastEdit`,`default_skin_name`,`default_skin_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds each ServerInfo field to its 1-based placeholder. Nullable wrapper fields bind NULL
      // when absent; primitive fields are bound without a null check because they cannot be null.
      @Override
      public void bind(SupportSQLiteStatement stmt, ServerInfo value) {
        // Parameter 1 is the uid column and takes its value from getId(); parameter 27 later takes
        // the same getter, so both key columns of a newly written row hold the same number.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getServerUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServerUrl());
        }
        if (value.getBuildDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBuildDate());
        }
        if (value.getBuildName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBuildName());
        }
        if (value.getBuildType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBuildType());
        }
        // The default group id is a nullable Long; NULL is kept as NULL rather than turned into 0,
        // so readers can tell an unset group from group 0.
        if (value.getDefaultGroupId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDefaultGroupId());
        }
        if (value.getDefaultLanguage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDefaultLanguage());
        }
        if (value.getSkinningFile() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSkinningFile());
        }
        if (value.getSkinningPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSkinningPath());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVersion());
        }
        // clientLoggingEnabled is a three-state Boolean stored as NULL, 1 or 0; the intermediate
        // Integer keeps the absent case apart, e.g. null stays NULL, true becomes 1 and false
        // becomes 0.
        final Integer _tmp;
        if (value.getClientLoggingEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.getClientLoggingEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        // Same three-state encoding for webServiceRegistrationEnabled: null writes NULL, true
        // writes 1, false writes 0.
        final Integer _tmp_1;
        if (value.getWebServiceRegistrationEnabled() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getWebServiceRegistrationEnabled() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        // enableLearning is read through a primitive boolean getter, so it is always stored as 1
        // or 0 and never as NULL; the same holds for the other primitive flags down to
        // nicknameEnabled.
        final int _tmp_2;
        _tmp_2 = value.getEnableLearning() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getEnableKnowledgeMatch() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getEnableImagesCoursesView() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        // The three string settings that follow are stored verbatim, with NULL for an absent
        // value; nothing here trims or validates them.
        if (value.getAuxDataPattern() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAuxDataPattern());
        }
        if (value.getVoucherServiceUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVoucherServiceUrl());
        }
        if (value.getVideoLinkUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getVideoLinkUrl());
        }
        // fixedLessonOrder uses the nullable three-state encoding again, unlike the primitive
        // flags around it, so its column can hold NULL.
        final Integer _tmp_5;
        if (value.getFixedLessonOrder() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getFixedLessonOrder() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_5);
        }
        // Flags 20 to 25 come from primitive getters and each always binds exactly 0 or 1.
        final int _tmp_6;
        _tmp_6 = value.getOrgExpired() ? 1 : 0;
        stmt.bindLong(20, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getIndexEnabled() ? 1 : 0;
        stmt.bindLong(21, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getSearchEnabled() ? 1 : 0;
        stmt.bindLong(22, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.getCreateCardEnabled() ? 1 : 0;
        stmt.bindLong(23, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.getFeedbackEnabled() ? 1 : 0;
        stmt.bindLong(24, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getNicknameEnabled() ? 1 : 0;
        stmt.bindLong(25, _tmp_11);
        // The hash algorithm type is stored as a plain string, NULL when unset.
        if (value.getHashAlgorithmType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getHashAlgorithmType());
        }
        // Column id receives getId() again, the same value already bound to uid at parameter 1.
        if (value.getId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getId());
        }
        // created_at and modified_at are stored as raw long values with NULL kept; findAll orders
        // by created_at, so a NULL here sorts such a row first.
        if (value.getCreatedAt() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getModifiedAt());
        }
        // The embedded default skin is flattened into four default_skin_ columns. A null skin
        // writes NULL to all four; a present skin always writes its id and lastEdit as longs, so a
        // stored skin never leaves all four NULL, which is exactly what the read methods test to
        // decide between null and a skin object.
        final DefaultSkinInfo _tmp_12 = value.getDefaultSkin();
        if (_tmp_12 != null) {
          stmt.bindLong(30, _tmp_12.getId());
          stmt.bindLong(31, _tmp_12.getLastEdit());
          // Only the skin's name and path can be NULL inside a present skin; id and lastEdit are
          // primitives and bound unconditionally.
          if (_tmp_12.getName() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmp_12.getName());
          }
          if (_tmp_12.getPath() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindString(33, _tmp_12.getPath());
          }
        } else {
          // All four skin columns go to NULL together when there is no skin, keeping the group
          // consistent with the all-NULL check on the read side.
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
        }
      }
    };
    this.__insertionAdapterOfPublicServer = new EntityInsertionAdapter<PublicServer>(__db) {
      @Override
      public String createQuery() {
        // Two-column insert for public_server; the REPLACE conflict clause means writing a URL
        // whose key already exists replaces that row instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `public_server` (`url`,`server_info_id`) VALUES (?,?)";
      }

      // Binds the URL at 1 and the parent link at 2, each as NULL when absent.
      @Override
      public void bind(SupportSQLiteStatement stmt, PublicServer value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        // server_info_id ties this URL to its owning server_info row; a null link is stored as
        // NULL rather than rejected here.
        if (value.getServerInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getServerInfoId());
        }
      }
    };
    this.__insertionAdapterOfSocialLoginProvider = new EntityInsertionAdapter<SocialLoginProvider>(__db) {
      @Override
      public String createQuery() {
        // Seven-column insert for social providers; the placeholders are ordered exactly as the
        // bind indexes 1 to 7 below.
        return "INSERT OR REPLACE INTO `social_login_provider` (`id`,`redirectUri`,`provider`,`providerUri`,`clientId`,`clientSecret`,`server_info_id`) VALUES (?,?,?,?,?,?,?)";
      }

      // Binds a SocialLoginProvider; the id is a primitive long bound as-is, and every string
      // field binds NULL when absent.
      @Override
      public void bind(SupportSQLiteStatement stmt, SocialLoginProvider value) {
        stmt.bindLong(1, value.getId());
        if (value.getRedirectUri() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRedirectUri());
        }
        if (value.getProvider() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProvider());
        }
        if (value.getProviderUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProviderUri());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClientId());
        }
        // The client secret string is written in the same way as the other string fields,
        // verbatim, NULL when absent.
        if (value.getClientSecret() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getClientSecret());
        }
        // Parent link to server_info, NULL when the provider has no owning server set.
        if (value.getServerInfoId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getServerInfoId());
        }
      }
    };
    this.__deletionAdapterOfServerInfo = new EntityDeletionOrUpdateAdapter<ServerInfo>(__db) {
      @Override
      public String createQuery() {
        // Deletes by uid only. Binding a null id gives uid = NULL, which SQL never treats as true,
        // so deleting an entity without an id removes no row.
        return "DELETE FROM `server_info` WHERE `uid` = ?";
      }

      // Binds only the key; every other field of the passed entity has no effect on which row is
      // deleted.
      @Override
      public void bind(SupportSQLiteStatement stmt, ServerInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfServerInfo = new EntityDeletionOrUpdateAdapter<ServerInfo>(__db) {
      @Override
      public String createQuery() {
        // Full-row update with 34 placeholders: 1 to 33 are the new column values in the same
        // order as the insert, and 34 is the uid in the WHERE clause. OR REPLACE makes a
        // unique-constraint conflict delete the conflicting row instead of failing.
        return "UPDATE OR REPLACE `server_info` SET `uid` = ?,`serverUrl` = ?,`buildDate` = ?,`buildName` = ?,`buildType` = ?,`defaultGroupId` = ?,`defaultLanguage` = ?,`skinningFile` = ?,`skinningPath` = ?,`version` = ?,`clientLoggingEnabled` = ?,`webServiceRegistrationEnabled` = ?,`enableLearning` = ?,`enableKnowledgeMatch` = ?,`enableImagesCoursesView` = ?,`auxDataPattern` = ?,`voucherServiceUrl` = ?,`videoLinkUrl` = ?,`fixedLessonOrder` = ?,`orgExpired` = ?,`indexEnabled` = ?,`searchEnabled` = ?,`createCardEnabled` = ?,`feedbackEnabled` = ?,`nicknameEnabled` = ?,`hashAlgorithmType` = ?,`id` = ?,`created_at` = ?,`modified_at` = ?,`default_skin_id` = ?,`default_skin_lastEdit` = ?,`default_skin_name` = ?,`default_skin_path` = ? WHERE `uid` = ?";
      }

      // Binds parameters 1 to 33 exactly as the insert adapter does, then the key for the WHERE
      // clause at 34.
      @Override
      public void bind(SupportSQLiteStatement stmt, ServerInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getServerUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServerUrl());
        }
        if (value.getBuildDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBuildDate());
        }
        if (value.getBuildName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBuildName());
        }
        if (value.getBuildType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBuildType());
        }
        if (value.getDefaultGroupId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDefaultGroupId());
        }
        if (value.getDefaultLanguage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDefaultLanguage());
        }
        if (value.getSkinningFile() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSkinningFile());
        }
        if (value.getSkinningPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSkinningPath());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVersion());
        }
        // Three-state Boolean encoding as in the insert adapter: null becomes NULL, true 1, false
        // 0.
        final Integer _tmp;
        if (value.getClientLoggingEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.getClientLoggingEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        final Integer _tmp_1;
        if (value.getWebServiceRegistrationEnabled() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getWebServiceRegistrationEnabled() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        // Primitive flags always bind 0 or 1, never NULL, here as in the insert.
        final int _tmp_2;
        _tmp_2 = value.getEnableLearning() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getEnableKnowledgeMatch() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getEnableImagesCoursesView() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        if (value.getAuxDataPattern() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAuxDataPattern());
        }
        if (value.getVoucherServiceUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVoucherServiceUrl());
        }
        if (value.getVideoLinkUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getVideoLinkUrl());
        }
        final Integer _tmp_5;
        if (value.getFixedLessonOrder() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getFixedLessonOrder() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.getOrgExpired() ? 1 : 0;
        stmt.bindLong(20, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getIndexEnabled() ? 1 : 0;
        stmt.bindLong(21, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getSearchEnabled() ? 1 : 0;
        stmt.bindLong(22, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.getCreateCardEnabled() ? 1 : 0;
        stmt.bindLong(23, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.getFeedbackEnabled() ? 1 : 0;
        stmt.bindLong(24, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getNicknameEnabled() ? 1 : 0;
        stmt.bindLong(25, _tmp_11);
        if (value.getHashAlgorithmType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getHashAlgorithmType());
        }
        if (value.getId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getModifiedAt());
        }
        // The skin is flattened the same way as on insert; a null skin sets all four skin columns
        // to NULL on the existing row.
        final DefaultSkinInfo _tmp_12 = value.getDefaultSkin();
        if (_tmp_12 != null) {
          stmt.bindLong(30, _tmp_12.getId());
          stmt.bindLong(31, _tmp_12.getLastEdit());
          if (_tmp_12.getName() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmp_12.getName());
          }
          if (_tmp_12.getPath() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindString(33, _tmp_12.getPath());
          }
        } else {
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
        }
        // Parameter 34 selects the row by uid from getId(). Because parameter 1 sets uid from the
        // same getter, the key never changes on update; an id with no matching row updates nothing
        // and inserts nothing.
        if (value.getId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every server_info row; the public_server and
        // social_login_provider tables are not named in this statement.
        final String _query = "DELETE FROM server_info";
        return _query;
      }
    };
  }

  // Inserts or replaces one ServerInfo row in its own transaction. The assertion rejects calling
  // this blocking method from inside a coroutine-based Room transaction. setTransactionSuccessful
  // is reached only if the insert returns normally; if it throws, endTransaction in the finally
  // block rolls the write back.
  @Override
  public void insert_light(final ServerInfo serverInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerInfo.insert(serverInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the same INSERT OR REPLACE as insert_light, so saving an entity whose uid already exists
  // replaces the whole stored row, including columns the caller left null.
  @Override
  protected void save_light(final ServerInfo serverInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerInfo.insert(serverInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts or replaces every element in one transaction, so either all rows are written or, if
  // any bind or insert throws, none are kept. An empty list opens and commits a transaction that
  // writes nothing.
  @Override
  protected void saveAll_light(final List<? extends ServerInfo> serverInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerInfo.insert(serverInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes all given public server rows in one transaction; conflicts on a key replace the
  // existing row rather than failing the batch.
  @Override
  public void insertPublicServers(final List<PublicServer> publicServer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPublicServer.insert(publicServer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes all given social login providers in one transaction with replace-on-conflict semantics,
  // so a provider with an existing key overwrites the stored one.
  @Override
  public void insertSocialProvider(final List<SocialLoginProvider> socialLoginProvider) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSocialLoginProvider.insert(socialLoginProvider);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose uid matches the entity's id. The affected row count returned by handle
  // is discarded, so a missing row is not reported to the caller.
  @Override
  public void delete(final ServerInfo serverInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfServerInfo.handle(serverInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the existing row with the same uid. When no such row exists nothing changes and no
  // row is created, unlike the _light save methods which insert.
  @Override
  public void update_light(final ServerInfo serverInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfServerInfo.handle(serverInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the superclass insert logic inside one transaction. Any _light or adapter call it makes
  // opens a nested transaction on the same thread, which joins this outer one, so all of its
  // writes commit together only when this method reaches setTransactionSuccessful.
  @Override
  public void insert(final ServerInfo toSave) {
    __db.beginTransaction();
    try {
      super.insert(toSave);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Transaction wrapper around the superclass save; if super.save throws, every write it already
  // made is rolled back by endTransaction.
  @Override
  public void save(final ServerInfo toSave) {
    __db.beginTransaction();
    try {
      super.save(toSave);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Saves the whole list through the superclass inside one transaction, so a failure part way
  // through leaves none of the list's writes in place.
  @Override
  public void saveAll(final List<? extends ServerInfo> toSave) {
    __db.beginTransaction();
    try {
      super.saveAll(toSave);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Transaction wrapper around the superclass update, making its possibly several statements one
  // atomic change.
  @Override
  public void update(final ServerInfo toUpdate) {
    __db.beginTransaction();
    try {
      super.update(toUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the superclass addKnownServer atomically and passes its boolean through. The result is
  // captured first, the transaction is marked successful, and endTransaction in finally commits
  // before the caller sees the value; an exception skips the marking and rolls back.
  @Override
  public boolean addKnownServer(final ServerInfo serverInfo) {
    __db.beginTransaction();
    try {
      boolean _result = super.addKnownServer(serverInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Atomic wrapper for the superclass removeKnownServer; its boolean result is returned only after
  // the transaction has been marked successful.
  @Override
  public boolean removeKnownServer(final ServerInfo serverToRemoveUrl) {
    __db.beginTransaction();
    try {
      boolean _result = super.removeKnownServer(serverToRemoveUrl);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Atomic wrapper for the superclass removeServerWithUrl, returning its boolean unchanged once
  // the transaction commits.
  @Override
  public boolean removeServerWithUrl(final String serverToRemoveUrl) {
    __db.beginTransaction();
    try {
      boolean _result = super.removeServerWithUrl(serverToRemoveUrl);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the superclass insertFull inside one transaction, so a server and any rows written with
  // it in that call commit or roll back as a unit.
  @Override
  public void insertFull(final ServerInfo toSave) {
    __db.beginTransaction();
    try {
      super.insertFull(toSave);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every server_info row in one transaction using the shared prepared statement.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released after it ends, in the
    // finally block, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by executeUpdateDelete but not used; deleting from
      // an empty table succeeds with nothing removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Loads every server_info row in the order SQLite returns it, since the query has no ORDER BY.
  // An empty table yields an empty list, never null.
  @Override
  public List<ServerInfo> getServerInfos() {
    final String _sql = "SELECT * FROM server_info";
    // The query object comes from Room's shared pool with zero bound arguments and is handed back
    // with release in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query synchronously; the false argument tells DBUtil not to copy the cursor, so
    // rows are read straight from the database cursor, which must therefore be closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop, so SELECT * column order
      // does not matter. getColumnIndexOrThrow throws if a named column is missing from the table.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
      final int _cursorIndexOfBuildDate = CursorUtil.getColumnIndexOrThrow(_cursor, "buildDate");
      final int _cursorIndexOfBuildName = CursorUtil.getColumnIndexOrThrow(_cursor, "buildName");
      final int _cursorIndexOfBuildType = CursorUtil.getColumnIndexOrThrow(_cursor, "buildType");
      final int _cursorIndexOfDefaultGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultGroupId");
      final int _cursorIndexOfDefaultLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguage");
      final int _cursorIndexOfSkinningFile = CursorUtil.getColumnIndexOrThrow(_cursor, "skinningFile");
      final int _cursorIndexOfSkinningPath = CursorUtil.getColumnIndexOrThrow(_cursor, "skinningPath");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfClientLoggingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "clientLoggingEnabled");
      final int _cursorIndexOfWebServiceRegistrationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "webServiceRegistrationEnabled");
      final int _cursorIndexOfEnableLearning = CursorUtil.getColumnIndexOrThrow(_cursor, "enableLearning");
      final int _cursorIndexOfEnableKnowledgeMatch = CursorUtil.getColumnIndexOrThrow(_cursor, "enableKnowledgeMatch");
      final int _cursorIndexOfEnableImagesCoursesView = CursorUtil.getColumnIndexOrThrow(_cursor, "enableImagesCoursesView");
      final int _cursorIndexOfAuxDataPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "auxDataPattern");
      final int _cursorIndexOfVoucherServiceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "voucherServiceUrl");
      final int _cursorIndexOfVideoLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLinkUrl");
      final int _cursorIndexOfFixedLessonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "fixedLessonOrder");
      final int _cursorIndexOfOrgExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "orgExpired");
      final int _cursorIndexOfIndexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "indexEnabled");
      final int _cursorIndexOfSearchEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "searchEnabled");
      final int _cursorIndexOfCreateCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "createCardEnabled");
      final int _cursorIndexOfFeedbackEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackEnabled");
      final int _cursorIndexOfNicknameEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nicknameEnabled");
      // hashAlgorithmType is read into a local named after a different concept but passed to
      // setHashAlgorithmType, so it round-trips the same value the bind step wrote at parameter
      // 26.
      final int _cursorIndexOfPasswordHasherAlgorithmType = CursorUtil.getColumnIndexOrThrow(_cursor, "hashAlgorithmType");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      final int _cursorIndexOfDefaultSkinInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_id");
      final int _cursorIndexOfDefaultSkinInfoLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_lastEdit");
      final int _cursorIndexOfDefaultSkinInfoName = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_name");
      final int _cursorIndexOfDefaultSkinInfoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_path");
      // The list is sized from the cursor's row count up front, so adding the rows never resizes
      // it.
      final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerInfo _item;
        final DefaultSkinInfo _tmpDefaultSkin;
        // A skin object is created unless all four skin columns are NULL. Since writes store id
        // and lastEdit as numbers for any present skin, a row written with a skin always comes
        // back with one, and a row written without a skin comes back with null.
        if (!(_cursor.isNull(_cursorIndexOfDefaultSkinInfoId) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoLastEdit) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoName) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoPath))) {
          _tmpDefaultSkin = new DefaultSkinInfo();
          _tmpDefaultSkin.setId(_cursor.getLong(_cursorIndexOfDefaultSkinInfoId));
          _tmpDefaultSkin.setLastEdit(_cursor.getLong(_cursorIndexOfDefaultSkinInfoLastEdit));
          _tmpDefaultSkin.setName(_cursor.getString(_cursorIndexOfDefaultSkinInfoName));
          _tmpDefaultSkin.setPath(_cursor.getString(_cursorIndexOfDefaultSkinInfoPath));
        }  else  {
          _tmpDefaultSkin = null;
        }
        // Each row gets a fresh ServerInfo built with the no-argument constructor and filled
        // through setters, so the row's fields arrive in column order.
        _item = new ServerInfo();
        final Long _tmpId;
        // uid is read into a nullable Long: NULL becomes null, any other value is boxed.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpServerUrl;
        // String columns are read with getString, which hands back null for a NULL column, so no
        // explicit null check is needed here.
        _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
        _item.setServerUrl(_tmpServerUrl);
        final String _tmpBuildDate;
        _tmpBuildDate = _cursor.getString(_cursorIndexOfBuildDate);
        _item.setBuildDate(_tmpBuildDate);
        final String _tmpBuildName;
        _tmpBuildName = _cursor.getString(_cursorIndexOfBuildName);
        _item.setBuildName(_tmpBuildName);
        final String _tmpBuildType;
        _tmpBuildType = _cursor.getString(_cursorIndexOfBuildType);
        _item.setBuildType(_tmpBuildType);
        final Long _tmpDefaultGroupId;
        if (_cursor.isNull(_cursorIndexOfDefaultGroupId)) {
          _tmpDefaultGroupId = null;
        } else {
          _tmpDefaultGroupId = _cursor.getLong(_cursorIndexOfDefaultGroupId);
        }
        _item.setDefaultGroupId(_tmpDefaultGroupId);
        final String _tmpDefaultLanguage;
        _tmpDefaultLanguage = _cursor.getString(_cursorIndexOfDefaultLanguage);
        _item.setDefaultLanguage(_tmpDefaultLanguage);
        final String _tmpSkinningFile;
        _tmpSkinningFile = _cursor.getString(_cursorIndexOfSkinningFile);
        _item.setSkinningFile(_tmpSkinningFile);
        final String _tmpSkinningPath;
        _tmpSkinningPath = _cursor.getString(_cursorIndexOfSkinningPath);
        _item.setSkinningPath(_tmpSkinningPath);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        // Nullable flags decode in two steps: NULL becomes null, otherwise any non-zero integer is
        // true, e.g. 0 gives false, 1 gives true and 2 would also give true.
        final Boolean _tmpClientLoggingEnabled;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfClientLoggingEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfClientLoggingEnabled);
        }
        if (_tmp == null) {
          _tmpClientLoggingEnabled = null;
        } else {
          _tmpClientLoggingEnabled = _tmp != 0;
        }
        _item.setClientLoggingEnabled(_tmpClientLoggingEnabled);
        final Boolean _tmpWebServiceRegistrationEnabled;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfWebServiceRegistrationEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfWebServiceRegistrationEnabled);
        }
        if (_tmp_1 == null) {
          _tmpWebServiceRegistrationEnabled = null;
        } else {
          _tmpWebServiceRegistrationEnabled = _tmp_1 != 0;
        }
        _item.setWebServiceRegistrationEnabled(_tmpWebServiceRegistrationEnabled);
        // Primitive flags skip the NULL check and decode non-zero as true and zero as false,
        // matching the 0 or 1 the write side always stores.
        final boolean _tmpEnableLearning;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnableLearning);
        _tmpEnableLearning = _tmp_2 != 0;
        _item.setEnableLearning(_tmpEnableLearning);
        final boolean _tmpEnableKnowledgeMatch;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnableKnowledgeMatch);
        _tmpEnableKnowledgeMatch = _tmp_3 != 0;
        _item.setEnableKnowledgeMatch(_tmpEnableKnowledgeMatch);
        final boolean _tmpEnableImagesCoursesView;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnableImagesCoursesView);
        _tmpEnableImagesCoursesView = _tmp_4 != 0;
        _item.setEnableImagesCoursesView(_tmpEnableImagesCoursesView);
        final String _tmpAuxDataPattern;
        _tmpAuxDataPattern = _cursor.getString(_cursorIndexOfAuxDataPattern);
        _item.setAuxDataPattern(_tmpAuxDataPattern);
        final String _tmpVoucherServiceUrl;
        _tmpVoucherServiceUrl = _cursor.getString(_cursorIndexOfVoucherServiceUrl);
        _item.setVoucherServiceUrl(_tmpVoucherServiceUrl);
        final String _tmpVideoLinkUrl;
        _tmpVideoLinkUrl = _cursor.getString(_cursorIndexOfVideoLinkUrl);
        _item.setVideoLinkUrl(_tmpVideoLinkUrl);
        // fixedLessonOrder keeps its three states on read, mirroring the nullable encoding used
        // when it is written.
        final Boolean _tmpFixedLessonOrder;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfFixedLessonOrder)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfFixedLessonOrder);
        }
        if (_tmp_5 == null) {
          _tmpFixedLessonOrder = null;
        } else {
          _tmpFixedLessonOrder = _tmp_5 != 0;
        }
        _item.setFixedLessonOrder(_tmpFixedLessonOrder);
        final boolean _tmpOrgExpired;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOrgExpired);
        _tmpOrgExpired = _tmp_6 != 0;
        _item.setOrgExpired(_tmpOrgExpired);
        final boolean _tmpIndexEnabled;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIndexEnabled);
        _tmpIndexEnabled = _tmp_7 != 0;
        _item.setIndexEnabled(_tmpIndexEnabled);
        final boolean _tmpSearchEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfSearchEnabled);
        _tmpSearchEnabled = _tmp_8 != 0;
        _item.setSearchEnabled(_tmpSearchEnabled);
        final boolean _tmpCreateCardEnabled;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCreateCardEnabled);
        _tmpCreateCardEnabled = _tmp_9 != 0;
        _item.setCreateCardEnabled(_tmpCreateCardEnabled);
        final boolean _tmpFeedbackEnabled;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfFeedbackEnabled);
        _tmpFeedbackEnabled = _tmp_10 != 0;
        _item.setFeedbackEnabled(_tmpFeedbackEnabled);
        final boolean _tmpNicknameEnabled;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfNicknameEnabled);
        _tmpNicknameEnabled = _tmp_11 != 0;
        _item.setNicknameEnabled(_tmpNicknameEnabled);
        final String _tmpPasswordHasherAlgorithmType;
        _tmpPasswordHasherAlgorithmType = _cursor.getString(_cursorIndexOfPasswordHasherAlgorithmType);
        _item.setHashAlgorithmType(_tmpPasswordHasherAlgorithmType);
        // The id column is read after uid and also passed to setId, so this later value is the one
        // the returned object keeps; rows written by this class hold the same number in both
        // columns.
        final Long _tmpId_1;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId_1 = null;
        } else {
          _tmpId_1 = _cursor.getLong(_cursorIndexOfId_1);
        }
        _item.setId(_tmpId_1);
        // created_at and modified_at decode to nullable Longs, so a NULL timestamp stays null
        // instead of becoming 0.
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
        // The skin decoded before the main fields is attached last, as null when all four skin
        // columns were NULL.
        _item.setDefaultSkin(_tmpDefaultSkin);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether the loop finishes or throws, so
      // neither is leaked on a read error.
      _cursor.close();
      _statement.release();
    }
  }

  // Loads every row ordered by created_at ascending; SQLite places rows with a NULL created_at
  // before all others, and rows with equal timestamps come in no guaranteed order. The per-row
  // mapping is identical to getServerInfos.
  @Override
  public List<ServerInfo> findAll() {
    final String _sql = "SELECT * FROM server_info ORDER BY created_at";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name; a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
      final int _cursorIndexOfBuildDate = CursorUtil.getColumnIndexOrThrow(_cursor, "buildDate");
      final int _cursorIndexOfBuildName = CursorUtil.getColumnIndexOrThrow(_cursor, "buildName");
      final int _cursorIndexOfBuildType = CursorUtil.getColumnIndexOrThrow(_cursor, "buildType");
      final int _cursorIndexOfDefaultGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultGroupId");
      final int _cursorIndexOfDefaultLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguage");
      final int _cursorIndexOfSkinningFile = CursorUtil.getColumnIndexOrThrow(_cursor, "skinningFile");
      final int _cursorIndexOfSkinningPath = CursorUtil.getColumnIndexOrThrow(_cursor, "skinningPath");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfClientLoggingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "clientLoggingEnabled");
      final int _cursorIndexOfWebServiceRegistrationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "webServiceRegistrationEnabled");
      final int _cursorIndexOfEnableLearning = CursorUtil.getColumnIndexOrThrow(_cursor, "enableLearning");
      final int _cursorIndexOfEnableKnowledgeMatch = CursorUtil.getColumnIndexOrThrow(_cursor, "enableKnowledgeMatch");
      final int _cursorIndexOfEnableImagesCoursesView = CursorUtil.getColumnIndexOrThrow(_cursor, "enableImagesCoursesView");
      final int _cursorIndexOfAuxDataPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "auxDataPattern");
      final int _cursorIndexOfVoucherServiceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "voucherServiceUrl");
      final int _cursorIndexOfVideoLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLinkUrl");
      final int _cursorIndexOfFixedLessonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "fixedLessonOrder");
      final int _cursorIndexOfOrgExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "orgExpired");
      final int _cursorIndexOfIndexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "indexEnabled");
      final int _cursorIndexOfSearchEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "searchEnabled");
      final int _cursorIndexOfCreateCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "createCardEnabled");
      final int _cursorIndexOfFeedbackEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackEnabled");
      final int _cursorIndexOfNicknameEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nicknameEnabled");
      final int _cursorIndexOfPasswordHasherAlgorithmType = CursorUtil.getColumnIndexOrThrow(_cursor, "hashAlgorithmType");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      final int _cursorIndexOfDefaultSkinInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_id");
      final int _cursorIndexOfDefaultSkinInfoLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_lastEdit");
      final int _cursorIndexOfDefaultSkinInfoName = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_name");
      final int _cursorIndexOfDefaultSkinInfoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_path");
      final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
      // Each row is turned into a ServerInfo with the same decoding rules as getServerInfos, in
      // created_at order.
      while(_cursor.moveToNext()) {
        final ServerInfo _item;
        final DefaultSkinInfo _tmpDefaultSkin;
        // The skin is null only when all four skin columns are NULL, as in the other read methods.
        if (!(_cursor.isNull(_cursorIndexOfDefaultSkinInfoId) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoLastEdit) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoName) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoPath))) {
          _tmpDefaultSkin = new DefaultSkinInfo();
          _tmpDefaultSkin.setId(_cursor.getLong(_cursorIndexOfDefaultSkinInfoId));
          _tmpDefaultSkin.setLastEdit(_cursor.getLong(_cursorIndexOfDefaultSkinInfoLastEdit));
          _tmpDefaultSkin.setName(_cursor.getString(_cursorIndexOfDefaultSkinInfoName));
          _tmpDefaultSkin.setPath(_cursor.getString(_cursorIndexOfDefaultSkinInfoPath));
        }  else  {
          _tmpDefaultSkin = null;
        }
        _item = new ServerInfo();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpServerUrl;
        _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
        _item.setServerUrl(_tmpServerUrl);
        final String _tmpBuildDate;
        _tmpBuildDate = _cursor.getString(_cursorIndexOfBuildDate);
        _item.setBuildDate(_tmpBuildDate);
        final String _tmpBuildName;
        _tmpBuildName = _cursor.getString(_cursorIndexOfBuildName);
        _item.setBuildName(_tmpBuildName);
        final String _tmpBuildType;
        _tmpBuildType = _cursor.getString(_cursorIndexOfBuildType);
        _item.setBuildType(_tmpBuildType);
        final Long _tmpDefaultGroupId;
        if (_cursor.isNull(_cursorIndexOfDefaultGroupId)) {
          _tmpDefaultGroupId = null;
        } else {
          _tmpDefaultGroupId = _cursor.getLong(_cursorIndexOfDefaultGroupId);
        }
        _item.setDefaultGroupId(_tmpDefaultGroupId);
        final String _tmpDefaultLanguage;
        _tmpDefaultLanguage = _cursor.getString(_cursorIndexOfDefaultLanguage);
        _item.setDefaultLanguage(_tmpDefaultLanguage);
        final String _tmpSkinningFile;
        _tmpSkinningFile = _cursor.getString(_cursorIndexOfSkinningFile);
        _item.setSkinningFile(_tmpSkinningFile);
        final String _tmpSkinningPath;
        _tmpSkinningPath = _cursor.getString(_cursorIndexOfSkinningPath);
        _item.setSkinningPath(_tmpSkinningPath);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        // Nullable flag decoding: NULL to null, non-zero to true, zero to false.
        final Boolean _tmpClientLoggingEnabled;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfClientLoggingEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfClientLoggingEnabled);
        }
        if (_tmp == null) {
          _tmpClientLoggingEnabled = null;
        } else {
          _tmpClientLoggingEnabled = _tmp != 0;
        }
        _item.setClientLoggingEnabled(_tmpClientLoggingEnabled);
        final Boolean _tmpWebServiceRegistrationEnabled;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfWebServiceRegistrationEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfWebServiceRegistrationEnabled);
        }
        if (_tmp_1 == null) {
          _tmpWebServiceRegistrationEnabled = null;
        } else {
          _tmpWebServiceRegistrationEnabled = _tmp_1 != 0;
        }
        _item.setWebServiceRegistrationEnabled(_tmpWebServiceRegistrationEnabled);
        // Primitive flags decode non-zero as true and zero as false.
        final boolean _tmpEnableLearning;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnableLearning);
        _tmpEnableLearning = _tmp_2 != 0;
        _item.setEnableLearning(_tmpEnableLearning);
        final boolean _tmpEnableKnowledgeMatch;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnableKnowledgeMatch);
        _tmpEnableKnowledgeMatch = _tmp_3 != 0;
        _item.setEnableKnowledgeMatch(_tmpEnableKnowledgeMatch);
        final boolean _tmpEnableImagesCoursesView;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnableImagesCoursesView);
        _tmpEnableImagesCoursesView = _tmp_4 != 0;
        _item.setEnableImagesCoursesView(_tmpEnableImagesCoursesView);
        final String _tmpAuxDataPattern;
        _tmpAuxDataPattern = _cursor.getString(_cursorIndexOfAuxDataPattern);
        _item.setAuxDataPattern(_tmpAuxDataPattern);
        final String _tmpVoucherServiceUrl;
        _tmpVoucherServiceUrl = _cursor.getString(_cursorIndexOfVoucherServiceUrl);
        _item.setVoucherServiceUrl(_tmpVoucherServiceUrl);
        final String _tmpVideoLinkUrl;
        _tmpVideoLinkUrl = _cursor.getString(_cursorIndexOfVideoLinkUrl);
        _item.setVideoLinkUrl(_tmpVideoLinkUrl);
        final Boolean _tmpFixedLessonOrder;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfFixedLessonOrder)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfFixedLessonOrder);
        }
        if (_tmp_5 == null) {
          _tmpFixedLessonOrder = null;
        } else {
          _tmpFixedLessonOrder = _tmp_5 != 0;
        }
        _item.setFixedLessonOrder(_tmpFixedLessonOrder);
        final boolean _tmpOrgExpired;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOrgExpired);
        _tmpOrgExpired = _tmp_6 != 0;
        _item.setOrgExpired(_tmpOrgExpired);
        final boolean _tmpIndexEnabled;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIndexEnabled);
        _tmpIndexEnabled = _tmp_7 != 0;
        _item.setIndexEnabled(_tmpIndexEnabled);
        final boolean _tmpSearchEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfSearchEnabled);
        _tmpSearchEnabled = _tmp_8 != 0;
        _item.setSearchEnabled(_tmpSearchEnabled);
        final boolean _tmpCreateCardEnabled;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCreateCardEnabled);
        _tmpCreateCardEnabled = _tmp_9 != 0;
        _item.setCreateCardEnabled(_tmpCreateCardEnabled);
        final boolean _tmpFeedbackEnabled;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfFeedbackEnabled);
        _tmpFeedbackEnabled = _tmp_10 != 0;
        _item.setFeedbackEnabled(_tmpFeedbackEnabled);
        final boolean _tmpNicknameEnabled;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfNicknameEnabled);
        _tmpNicknameEnabled = _tmp_11 != 0;
        _item.setNicknameEnabled(_tmpNicknameEnabled);
        final String _tmpPasswordHasherAlgorithmType;
        _tmpPasswordHasherAlgorithmType = _cursor.getString(_cursorIndexOfPasswordHasherAlgorithmType);
        _item.setHashAlgorithmType(_tmpPasswordHasherAlgorithmType);
        // As in getServerInfos, the id column's value is applied to setId after uid's, so it is
        // the one kept.
        final Long _tmpId_1;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId_1 = null;
        } else {
          _tmpId_1 = _cursor.getLong(_cursorIndexOfId_1);
        }
        _item.setId(_tmpId_1);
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
        _item.setDefaultSkin(_tmpDefaultSkin);
        _result.add(_item);
      }
      // Returns the rows in creation-time order; an empty table gives an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Delegates to findById_2, so a long id is matched against the id column, not uid.
  @Override
  public ServerInfo findById(long id) {
    return findById_2(id);
  }

  // Looks up one server by its id column, returning at most one row because of LIMIT 1, or null
  // when no row matches.
  @Override
  public ServerInfo findById_2(long id) {
    final String _sql = "SELECT * FROM server_info WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a long at placeholder 1, so the comparison with the id column is numeric.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
      final int _cursorIndexOfBuildDate = CursorUtil.getColumnIndexOrThrow(_cursor, "buildDate");
      final int _cursorIndexOfBuildName = CursorUtil.getColumnIndexOrThrow(_cursor, "buildName");
      final int _cursorIndexOfBuildType = CursorUtil.getColumnIndexOrThrow(_cursor, "buildType");
      final int _cursorIndexOfDefaultGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultGroupId");
      final int _cursorIndexOfDefaultLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguage");
      final int _cursorIndexOfSkinningFile = CursorUtil.getColumnIndexOrThrow(_cursor, "skinningFile");
      final int _cursorIndexOfSkinningPath = CursorUtil.getColumnIndexOrThrow(_cursor, "skinningPath");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfClientLoggingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "clientLoggingEnabled");
      final int _cursorIndexOfWebServiceRegistrationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "webServiceRegistrationEnabled");
      final int _cursorIndexOfEnableLearning = CursorUtil.getColumnIndexOrThrow(_cursor, "enableLearning");
      final int _cursorIndexOfEnableKnowledgeMatch = CursorUtil.getColumnIndexOrThrow(_cursor, "enableKnowledgeMatch");
      final int _cursorIndexOfEnableImagesCoursesView = CursorUtil.getColumnIndexOrThrow(_cursor, "enableImagesCoursesView");
      final int _cursorIndexOfAuxDataPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "auxDataPattern");
      final int _cursorIndexOfVoucherServiceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "voucherServiceUrl");
      final int _cursorIndexOfVideoLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLinkUrl");
      final int _cursorIndexOfFixedLessonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "fixedLessonOrder");
      final int _cursorIndexOfOrgExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "orgExpired");
      final int _cursorIndexOfIndexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "indexEnabled");
      final int _cursorIndexOfSearchEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "searchEnabled");
      final int _cursorIndexOfCreateCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "createCardEnabled");
      final int _cursorIndexOfFeedbackEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackEnabled");
      final int _cursorIndexOfNicknameEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nicknameEnabled");
      final int _cursorIndexOfPasswordHasherAlgorithmType = CursorUtil.getColumnIndexOrThrow(_cursor, "hashAlgorithmType");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      final int _cursorIndexOfDefaultSkinInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_id");
      final int _cursorIndexOfDefaultSkinInfoLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_lastEdit");
      final int _cursorIndexOfDefaultSkinInfoName = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_name");
      final int _cursorIndexOfDefaultSkinInfoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_path");
      // _result stays unassigned until the cursor is checked; it becomes either the decoded row or
      // null, never a half-filled object.
      final ServerInfo _result;
      // moveToFirst returns false on an empty result, which leads to the null return below instead
      // of an exception.
      if(_cursor.moveToFirst()) {
        final DefaultSkinInfo _tmpDefaultSkin;
        // Same all-NULL test as the list queries: any non-NULL skin column produces a skin object.
        if (!(_cursor.isNull(_cursorIndexOfDefaultSkinInfoId) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoLastEdit) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoName) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoPath))) {
          _tmpDefaultSkin = new DefaultSkinInfo();
          _tmpDefaultSkin.setId(_cursor.getLong(_cursorIndexOfDefaultSkinInfoId));
          _tmpDefaultSkin.setLastEdit(_cursor.getLong(_cursorIndexOfDefaultSkinInfoLastEdit));
          _tmpDefaultSkin.setName(_cursor.getString(_cursorIndexOfDefaultSkinInfoName));
          _tmpDefaultSkin.setPath(_cursor.getString(_cursorIndexOfDefaultSkinInfoPath));
        }  else  {
          _tmpDefaultSkin = null;
        }
        _result = new ServerInfo();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpServerUrl;
        _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
        _result.setServerUrl(_tmpServerUrl);
        final String _tmpBuildDate;
        _tmpBuildDate = _cursor.getString(_cursorIndexOfBuildDate);
        _result.setBuildDate(_tmpBuildDate);
        final String _tmpBuildName;
        _tmpBuildName = _cursor.getString(_cursorIndexOfBuildName);
        _result.setBuildName(_tmpBuildName);
        final String _tmpBuildType;
        _tmpBuildType = _cursor.getString(_cursorIndexOfBuildType);
        _result.setBuildType(_tmpBuildType);
        final Long _tmpDefaultGroupId;
        if (_cursor.isNull(_cursorIndexOfDefaultGroupId)) {
          _tmpDefaultGroupId = null;
        } else {
          _tmpDefaultGroupId = _cursor.getLong(_cursorIndexOfDefaultGroupId);
        }
        _result.setDefaultGroupId(_tmpDefaultGroupId);
        final String _tmpDefaultLanguage;
        _tmpDefaultLanguage = _cursor.getString(_cursorIndexOfDefaultLanguage);
        _result.setDefaultLanguage(_tmpDefaultLanguage);
        final String _tmpSkinningFile;
        _tmpSkinningFile = _cursor.getString(_cursorIndexOfSkinningFile);
        _result.setSkinningFile(_tmpSkinningFile);
        final String _tmpSkinningPath;
        _tmpSkinningPath = _cursor.getString(_cursorIndexOfSkinningPath);
        _result.setSkinningPath(_tmpSkinningPath);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        // Three-state flag decoding, with NULL mapped to null.
        final Boolean _tmpClientLoggingEnabled;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfClientLoggingEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfClientLoggingEnabled);
        }
        if (_tmp == null) {
          _tmpClientLoggingEnabled = null;
        } else {
          _tmpClientLoggingEnabled = _tmp != 0;
        }
        _result.setClientLoggingEnabled(_tmpClientLoggingEnabled);
        final Boolean _tmpWebServiceRegistrationEnabled;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfWebServiceRegistrationEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfWebServiceRegistrationEnabled);
        }
        if (_tmp_1 == null) {
          _tmpWebServiceRegistrationEnabled = null;
        } else {
          _tmpWebServiceRegistrationEnabled = _tmp_1 != 0;
        }
        _result.setWebServiceRegistrationEnabled(_tmpWebServiceRegistrationEnabled);
        // Primitive flags decode zero as false and any non-zero value as true.
        final boolean _tmpEnableLearning;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnableLearning);
        _tmpEnableLearning = _tmp_2 != 0;
        _result.setEnableLearning(_tmpEnableLearning);
        final boolean _tmpEnableKnowledgeMatch;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnableKnowledgeMatch);
        _tmpEnableKnowledgeMatch = _tmp_3 != 0;
        _result.setEnableKnowledgeMatch(_tmpEnableKnowledgeMatch);
        final boolean _tmpEnableImagesCoursesView;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnableImagesCoursesView);
        _tmpEnableImagesCoursesView = _tmp_4 != 0;
        _result.setEnableImagesCoursesView(_tmpEnableImagesCoursesView);
        final String _tmpAuxDataPattern;
        _tmpAuxDataPattern = _cursor.getString(_cursorIndexOfAuxDataPattern);
        _result.setAuxDataPattern(_tmpAuxDataPattern);
        final String _tmpVoucherServiceUrl;
        _tmpVoucherServiceUrl = _cursor.getString(_cursorIndexOfVoucherServiceUrl);
        _result.setVoucherServiceUrl(_tmpVoucherServiceUrl);
        final String _tmpVideoLinkUrl;
        _tmpVideoLinkUrl = _cursor.getString(_cursorIndexOfVideoLinkUrl);
        _result.setVideoLinkUrl(_tmpVideoLinkUrl);
        final Boolean _tmpFixedLessonOrder;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfFixedLessonOrder)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfFixedLessonOrder);
        }
        if (_tmp_5 == null) {
          _tmpFixedLessonOrder = null;
        } else {
          _tmpFixedLessonOrder = _tmp_5 != 0;
        }
        _result.setFixedLessonOrder(_tmpFixedLessonOrder);
        final boolean _tmpOrgExpired;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOrgExpired);
        _tmpOrgExpired = _tmp_6 != 0;
        _result.setOrgExpired(_tmpOrgExpired);
        final boolean _tmpIndexEnabled;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIndexEnabled);
        _tmpIndexEnabled = _tmp_7 != 0;
        _result.setIndexEnabled(_tmpIndexEnabled);
        final boolean _tmpSearchEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfSearchEnabled);
        _tmpSearchEnabled = _tmp_8 != 0;
        _result.setSearchEnabled(_tmpSearchEnabled);
        final boolean _tmpCreateCardEnabled;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCreateCardEnabled);
        _tmpCreateCardEnabled = _tmp_9 != 0;
        _result.setCreateCardEnabled(_tmpCreateCardEnabled);
        final boolean _tmpFeedbackEnabled;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfFeedbackEnabled);
        _tmpFeedbackEnabled = _tmp_10 != 0;
        _result.setFeedbackEnabled(_tmpFeedbackEnabled);
        final boolean _tmpNicknameEnabled;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfNicknameEnabled);
        _tmpNicknameEnabled = _tmp_11 != 0;
        _result.setNicknameEnabled(_tmpNicknameEnabled);
        final String _tmpPasswordHasherAlgorithmType;
        _tmpPasswordHasherAlgorithmType = _cursor.getString(_cursorIndexOfPasswordHasherAlgorithmType);
        _result.setHashAlgorithmType(_tmpPasswordHasherAlgorithmType);
        // The id column's value replaces the uid value set earlier on _result.
        final Long _tmpId_1;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId_1 = null;
        } else {
          _tmpId_1 = _cursor.getLong(_cursorIndexOfId_1);
        }
        _result.setId(_tmpId_1);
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
        _result.setDefaultSkin(_tmpDefaultSkin);
      } else {
        // No matching row, so the method returns null and callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ServerInfo findByServerUrl(String serverUrl) {
    final String _sql = "SELECT * FROM server_info WHERE serverUrl LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null URL binds NULL; serverUrl LIKE NULL is never true, so the method then returns null.
    if (serverUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverUrl);
    }
    __db.assertNotSuspendingTransaction();
    // Query runs synchronously and the cursor is read in place, closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
      final int _cursorIndexOfBuildDate = CursorUtil.getColumnIndexOrThrow(_cursor, "buildDate");
      final int _cursorIndexOfBuildName = CursorUtil.getColumnIndexOrThrow(_cursor, "buildName");
      final int _cursorIndexOfBuildType = CursorUtil.getColumnIndexOrThrow(_cursor, "buildType");
      final int _cursorIndexOfDefaultGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultGroupId");
      final int _cursorIndexOfDefaultLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguage");
      final int _cursorIndexOfSkinningFile = CursorUtil.getColumnIndexOrThrow(_cursor, "skinningFile");
      final int _cursorIndexOfSkinningPath = CursorUtil.getColumnIndexOrThrow(_cursor, "skinningPath");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfClientLoggingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "clientLoggingEnabled");
      final int _cursorIndexOfWebServiceRegistrationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "webServiceRegistrationEnabled");
      final int _cursorIndexOfEnableLearning = CursorUtil.getColumnIndexOrThrow(_cursor, "enableLearning");
      final int _cursorIndexOfEnableKnowledgeMatch = CursorUtil.getColumnIndexOrThrow(_cursor, "enableKnowledgeMatch");
      final int _cursorIndexOfEnableImagesCoursesView = CursorUtil.getColumnIndexOrThrow(_cursor, "enableImagesCoursesView");
      final int _cursorIndexOfAuxDataPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "auxDataPattern");
      final int _cursorIndexOfVoucherServiceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "voucherServiceUrl");
      final int _cursorIndexOfVideoLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLinkUrl");
      final int _cursorIndexOfFixedLessonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "fixedLessonOrder");
      final int _cursorIndexOfOrgExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "orgExpired");
      final int _cursorIndexOfIndexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "indexEnabled");
      final int _cursorIndexOfSearchEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "searchEnabled");
      final int _cursorIndexOfCreateCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "createCardEnabled");
      final int _cursorIndexOfFeedbackEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackEnabled");
      final int _cursorIndexOfNicknameEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nicknameEnabled");
      final int _cursorIndexOfPasswordHasherAlgorithmType = CursorUtil.getColumnIndexOrThrow(_cursor, "hashAlgorithmType");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      final int _cursorIndexOfDefaultSkinInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_id");
      final int _cursorIndexOfDefaultSkinInfoLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_lastEdit");
      final int _cursorIndexOfDefaultSkinInfoName = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_name");
      final int _cursorIndexOfDefaultSkinInfoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_path");
      final ServerInfo _result;
      // Only the first matching row is decoded; with LIMIT 1 SQLite returns at most one, and which
      // one wins among several LIKE matches is not fixed without an ORDER BY.
      if(_cursor.moveToFirst()) {
        final DefaultSkinInfo _tmpDefaultSkin;
        // The skin is rebuilt unless all four default_skin_ columns are NULL.
        if (!(_cursor.isNull(_cursorIndexOfDefaultSkinInfoId) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoLastEdit) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoName) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoPath))) {
          _tmpDefaultSkin = new DefaultSkinInfo();
          _tmpDefaultSkin.setId(_cursor.getLong(_cursorIndexOfDefaultSkinInfoId));
          _tmpDefaultSkin.setLastEdit(_cursor.getLong(_cursorIndexOfDefaultSkinInfoLastEdit));
          _tmpDefaultSkin.setName(_cursor.getString(_cursorIndexOfDefaultSkinInfoName));
          _tmpDefaultSkin.setPath(_cursor.getString(_cursorIndexOfDefaultSkinInfoPath));
        }  else  {
          _tmpDefaultSkin = null;
        }
        _result = new ServerInfo();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpServerUrl;
        _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
        _result.setServerUrl(_tmpServerUrl);
        final String _tmpBuildDate;
        _tmpBuildDate = _cursor.getString(_cursorIndexOfBuildDate);
        _result.setBuildDate(_tmpBuildDate);
        final String _tmpBuildName;
        _tmpBuildName = _cursor.getString(_cursorIndexOfBuildName);
        _result.setBuildName(_tmpBuildName);
        final String _tmpBuildType;
        _tmpBuildType = _cursor.getString(_cursorIndexOfBuildType);
        _result.setBuildType(_tmpBuildType);
        final Long _tmpDefaultGroupId;
        if (_cursor.isNull(_cursorIndexOfDefaultGroupId)) {
          _tmpDefaultGroupId = null;
        } else {
          _tmpDefaultGroupId = _cursor.getLong(_cursorIndexOfDefaultGroupId);
        }
        _result.setDefaultGroupId(_tmpDefaultGroupId);
        final String _tmpDefaultLanguage;
        _tmpDefaultLanguage = _cursor.getString(_cursorIndexOfDefaultLanguage);
        _result.setDefaultLanguage(_tmpDefaultLanguage);
        final String _tmpSkinningFile;
        _tmpSkinningFile = _cursor.getString(_cursorIndexOfSkinningFile);
        _result.setSkinningFile(_tmpSkinningFile);
        final String _tmpSkinningPath;
        _tmpSkinningPath = _cursor.getString(_cursorIndexOfSkinningPath);
        _result.setSkinningPath(_tmpSkinningPath);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        // Nullable flag decoding as in the other queries: NULL to null, non-zero to true.
        final Boolean _tmpClientLoggingEnabled;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfClientLoggingEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfClientLoggingEnabled);
        }
        if (_tmp == null) {
          _tmpClientLoggingEnabled = null;
        } else {
          _tmpClientLoggingEnabled = _tmp != 0;
        }
        _result.setClientLoggingEnabled(_tmpClientLoggingEnabled);
        final Boolean _tmpWebServiceRegistrationEnabled;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfWebServiceRegistrationEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfWebServiceRegistrationEnabled);
        }
        if (_tmp_1 == null) {
          _tmpWebServiceRegistrationEnabled = null;
        } else {
          _tmpWebServiceRegistrationEnabled = _tmp_1 != 0;
        }
        _result.setWebServiceRegistrationEnabled(_tmpWebServiceRegistrationEnabled);
        // Primitive flags decode non-zero as true.
        final boolean _tmpEnableLearning;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnableLearning);
        _tmpEnableLearning = _tmp_2 != 0;
        _result.setEnableLearning(_tmpEnableLearning);
        final boolean _tmpEnableKnowledgeMatch;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnableKnowledgeMatch);
        _tmpEnableKnowledgeMatch = _tmp_3 != 0;
        _result.setEnableKnowledgeMatch(_tmpEnableKnowledgeMatch);
        final boolean _tmpEnableImagesCoursesView;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnableImagesCoursesView);
        _tmpEnableImagesCoursesView = _tmp_4 != 0;
        _result.setEnableImagesCoursesView(_tmpEnableImagesCoursesView);
        final String _tmpAuxDataPattern;
        _tmpAuxDataPattern = _cursor.getString(_cursorIndexOfAuxDataPattern);
        _result.setAuxDataPattern(_tmpAuxDataPattern);
        final String _tmpVoucherServiceUrl;
        _tmpVoucherServiceUrl = _cursor.getString(_cursorIndexOfVoucherServiceUrl);
        _result.setVoucherServiceUrl(_tmpVoucherServiceUrl);
        final String _tmpVideoLinkUrl;
        _tmpVideoLinkUrl = _cursor.getString(_cursorIndexOfVideoLinkUrl);
        _result.setVideoLinkUrl(_tmpVideoLinkUrl);
        final Boolean _tmpFixedLessonOrder;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfFixedLessonOrder)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfFixedLessonOrder);
        }
        if (_tmp_5 == null) {
          _tmpFixedLessonOrder = null;
        } else {
          _tmpFixedLessonOrder = _tmp_5 != 0;
        }
        _result.setFixedLessonOrder(_tmpFixedLessonOrder);
        final boolean _tmpOrgExpired;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOrgExpired);
        _tmpOrgExpired = _tmp_6 != 0;
        _result.setOrgExpired(_tmpOrgExpired);
        final boolean _tmpIndexEnabled;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIndexEnabled);
        _tmpIndexEnabled = _tmp_7 != 0;
        _result.setIndexEnabled(_tmpIndexEnabled);
        final boolean _tmpSearchEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfSearchEnabled);
        _tmpSearchEnabled = _tmp_8 != 0;
        _result.setSearchEnabled(_tmpSearchEnabled);
        final boolean _tmpCreateCardEnabled;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCreateCardEnabled);
        _tmpCreateCardEnabled = _tmp_9 != 0;
        _result.setCreateCardEnabled(_tmpCreateCardEnabled);
        final boolean _tmpFeedbackEnabled;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfFeedbackEnabled);
        _tmpFeedbackEnabled = _tmp_10 != 0;
        _result.setFeedbackEnabled(_tmpFeedbackEnabled);
        final boolean _tmpNicknameEnabled;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfNicknameEnabled);
        _tmpNicknameEnabled = _tmp_11 != 0;
        _result.setNicknameEnabled(_tmpNicknameEnabled);
        final String _tmpPasswordHasherAlgorithmType;
        _tmpPasswordHasherAlgorithmType = _cursor.getString(_cursorIndexOfPasswordHasherAlgorithmType);
        _result.setHashAlgorithmType(_tmpPasswordHasherAlgorithmType);
        // The id column's value is applied last to setId, replacing the uid value.
        final Long _tmpId_1;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId_1 = null;
        } else {
          _tmpId_1 = _cursor.getLong(_cursorIndexOfId_1);
        }
        _result.setId(_tmpId_1);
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
        _result.setDefaultSkin(_tmpDefaultSkin);
      } else {
        // No URL matched, so null is returned.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a server by matching the int argument against the id column with LIKE. SQLite
  // compares the text forms, and a plain number has no wildcards, so 12 matches only an id of
  // exactly 12, not 120. Returns the first match or null.
  @Override
  public ServerInfo findById(int versionId) {
    final String _sql = "SELECT * FROM server_info WHERE id LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is widened to long and bound as an integer at placeholder 1.
    _statement.bindLong(_argIndex, versionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
      final int _cursorIndexOfBuildDate = CursorUtil.getColumnIndexOrThrow(_cursor, "buildDate");
      final int _cursorIndexOfBuildName = CursorUtil.getColumnIndexOrThrow(_cursor, "buildName");
      final int _cursorIndexOfBuildType = CursorUtil.getColumnIndexOrThrow(_cursor, "buildType");
      final int _cursorIndexOfDefaultGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultGroupId");
      final int _cursorIndexOfDefaultLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguage");
      final int _cursorIndexOfSkinningFile = CursorUtil.getColumnIndexOrThrow(_cursor, "skinningFile");
      final int _cursorIndexOfSkinningPath = CursorUtil.getColumnIndexOrThrow(_cursor, "skinningPath");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfClientLoggingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "clientLoggingEnabled");
      final int _cursorIndexOfWebServiceRegistrationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "webServiceRegistrationEnabled");
      final int _cursorIndexOfEnableLearning = CursorUtil.getColumnIndexOrThrow(_cursor, "enableLearning");
      final int _cursorIndexOfEnableKnowledgeMatch = CursorUtil.getColumnIndexOrThrow(_cursor, "enableKnowledgeMatch");
      final int _cursorIndexOfEnableImagesCoursesView = CursorUtil.getColumnIndexOrThrow(_cursor, "enableImagesCoursesView");
      final int _cursorIndexOfAuxDataPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "auxDataPattern");
      final int _cursorIndexOfVoucherServiceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "voucherServiceUrl");
      final int _cursorIndexOfVideoLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLinkUrl");
      final int _cursorIndexOfFixedLessonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "fixedLessonOrder");
      final int _cursorIndexOfOrgExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "orgExpired");
      final int _cursorIndexOfIndexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "indexEnabled");
      final int _cursorIndexOfSearchEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "searchEnabled");
      final int _cursorIndexOfCreateCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "createCardEnabled");
      final int _cursorIndexOfFeedbackEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackEnabled");
      final int _cursorIndexOfNicknameEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nicknameEnabled");
      final int _cursorIndexOfPasswordHasherAlgorithmType = CursorUtil.getColumnIndexOrThrow(_cursor, "hashAlgorithmType");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      final int _cursorIndexOfDefaultSkinInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_id");
      final int _cursorIndexOfDefaultSkinInfoLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_lastEdit");
      final int _cursorIndexOfDefaultSkinInfoName = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_name");
      final int _cursorIndexOfDefaultSkinInfoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "default_skin_path");
      final ServerInfo _result;
      // An empty result skips decoding entirely and yields null.
      if(_cursor.moveToFirst()) {
        final DefaultSkinInfo _tmpDefaultSkin;
        // Skin reconstruction follows the same all-NULL rule as every other read in this class.
        if (!(_cursor.isNull(_cursorIndexOfDefaultSkinInfoId) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoLastEdit) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoName) && _cursor.isNull(_cursorIndexOfDefaultSkinInfoPath))) {
          _tmpDefaultSkin = new DefaultSkinInfo();
          _tmpDefaultSkin.setId(_cursor.getLong(_cursorIndexOfDefaultSkinInfoId));
          _tmpDefaultSkin.setLastEdit(_cursor.getLong(_cursorIndexOfDefaultSkinInfoLastEdit));
          _tmpDefaultSkin.setName(_cursor.getString(_cursorIndexOfDefaultSkinInfoName));
          _tmpDefaultSkin.setPath(_cursor.getString(_cursorIndexOfDefaultSkinInfoPath));
        }  else  {
          _tmpDefaultSkin = null;
        }
        _result = new ServerInfo();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpServerUrl;
        _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
        _result.setServerUrl(_tmpServerUrl);
        final String _tmpBuildDate;
        _tmpBuildDate = _cursor.getString(_cursorIndexOfBuildDate);
        _result.setBuildDate(_tmpBuildDate);
        final String _tmpBuildName;
        _tmpBuildName = _cursor.getString(_cursorIndexOfBuildName);
        _result.setBuildName(_tmpBuildName);
        final String _tmpBuildType;
        _tmpBuildType = _cursor.getString(_cursorIndexOfBuildType);
        _result.setBuildType(_tmpBuildType);
        final Long _tmpDefaultGroupId;
        if (_cursor.isNull(_cursorIndexOfDefaultGroupId)) {
          _tmpDefaultGroupId = null;
        } else {
          _tmpDefaultGroupId = _cursor.getLong(_cursorIndexOfDefaultGroupId);
        }
        _result.setDefaultGroupId(_tmpDefaultGroupId);
        final String _tmpDefaultLanguage;
        _tmpDefaultLanguage = _cursor.getString(_cursorIndexOfDefaultLanguage);
        _result.setDefaultLanguage(_tmpDefaultLanguage);
        final String _tmpSkinningFile;
        _tmpSkinningFile = _cursor.getString(_cursorIndexOfSkinningFile);
        _result.setSkinningFile(_tmpSkinningFile);
        final String _tmpSkinningPath;
        _tmpSkinningPath = _cursor.getString(_cursorIndexOfSkinningPath);
        _result.setSkinningPath(_tmpSkinningPath);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        // Nullable flag decoding: NULL to null, otherwise non-zero means true.
        final Boolean _tmpClientLoggingEnabled;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfClientLoggingEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfClientLoggingEnabled);
        }
        if (_tmp == null) {
          _tmpClientLoggingEnabled = null;
        } else {
          _tmpClientLoggingEnabled = _tmp != 0;
        }
        _result.setClientLoggingEnabled(_tmpClientLoggingEnabled);
        final Boolean _tmpWebServiceRegistrationEnabled;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfWebServiceRegistrationEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfWebServiceRegistrationEnabled);
        }
        if (_tmp_1 == null) {
          _tmpWebServiceRegistrationEnabled = null;
        } else {
          _tmpWebServiceRegistrationEnabled = _tmp_1 != 0;
        }
        _result.setWebServiceRegistrationEnabled(_tmpWebServiceRegistrationEnabled);
        // Primitive flags: zero is false, any non-zero value is true.
        final boolean _tmpEnableLearning;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnableLearning);
        _tmpEnableLearning = _tmp_2 != 0;
        _result.setEnableLearning(_tmpEnableLearning);
        final boolean _tmpEnableKnowledgeMatch;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnableKnowledgeMatch);
        _tmpEnableKnowledgeMatch = _tmp_3 != 0;
        _result.setEnableKnowledgeMatch(_tmpEnableKnowledgeMatch);
        final boolean _tmpEnableImagesCoursesView;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnableImagesCoursesView);
        _tmpEnableImagesCoursesView = _tmp_4 != 0;
        _result.setEnableImagesCoursesView(_tmpEnableImagesCoursesView);
        final String _tmpAuxDataPattern;
        _tmpAuxDataPattern = _cursor.getString(_cursorIndexOfAuxDataPattern);
        _result.setAuxDataPattern(_tmpAuxDataPattern);
        final String _tmpVoucherServiceUrl;
        _tmpVoucherServiceUrl = _cursor.getString(_cursorIndexOfVoucherServiceUrl);
        _result.setVoucherServiceUrl(_tmpVoucherServiceUrl);
        final String _tmpVideoLinkUrl;
        _tmpVideoLinkUrl = _cursor.getString(_cursorIndexOfVideoLinkUrl);
        _result.setVideoLinkUrl(_tmpVideoLinkUrl);
        final Boolean _tmpFixedLessonOrder;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfFixedLessonOrder)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfFixedLessonOrder);
        }
        if (_tmp_5 == null) {
          _tmpFixedLessonOrder = null;
        } else {
          _tmpFixedLessonOrder = _tmp_5 != 0;
        }
        _result.setFixedLessonOrder(_tmpFixedLessonOrder);
        final boolean _tmpOrgExpired;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOrgExpired);
        _tmpOrgExpired = _tmp_6 != 0;
        _result.setOrgExpired(_tmpOrgExpired);
        final boolean _tmpIndexEnabled;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIndexEnabled);
        _tmpIndexEnabled = _tmp_7 != 0;
        _result.setIndexEnabled(_tmpIndexEnabled);
        final boolean _tmpSearchEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfSearchEnabled);
        _tmpSearchEnabled = _tmp_8 != 0;
        _result.setSearchEnabled(_tmpSearchEnabled);
        final boolean _tmpCreateCardEnabled;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCreateCardEnabled);
        _tmpCreateCardEnabled = _tmp_9 != 0;
        _result.setCreateCardEnabled(_tmpCreateCardEnabled);
        final boolean _tmpFeedbackEnabled;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfFeedbackEnabled);
        _tmpFeedbackEnabled = _tmp_10 != 0;
        _result.setFeedbackEnabled(_tmpFeedbackEnabled);
        final boolean _tmpNicknameEnabled;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfNicknameEnabled);
        _tmpNicknameEnabled = _tmp_11 != 0;
        _result.setNicknameEnabled(_tmpNicknameEnabled);
        final String _tmpPasswordHasherAlgorithmType;
        _tmpPasswordHasherAlgorithmType = _cursor.getString(_cursorIndexOfPasswordHasherAlgorithmType);
        _result.setHashAlgorithmType(_tmpPasswordHasherAlgorithmType);
        // The id column's value replaces the uid value on the returned object.
        final Long _tmpId_1;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId_1 = null;
        } else {
          _tmpId_1 = _cursor.getLong(_cursorIndexOfId_1);
        }
        _result.setId(_tmpId_1);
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
        _result.setDefaultSkin(_tmpDefaultSkin);
      } else {
        // No row had a matching id, so null is returned.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
