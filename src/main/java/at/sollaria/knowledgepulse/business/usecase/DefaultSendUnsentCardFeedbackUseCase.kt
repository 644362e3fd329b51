/*
 * Pushes locally buffered learning data to the server and pulls lesson progress back. A send pass
 * runs in a fixed order. First a stored in-progress test is closed with a computed result. Then
 * buffered test start messages are sent, then timed card feedbacks, then test finish messages, and
 * last the user feedback. Each step sends items one by one, drops from its local buffer those the
 * server accepted, and writes the rest back so a later pass retries them. The start and finish
 * steps share one list read from the card feedback DAO, and only the finish step writes it back.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.persistence.dao.CardDao
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.TestRepository
import at.sollaria.knowledgepulse.common.AbstractTestStrategyMessage
import at.sollaria.knowledgepulse.common.CardFeedback
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.TSFinishTestMessage
import at.sollaria.knowledgepulse.common.TSStartMessage
import at.sollaria.knowledgepulse.common.TestProgress
import at.sollaria.knowledgepulse.dao.interfaces.FeedbackDao
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO
import at.sollaria.knowledgepulse.logic.interfaces.IProgressController
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException
import at.sollaria.knowledgepulse.webservice.exception.KPCourseNotSubscribedErrorException
import at.sollaria.knowledgepulse.webservice.exception.KPObjectNotFoundErrorException
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler

import io.reactivex.Single

import org.koin.java.KoinJavaComponent

import timber.log.Timber

class DefaultSendUnsentCardFeedbackUseCase(
    private val cardFeedbackDao: ICardFeedbackDAO,
    private val feedbackDAO: FeedbackDao,
    private val cardDao: CardDao,
    private val wsHandler: WebServiceHandler,
    private val progressController: IProgressController,
    private val coursesRepository: CoursesRepository,
    private val testRepository: TestRepository
): KFoxUseCase(), SendUnsentCardFeedbackUseCase {

    /**
     * The work runs blocking inside Single.create when the result is subscribed to. Wrapping it
     * with ONLINE_ONLY hands it to RxHelper together with this class's log tag.
     */
    override fun sendAllUnsentData(): Single<Resource<Boolean>> = wrap(
        Single.create<Resource<Boolean>> { emitter -> emitter.onSuccess(this.sendAllUnsentDataResource()) },
        OfflineMode.ONLINE_ONLY
    ).doOnSuccess { Timber.d("sendUnsentCardFeedback $it") }

    private fun sendAllUnsentDataResource(): Resource<Boolean> {

        // Any throwable from the steps below, including failed blocking calls, ends the pass as an
        // error resource, and steps already done keep their effects.
        return try {
            sendAbortedTests()

            // These test messages are read once, after aborted tests are handled. Both the start
            // and finish passes work on this same in-memory list.
            val tsMessages = this.cardFeedbackDao.readUnsentTSMessages()

            // Starts go before card feedback and finishes after it, so a test's start, its answers
            // and its finish reach the server in that order.
            sendTestStarts(tsMessages)

            val isCardFeedbackTimedOrig: Boolean = sendCardFeedbacks()

            sendTestStops(tsMessages)

            sendUserFeedbacks()

            // Success carries true only if at least one card feedback was accepted in this pass.
            if (isCardFeedbackTimedOrig) Resource.success(true) else Resource.success(false)

        } catch (e: Throwable) {
            Resource.error("NOthing happened")
        }
    }

    /**
     * Refreshes server progress for every lesson of the active course, but only the active
     * lesson's new progress is pushed to the progress controller. A KPBaseException skips just
     * that lesson, while other errors end the loop and reach the caller.
     */
    override fun downloadAndUpdateProgress() {
        val course = coursesRepository.getActiveCourse().blockingGet()

        if (course != null) {
            val activeLesson = coursesRepository.getActiveLesson().blockingGet()

            for (lesson in course.lessons) {
                try {
                    Timber.w("Reloading LessonProgress")
                    coursesRepository.refreshProgress(lesson).blockingGet().let { updatedProgress ->
                        // update progress for active lesson
                        if (activeLesson != null && lesson.id == activeLesson.id && updatedProgress != null) {
                            progressController.notifyLessonProgress(activeLesson, updatedProgress)
                        }
                    }

                } catch (t: KPBaseException) {
                    Timber.e(t)
                }
            }
        }
    }

    /**
     * Closes a test whose info is still stored, judging it by the cards answered correctly and the
     * elapsed time.
     */
    private fun sendAbortedTests() {
        val testInfo = testRepository.loadTestInfo().blockingGet()
        if (testInfo?.lessonId != null) {
            val activeLesson = coursesRepository.getLessonOfActiveCourse(testInfo.lessonId!!).blockingGet()

            if (activeLesson != null) {
                val numCards = activeLesson.numberOfCards
                val numCorrect = testInfo.cardsAnsweredCorrectly

                // Worked case: 7 correct of 10 cards gives 0.7. With a threshold of 0.6 and 130000
                // ms elapsed against a timeLimit of 120000, the result is TIMEOUT_PASS.
                val percentRight = numCorrect.toDouble() / numCards
                val percentToBeat = activeLesson.threshold
                val timeRanOut = System.currentTimeMillis() - testInfo.testStarted > activeLesson.timeLimit

                var abortTestResult = if (percentRight >= percentToBeat) {
                    if (timeRanOut) {
                        TestProgress.TestResult.TIMEOUT_PASS.toString()
                    } else {
                        TestProgress.TestResult.PASS.toString()
                    }
                } else {
                    if (timeRanOut) {
                        TestProgress.TestResult.TIMEOUT_FAIL.toString()
                    } else {
                        TestProgress.TestResult.FAIL.toString()
                    }
                }

                val testProgressMessage: TestProgress? = try {
                    wsHandler.finishTest(testInfo.lessonId, System.currentTimeMillis(), abortTestResult)
                } catch (e: KPBaseException) {
                    Timber.e("Exception during aborting test")
                    null
                }

                // When the server call threw or returned null, the result is queued as a finish
                // message. readUnsentTSMessages runs after this method, so the same pass retries
                // it in sendTestStops.
                if (testProgressMessage == null) {
                    val finishTestMessage = TSFinishTestMessage().apply {
                        this.lessonId = testInfo.lessonId

                        this.result = TestProgress.TestResult.valueOf(abortTestResult)
                        this.timeStamp = System.currentTimeMillis()
                    }

                    cardFeedbackDao.addTestStrategyMessage(finishTestMessage)
                }

                // The stored test info is deleted whether or not the server took the result, since
                // a failed send now lives on as a queued message.
                testRepository.deleteTestInfo().blockingAwait()
            }
        }
    }

    private fun sendTestStarts(tsMessages: ArrayList<AbstractTestStrategyMessage>) {
        if (!tsMessages.isEmpty()) {
            val tsIterator = tsMessages.iterator()
            while (tsIterator.hasNext()) {
                val tsMessage = tsIterator.next()
                if (tsMessage is TSStartMessage) {
                    // A start that throws or returns false stays in the list for a later pass.
                    val testStarted = try {
                        wsHandler.startTest(tsMessage.lessonId, tsMessage.timeStamp)
                    } catch (e: KPBaseException) {
                        Timber.e("Exception during sending of startTests")
                        false
                    }
                    if (testStarted) {
                        // This removes the message only from the in-memory list. The stored copy
                        // is rewritten from this list in sendTestStops.
                        tsIterator.remove()
                    }
                }
            }
        }
    }

    /**
     * Returns true once any feedback is accepted. Accepted ones and those rejected as not found or
     * not subscribed leave the buffer, and any other KPBaseException keeps them for retry.
     */
    private fun sendCardFeedbacks(): Boolean {
        var isCardFeedbackTimedNew = false
        val unsentFeedbacks = this.cardFeedbackDao.readUnsentCardFeedbacks()
        val cardFeedbackIt = unsentFeedbacks.iterator()
        while (cardFeedbackIt.hasNext()) {
            val unsentFeedback = cardFeedbackIt.next()
            var localCardFeedback: CardFeedback? = null

            // A null courseId throws here and, through the catch in sendAllUnsentDataResource,
            // ends the pass before the buffer is rewritten.
            val course = coursesRepository.getSubscribedCourse(unsentFeedback.courseId!!).blockingGet()
            var lesson: Lesson? = null

            if (course != null) {
                // A missing course or lesson leaves lesson null, and it is passed on to
                // updateProgress as is.
                lesson = course.lessons.firstOrNull { it.id == unsentFeedback.lessonId }
            }

            // try to send the card feedback to the server
            try {
                Timber.d("sending timed cardfeedback")
                localCardFeedback = wsHandler.sendCardFeedbackTimed(
                    unsentFeedback.cardResponse,
                    unsentFeedback.cardId,
                    unsentFeedback.lessonId,
                    unsentFeedback.timeStamp
                )
            } catch (e: KPBaseException) {
                if (e is KPObjectNotFoundErrorException || e is KPCourseNotSubscribedErrorException) {
                    cardFeedbackIt.remove()
                }
            }

            // if the card feedback could be sent
            if (localCardFeedback?.cardId != null) {
                Timber.d("received card-feedback for card ${localCardFeedback.cardId}")


                // A card missing from the local database gets no local progress update.
                val card = cardDao.findById(unsentFeedback.cardId)
                if (card != null) {
                    progressController.updateProgress(localCardFeedback, lesson, card)
                }

                // Only a response carrying a cardId counts as sent, so it is removed and the pass
                // will report true.
                cardFeedbackIt.remove()
                isCardFeedbackTimedNew = true
            }
        }

        // put the remaining unsent card feedback back to the database
        this.cardFeedbackDao.deleteUnsentFeedbacks()
        // Feedback still in the list is stored again with the same fields, so 5 read and 3 sent
        // leaves 2 in the buffer.
        for (unsentFeedback in unsentFeedbacks) {
            this.cardFeedbackDao.addUnsentCardFeedbackToBuffer(
                unsentFeedback.cardResponse,
                unsentFeedback.cardId,
                unsentFeedback.lessonId,
                unsentFeedback.courseId,
                unsentFeedback.timeStamp
            )
        }
        return isCardFeedbackTimedNew
    }

    /**
     * Sends each finish message and keeps it when the call throws or returns null.
     */
    private fun sendTestStops(tsMessages: ArrayList<AbstractTestStrategyMessage>?) {
        if (tsMessages != null) {
            val tsIterator = tsMessages.iterator()
            while (tsIterator.hasNext()) {
                val tsMessage = tsIterator.next()
                if (tsMessage is TSFinishTestMessage) {
                    val testProgressMessage: TestProgress? = try {
                        wsHandler.finishTest(
                            tsMessage.lessonId,
                            tsMessage.timeStamp,
                            tsMessage.result.toString()
                        )
                    } catch (e: KPBaseException) {
                        Timber.e("Exception during sending of stopTests")
                        null
                    }

                    if (testProgressMessage != null) {
                        tsIterator.remove()
                    }
                }
            }
            // The stored test messages are replaced by what is left in the shared list, unsent
            // starts and unsent finishes alike. For example, 2 starts and 2 finishes with one
            // start and both finishes sent leave one start stored.
            cardFeedbackDao.deleteUnsentTestStrategyMessages()
            for (tsMessage in tsMessages) {
                this.cardFeedbackDao.addTestStrategyMessage(tsMessage)
            }
        }
    }

    /**
     * Sends each stored user feedback to the active server URL from SettingsManager, which is
     * fetched from Koin at call time. A feedback is removed only after its send returns, and any
     * exception leaves it for the next pass.
     */
    private fun sendUserFeedbacks() {
        val tempFeedbackList = feedbackDAO.allUserFeedbacks
        val settingsManager = KoinJavaComponent.get(SettingsManager::class.java)

        Timber.i("Sending userfeedback with size:" + tempFeedbackList.size)

        for (tempFeedback in tempFeedbackList) {
            try {
                val result: String = wsHandler.sendUserFeedback(
                    settingsManager.activeServerUrl, tempFeedback.cardId, tempFeedback.feedback,
                    tempFeedback.comment, tempFeedback.date)
                feedbackDAO.RemoveUserFeedback(tempFeedback.id.toString())
                Timber.d("sent feedback for card. Result: " + result.toString())
            } catch (e: Exception) {
                Timber.e("Exception during sending of user feedback")
            }
        }
    }
}
