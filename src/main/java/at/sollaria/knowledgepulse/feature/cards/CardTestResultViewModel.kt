package at.sollaria.knowledgepulse.feature.cards

import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.TSDataEntry
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState
import at.sollaria.knowledgepulse.feature.cards.logic.CardLearnManager
import at.sollaria.knowledgepulse.feature.cards.logic.StoredAnswerHelper

import timber.log.Timber

class CardTestResultViewModel(private val cardLearnManager: CardLearnManager) : ViewModel() {
    //member variables
    lateinit var currentTestCourse: Course
    lateinit var currentTestLesson: Lesson
    var numberCardsTotal = 0
    var lastCurrentStoredAnswers: List<TSDataEntry>? = null
    var lastCurrentCardStack: List<CardState>? = null
    var lastCurrentIndex: Int? = null
    var timeLessonLimit: Long = 0
    var timeLeft: Long = 0
    var timeConsumed: Long = 0

    var modelLoaded = MutableLiveData<Boolean>()
    var currentCardStack = MutableLiveData<List<CardState>>()
    var currentStoredAnswers = MutableLiveData<List<TSDataEntry>>()

    //additional LiveData fields that are managed automatically
    val currentCardState = MutableLiveData<CardState>()
    val currentIndex = MutableLiveData<Int>()

    fun init(arguments: Bundle?) {
        Timber.i("Init or resume model, state and data: $arguments")
        setMode(arguments)
        reinitOrLoadTestCardStack()
        modelLoaded.postValue(true)
    }

    private fun reinitOrLoadTestCardStack() {
        // Reuse the stack, answers and index kept from the last load so a rotation or resume shows
        // the same cards without reloading. postSetIndex stores lastCurrentIndex whenever a stack
        // is stored, so it is non-null here.
        if (lastCurrentCardStack != null && lastCurrentStoredAnswers != null) {
            //when lastStoredAnswers and lastCurrentCardState are not empty we have to re-use it!
            Timber.i("Reload last current member variables and reuse it, then remove it")
            postSetCurrentCardState(lastCurrentCardStack!!)
            postSetCurrentStoredAnswers(lastCurrentStoredAnswers!!)
            postSetIndex(lastCurrentIndex!!)
            numberCardsTotal = lastCurrentCardStack!!.size
            //IMPORTANT: DO NOT REMOVE last* members!!! These members will be accessed after configuration changes or lifecycle changes
        } else {
            Timber.i("Load current list of cardState and storedAnswers (after Resume) ")
            prepareCardStackAndAnswers()
        }
        val cardState = lastCurrentCardStack?.getOrNull(lastCurrentIndex ?: 0)
        currentCardState.postValue(cardState)
    }

    val testStrategyTimeLeftString: String
        get() = cardLearnManager.getTestStrategyTimeLeftString()

    private fun setMode(args: Bundle?) {
        Timber.i("Init ViewModel with arguments $args")
        if (args != null) {
            // Bundle.getLong returns 0 for a missing key, and the !! below throws if no course or
            // lesson matches.
            val courseId = args.getLong("EXTRA_COURSE_ID")
            val lessonId = args.getLong("EXTRA_LESSON_ID")
            currentTestCourse = getCourse(courseId)!!
            currentTestLesson = getLesson(currentTestCourse, lessonId)!!
            initTestProperties()
        }
    }

    private fun initTestProperties() {
        timeLessonLimit = currentTestLesson.timeLimit
        val localTimeLeft = cardLearnManager.getTestStrategyTimeLeft()
        if (localTimeLeft != null) {
            timeLeft = localTimeLeft
            // With a limit of 600 and 150 left, timeConsumed is 450.
            timeConsumed = timeLessonLimit - timeLeft
        } else {
            // When the strategy reports no time left, the whole limit counts as consumed.
            timeLeft = 0
            timeConsumed = timeLessonLimit
        }
    }

    private fun getLesson(course: Course, lessonId: Long): Lesson? {
        var currentLesson: Lesson? = null
        for (lesson in course.lessons) {
            // Lessons without an id never match.
            if (lesson.id != null && lesson.id!! == lessonId) {
                currentLesson = lesson
                break
            }
        }
        return currentLesson
    }

