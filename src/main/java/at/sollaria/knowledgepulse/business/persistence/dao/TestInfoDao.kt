/*
 * Declares the SQL Room uses to read test_info rows by id or all at once, and to clear the table.
 */
package at.sollaria.knowledgepulse.business.persistence.dao

import androidx.room.Dao
import androidx.room.Query

import at.sollaria.knowledgepulse.common.TestInfo

@Dao
abstract class TestInfoDao : KFoxDao<TestInfo>() {
    companion object {
        /**
         * It must stay a compile-time constant, because it is interpolated into annotation
         * arguments.
         */
        private const val tableName = "test_info"
    }

    @Query("SELECT * FROM $tableName WHERE id = :id")
    abstract override fun findById(id: Long): TestInfo?

    @Query("SELECT * FROM $tableName")
    abstract override fun findAll(): List<TestInfo>

    @Query("DELETE FROM $tableName")
    abstract override fun deleteAll()
}
