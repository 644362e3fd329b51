/*
 * Runs a card-learning screen in the modes LEARNING, TEST, MATCH, INDEX and BROWSE. It keeps the
 * current card, the preview card, progress and the test result in LiveData and hands answering and
 * card fetching to CardLearnManager. cleanInit resets all state, picks the mode from the launch
 * Bundle and subscribes to the manager's progress and test result and to its own learnMode.
 * Delivery of the posted mode triggers loadAndResume, which fills the preview, the current card,
 * progress and match data. The screen then calls answerCurrentCardAndCheckResult outside MATCH or
 * answerCurrentMatchCard inside MATCH, and each returns a CardHandleReaction. Every mode check
 * reads learnMode.value, so it sees a new mode only after the posted value has been delivered.
 */
package at.sollaria.knowledgepulse.feature.cards

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.common.ActiveCourseWithData
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Match
import at.sollaria.knowledgepulse.common.TestProgress
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState
import at.sollaria.knowledgepulse.feature.cards.logic.CardLearnManager
import at.sollaria.knowledgepulse.feature.cards.model.CardHandleReaction
import at.sollaria.knowledgepulse.feature.cards.model.LearnMode
import at.sollaria.knowledgepulse.helpers.ObservableTimer
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager
import at.sollaria.knowledgepulse.service.exception.InterventionException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * matchManager is used only to load a match and its course metadata, and settingsManager only for
 * the intro-course flag.
 */
