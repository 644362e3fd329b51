/*
 * Defines a twelve-table SQLite schema on top of the Room runtime and hands out eight lazily built
 * data access objects that share this database. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops, validates and opens the schema: a new file goes through createAllTables and
 * onCreate, a destructive upgrade goes through dropAllTables, an existing file is checked by
 * onValidateSchema, and each open ends in onOpen, which turns on foreign keys and starts
 * invalidation tracking. createInvalidationTracker lists the same twelve tables so observers hear
 * about writes to them. clearAllTables empties every table in one transaction, then checkpoints
 * and vacuums the file. The DAO accessors each cache their instance in a volatile field and use
 * this object as the lock.
 */
package at.sollaria.knowledgepulse.business.persistence;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import at.sollaria.knowledgepulse.business.persistence.dao.CardDao;
import at.sollaria.knowledgepulse.business.persistence.dao.CardDao_Impl;
import at.sollaria.knowledgepulse.business.persistence.dao.CourseDao;
import at.sollaria.knowledgepulse.business.persistence.dao.CourseDao_Impl;
import at.sollaria.knowledgepulse.business.persistence.dao.LessonDao;
import at.sollaria.knowledgepulse.business.persistence.dao.LessonDao_Impl;
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao;
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao_Impl;
import at.sollaria.knowledgepulse.business.persistence.dao.ServerInfoDao;
import at.sollaria.knowledgepulse.business.persistence.dao.ServerInfoDao_Impl;
import at.sollaria.knowledgepulse.business.persistence.dao.SkinDao;
import at.sollaria.knowledgepulse.business.persistence.dao.SkinDao_Impl;
import at.sollaria.knowledgepulse.business.persistence.dao.TSDataEntryDao;
import at.sollaria.knowledgepulse.business.persistence.dao.TSDataEntryDao_Impl;
import at.sollaria.knowledgepulse.business.persistence.dao.TestInfoDao;
import at.sollaria.knowledgepulse.business.persistence.dao.TestInfoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The suppression only silences raw-type and deprecated-API warnings raised by the Room calls
 * below; it has no effect at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, null until serverInfoDao() first runs. It is volatile because the accessor reads
  // it without holding the lock; without volatile, another thread could see a non-null reference
  // to an object whose constructor writes are not yet visible.
  private volatile ServerInfoDao _serverInfoDao;

  // Holds the SkinDao built on the first skinDao() call, read lock-free on later calls.
  private volatile SkinDao _skinDao;

  // Holds the CourseDao built on the first courseDao() call; written only inside the synchronized
  // block.
  private volatile CourseDao _courseDao;

  // Holds the LessonDao built on the first lessonDao() call; written only inside the synchronized
  // block.
  private volatile LessonDao _lessonDao;

  // Holds the MultimediaDao built on the first multimediaDao() call; written only inside the
  // synchronized block.
  private volatile MultimediaDao _multimediaDao;

  // Holds the CardDao built on the first cardDao() call; written only inside the synchronized
  // block.
  private volatile CardDao _cardDao;

  // Holds the TSDataEntryDao built on the first testDataEntryDao() call; the accessor name and the
  // field type differ, so search by type when tracing uses.
  private volatile TSDataEntryDao _tSDataEntryDao;

  // Holds the TestInfoDao built on the first testInfoDao() call; written only inside the
  // synchronized block.
  private volatile TestInfoDao _testInfoDao;

  // Room calls this once while the database object is being set up. The helper it returns owns the
  // file named in the configuration, and every schema step happens later inside the callback built
  // here, when a connection is first requested.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The integer given to the delegate is the version the open helper compares with the version
    // stored in the file; that comparison decides whether createAllTables, the migration path or a
    // plain open runs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5400003) {
      // Runs when the open helper finds no schema in the file, and again right after dropAllTables
      // during a destructive upgrade. Every statement uses IF NOT EXISTS, so tables and indexes
      // already present are left as they are rather than causing an error.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid is declared INTEGER PRIMARY KEY, so SQLite treats it as the rowid: inserting NULL
        // assigns the next row number instead of failing, even though the column is nullable. The
        // separate id, created_at and modified_at columns play no key role here, and the four
        // default_skin_ columns are all nullable, so a row can exist without any of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `server_info` (`uid` INTEGER, `serverUrl` TEXT NOT NULL, `buildDate` TEXT NOT NULL, `buildName` TEXT NOT NULL, `buildType` TEXT NOT NULL, `defaultGroupId` INTEGER, `defaultLanguage` TEXT NOT NULL, `skinningFile` TEXT NOT NULL, `skinningPath` TEXT NOT NULL, `version` TEXT NOT NULL, `clientLoggingEnabled` INTEGER, `webServiceRegistrationEnabled` INTEGER, `enableLearning` INTEGER NOT NULL, `enableKnowledgeMatch` INTEGER NOT NULL, `enableImagesCoursesView` INTEGER NOT NULL, `auxDataPattern` TEXT, `voucherServiceUrl` TEXT, `videoLinkUrl` TEXT, `fixedLessonOrder` INTEGER, `orgExpired` INTEGER NOT NULL, `indexEnabled` INTEGER NOT NULL, `searchEnabled` INTEGER NOT NULL, `createCardEnabled` INTEGER NOT NULL, `feedbackEnabled` INTEGER NOT NULL, `nicknameEnabled` INTEGER NOT NULL, `hashAlgorithmType` TEXT NOT NULL, `id` INTEGER, `created_at` INTEGER, `modified_at` INTEGER, `default_skin_id` INTEGER, `default_skin_lastEdit` INTEGER, `default_skin_name` TEXT, `default_skin_path` TEXT, PRIMARY KEY(`uid`))");
        // This unique index means no two server_info rows can share a serverUrl. Under SQLite's
        // default conflict handling, inserting a second row with the same URL fails with a
        // constraint error.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_server_info_serverUrl` ON `server_info` (`serverUrl`)");
        // server_info_id points at server_info.uid. When foreign keys are on (onOpen enables
        // them), deleting a server_info row also deletes its provider rows through ON DELETE
        // CASCADE. A NULL server_info_id is allowed and is never checked against server_info.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `social_login_provider` (`id` INTEGER NOT NULL, `redirectUri` TEXT, `provider` TEXT, `providerUri` TEXT, `clientId` TEXT, `clientSecret` TEXT, `server_info_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`server_info_id`) REFERENCES `server_info`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Because this index is unique, each server_info row can own at most one provider row, and
        // a second row with the same server_info_id is rejected. Several rows with NULL here are
        // still allowed, because SQLite treats NULLs as distinct in unique indexes.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_social_login_provider_server_info_id` ON `social_login_provider` (`server_info_id`)");
        // public_server is keyed by its url text. A TEXT primary key is not a rowid alias, which
        // is why url also carries NOT NULL. Rows cascade away with their server_info row in the
        // same way as social_login_provider rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `public_server` (`url` TEXT NOT NULL, `server_info_id` INTEGER, PRIMARY KEY(`url`), FOREIGN KEY(`server_info_id`) REFERENCES `server_info`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // As with social_login_provider, this unique index limits each server_info row to one
        // public_server row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_public_server_server_info_id` ON `public_server` (`server_info_id`)");
        // auth_token uses a nullable INTEGER PRIMARY KEY on id, so a NULL id on insert receives a
        // fresh rowid. The four text columns token, client, serverName and username must all be
        // present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `auth_token` (`token` TEXT NOT NULL, `client` TEXT NOT NULL, `expirationDate` INTEGER, `serverName` TEXT NOT NULL, `username` TEXT NOT NULL, `id` INTEGER, `created_at` INTEGER, `modified_at` INTEGER, PRIMARY KEY(`id`))");
        // This composite unique index allows one row per (username, serverName) pair. For example,
        // the same username on two servers gives two valid rows, but a second row for the same
        // pair fails.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_auth_token_username_serverName` ON `auth_token` (`username`, `serverName`)");
        // Separately, a token value may appear in only one row, regardless of user or server.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_auth_token_token` ON `auth_token` (`token`)");
        // Every colour column is nullable TEXT except wheelEntries. The table has no foreign keys
        // or indexes, so onlineSkinId is not tied to any other table by the database.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `skin_colors` (`onlineSkinId` INTEGER, `onlineSkinLastModifiedDate` INTEGER, `background` TEXT, `onBackground` TEXT, `surface` TEXT, `primary` TEXT, `onPrimary` TEXT, `secondary` TEXT, `onSecondary` TEXT, `error` TEXT, `onError` TEXT, `progress` TEXT, `onProgress` TEXT, `solutionCorrect` TEXT, `solutionWrong` TEXT, `appBar` TEXT, `onAppBar` TEXT, `launchScreenBackground` TEXT, `launchScreenText` TEXT, `launchScreenIcon` TEXT, `launchScreenDivider` TEXT, `launchScreenImageFringe` TEXT, `cockpitScreenBackground` TEXT, `cockpitScreenText` TEXT, `cockpitScreenIcon` TEXT, `cockpitScreenDivider` TEXT, `cockpitScreenImageFringe` TEXT, `wheelEntries` TEXT NOT NULL, `onWheelEntry` TEXT, `id` INTEGER, `created_at` INTEGER, `modified_at` INTEGER, PRIMARY KEY(`id`))");
        // course has no foreign keys of its own; lesson rows point at it. price and completion use
        // REAL affinity. Flag-style columns are INTEGER: most are NOT NULL, while
        // isCurrentlyRepeated and isFixedLessonOrder may be NULL, so readers must handle three
        // states for those two.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `course` (`externId` TEXT, `title` TEXT NOT NULL, `price` REAL NOT NULL, `lessonCount` INTEGER NOT NULL, `cardCount` INTEGER NOT NULL, `appleProductIdentifier` TEXT, `productIdentifier` TEXT, `introduction` TEXT NOT NULL, `language` TEXT NOT NULL, `filename` TEXT, `lastEdit` INTEGER, `description` TEXT NOT NULL, `isCompleted` INTEGER NOT NULL, `subscribedUsers` INTEGER, `subscriptionDate` INTEGER, `isSearchEnabled` INTEGER NOT NULL, `isIndexEnabled` INTEGER NOT NULL, `isFeedbackEnabled` INTEGER NOT NULL, `isCreateCardEnabled` INTEGER NOT NULL, `isCurrentlyRepeated` INTEGER, `isRepeatable` INTEGER NOT NULL, `isSkipCardEnabled` INTEGER NOT NULL, `isLearnable` INTEGER NOT NULL, `isMatchable` INTEGER NOT NULL, `categoryId` INTEGER, `isIntroCourse` INTEGER NOT NULL, `organizationId` INTEGER, `completion` REAL, `isFixedLessonOrder` INTEGER, `meta_subscribed` INTEGER NOT NULL, `meta_downloaded` INTEGER NOT NULL, `meta_multimedia_id` INTEGER, `id` INTEGER, `created_at` INTEGER, `modified_at` INTEGER, PRIMARY KEY(`id`))");
        // lesson.course_id references course.id with ON DELETE CASCADE, so deleting a course
        // removes its lessons while foreign keys are on. Every progress_ column is nullable, so a
        // lesson without progress data stores NULL in all of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lesson` (`course_id` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `organizationId` INTEGER, `lastEdit` INTEGER, `priority` INTEGER NOT NULL, `strategy` TEXT, `introduction` TEXT NOT NULL, `timeLimit` INTEGER NOT NULL, `threshold` REAL NOT NULL, `numberOfCards` INTEGER NOT NULL, `numberOfRepeats` INTEGER NOT NULL, `numberOfRecalls` INTEGER NOT NULL, `xmlOrder` INTEGER NOT NULL, `meta_multimedia_id` INTEGER, `id` INTEGER, `created_at` INTEGER, `modified_at` INTEGER, `progress_completion` REAL, `progress_courseId` INTEGER, `progress_lessonId` INTEGER, `progress_numberOfCardsLearned1Time` INTEGER, `progress_numberOfCardsLearned2Times` INTEGER, `progress_numberOfCardsLearned3Times` INTEGER, `progress_numberOfCardsLearned4Times` INTEGER, `progress_numberOfCardsNotLearnedYet` INTEGER, `progress_numberOfCardsNotShownYet` INTEGER, `progress_numberOfFinishedCards` INTEGER, `progress_numberOfTotalCards` INTEGER, `progress_strategy` TEXT, `progress_userId` INTEGER, `progress_currentTestResult` TEXT, `progress_iteration` INTEGER, `progress_isOfferRepeat` INTEGER, `progress_testCompletion` REAL, `progress_isOfferTestRepeat` INTEGER, `progress_courseIteration` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`course_id`) REFERENCES `course`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This index is non-unique, because many lessons share one course. It lets both lookups by
        // course and the cascade from a course delete find the matching lesson rows without
        // scanning the table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_lesson_course_id` ON `lesson` (`course_id`)");
        // Apart from the rowid-alias id, every multimedia column is nullable, so a row may exist
        // with only an id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `multimedia` (`organizationId` INTEGER, `extension` TEXT, `baseName` TEXT, `link` TEXT, `mediaType` TEXT, `id` INTEGER, `created_at` INTEGER, `modified_at` INTEGER, PRIMARY KEY(`id`))");
        // The key is the triple (content_id, content_type, multimedia_location), so one content
        // item has at most one link per location. id is not part of the key and may repeat or be
        // NULL. Only multimedia_id is checked and cascades; content_id is not declared as a
        // foreign key, so SQLite does not check that the content exists.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `multimedia_link` (`multimedia_id` INTEGER NOT NULL, `content_id` INTEGER NOT NULL, `content_type` TEXT NOT NULL, `multimedia_location` TEXT NOT NULL, `id` INTEGER, `created_at` INTEGER, `modified_at` INTEGER, PRIMARY KEY(`content_id`, `content_type`, `multimedia_location`), FOREIGN KEY(`multimedia_id`) REFERENCES `multimedia`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This non-unique index lets the cascade from a multimedia delete, and lookups by
        // multimedia_id, find links without scanning.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_multimedia_link_multimedia_id` ON `multimedia_link` (`multimedia_id`)");
        // lesson_id and course_id are plain nullable columns with no foreign key or index.
        // Deleting a lesson or course therefore leaves its card rows in place, and queries that
        // filter cards by these columns scan the whole table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card` (`title` TEXT NOT NULL, `priority` INTEGER NOT NULL, `type` TEXT NOT NULL, `lesson_id` INTEGER, `course_id` INTEGER, `question` TEXT NOT NULL, `question_context` TEXT, `answer_context` TEXT, `last_edit` INTEGER, `release_status` TEXT NOT NULL, `editable` INTEGER NOT NULL, `learning_status` INTEGER NOT NULL, `last_learned` INTEGER NOT NULL, `answers` TEXT NOT NULL, `meta_question_multimedia_id` INTEGER, `meta_answer_multimedia_id` INTEGER, `meta_question_context_multimedia_id` INTEGER, `meta_answer_context_multimedia_id` INTEGER, `id` INTEGER, `created_at` INTEGER, `modified_at` INTEGER, PRIMARY KEY(`id`))");
        // The lesson, course and card ids here are plain nullable columns with no constraints, so
        // removing the row they refer to leaves the entry in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `test_data_entry` (`lesson_id` INTEGER, `course_id` INTEGER, `card_id` INTEGER, `user_answers` TEXT, `answered_correctly` INTEGER NOT NULL, `id` INTEGER, `created_at` INTEGER, `modified_at` INTEGER, PRIMARY KEY(`id`))");
        // test_started and cards_correct_count must be present, while lesson_id and course_id are
        // unconstrained nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `test_info` (`test_started` INTEGER NOT NULL, `lesson_id` INTEGER, `course_id` INTEGER, `cards_correct_count` INTEGER NOT NULL, `id` INTEGER, `created_at` INTEGER, `modified_at` INTEGER, PRIMARY KEY(`id`))");
        // room_master_table holds the identity hash of the schema. When RoomOpenHelper opens an
        // existing file, it reads this hash to check that the file was built for this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row, at id 42, and overwrites it on a repeated run.
        // The string must equal the first hash passed to RoomOpenHelper at the end of this
        // callback; if the two differ, opening an existing file fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a47e2fdddb1d3a080a0c0f560a8e6134')");
      }

      // Used on the destructive upgrade path, which drops every data table and then rebuilds them
      // through createAllTables. room_master_table is not dropped here, because createAllTables
      // rewrites its row anyway.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets this run against a partly built file without failing on tables that were
        // never created.
        _db.execSQL("DROP TABLE IF EXISTS `server_info`");
        _db.execSQL("DROP TABLE IF EXISTS `social_login_provider`");
        _db.execSQL("DROP TABLE IF EXISTS `public_server`");
        _db.execSQL("DROP TABLE IF EXISTS `auth_token`");
        _db.execSQL("DROP TABLE IF EXISTS `skin_colors`");
        _db.execSQL("DROP TABLE IF EXISTS `course`");
        _db.execSQL("DROP TABLE IF EXISTS `lesson`");
        _db.execSQL("DROP TABLE IF EXISTS `multimedia`");
        _db.execSQL("DROP TABLE IF EXISTS `multimedia_link`");
        _db.execSQL("DROP TABLE IF EXISTS `card`");
        _db.execSQL("DROP TABLE IF EXISTS `test_data_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `test_info`");
        // mCallbacks stays null when no callbacks were registered, so each notification loop here
        // and below is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each callback runs after the data tables are gone and before createAllTables
            // rebuilds them, so it must not expect any data to remain.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a newly created file, after createAllTables. Callbacks can rely on empty
      // tables already existing, for example to seed rows.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks are told in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the helper opens the file, after any create, upgrade or validation step has
      // finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class field so that its transaction and query
        // helpers act on this connection.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the tracker from createInvalidationTracker on this connection, so that writes
        // to the listed tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so they see foreign keys enforced and tracking already in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before the migration steps. It removes full-text-search sync triggers so migrations
      // can alter tables without those triggers firing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the live schema with the expected one, one table at a time in a fixed order. The
      // first mismatch returns a failure and later tables are not checked. RoomOpenHelper reports
      // a failed result as an error carrying the message built here.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's capacity equals the table's column count, 33. Each Column holds, in order:
        // name, type affinity, whether NOT NULL is required, position in the primary key (0 means
        // not part of it), expected default (null means none), and its origin flag.
        final HashMap<String, TableInfo.Column> _columnsServerInfo = new HashMap<String, TableInfo.Column>(33);
        // uid is nullable with key position 1, matching the nullable INTEGER PRIMARY KEY in
        // createAllTables. Changing one side without the other makes validation fail on every
        // existing file.
        _columnsServerInfo.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // serverUrl is marked NOT NULL here, matching TEXT NOT NULL in the CREATE statement; an
        // existing file whose column allows NULL fails the comparison.
        _columnsServerInfo.put("serverUrl", new TableInfo.Column("serverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("buildDate", new TableInfo.Column("buildDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("buildName", new TableInfo.Column("buildName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("buildType", new TableInfo.Column("buildType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("defaultGroupId", new TableInfo.Column("defaultGroupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("defaultLanguage", new TableInfo.Column("defaultLanguage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("skinningFile", new TableInfo.Column("skinningFile", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("skinningPath", new TableInfo.Column("skinningPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("clientLoggingEnabled", new TableInfo.Column("clientLoggingEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("webServiceRegistrationEnabled", new TableInfo.Column("webServiceRegistrationEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("enableLearning", new TableInfo.Column("enableLearning", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("enableKnowledgeMatch", new TableInfo.Column("enableKnowledgeMatch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("enableImagesCoursesView", new TableInfo.Column("enableImagesCoursesView", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("auxDataPattern", new TableInfo.Column("auxDataPattern", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("voucherServiceUrl", new TableInfo.Column("voucherServiceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("videoLinkUrl", new TableInfo.Column("videoLinkUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("fixedLessonOrder", new TableInfo.Column("fixedLessonOrder", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("orgExpired", new TableInfo.Column("orgExpired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("indexEnabled", new TableInfo.Column("indexEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("searchEnabled", new TableInfo.Column("searchEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("createCardEnabled", new TableInfo.Column("createCardEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("feedbackEnabled", new TableInfo.Column("feedbackEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("nicknameEnabled", new TableInfo.Column("nicknameEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("hashAlgorithmType", new TableInfo.Column("hashAlgorithmType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This id is not part of the key (position 0); only uid identifies server_info rows.
        _columnsServerInfo.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("default_skin_id", new TableInfo.Column("default_skin_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("default_skin_lastEdit", new TableInfo.Column("default_skin_lastEdit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("default_skin_name", new TableInfo.Column("default_skin_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerInfo.put("default_skin_path", new TableInfo.Column("default_skin_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // server_info references no other table; it is only referenced by the provider and public
        // server tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerInfo = new HashSet<TableInfo.Index>(1);
        // The index is compared by name, uniqueness flag and column list, so renaming the index in
        // the CREATE statement alone would fail validation.
        _indicesServerInfo.add(new TableInfo.Index("index_server_info_serverUrl", true, Arrays.asList("serverUrl")));
        final TableInfo _infoServerInfo = new TableInfo("server_info", _columnsServerInfo, _foreignKeysServerInfo, _indicesServerInfo);
        // TableInfo.read queries the live file for the table's columns, foreign keys and indexes.
        // A missing table yields an info that does not equal the expected one.
        final TableInfo _existingServerInfo = TableInfo.read(_db, "server_info");
        // The comparison takes in the table name, columns, foreign keys and indexes.
        if (! _infoServerInfo.equals(_existingServerInfo)) {
          // The message names the table, then the entity class in parentheses, then dumps both
          // descriptions, so a maintainer can diff the Expected and Found blocks to see which
          // column, key or index differs.
          return new RoomOpenHelper.ValidationResult(false, "server_info(at.sollaria.knowledgepulse.business.model.domain.ServerInfo).\n"
                  + " Expected:\n" + _infoServerInfo + "\n"
                  + " Found:\n" + _existingServerInfo);
        }
        // Seven columns, matching the CREATE statement for social_login_provider.
        final HashMap<String, TableInfo.Column> _columnsSocialLoginProvider = new HashMap<String, TableInfo.Column>(7);
        // id is NOT NULL with key position 1, matching `id INTEGER NOT NULL` plus PRIMARY
        // KEY(`id`).
        _columnsSocialLoginProvider.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSocialLoginProvider.put("redirectUri", new TableInfo.Column("redirectUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSocialLoginProvider.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSocialLoginProvider.put("providerUri", new TableInfo.Column("providerUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSocialLoginProvider.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSocialLoginProvider.put("clientSecret", new TableInfo.Column("clientSecret", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSocialLoginProvider.put("server_info_id", new TableInfo.Column("server_info_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSocialLoginProvider = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are: referenced table, on-delete action, on-update action,
        // local columns, referenced columns. "CASCADE" followed by "NO ACTION" mirrors ON DELETE
        // CASCADE ON UPDATE NO ACTION in the CREATE statement.
        _foreignKeysSocialLoginProvider.add(new TableInfo.ForeignKey("server_info", "CASCADE", "NO ACTION", Arrays.asList("server_info_id"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesSocialLoginProvider = new HashSet<TableInfo.Index>(1);
        // The flag true records this index as unique, matching CREATE UNIQUE INDEX.
        _indicesSocialLoginProvider.add(new TableInfo.Index("index_social_login_provider_server_info_id", true, Arrays.asList("server_info_id")));
        final TableInfo _infoSocialLoginProvider = new TableInfo("social_login_provider", _columnsSocialLoginProvider, _foreignKeysSocialLoginProvider, _indicesSocialLoginProvider);
        final TableInfo _existingSocialLoginProvider = TableInfo.read(_db, "social_login_provider");
        if (! _infoSocialLoginProvider.equals(_existingSocialLoginProvider)) {
          return new RoomOpenHelper.ValidationResult(false, "social_login_provider(at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider).\n"
                  + " Expected:\n" + _infoSocialLoginProvider + "\n"
                  + " Found:\n" + _existingSocialLoginProvider);
        }
        // Two columns; url is both the key and the only required value.
        final HashMap<String, TableInfo.Column> _columnsPublicServer = new HashMap<String, TableInfo.Column>(2);
        // url is NOT NULL with key position 1, matching the TEXT primary key declared with NOT
        // NULL.
        _columnsPublicServer.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublicServer.put("server_info_id", new TableInfo.Column("server_info_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPublicServer = new HashSet<TableInfo.ForeignKey>(1);
        // Same reference and actions as the provider table: rows cascade with their server_info
        // row.
        _foreignKeysPublicServer.add(new TableInfo.ForeignKey("server_info", "CASCADE", "NO ACTION", Arrays.asList("server_info_id"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesPublicServer = new HashSet<TableInfo.Index>(1);
        _indicesPublicServer.add(new TableInfo.Index("index_public_server_server_info_id", true, Arrays.asList("server_info_id")));
        final TableInfo _infoPublicServer = new TableInfo("public_server", _columnsPublicServer, _foreignKeysPublicServer, _indicesPublicServer);
        final TableInfo _existingPublicServer = TableInfo.read(_db, "public_server");
        if (! _infoPublicServer.equals(_existingPublicServer)) {
          return new RoomOpenHelper.ValidationResult(false, "public_server(at.sollaria.knowledgepulse.business.model.domain.PublicServer).\n"
                  + " Expected:\n" + _infoPublicServer + "\n"
                  + " Found:\n" + _existingPublicServer);
        }
        // Eight columns; auth_token has no foreign keys but two unique indexes.
        final HashMap<String, TableInfo.Column> _columnsAuthToken = new HashMap<String, TableInfo.Column>(8);
        _columnsAuthToken.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthToken.put("client", new TableInfo.Column("client", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthToken.put("expirationDate", new TableInfo.Column("expirationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthToken.put("serverName", new TableInfo.Column("serverName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthToken.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id has key position 1 even though it appears after the token columns; the position gives
        // order within the key, not the column's place in the table.
        _columnsAuthToken.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthToken.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthToken.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthToken = new HashSet<TableInfo.Index>(2);
        // The column list order, username then serverName, must match the CREATE INDEX order,
        // since the lists are compared as ordered lists.
        _indicesAuthToken.add(new TableInfo.Index("index_auth_token_username_serverName", true, Arrays.asList("username", "serverName")));
        // The second unique index, on token alone; both indexes must be present for validation to
        // pass.
        _indicesAuthToken.add(new TableInfo.Index("index_auth_token_token", true, Arrays.asList("token")));
        final TableInfo _infoAuthToken = new TableInfo("auth_token", _columnsAuthToken, _foreignKeysAuthToken, _indicesAuthToken);
        final TableInfo _existingAuthToken = TableInfo.read(_db, "auth_token");
        if (! _infoAuthToken.equals(_existingAuthToken)) {
          return new RoomOpenHelper.ValidationResult(false, "auth_token(at.sollaria.knowledgepulse.business.model.domain.AuthToken).\n"
                  + " Expected:\n" + _infoAuthToken + "\n"
                  + " Found:\n" + _existingAuthToken);
        }
        // Thirty-two columns, one per colour value plus the skin reference and bookkeeping
        // columns.
        final HashMap<String, TableInfo.Column> _columnsSkinColors = new HashMap<String, TableInfo.Column>(32);
        _columnsSkinColors.put("onlineSkinId", new TableInfo.Column("onlineSkinId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("onlineSkinLastModifiedDate", new TableInfo.Column("onlineSkinLastModifiedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("background", new TableInfo.Column("background", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("onBackground", new TableInfo.Column("onBackground", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("surface", new TableInfo.Column("surface", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("primary", new TableInfo.Column("primary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("onPrimary", new TableInfo.Column("onPrimary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("secondary", new TableInfo.Column("secondary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("onSecondary", new TableInfo.Column("onSecondary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("onError", new TableInfo.Column("onError", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("progress", new TableInfo.Column("progress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("onProgress", new TableInfo.Column("onProgress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("solutionCorrect", new TableInfo.Column("solutionCorrect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("solutionWrong", new TableInfo.Column("solutionWrong", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("appBar", new TableInfo.Column("appBar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("onAppBar", new TableInfo.Column("onAppBar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("launchScreenBackground", new TableInfo.Column("launchScreenBackground", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("launchScreenText", new TableInfo.Column("launchScreenText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("launchScreenIcon", new TableInfo.Column("launchScreenIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("launchScreenDivider", new TableInfo.Column("launchScreenDivider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("launchScreenImageFringe", new TableInfo.Column("launchScreenImageFringe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("cockpitScreenBackground", new TableInfo.Column("cockpitScreenBackground", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("cockpitScreenText", new TableInfo.Column("cockpitScreenText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("cockpitScreenIcon", new TableInfo.Column("cockpitScreenIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("cockpitScreenDivider", new TableInfo.Column("cockpitScreenDivider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("cockpitScreenImageFringe", new TableInfo.Column("cockpitScreenImageFringe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // wheelEntries is the only required column in skin_colors, matching TEXT NOT NULL in its
        // CREATE statement.
        _columnsSkinColors.put("wheelEntries", new TableInfo.Column("wheelEntries", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("onWheelEntry", new TableInfo.Column("onWheelEntry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinColors.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkinColors = new HashSet<TableInfo.ForeignKey>(0);
        // skin_colors has no indexes and no foreign keys, so both expected sets are empty.
        final HashSet<TableInfo.Index> _indicesSkinColors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSkinColors = new TableInfo("skin_colors", _columnsSkinColors, _foreignKeysSkinColors, _indicesSkinColors);
        final TableInfo _existingSkinColors = TableInfo.read(_db, "skin_colors");
        if (! _infoSkinColors.equals(_existingSkinColors)) {
          return new RoomOpenHelper.ValidationResult(false, "skin_colors(at.sollaria.knowledgepulse.business.model.domain.LocalNeoSkinColors).\n"
                  + " Expected:\n" + _infoSkinColors + "\n"
                  + " Found:\n" + _existingSkinColors);
        }
        // Thirty-five columns for course, including the meta_ group.
        final HashMap<String, TableInfo.Column> _columnsCourse = new HashMap<String, TableInfo.Column>(35);
        _columnsCourse.put("externId", new TableInfo.Column("externId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // price is REAL and required; a file where it was stored with another affinity fails here.
        _columnsCourse.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("lessonCount", new TableInfo.Column("lessonCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("cardCount", new TableInfo.Column("cardCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("appleProductIdentifier", new TableInfo.Column("appleProductIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("productIdentifier", new TableInfo.Column("productIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("introduction", new TableInfo.Column("introduction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("lastEdit", new TableInfo.Column("lastEdit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isCompleted", new TableInfo.Column("isCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("subscribedUsers", new TableInfo.Column("subscribedUsers", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("subscriptionDate", new TableInfo.Column("subscriptionDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isSearchEnabled", new TableInfo.Column("isSearchEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isIndexEnabled", new TableInfo.Column("isIndexEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isFeedbackEnabled", new TableInfo.Column("isFeedbackEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isCreateCardEnabled", new TableInfo.Column("isCreateCardEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isCurrentlyRepeated is one of the nullable flag columns, matching its CREATE entry
        // without NOT NULL.
        _columnsCourse.put("isCurrentlyRepeated", new TableInfo.Column("isCurrentlyRepeated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isRepeatable", new TableInfo.Column("isRepeatable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isSkipCardEnabled", new TableInfo.Column("isSkipCardEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isLearnable", new TableInfo.Column("isLearnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isMatchable", new TableInfo.Column("isMatchable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isIntroCourse", new TableInfo.Column("isIntroCourse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("organizationId", new TableInfo.Column("organizationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("completion", new TableInfo.Column("completion", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("isFixedLessonOrder", new TableInfo.Column("isFixedLessonOrder", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("meta_subscribed", new TableInfo.Column("meta_subscribed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("meta_downloaded", new TableInfo.Column("meta_downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("meta_multimedia_id", new TableInfo.Column("meta_multimedia_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the rowid-alias key at position 1 and nullable, the same pattern used by most
        // tables here.
        _columnsCourse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Course declares no foreign keys; the cascade to lessons is described on the lesson side.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCourse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCourse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCourse = new TableInfo("course", _columnsCourse, _foreignKeysCourse, _indicesCourse);
        final TableInfo _existingCourse = TableInfo.read(_db, "course");
        if (! _infoCourse.equals(_existingCourse)) {
          return new RoomOpenHelper.ValidationResult(false, "course(at.sollaria.knowledgepulse.common.Course).\n"
                  + " Expected:\n" + _infoCourse + "\n"
                  + " Found:\n" + _existingCourse);
        }
        // Thirty-seven columns for lesson, eighteen of them prefixed progress_.
        final HashMap<String, TableInfo.Column> _columnsLesson = new HashMap<String, TableInfo.Column>(37);
        _columnsLesson.put("course_id", new TableInfo.Column("course_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("organizationId", new TableInfo.Column("organizationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("lastEdit", new TableInfo.Column("lastEdit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("strategy", new TableInfo.Column("strategy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("introduction", new TableInfo.Column("introduction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("timeLimit", new TableInfo.Column("timeLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("threshold", new TableInfo.Column("threshold", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("numberOfCards", new TableInfo.Column("numberOfCards", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("numberOfRepeats", new TableInfo.Column("numberOfRepeats", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("numberOfRecalls", new TableInfo.Column("numberOfRecalls", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("xmlOrder", new TableInfo.Column("xmlOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("meta_multimedia_id", new TableInfo.Column("meta_multimedia_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Every progress_ column is expected to be nullable; tightening any of them to NOT NULL in
        // the CREATE statement alone would break validation.
        _columnsLesson.put("progress_completion", new TableInfo.Column("progress_completion", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_courseId", new TableInfo.Column("progress_courseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_lessonId", new TableInfo.Column("progress_lessonId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_numberOfCardsLearned1Time", new TableInfo.Column("progress_numberOfCardsLearned1Time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_numberOfCardsLearned2Times", new TableInfo.Column("progress_numberOfCardsLearned2Times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_numberOfCardsLearned3Times", new TableInfo.Column("progress_numberOfCardsLearned3Times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_numberOfCardsLearned4Times", new TableInfo.Column("progress_numberOfCardsLearned4Times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_numberOfCardsNotLearnedYet", new TableInfo.Column("progress_numberOfCardsNotLearnedYet", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_numberOfCardsNotShownYet", new TableInfo.Column("progress_numberOfCardsNotShownYet", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_numberOfFinishedCards", new TableInfo.Column("progress_numberOfFinishedCards", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_numberOfTotalCards", new TableInfo.Column("progress_numberOfTotalCards", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_strategy", new TableInfo.Column("progress_strategy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_userId", new TableInfo.Column("progress_userId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_currentTestResult", new TableInfo.Column("progress_currentTestResult", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_iteration", new TableInfo.Column("progress_iteration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_isOfferRepeat", new TableInfo.Column("progress_isOfferRepeat", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_testCompletion", new TableInfo.Column("progress_testCompletion", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_isOfferTestRepeat", new TableInfo.Column("progress_isOfferTestRepeat", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLesson.put("progress_courseIteration", new TableInfo.Column("progress_courseIteration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLesson = new HashSet<TableInfo.ForeignKey>(1);
        // The lesson-to-course link: referenced table course, ON DELETE CASCADE, ON UPDATE NO
        // ACTION, from course_id to id.
        _foreignKeysLesson.add(new TableInfo.ForeignKey("course", "CASCADE", "NO ACTION", Arrays.asList("course_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesLesson = new HashSet<TableInfo.Index>(1);
        // The flag false records a non-unique index, matching CREATE INDEX without UNIQUE.
        _indicesLesson.add(new TableInfo.Index("index_lesson_course_id", false, Arrays.asList("course_id")));
        final TableInfo _infoLesson = new TableInfo("lesson", _columnsLesson, _foreignKeysLesson, _indicesLesson);
        final TableInfo _existingLesson = TableInfo.read(_db, "lesson");
        if (! _infoLesson.equals(_existingLesson)) {
          return new RoomOpenHelper.ValidationResult(false, "lesson(at.sollaria.knowledgepulse.common.Lesson).\n"
                  + " Expected:\n" + _infoLesson + "\n"
                  + " Found:\n" + _existingLesson);
        }
        // Eight columns for multimedia, all nullable.
        final HashMap<String, TableInfo.Column> _columnsMultimedia = new HashMap<String, TableInfo.Column>(8);
        _columnsMultimedia.put("organizationId", new TableInfo.Column("organizationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimedia.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimedia.put("baseName", new TableInfo.Column("baseName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimedia.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimedia.put("mediaType", new TableInfo.Column("mediaType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimedia.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimedia.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimedia.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultimedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultimedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultimedia = new TableInfo("multimedia", _columnsMultimedia, _foreignKeysMultimedia, _indicesMultimedia);
        final TableInfo _existingMultimedia = TableInfo.read(_db, "multimedia");
        if (! _infoMultimedia.equals(_existingMultimedia)) {
          return new RoomOpenHelper.ValidationResult(false, "multimedia(at.sollaria.knowledgepulse.common.Multimedia).\n"
                  + " Expected:\n" + _infoMultimedia + "\n"
                  + " Found:\n" + _existingMultimedia);
        }
        final HashMap<String, TableInfo.Column> _columnsMultimediaLink = new HashMap<String, TableInfo.Column>(7);
        // multimedia_id is required but not part of the key (position 0).
        _columnsMultimediaLink.put("multimedia_id", new TableInfo.Column("multimedia_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Key positions 1, 2 and 3 on content_id, content_type and multimedia_location mirror the
        // order inside PRIMARY KEY(...). Reordering the key in the CREATE statement changes the
        // positions SQLite reports and fails this check.
        _columnsMultimediaLink.put("content_id", new TableInfo.Column("content_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimediaLink.put("content_type", new TableInfo.Column("content_type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimediaLink.put("multimedia_location", new TableInfo.Column("multimedia_location", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        // Unlike the other tables, id here has position 0: it is an ordinary nullable column, not
        // the key.
        _columnsMultimediaLink.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimediaLink.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultimediaLink.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultimediaLink = new HashSet<TableInfo.ForeignKey>(1);
        // Links reference multimedia.id and cascade on delete; no other column of this table is
        // checked against another table.
        _foreignKeysMultimediaLink.add(new TableInfo.ForeignKey("multimedia", "CASCADE", "NO ACTION", Arrays.asList("multimedia_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMultimediaLink = new HashSet<TableInfo.Index>(1);
        // Non-unique, since one multimedia row may be linked from many content items.
        _indicesMultimediaLink.add(new TableInfo.Index("index_multimedia_link_multimedia_id", false, Arrays.asList("multimedia_id")));
        final TableInfo _infoMultimediaLink = new TableInfo("multimedia_link", _columnsMultimediaLink, _foreignKeysMultimediaLink, _indicesMultimediaLink);
        final TableInfo _existingMultimediaLink = TableInfo.read(_db, "multimedia_link");
        if (! _infoMultimediaLink.equals(_existingMultimediaLink)) {
          return new RoomOpenHelper.ValidationResult(false, "multimedia_link(at.sollaria.knowledgepulse.common.MultimediaLinkedBy).\n"
                  + " Expected:\n" + _infoMultimediaLink + "\n"
                  + " Found:\n" + _existingMultimediaLink);
        }
        // Twenty-one columns for card.
        final HashMap<String, TableInfo.Column> _columnsCard = new HashMap<String, TableInfo.Column>(21);
        _columnsCard.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lesson_id and course_id are nullable and, as the empty sets below show, carry no foreign
        // key or index.
        _columnsCard.put("lesson_id", new TableInfo.Column("lesson_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("course_id", new TableInfo.Column("course_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("question", new TableInfo.Column("question", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("question_context", new TableInfo.Column("question_context", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("answer_context", new TableInfo.Column("answer_context", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("last_edit", new TableInfo.Column("last_edit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("release_status", new TableInfo.Column("release_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("editable", new TableInfo.Column("editable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("learning_status", new TableInfo.Column("learning_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // last_learned is a required INTEGER, so every card row must carry a value for it.
        _columnsCard.put("last_learned", new TableInfo.Column("last_learned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("answers", new TableInfo.Column("answers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("meta_question_multimedia_id", new TableInfo.Column("meta_question_multimedia_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("meta_answer_multimedia_id", new TableInfo.Column("meta_answer_multimedia_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("meta_question_context_multimedia_id", new TableInfo.Column("meta_question_context_multimedia_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("meta_answer_context_multimedia_id", new TableInfo.Column("meta_answer_context_multimedia_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected for card, matching its CREATE statement; adding one there
        // requires adding it here too.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCard = new TableInfo("card", _columnsCard, _foreignKeysCard, _indicesCard);
        final TableInfo _existingCard = TableInfo.read(_db, "card");
        if (! _infoCard.equals(_existingCard)) {
          return new RoomOpenHelper.ValidationResult(false, "card(at.sollaria.knowledgepulse.common.Card).\n"
                  + " Expected:\n" + _infoCard + "\n"
                  + " Found:\n" + _existingCard);
        }
        // Eight columns for test_data_entry; only answered_correctly among the data columns is
        // required.
        final HashMap<String, TableInfo.Column> _columnsTestDataEntry = new HashMap<String, TableInfo.Column>(8);
        _columnsTestDataEntry.put("lesson_id", new TableInfo.Column("lesson_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestDataEntry.put("course_id", new TableInfo.Column("course_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestDataEntry.put("card_id", new TableInfo.Column("card_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestDataEntry.put("user_answers", new TableInfo.Column("user_answers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // answered_correctly is INTEGER NOT NULL, so each entry must record a result.
        _columnsTestDataEntry.put("answered_correctly", new TableInfo.Column("answered_correctly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestDataEntry.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestDataEntry.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestDataEntry.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTestDataEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTestDataEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTestDataEntry = new TableInfo("test_data_entry", _columnsTestDataEntry, _foreignKeysTestDataEntry, _indicesTestDataEntry);
        final TableInfo _existingTestDataEntry = TableInfo.read(_db, "test_data_entry");
        if (! _infoTestDataEntry.equals(_existingTestDataEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "test_data_entry(at.sollaria.knowledgepulse.common.TSDataEntry).\n"
                  + " Expected:\n" + _infoTestDataEntry + "\n"
                  + " Found:\n" + _existingTestDataEntry);
        }
        // Seven columns for test_info; test_started and cards_correct_count are the required ones.
        final HashMap<String, TableInfo.Column> _columnsTestInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsTestInfo.put("test_started", new TableInfo.Column("test_started", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestInfo.put("lesson_id", new TableInfo.Column("lesson_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestInfo.put("course_id", new TableInfo.Column("course_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestInfo.put("cards_correct_count", new TableInfo.Column("cards_correct_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestInfo.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestInfo.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestInfo.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTestInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTestInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTestInfo = new TableInfo("test_info", _columnsTestInfo, _foreignKeysTestInfo, _indicesTestInfo);
        final TableInfo _existingTestInfo = TableInfo.read(_db, "test_info");
        if (! _infoTestInfo.equals(_existingTestInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "test_info(at.sollaria.knowledgepulse.common.TestInfo).\n"
                  + " Expected:\n" + _infoTestInfo + "\n"
                  + " Found:\n" + _existingTestInfo);
        }
        // Reached only when all twelve tables matched, in the order they were checked above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs restoring after migrations, because no table in this schema is declared with
      // full-text-search triggers.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "a47e2fdddb1d3a080a0c0f560a8e6134", "d7090091dc06d8db7bd281bb756c515e");
    // The configuration binds the callback to the file name from the Room configuration. A null
    // name gives an in-memory database in SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the builder creates the concrete helper. No file is opened yet; the
    // first request for a readable or writable database triggers the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that reports which tables changed so observers can re-run their queries.
  // Both maps are empty because the schema has no full-text shadow tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the CREATE statements exactly. A table left out of this list would not
    // notify observers when it changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "server_info","social_login_provider","public_server","auth_token","skin_colors","course","lesson","multimedia","multimedia_link","card","test_data_entry","test_info");
  }

  // Removes every row from every data table but keeps the schema. The work runs in one
  // transaction, and cleanup in finally always follows.
  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    // Opens, or reuses, the writable connection, which may run the open callback first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and later, foreign key checks are deferred inside the transaction. Older devices
    // switch enforcement off for the whole operation instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // All twelve deletes share this transaction, so either every table ends empty or, if one
      // fails, the rollback keeps the data unchanged.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With enforcement on, deleting server_info rows cascades to social_login_provider and
      // public_server, so their own deletes find no remaining rows. With enforcement off on older
      // devices, each DELETE empties its own table.
      _db.execSQL("DELETE FROM `server_info`");
      _db.execSQL("DELETE FROM `social_login_provider`");
      _db.execSQL("DELETE FROM `public_server`");
      _db.execSQL("DELETE FROM `auth_token`");
      _db.execSQL("DELETE FROM `skin_colors`");
      // When enforcement is on, this delete cascades to every lesson row that references a course.
      _db.execSQL("DELETE FROM `course`");
      _db.execSQL("DELETE FROM `lesson`");
      // Likewise cascades to multimedia_link rows that reference multimedia rows when enforcement
      // is on.
      _db.execSQL("DELETE FROM `multimedia`");
      _db.execSQL("DELETE FROM `multimedia_link`");
      // card, test_data_entry and test_info have no foreign keys, so their plain deletes are what
      // clears them.
      _db.execSQL("DELETE FROM `card`");
      _db.execSQL("DELETE FROM `test_data_entry`");
      _db.execSQL("DELETE FROM `test_info`");
      // Without this mark, endTransaction below rolls back all the deletes.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE throws, so the transaction is always closed, committing or rolling
      // back.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Restores enforcement on older devices, on both the success and the failure path.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint copies write-ahead-log pages into the main file. The cursor is closed at
      // once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller held an enclosing transaction,
      // endTransaction above only left the inner level, so the vacuum is skipped; otherwise it
      // rebuilds the file to release the pages the deletes freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The unlocked read serves every call after the first. The lock on
  // this object plus the second null check make sure racing first calls build only one
  // ServerInfoDao_Impl, and all callers then receive that same instance.
  @Override
  public ServerInfoDao serverInfoDao() {
    if (_serverInfoDao != null) {
      return _serverInfoDao;
    } else {
      // Only the first callers reach this block. A thread that waited for the lock finds the field
      // already set and returns it without building another.
      synchronized(this) {
        if(_serverInfoDao == null) {
          // The DAO receives this database, so its queries run on the same helper and invalidation
          // tracker.
          _serverInfoDao = new ServerInfoDao_Impl(this);
        }
        return _serverInfoDao;
      }
    }
  }

  // Same double-checked pattern, yielding one SkinDao_Impl per database object.
  @Override
  public SkinDao skinDao() {
    if (_skinDao != null) {
      return _skinDao;
    } else {
      synchronized(this) {
        if(_skinDao == null) {
          // Built at most once, inside the lock, after the second null check.
          _skinDao = new SkinDao_Impl(this);
        }
        return _skinDao;
      }
    }
  }

  // Same double-checked pattern, yielding one CourseDao_Impl bound to this database.
  @Override
  public CourseDao courseDao() {
    if (_courseDao != null) {
      return _courseDao;
    } else {
      synchronized(this) {
        if(_courseDao == null) {
          // Constructed under the lock so concurrent first calls share this single instance.
          _courseDao = new CourseDao_Impl(this);
        }
        return _courseDao;
      }
    }
  }

  // Same double-checked pattern, yielding one LessonDao_Impl bound to this database.
  @Override
  public LessonDao lessonDao() {
    if (_lessonDao != null) {
      return _lessonDao;
    } else {
      synchronized(this) {
        if(_lessonDao == null) {
          // Constructed under the lock so concurrent first calls share this single instance.
          _lessonDao = new LessonDao_Impl(this);
        }
        return _lessonDao;
      }
    }
  }

  // Same double-checked pattern, yielding one MultimediaDao_Impl bound to this database.
  @Override
  public MultimediaDao multimediaDao() {
    if (_multimediaDao != null) {
      return _multimediaDao;
    } else {
      synchronized(this) {
        if(_multimediaDao == null) {
          // Constructed under the lock so concurrent first calls share this single instance.
          _multimediaDao = new MultimediaDao_Impl(this);
        }
        return _multimediaDao;
      }
    }
  }

  // Same double-checked pattern, yielding one CardDao_Impl bound to this database.
  @Override
  public CardDao cardDao() {
    if (_cardDao != null) {
      return _cardDao;
    } else {
      synchronized(this) {
        if(_cardDao == null) {
          // Constructed under the lock so concurrent first calls share this single instance.
          _cardDao = new CardDao_Impl(this);
        }
        return _cardDao;
      }
    }
  }

  // Returns the TSDataEntryDao. The validation message ties the test_data_entry table to the
  // TSDataEntry class. Creation follows the same double-checked pattern as the other accessors.
  @Override
  public TSDataEntryDao testDataEntryDao() {
    if (_tSDataEntryDao != null) {
      return _tSDataEntryDao;
    } else {
      synchronized(this) {
        if(_tSDataEntryDao == null) {
          // Constructed under the lock so concurrent first calls share this single instance.
          _tSDataEntryDao = new TSDataEntryDao_Impl(this);
        }
        return _tSDataEntryDao;
      }
    }
  }

  // Same double-checked pattern, yielding one TestInfoDao_Impl bound to this database.
  @Override
  public TestInfoDao testInfoDao() {
    if (_testInfoDao != null) {
      return _testInfoDao;
    } else {
      synchronized(this) {
        if(_testInfoDao == null) {
          // Constructed under the lock so concurrent first calls share this single instance.
          _testInfoDao = new TestInfoDao_Impl(this);
        }
        return _testInfoDao;
      }
    }
  }
}
