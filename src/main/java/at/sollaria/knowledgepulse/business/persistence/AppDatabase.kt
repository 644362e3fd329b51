/*
 * Room database definition that ties eight entity tables to their DAOs and registers the type
 * converters for non-primitive columns. Room generates the concrete subclass and a body for each
 * abstract getter, so callers get DAOs only through an instance of this class. The schema version
 * is a constant read by the annotation. Room compares it with the version stored on the device
 * when the database opens. The autoMigrations list is empty, so this annotation declares no
 * automatic migration paths.
 */
package at.sollaria.knowledgepulse.business.persistence

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.business.persistence.converter.CardAnswerConverter
import at.sollaria.knowledgepulse.business.persistence.converter.MultimediaLocationConverter
import at.sollaria.knowledgepulse.business.persistence.converter.StringListConverter
import at.sollaria.knowledgepulse.business.persistence.converter.TestCardUserAnswerConverter
import at.sollaria.knowledgepulse.business.persistence.dao.CardDao
import at.sollaria.knowledgepulse.business.persistence.dao.CourseDao
import at.sollaria.knowledgepulse.business.persistence.dao.LessonDao
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao
import at.sollaria.knowledgepulse.business.persistence.dao.ServerInfoDao
import at.sollaria.knowledgepulse.business.persistence.dao.SkinDao
import at.sollaria.knowledgepulse.business.persistence.dao.TSDataEntryDao
import at.sollaria.knowledgepulse.business.persistence.dao.TestInfoDao
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.Skin
import at.sollaria.knowledgepulse.common.TSDataEntry
import at.sollaria.knowledgepulse.common.TestInfo

/*
after creating new version of the schema the following actions need to be taken:
- increase APP_DATABASE_VERSION
- add necessary autoMigrations
- add migration if needed
- create backup of new db schema in /schemas folder
- create helper table in AbstractDatabaseMigrationTest.getTablesList() from the schema json (including indexes)
 */
const val APP_DATABASE_VERSION = 54000
const val APP_LOCAL_SUFFIX = 3

/**
 * Each class listed in entities becomes a table. If an entity changes while the version stays the
 * same, Room's schema identity check fails when the database is opened.
 */
@Database(
    entities = [Course::class, Lesson::class, Card::class, Multimedia::class, Skin::class, ServerInfo::class, TestInfo::class, TSDataEntry::class],
    autoMigrations = [
    ],
    version = APP_DATABASE_VERSION
)
/**
 * Converters registered at database level apply to every entity and DAO in this database.
 */
@TypeConverters(
    CardAnswerConverter::class,
    TestCardUserAnswerConverter::class,
    StringListConverter::class,
    MultimediaLocationConverter::class
)
/**
 * Each getter returns the generated DAO bound to this database instance.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun courseDao(): CourseDao
    abstract fun lessonDao(): LessonDao
    abstract fun cardDao(): CardDao
    abstract fun multimediaDao(): MultimediaDao
    abstract fun skinDao(): SkinDao
    abstract fun testInfoDao(): TestInfoDao
    abstract fun testDataEntryDao(): TSDataEntryDao
    abstract fun serverInfoDao(): ServerInfoDao
}