class CardLearningViewModel(
    private val cardLearnManager: CardLearnManager,
    private val matchManager: KnowledgeMatchManager,
    private val settingsManager: SettingsManager
) : ViewModel() {

    /**
     * Posted true at the end of every loadAndResume and never set back to false here.
     */
    var modelLoaded: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Written only through setCurrentCardState or postSetCurrentCardState, which both also update
     * lastCurrentCardState.
     */
    var currentCardState: MutableLiveData<CardState> = MutableLiveData()
    /**
     * Stays null in INDEX, BROWSE and MATCH, and is cleared when a session ends.
     */
    var previewCardState: MutableLiveData<CardState?> = MutableLiveData()

    /**
     * Assigned synchronously by answerCurrentCardAndCheckResult and posted by
     * answerCurrentMatchCard.
     */
    var lastReaction: MutableLiveData<CardHandleReaction> = MutableLiveData()

    var learnMode: MutableLiveData<LearnMode> = MutableLiveData()
    /**
     * Holds a whole percent: loadProgress turns a completion of 0.427 into 42, because toInt
     * truncates.
     */
    var progress: MutableLiveData<Int> = MutableLiveData()
    /**
     * Forwarded from the manager only while in TEST, and reset to null after any answer given
     * outside TEST.
     */
    var liveTestResult: MutableLiveData<TestProgress.TestResult> = MutableLiveData()

    /**
     * Set from the "match_id" extra in setMode; the match methods dereference it with !!.
     */
    var currentMatch: Match? = null
    /**
     * Created in optionallyLoadMatch, or lazily by getTimerForTurn if that has not run yet.
     */
    private var currentMatchTimer: ObservableTimer? = null

    var currentTurnId: Long? = null

    private var currentMatchCourse: ActiveCourseWithData? = null
    var currentTestCourse: ActiveCourseWithData? = null

    var currentTestLesson: Lesson? = null
    private var currentCourse: Course? = null

    /**
     * Read from the "card_id" extra; INDEX and BROWSE show only this card.
     */
    private var providedCard: Card? = null

    /**
     * Lets loadAndResume reuse the card already on screen instead of fetching again; cleanInit
     * clears it.
     */
    private var lastCurrentCardState: CardState? = null
    /**
     * Undo lambdas for observeForever registrations, so that a re-init or onCleared can detach
     * every one of them.
     */
    private val observerRemovals = mutableListOf<() -> Unit>()
    val job = Job()
    val ioScope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Answers the current card in any mode except MATCH and reports what the UI should do next; it
     * assigns LiveData values directly, so it must run on the main thread.
     */
    @Throws(InterventionException::class)
    fun answerCurrentCardAndCheckResult(): CardHandleReaction {
        if (isInMatchMode()) {
            throw IllegalStateException("Must not be called in learnMode MATCH")
        }
        // With no current card nothing is changed and UNDEFINED is returned.
        return currentCardState.value?.let { cardState ->
            var result: CardHandleReaction
            val mode = learnMode.value
            // A card that is not ready leaves the state as it is, but the cleanup below still runs
            // and lastReaction becomes STOPPED.
            if (!cardState.isReadyForSwipe()) {
                result = CardHandleReaction.STOPPED
            } else {
                Timber.d("Successful Swipe")
                var hasIntervention = false

                // An intervention is swallowed as a null next state, so control moves to the queue
                // fetch below with hasIntervention set.
                val nextCardState = try {
                    cardLearnManager.answerCardAndCreateNextState(cardState, mode!!)
                } catch (interventionException: InterventionException) {
                    hasIntervention = true
                    Timber.i("Must handle intervention in NeoCardLearning!")
                    null
                }

                // A returned state replaces the card on screen; the result turns into
                // SOLVED_INTERVENTION when that state carries an intervention flag.
                if (nextCardState != null) {
                    Timber.i("Set next cardstate to cloned state: $nextCardState")
                    setCurrentCardState(nextCardState)
                    result = if (!hasIntervention && !nextCardState.hasIntervention) {
                        CardHandleReaction.SOLVED
                    } else {
                        CardHandleReaction.SOLVED_INTERVENTION
                    }

                } else {
                    // INDEX and BROWSE show a single provided card, so having no next state ends
                    // the session.
                    if (isInIndexOrBrowseMode()) {
                        Timber.i("Finish after provided card")
                        previewCardState.value = null
                        setCurrentCardState(null)
                        result = CardHandleReaction.BROWSEINDEX_FINISHED
                    } else {
                        Timber.i("Fetch the next Card from Queue")

                        // runBlocking holds the calling thread until each IO lookup returns, so
                        // the results are ready before the LiveData are set.
                        val nextState = runBlocking(Dispatchers.IO) {
                            cardLearnManager.getCurrentActiveCardState(mode!!)
                        }
                        val nextPreviewState = runBlocking(Dispatchers.IO) {
                            cardLearnManager.getNextPreviewCardState(mode!!)
                        }

                        // An empty queue ends the session: in TEST it stops the test and returns
                        // TEST_FINISHED, otherwise it returns LEARN_FINISHED.
                        if (nextState == null) {
                            previewCardState.value = null
                            setCurrentCardState(null)

                            result = if (isTestActive()) {
                                Timber.i("Finish Test after last card")
                                cardLearnManager.stopTest(false)
                                CardHandleReaction.TEST_FINISHED
                            } else {
                                Timber.i("Finish Learning after last card")
                                CardHandleReaction.LEARN_FINISHED
                            }
                        } else {
                            // The preview is updated before the current card, so observers of the
                            // current card already find the new preview.
                            previewCardState.value = nextPreviewState
                            setCurrentCardState(nextState)
                            result = if (hasIntervention) {
                                Timber.i("Provide Intervention, when cardSolution was null")
                                CardHandleReaction.DISMISSED_INTERVENTION
                            } else {
                                CardHandleReaction.DISMISSED
                            }
                        }
                    }
                }
            }

            // Clears leftover test or match context whenever the mode is not TEST or MATCH
            // respectively.
            if (!isTestActive()) {
                currentTestCourse = null
                currentTestLesson = null
                liveTestResult.postValue(null)
            }

            if (!isInMatchMode()) {
                currentMatchCourse = null
                currentCourse = null
                currentMatch = null
            }

            lastReaction.value = result
            result
        } ?: CardHandleReaction.UNDEFINED
    }

    /**
     * Answers the current card in MATCH; a forced timeout or a card in its second phase goes ahead
     * even when the card is not ready for a swipe.
     */
    fun answerCurrentMatchCard(forcedTimeout: Boolean): CardHandleReaction {
        if (!isInMatchMode()) {
            throw IllegalStateException("Must only be called in learnMode MATCH")
        }
        // Needs setMode to have loaded the match and the turn id; if it has not, the !! throws.
        val match = currentMatch!!
        val turnId = currentTurnId!!

        return currentCardState.value?.let { cardState ->
            var result: CardHandleReaction
            if (cardState.isReadyForSwipe() || forcedTimeout || cardState.isSecondState) {
                Timber.d("Successful Swipe")
                // A non-null state keeps the same card on screen; null means the card is finished
                // and the next card for this turn is requested.
                val nextCardState = cardLearnManager.answerMatchCard(match, cardState)
                if (nextCardState != null) {
                    Timber.i("Set next cardstate to cloned state: $nextCardState")
                    setCurrentCardState(nextCardState)
                    result = CardHandleReaction.SOLVED
                } else {
                    Timber.i("Fetch the next Card from Match logic")
                    val matchCard = cardLearnManager.prepareNextMatchCard(match, turnId)
                    if (matchCard != null) {
                        Timber.i("Match round goes on, display next card: $matchCard")
                        // Each new match card starts in the STATE_FIRST_OR_SOLO phase.
                        val nextState = cardLearnManager.createCardState(
                            CardState.StatePhase.STATE_FIRST_OR_SOLO,
                            matchCard
                        )
                        setCurrentCardState(nextState)
                        result = CardHandleReaction.DISMISSED
                        //Next Card during Match
                    } else {
                        // The card state is left as it is when the round ends.
                        result = CardHandleReaction.MATCH_ROUND_ENDED
                    }
                }

            } else {
                result = CardHandleReaction.STOPPED
            }

            // Posted rather than assigned, so observers see it only after the current main-thread
            // work has finished.
            lastReaction.postValue(result)
            result
        } ?: CardHandleReaction.UNDEFINED
    }

    /**
     * Must run before any answer method; it resets the manager and all context fields, then sets
     * the mode from the arguments.
     */
    fun cleanInit(arguments: Bundle?) {
        Timber.i("Init or resume model, state and data: $arguments")
        cardLearnManager.resetState()

        currentMatch = null
        currentMatchCourse = null
        currentTestCourse = null
        currentCourse = null

        currentTestLesson = null
        currentMatchTimer = null
        currentTurnId = null

        lastCurrentCardState = null

        // setMode posts learnMode; the learnMode observer registered below calls loadAndResume
        // when that value is delivered.
        setMode(arguments)

        // Old registrations are removed first, so repeated cleanInit calls do not stack duplicate
        // observers.
        removeForeverObservers()
        observeForeverTracked(cardLearnManager.liveProgressCompletion, Observer {
            progress.postValue(it)
        })
        observeForeverTracked(cardLearnManager.liveTestResult, Observer {
            if (isTestActive()) {
                liveTestResult.postValue(it)
            }
        })

        observeForeverTracked(learnMode, Observer {
            loadAndResume()
        })
    }

    /**
     * observeForever is not bound to a lifecycle, so every registration stores its own removal for
     * later.
     */
    private fun <T> observeForeverTracked(data: LiveData<T>, observer: Observer<T>) {
        data.observeForever(observer)
        observerRemovals.add { data.removeObserver(observer) }
    }

    private fun removeForeverObservers() {
        observerRemovals.forEach { it() }
        observerRemovals.clear()
    }

    /**
     * Detaches the forever observers, which would otherwise keep this model reachable from the
     * manager's LiveData.
     */
    override fun onCleared() {
        removeForeverObservers()
        super.onCleared()
    }

    /**
     * Loads in a fixed order: the preview, the current card (reused when one is remembered),
     * progress, then match data; only after that does it post modelLoaded.
     */
    fun loadAndResume() {
        loadNextPreviewCard()
        reinitOrLoadCurrentCard()
        loadProgress()
        optionallyLoadMatch()

        modelLoaded.postValue(true)
    }

    private fun reinitOrLoadCurrentCard() {
        if (lastCurrentCardState != null) {
            Timber.i("Reload last current cardState (after Resume) and reuse it, then remove it")
            postSetCurrentCardState(lastCurrentCardState)
        } else {
            Timber.i("Load current cardState (after Resume) as new stored was found")
            // loadCurrentCard is a suspend function, so runBlocking bridges it and blocks until
            // the card has been posted.
            runBlocking(Dispatchers.IO) {
                loadCurrentCard()
            }
        }
    }

    /**
     * Does nothing outside MATCH; in MATCH it builds the turn timer and loads the course metadata.
     */
    private fun optionallyLoadMatch() {
        if(!isInMatchMode()) {
            return
        }

        // Both arguments are multiplied by 1000: a maxAnswerTime of 30 gives 30000 with a step of
        // 1000.
        currentMatchTimer = ObservableTimer(
            currentMatch!!.maxAnswerTime * 1000,
            1 * 1000
        )

        runBlocking(Dispatchers.IO) {
            // getCurrentCourse returns the value stored here.
            currentCourse = matchManager.getCourseMetadata(currentMatch!!.courseId)
            Timber.i("Store currentMatchCourse: $currentMatchCourse")
        }
    }

    /**
     * Defaults to LEARNING. No arguments (learning started without extras) count as arguments
     * without a mode: an unknown or missing mode string becomes TEST only if the manager reports
     * an active test. MATCH, INDEX and BROWSE throw when their
     * required extra is missing.
     */
    private fun setMode(arguments: Bundle?): LearnMode {
        Timber.i("Init ViewModel with arguments $arguments")

        // Mode-specific context is cleared first, so that only the chosen branch fills it in
        // again.
        currentTestCourse = null
        currentTestLesson = null
        currentMatch = null
        currentTurnId = null
        var mode = LearnMode.LEARNING // Default mode for learning

        (arguments ?: Bundle()).let { bundle ->
            val learnModeString = bundle.getString("EXTRA_LEARN_MODE")
            // Read for every mode, but only INDEX and BROWSE require it.
            providedCard = bundle.getSerializable("card_id") as Card?

            when (learnModeString) {
                "EXTRA_LEARN_MODE_VALUE_MATCH" -> {
                    // Bundle.getLong returns 0 for a missing key, which the check below treats as
                    // no match.
                    val matchId: Long = bundle.getLong("match_id")
                    val turnId: Long = bundle.getLong("turn_id")

                    currentMatch = matchManager.getMatch(matchId)
                    currentTurnId = turnId

                    if (matchId == 0L) {
                        throw IllegalStateException("Should load match, but matchId was null!")
                    } else {
                        mode = LearnMode.MATCH
                    }
                }

                "EXTRA_LEARN_MODE_VALUE_INDEX" -> {
                    if (providedCard == null) {
                        throw IllegalStateException("LearnMode is INDEX, but no card is provided")
                    }
                    mode = LearnMode.INDEX
                }

                "EXTRA_LEARN_MODE_VALUE_BROWSE" -> {
                    if (providedCard == null) {
                        throw IllegalStateException("LearnMode is BROWSE, but no card is provided")
                    }
                    mode = LearnMode.BROWSE
                }

                else -> {
                    // This branch also covers a missing mode string; the manager's test flag
                    // decides between TEST and LEARNING.
                    val isTestLesson = cardLearnManager.isTestActive
                    Timber.i("Current lesson is a test lesson: ${isTestLesson}")
                    if (isTestLesson) {
                        mode = LearnMode.TEST
                        cardLearnManager.prepareTestMode()

                        currentTestCourse = getActiveCourse()
                        currentTestLesson = getActiveLesson()
                    }

                    Timber.i("LearnMode $mode")
                }
            }
        }

        Timber.i("LearnMode $mode")
        // postValue defers the change, so callers wanting the mode at once should use the returned
        // value instead of learnMode.value.
        learnMode.postValue(mode)

        return mode
    }

    private fun loadProgress() {
        // Completion is a fraction: 0.75 becomes 75; a null progress leaves the LiveData as it is.
        cardLearnManager.getProgress()?.let { progressValue ->
            progress.postValue(progressValue.completion.times(100).toInt())
        }
    }

    private fun loadNextPreviewCard() {
        // Only LEARNING and TEST show a preview; while learnMode is still null nothing is posted.
        if (isInIndexOrBrowseMode() || isInMatchMode()) {
            Timber.i("Use null as previewCard for ${learnMode.value}")
            previewCardState.postValue(null)
        } else {
            learnMode.value?.let { mode ->
                runBlocking(Dispatchers.IO) {
                    // A null preview state posts nothing, so the earlier preview stays.
                    cardLearnManager.getNextPreviewCardState(mode)?.let {
                        previewCardState.postValue(it)
                    }
                }
            }
        }
    }

    /**
     * Picks the source by mode: the provided card for INDEX and BROWSE, the next card of the turn
     * for MATCH, and otherwise the manager's active card. A null result leaves the current card
     * unchanged.
     */
    private suspend fun loadCurrentCard() {
        if (isInIndexOrBrowseMode()) {
            Timber.i("Use providedCard as currentCard for ${learnMode.value}")
            postSetCurrentCardState(cardLearnManager.createInitialCardState(providedCard!!))
            return
        }

        var cardState: CardState? = null

        if (isInMatchMode()) {
            val matchCard: Card? = cardLearnManager.prepareNextMatchCard(currentMatch!!, currentTurnId!!)
            if (matchCard != null) {
                cardState = cardLearnManager.createInitialCardState(matchCard)
            }
        } else if (learnMode.value != null) {
            cardState = cardLearnManager.getCurrentActiveCardState(learnMode.value!!)
        }

        cardState?.let {
            postSetCurrentCardState(it)
        }
    }

    /**
     * Safe to call off the main thread; lastCurrentCardState changes at once, while the LiveData
     * changes only when the post is delivered.
     */
    private fun postSetCurrentCardState(nextCardState: CardState?) {
        Timber.i("postSetCurrentCardState: ${nextCardState?.card?.statusInfo()}")
        currentCardState.postValue(nextCardState)
        lastCurrentCardState = nextCardState
    }

    /**
     * setValue must be called on the main thread and notifies observers before it returns.
     */
    private fun setCurrentCardState(nextCardState: CardState?) {
        Timber.i("setCurrentCardState: ${nextCardState?.card?.statusInfo()}")
        currentCardState.value = nextCardState
        lastCurrentCardState = nextCardState
    }

    fun isInMatchMode(): Boolean {
        // Enum constants are singletons, so === matches == here.
        return learnMode.value === LearnMode.MATCH
    }

    fun isInIndexOrBrowseMode(): Boolean {
        return learnMode.value === LearnMode.INDEX || learnMode.value === LearnMode.BROWSE
    }

    fun isInLearnMode(): Boolean {
        return learnMode.value === LearnMode.LEARNING
    }

    fun isTestActive(): Boolean {
        return learnMode.value === LearnMode.TEST
    }

    /**
     * Throws if no match is loaded and no timer exists yet.
     */
    fun getTimerForTurn(): ObservableTimer {
        if (currentMatchTimer == null) {
            val currentMatch = currentMatch!!
            currentMatchTimer = ObservableTimer(currentMatch.maxAnswerTime * 1000, 1 * 1000)
        }

        return currentMatchTimer!!
    }

    fun abortTest() {
        Timber.i("Abort Test!")
        cardLearnManager.stopTest(false)
    }

    /**
     * Passes the current card state, which may be null, together with the match and turn; both
     * must be set.
     */
    fun abortMatch() {
        Timber.i("Abort Match: ${currentMatch?.matchId} with turn ${currentTurnId}")
        val cardState = currentCardState.value
        val match = currentMatch!!
        val turnId = currentTurnId!!
        cardLearnManager.abortMatchTurn(cardState, match, turnId)
    }

    fun getTestStrategyTimeLeftString(): String {
        return cardLearnManager.getTestStrategyTimeLeftString()
    }

    fun getTestStrategyTimeLeft(): Long? {
        return cardLearnManager.getTestStrategyTimeLeft()
    }

    fun getCurrentCourse(): Course? {
        return currentCourse
    }

    /**
     * In MATCH this returns the match course field; otherwise it returns the manager's active
     * course data.
     */
    fun getActiveCourse(): ActiveCourseWithData? {
        return if(isInMatchMode()) {
            currentMatchCourse
        } else {
            notInMatchGuard()
            cardLearnManager.activeCourseData
        }
    }

    fun getActiveLesson(): Lesson? {
        notInMatchGuard()
        return cardLearnManager.activeLesson
    }

    private fun notInMatchGuard() {
        if (isInMatchMode()) {
            throw IllegalStateException("Must not be called in Match")
        }
    }

    private fun getNextUncompletedLesson():Lesson? {
        return cardLearnManager.getNextUncompletedLesson()
    }

    private fun prepareNextLesson() {
        cardLearnManager.prepareNextLesson()
    }

    /**
     * Prepares the next uncompleted lesson and returns true when one exists; otherwise it marks
     * the course completed and returns false.
     */
    fun prepareCourseAndLessonHasNextLesson():Boolean {
        val nextLessonNull= getNextUncompletedLesson() == null
        if (!nextLessonNull) {
            prepareNextLesson()
        } else {
            courseCompleted()
        }
        Timber.i("  next lesson is null: $nextLessonNull")
        return !nextLessonNull
    }

    private fun courseCompleted() {
        Timber.d("course seems to be completed!")
        cardLearnManager.courseCompleted()
    }

    /**
     * Sets the intro flag only when the course's progress is exactly 1.0 and it is an intro
     * course; without an active course nothing happens.
     */
    fun handleFinishedCourse() {
        val course = getActiveCourse()?.course
        if(course != null) {
            val progress = course.calculateProgress()
            if(progress == 1.0 && course.isIntroCourse) {
                Timber.i("Setting settingsManager.hasDoneIntroCourse = true, was ${settingsManager.hasDoneIntroCourse}")
                settingsManager.hasDoneIntroCourse = true
            }
        }
    }

}
