package at.sollaria.knowledgepulse.feature.cards.logic

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import at.sollaria.knowledgepulse.KnowledgePulseApplication
import at.sollaria.knowledgepulse.advancedaspects.InterventionHelper
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.TestRepository
import at.sollaria.knowledgepulse.business.usecase.SendUnsentCardFeedbackUseCase
import at.sollaria.knowledgepulse.common.ActiveCourseWithData
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Match
import at.sollaria.knowledgepulse.common.Progress
import at.sollaria.knowledgepulse.common.TSDataEntry
import at.sollaria.knowledgepulse.common.TestInfo
import at.sollaria.knowledgepulse.common.TestProgress
import at.sollaria.knowledgepulse.feature.cards.card_state.CardEvaluation
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState
import at.sollaria.knowledgepulse.feature.cards.card_state.FillInCardState
import at.sollaria.knowledgepulse.feature.cards.card_state.InfoCardState
import at.sollaria.knowledgepulse.feature.cards.card_state.MCCardState
import at.sollaria.knowledgepulse.feature.cards.card_state.MCMSCardState
import at.sollaria.knowledgepulse.feature.cards.card_state.MCSSCardState
import at.sollaria.knowledgepulse.feature.cards.card_state.OrderCardState
import at.sollaria.knowledgepulse.feature.cards.card_state.VocCardState
import at.sollaria.knowledgepulse.feature.cards.model.LearnMode
import at.sollaria.knowledgepulse.gui.tasks.SendTestFinishedTask
import at.sollaria.knowledgepulse.gui.tasks.SendTestStartTask
import at.sollaria.knowledgepulse.helpers.LessonUtil
import at.sollaria.knowledgepulse.helpers.TurnUtil
import at.sollaria.knowledgepulse.logic.impl.LearningAlgorithm
import at.sollaria.knowledgepulse.logic.interfaces.IProgressChangeListener
import at.sollaria.knowledgepulse.logic.interfaces.IProgressController
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager
import at.sollaria.knowledgepulse.service.exception.InterventionException
import at.sollaria.knowledgepulse.service.interfaces.KPCardService
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Manages the learning card queue, the card evaluation and the test strategy of the active lesson.
 */
