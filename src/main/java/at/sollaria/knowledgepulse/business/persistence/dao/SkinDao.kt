/*
 * Room query declarations for skin_colors: lookup by id, all rows, the latest row by modified_at,
 * and deletion of every row, all on top of KFoxDao.
 */
package at.sollaria.knowledgepulse.business.persistence.dao

import androidx.room.Dao
import androidx.room.Query

import at.sollaria.knowledgepulse.business.model.domain.LocalNeoSkinColors

@Dao
abstract class SkinDao : KFoxDao<LocalNeoSkinColors>() {
    companion object {
        /**
         * Spliced into every query string below, so the table name changes in one place.
         */
        private const val tableName = "skin_colors"
    }

    /**
     * The most recently modified skin, or null when none is stored.
     */
    @get:Query("SELECT * FROM $tableName ORDER BY modified_at DESC LIMIT 1")
    abstract val currentSkin: LocalNeoSkinColors?

    @Query("SELECT * FROM $tableName WHERE id = :id")
    abstract override fun findById(id: Long): LocalNeoSkinColors?

    @Query("SELECT * FROM $tableName")
    abstract override fun findAll(): List<LocalNeoSkinColors>

    @Query("DELETE FROM $tableName")
    abstract override fun deleteAll()
}
