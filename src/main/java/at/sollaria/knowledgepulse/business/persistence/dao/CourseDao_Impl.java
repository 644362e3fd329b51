/*
 * Stores and loads course rows in SQLite through Room. Writes bind each Course field to a fixed
 * column position using insertion, update and deletion adapters built once in the constructor,
 * plus reusable delete and update statements. Reads return CourseWithData objects that bundle a
 * course with its introduction multimedia and its lessons, and each lesson carries its own
 * multimedia, cards and embedded progress. Every read walks one cursor twice: the first pass
 * collects foreign keys into LongSparseArray maps, private fetchers fill those maps with batched
 * IN queries of at most 999 keys, and the second pass assembles the results. Each overriding
 * method runs inside a transaction on the shared RoomDatabase, while the private fetchers rely on
 * the transaction their caller already holds.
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

import at.sollaria.knowledgepulse.business.model.domain.relations.CourseWithData;
import at.sollaria.knowledgepulse.business.model.domain.relations.LessonWithData;
import at.sollaria.knowledgepulse.business.persistence.converter.CardAnswerConverter;
import at.sollaria.knowledgepulse.business.persistence.converter.DateConverter;
import at.sollaria.knowledgepulse.business.persistence.converter.MultimediaTypeConverter;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.common.Progress;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete CourseDao whose overrides delegate to the adapters, shared statements and relation
 * fetchers held in the final fields below; apart from what those objects keep internally, an
 * instance carries no state of its own between calls.
 */
public final class CourseDao_Impl extends CourseDao {
  /**
   * Database that every adapter, shared statement and query here runs against, and whose
   * transaction is begun and ended by each overriding method, so all work of one call commits or
   * rolls back together.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter used by insert_light, save_light and saveAll_light; a row whose
   * primary or unique key already exists is deleted and written anew instead of raising a
   * conflict, so these calls behave as upserts.
   */
  private final EntityInsertionAdapter<Course> __insertionAdapterOfCourse;

  /**
   * Turns the date fields of Course and Lesson into nullable longs for the lastEdit and
   * subscriptionDate columns, and turns stored longs back into dates when rows are read; the bind
   * code writes NULL whenever toTime yields null.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Maps the stored mediaType string of a multimedia row to its model value; only the multimedia
   * relation fetcher uses it.
   */
  private final MultimediaTypeConverter __multimediaTypeConverter = new MultimediaTypeConverter();

  /**
   * Turns the stored answers string of a card row into the card's answers value; only the card
   * relation fetcher uses it.
   */
  private final CardAnswerConverter __cardAnswerConverter = new CardAnswerConverter();

  /**
   * INSERT OR ABORT twin of the course adapter, used only by insertWithLessons, so inserting a
   * course whose key already exists throws instead of silently replacing the stored row.
   */
  private final EntityInsertionAdapter<Course> __insertionAdapterOfCourse_1;

  /**
   * INSERT OR ABORT adapter for lesson rows, including the nineteen progress_ columns that hold
   * the embedded Progress; only insertWithLessons uses it.
   */
  private final EntityInsertionAdapter<Lesson> __insertionAdapterOfLesson;

  /**
   * Deletes one course row matched by id; the row count it reports is not used by delete, so a
   * missing row is not an error.
   */
  private final EntityDeletionOrUpdateAdapter<Course> __deletionAdapterOfCourse;

  /**
   * UPDATE OR REPLACE adapter keyed on id, used by update_light to rewrite every column of an
   * existing course row.
   */
  private final EntityDeletionOrUpdateAdapter<Course> __updateAdapterOfCourse;

  /**
   * Reusable statement that empties the course table; used by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement that removes only rows whose meta_subscribed column holds 1; used by
   * deleteSubscribedCourses.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSubscribedCourses;

  /**
   * Reusable two-parameter statement that rewrites the cardCount column of one course; used by
   * _updateCardCount.
   */
  private final SharedSQLiteStatement __preparedStmtOf_updateCardCount;

