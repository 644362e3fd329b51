/*
 * Room DAO for the course table that rebuilds Course objects from CourseWithData rows, including
 * their lessons and multimedia. Courses are listed by state SUBSCRIBED or AVAILABLE, newest date
 * first. Writes go through the KFoxDao timestamp wrappers, or through a direct insert of the
 * course together with its lessons. A separate update touches only the local card count.
 */
package at.sollaria.knowledgepulse.business.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import at.sollaria.knowledgepulse.business.model.domain.relations.CourseWithData
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Lesson

import timber.log.Timber

@Dao
abstract class CourseDao : KFoxDao<Course>() {
    companion object {
        private const val tableName = "course"
    }

    /**
     * Changes only local_card_count and leaves modifiedAt untouched.
     */
    @Transaction
    @Query("UPDATE $tableName SET local_card_count = :cardCount WHERE id = :courseId")
    protected abstract fun _updateCardCount(courseId: Long, cardCount: Int)

    /**
     * Newest first by the date column; AVAILABLE courses are excluded.
     */
    @Transaction
    @Query("SELECT * FROM $tableName WHERE state = 'SUBSCRIBED' ORDER BY date DESC")
    protected abstract fun _findAllSubscribed(): List<CourseWithData>

    @Transaction
    @Query("SELECT * FROM $tableName WHERE state = 'AVAILABLE' ORDER BY date DESC")
    protected abstract fun _findAllAvailable(): List<CourseWithData>

    @Transaction
    @Query("SELECT * FROM $tableName WHERE id = :id")
    protected abstract fun _findById(id: Long): CourseWithData?

    @Transaction
    @Query("SELECT * FROM $tableName")
    protected abstract fun _findAll(): List<CourseWithData>

    @Query("DELETE from $tableName")
    abstract override fun deleteAll()

    /**
     * Only subscribed rows are removed; AVAILABLE courses stay.
     */
    @Query("DELETE from $tableName WHERE state = 'SUBSCRIBED'")
    abstract fun deleteSubscribedCourses()

    override fun findById(id: Long): Course? = toEntity(_findById(id))

    override fun findAll(): List<Course> = toEntity(_findAll())

    fun findAllSubscribed(): List<Course> = toEntity(_findAllSubscribed())

    fun findAllAvailable(): List<Course> = toEntity(_findAllAvailable())

    fun updateCardCount(course: Course) {
        // Throws NullPointerException when the course has no id yet.
        _updateCardCount(course.id!!, course.cardCount)
    }

    /**
     * Room inserts the course into the course table and each lesson into the lesson table,
     * replacing rows with the same primary key.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertWithLessons(course: Course, lessons: List<Lesson>)

    /**
     * With lessons, course and lessons are written together without touching timestamps. Without
     * lessons, only the course is saved, which keeps an existing createdAt.
     */
    open fun saveWithLessons(course: Course) {
        // A non-null empty lesson list still takes this path. Only a null lessons field falls back
        // to save.
        course.lessons?.also {
            insertWithLessons(course, it)
        } ?: run {
            save(course)
        }
    }

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    open fun saveAllWithData(list: List<Course>) {
        // All courses share one timestamp. Only the course rows are written; their lessons are
        // not.
        fixTimestamps(list)
        saveAll_light(list)
    }

    private fun toEntity(list: List<CourseWithData>): List<Course> {
        return list.mapNotNull { toEntity(it) }
    }

    /**
     * Null dto gives null. Only non-null lessons are collected. A lesson with a non-empty
     * multimedia list gets that list, and its first item becomes the meta multimedia, so [m7, m9]
     * sets metaMultimediaId to m7's id. The course always receives a new lesson list, which is
     * empty when there are no lessons. Its first introduction multimedia is set the same way.
     */
    private fun toEntity(dto: CourseWithData?): Course? {
        if (dto == null) {
            return null
        }

        // The error is only logged. Processing continues, and the null course makes the method
        // return null.
        if (dto.course == null) {
            Timber.e("Should not happen")
        }

        //assign Multimedias to Lesson
        val lessons = ArrayList<Lesson>()
        dto.lessonsWithData?.forEach { lessonsWithData ->
            lessonsWithData.lesson?.let { lesson ->
                lessonsWithData.multimedias?.let { multimedias ->
                    if (multimedias.isNotEmpty()) {
                        lesson.multimedias = multimedias

                        val metaMultimedia = multimedias.get(0)
                        lesson.metaMultimediaId = metaMultimedia.id
                        lesson.metaMultimedia = metaMultimedia
                    }
                }
                lessons.add(lesson)
            }
        }
        val course = dto.course
        course?.lessons = lessons

        dto.introductionMultimedia?.let { multimedias ->
            if (multimedias.isNotEmpty()) {
                course?.multimedias = multimedias

                val introductionMultimedia = multimedias.get(0)
                course?.metaIntroductionMultimediaId = introductionMultimedia.id
                course?.introductionMultimedia = introductionMultimedia
            }
        }

        return course
    }
}