class CardLearnManager(
    app: KnowledgePulseApplication,
    private val coursesRepository: CoursesRepository,
    private val testRepository: TestRepository,
    private val progressController: IProgressController,
    private val appManager: KnowledgePulseAppManager,
    private val matchManager: KnowledgeMatchManager,
    private val mLearningAlgorithm: LearningAlgorithm,
    private val webServiceHandler: WebServiceHandler,
    private val sendUnsentCardFeedbackUseCase: SendUnsentCardFeedbackUseCase
) :
    IProgressChangeListener,
    KPCardService {

    internal var lastLearnMode: LearnMode? = null

    var lastTestNeededTime: Long? = null
    var lastTestTimeLeft: Long? = null

    internal var testStrategyCountdown: NeoTestStrategyCountdown? = null

    internal val learningCardQueue: MutableList<Card> = mutableListOf()

    val liveProgressCompletion: MutableLiveData<Int> = MutableLiveData()
    val liveTestResult: MutableLiveData<TestProgress.TestResult?> = MutableLiveData()

    init {
        progressController.addProgressChangeListener(this)
    }

    override fun notifyProgressChanged(progressPercentage: Int) {
        // postValue, so this can be called from any thread.
        liveProgressCompletion.postValue(progressPercentage)
    }

    /**
     * Resets all values....
     */
    fun resetState() {
        learningCardQueue.clear()

        // LiveData.setValue must be called on the main thread, so resetState has to run there;
        // resetTest and notifyProgressChanged use postValue and may run on any thread.
        liveProgressCompletion.value = 0

        resetTest()

        assertProgress()
    }

    /**
     * Resets the current test...
     */
    fun resetTest() {
        // Posted, so a reader in the same main-thread pass still sees the previous result.
        liveTestResult.postValue(null)

        lastTestTimeLeft = null
        lastTestNeededTime = null
        testStrategyCountdown?.cancel()
        testStrategyCountdown = null
    }

    fun createCardState(
        state: CardState.StatePhase,
        card: Card
    ): CardState {
        return createSpecificCard(state, card)
    }

    fun createCardStateList(
        state: CardState.StatePhase,
        cards: List<Card>
    ): List<CardState> {
        return cards.map { createSpecificCard(state, it) }
    }

    private fun createSpecificCard(
        state: CardState.StatePhase,
        card: Card
    ): CardState {

        // An empty type is handled as an info card; any unknown type throws
        // IllegalArgumentException, also from createCardStateList.
        return when(card.type) {
            "FILL_IN" -> FillInCardState(state, card)
            "ORDER" -> OrderCardState(state, card)
            "MCMS" -> MCMSCardState(state, card)
            "MCSS" -> MCSSCardState(state, card)
            "INFO", "" -> InfoCardState(state, card)
            "VOC" -> VocCardState(state, card)
            else -> throw java.lang.IllegalArgumentException("No")
        }

    }

    /**
     * Loads next Card from DAO
     */
    internal suspend fun loadNextCardsFromDAO(): List<Card>? {

        coursesRepository.getActiveLesson().blockingGet()

        val lesson = getActiveLesson()

        // Null means no active lesson or a complete lesson; reloadAndPersist then keeps the
        // current queue.
        if (lesson == null || LessonUtil.isLessonComplete(lesson)) {
            return null
        }

        var cards: List<Card> = mutableListOf()
        val nrOfTries = 3
        var currentTries = 0
        // Asks the learning algorithm up to three times; if all three return nothing the empty
        // list is returned, which reloadAndPersist treats like null.
        while (cards.isEmpty() && currentTries < nrOfTries) {
            cards = mLearningAlgorithm.getCardsForLessonToLearn(getActiveLesson()!!, NUMBER_OF_CARDS)
            currentTries++
        }

        cards.forEach { card ->
            card.shuffleAnswers()
        }

        return cards
    }

    /**
     * Refreshes the progress from the server, since the local one could be corrupted
     */
    private fun assertProgress() {
        Timber.i("assertProgress for " + this.getActiveLesson())
        // Blocks the caller until the download finishes; any failure is logged and the locally
        // stored progress is used instead.
        runBlocking(Dispatchers.IO) {
            try {
                Timber.i("Download progress from server because local could be corrupted")
                sendUnsentCardFeedbackUseCase.downloadAndUpdateProgress()
            } catch (e: Throwable) {
                Timber.e(e, "Could not refresh progress")
            }

            val progressCompletion = liveProgressCompletion.value
            // The stored lesson progress is pushed to the progress controller only while no
            // completion has been published yet, that is null or the 0 resetState sets.
            if (progressCompletion == null || progressCompletion == 0) {
                val progress = getActiveLesson()?.progress
                progress?.completion?.let {
                    progressController.notifyLessonProgress(
                        getActiveLesson(),
                        progress
                    )
                }
            }
        }

    }

    /**
     * Evaluates the given card state and creates its next state, if any.
     */
    @Throws(InterventionException::class)
    fun answerCardAndCreateNextState(
        oldState: CardState,
        learnModeValue: LearnMode,
    ): CardState? {

        var hasIntervention = false

        // the next state of the learning-state
        // (the card with answer - if any is available - and evaluation)
        // default: null
        var nextState: CardState? = null

        val isInfoCard = oldState.isInfoCard
        val isVocCard = oldState.isVocCard
        val isFirstState = oldState.isFirstState
        lastLearnMode = learnModeValue

        // Evaluation should only happen if
        //  - the current state is the 1st
        //  !!! XOR (needed!!!)
        //  - we have a Voc-Card
        //
        // In other words:
        //  - not the first state of, but a Voc-Card -> evaluation!
        //  - the first state of, but NO Voc-Card -> evaluation!
        //  - the first state of and a Voc-Card -> no evaluation!
        if(doesCardEvaluateNow(isFirstState, isVocCard)) {

            // perform the evaluation of the card;
            // based on the card type and the user's answer(s)
            val cardEvaluation = oldState.performEvaluation()
            oldState.evaluation = cardEvaluation

            Timber.i("CardState " + oldState + " with Evaluation: " + cardEvaluation )

            // was the answer of card correct?
            val isCorrect = cardEvaluation != CardEvaluation.WRONG_SOME

            // for the last Card, also send the feedback to the server and remove card from queue
            if(!learnModeValue.isBrowseOrIndex()) {
                Timber.d("Send or prepare CardFeedback: $learnModeValue")

                // Browse and index modes skip this, so they neither send feedback nor remove the
                // card from the queue.
                hasIntervention = finishCardHasIntervention(oldState.card, isCorrect)

                // code for testing mode
                if(this.isTestActive()) {
                    // Runs after finishCardHasIntervention, so the card has already left the
                    // queue.
                    this.storeAnswersForTest(oldState)
                    // In test mode no next state is created, so leaving the flag set would always
                    // end in InterventionException below.
                    hasIntervention = false // no need to show TS callback directly
                }

            }
            else
                Timber.d("Skip sending cardFeedback: $learnModeValue")
        }

        // generate next state
        // needed if: if sth. happens after the 1st state (completely switching back to learningmode)
        //            or if learn-mode, this is the 1st state but with no evaluation
        if(doesCardNeedNextState(isFirstState, isInfoCard)
            && oldState.hasFollowupState()) {

            if(this.isTestActive()) {

                Timber.i("TestMode: must not show Solution!")

                // A Voc card is evaluated only on its second state, which test mode never creates,
                // so it throws instead.
                if(oldState.isVocCard) {
                     throw IllegalStateException("VocCard cannot be used in TestMode!")
                }

                // don't create next statements
            }

            else {
                nextState = oldState.cloneNextState()
            }
        }

        // Without a next state the intervention can only reach the caller as an exception; with
        // one, it travels on the state and nothing is thrown.
        if (nextState == null) {
            if (hasIntervention)
                throw InterventionException("Intervention started!")
        }
        else {
            nextState.hasIntervention = hasIntervention
        }

        return nextState
    }

    /**
     * Method for storing an answer in case of TestStrategy is running!
     */
    private fun storeAnswersForTest(cardState: CardState) {

        val courseData = this.getActiveCourseData()!!
        val lesson = this.getActiveLesson()!!
        val card = this.getActiveCard()

        // has to be delivered for each card type again
        val originalCard = cardState.card

        if(cardState is FillInCardState) {
            val fillInBlock = cardState.getFillInBlock()

            if(fillInBlock != null) {
                // A missing fill-in block stores nothing for this card.
                testRepository.storeFillInAnswer(originalCard, fillInBlock.isCorrect).blockingGet()
            }
        }
        else if(cardState is MCCardState) {
            val userAnswers = cardState.getUserAnswers()

            testRepository.storeAnswer(originalCard, userAnswers).blockingGet()

        }
        // handle orderstate
        else if(cardState is OrderCardState) {
            val orderCardAnswers = cardState.getUserAnswers()

            testRepository.storeOrderAnswers(originalCard, orderCardAnswers).blockingGet()

        }
        // other card states are not stored
        else {
            Timber.e ("CardState " + cardState + " not usable in Testing!")
        }
    }

    override fun isTestActive(): Boolean {

        val activeLesson = this.getActiveLesson()
        val testActive = activeLesson != null && activeLesson.isTestStrategy
        Timber.i("Test is active: " + testActive)
        return testActive
    }

    /**
     * Answer match card and create next state.
     *
     * @param match is the game match
     * @param oldState is the card with user answers
     * @return is the new card with solution of user answers
     */
    fun answerMatchCard(match: Match, oldState: CardState): CardState? {

        var nextState: CardState? = null

        val isFirstState = oldState.isFirstState

        // Cards can be sent back only once
        // handles also the creation next of next card state
        if (isFirstState) {

            // Match cards are scored only on their first state, and the result goes to the match
            // through submitTurn rather than as card feedback.
            val cardEvaluation = oldState.performEvaluation()
            oldState.evaluation = cardEvaluation

            Timber.i("CardState " + oldState + " with Evaluation: " + cardEvaluation )

            // feedback to server is sent separately from the card evaluation
            val isCorrect = cardEvaluation != CardEvaluation.WRONG_SOME
            handleMatchCard(match, isCorrect)
        }

        if (isFirstState && oldState.hasFollowupState()) {
            nextState = oldState.cloneNextState()
        }

        return nextState
    }

    /**
     * Returns the initial state of the active card, reloading the cards unless a test is running
     */
    suspend fun getCurrentActiveCardState(
        learnMode: LearnMode
    ): CardState? {

        lastLearnMode = learnMode
        if(learnMode.isMatchBrowseOrIndex())
            throw IllegalStateException("Not in MATCH/BROWSE/INDEX")

        // The queue then holds the lesson's test cards from prepareTestMode, and a reload would
        // replace them with cards from the learning algorithm.
        if(learnMode == LearnMode.TEST) {
            Timber.i("DO NOT reload cards")
        }
        else
            this.reloadAndPersist(force = true, isDisplayed = true)

        val activeCard = this.activeCard
        return if (activeCard == null) null else createInitialCardState(activeCard)
    }

    suspend fun getNextPreviewCardState(
        learnMode: LearnMode
    ): CardState? {

        this.lastLearnMode = learnMode

        // throw exception, if learnmode not supported
        if(learnMode.isBrowseOrIndex())
            // Unlike getCurrentActiveCardState, match mode is allowed here.
            throw IllegalStateException("Not in BROWSE/INDEX")

        if(learnMode == LearnMode.TEST) {
            Timber.i("DO NOT reload cards")
        }
        else
            this.reloadAndPersist(force = false, isDisplayed = false)

        val nextPreviewCard = this.nextPreviewCard
        return if (nextPreviewCard == null) null else createInitialCardState(nextPreviewCard)
    }

    fun createInitialCardState(nextCardFromQueue: Card): CardState {

        return createCardState(CardState.StatePhase.STATE_FIRST_OR_SOLO,
            nextCardFromQueue)

    }

    override fun getActiveCard(): Card? {
        var nextCard: Card? = null
        // The head of the queue is the active card; it leaves only through
        // removeCurrentCardFromQueue, a reload or a clear.
        if (learningCardQueue.size > 0) {
            nextCard = learningCardQueue[0]
            Timber.d("getActiveCard: active card id = %s", nextCard.id)
        } else {
            Timber.d("getActiveCard: active card id is null!")
        }
        return nextCard
    }

    /**
     * Returns the card following the active card in the queue
     *
     * @return card
     */
    private val nextPreviewCard: Card?
        get() {
            var nextCard: Card? = null
            // The second entry is the preview; with fewer than two cards there is none.
            if (learningCardQueue.size > 1) {
                nextCard = learningCardQueue[1]
                Timber.d("getNextPreviewCard: active card id = %s", nextCard.id)
            } else {
                Timber.d("getNextPreviewCard: active card id is null!")
            }
            return nextCard
        }

    /**
     * Does nothing when there is no active course data.
     */
    private fun setCourseCompleted() {
        val course = getActiveCourseData()?.course
        course?.isCompleted = true
        course?.isCurrentlyRepeated = false
    }

    /**
     * Prepare test if given test strategy is active
     */
    fun prepareTestMode() {

        // Replaces whatever the queue held with the cards of the active lesson; does nothing
        // outside the test strategy.
        if (this.isTestActive) {
            //Load all cards of the lesson into the learnStack
            val testingCards: List<Card> = this.startTest()
            learningCardQueue.clear()
            learningCardQueue.addAll(testingCards)

            Timber.i("Prepared test with ${testingCards.size} cards")
        }
    }

    /**
     * Starts/Restarts a test for the given lesson.
     *
     */
    private fun startTest(): List<Card> {

        // clean up old testing
        resetTest()
        killTeststrategyCountdown()

        // ensure learning stack is clean
        // and fill learning stack with cards from the repository
        // and shuffle them
        learningCardQueue.clear()
        val lessonId = this.getActiveLesson()!!.id
        val testingCards = this.getActiveLesson()!!.cards.shuffled()
        // each card must have an own shuffle answers object
        testingCards.forEach { card -> card.shuffleAnswers() }

        learningCardQueue.addAll(testingCards)

        val testStartTime = System.currentTimeMillis()

        // delete old test results
        testRepository.deleteAllStoredAnswers().blockingAwait()

        // create and save the test info
        val testInfo = TestInfo()
        testInfo.lessonId = this.getActiveLesson()!!.id
        testInfo.setTestStarted(testStartTime)
        testInfo.cardsAnsweredCorrectly = 0

        testInfo.courseId = this.getActiveCourseData()!!.id
        // Stored with the same start time that stopTest subtracts to get the needed time.
        testRepository.saveTestInfo(testInfo).blockingGet()

        SendTestStartTask(appManager.context, this.getActiveLesson(), testStartTime).execute()

        //Update progress
        val currentProgress = getActiveLesson()!!.progress
        if (currentProgress != null) {
            // Every test start counts as an iteration; offerRepeat stays true while iterations are
            // below numberOfRepeats, e.g. with 3 repeats iterations 1 and 2 offer a repeat, 3 does
            // not.
            val iterations = currentProgress.iteration + 1
            currentProgress.iteration = iterations
            currentProgress.isOfferRepeat = iterations < getActiveLesson()!!.numberOfRepeats
            this.getActiveLesson()?.progress = currentProgress
        }

        //Check course completion
        if (checkCourseCompletion()) {
            setCourseCompleted()
        }

        // set the main status variables for testing mode
        appManager.setTestRunning(true)

        // finally start the ProgressBar countdown
        startTestStrategyTimer(this.getActiveLesson()!!.timeLimit)

        return testingCards
    }

    /**
     * Sends the result of a swiped card to the server.
     */
    @Throws(InterventionException::class, InterruptedException::class)
    fun sendCardFeedback(card: Card, isCorrect: Boolean) {

        val isInfoCard = card.type.equals("INFO", ignoreCase = true)
        // Returning here skips the local progress update, the server call and the intervention
        // check; finishCardHasIntervention still removes the card from the queue.
        val cardId = card.id ?: return // cards without an id are skipped

        // save card status locally!
        progressController.updateLocalProgress(isInfoCard,
            isCorrect,
            getActiveLesson(),
            card)

        // Blocks the calling thread until the server call returns; failures are only logged, so
        // the local progress written above stays the record. The intervention check after this
        // block may still throw InterventionException.
        runBlocking(Dispatchers.IO) {
            try {
                Timber.d("sendCardDoneToServer: cardId:$cardId correct:$isCorrect")
                progressController.sendCardDoneToServer(isInfoCard,
                    isCorrect,
                    getActiveLesson(),
                    card)
            } catch (e: Exception) {
                Timber.e(e, "Could not sendCardDoneToServer: " + e.message)
            }
        }

        // Check if an intervention should happen
        InterventionHelper.beforeSendCardFeedback(false, isCorrect, card)
    }

    override fun getActiveLesson(): Lesson? {
        return coursesRepository.getActiveLesson().blockingGet()
    }

    /* impl. KPCardService */
    override fun getActiveCourseData(): ActiveCourseWithData? {
        return coursesRepository.getActiveCourseData().blockingGet()
    }

    /**
     * Handle card for a finished lesson
     *
     * @param card which was answered
     */
    @Throws(InterventionException::class, InterruptedException::class)
    fun finishCardHasIntervention(card: Card, isCorrect: Boolean): Boolean {
        Timber.i("Handle card: $card")
        var hasIntervention = false
        try{
            sendCardFeedback(card, isCorrect)
        }catch (e: InterventionException){
            Timber.i("Intervention coming up:${e.message}")
            hasIntervention = true
        }

        // Runs after the feedback, so a caught InterventionException still removes the card; any
        // other exception from sendCardFeedback propagates and leaves the card at the head of the
        // queue.
        removeCurrentCardFromQueue()
        return hasIntervention
    }

    /**
     * Method to send the answer of the match to knowledgematch server.
     */
    private fun handleMatchCard(match: Match, correct: Boolean) {
        Timber.i("Send match card feedback: ${match.matchId} => $correct")
        val nextTurn = matchManager.getNextTurn(match, match.turnList)
        matchManager.submitTurn(nextTurn, correct)
    }

    /**
     * Aborts the current turn of the match, if the card state is not answered yet
     *
     * @param cardState the card state of the current turn
     * @param match the current match
     * @param currentTurnId the id of the turn to abort
     */
    fun abortMatchTurn(
        cardState: CardState?,
        match: Match,
        currentTurnId: Long
    ) {
        // reset the intervention counting
        InterventionHelper.restartCounting()
        Timber.i("Abort match turn: " + match.matchId)
        if (cardState != null) {
            // Only an unanswered state aborts the turn; an answered one is left as it is.
            if (cardState.evaluation == null) {

                // current state is not answered
                Timber.i("Aborting match cardState: $cardState")

                val matchId = match.matchId
                matchManager.abortTurnEffectly(matchId, currentTurnId)
            } else {
                Timber.i("Aborting match current cardState already answered: " + cardState.evaluation)
            }
        }
        else {
            Timber.e("CardState should not be null")
        }
    }

    fun prepareNextMatchCard(
        match: Match,
        turnId: Long
    ): Card? {

        // get real turn counter
        val turn = TurnUtil.getTurnOfMatchById(match, turnId)!!

        // the nextTurn is needed to check if the next card is within the same round
        val nextTurn = matchManager.getNextTurn(match, match.turnList)

        // default return null
        var card: Card? = null
        // No next turn, or one in a later round, yields null, so the round ends here.
        if (nextTurn != null && TurnUtil.getRoundOfTurn(nextTurn) == TurnUtil.getRoundOfTurn(turn)) {

            // gets the saved card
            card = matchManager.getCardForTurn(nextTurn)

            if (card == null) {
                Timber.e("Next card will be null, but is referenced to!")
            }
        }

        return card
    }

    /**
     * Loads the next set of Cards into the learning card queue
     */
    internal suspend fun reloadAndPersist(force: Boolean = false, isDisplayed: Boolean = false) {

        // A non-empty queue is kept unless forced.
        if (!learningCardQueue.isEmpty() && !force) {
            Timber.i("learningCardQueue not empty and not forced: ${learningCardQueue.size}, $force")
            return
        }

        Timber.d("learning card queue is empty ---> fetch new cards from learning algorithm!")

        val nextCards = loadNextCardsFromDAO()

        if (nextCards == null || nextCards.isEmpty()) {
            Timber.w("nextCards are empty: $nextCards cards!")
        } else {

            Timber.i("learning algorithm returned ${nextCards.size} cards! ---> persist them!")
            Timber.i("reloadAndPersist: %s", nextCards.first().statusInfo())

            // Reached only with a non-empty result, so a forced reload that finds no cards keeps
            // the previous queue.
            learningCardQueue.clear()
            learningCardQueue.addAll(nextCards)

        }

    }

    // add-on: remove happens AFTER the cardFeedback is finished!
    private fun removeCurrentCardFromQueue() {
        val hasCards = learningCardQueue.size > 0
        if (hasCards) {
            learningCardQueue.removeAt(0)
            Timber.i("removeCurrentCardFromQueue: remove first card")
        }
    }

    fun getProgress(): Progress? {
        return getActiveLesson()?.progress
    }

    /**
     * Updates the testinfo (timeLeft and time). It also stores the test result in the db
     */
    override fun stopTest(timeOut: Boolean) {
        InterventionHelper.restartCounting()

        // time left - in milliseconds
        val timeLeftInMillis: Long? = testStrategyCountdown?.timeLeft
        // Cancels but keeps the reference; only resetTest clears it, so getTestStrategyTimeLeft
        // keeps reading this countdown after the test ends.
        killTeststrategyCountdown()

        val testStopTime = System.currentTimeMillis()

        // get the info from the id
        val testInfo = testRepository.loadTestInfo().blockingGet()

        if (testInfo != null) {

            // Example: started at 10_000 and stopped at 70_000 gives 60_000 ms needed.
            lastTestNeededTime = testStopTime - testInfo.testStarted
            lastTestTimeLeft = timeLeftInMillis

            // Deleted, so a second stopTest finds no info and leaves the last times as they are.
            testRepository.deleteTestInfo().blockingGet()
        }

        val lesson = getActiveLesson()
        if (lesson != null) {

            val courseData = getActiveCourseData()!!

            // check the test completion and calculate the test result
            var testCompletion = testRepository.getTestCompletion(lesson).blockingGet()

            // update the current progress
            val progress = if (lesson.progress == null) {
                Progress()
            } else {
                lesson.progress
            }

            // Reaching the threshold passes: with a threshold of 80, 79 fails and 80 passes;
            // timeOut only picks the TIMEOUT_ variant.
            var testResult = if (testCompletion < lesson.threshold) {
                if (!timeOut) {
                    TestProgress.TestResult.FAIL
                } else {
                    TestProgress.TestResult.TIMEOUT_FAIL
                }
            } else {
                if (!timeOut) {
                    TestProgress.TestResult.PASS
                } else {
                    TestProgress.TestResult.TIMEOUT_PASS
                }
            }

            progress?.testCompletion = testCompletion
            progress?.currentTestResult = testResult.toString()
            // reset repeat flag if lesson is completed already
            if (LessonUtil.isLessonComplete(lesson)) {
                // if the completioncriteria is raised -> the lesson is completed
                progress?.isOfferRepeat = false
                lesson.progress = progress

                if (checkCourseCompletion()) {
                    courseCompleted()
                } else {
                    val nextLesson = getNextUncompletedLesson()
                    nextLesson?.let { nLesson ->
                        appManager.setActiveLessonId(nLesson.id)
                    }
                }
            } else {
                lesson.progress = progress
            }

            // send the test stop task
            val sendStop = SendTestFinishedTask(appManager.context,
                testResult,
                lesson,
                testStopTime)
            // Sent for the lesson captured above, even if the active lesson was just switched.
            sendStop.execute()

            // update the result livedata object
            liveTestResult.value = testResult
        } else {
            Timber.e("Test without an active lesson!")
            // Set with setValue here and above, so stopTest must run on the main thread; without
            // an active lesson observers get NO_TEST.
            liveTestResult.value = TestProgress.TestResult.NO_TEST
        }

        // clear cards
        learningCardQueue.clear()

        // update status variables
        appManager.setTestRunning(false)
    }

    private fun checkCourseCompletion(): Boolean {

        // No active course or no lessons yields an empty list, which the fold reports as complete.
        val lessonList = this.getActiveCourseData()?.course?.lessons ?: emptyList()
        // every lesson is checked, the course is complete only if all lessons are
        return lessonList.fold(true) { completed, lesson -> LessonUtil.isLessonComplete(lesson) && completed }
    }

    fun courseCompleted() {
        setCourseCompleted()
        // return to course selection screen
        appManager.setActiveCourseId(null)
        appManager.setActiveLessonId(null)
    }

    fun getNextUncompletedLesson(): Lesson? {
        val courseData = getActiveCourseData()
        val course = courseData?.course

        // calculate the next uncompleted lesson
        val next = course?.let {
            LessonUtil.getNextUncompletedLesson(it)
        }
        Timber.d("next lesson: " + (next?.id ?: "null"))

        return next
    }

    private fun startTestStrategyTimer(timeLimitInMilliSeconds: Long) {

        // The countdown is created and started on the main looper whatever thread calls this;
        // until the message is handled testStrategyCountdown is still null, so
        // getTestStrategyTimeLeft can return null right after startTest.
        val handler = Handler(Looper.getMainLooper()) {

            testStrategyCountdown =
                NeoTestStrategyCountdown(this, timeLimitInMilliSeconds, 100)
            testStrategyCountdown!!.start()
            true
        }

        handler.sendEmptyMessage(0)

    }

    fun getTestStrategyTimeLeftString(): String {

        val timeLeftInMillis = getTestStrategyTimeLeft()
        // No known time gives an empty string.
        return if(timeLeftInMillis == null) "" else NeoTestStrategyCountdown.formatTime(timeLeftInMillis)
    }

    fun getTestStrategyTimeLeft(): Long? {

        return if(this.testStrategyCountdown != null)
            testStrategyCountdown!!.timeLeft
        else if(this.lastTestNeededTime != null)
            // Once no countdown exists this returns the time the last test took, not a remaining
            // time.
            this.lastTestNeededTime
        else {
            Timber.w("getTestStrategyTimeLeft called, but everything is null")
            null
        }
    }

    private fun killTeststrategyCountdown() {

        if(testStrategyCountdown != null) {
            Timber.d("cancelling TS countdown!")
            this.testStrategyCountdown!!.cancel()
        }
        else
            Timber.d("should cancel TS countdown, but istance is null!")
    }

    /**
     * Sets the next uncompleted lesson as the active lesson
     */
    fun prepareNextLesson() {

        val lesson = getNextUncompletedLesson()
        // With no uncompleted lesson the active lesson stays unchanged.
        lesson?.let { nLesson ->
            appManager.setActiveLessonId(nLesson.id)
        }
    }

    fun getCourseData(courseId: Long): Course {
        return coursesRepository.getCourseData(courseId).blockingGet()
    }

    fun getTestResultCards(lesson: Lesson): List<Card> {

        return lesson.cards

    }

    fun getTestResultStoredAnswers(
        course: Course,
        lesson: Lesson
    ): List<TSDataEntry> {

        val courseId = course.id!!
        val lessonId = lesson.id!!
        val storedAnswers =
            testRepository.getStoredAnswersCourseLesson(courseId, lessonId).blockingGet()
        return storedAnswers
    }

    /**
     * Gets the card with the given id
     */
    override fun getCardById(cardId: Long?): Card? {
        //Check if we have the card loaded in the active course
        val course = getActiveCourseData()?.course

        // Loaded lessons are searched first; a null cardId matches the first loaded card whose id
        // is also null.
        if(course != null) {
            for (lesson in course.lessons) {
                for (card in lesson.cards) {
                    if (card.id == cardId) {
                        return card
                    }
                }
            }
        }

        //Else blocking request
        return try {
            // Blocking network call on the caller's thread; any failure gives null.
            webServiceHandler.getCardById(cardId)
        } catch (ex: Throwable) {
            Timber.e(ex)
            null
        }
    }

    override fun getActiveOrNextCard(): Card? {

        return getActiveCard()
    }

    override fun hasUncompletedLesson(): Boolean {
        return this.getNextUncompletedLesson() != null
    }

    override fun addProgressChangeListener(listener: IProgressChangeListener) {
        progressController.addProgressChangeListener(listener)
    }

    override fun removeProgressChangeListener(listener: IProgressChangeListener) {
        progressController.removeProgressChangeListener(listener)
    }

    private fun doesCardEvaluateNow(isFirstStateParam: Boolean,
                                     isVocCard: Boolean
    ): Boolean {

        // A later state of a non-Voc card is not evaluated either, so a card is scored at most
        // once: non-Voc cards on their first state, Voc cards on the state that follows it.
        return isFirstStateParam != isVocCard
    }

    private fun doesCardNeedNextState(isFirstStateParam: Boolean,
                                      isInfoCard:Boolean
    ): Boolean {

        return isFirstStateParam && !isInfoCard
    }

    companion object {
        val TAG = CardLearnManager::class.java.simpleName

        /**
         * Number of cards requested from the learning algorithm per load.
         */
        const val NUMBER_OF_CARDS = 1
    }

}