  /**
   * Builds each adapter and shared statement once; every later call reuses them instead of
   * assembling its SQL again, and nothing here reads or writes rows.
   */
  public CourseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder positions in this insert match the bind indexes one for one: externId is
    // position 1, the three meta columns are 30 to 32, and id, created_at and modified_at close
    // the list as 33 to 35.
    this.__insertionAdapterOfCourse = new EntityInsertionAdapter<Course>(__db) {
      @Override
      public String createQuery() {
        // Thirty-five columns and thirty-five placeholders; adding a Course column means extending
        // this list, the question marks and the bind method together, otherwise values shift into
        // the wrong columns.
        return "INSERT OR REPLACE INTO `course` (`externId`,`title`,`price`,`lessonCount`,`cardCount`,`appleProductIdentifier`,`productIdentifier`,`introduction`,`language`,`filename`,`lastEdit`,`description`,`isCompleted`,`subscribedUsers`,`subscriptionDate`,`isSearchEnabled`,`isIndexEnabled`,`isFeedbackEnabled`,`isCreateCardEnabled`,`isCurrentlyRepeated`,`isRepeatable`,`isSkipCardEnabled`,`isLearnable`,`isMatchable`,`categoryId`,`isIntroCourse`,`organizationId`,`completion`,`isFixedLessonOrder`,`meta_subscribed`,`meta_downloaded`,`meta_multimedia_id`,`id`,`created_at`,`modified_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Course value) {
        if (value.getExternId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExternId());
        }
        // title is read as a field, while every other property goes through a getter; the column
        // still takes NULL when the field is null.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        // Price, lesson count and card count are bound with no null check, so this adapter always
        // writes a value into these three columns.
        stmt.bindDouble(3, value.getPrice());
        stmt.bindLong(4, value.getLessonCount());
        stmt.bindLong(5, value.getCardCount());
        if (value.getAppleProductIdentifier() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppleProductIdentifier());
        }
        if (value.getProductIdentifier() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProductIdentifier());
        }
        if (value.getIntroduction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIntroduction());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLanguage());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFilename());
        }
        // The converter result decides between NULL and a value: any Long it returns is stored in
        // the lastEdit column, and a null result stores NULL.
        final Long _tmp;
        _tmp = __dateConverter.toTime(value.getLastEdit());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        final int _tmp_1;
        // Plain booleans are stored as integers, so true writes 1 and false writes 0 into
        // isCompleted; the readers treat any non-zero integer as true.
        _tmp_1 = value.isCompleted() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // A null subscriber count becomes NULL rather than 0, and the readers map NULL back to a
        // null Integer, so an unknown count survives a round trip instead of turning into zero.
        if (value.getSubscribedUsers() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getSubscribedUsers());
        }
        // subscriptionDate follows the same converter path as lastEdit, at position 15.
        final Long _tmp_2;
        _tmp_2 = __dateConverter.toTime(value.getSubscriptionDate());
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isSearchEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isIndexEnabled() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isFeedbackEnabled() ? 1 : 0;
        stmt.bindLong(18, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isCreateCardEnabled() ? 1 : 0;
        stmt.bindLong(19, _tmp_6);
        // isCurrentlyRepeated is a three-state Boolean: null binds NULL, true binds 1 and false
        // binds 0, and the readers reverse this mapping exactly.
        final Integer _tmp_7;
        if (value.isCurrentlyRepeated() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.isCurrentlyRepeated() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.isRepeatable() ? 1 : 0;
        stmt.bindLong(21, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isSkipCardEnabled() ? 1 : 0;
        stmt.bindLong(22, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isLearnable() ? 1 : 0;
        stmt.bindLong(23, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isMatchable() ? 1 : 0;
        stmt.bindLong(24, _tmp_11);
        // categoryId and organizationId are nullable ids bound as longs or as NULL.
        if (value.getCategoryId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getCategoryId());
        }
        final int _tmp_12;
        _tmp_12 = value.isIntroCourse() ? 1 : 0;
        stmt.bindLong(26, _tmp_12);
        if (value.getOrganizationId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getOrganizationId());
        }
        // completion is a nullable double; a null value is kept as NULL rather than 0.0, so "no
        // completion" stays distinct from zero percent.
        if (value.getCompletion() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindDouble(28, value.getCompletion());
        }
        // Same three-state mapping as isCurrentlyRepeated: null, 1 or 0.
        final Integer _tmp_13;
        if (value.isFixedLessonOrder() == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = value.isFixedLessonOrder() ? 1 : 0;
        }
        if (_tmp_13 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_13);
        }
        // meta_subscribed is always written as 1 or 0 here, so every row written through these
        // adapters falls into exactly one of _findAllSubscribed (= 1) and _findAllAvailable (= 0).
        final int _tmp_14;
        _tmp_14 = value.getMetaSubscribed() ? 1 : 0;
        stmt.bindLong(30, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.getMetaDownloaded() ? 1 : 0;
        stmt.bindLong(31, _tmp_15);
        // meta_multimedia_id is the key the finders later use to attach introduction multimedia to
        // the course.
        if (value.getMetaIntroductionMultimediaId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getMetaIntroductionMultimediaId());
        }
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getId());
        }
        // created_at and modified_at are stored as raw longs without the date converter, unlike
        // lastEdit and subscriptionDate.
        if (value.getCreatedAt() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getModifiedAt());
        }
      }
    };
    // Binds exactly like the REPLACE adapter above; only the conflict clause differs, so both bind
    // methods must change together whenever columns are added or reordered.
    this.__insertionAdapterOfCourse_1 = new EntityInsertionAdapter<Course>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a key conflict throw; in insertWithLessons the exception escapes before
        // setTransactionSuccessful, so the whole transaction, lessons included, is rolled back.
        return "INSERT OR ABORT INTO `course` (`externId`,`title`,`price`,`lessonCount`,`cardCount`,`appleProductIdentifier`,`productIdentifier`,`introduction`,`language`,`filename`,`lastEdit`,`description`,`isCompleted`,`subscribedUsers`,`subscriptionDate`,`isSearchEnabled`,`isIndexEnabled`,`isFeedbackEnabled`,`isCreateCardEnabled`,`isCurrentlyRepeated`,`isRepeatable`,`isSkipCardEnabled`,`isLearnable`,`isMatchable`,`categoryId`,`isIntroCourse`,`organizationId`,`completion`,`isFixedLessonOrder`,`meta_subscribed`,`meta_downloaded`,`meta_multimedia_id`,`id`,`created_at`,`modified_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Course value) {
        if (value.getExternId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExternId());
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        stmt.bindDouble(3, value.getPrice());
        stmt.bindLong(4, value.getLessonCount());
        stmt.bindLong(5, value.getCardCount());
        if (value.getAppleProductIdentifier() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppleProductIdentifier());
        }
        if (value.getProductIdentifier() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProductIdentifier());
        }
        if (value.getIntroduction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIntroduction());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLanguage());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFilename());
        }
        final Long _tmp;
        _tmp = __dateConverter.toTime(value.getLastEdit());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        final int _tmp_1;
        _tmp_1 = value.isCompleted() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.getSubscribedUsers() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getSubscribedUsers());
        }
        final Long _tmp_2;
        _tmp_2 = __dateConverter.toTime(value.getSubscriptionDate());
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isSearchEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isIndexEnabled() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isFeedbackEnabled() ? 1 : 0;
        stmt.bindLong(18, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isCreateCardEnabled() ? 1 : 0;
        stmt.bindLong(19, _tmp_6);
        final Integer _tmp_7;
        if (value.isCurrentlyRepeated() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.isCurrentlyRepeated() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.isRepeatable() ? 1 : 0;
        stmt.bindLong(21, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isSkipCardEnabled() ? 1 : 0;
        stmt.bindLong(22, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isLearnable() ? 1 : 0;
        stmt.bindLong(23, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isMatchable() ? 1 : 0;
        stmt.bindLong(24, _tmp_11);
        if (value.getCategoryId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getCategoryId());
        }
        final int _tmp_12;
        _tmp_12 = value.isIntroCourse() ? 1 : 0;
        stmt.bindLong(26, _tmp_12);
        if (value.getOrganizationId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getOrganizationId());
        }
        if (value.getCompletion() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindDouble(28, value.getCompletion());
        }
        final Integer _tmp_13;
        if (value.isFixedLessonOrder() == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = value.isFixedLessonOrder() ? 1 : 0;
        }
        if (_tmp_13 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_13);
        }
        final int _tmp_14;
        _tmp_14 = value.getMetaSubscribed() ? 1 : 0;
        stmt.bindLong(30, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.getMetaDownloaded() ? 1 : 0;
        stmt.bindLong(31, _tmp_15);
        if (value.getMetaIntroductionMultimediaId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getMetaIntroductionMultimediaId());
        }
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getModifiedAt());
        }
      }
    };
    // Lesson insertion adapter; the lesson's embedded Progress is flattened into the progress_
    // columns of the same row instead of a separate table.
    this.__insertionAdapterOfLesson = new EntityInsertionAdapter<Lesson>(__db) {
      @Override
      public String createQuery() {
        // Thirty-seven placeholders: eighteen lesson columns followed by nineteen progress
        // columns, in the same order the bind method uses.
        return "INSERT OR ABORT INTO `lesson` (`course_id`,`title`,`description`,`organizationId`,`lastEdit`,`priority`,`strategy`,`introduction`,`timeLimit`,`threshold`,`numberOfCards`,`numberOfRepeats`,`numberOfRecalls`,`xmlOrder`,`meta_multimedia_id`,`id`,`created_at`,`modified_at`,`progress_completion`,`progress_courseId`,`progress_lessonId`,`progress_numberOfCardsLearned1Time`,`progress_numberOfCardsLearned2Times`,`progress_numberOfCardsLearned3Times`,`progress_numberOfCardsLearned4Times`,`progress_numberOfCardsNotLearnedYet`,`progress_numberOfCardsNotShownYet`,`progress_numberOfFinishedCards`,`progress_numberOfTotalCards`,`progress_strategy`,`progress_userId`,`progress_currentTestResult`,`progress_iteration`,`progress_isOfferRepeat`,`progress_testCompletion`,`progress_isOfferTestRepeat`,`progress_courseIteration`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Lesson value) {
        // course_id links the lesson to its course; the lesson fetcher later groups lessons by
        // this column, so a lesson with a null or wrong course_id is never returned with its
        // course.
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
        // lastEdit goes through the same date converter as the course dates, so both tables store
        // dates the same way.
        final Long _tmp;
        _tmp = __dateConverter.toTime(value.getLastEdit());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // priority, timeLimit, threshold, the three count columns and xmlOrder are bound with no
        // null check, so this adapter never leaves them NULL.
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
        // meta_multimedia_id is the key the lesson fetcher uses to attach lesson multimedia.
        if (value.getMetaMultimediaId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMetaMultimediaId());
        }
        // The lesson id is what cards reference through lesson_id when the card fetcher loads
        // them.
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
        // A present Progress fills columns 19 to 37; a null one leaves all nineteen NULL, which
        // the lesson fetcher reads back as a null Progress, so the absence of progress survives a
        // round trip.
        final Progress _tmpProgress = value.getProgress();
        if (_tmpProgress != null) {
          // completion is always bound when Progress exists, so a stored Progress always has a
          // non-null progress_completion and is never read back as a missing Progress.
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
          // strategy, userId and currentTestResult are the only nullable progress values; the
          // counts before them are bound as plain integers.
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
          // iteration, the two offer flags as 1 or 0, testCompletion and courseIteration are all
          // bound unconditionally when Progress exists.
          stmt.bindLong(33, _tmpProgress.getIteration());
          final int _tmp_1;
          _tmp_1 = _tmpProgress.isOfferRepeat() ? 1 : 0;
          stmt.bindLong(34, _tmp_1);
          stmt.bindDouble(35, _tmpProgress.getTestCompletion());
          final int _tmp_2;
          _tmp_2 = _tmpProgress.isOfferTestRepeat() ? 1 : 0;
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
    // Delete adapter: the only bound value is the id, so the other fields of the passed Course
    // play no part in choosing the removed row.
    this.__deletionAdapterOfCourse = new EntityDeletionOrUpdateAdapter<Course>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `course` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Course value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Update adapter: 35 SET values followed by the id again for the WHERE clause, 36 parameters
    // in all.
    this.__updateAdapterOfCourse = new EntityDeletionOrUpdateAdapter<Course>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values collide with another row's unique key, that
        // other row is deleted instead of the update failing.
        return "UPDATE OR REPLACE `course` SET `externId` = ?,`title` = ?,`price` = ?,`lessonCount` = ?,`cardCount` = ?,`appleProductIdentifier` = ?,`productIdentifier` = ?,`introduction` = ?,`language` = ?,`filename` = ?,`lastEdit` = ?,`description` = ?,`isCompleted` = ?,`subscribedUsers` = ?,`subscriptionDate` = ?,`isSearchEnabled` = ?,`isIndexEnabled` = ?,`isFeedbackEnabled` = ?,`isCreateCardEnabled` = ?,`isCurrentlyRepeated` = ?,`isRepeatable` = ?,`isSkipCardEnabled` = ?,`isLearnable` = ?,`isMatchable` = ?,`categoryId` = ?,`isIntroCourse` = ?,`organizationId` = ?,`completion` = ?,`isFixedLessonOrder` = ?,`meta_subscribed` = ?,`meta_downloaded` = ?,`meta_multimedia_id` = ?,`id` = ?,`created_at` = ?,`modified_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Course value) {
        if (value.getExternId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExternId());
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        stmt.bindDouble(3, value.getPrice());
        stmt.bindLong(4, value.getLessonCount());
        stmt.bindLong(5, value.getCardCount());
        if (value.getAppleProductIdentifier() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppleProductIdentifier());
        }
        if (value.getProductIdentifier() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProductIdentifier());
        }
        if (value.getIntroduction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIntroduction());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLanguage());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFilename());
        }
        final Long _tmp;
        _tmp = __dateConverter.toTime(value.getLastEdit());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        final int _tmp_1;
        _tmp_1 = value.isCompleted() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.getSubscribedUsers() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getSubscribedUsers());
        }
        final Long _tmp_2;
        _tmp_2 = __dateConverter.toTime(value.getSubscriptionDate());
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isSearchEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isIndexEnabled() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isFeedbackEnabled() ? 1 : 0;
        stmt.bindLong(18, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isCreateCardEnabled() ? 1 : 0;
        stmt.bindLong(19, _tmp_6);
        final Integer _tmp_7;
        if (value.isCurrentlyRepeated() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.isCurrentlyRepeated() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.isRepeatable() ? 1 : 0;
        stmt.bindLong(21, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isSkipCardEnabled() ? 1 : 0;
        stmt.bindLong(22, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isLearnable() ? 1 : 0;
        stmt.bindLong(23, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isMatchable() ? 1 : 0;
        stmt.bindLong(24, _tmp_11);
        if (value.getCategoryId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getCategoryId());
        }
        final int _tmp_12;
        _tmp_12 = value.isIntroCourse() ? 1 : 0;
        stmt.bindLong(26, _tmp_12);
        if (value.getOrganizationId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getOrganizationId());
        }
        if (value.getCompletion() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindDouble(28, value.getCompletion());
        }
        final Integer _tmp_13;
        if (value.isFixedLessonOrder() == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = value.isFixedLessonOrder() ? 1 : 0;
        }
        if (_tmp_13 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_13);
        }
        final int _tmp_14;
        _tmp_14 = value.getMetaSubscribed() ? 1 : 0;
        stmt.bindLong(30, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.getMetaDownloaded() ? 1 : 0;
        stmt.bindLong(31, _tmp_15);
        if (value.getMetaIntroductionMultimediaId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getMetaIntroductionMultimediaId());
        }
        // id is written in the SET list too, but the WHERE clause uses the same getId() value, so
        // the key of the row never changes through this adapter.
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getCreatedAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getModifiedAt());
        }
        // Position 36 selects the row to rewrite; with a null id nothing matches and the update
        // affects zero rows without error.
        if (value.getId() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getId());
        }
      }
    };
    // Unfiltered delete of every course row.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM course";
        return _query;
      }
    };
    // Matches only the integer 1, the value the adapters write for a true metaSubscribed; rows
    // with 0 or NULL are kept.
    this.__preparedStmtOfDeleteSubscribedCourses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM course WHERE meta_subscribed = 1";
        return _query;
      }
    };
    // First placeholder is the new count and the second is the course id; _updateCardCount binds
    // them in that order.
    this.__preparedStmtOf_updateCardCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE course SET cardCount = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert_light(final Course course) {
    // Room's check that this blocking call is not made from inside a suspending (coroutine)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourse.insert(course);
      // Reached only if the insert did not throw, so a failed insert leaves the flag unset and
      // endTransaction rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs; when called inside an outer transaction nothing is committed until that outer
      // transaction ends.
      __db.endTransaction();
    }
  }

  @Override
  protected void save_light(final Course course) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourse.insert(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void saveAll_light(final List<? extends Course> courses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourse.insert(courses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWithLessons(final Course course, final List<Lesson> lessons) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The course row is written before the lessons, so within the transaction the parent row
      // already exists when lessons referencing it through course_id are inserted.
      __insertionAdapterOfCourse_1.insert(course);
      // The lessons are written as given, and nothing here sets their course_id; lessons whose
      // course_id does not equal the course id are not returned with this course by the finders.
      __insertionAdapterOfLesson.insert(lessons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Course course) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCourse.handle(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update_light(final Course course) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCourse.handle(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Course course) {
    // Unlike the _light methods, no suspending-transaction check runs before this begin.
    __db.beginTransaction();
    try {
      super.insert(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(final Course course) {
    __db.beginTransaction();
    try {
      super.save(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAll(final List<? extends Course> courses) {
    __db.beginTransaction();
    try {
      super.saveAll(courses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Course course) {
    __db.beginTransaction();
    try {
      super.update(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveWithLessons(final Course course) {
    __db.beginTransaction();
    try {
      super.saveWithLessons(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAllWithData(final List<? extends Course> courses) {
    __db.beginTransaction();
    try {
      super.saveAllWithData(courses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released only after it
    // ends, so no other caller is handed it while this delete is still using it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, which is not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the statement to the shared holder even when the delete
      // throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteSubscribedCourses() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscribedCourses.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSubscribedCourses.release(_stmt);
    }
  }

  @Override
  protected void _updateCardCount(final long courseId, final int cardCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOf_updateCardCount.acquire();
    int _argIndex = 1;
    // cardCount goes to placeholder 1 and courseId to placeholder 2, following their order in the
    // SQL rather than the parameter order of this method.
    _stmt.bindLong(_argIndex, cardCount);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, courseId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOf_updateCardCount.release(_stmt);
    }
  }

  @Override
  protected CourseWithData _findById(final long courseId) {
    // LIMIT 1 stops the search after the first match, so at most one course is assembled.
    final String _sql = "SELECT * FROM course WHERE id = ? LIMIT 1";
    // Pooled query object with one bind slot; it is released in the inner finally whatever
    // happens.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseId);
    __db.assertNotSuspendingTransaction();
    // The course query and the nested relation queries run inside one transaction so they all read
    // the same database state; the transaction is marked successful only after the result is fully
    // built.
    __db.beginTransaction();
    try {
      // The cursor is walked twice, with relation queries run between the passes, and is closed in
      // the finally block.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // getColumnIndexOrThrow fails fast if SELECT * does not return an expected column, rather
        // than reading a wrong index later.
        final int _cursorIndexOfExternId = CursorUtil.getColumnIndexOrThrow(_cursor, "externId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
        final int _cursorIndexOfLessonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCount");
        final int _cursorIndexOfCardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardCount");
        final int _cursorIndexOfAppleProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "appleProductIdentifier");
        final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "productIdentifier");
        final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
        final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
        final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEdit");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
        final int _cursorIndexOfSubscribedUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedUsers");
        final int _cursorIndexOfSubscriptionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionDate");
        final int _cursorIndexOfIsSearchEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearchEnabled");
        final int _cursorIndexOfIsIndexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isIndexEnabled");
        final int _cursorIndexOfIsFeedbackEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isFeedbackEnabled");
        final int _cursorIndexOfIsCreateCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCreateCardEnabled");
        final int _cursorIndexOfIsCurrentlyRepeated = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentlyRepeated");
        final int _cursorIndexOfIsRepeatable = CursorUtil.getColumnIndexOrThrow(_cursor, "isRepeatable");
        final int _cursorIndexOfIsSkipCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isSkipCardEnabled");
        final int _cursorIndexOfIsLearnable = CursorUtil.getColumnIndexOrThrow(_cursor, "isLearnable");
        final int _cursorIndexOfIsMatchable = CursorUtil.getColumnIndexOrThrow(_cursor, "isMatchable");
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfIsIntroCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isIntroCourse");
        final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
        final int _cursorIndexOfCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "completion");
        final int _cursorIndexOfIsFixedLessonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFixedLessonOrder");
        final int _cursorIndexOfMetaSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_subscribed");
        final int _cursorIndexOfMetaDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_downloaded");
        final int _cursorIndexOfMetaIntroductionMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        // Maps keyed by meta_multimedia_id and by course id; each value list starts empty and is
        // filled in place by the fetchers.
        final LongSparseArray<ArrayList<Multimedia>> _collectionIntroductionMultimedia = new LongSparseArray<ArrayList<Multimedia>>();
        final LongSparseArray<ArrayList<LessonWithData>> _collectionLessons = new LongSparseArray<ArrayList<LessonWithData>>();
        // First pass only collects keys; a key seen on several rows gets one list, so rows that
        // share a multimedia id share the same list object.
        while(_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            ArrayList<Multimedia> _tmpIntroductionMultimediaCollection = _collectionIntroductionMultimedia.get(_tmpKey);
            if (_tmpIntroductionMultimediaCollection == null) {
              _tmpIntroductionMultimediaCollection = new ArrayList<Multimedia>();
              _collectionIntroductionMultimedia.put(_tmpKey, _tmpIntroductionMultimediaCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<LessonWithData> _tmpLessonsCollection = _collectionLessons.get(_tmpKey_1);
            if (_tmpLessonsCollection == null) {
              _tmpLessonsCollection = new ArrayList<LessonWithData>();
              _collectionLessons.put(_tmpKey_1, _tmpLessonsCollection);
            }
          }
        }
        // Rewinds to before the first row so the second pass can start again.
        _cursor.moveToPosition(-1);
        // Fills each multimedia list in place with one query for all collected ids.
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionIntroductionMultimedia);
        // Fills each course's lesson list in place; that fetcher in turn loads the lessons'
        // multimedia and cards.
        __fetchRelationshiplessonAsatSollariaKnowledgepulseBusinessModelDomainRelationsLessonWithData(_collectionLessons);
        final CourseWithData _result;
        // An empty cursor leaves the result null, which is how a missing id is reported.
        if(_cursor.moveToFirst()) {
          final Course _tmpCourse;
          // The Course is built unless every column is NULL; since the adapters always bind price
          // and the plain boolean columns, any row they wrote yields a non-null Course.
          if (! (_cursor.isNull(_cursorIndexOfExternId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPrice) && _cursor.isNull(_cursorIndexOfLessonCount) && _cursor.isNull(_cursorIndexOfCardCount) && _cursor.isNull(_cursorIndexOfAppleProductIdentifier) && _cursor.isNull(_cursorIndexOfProductIdentifier) && _cursor.isNull(_cursorIndexOfIntroduction) && _cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfIsCompleted) && _cursor.isNull(_cursorIndexOfSubscribedUsers) && _cursor.isNull(_cursorIndexOfSubscriptionDate) && _cursor.isNull(_cursorIndexOfIsSearchEnabled) && _cursor.isNull(_cursorIndexOfIsIndexEnabled) && _cursor.isNull(_cursorIndexOfIsFeedbackEnabled) && _cursor.isNull(_cursorIndexOfIsCreateCardEnabled) && _cursor.isNull(_cursorIndexOfIsCurrentlyRepeated) && _cursor.isNull(_cursorIndexOfIsRepeatable) && _cursor.isNull(_cursorIndexOfIsSkipCardEnabled) && _cursor.isNull(_cursorIndexOfIsLearnable) && _cursor.isNull(_cursorIndexOfIsMatchable) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfIsIntroCourse) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfCompletion) && _cursor.isNull(_cursorIndexOfIsFixedLessonOrder) && _cursor.isNull(_cursorIndexOfMetaSubscribed) && _cursor.isNull(_cursorIndexOfMetaDownloaded) && _cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt))) {
            _tmpCourse = new Course();
            _tmpCourse.setExternId(_cursor.getString(_cursorIndexOfExternId));
            // title is assigned as a field after an explicit NULL check, mirroring how it is
            // bound.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpCourse.title = null;
            } else {
              _tmpCourse.title = _cursor.getString(_cursorIndexOfTitle);
            }
            // price and the two counts are read as primitives without a NULL check, matching how
            // the adapters always write them.
            _tmpCourse.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
            _tmpCourse.setLessonCount(_cursor.getInt(_cursorIndexOfLessonCount));
            _tmpCourse.setCardCount(_cursor.getInt(_cursorIndexOfCardCount));
            _tmpCourse.setAppleProductIdentifier(_cursor.getString(_cursorIndexOfAppleProductIdentifier));
            _tmpCourse.setProductIdentifier(_cursor.getString(_cursorIndexOfProductIdentifier));
            _tmpCourse.setIntroduction(_cursor.getString(_cursorIndexOfIntroduction));
            _tmpCourse.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
            _tmpCourse.setFilename(_cursor.getString(_cursorIndexOfFilename));
            // A NULL lastEdit becomes a null Long before the converter is called; any other value
            // is passed as a long.
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            _tmpCourse.setLastEdit(__dateConverter.fromTime(_tmp));
            _tmpCourse.setDescription(_cursor.getString(_cursorIndexOfDescription));
            // Any non-zero integer reads as true; for example a stored 2 gives true and 0 gives
            // false.
            final boolean _tmpIsCompleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCompleted);
            _tmpIsCompleted = _tmp_1 != 0;
            _tmpCourse.setCompleted(_tmpIsCompleted);
            final Integer _tmpSubscribedUsers;
            if (_cursor.isNull(_cursorIndexOfSubscribedUsers)) {
              _tmpSubscribedUsers = null;
            } else {
              _tmpSubscribedUsers = _cursor.getInt(_cursorIndexOfSubscribedUsers);
            }
            _tmpCourse.setSubscribedUsers(_tmpSubscribedUsers);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSubscriptionDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSubscriptionDate);
            }
            _tmpCourse.setSubscriptionDate(__dateConverter.fromTime(_tmp_2));
            final boolean _tmpIsSearchEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSearchEnabled);
            _tmpIsSearchEnabled = _tmp_3 != 0;
            _tmpCourse.setSearchEnabled(_tmpIsSearchEnabled);
            final boolean _tmpIsIndexEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsIndexEnabled);
            _tmpIsIndexEnabled = _tmp_4 != 0;
            _tmpCourse.setIndexEnabled(_tmpIsIndexEnabled);
            final boolean _tmpIsFeedbackEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsFeedbackEnabled);
            _tmpIsFeedbackEnabled = _tmp_5 != 0;
            _tmpCourse.setFeedbackEnabled(_tmpIsFeedbackEnabled);
            final boolean _tmpIsCreateCardEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsCreateCardEnabled);
            _tmpIsCreateCardEnabled = _tmp_6 != 0;
            _tmpCourse.setCreateCardEnabled(_tmpIsCreateCardEnabled);
            // Three-state read: NULL stays null, 0 is false and any other number is true.
            final Boolean _tmpIsCurrentlyRepeated;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfIsCurrentlyRepeated)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsCurrentlyRepeated);
            }
            if (_tmp_7 == null) {
              _tmpIsCurrentlyRepeated = null;
            } else {
              _tmpIsCurrentlyRepeated = _tmp_7 != 0;
            }
            _tmpCourse.setCurrentlyRepeated(_tmpIsCurrentlyRepeated);
            final boolean _tmpIsRepeatable;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsRepeatable);
            _tmpIsRepeatable = _tmp_8 != 0;
            _tmpCourse.setRepeatable(_tmpIsRepeatable);
            final boolean _tmpIsSkipCardEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsSkipCardEnabled);
            _tmpIsSkipCardEnabled = _tmp_9 != 0;
            _tmpCourse.setSkipCardEnabled(_tmpIsSkipCardEnabled);
            final boolean _tmpIsLearnable;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsLearnable);
            _tmpIsLearnable = _tmp_10 != 0;
            _tmpCourse.setLearnable(_tmpIsLearnable);
            final boolean _tmpIsMatchable;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsMatchable);
            _tmpIsMatchable = _tmp_11 != 0;
            _tmpCourse.setMatchable(_tmpIsMatchable);
            // categoryId is read as a Long, organizationId below as an Integer, matching the
            // setters' types.
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            _tmpCourse.setCategoryId(_tmpCategoryId);
            final boolean _tmpIsIntroCourse;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsIntroCourse);
            _tmpIsIntroCourse = _tmp_12 != 0;
            _tmpCourse.setIntroCourse(_tmpIsIntroCourse);
            final Integer _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getInt(_cursorIndexOfOrganizationId);
            }
            _tmpCourse.setOrganizationId(_tmpOrganizationId);
            // completion keeps NULL as null instead of 0.0.
            final Double _tmpCompletion;
            if (_cursor.isNull(_cursorIndexOfCompletion)) {
              _tmpCompletion = null;
            } else {
              _tmpCompletion = _cursor.getDouble(_cursorIndexOfCompletion);
            }
            _tmpCourse.setCompletion(_tmpCompletion);
            final Boolean _tmpIsFixedLessonOrder;
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfIsFixedLessonOrder)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfIsFixedLessonOrder);
            }
            if (_tmp_13 == null) {
              _tmpIsFixedLessonOrder = null;
            } else {
              _tmpIsFixedLessonOrder = _tmp_13 != 0;
            }
            _tmpCourse.setFixedLessonOrder(_tmpIsFixedLessonOrder);
            // metaSubscribed is read as a plain boolean: 1 gives true, 0 gives false.
            final boolean _tmpMetaSubscribed;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfMetaSubscribed);
            _tmpMetaSubscribed = _tmp_14 != 0;
            _tmpCourse.setMetaSubscribed(_tmpMetaSubscribed);
            final boolean _tmpMetaDownloaded;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfMetaDownloaded);
            _tmpMetaDownloaded = _tmp_15 != 0;
            _tmpCourse.setMetaDownloaded(_tmpMetaDownloaded);
            // The multimedia id is set on the course and is read again below to find the list
            // filled by the multimedia fetcher.
            final Long _tmpMetaIntroductionMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
              _tmpMetaIntroductionMultimediaId = null;
            } else {
              _tmpMetaIntroductionMultimediaId = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            }
            _tmpCourse.setMetaIntroductionMultimediaId(_tmpMetaIntroductionMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpCourse.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCourse.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpCourse.setModifiedAt(_tmpModifiedAt);
          }  else  {
            _tmpCourse = null;
          }
          // Looks up the list filled for this course's meta_multimedia_id; with a NULL id no
          // lookup is made.
          ArrayList<Multimedia> _tmpIntroductionMultimediaCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            _tmpIntroductionMultimediaCollection_1 = _collectionIntroductionMultimedia.get(_tmpKey_2);
          }
          // A course without a multimedia id, or whose id matched no multimedia row, still gets an
          // empty list rather than null.
          if (_tmpIntroductionMultimediaCollection_1 == null) {
            _tmpIntroductionMultimediaCollection_1 = new ArrayList<Multimedia>();
          }
          // Lessons are found through the course id; a course with no lessons ends up with an
          // empty list.
          ArrayList<LessonWithData> _tmpLessonsCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpLessonsCollection_1 = _collectionLessons.get(_tmpKey_3);
          }
          if (_tmpLessonsCollection_1 == null) {
            _tmpLessonsCollection_1 = new ArrayList<LessonWithData>();
          }
          // The wrapper is created even when the Course itself came out null.
          _result = new CourseWithData();
          _result.setCourse(_tmpCourse);
          _result.setIntroductionMultimedia(_tmpIntroductionMultimediaCollection_1);
          _result.setLessonsWithData(_tmpLessonsCollection_1);
        } else {
          // No row matched the id.
          _result = null;
        }
        // Success is flagged only after the result is built, so an exception in any relation query
        // rolls back and nothing is returned.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closed before the statement is released; both run even when building the result throws.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Ends the read transaction after the cursor is closed.
      __db.endTransaction();
    }
  }

  @Override
  protected List<CourseWithData> _findAll() {
    // Ordered by created_at ascending; SQLite sorts NULL created_at values first.
    final String _sql = "SELECT * FROM course ORDER BY created_at";
    // Zero bind arguments because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfExternId = CursorUtil.getColumnIndexOrThrow(_cursor, "externId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
        final int _cursorIndexOfLessonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCount");
        final int _cursorIndexOfCardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardCount");
        final int _cursorIndexOfAppleProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "appleProductIdentifier");
        final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "productIdentifier");
        final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
        final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
        final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEdit");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
        final int _cursorIndexOfSubscribedUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedUsers");
        final int _cursorIndexOfSubscriptionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionDate");
        final int _cursorIndexOfIsSearchEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearchEnabled");
        final int _cursorIndexOfIsIndexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isIndexEnabled");
        final int _cursorIndexOfIsFeedbackEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isFeedbackEnabled");
        final int _cursorIndexOfIsCreateCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCreateCardEnabled");
        final int _cursorIndexOfIsCurrentlyRepeated = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentlyRepeated");
        final int _cursorIndexOfIsRepeatable = CursorUtil.getColumnIndexOrThrow(_cursor, "isRepeatable");
        final int _cursorIndexOfIsSkipCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isSkipCardEnabled");
        final int _cursorIndexOfIsLearnable = CursorUtil.getColumnIndexOrThrow(_cursor, "isLearnable");
        final int _cursorIndexOfIsMatchable = CursorUtil.getColumnIndexOrThrow(_cursor, "isMatchable");
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfIsIntroCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isIntroCourse");
        final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
        final int _cursorIndexOfCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "completion");
        final int _cursorIndexOfIsFixedLessonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFixedLessonOrder");
        final int _cursorIndexOfMetaSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_subscribed");
        final int _cursorIndexOfMetaDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_downloaded");
        final int _cursorIndexOfMetaIntroductionMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        final LongSparseArray<ArrayList<Multimedia>> _collectionIntroductionMultimedia = new LongSparseArray<ArrayList<Multimedia>>();
        final LongSparseArray<ArrayList<LessonWithData>> _collectionLessons = new LongSparseArray<ArrayList<LessonWithData>>();
        // Key-collection pass over every course row; a multimedia id used by several courses is
        // queried once.
        while(_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            ArrayList<Multimedia> _tmpIntroductionMultimediaCollection = _collectionIntroductionMultimedia.get(_tmpKey);
            if (_tmpIntroductionMultimediaCollection == null) {
              _tmpIntroductionMultimediaCollection = new ArrayList<Multimedia>();
              _collectionIntroductionMultimedia.put(_tmpKey, _tmpIntroductionMultimediaCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<LessonWithData> _tmpLessonsCollection = _collectionLessons.get(_tmpKey_1);
            if (_tmpLessonsCollection == null) {
              _tmpLessonsCollection = new ArrayList<LessonWithData>();
              _collectionLessons.put(_tmpKey_1, _tmpLessonsCollection);
            }
          }
        }
        // Rewind so the assembly loop's moveToNext starts again at the first row.
        _cursor.moveToPosition(-1);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionIntroductionMultimedia);
        __fetchRelationshiplessonAsatSollariaKnowledgepulseBusinessModelDomainRelationsLessonWithData(_collectionLessons);
        // Capacity set to the row count, since exactly one CourseWithData is added per cursor row.
        final List<CourseWithData> _result = new ArrayList<CourseWithData>(_cursor.getCount());
        // Assembly pass: one item per row, in the created_at order of the query.
        while(_cursor.moveToNext()) {
          final CourseWithData _item;
          final Course _tmpCourse;
          // Same all-NULL rule as in _findById: the Course is null only when every column is NULL.
          if (! (_cursor.isNull(_cursorIndexOfExternId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPrice) && _cursor.isNull(_cursorIndexOfLessonCount) && _cursor.isNull(_cursorIndexOfCardCount) && _cursor.isNull(_cursorIndexOfAppleProductIdentifier) && _cursor.isNull(_cursorIndexOfProductIdentifier) && _cursor.isNull(_cursorIndexOfIntroduction) && _cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfIsCompleted) && _cursor.isNull(_cursorIndexOfSubscribedUsers) && _cursor.isNull(_cursorIndexOfSubscriptionDate) && _cursor.isNull(_cursorIndexOfIsSearchEnabled) && _cursor.isNull(_cursorIndexOfIsIndexEnabled) && _cursor.isNull(_cursorIndexOfIsFeedbackEnabled) && _cursor.isNull(_cursorIndexOfIsCreateCardEnabled) && _cursor.isNull(_cursorIndexOfIsCurrentlyRepeated) && _cursor.isNull(_cursorIndexOfIsRepeatable) && _cursor.isNull(_cursorIndexOfIsSkipCardEnabled) && _cursor.isNull(_cursorIndexOfIsLearnable) && _cursor.isNull(_cursorIndexOfIsMatchable) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfIsIntroCourse) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfCompletion) && _cursor.isNull(_cursorIndexOfIsFixedLessonOrder) && _cursor.isNull(_cursorIndexOfMetaSubscribed) && _cursor.isNull(_cursorIndexOfMetaDownloaded) && _cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt))) {
            _tmpCourse = new Course();
            _tmpCourse.setExternId(_cursor.getString(_cursorIndexOfExternId));
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpCourse.title = null;
            } else {
              _tmpCourse.title = _cursor.getString(_cursorIndexOfTitle);
            }
            _tmpCourse.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
            _tmpCourse.setLessonCount(_cursor.getInt(_cursorIndexOfLessonCount));
            _tmpCourse.setCardCount(_cursor.getInt(_cursorIndexOfCardCount));
            _tmpCourse.setAppleProductIdentifier(_cursor.getString(_cursorIndexOfAppleProductIdentifier));
            _tmpCourse.setProductIdentifier(_cursor.getString(_cursorIndexOfProductIdentifier));
            _tmpCourse.setIntroduction(_cursor.getString(_cursorIndexOfIntroduction));
            _tmpCourse.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
            _tmpCourse.setFilename(_cursor.getString(_cursorIndexOfFilename));
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            _tmpCourse.setLastEdit(__dateConverter.fromTime(_tmp));
            _tmpCourse.setDescription(_cursor.getString(_cursorIndexOfDescription));
            final boolean _tmpIsCompleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCompleted);
            _tmpIsCompleted = _tmp_1 != 0;
            _tmpCourse.setCompleted(_tmpIsCompleted);
            final Integer _tmpSubscribedUsers;
            if (_cursor.isNull(_cursorIndexOfSubscribedUsers)) {
              _tmpSubscribedUsers = null;
            } else {
              _tmpSubscribedUsers = _cursor.getInt(_cursorIndexOfSubscribedUsers);
            }
            _tmpCourse.setSubscribedUsers(_tmpSubscribedUsers);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSubscriptionDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSubscriptionDate);
            }
            _tmpCourse.setSubscriptionDate(__dateConverter.fromTime(_tmp_2));
            final boolean _tmpIsSearchEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSearchEnabled);
            _tmpIsSearchEnabled = _tmp_3 != 0;
            _tmpCourse.setSearchEnabled(_tmpIsSearchEnabled);
            final boolean _tmpIsIndexEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsIndexEnabled);
            _tmpIsIndexEnabled = _tmp_4 != 0;
            _tmpCourse.setIndexEnabled(_tmpIsIndexEnabled);
            final boolean _tmpIsFeedbackEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsFeedbackEnabled);
            _tmpIsFeedbackEnabled = _tmp_5 != 0;
            _tmpCourse.setFeedbackEnabled(_tmpIsFeedbackEnabled);
            final boolean _tmpIsCreateCardEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsCreateCardEnabled);
            _tmpIsCreateCardEnabled = _tmp_6 != 0;
            _tmpCourse.setCreateCardEnabled(_tmpIsCreateCardEnabled);
            final Boolean _tmpIsCurrentlyRepeated;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfIsCurrentlyRepeated)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsCurrentlyRepeated);
            }
            if (_tmp_7 == null) {
              _tmpIsCurrentlyRepeated = null;
            } else {
              _tmpIsCurrentlyRepeated = _tmp_7 != 0;
            }
            _tmpCourse.setCurrentlyRepeated(_tmpIsCurrentlyRepeated);
            final boolean _tmpIsRepeatable;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsRepeatable);
            _tmpIsRepeatable = _tmp_8 != 0;
            _tmpCourse.setRepeatable(_tmpIsRepeatable);
            final boolean _tmpIsSkipCardEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsSkipCardEnabled);
            _tmpIsSkipCardEnabled = _tmp_9 != 0;
            _tmpCourse.setSkipCardEnabled(_tmpIsSkipCardEnabled);
            final boolean _tmpIsLearnable;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsLearnable);
            _tmpIsLearnable = _tmp_10 != 0;
            _tmpCourse.setLearnable(_tmpIsLearnable);
            final boolean _tmpIsMatchable;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsMatchable);
            _tmpIsMatchable = _tmp_11 != 0;
            _tmpCourse.setMatchable(_tmpIsMatchable);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            _tmpCourse.setCategoryId(_tmpCategoryId);
            final boolean _tmpIsIntroCourse;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsIntroCourse);
            _tmpIsIntroCourse = _tmp_12 != 0;
            _tmpCourse.setIntroCourse(_tmpIsIntroCourse);
            final Integer _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getInt(_cursorIndexOfOrganizationId);
            }
            _tmpCourse.setOrganizationId(_tmpOrganizationId);
            final Double _tmpCompletion;
            if (_cursor.isNull(_cursorIndexOfCompletion)) {
              _tmpCompletion = null;
            } else {
              _tmpCompletion = _cursor.getDouble(_cursorIndexOfCompletion);
            }
            _tmpCourse.setCompletion(_tmpCompletion);
            final Boolean _tmpIsFixedLessonOrder;
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfIsFixedLessonOrder)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfIsFixedLessonOrder);
            }
            if (_tmp_13 == null) {
              _tmpIsFixedLessonOrder = null;
            } else {
              _tmpIsFixedLessonOrder = _tmp_13 != 0;
            }
            _tmpCourse.setFixedLessonOrder(_tmpIsFixedLessonOrder);
            final boolean _tmpMetaSubscribed;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfMetaSubscribed);
            _tmpMetaSubscribed = _tmp_14 != 0;
            _tmpCourse.setMetaSubscribed(_tmpMetaSubscribed);
            final boolean _tmpMetaDownloaded;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfMetaDownloaded);
            _tmpMetaDownloaded = _tmp_15 != 0;
            _tmpCourse.setMetaDownloaded(_tmpMetaDownloaded);
            final Long _tmpMetaIntroductionMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
              _tmpMetaIntroductionMultimediaId = null;
            } else {
              _tmpMetaIntroductionMultimediaId = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            }
            _tmpCourse.setMetaIntroductionMultimediaId(_tmpMetaIntroductionMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpCourse.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCourse.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpCourse.setModifiedAt(_tmpModifiedAt);
          }  else  {
            _tmpCourse = null;
          }
          // Relation lists are looked up by the same keys the first pass used; a missing key falls
          // back to a fresh empty list.
          ArrayList<Multimedia> _tmpIntroductionMultimediaCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            _tmpIntroductionMultimediaCollection_1 = _collectionIntroductionMultimedia.get(_tmpKey_2);
          }
          if (_tmpIntroductionMultimediaCollection_1 == null) {
            _tmpIntroductionMultimediaCollection_1 = new ArrayList<Multimedia>();
          }
          ArrayList<LessonWithData> _tmpLessonsCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpLessonsCollection_1 = _collectionLessons.get(_tmpKey_3);
          }
          if (_tmpLessonsCollection_1 == null) {
            _tmpLessonsCollection_1 = new ArrayList<LessonWithData>();
          }
          // Each item holds the lists from the maps, not copies, so items with equal keys share
          // them.
          _item = new CourseWithData();
          _item.setCourse(_tmpCourse);
          _item.setIntroductionMultimedia(_tmpIntroductionMultimediaCollection_1);
          _item.setLessonsWithData(_tmpLessonsCollection_1);
          _result.add(_item);
        }
        // The read changed no rows; marking success lets endTransaction finish without a rollback.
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

  @Override
  protected List<CourseWithData> _findAllSubscribed() {
    // Compares with the integer 1 that the adapters write for a subscribed course.
    final String _sql = "SELECT * FROM course WHERE course.meta_subscribed = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfExternId = CursorUtil.getColumnIndexOrThrow(_cursor, "externId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
        final int _cursorIndexOfLessonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCount");
        final int _cursorIndexOfCardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardCount");
        final int _cursorIndexOfAppleProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "appleProductIdentifier");
        final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "productIdentifier");
        final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
        final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
        final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEdit");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
        final int _cursorIndexOfSubscribedUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedUsers");
        final int _cursorIndexOfSubscriptionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionDate");
        final int _cursorIndexOfIsSearchEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearchEnabled");
        final int _cursorIndexOfIsIndexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isIndexEnabled");
        final int _cursorIndexOfIsFeedbackEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isFeedbackEnabled");
        final int _cursorIndexOfIsCreateCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCreateCardEnabled");
        final int _cursorIndexOfIsCurrentlyRepeated = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentlyRepeated");
        final int _cursorIndexOfIsRepeatable = CursorUtil.getColumnIndexOrThrow(_cursor, "isRepeatable");
        final int _cursorIndexOfIsSkipCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isSkipCardEnabled");
        final int _cursorIndexOfIsLearnable = CursorUtil.getColumnIndexOrThrow(_cursor, "isLearnable");
        final int _cursorIndexOfIsMatchable = CursorUtil.getColumnIndexOrThrow(_cursor, "isMatchable");
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfIsIntroCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isIntroCourse");
        final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
        final int _cursorIndexOfCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "completion");
        final int _cursorIndexOfIsFixedLessonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFixedLessonOrder");
        final int _cursorIndexOfMetaSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_subscribed");
        final int _cursorIndexOfMetaDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_downloaded");
        final int _cursorIndexOfMetaIntroductionMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        final LongSparseArray<ArrayList<Multimedia>> _collectionIntroductionMultimedia = new LongSparseArray<ArrayList<Multimedia>>();
        final LongSparseArray<ArrayList<LessonWithData>> _collectionLessons = new LongSparseArray<ArrayList<LessonWithData>>();
        // First pass gathers multimedia ids and course ids of the subscribed rows only, so the
        // relation queries fetch nothing for other courses.
        while(_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            ArrayList<Multimedia> _tmpIntroductionMultimediaCollection = _collectionIntroductionMultimedia.get(_tmpKey);
            if (_tmpIntroductionMultimediaCollection == null) {
              _tmpIntroductionMultimediaCollection = new ArrayList<Multimedia>();
              _collectionIntroductionMultimedia.put(_tmpKey, _tmpIntroductionMultimediaCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<LessonWithData> _tmpLessonsCollection = _collectionLessons.get(_tmpKey_1);
            if (_tmpLessonsCollection == null) {
              _tmpLessonsCollection = new ArrayList<LessonWithData>();
              _collectionLessons.put(_tmpKey_1, _tmpLessonsCollection);
            }
          }
        }
        // Rewind before the relation fetches so the assembly pass can read every row again.
        _cursor.moveToPosition(-1);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionIntroductionMultimedia);
        __fetchRelationshiplessonAsatSollariaKnowledgepulseBusinessModelDomainRelationsLessonWithData(_collectionLessons);
        // One item per subscribed row; zero matching rows give an empty list.
        final List<CourseWithData> _result = new ArrayList<CourseWithData>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CourseWithData _item;
          final Course _tmpCourse;
          // Course stays null only for a row with every column NULL.
          if (! (_cursor.isNull(_cursorIndexOfExternId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPrice) && _cursor.isNull(_cursorIndexOfLessonCount) && _cursor.isNull(_cursorIndexOfCardCount) && _cursor.isNull(_cursorIndexOfAppleProductIdentifier) && _cursor.isNull(_cursorIndexOfProductIdentifier) && _cursor.isNull(_cursorIndexOfIntroduction) && _cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfIsCompleted) && _cursor.isNull(_cursorIndexOfSubscribedUsers) && _cursor.isNull(_cursorIndexOfSubscriptionDate) && _cursor.isNull(_cursorIndexOfIsSearchEnabled) && _cursor.isNull(_cursorIndexOfIsIndexEnabled) && _cursor.isNull(_cursorIndexOfIsFeedbackEnabled) && _cursor.isNull(_cursorIndexOfIsCreateCardEnabled) && _cursor.isNull(_cursorIndexOfIsCurrentlyRepeated) && _cursor.isNull(_cursorIndexOfIsRepeatable) && _cursor.isNull(_cursorIndexOfIsSkipCardEnabled) && _cursor.isNull(_cursorIndexOfIsLearnable) && _cursor.isNull(_cursorIndexOfIsMatchable) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfIsIntroCourse) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfCompletion) && _cursor.isNull(_cursorIndexOfIsFixedLessonOrder) && _cursor.isNull(_cursorIndexOfMetaSubscribed) && _cursor.isNull(_cursorIndexOfMetaDownloaded) && _cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt))) {
            _tmpCourse = new Course();
            _tmpCourse.setExternId(_cursor.getString(_cursorIndexOfExternId));
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpCourse.title = null;
            } else {
              _tmpCourse.title = _cursor.getString(_cursorIndexOfTitle);
            }
            _tmpCourse.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
            _tmpCourse.setLessonCount(_cursor.getInt(_cursorIndexOfLessonCount));
            _tmpCourse.setCardCount(_cursor.getInt(_cursorIndexOfCardCount));
            _tmpCourse.setAppleProductIdentifier(_cursor.getString(_cursorIndexOfAppleProductIdentifier));
            _tmpCourse.setProductIdentifier(_cursor.getString(_cursorIndexOfProductIdentifier));
            _tmpCourse.setIntroduction(_cursor.getString(_cursorIndexOfIntroduction));
            _tmpCourse.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
            _tmpCourse.setFilename(_cursor.getString(_cursorIndexOfFilename));
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            _tmpCourse.setLastEdit(__dateConverter.fromTime(_tmp));
            _tmpCourse.setDescription(_cursor.getString(_cursorIndexOfDescription));
            final boolean _tmpIsCompleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCompleted);
            _tmpIsCompleted = _tmp_1 != 0;
            _tmpCourse.setCompleted(_tmpIsCompleted);
            final Integer _tmpSubscribedUsers;
            if (_cursor.isNull(_cursorIndexOfSubscribedUsers)) {
              _tmpSubscribedUsers = null;
            } else {
              _tmpSubscribedUsers = _cursor.getInt(_cursorIndexOfSubscribedUsers);
            }
            _tmpCourse.setSubscribedUsers(_tmpSubscribedUsers);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSubscriptionDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSubscriptionDate);
            }
            _tmpCourse.setSubscriptionDate(__dateConverter.fromTime(_tmp_2));
            final boolean _tmpIsSearchEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSearchEnabled);
            _tmpIsSearchEnabled = _tmp_3 != 0;
            _tmpCourse.setSearchEnabled(_tmpIsSearchEnabled);
            final boolean _tmpIsIndexEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsIndexEnabled);
            _tmpIsIndexEnabled = _tmp_4 != 0;
            _tmpCourse.setIndexEnabled(_tmpIsIndexEnabled);
            final boolean _tmpIsFeedbackEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsFeedbackEnabled);
            _tmpIsFeedbackEnabled = _tmp_5 != 0;
            _tmpCourse.setFeedbackEnabled(_tmpIsFeedbackEnabled);
            final boolean _tmpIsCreateCardEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsCreateCardEnabled);
            _tmpIsCreateCardEnabled = _tmp_6 != 0;
            _tmpCourse.setCreateCardEnabled(_tmpIsCreateCardEnabled);
            final Boolean _tmpIsCurrentlyRepeated;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfIsCurrentlyRepeated)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsCurrentlyRepeated);
            }
            if (_tmp_7 == null) {
              _tmpIsCurrentlyRepeated = null;
            } else {
              _tmpIsCurrentlyRepeated = _tmp_7 != 0;
            }
            _tmpCourse.setCurrentlyRepeated(_tmpIsCurrentlyRepeated);
            final boolean _tmpIsRepeatable;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsRepeatable);
            _tmpIsRepeatable = _tmp_8 != 0;
            _tmpCourse.setRepeatable(_tmpIsRepeatable);
            final boolean _tmpIsSkipCardEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsSkipCardEnabled);
            _tmpIsSkipCardEnabled = _tmp_9 != 0;
            _tmpCourse.setSkipCardEnabled(_tmpIsSkipCardEnabled);
            final boolean _tmpIsLearnable;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsLearnable);
            _tmpIsLearnable = _tmp_10 != 0;
            _tmpCourse.setLearnable(_tmpIsLearnable);
            final boolean _tmpIsMatchable;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsMatchable);
            _tmpIsMatchable = _tmp_11 != 0;
            _tmpCourse.setMatchable(_tmpIsMatchable);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            _tmpCourse.setCategoryId(_tmpCategoryId);
            final boolean _tmpIsIntroCourse;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsIntroCourse);
            _tmpIsIntroCourse = _tmp_12 != 0;
            _tmpCourse.setIntroCourse(_tmpIsIntroCourse);
            final Integer _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getInt(_cursorIndexOfOrganizationId);
            }
            _tmpCourse.setOrganizationId(_tmpOrganizationId);
            final Double _tmpCompletion;
            if (_cursor.isNull(_cursorIndexOfCompletion)) {
              _tmpCompletion = null;
            } else {
              _tmpCompletion = _cursor.getDouble(_cursorIndexOfCompletion);
            }
            _tmpCourse.setCompletion(_tmpCompletion);
            final Boolean _tmpIsFixedLessonOrder;
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfIsFixedLessonOrder)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfIsFixedLessonOrder);
            }
            if (_tmp_13 == null) {
              _tmpIsFixedLessonOrder = null;
            } else {
              _tmpIsFixedLessonOrder = _tmp_13 != 0;
            }
            _tmpCourse.setFixedLessonOrder(_tmpIsFixedLessonOrder);
            final boolean _tmpMetaSubscribed;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfMetaSubscribed);
            _tmpMetaSubscribed = _tmp_14 != 0;
            _tmpCourse.setMetaSubscribed(_tmpMetaSubscribed);
            final boolean _tmpMetaDownloaded;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfMetaDownloaded);
            _tmpMetaDownloaded = _tmp_15 != 0;
            _tmpCourse.setMetaDownloaded(_tmpMetaDownloaded);
            final Long _tmpMetaIntroductionMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
              _tmpMetaIntroductionMultimediaId = null;
            } else {
              _tmpMetaIntroductionMultimediaId = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            }
            _tmpCourse.setMetaIntroductionMultimediaId(_tmpMetaIntroductionMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpCourse.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCourse.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpCourse.setModifiedAt(_tmpModifiedAt);
          }  else  {
            _tmpCourse = null;
          }
          // Lookups reuse the maps filled above; rows without a matching key get empty lists.
          ArrayList<Multimedia> _tmpIntroductionMultimediaCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            _tmpIntroductionMultimediaCollection_1 = _collectionIntroductionMultimedia.get(_tmpKey_2);
          }
          if (_tmpIntroductionMultimediaCollection_1 == null) {
            _tmpIntroductionMultimediaCollection_1 = new ArrayList<Multimedia>();
          }
          ArrayList<LessonWithData> _tmpLessonsCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpLessonsCollection_1 = _collectionLessons.get(_tmpKey_3);
          }
          if (_tmpLessonsCollection_1 == null) {
            _tmpLessonsCollection_1 = new ArrayList<LessonWithData>();
          }
          _item = new CourseWithData();
          _item.setCourse(_tmpCourse);
          _item.setIntroductionMultimedia(_tmpIntroductionMultimediaCollection_1);
          _item.setLessonsWithData(_tmpLessonsCollection_1);
          _result.add(_item);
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

  @Override
  protected List<CourseWithData> _findAllAvailable() {
    // A row whose meta_subscribed is NULL matches neither this query nor the subscribed one.
    final String _sql = "SELECT * FROM course WHERE meta_subscribed = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfExternId = CursorUtil.getColumnIndexOrThrow(_cursor, "externId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
        final int _cursorIndexOfLessonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCount");
        final int _cursorIndexOfCardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardCount");
        final int _cursorIndexOfAppleProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "appleProductIdentifier");
        final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "productIdentifier");
        final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
        final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
        final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
        final int _cursorIndexOfLastEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEdit");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
        final int _cursorIndexOfSubscribedUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedUsers");
        final int _cursorIndexOfSubscriptionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionDate");
        final int _cursorIndexOfIsSearchEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearchEnabled");
        final int _cursorIndexOfIsIndexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isIndexEnabled");
        final int _cursorIndexOfIsFeedbackEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isFeedbackEnabled");
        final int _cursorIndexOfIsCreateCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCreateCardEnabled");
        final int _cursorIndexOfIsCurrentlyRepeated = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentlyRepeated");
        final int _cursorIndexOfIsRepeatable = CursorUtil.getColumnIndexOrThrow(_cursor, "isRepeatable");
        final int _cursorIndexOfIsSkipCardEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isSkipCardEnabled");
        final int _cursorIndexOfIsLearnable = CursorUtil.getColumnIndexOrThrow(_cursor, "isLearnable");
        final int _cursorIndexOfIsMatchable = CursorUtil.getColumnIndexOrThrow(_cursor, "isMatchable");
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfIsIntroCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isIntroCourse");
        final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
        final int _cursorIndexOfCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "completion");
        final int _cursorIndexOfIsFixedLessonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFixedLessonOrder");
        final int _cursorIndexOfMetaSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_subscribed");
        final int _cursorIndexOfMetaDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_downloaded");
        final int _cursorIndexOfMetaIntroductionMultimediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_multimedia_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
        final LongSparseArray<ArrayList<Multimedia>> _collectionIntroductionMultimedia = new LongSparseArray<ArrayList<Multimedia>>();
        final LongSparseArray<ArrayList<LessonWithData>> _collectionLessons = new LongSparseArray<ArrayList<LessonWithData>>();
        // Same key-collection pass as in the other finders, limited to unsubscribed rows.
        while(_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            ArrayList<Multimedia> _tmpIntroductionMultimediaCollection = _collectionIntroductionMultimedia.get(_tmpKey);
            if (_tmpIntroductionMultimediaCollection == null) {
              _tmpIntroductionMultimediaCollection = new ArrayList<Multimedia>();
              _collectionIntroductionMultimedia.put(_tmpKey, _tmpIntroductionMultimediaCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<LessonWithData> _tmpLessonsCollection = _collectionLessons.get(_tmpKey_1);
            if (_tmpLessonsCollection == null) {
              _tmpLessonsCollection = new ArrayList<LessonWithData>();
              _collectionLessons.put(_tmpKey_1, _tmpLessonsCollection);
            }
          }
        }
        // Rewind before fetching relations so assembly can start from the first row.
        _cursor.moveToPosition(-1);
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionIntroductionMultimedia);
        __fetchRelationshiplessonAsatSollariaKnowledgepulseBusinessModelDomainRelationsLessonWithData(_collectionLessons);
        // Sized to the number of unsubscribed rows.
        final List<CourseWithData> _result = new ArrayList<CourseWithData>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CourseWithData _item;
          final Course _tmpCourse;
          // Same all-NULL rule as the other finders.
          if (! (_cursor.isNull(_cursorIndexOfExternId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPrice) && _cursor.isNull(_cursorIndexOfLessonCount) && _cursor.isNull(_cursorIndexOfCardCount) && _cursor.isNull(_cursorIndexOfAppleProductIdentifier) && _cursor.isNull(_cursorIndexOfProductIdentifier) && _cursor.isNull(_cursorIndexOfIntroduction) && _cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfLastEdit) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfIsCompleted) && _cursor.isNull(_cursorIndexOfSubscribedUsers) && _cursor.isNull(_cursorIndexOfSubscriptionDate) && _cursor.isNull(_cursorIndexOfIsSearchEnabled) && _cursor.isNull(_cursorIndexOfIsIndexEnabled) && _cursor.isNull(_cursorIndexOfIsFeedbackEnabled) && _cursor.isNull(_cursorIndexOfIsCreateCardEnabled) && _cursor.isNull(_cursorIndexOfIsCurrentlyRepeated) && _cursor.isNull(_cursorIndexOfIsRepeatable) && _cursor.isNull(_cursorIndexOfIsSkipCardEnabled) && _cursor.isNull(_cursorIndexOfIsLearnable) && _cursor.isNull(_cursorIndexOfIsMatchable) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfIsIntroCourse) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfCompletion) && _cursor.isNull(_cursorIndexOfIsFixedLessonOrder) && _cursor.isNull(_cursorIndexOfMetaSubscribed) && _cursor.isNull(_cursorIndexOfMetaDownloaded) && _cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt))) {
            _tmpCourse = new Course();
            _tmpCourse.setExternId(_cursor.getString(_cursorIndexOfExternId));
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpCourse.title = null;
            } else {
              _tmpCourse.title = _cursor.getString(_cursorIndexOfTitle);
            }
            _tmpCourse.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
            _tmpCourse.setLessonCount(_cursor.getInt(_cursorIndexOfLessonCount));
            _tmpCourse.setCardCount(_cursor.getInt(_cursorIndexOfCardCount));
            _tmpCourse.setAppleProductIdentifier(_cursor.getString(_cursorIndexOfAppleProductIdentifier));
            _tmpCourse.setProductIdentifier(_cursor.getString(_cursorIndexOfProductIdentifier));
            _tmpCourse.setIntroduction(_cursor.getString(_cursorIndexOfIntroduction));
            _tmpCourse.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
            _tmpCourse.setFilename(_cursor.getString(_cursorIndexOfFilename));
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastEdit)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastEdit);
            }
            _tmpCourse.setLastEdit(__dateConverter.fromTime(_tmp));
            _tmpCourse.setDescription(_cursor.getString(_cursorIndexOfDescription));
            final boolean _tmpIsCompleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCompleted);
            _tmpIsCompleted = _tmp_1 != 0;
            _tmpCourse.setCompleted(_tmpIsCompleted);
            final Integer _tmpSubscribedUsers;
            if (_cursor.isNull(_cursorIndexOfSubscribedUsers)) {
              _tmpSubscribedUsers = null;
            } else {
              _tmpSubscribedUsers = _cursor.getInt(_cursorIndexOfSubscribedUsers);
            }
            _tmpCourse.setSubscribedUsers(_tmpSubscribedUsers);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSubscriptionDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSubscriptionDate);
            }
            _tmpCourse.setSubscriptionDate(__dateConverter.fromTime(_tmp_2));
            final boolean _tmpIsSearchEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSearchEnabled);
            _tmpIsSearchEnabled = _tmp_3 != 0;
            _tmpCourse.setSearchEnabled(_tmpIsSearchEnabled);
            final boolean _tmpIsIndexEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsIndexEnabled);
            _tmpIsIndexEnabled = _tmp_4 != 0;
            _tmpCourse.setIndexEnabled(_tmpIsIndexEnabled);
            final boolean _tmpIsFeedbackEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsFeedbackEnabled);
            _tmpIsFeedbackEnabled = _tmp_5 != 0;
            _tmpCourse.setFeedbackEnabled(_tmpIsFeedbackEnabled);
            final boolean _tmpIsCreateCardEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsCreateCardEnabled);
            _tmpIsCreateCardEnabled = _tmp_6 != 0;
            _tmpCourse.setCreateCardEnabled(_tmpIsCreateCardEnabled);
            final Boolean _tmpIsCurrentlyRepeated;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfIsCurrentlyRepeated)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsCurrentlyRepeated);
            }
            if (_tmp_7 == null) {
              _tmpIsCurrentlyRepeated = null;
            } else {
              _tmpIsCurrentlyRepeated = _tmp_7 != 0;
            }
            _tmpCourse.setCurrentlyRepeated(_tmpIsCurrentlyRepeated);
            final boolean _tmpIsRepeatable;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsRepeatable);
            _tmpIsRepeatable = _tmp_8 != 0;
            _tmpCourse.setRepeatable(_tmpIsRepeatable);
            final boolean _tmpIsSkipCardEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsSkipCardEnabled);
            _tmpIsSkipCardEnabled = _tmp_9 != 0;
            _tmpCourse.setSkipCardEnabled(_tmpIsSkipCardEnabled);
            final boolean _tmpIsLearnable;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsLearnable);
            _tmpIsLearnable = _tmp_10 != 0;
            _tmpCourse.setLearnable(_tmpIsLearnable);
            final boolean _tmpIsMatchable;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsMatchable);
            _tmpIsMatchable = _tmp_11 != 0;
            _tmpCourse.setMatchable(_tmpIsMatchable);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            _tmpCourse.setCategoryId(_tmpCategoryId);
            final boolean _tmpIsIntroCourse;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsIntroCourse);
            _tmpIsIntroCourse = _tmp_12 != 0;
            _tmpCourse.setIntroCourse(_tmpIsIntroCourse);
            final Integer _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getInt(_cursorIndexOfOrganizationId);
            }
            _tmpCourse.setOrganizationId(_tmpOrganizationId);
            final Double _tmpCompletion;
            if (_cursor.isNull(_cursorIndexOfCompletion)) {
              _tmpCompletion = null;
            } else {
              _tmpCompletion = _cursor.getDouble(_cursorIndexOfCompletion);
            }
            _tmpCourse.setCompletion(_tmpCompletion);
            final Boolean _tmpIsFixedLessonOrder;
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfIsFixedLessonOrder)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfIsFixedLessonOrder);
            }
            if (_tmp_13 == null) {
              _tmpIsFixedLessonOrder = null;
            } else {
              _tmpIsFixedLessonOrder = _tmp_13 != 0;
            }
            _tmpCourse.setFixedLessonOrder(_tmpIsFixedLessonOrder);
            final boolean _tmpMetaSubscribed;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfMetaSubscribed);
            _tmpMetaSubscribed = _tmp_14 != 0;
            _tmpCourse.setMetaSubscribed(_tmpMetaSubscribed);
            final boolean _tmpMetaDownloaded;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfMetaDownloaded);
            _tmpMetaDownloaded = _tmp_15 != 0;
            _tmpCourse.setMetaDownloaded(_tmpMetaDownloaded);
            final Long _tmpMetaIntroductionMultimediaId;
            if (_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
              _tmpMetaIntroductionMultimediaId = null;
            } else {
              _tmpMetaIntroductionMultimediaId = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            }
            _tmpCourse.setMetaIntroductionMultimediaId(_tmpMetaIntroductionMultimediaId);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmpCourse.setId(_tmpId);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCourse.setCreatedAt(_tmpCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            _tmpCourse.setModifiedAt(_tmpModifiedAt);
          }  else  {
            _tmpCourse = null;
          }
          // Empty lists replace missing relation entries, so callers never see null lists.
          ArrayList<Multimedia> _tmpIntroductionMultimediaCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfMetaIntroductionMultimediaId)) {
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMetaIntroductionMultimediaId);
            _tmpIntroductionMultimediaCollection_1 = _collectionIntroductionMultimedia.get(_tmpKey_2);
          }
          if (_tmpIntroductionMultimediaCollection_1 == null) {
            _tmpIntroductionMultimediaCollection_1 = new ArrayList<Multimedia>();
          }
          ArrayList<LessonWithData> _tmpLessonsCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpLessonsCollection_1 = _collectionLessons.get(_tmpKey_3);
          }
          if (_tmpLessonsCollection_1 == null) {
            _tmpLessonsCollection_1 = new ArrayList<LessonWithData>();
          }
          // Items carry the map's lists directly.
          _item = new CourseWithData();
          _item.setCourse(_tmpCourse);
          _item.setIntroductionMultimedia(_tmpIntroductionMultimediaCollection_1);
          _item.setLessonsWithData(_tmpLessonsCollection_1);
          _result.add(_item);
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

  /**
   * Fills the lists in _map with multimedia rows whose id equals the list's key; it adds to the
   * given lists instead of returning a value, and runs inside the transaction its caller holds.
   */
  private void __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(
      final LongSparseArray<ArrayList<Multimedia>> _map) {
    // No keys means no query; the lists simply stay empty.
    if (_map.isEmpty()) {
      return;
    }
    // For example 2500 keys go out as three recursive calls of 999, 999 and 502 keys; each call
    // takes the single-query path because its map holds at most 999 entries.
    if (_map.size() > 999) {
      // Fetch in chunks of 999 keys to stay within SQLite's bind parameter limit
      LongSparseArray<ArrayList<Multimedia>> _tmpInnerMap = new LongSparseArray<ArrayList<Multimedia>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map holds the same list objects as _map, so rows added during the chunk calls
        // land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A chunk of exactly 999 keys is queried, then a fresh map starts the next chunk.
        if (_tmpIndex == 999) {
          __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Multimedia>>(999);
          _tmpIndex = 0;
        }
      }
      // Flushes the final partial chunk; when the key count is a multiple of 999 the counter is 0
      // here and no extra call is made.
      if (_tmpIndex > 0) {
        __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_tmpInnerMap);
      }
      return;
    }
    // Builds SELECT ... WHERE id IN (...) with one placeholder per key.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `organizationId`,`extension`,`baseName`,`link`,`mediaType`,`id`,`created_at`,`modified_at` FROM `multimedia` WHERE `id` IN (");
    final int _inputSize = _map.size();
    // For two keys, say 4 and 9, this appends ?,? and the loop below binds 4 to position 1 and 9
    // to position 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed parameters precede the IN list, so the argument count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's ascending key order, one per placeholder.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // No transaction is opened here; consistency comes from the finder that called this.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without an id column in the result, rows cannot be matched to keys, so the lists are left
      // untouched.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Optional column lookups: a column absent from the cursor yields -1, and the matching
      // setter is skipped, leaving the Multimedia default.
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndex(_cursor, "organizationId");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndex(_cursor, "extension");
      final int _cursorIndexOfBaseName = CursorUtil.getColumnIndex(_cursor, "baseName");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndex(_cursor, "link");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndex(_cursor, "mediaType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modified_at");
      // Each result row is added to the list of its id; rows whose id is NULL or not a key are
      // ignored.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Multimedia> _tmpMultimediaCollection = _map.get(_tmpKey);
          if (_tmpMultimediaCollection != null) {
            final Multimedia _item_1 = new Multimedia();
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
            // A NULL mediaType is passed to the converter as null; otherwise the stored string is
            // passed.
            if (_cursorIndexOfMediaType != -1) {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfMediaType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfMediaType);
              }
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
            // Appends to the shared list, so every course or lesson holding this key sees the
            // multimedia.
            _tmpMultimediaCollection.add(_item_1);
          }
        }
      }
    } finally {
      // Closed even when mapping a row throws.
      _cursor.close();
    }
  }

  /**
   * Fills lists keyed by lesson id with the cards whose lesson_id matches, using the same chunked
   * IN-query approach as the multimedia fetcher.
   */
  private void __fetchRelationshipcardAsatSollariaKnowledgepulseCommonCard(
      final LongSparseArray<ArrayList<Card>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // At most 999 lesson ids per query, split exactly as in the multimedia fetcher.
    if (_map.size() > 999) {
      // Fetch in chunks of 999 keys to stay within SQLite's bind parameter limit
      LongSparseArray<ArrayList<Card>> _tmpInnerMap = new LongSparseArray<ArrayList<Card>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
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
    // Cards are matched through lesson_id, not their own id; there is no ORDER BY, so cards in
    // each list follow the order SQLite returns.
    _stringBuilder.append("SELECT `title`,`priority`,`type`,`lesson_id`,`course_id`,`question`,`question_context`,`answer_context`,`last_edit`,`release_status`,`editable`,`learning_status`,`last_learned`,`answers`,`meta_question_multimedia_id`,`meta_answer_multimedia_id`,`meta_question_context_multimedia_id`,`meta_answer_context_multimedia_id`,`id`,`created_at`,`modified_at` FROM `card` WHERE `lesson_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Runs under the caller's transaction, which here is the one opened by a course finder.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without lesson_id in the result cards cannot be assigned, and the method returns with the
      // lists unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "lesson_id");
      if (_itemKeyIndex == -1) {
        return;
      }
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
        // A card whose lesson_id is NULL or not among the requested keys is skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Card> _tmpCardsCollection = _map.get(_tmpKey);
          if (_tmpCardsCollection != null) {
            // Each present column overwrites the Card default; absent columns leave it as
            // constructed.
            final Card _item_1 = new Card();
            if (_cursorIndexOfTitle != -1) {
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              _item_1.setTitle(_tmpTitle);
            }
            if (_cursorIndexOfPriority != -1) {
              final int _tmpPriority;
              _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
              _item_1.setPriority(_tmpPriority);
            }
            if (_cursorIndexOfType != -1) {
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType);
              _item_1.setType(_tmpType);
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
              final String _tmpQuestion;
              _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
              _item_1.setQuestion(_tmpQuestion);
            }
            if (_cursorIndexOfQuestionContext != -1) {
              final String _tmpQuestionContext;
              _tmpQuestionContext = _cursor.getString(_cursorIndexOfQuestionContext);
              _item_1.setQuestionContext(_tmpQuestionContext);
            }
            if (_cursorIndexOfAnswerContext != -1) {
              final String _tmpAnswerContext;
              _tmpAnswerContext = _cursor.getString(_cursorIndexOfAnswerContext);
              _item_1.setAnswerContext(_tmpAnswerContext);
            }
            // Card lastEdit is kept as a nullable raw long, not passed through the date converter
            // used for courses and lessons.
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
              final String _tmpReleaseStatus;
              _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
              _item_1.setReleaseStatus(_tmpReleaseStatus);
            }
            // editable: any non-zero value is true.
            if (_cursorIndexOfEditable != -1) {
              final boolean _tmpEditable;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfEditable);
              _tmpEditable = _tmp != 0;
              _item_1.setEditable(_tmpEditable);
            }
            if (_cursorIndexOfLearningStatus != -1) {
              final int _tmpLearningStatus;
              _tmpLearningStatus = _cursor.getInt(_cursorIndexOfLearningStatus);
              _item_1.setLearningStatus(_tmpLearningStatus);
            }
            // lastLearned is read as a primitive long with no NULL check.
            if (_cursorIndexOfLastLearned != -1) {
              final long _tmpLastLearned;
              _tmpLastLearned = _cursor.getLong(_cursorIndexOfLastLearned);
              _item_1.setLastLearned(_tmpLastLearned);
            }
            // answers is a stored string turned into the card's answers value by the converter.
            if (_cursorIndexOfAnswers != -1) {
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfAnswers);
              _item_1.setAnswers(__cardAnswerConverter.fromDatabase(_tmp_1));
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
            // The card joins the list owned by its lesson's LessonWithData.
            _tmpCardsCollection.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills lists keyed by course id with LessonWithData built from lesson rows whose course_id
   * matches, loading each lesson's multimedia and cards with nested batched queries before
   * assembling them.
   */
  private void __fetchRelationshiplessonAsatSollariaKnowledgepulseBusinessModelDomainRelationsLessonWithData(
      final LongSparseArray<ArrayList<LessonWithData>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Course ids are split into groups of at most 999, the same way as in the other fetchers.
    if (_map.size() > 999) {
      // Fetch in chunks of 999 keys to stay within SQLite's bind parameter limit
      LongSparseArray<ArrayList<LessonWithData>> _tmpInnerMap = new LongSparseArray<ArrayList<LessonWithData>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshiplessonAsatSollariaKnowledgepulseBusinessModelDomainRelationsLessonWithData(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<LessonWithData>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshiplessonAsatSollariaKnowledgepulseBusinessModelDomainRelationsLessonWithData(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Lists the lesson columns explicitly, including the nineteen progress_ columns of the
    // embedded Progress.
    _stringBuilder.append("SELECT `course_id`,`title`,`description`,`organizationId`,`lastEdit`,`priority`,`strategy`,`introduction`,`timeLimit`,`threshold`,`numberOfCards`,`numberOfRepeats`,`numberOfRecalls`,`xmlOrder`,`meta_multimedia_id`,`id`,`created_at`,`modified_at`,`progress_completion`,`progress_courseId`,`progress_lessonId`,`progress_numberOfCardsLearned1Time`,`progress_numberOfCardsLearned2Times`,`progress_numberOfCardsLearned3Times`,`progress_numberOfCardsLearned4Times`,`progress_numberOfCardsNotLearnedYet`,`progress_numberOfCardsNotShownYet`,`progress_numberOfFinishedCards`,`progress_numberOfTotalCards`,`progress_strategy`,`progress_userId`,`progress_currentTestResult`,`progress_iteration`,`progress_isOfferRepeat`,`progress_testCompletion`,`progress_isOfferTestRepeat`,`progress_courseIteration` FROM `lesson` WHERE `course_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // This cursor is requested with the copy flag set, unlike in the card and multimedia fetchers,
    // and it is walked twice with nested queries in between.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // course_id is the grouping key; without it no lesson can be assigned to a course.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "course_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Optional column indexes; -1 marks a column missing from the cursor, and the field reads
      // below check for it before reading.
      final int _cursorCourseId = CursorUtil.getColumnIndex(_cursor, "course_id");
      final int _cursorTitle = CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorDescription = CursorUtil.getColumnIndex(_cursor, "description");
      final int _cursorOrganizationId = CursorUtil.getColumnIndex(_cursor, "organizationId");
      final int _cursorLastEdit = CursorUtil.getColumnIndex(_cursor, "lastEdit");
      final int _cursorPriority = CursorUtil.getColumnIndex(_cursor, "priority");
      final int _cursorStrategy = CursorUtil.getColumnIndex(_cursor, "strategy");
      final int _cursorIntroduction = CursorUtil.getColumnIndex(_cursor, "introduction");
      final int _cursorTimeLimit = CursorUtil.getColumnIndex(_cursor, "timeLimit");
      final int _cursorThreshold = CursorUtil.getColumnIndex(_cursor, "threshold");
      final int _cursorNumberOfCards = CursorUtil.getColumnIndex(_cursor, "numberOfCards");
      final int _cursorNumberOfRepeats = CursorUtil.getColumnIndex(_cursor, "numberOfRepeats");
      final int _cursorNumberOfRecalls = CursorUtil.getColumnIndex(_cursor, "numberOfRecalls");
      final int _cursorXmlOrder = CursorUtil.getColumnIndex(_cursor, "xmlOrder");
      final int _cursorMetaMultimediaId = CursorUtil.getColumnIndex(_cursor, "meta_multimedia_id");
      final int _cursorId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorModifiedAt = CursorUtil.getColumnIndex(_cursor, "modified_at");
      final int _cursorProgressCompletion = CursorUtil.getColumnIndex(_cursor, "progress_completion");
      final int _cursorProgressCourseId = CursorUtil.getColumnIndex(_cursor, "progress_courseId");
      final int _cursorProgressLessonId = CursorUtil.getColumnIndex(_cursor, "progress_lessonId");
      final int _cursorProgressNumberOfCardsLearned1Time = CursorUtil.getColumnIndex(_cursor, "progress_numberOfCardsLearned1Time");
      final int _cursorProgressNumberOfCardsLearned2Times = CursorUtil.getColumnIndex(_cursor, "progress_numberOfCardsLearned2Times");
      final int _cursorProgressNumberOfCardsLearned3Times = CursorUtil.getColumnIndex(_cursor, "progress_numberOfCardsLearned3Times");
      final int _cursorProgressNumberOfCardsLearned4Times = CursorUtil.getColumnIndex(_cursor, "progress_numberOfCardsLearned4Times");
      final int _cursorProgressNumberOfCardsNotLearnedYet = CursorUtil.getColumnIndex(_cursor, "progress_numberOfCardsNotLearnedYet");
      final int _cursorProgressNumberOfCardsNotShownYet = CursorUtil.getColumnIndex(_cursor, "progress_numberOfCardsNotShownYet");
      final int _cursorProgressNumberOfFinishedCards = CursorUtil.getColumnIndex(_cursor, "progress_numberOfFinishedCards");
      final int _cursorProgressNumberOfTotalCards = CursorUtil.getColumnIndex(_cursor, "progress_numberOfTotalCards");
      final int _cursorProgressStrategy = CursorUtil.getColumnIndex(_cursor, "progress_strategy");
      final int _cursorProgressUserId = CursorUtil.getColumnIndex(_cursor, "progress_userId");
      final int _cursorProgressCurrentTestResult = CursorUtil.getColumnIndex(_cursor, "progress_currentTestResult");
      final int _cursorProgressIteration = CursorUtil.getColumnIndex(_cursor, "progress_iteration");
      final int _cursorProgressOfferRepeat = CursorUtil.getColumnIndex(_cursor, "progress_isOfferRepeat");
      final int _cursorProgressTestCompletion = CursorUtil.getColumnIndex(_cursor, "progress_testCompletion");
      final int _cursorProgressOfferTestRepeat = CursorUtil.getColumnIndex(_cursor, "progress_isOfferTestRepeat");
      final int _cursorProgressCourseIteration = CursorUtil.getColumnIndex(_cursor, "progress_courseIteration");
      // Keys for the nested relations: lesson meta_multimedia_id for multimedia and lesson id for
      // cards.
      final LongSparseArray<ArrayList<Multimedia>> _collectionMultimedia = new LongSparseArray<ArrayList<Multimedia>>();
      final LongSparseArray<ArrayList<Card>> _collectionCards = new LongSparseArray<ArrayList<Card>>();
      // First pass gathers the nested keys, with one list per distinct key.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_cursorMetaMultimediaId)) {
          final long _tmpKey = _cursor.getLong(_cursorMetaMultimediaId);
          ArrayList<Multimedia> _tmpMultimediaCollection = _collectionMultimedia.get(_tmpKey);
          if (_tmpMultimediaCollection == null) {
            _tmpMultimediaCollection = new ArrayList<Multimedia>();
            _collectionMultimedia.put(_tmpKey, _tmpMultimediaCollection);
          }
        }
        if (!_cursor.isNull(_cursorId)) {
          final long _tmpKey_1 = _cursor.getLong(_cursorId);
          ArrayList<Card> _tmpCardsCollection = _collectionCards.get(_tmpKey_1);
          if (_tmpCardsCollection == null) {
            _tmpCardsCollection = new ArrayList<Card>();
            _collectionCards.put(_tmpKey_1, _tmpCardsCollection);
          }
        }
      }
      // Rewinds before the nested fetches so the assembly loop can walk the rows again.
      _cursor.moveToPosition(-1);
      // Multimedia for all these lessons in one batched query.
      __fetchRelationshipmultimediaAsatSollariaKnowledgepulseCommonMultimedia(_collectionMultimedia);
      // Cards for all these lessons, grouped by lesson_id.
      __fetchRelationshipcardAsatSollariaKnowledgepulseCommonCard(_collectionCards);
      // Assembly pass: each lesson row becomes one LessonWithData added to its course's list.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey_2 = _cursor.getLong(_itemKeyIndex);
          // Lessons whose course_id is not a requested key are skipped.
          final ArrayList<LessonWithData> _tmpLessonsCollection = _map.get(_tmpKey_2);
          if (_tmpLessonsCollection != null) {
            final LessonWithData _item_1;
            final Lesson _tmpLesson;
            // Lesson is null only when every column is NULL or absent; the wrapper is still added,
            // with empty lists.
            if ((_cursorCourseId == -1 || _cursor.isNull(_cursorCourseId)) && (_cursorTitle == -1 || _cursor.isNull(_cursorTitle)) && (_cursorDescription == -1 || _cursor.isNull(_cursorDescription)) && (_cursorOrganizationId == -1 || _cursor.isNull(_cursorOrganizationId)) && (_cursorLastEdit == -1 || _cursor.isNull(_cursorLastEdit)) && (_cursorPriority == -1 || _cursor.isNull(_cursorPriority)) && (_cursorStrategy == -1 || _cursor.isNull(_cursorStrategy)) && (_cursorIntroduction == -1 || _cursor.isNull(_cursorIntroduction)) && (_cursorTimeLimit == -1 || _cursor.isNull(_cursorTimeLimit)) && (_cursorThreshold == -1 || _cursor.isNull(_cursorThreshold)) && (_cursorNumberOfCards == -1 || _cursor.isNull(_cursorNumberOfCards)) && (_cursorNumberOfRepeats == -1 || _cursor.isNull(_cursorNumberOfRepeats)) && (_cursorNumberOfRecalls == -1 || _cursor.isNull(_cursorNumberOfRecalls)) && (_cursorXmlOrder == -1 || _cursor.isNull(_cursorXmlOrder)) && (_cursorMetaMultimediaId == -1 || _cursor.isNull(_cursorMetaMultimediaId)) && (_cursorId == -1 || _cursor.isNull(_cursorId)) && (_cursorCreatedAt == -1 || _cursor.isNull(_cursorCreatedAt)) && (_cursorModifiedAt == -1 || _cursor.isNull(_cursorModifiedAt)) && (_cursorProgressCompletion == -1 || _cursor.isNull(_cursorProgressCompletion)) && (_cursorProgressCourseId == -1 || _cursor.isNull(_cursorProgressCourseId)) && (_cursorProgressLessonId == -1 || _cursor.isNull(_cursorProgressLessonId)) && (_cursorProgressNumberOfCardsLearned1Time == -1 || _cursor.isNull(_cursorProgressNumberOfCardsLearned1Time)) && (_cursorProgressNumberOfCardsLearned2Times == -1 || _cursor.isNull(_cursorProgressNumberOfCardsLearned2Times)) && (_cursorProgressNumberOfCardsLearned3Times == -1 || _cursor.isNull(_cursorProgressNumberOfCardsLearned3Times)) && (_cursorProgressNumberOfCardsLearned4Times == -1 || _cursor.isNull(_cursorProgressNumberOfCardsLearned4Times)) && (_cursorProgressNumberOfCardsNotLearnedYet == -1 || _cursor.isNull(_cursorProgressNumberOfCardsNotLearnedYet)) && (_cursorProgressNumberOfCardsNotShownYet == -1 || _cursor.isNull(_cursorProgressNumberOfCardsNotShownYet)) && (_cursorProgressNumberOfFinishedCards == -1 || _cursor.isNull(_cursorProgressNumberOfFinishedCards)) && (_cursorProgressNumberOfTotalCards == -1 || _cursor.isNull(_cursorProgressNumberOfTotalCards)) && (_cursorProgressStrategy == -1 || _cursor.isNull(_cursorProgressStrategy)) && (_cursorProgressUserId == -1 || _cursor.isNull(_cursorProgressUserId)) && (_cursorProgressCurrentTestResult == -1 || _cursor.isNull(_cursorProgressCurrentTestResult)) && (_cursorProgressIteration == -1 || _cursor.isNull(_cursorProgressIteration)) && (_cursorProgressOfferRepeat == -1 || _cursor.isNull(_cursorProgressOfferRepeat)) && (_cursorProgressTestCompletion == -1 || _cursor.isNull(_cursorProgressTestCompletion)) && (_cursorProgressOfferTestRepeat == -1 || _cursor.isNull(_cursorProgressOfferTestRepeat)) && (_cursorProgressCourseIteration == -1 || _cursor.isNull(_cursorProgressCourseIteration))) {
              _tmpLesson = null;
            } else {
              final Progress _tmpProgress;
              // Progress is null only when all nineteen progress_ columns are NULL or absent,
              // which is how the insertion adapter stores a lesson without progress; for a stored
              // Progress progress_completion is never NULL, so this check fails.
              if ((_cursorProgressCompletion == -1 || _cursor.isNull(_cursorProgressCompletion)) && (_cursorProgressCourseId == -1 || _cursor.isNull(_cursorProgressCourseId)) && (_cursorProgressLessonId == -1 || _cursor.isNull(_cursorProgressLessonId)) && (_cursorProgressNumberOfCardsLearned1Time == -1 || _cursor.isNull(_cursorProgressNumberOfCardsLearned1Time)) && (_cursorProgressNumberOfCardsLearned2Times == -1 || _cursor.isNull(_cursorProgressNumberOfCardsLearned2Times)) && (_cursorProgressNumberOfCardsLearned3Times == -1 || _cursor.isNull(_cursorProgressNumberOfCardsLearned3Times)) && (_cursorProgressNumberOfCardsLearned4Times == -1 || _cursor.isNull(_cursorProgressNumberOfCardsLearned4Times)) && (_cursorProgressNumberOfCardsNotLearnedYet == -1 || _cursor.isNull(_cursorProgressNumberOfCardsNotLearnedYet)) && (_cursorProgressNumberOfCardsNotShownYet == -1 || _cursor.isNull(_cursorProgressNumberOfCardsNotShownYet)) && (_cursorProgressNumberOfFinishedCards == -1 || _cursor.isNull(_cursorProgressNumberOfFinishedCards)) && (_cursorProgressNumberOfTotalCards == -1 || _cursor.isNull(_cursorProgressNumberOfTotalCards)) && (_cursorProgressStrategy == -1 || _cursor.isNull(_cursorProgressStrategy)) && (_cursorProgressUserId == -1 || _cursor.isNull(_cursorProgressUserId)) && (_cursorProgressCurrentTestResult == -1 || _cursor.isNull(_cursorProgressCurrentTestResult)) && (_cursorProgressIteration == -1 || _cursor.isNull(_cursorProgressIteration)) && (_cursorProgressOfferRepeat == -1 || _cursor.isNull(_cursorProgressOfferRepeat)) && (_cursorProgressTestCompletion == -1 || _cursor.isNull(_cursorProgressTestCompletion)) && (_cursorProgressOfferTestRepeat == -1 || _cursor.isNull(_cursorProgressOfferTestRepeat)) && (_cursorProgressCourseIteration == -1 || _cursor.isNull(_cursorProgressCourseIteration))) {
                _tmpProgress = null;
              } else {
                // At least one progress column holds a value; fields for absent columns keep their
                // Progress defaults.
                _tmpProgress = new Progress();
                if (_cursorProgressCompletion != -1) {
                  _tmpProgress.setCompletion(_cursor.getDouble(_cursorProgressCompletion));
                }
                if (_cursorProgressCourseId != -1) {
                  final Long _tmpCourseId;
                  if (_cursor.isNull(_cursorProgressCourseId)) {
                    _tmpCourseId = null;
                  } else {
                    _tmpCourseId = _cursor.getLong(_cursorProgressCourseId);
                  }
                  _tmpProgress.setCourseId(_tmpCourseId);
                }
                if (_cursorProgressLessonId != -1) {
                  final Long _tmpLessonId;
                  if (_cursor.isNull(_cursorProgressLessonId)) {
                    _tmpLessonId = null;
                  } else {
                    _tmpLessonId = _cursor.getLong(_cursorProgressLessonId);
                  }
                  _tmpProgress.setLessonId(_tmpLessonId);
                }
                if (_cursorProgressNumberOfCardsLearned1Time != -1) {
                  _tmpProgress.setNumberOfCardsLearned1Time(_cursor.getInt(_cursorProgressNumberOfCardsLearned1Time));
                }
                if (_cursorProgressNumberOfCardsLearned2Times != -1) {
                  _tmpProgress.setNumberOfCardsLearned2Times(_cursor.getInt(_cursorProgressNumberOfCardsLearned2Times));
                }
                if (_cursorProgressNumberOfCardsLearned3Times != -1) {
                  _tmpProgress.setNumberOfCardsLearned3Times(_cursor.getInt(_cursorProgressNumberOfCardsLearned3Times));
                }
                if (_cursorProgressNumberOfCardsLearned4Times != -1) {
                  _tmpProgress.setNumberOfCardsLearned4Times(_cursor.getInt(_cursorProgressNumberOfCardsLearned4Times));
                }
                if (_cursorProgressNumberOfCardsNotLearnedYet != -1) {
                  _tmpProgress.setNumberOfCardsNotLearnedYet(_cursor.getInt(_cursorProgressNumberOfCardsNotLearnedYet));
                }
                if (_cursorProgressNumberOfCardsNotShownYet != -1) {
                  _tmpProgress.setNumberOfCardsNotShownYet(_cursor.getInt(_cursorProgressNumberOfCardsNotShownYet));
                }
                if (_cursorProgressNumberOfFinishedCards != -1) {
                  _tmpProgress.setNumberOfFinishedCards(_cursor.getInt(_cursorProgressNumberOfFinishedCards));
                }
                if (_cursorProgressNumberOfTotalCards != -1) {
                  _tmpProgress.setNumberOfTotalCards(_cursor.getInt(_cursorProgressNumberOfTotalCards));
                }
                if (_cursorProgressStrategy != -1) {
                  final String _tmpStrategy;
                  _tmpStrategy = _cursor.getString(_cursorProgressStrategy);
                  _tmpProgress.setStrategy(_tmpStrategy);
                }
                if (_cursorProgressUserId != -1) {
                  final Long _tmpUserId;
                  if (_cursor.isNull(_cursorProgressUserId)) {
                    _tmpUserId = null;
                  } else {
                    _tmpUserId = _cursor.getLong(_cursorProgressUserId);
                  }
                  _tmpProgress.setUserId(_tmpUserId);
                }
                if (_cursorProgressCurrentTestResult != -1) {
                  final String _tmpCurrentTestResult;
                  _tmpCurrentTestResult = _cursor.getString(_cursorProgressCurrentTestResult);
                  _tmpProgress.setCurrentTestResult(_tmpCurrentTestResult);
                }
                if (_cursorProgressIteration != -1) {
                  _tmpProgress.setIteration(_cursor.getInt(_cursorProgressIteration));
                }
                if (_cursorProgressOfferRepeat != -1) {
                  final boolean _tmpOfferRepeat;
                  final int _tmp;
                  _tmp = _cursor.getInt(_cursorProgressOfferRepeat);
                  _tmpOfferRepeat = _tmp != 0;
                  _tmpProgress.setOfferRepeat(_tmpOfferRepeat);
                }
                if (_cursorProgressTestCompletion != -1) {
                  _tmpProgress.setTestCompletion(_cursor.getDouble(_cursorProgressTestCompletion));
                }
                if (_cursorProgressOfferTestRepeat != -1) {
                  final boolean _tmpOfferTestRepeat;
                  final int _tmp_1;
                  _tmp_1 = _cursor.getInt(_cursorProgressOfferTestRepeat);
                  _tmpOfferTestRepeat = _tmp_1 != 0;
                  _tmpProgress.setOfferTestRepeat(_tmpOfferTestRepeat);
                }
                if (_cursorProgressCourseIteration != -1) {
                  _tmpProgress.setCourseIteration(_cursor.getInt(_cursorProgressCourseIteration));
                }
              }
              // The Lesson is built field by field, each read guarded by its column index.
              _tmpLesson = new Lesson();
              if (_cursorCourseId != -1) {
                final Long _tmpCourseId_1;
                if (_cursor.isNull(_cursorCourseId)) {
                  _tmpCourseId_1 = null;
                } else {
                  _tmpCourseId_1 = _cursor.getLong(_cursorCourseId);
                }
                _tmpLesson.setCourseId(_tmpCourseId_1);
              }
              if (_cursorTitle != -1) {
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorTitle);
                _tmpLesson.setTitle(_tmpTitle);
              }
              if (_cursorDescription != -1) {
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorDescription);
                _tmpLesson.setDescription(_tmpDescription);
              }
              if (_cursorOrganizationId != -1) {
                final Long _tmpOrganizationId;
                if (_cursor.isNull(_cursorOrganizationId)) {
                  _tmpOrganizationId = null;
                } else {
                  _tmpOrganizationId = _cursor.getLong(_cursorOrganizationId);
                }
                _tmpLesson.setOrganizationId(_tmpOrganizationId);
              }
              if (_cursorLastEdit != -1) {
                final Long _tmp_2;
                if (_cursor.isNull(_cursorLastEdit)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorLastEdit);
                }
                // A NULL lastEdit reaches the converter as null, as in the course finders.
                _tmpLesson.setLastEdit(__dateConverter.fromTime(_tmp_2));
              }
              if (_cursorPriority != -1) {
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorPriority);
                _tmpLesson.setPriority(_tmpPriority);
              }
              if (_cursorStrategy != -1) {
                final String _tmpStrategy_1;
                _tmpStrategy_1 = _cursor.getString(_cursorStrategy);
                _tmpLesson.setStrategy(_tmpStrategy_1);
              }
              if (_cursorIntroduction != -1) {
                final String _tmpIntroduction;
                _tmpIntroduction = _cursor.getString(_cursorIntroduction);
                _tmpLesson.setIntroduction(_tmpIntroduction);
              }
              if (_cursorTimeLimit != -1) {
                final long _tmpTimeLimit;
                _tmpTimeLimit = _cursor.getLong(_cursorTimeLimit);
                _tmpLesson.setTimeLimit(_tmpTimeLimit);
              }
              if (_cursorThreshold != -1) {
                final double _tmpThreshold;
                _tmpThreshold = _cursor.getDouble(_cursorThreshold);
                _tmpLesson.setThreshold(_tmpThreshold);
              }
              if (_cursorNumberOfCards != -1) {
                final int _tmpNumberOfCards;
                _tmpNumberOfCards = _cursor.getInt(_cursorNumberOfCards);
                _tmpLesson.setNumberOfCards(_tmpNumberOfCards);
              }
              if (_cursorNumberOfRepeats != -1) {
                final int _tmpNumberOfRepeats;
                _tmpNumberOfRepeats = _cursor.getInt(_cursorNumberOfRepeats);
                _tmpLesson.setNumberOfRepeats(_tmpNumberOfRepeats);
              }
              if (_cursorNumberOfRecalls != -1) {
                final int _tmpNumberOfRecalls;
                _tmpNumberOfRecalls = _cursor.getInt(_cursorNumberOfRecalls);
                _tmpLesson.setNumberOfRecalls(_tmpNumberOfRecalls);
              }
              if (_cursorXmlOrder != -1) {
                final int _tmpXmlOrder;
                _tmpXmlOrder = _cursor.getInt(_cursorXmlOrder);
                _tmpLesson.setXmlOrder(_tmpXmlOrder);
              }
              if (_cursorMetaMultimediaId != -1) {
                final Long _tmpMetaMultimediaId;
                if (_cursor.isNull(_cursorMetaMultimediaId)) {
                  _tmpMetaMultimediaId = null;
                } else {
                  _tmpMetaMultimediaId = _cursor.getLong(_cursorMetaMultimediaId);
                }
                _tmpLesson.setMetaMultimediaId(_tmpMetaMultimediaId);
              }
              if (_cursorId != -1) {
                final Long _tmpId;
                if (_cursor.isNull(_cursorId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getLong(_cursorId);
                }
                _tmpLesson.setId(_tmpId);
              }
              if (_cursorCreatedAt != -1) {
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorCreatedAt)) {
                  _tmpCreatedAt = null;
                } else {
                  _tmpCreatedAt = _cursor.getLong(_cursorCreatedAt);
                }
                _tmpLesson.setCreatedAt(_tmpCreatedAt);
              }
              if (_cursorModifiedAt != -1) {
                final Long _tmpModifiedAt;
                if (_cursor.isNull(_cursorModifiedAt)) {
                  _tmpModifiedAt = null;
                } else {
                  _tmpModifiedAt = _cursor.getLong(_cursorModifiedAt);
                }
                _tmpLesson.setModifiedAt(_tmpModifiedAt);
              }
              // Attaches the Progress decided above, which may be null.
              _tmpLesson.setProgress(_tmpProgress);
            }
            // Looks up this lesson's multimedia list by meta_multimedia_id; a NULL id or no match
            // gives an empty list.
            ArrayList<Multimedia> _tmpMultimediaCollection_1 = null;
            if (!_cursor.isNull(_cursorMetaMultimediaId)) {
              final long _tmpKey_3 = _cursor.getLong(_cursorMetaMultimediaId);
              _tmpMultimediaCollection_1 = _collectionMultimedia.get(_tmpKey_3);
            }
            if (_tmpMultimediaCollection_1 == null) {
              _tmpMultimediaCollection_1 = new ArrayList<Multimedia>();
            }
            // Cards are looked up through the lesson id; a lesson with no cards gets an empty
            // list.
            ArrayList<Card> _tmpCardsCollection_1 = null;
            if (!_cursor.isNull(_cursorId)) {
              final long _tmpKey_4 = _cursor.getLong(_cursorId);
              _tmpCardsCollection_1 = _collectionCards.get(_tmpKey_4);
            }
            if (_tmpCardsCollection_1 == null) {
              _tmpCardsCollection_1 = new ArrayList<Card>();
            }
            // Bundles lesson, multimedia and cards; the lists are the shared map values, not
            // copies.
            _item_1 = new LessonWithData();
            _item_1.setLesson(_tmpLesson);
            _item_1.setMultimedias(_tmpMultimediaCollection_1);
            _item_1.setCards(_tmpCardsCollection_1);
            // Adds to the list taken from the caller's map, which the finder later attaches to the
            // CourseWithData.
            _tmpLessonsCollection.add(_item_1);
          }
        }
      }
    } finally {
      // Closed even if a nested fetch or row mapping throws.
      _cursor.close();
    }
  }
}
