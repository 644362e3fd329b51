/*
 * Declares the SQL Room uses to read test_data_entry rows by id, all rows, or rows for one lesson,
 * and to clear the table.
 */
package at.sollaria.knowledgepulse.business.persistence.dao

import androidx.room.Dao
import androidx.room.Query

import at.sollaria.knowledgepulse.common.TSDataEntry

@Dao
abstract class TSDataEntryDao : KFoxDao<TSDataEntry>() {
    companion object {
        private const val tableName = "test_data_entry"
    }

    @Query("SELECT * FROM $tableName WHERE id = :id")
    abstract override fun findById(id: Long): TSDataEntry?

    @Query("SELECT * FROM $tableName")
    abstract override fun findAll(): List<TSDataEntry>

    /**
     * A NULL lesson_id never equals the bound value, so such rows never appear in the result.
     */
    @Query("SELECT * FROM $tableName WHERE lesson_id = :lessonId")
    abstract fun findAllByLessonId(lessonId: Long): List<TSDataEntry>

    @Query("DELETE FROM $tableName")
    abstract override fun deleteAll()
}
