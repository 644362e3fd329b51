/*
 * Room data access for multimedia rows and their multimedia_linked_by link rows. Reads fetch
 * MultimediaWithData, and toEntity attaches the loaded links to each Multimedia as linkedBy.
 * Writes first fix timestamps and run the repair kit, then flatten each item's linkedBy into a
 * plain list, so an entity and its links are stored together in one transaction.
 */
package at.sollaria.knowledgepulse.business.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import at.sollaria.knowledgepulse.business.CollectionRepairKit
import at.sollaria.knowledgepulse.business.model.domain.relations.MultimediaWithData
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy

import timber.log.Timber

@Dao
abstract class MultimediaDao: KFoxDao<Multimedia>() {
    companion object {
        private const val tableName = "multimedia"
    }

    override fun findById(id: Long): Multimedia? {
        return toEntity(_findById(id))
    }

    @Query("SELECT * FROM $tableName WHERE id = :id")
    protected abstract fun _findById(id: Long): MultimediaWithData

    override fun findAll(): List<Multimedia> {
        return toEntity(_findAll())
    }

    @Query("SELECT * FROM $tableName")
    protected abstract fun _findAll(): List<MultimediaWithData>

    @Transaction
    protected open fun saveMultimedia(multimedia: Multimedia): Long? {
        fixTimestamps(multimedia)
        CollectionRepairKit.repairMultimedia(multimedia)

        val linkedBy = fixLinkedByList(multimedia)

        _saveMultimedia(multimedia, linkedBy)
        return multimedia.id
    }

    /**
     * Gives a copy of linkedBy, or an empty list when it is null, so the insert methods always
     * receive a non-null link list.
     */
    private fun fixLinkedByList(multimedia: Multimedia): List<MultimediaLinkedBy> {
        val linkedBy = if(multimedia.linkedBy != null) {
            multimedia.linkedBy!!.toList()
        } else {
            mutableListOf()
        }
        return linkedBy
    }

    @Transaction
    @Insert
    protected abstract fun _saveMultimedia(multimedia: Multimedia, linkedBy: List<MultimediaLinkedBy>)

    @Transaction
    open fun saveAllWithData(list: List<Multimedia>) {
        fixTimestamps(list)
        CollectionRepairKit.repairMultimedias(list)

        // Links are gathered from every item before any write and get their own timestamp fix,
        // because they are inserted separately from the multimedia rows.
        val links = list.flatMap { fixLinkedByList(it) }.toList()
        fixTimestamps(links)

        // Multimedia rows are written before the links; the links use REPLACE, so saving the same
        // link again overwrites it instead of failing.
        saveAll_light(list)
        _saveAllMultimediaLinks(links)
    }

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun _saveAllMultimediaLinks(multimediaLinks: List<MultimediaLinkedBy>)

    @Transaction
    @Query("DELETE FROM $tableName")
    abstract override fun deleteAll()

    @Transaction
    @Query("SELECT * FROM multimedia_linked_by")
    abstract fun findAllMultimediaLinks(): List<MultimediaLinkedBy>

    private fun toEntity(list: List<MultimediaWithData>): List<Multimedia> {
        return list.mapNotNull { toEntity(it) }.toList()
    }

    private fun toEntity(dto: MultimediaWithData?): Multimedia? {
        if (dto == null) return null

        val multim = dto.multimedia
        if(multim == null) Timber.e("Should not happen")

        // linkedBy is overwritten with the loaded links, including when dto.linkedBys is null.
        multim?.linkedBy = dto.linkedBys

        return multim
    }
}
