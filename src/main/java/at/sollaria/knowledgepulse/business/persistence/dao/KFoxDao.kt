/*
 * Generic base DAO for KFoxBaseModel entities. The abstract methods ending in _light are
 * Room-generated raw writes. The public insert, save, saveAll and update go through DAOWrapper,
 * which stamps modifiedAt and createdAt before calling them. Lookup and deleteAll queries are left
 * to subclasses, which also call fixTimestamps and saveAll_light directly for their own batch
 * writes.
 */
package at.sollaria.knowledgepulse.business.persistence.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel

@Dao
abstract class KFoxDao<T: KFoxBaseModel> {
    companion object {
        /**
         * A new wrapper is built for every call and holds no state beyond the DAO it forwards to.
         */
        open class DAOWrapper<P: KFoxBaseModel, D: KFoxDao<P>>(private val daoInstance: D) {
            @Transaction
            fun update(item: P) {
                val now = System.currentTimeMillis()

                item.apply {
                    modifiedAt = now
                    // With now = 5000, a missing createdAt becomes 4000.
                    if (createdAt == null) createdAt = (now - 1000) // keep createdAt before modifiedAt
                }

                daoInstance.update_light(item)
            }

            /**
             * insert always resets createdAt to now, even for an existing item. save, saveAll
             * and fixTimestamps keep an existing createdAt.
             */
            @Transaction
            fun insert(item: P) {
                val now = System.currentTimeMillis()

                item.apply {
                    modifiedAt = now
                    createdAt = now
                }

                daoInstance.insert_light(item)
            }

            /**
             * save sets createdAt only when it is missing, then writes with REPLACE.
             */
            @Transaction
            fun save(item: P) {
                val now = System.currentTimeMillis()

                item.apply {
                    modifiedAt = now
                    createdAt = createdAt ?: now
                }

                daoInstance.save_light(item)
            }

            @Transaction
            fun saveAll(items: List<P>) {
                // Every item gets the same timestamp, taken once before the loop.
                val now = System.currentTimeMillis()
                items.forEach {
                    it.apply {
                        modifiedAt = now
                        createdAt = createdAt ?: now
                    }
                }
                daoInstance.saveAll_light(items)
            }
        }
    }

    @Delete
    abstract fun delete(item: T)

    abstract fun deleteAll()

    /**
     * ABORT makes an insert with an existing primary key fail with a constraint error instead of
     * replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    abstract fun insert_light(item: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun saveAll_light(items: List<T>)

    /**
     * The row is matched by primary key. When no row matches, nothing is changed.
     */
    @Update
    abstract fun update_light(item: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun save_light(item: T)

    open fun insert(item: T) = DAOWrapper(this).insert(item)

    open fun save(item: T) = DAOWrapper(this).save(item)

    open fun saveAll(items: List<T>) = DAOWrapper(this).saveAll(items)

    open fun update(item: T) = DAOWrapper(this).update(item)

    /**
     * The whole batch shares one timestamp through the single-item overload.
     */
    protected fun fixTimestamps(items: List<KFoxBaseModel>) {
        val now = System.currentTimeMillis()
        items.forEach {
            fixTimestamps(it, now)
        }
    }

    /**
     * Sets modifiedAt to now and fills createdAt only when it is null.
     */
    fun fixTimestamps(item: KFoxBaseModel, now: Long = System.currentTimeMillis()) {
        item.modifiedAt = now
        item.createdAt = item.createdAt ?: now
    }

    abstract fun findById(id: Long): T?

    abstract fun findAll(): List<T>
}
