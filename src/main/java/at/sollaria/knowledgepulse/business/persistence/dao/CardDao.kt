/*
 * Room DAO for the card table, built on the KFoxDao base. Reads load CardWithData relation rows
 * inside a transaction and unwrap each one into a Card with its multimedia objects attached.
 * Writes stamp timestamps, pass the cards through CollectionRepairKit for the given course id and
 * then insert-or-replace them.
 */
package at.sollaria.knowledgepulse.business.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import at.sollaria.knowledgepulse.business.CollectionRepairKit
import at.sollaria.knowledgepulse.business.model.domain.relations.CardWithData
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Multimedia

import timber.log.Timber

@Dao
abstract class CardDao : KFoxDao<Card>() {
    companion object {
        /**
         * This value is interpolated into the query strings, and Room checks those queries against
         * the schema at compile time.
         */
        private const val tableName = "card"
    }

    /**
     * With REPLACE, a row that has the same primary key is removed and the new row is inserted in
     * its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun _saveCard(card: Card)

    /**
     * The transaction makes the card query and the relation sub-queries behind CardWithData read
     * one consistent state.
     */
    @Transaction
    @Query("SELECT * FROM $tableName")
    protected abstract fun _findAll(): List<CardWithData>

    @Transaction
    @Query("SELECT * FROM $tableName WHERE id = :id")
    protected abstract fun _findById(id: Long): CardWithData?

    @Transaction
    @Query("SELECT * FROM $tableName WHERE course_id = :courseId")
    protected abstract fun _findAllByCourseId(courseId: Long): List<CardWithData>

    @Transaction
    @Query("SELECT * FROM $tableName WHERE lesson_id = :lessonId")
    protected abstract fun _findAllByLessonId(lessonId: Long): List<CardWithData>

    /**
     * Removes every card row, whereas deleteAllByCourseId removes only the rows whose course_id
     * matches.
     */
    @Query("DELETE FROM $tableName")
    abstract override fun deleteAll()

    @Query("DELETE FROM $tableName WHERE course_id = :courseId")
    abstract fun deleteAllByCourseId(courseId: Long)

    /**
     * Returns null when no row has this id.
     */
    override fun findById(id: Long): Card? = toEntity(_findById(id))

    override fun findAll(): List<Card> = toEntity(_findAll())

    fun findAllByCourseId(courseId: Long) = toEntity(_findAllByCourseId(courseId))

    fun findAllByLessonId(lessonId: Long) = toEntity(_findAllByLessonId(lessonId))

    @Transaction
    protected open fun saveCard(card: Card, courseId: Long?): Long? {
        fixTimestamps(card)

        //TODO: is this still necessary?
        CollectionRepairKit.repairCard(card, courseId)

        _saveCard(card)

        return card.id
    }

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    open fun saveAllCards(list: List<Card>, courseId: Long?) {
        // One shared timestamp is used for the whole list before it is repaired and written in a
        // single replace call.
        fixTimestamps(list)
        CollectionRepairKit.repairCards(list, courseId)

        saveAll_light(list)
    }

    private fun toEntity(list: List<CardWithData>): List<Card> {
        // Entries that unwrap to null are dropped, so the result can be shorter than the query
        // result.
        return list.mapNotNull { toEntity(it) }
    }

    /**
     * A null dto gives null. A dto with a null card is logged, the safe calls then do nothing, and
     * null is returned. Otherwise the card gets the dto's multimedia list, and each of the four
     * meta multimedia objects is copied together with its id. When one of them is null, the card's
     * matching fields are left as loaded.
     */
    private fun toEntity(dto: CardWithData?): Card? {
        if (dto == null) {
            return null
        }

        //need to unwrap card, safety first
        if (dto.card == null) {
            Timber.e("Should not happen")
        }
        val card = dto.card

        card?.multimedias = dto.multimedias

        //Multimedias
        val metaQuestionMultimedia: Multimedia? = dto.metaQuestionMultimedia
        if (metaQuestionMultimedia != null) {
            card?.metaQuestionMultimedia = metaQuestionMultimedia
            card?.metaQuestionMultimediaId = metaQuestionMultimedia.id
        }
        val metaAnswerMultimedia: Multimedia? = dto.metaAnswerMultimedia
        if (metaAnswerMultimedia != null) {
            card?.metaAnswerMultimedia = metaAnswerMultimedia //TODO: why this?
            card?.metaAnswerMultimediaId = metaAnswerMultimedia.id
        }

        val metaQuestionContextMultimedia = dto.metaQuestionContextMultimedia
        if (metaQuestionContextMultimedia != null) {
            card?.metaQuestionContextMultimedia = metaQuestionContextMultimedia
            card?.metaQuestionContextMultimediaId = metaQuestionContextMultimedia.id
        }
        val metaAnswerContextMultimedia = dto.metaAnswerContextMultimedia
        if (metaAnswerContextMultimedia != null) {
            card?.metaAnswerContextMultimedia = metaAnswerContextMultimedia
            card?.metaAnswerContextMultimediaId = metaAnswerContextMultimedia.id
        }

        return card
    }
}
