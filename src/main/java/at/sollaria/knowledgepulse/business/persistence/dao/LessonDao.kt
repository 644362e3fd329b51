/*
 * Room data access for lesson rows that turns each joined LessonWithData result into a Lesson
 * entity. The public finders call the underscore queries and pass the results through toEntity,
 * which copies the attached multimedia and cards onto the lesson. Saving goes through
 * saveAllLessons, which fixes timestamps and repairs the list for the given course before a
 * replacing bulk insert, all in one transaction.
 */
package at.sollaria.knowledgepulse.business.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import at.sollaria.knowledgepulse.business.CollectionRepairKit
import at.sollaria.knowledgepulse.business.model.domain.relations.LessonWithData
import at.sollaria.knowledgepulse.common.Lesson

import timber.log.Timber

@Dao
abstract class LessonDao: KFoxDao<Lesson>() {
    companion object {
        private const val tableName = "lesson"
    }

    override fun findAll(): List<Lesson> {
        return toEntity(_findAll())
    }

    @Query("SELECT * FROM $tableName")
    abstract fun _findAll(): List<LessonWithData>

    override fun findById(id: Long): Lesson? {
        return toEntity(_findById(id))
    }

    @Query("SELECT * FROM $tableName WHERE id = :id")
    abstract fun _findById(id: Long): LessonWithData

    fun findLessonsByCourseId(id: Long): List<Lesson> {
        return toEntity(_findLessonsByCourseId(id))
    }

    @Query("SELECT * FROM $tableName WHERE course_id = :courseId")
    abstract fun _findLessonsByCourseId(courseId: Long): List<LessonWithData>

    /**
     * The order matters: timestamps and the repair for courseId are applied to the items before
     * _saveAllLessons writes them, so the stored rows carry the adjusted values; REPLACE
     * overwrites rows whose key already exists.
     */
    @Transaction
    open fun saveAllLessons(courseId: Long, items: List<Lesson>) {
        fixTimestamps(items)
        CollectionRepairKit.repairLessons(items, courseId)
        return _saveAllLessons(items)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun _saveAllLessons(lessons: List<Lesson>)

    @Transaction
    @Query("DELETE FROM $tableName WHERE course_id = :courseId")
    abstract fun deleteAllByCourseId(courseId: Long)

    @Transaction
    @Query("DELETE FROM $tableName")
    abstract override fun deleteAll()

    /**
     * Any entry whose conversion yields null is dropped, so the result can be shorter than the
     * query result.
     */
    private fun toEntity(lists: List<LessonWithData>): List<Lesson> {
        return lists.mapNotNull { toEntity(it) }.toList()
    }

    private fun toEntity(lessonWithData: LessonWithData?): Lesson? {
        if (lessonWithData == null) return null

        val lesson = lessonWithData.lesson
        if(lesson == null) Timber.e("Should not happen")

        //save multimedia
        val multimedias = lessonWithData.multimedias
        // The first multimedia in the list becomes the lesson's meta multimedia; with a null or
        // empty list the lesson keeps whatever multimedias and meta values it already had.
        if(multimedias != null && multimedias.isNotEmpty()) {
            lesson?.multimedias = multimedias

            //fix meta multimedia id
            val multimedia = multimedias[0]
            lesson?.metaMultimediaId = multimedia.id
            lesson?.metaMultimedia = multimedia
        }

        val cards = lessonWithData.cards
        if(cards != null && cards.isNotEmpty()) {
            lesson?.cards = cards
        }

        return lesson
    }
}
