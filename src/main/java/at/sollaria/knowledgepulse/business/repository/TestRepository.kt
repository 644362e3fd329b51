/*
 * Contract for persisting the current test's TestInfo and the user's per-card answers as
 * TSDataEntry records. Answers can be read back per course and lesson, and a lesson's completion
 * is reported as a Double.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.TSDataEntry
import at.sollaria.knowledgepulse.common.TestInfo
import at.sollaria.knowledgepulse.common.UserAnswer
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface TestRepository {
  fun saveTestInfo(testInfo: TestInfo): Single<TestInfo>

  /**
   * Being a Maybe, this can complete with no value, for example when no TestInfo is stored.
   */
  fun loadTestInfo(): Maybe<TestInfo>

  fun deleteTestInfo(): Completable

  fun storeOrderAnswers(card: Card, userAnswers: List<UserAnswer>): Single<TSDataEntry>

  fun storeFillInAnswer(card: Card, correct: Boolean): Single<TSDataEntry>

  fun storeAnswer(card: Card, ansrs: List<UserAnswer>): Single<TSDataEntry>

  fun getTestCompletion(activeLesson: Lesson): Single<Double>

  fun getStoredAnswersCourseLesson(courseId: Long, lessonId: Long): Single<List<TSDataEntry>>

  fun deleteAllStoredAnswers(): Completable
}