    private fun getCourse(courseId: Long): Course? {
        return cardLearnManager.getCourseData(courseId)
    }


    /* Model data preparation for TEST
     * */

    // Retrieve the list of cards for the lesson learn strategy,
    // get a list of the stored data entries,
    // both lists need to be synchronized
    // use the respective card state
    private fun prepareCardStackAndAnswers() {
        // load the correct cards
        val cardList = cardLearnManager.getTestResultCards(currentTestLesson)!!

        // use learn strategy to create (proper) card state list
        val cardStateList = cardLearnManager.createCardStateList(CardState.StatePhase.STATE_SECOND, cardList)

        // load the correct stored answers (not stathist)
        val storedAnswers = cardLearnManager.getTestResultStoredAnswers(currentTestCourse, currentTestLesson)

        // synchronize cards and stored answers
        val myCardStack = StoredAnswerHelper.sortCardsAsStoredAnswers(storedAnswers, cardStateList)

        // inject stored answers (all needed data from testResultStoredAnswers includes correct and wrong)
        StoredAnswerHelper.injectStoredAnswersIntoCards(storedAnswers, myCardStack)

        // The card stack is sorted into stored-answer order, so index i in both lists refers to
        // the same card.
        numberCardsTotal = myCardStack.size
        postSetCurrentStoredAnswers(storedAnswers)
        postSetCurrentCardState(myCardStack)
        postSetIndex(0)
    }

    /*
     * MEMBER HELPER: Postpost model change to ensure UI consistency!
     */
    private fun postSetCurrentStoredAnswers(storedAnswers: List<TSDataEntry>) {
        // The backup is set at once, while postValue hands the value to observers later on the
        // main thread, so a reinit reads the backup rather than a LiveData value that may still be
        // pending.
        currentStoredAnswers.postValue(storedAnswers)
        //backup for rotation
        lastCurrentStoredAnswers = storedAnswers
    }

    /*
     * MEMBER HELPER: Postpost model change to ensure UI consistency!
     */
    private fun postSetCurrentCardState(cardStateList: List<CardState>) {
        currentCardStack.postValue(cardStateList)
        //backup for rotation
        lastCurrentCardStack = cardStateList
    }

    /*
     * MEMBER HELPER: Postpost model change to ensure UI consistency!
     */
    private fun postSetIndex(index: Int) {
        currentIndex.postValue(index)
        //backup for rotation
        lastCurrentIndex = index
    }


    /**
     * Throws until both the stack and the index have been delivered to their LiveData.
     */
    val cardCurrent: CardState
        get() = currentCardStack.value!![currentIndex.value!!]

    fun getCardPrevious(): CardState? {
        var cPrevious: CardState? = null
        val iPrevious = currentIndex.value!!
        val cStack = currentCardStack.value!!
        // The first card has no previous one, so null is returned.
        if (iPrevious != 0) {
            cPrevious = cStack[iPrevious - 1]
        }
        return cPrevious
    }

    fun getCardNext(): CardState? {
        var cNext: CardState? = null
        val iNext = currentIndex.value!!
        val cStack = currentCardStack.value!!
        // The last card has no next one. On an empty stack size - 1 is -1, so null is returned.
        if (iNext < cStack.size - 1) {
            cNext = cStack[iNext + 1]
        }
        return cNext
    }

    fun incrementIndex(): Boolean {
        var result = false
        // Keeps the index within 0 to size - 1. At the end it returns false and leaves the index
        // unchanged.
        if (listHasNexts()) {
            result = true
            this.postSetIndex(lastCurrentIndex!! + 1)
        }
        return result
    }

    fun decrementIndex(): Boolean {
        var result = false
        // At index 0 this returns false and leaves the index unchanged.
        if (this.listHasPrevious()) {
            this.postSetIndex(lastCurrentIndex!! - 1)
            result = true
        }
        return result
    }

    fun listHasPrevious(): Boolean {
        return lastCurrentIndex!! > 0
    }

    fun listHasNexts(): Boolean {
        return lastCurrentIndex!! < lastCurrentCardStack!!.size - 1
    }
}
