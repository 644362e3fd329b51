/*
 * Stores the user's test answers and test metadata through two DAOs and derives a lesson's
 * completion ratio from the stored answers. Each public answer-storing method first decides
 * correctness by its own rule, then calls one private method that builds and saves a TSDataEntry.
 * DAO calls run inside Rx create blocks that forward any thrown error to the emitter, and each
 * such stream goes through wrap with CACHED. Cache timing uses a fixed one-hour delay for every
 * key.
 */
package at.sollaria.knowledgepulse.business.repository

import android.text.format.DateUtils

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.common.OfflineMode.CACHED
import at.sollaria.knowledgepulse.business.persistence.dao.TSDataEntryDao
import at.sollaria.knowledgepulse.business.persistence.dao.TestInfoDao
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.TSDataEntry
import at.sollaria.knowledgepulse.common.TestInfo
import at.sollaria.knowledgepulse.common.UserAnswer

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * DefaultTestRepository is responsible for loading and storing everything related to tests
 */
class DefaultTestRepository(
    private val api: GeneralApi,
    private val testInfoDao: TestInfoDao,
    private val testDataEntryDao: TSDataEntryDao,
    settingsManager: SettingsManager
) : CachedRepository(settingsManager),
    TestRepository {

    override fun deleteAllStoredAnswers(): Completable {
        return Completable.create { emitter ->
            try {
                testDataEntryDao.deleteAll()
                emitter.onComplete()
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }.wrap(CACHED)
    }

    /**
     * courseId is not used; entries are looked up by lessonId alone.
     */
    override fun getStoredAnswersCourseLesson(courseId: Long, lessonId: Long): Single<List<TSDataEntry>> {
        return Single.create<List<TSDataEntry>> { emitter ->
            try {
                val entries = testDataEntryDao.findAllByLessonId(lessonId)
                emitter.onSuccess(entries)
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }.wrap(CACHED)
    }

    /**
     * The !! operators throw NullPointerException when this method is called, before any Single
     * exists, if the lesson lacks a courseId or an id.
     */
    override fun getTestCompletion(activeLesson: Lesson) =
        getStoredAnswersCourseLesson(activeLesson.courseId!!, activeLesson.id!!)
            .map { calculateLessonEntriesCompletion(activeLesson, it) }

    override fun saveTestInfo(testInfo: TestInfo): Single<TestInfo> {
        return Single.create<TestInfo> { emitter ->
            try {
                testInfoDao.save(testInfo)
                emitter.onSuccess(testInfo)
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }.wrap(CACHED)
    }

    /**
     * Only the first stored TestInfo is emitted. An empty table completes the Maybe without a
     * value.
     */
    override fun loadTestInfo(): Maybe<TestInfo> {
        return Maybe.create<TestInfo> { emitter ->
            try {
                val infos = testInfoDao.findAll()
                if (infos.isEmpty()) {
                    emitter.onComplete()
                } else {
                    emitter.onSuccess(infos.first())
                }
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }.wrap(CACHED)
    }

    override fun deleteTestInfo(): Completable {
        return Completable.create { emitter ->
            try {
                testInfoDao.deleteAll()
                emitter.onComplete()
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }.wrap(CACHED)
    }

    override fun storeFillInAnswer(card: Card, correct: Boolean): Single<TSDataEntry> {
        // Fill-in answers carry no UserAnswer list, and the caller supplies correctness.
        return storeAnswer(card, emptyList(), correct)
    }

    override fun storeOrderAnswers(card: Card, userAnswers: List<UserAnswer>): Single<TSDataEntry> {
        // The answer counts as correct only if each answer's answer.index equals its position in
        // the list. Example: indices [0, 2, 1] fail at position 1. An empty list counts as
        // correct.
        val correct = userAnswers.foldIndexed(true) { idx, acc, answer ->
            acc && (idx == answer.answer.index)
        }

        return storeAnswer(card, userAnswers, correct)
    }

    override fun storeAnswer(card: Card, userAnswers: List<UserAnswer>): Single<TSDataEntry> {
        // The answer counts as correct only if every selection matches answer.isTrue: all true
        // options are selected and no false one is. An empty list counts as correct.
        val correct = userAnswers.fold(true) { acc, userAnswer ->
            acc && (userAnswer.answer.isTrue == userAnswer.isSelected)
        }

        return storeAnswer(card, userAnswers, correct)
    }

    private fun storeAnswer(card: Card, userAnswers: List<UserAnswer>, answeredCorrectly: Boolean): Single<TSDataEntry> {
        return Single.create<TSDataEntry> { emitter ->
            try {
                // The entry copies the lesson, course and card ids from the card, which lets
                // getStoredAnswersCourseLesson find it later by lessonId.
                val data = TSDataEntry(card.lessonId, card.courseId, card.id, userAnswers, answeredCorrectly)
                testDataEntryDao.save(data)
                emitter.onSuccess(data)
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }.wrap(CACHED)
    }

    private fun calculateLessonEntriesCompletion(lesson: Lesson, entries: List<TSDataEntry>): Double {
        val numberOfCards = lesson.numberOfCards

        // Completion is the number of correct entries divided by the lesson's card count. Example:
        // 3 correct entries in a 4-card lesson give 0.75. A card count of 0 or less gives 0.0
        // instead of dividing by zero.
        val numberOfCorrect = entries
            .filter(TSDataEntry::answeredCorrectly)
            .size

        return if (numberOfCards > 0) {
            numberOfCorrect.toDouble() / numberOfCards
        } else {
            0.0
        }
    }

    companion object {
        const val CACHE_DELAY = DateUtils.HOUR_IN_MILLIS
    }

    override fun resetCache() {
        resetCacheTimers()
    }

    /**
     * The key is ignored, so every cache entry gets the same one-hour CACHE_DELAY.
     */
    override fun getRefreshDelay(key: String): Long {
        return CACHE_DELAY
    }

}
