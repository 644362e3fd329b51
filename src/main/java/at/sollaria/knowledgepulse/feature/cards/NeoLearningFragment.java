/*
 * Runs the card learning screen as a fragment of the host NeoLearningScreen activity, reading its
 * CardLearningViewModel through getModel(). Observers on progress, test result, learn mode and the
 * load flag set up the top bars and put the current card in a front frame and the next card in a
 * back frame. A FAB click or a match timeout answers the card, and the returned CardHandleReaction
 * picks a bounce, an in-place refresh, a left swipe or a result, lesson or course screen. The
 * inTransition flag drops answers while a card is being placed or swiped.
 */
package at.sollaria.knowledgepulse.feature.cards;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.advancedaspects.InterventionHelper;
import at.sollaria.knowledgepulse.common.ActiveCourseWithData;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.TestProgress;
import at.sollaria.knowledgepulse.feature.analytics.EventTestFinished;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardEvaluation;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.VocCardState;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoAbstractLearnCardView;
import at.sollaria.knowledgepulse.feature.cards.logic.TestTimeUpdateHandler;
import at.sollaria.knowledgepulse.feature.cards.model.CardHandleReaction;
import at.sollaria.knowledgepulse.feature.cards.model.LearnMode;
import at.sollaria.knowledgepulse.feature.multimedia.VideoControlScreen;
import at.sollaria.knowledgepulse.gui.KPProgressBar;
import at.sollaria.knowledgepulse.gui.KPTestStrategyTimeBar;
import at.sollaria.knowledgepulse.gui.helpers.DisplaySizeHelper;
import at.sollaria.knowledgepulse.gui.helpers.KMTopBar;
import at.sollaria.knowledgepulse.gui.iconbuttonbar.NeoBottomBar;
import at.sollaria.knowledgepulse.helpers.LessonUtil;
import at.sollaria.knowledgepulse.helpers.ObservableTimer;
import at.sollaria.knowledgepulse.service.exception.InterventionException;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;
import at.sollaria.parents.BaseFoxFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class NeoLearningFragment extends BaseFoxFragment implements VideoControlScreen {
    /**
     * Delay in milliseconds before a newly built preview card is added to the back frame, shorter
     * than the 50 ms used for the front frame.
     */
    private static final long REFRESH_PREVIEW_DELAY = 10;
    private static final long REFRESH_CURRENT_DELAY = 50;
    /**
     * Shared length in milliseconds of the progress bar, fade, bounce and swipe animations.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Opacity range for the fade on a reused card view: it dims from 1 to 0.5 and returns to 1.
     */
    private static final float ALPHA_MAX = (float) 1;
    private static final float ALPHA_MIN = (float) 0.5;

    /* UI-Elements */
    private FrameLayout swipePlaceHolderContainerCurrent;
    private FrameLayout swipePlaceHolderContainerPreview;

    private KPProgressBar topProgressBar;
    private KPTestStrategyTimeBar testStrategyTimeBar;

    private TextView lessonProgressText;

    private FloatingActionButton floatingActionButton;

    private NeoBottomBar bottomButtonBar;

    private NeoLearningScreen screen;

    /**
     * Negative pixel offset for the bounce of an unanswered card, set in setupTransitions as 5 %
     * of the screen width.
     */
    private int constAnimationWidthBounce;

    /**
     * Negative pixel offset for the dismiss swipe, 110 % of the screen width so the card ends
     * fully off the left edge.
     */
    private int constAnimationWidthDismiss;

    /**
     * Drives the test time bar once per second; a cancelled Timer cannot be scheduled again, so
     * each resume builds a new one.
     */
    private Timer mTSUpdateTimer;
    private TestTimeUpdateHandler mTimeUpdateHandler;

    /**
     * True while a card view waits to be added to a frame or is swiping out;
     * handleCurrentCardViaFab ignores clicks while it is set.
     */
    private boolean inTransition = false;

    /**
     * Set when onPause cancels the test timer, so that onResume knows to start a fresh one.
     */
    private boolean tsUpdateTimerPaused = false;

    /**
     * Set by prepareIntervention after an *_INTERVENTION reaction and cleared by showIntervention
     * when the intervention screen is opened.
     */
    private boolean interventionIsComing;

    /**
     * View in the front frame that answers go to; set to null as soon as it starts swiping out.
     */
    private NeoAbstractLearnCardView currentCardView;
    /**
     * View in the back frame showing the card that comes next; null when there is none.
     */
    private NeoAbstractLearnCardView previewCardView;

    private KMTopBar kmTopBar;

    /**
     * Only inflates the layout; views are looked up later from the activity in setupViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neo_learning_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are found before the observers are registered because the observers touch the
        // progress bar, top bars and frames, and cleanInit runs last so model updates find
        // everything in place.
        super.onActivityCreated(savedInstanceState);
        setupViews();

        setupTransitions();

        setupLogicAndInteraction();

        getModel().cleanInit(getArguments());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a NeoLearningScreen, otherwise this cast throws a
        // ClassCastException.
        this.screen = (NeoLearningScreen) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        getModel();
        // Reassigns the screen so it points at the activity currently hosting the fragment.
        screen = (NeoLearningScreen) getActivity();

        final NeoAbstractLearnCardView ccV = currentCardView;
        if (ccV != null) {
            ccV.resetVideos();
        }

        // Only restarts the test timer if onPause had cancelled a running one, so learning and
        // match modes never get a timer here.
        if (tsUpdateTimerPaused) {
            tsUpdateTimerPaused = false;
            setupTestStrategyUpdateTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    /*
     * Cancel timer
     */
        if (mTSUpdateTimer != null) {
            // Cancelling stops the once-per-second time updates while the fragment is not visible.
            mTSUpdateTimer.cancel();
            tsUpdateTimerPaused = true;
        }
    }

    /**
     * Observer for the model's load flag: shows the current card, fills the preview from the
     * model's preview state, then updates title and bottom bar and skins the progress bar.
     */
    public void afterResumeModel(Boolean modelLoaded) {
        safeShowAndRefreshCurrentCardState();
        safeRefreshPreviewCard(null);
        refreshViews();
        NeoSkinningHelper.Companion.getInstance().skinKPProgressBar(topProgressBar);
    }

    private void refreshViews() {
        refreshTitle();
        refreshBottomBar();
    }

    /**
     * In index or browse mode the title is the current card's title; otherwise it is the active
     * course's title, falling back to the model's current course, and stays unchanged if neither
     * is available.
     */
    private void refreshTitle() {
        CardState cardState = getModel().getCurrentCardState().getValue();
        if (getModel().isInIndexOrBrowseMode()) {
            if (cardState != null) {
                final String cardTitle = cardState.getCard().getTitle();
                getActivity().setTitle(cardTitle);
            }
        } else {
            Course course = null;
            ActiveCourseWithData activeCourse = getModel().getActiveCourse();
            if (activeCourse != null) {
                course = activeCourse.getCourse();
            }
            if (course == null) {
                course = getModel().getCurrentCourse();
            }
            if (course != null) {
                final String title = course.getTitle();

                getActivity().setTitle(title);
            }
        }
    }

    /**
     * A running test outside index or browse mode hides the bottom bar; index or browse mode
     * reduces it to its feedback and back controls.
     */
    private void refreshBottomBar() {
        if (getModel().isTestActive() && (!getModel().isInIndexOrBrowseMode())) {
            hideBottomBarPositionFAB();
        }

        if (getModel().isInIndexOrBrowseMode()) {
            this.bottomButtonBar.refreshFeedbackBackOnly();
        }
    }

    private CardLearningViewModel getModel() {
        return this.screen.getModel();
    }

    /**
     * Observe the model's live data: progress, test result, learn mode and model loading
     */
    private void setupLogicAndInteraction() {
        getModel().getProgress().observe(this, progress -> {
            // The progress value is cast to int before it is animated into the bar and shown as a
            // percentage.
            updateProgress((int) progress);
        });

        getModel().getLiveTestResult().observe(this, (testResult) -> {
            handleTestResult(testResult);
        });

        getModel().getLearnMode().observe(this, (learnMode) -> {
            setupLearnMode(learnMode);
        });

        getModel().getModelLoaded().observe(this, this::afterResumeModel);
    }

    /**
     * MATCH shows the match bar and hides the bottom bar, LEARNING shows the progress bar, TEST
     * shows the time bar and starts its timer; any other mode is only logged.
     */
    private void setupLearnMode(LearnMode learnMode) {
        if (learnMode == LearnMode.MATCH) {
            kmTopBar.setVisibility(View.VISIBLE);
            hideBottomBarPositionFAB();
        } else if (learnMode == LearnMode.LEARNING) {
            topProgressBar.setVisibility(View.VISIBLE);
        } else if (learnMode == LearnMode.TEST) {
            initTestMode();
        } else {
            Timber.e("Undefined now");
        }
    }

    /**
     * Hides the bottom bar and moves the FAB to the bottom-end corner with a 16 dp margin on the
     * right and bottom, for example 32 px on a display with density 2.0.
     */
    private void hideBottomBarPositionFAB() {
        if (bottomButtonBar != null) {
            Timber.d("Hide bottomButtonBar");
            bottomButtonBar.setVisibility(View.GONE);
        }

        if (floatingActionButton != null) {
            // New CoordinatorLayout params replace any anchoring the FAB had to the bottom bar,
            // which is now gone.
            final CoordinatorLayout.LayoutParams fabLayoutParams =
                    new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                            CoordinatorLayout.LayoutParams.WRAP_CONTENT
                    );

            final int margin =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                            getResources().getDisplayMetrics());

            fabLayoutParams.setMargins(0, 0, margin, margin);
            fabLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;

            floatingActionButton.setLayoutParams(fabLayoutParams);
        }
    }


    /**
     * The handler is created before the timer because each timer tick sends its message through
     * mTimeUpdateHandler.
     */
    private void initTestMode() {
        this.testStrategyTimeBar.setVisibility(View.VISIBLE);

        this.mTimeUpdateHandler =
                new TestTimeUpdateHandler(this.testStrategyTimeBar);
        setupTestStrategyUpdateTimer();
    }

    /**
     * Starts the model's turn timer on the first state of a match card and cancels it on the
     * second state, then leaves a single observer that watches for the time running out.
     */
    private void refreshMatchBar(boolean firstState) {
        final CardLearningViewModel model = getModel();
        final Match currentMatch = model.getCurrentMatch();
        final Long currentTurnId = model.getCurrentTurnId();
        final ObservableTimer timer = model.getTimerForTurn();

        if (firstState) {
            Timber.i("MatchTimer: start at first state");
            timer.start();
        } else {
            Timber.i("MatchTimer: cancel when second state");
            timer.cancel();
        }
        //remove all other observers
        timer.deleteObservers();

        kmTopBar.loadBarForMatch(currentMatch, timer, currentTurnId);

        // update timebar
        timer.addObserver((o, data) -> {
            Timber.i("MatchTimer: data -> %s", data.toString());
            // When the remaining time reaches zero or below, the timer is stopped and its
            // observers are removed before the timeout is handled, so it triggers only once.
            if ((long) data <= 0) {
                timer.cancel();
                timer.deleteObservers();
                timerReachedZero(timer, currentMatch, currentTurnId);
            }
        });
    }

    /**
     * Treats the expiry as a timeout answer only if the model still has the same match id, the
     * same turn id and the same timer; any mismatch means the timer belongs to an older turn and
     * is ignored.
     */
    private void timerReachedZero(ObservableTimer timer, Match match, Long turnId) {
        final CardLearningViewModel model = getModel();
        final Match currentMatch = model.getCurrentMatch();
        final Long currentTurnId = model.getCurrentTurnId();
        final ObservableTimer currentTimer = model.getTimerForTurn();

        if (currentMatch == null || !currentMatch.getMatchId().equals(match.getMatchId())) {
            Timber.d("Obsolete timer for match");
            return;
        }

        if (currentTurnId == null || !currentTurnId.equals(turnId)) {
            Timber.d("Obsolete timer for turnId");
            return;
        }
        // Compares the string forms of the expired timer and the model's current timer to detect
        // that the model has since switched to another timer object.
        if (!currentTimer.toString().equals(timer.toString())) {
            // this timer is outdated
            Timber.d("Obsolete timer for turnId");
            return;
        }
        Timber.d("Timer ended");
        // The timer callback can arrive after the activity has finished, when there is no context
        // left for the toast or the answer.
        if (getContext() == null) {
            Timber.w("Timer ended, but context is already null (activity finished)");
            return;
        }
        Toast.makeText(getContext(), R.string.match_timer_timeout,
                Toast.LENGTH_SHORT).show();
        // Passing true marks the answer as a timeout for answerCurrentMatchCard.
        handleCurrentCard(true);
    }

    /**
     * Animates the bar from its current value to the new one over 300 ms while the text jumps
     * straight to the target; for example 40 to 55 shows "55%" at once and slides the bar.
     */
    private void updateProgress(int progress) {
        Timber.i("Got progress %s", progress);
        final ObjectAnimator animation =
                ObjectAnimator.ofInt(topProgressBar, "progress",
                        topProgressBar.getProgress(), progress
                );
        lessonProgressText.setText(progress + "%");
        animation.setDuration(ANIMATION_DURATION);
        animation.start();
    }

    /**
     * @param cardState Show and Handle next Card
     */
    // called with current card or next card
    private void showAndRefreshCurrentCardState(final CardState cardState) {
        // A pending intervention is shown before the next vocabulary card is displayed.
        if (interventionIsComing && (currentCardView.getCardState() instanceof VocCardState)) {
            Timber.i("Must interrupt card showing with Intervention for VocCardState");
            showIntervention();
        }

        Timber.i(" viewModel: refresh currentOrNextCardState");
        final String newType = cardState.getType();

        final boolean hasCurrentView = (currentCardView != null);
        // A view is reused only if it already holds a card state of the same type; its contents
        // are refreshed between a fade down and a fade back up instead of building a new view.
        if (hasCurrentView && (currentCardView.getCardState() != null) &&
                currentCardView.getCardState().getType().equals(newType)) {
            // card has same type: reuse the current view
            blurAnimationStarts(currentCardView);
            refreshCardView(currentCardView, cardState);
            blurAnimationEnds(currentCardView);
            Timber.i(" viewModel: refresh currentOrNextCardState: reusing currentCardView for new" +
                    " card " + "");
            Timber.i("currentOrNextCardState samecard: %s", cardState.getCard().statusInfo());
        } else {
            Timber.i("currentOrNextCardState new card: %s", cardState.getCard().statusInfo());
            currentCardView = createCardView(cardState);
            // The factory returns null when no view can be built, and the screen is closed because
            // no card can be shown.
            if (currentCardView == null) {
                Timber.e("Card could not be created due to empty context!");
                if (screen != null) {
                    screen.exit();
                } else {
                    Timber.e("Internal error: Screen does not exist anymore!");
                }
                return;
            }

            // show in current card view
            showCurrentCardViewInFrame(
                    swipePlaceHolderContainerCurrent, currentCardView, REFRESH_CURRENT_DELAY,
                    false
            );

            Timber.i(" viewModel: refresh previewNextCardState: create new " +
                    "currentCardView");
        }

        // The bottom bar is refreshed for the new card only when an active course with a course
        // object is available.
        final ActiveCourseWithData liveCourseWithData = getModel().getActiveCourse();
        if (liveCourseWithData != null && liveCourseWithData.getCourse() != null) {
            this.bottomButtonBar.refreshViews(this, cardState.getCard(),
                    liveCourseWithData.getCourse());
        }

        // Each shown card state in match mode restarts or stops the turn timer depending on
        // whether it is the card's first state.
        if (getModel().isInMatchMode()) {
            refreshMatchBar(cardState.isFirstState());
        }
    }

    /**
     * The fade down starts at once and the fade back up has a start offset equal to
     * ANIMATION_DURATION, so the second is timed to begin as the first would finish.
     */
    private void blurAnimationStarts(NeoAbstractLearnCardView cardView) {
        blurAnimationTransits(cardView, ALPHA_MAX, ALPHA_MIN, 0);
    }

    private void blurAnimationEnds(NeoAbstractLearnCardView cardView) {
        blurAnimationTransits(cardView, ALPHA_MIN, ALPHA_MAX, 300);
    }

    /**
     * Runs an AlphaAnimation of ANIMATION_DURATION on the card's content view; a null card view is
     * ignored.
     */
    private void blurAnimationTransits(NeoAbstractLearnCardView cardView, float transitFrom,
                                       float transitTo,
                                       long startOffset) {
        if (cardView == null) {
            return;
        }
        final float alphaFrom = transitFrom;
        final float alphaTo = transitTo;

        final AlphaAnimation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setStartOffset(startOffset);

        final View view = cardView.getContent();
        view.startAnimation(alphaAnimation);
    }

    /**
     * A null state removes the preview view, the same card id keeps the existing preview
     * untouched, and any other card gets a new view that replaces whatever the back frame held.
     */
    private void showAndRefreshPreviewCardState(CardState cardState) {
        Timber.i(" viewModel: refresh currentOrNextCardState");

        if (cardState == null) {
            if (previewCardView != null) {
                Timber.i(" showAndRefreshPreviewCardState with null card, remove previewCardView");
                swipePlaceHolderContainerPreview.removeView(previewCardView);
                previewCardView = null;
            }
            return;
        }

        final boolean hasBefore = (previewCardView != null);
        Timber.i("cardState: %s", cardState.getCard().getTitle());
        // Matching is by card id, not by type as for the current card, so the preview is rebuilt
        // whenever a different card comes next.
        if (hasBefore && (previewCardView.getCardState() != null) &&
                previewCardView.getCardState().getCard().getId().equals(cardState.getCard().getId())) {

            Timber.i(" viewModel: refresh cardState: reusing cardView for new card " + "");
            // TODO: refresh not supported so far
        } else {
            previewCardView = createCardView(cardState);

            if (previewCardView != null) {
                // preview card replaces any previously shown preview
                showCurrentCardViewInFrame(
                        swipePlaceHolderContainerPreview, previewCardView,
                        REFRESH_PREVIEW_DELAY, true
                );

                // A failure while loading multimedia for the preview is logged and does not stop
                // the preview card from being shown.
                try {
                    previewCardView.displayMultimedia(screen.getNeoMultimediaDisplayHelper(), true);
                } catch (Exception e) {
                    Timber.w(e, "Error loading multimedia in preview Card");
                }
                Timber.i(" viewModel: refresh previewNextCardState: create new cardView");
            } else {
                Timber.e("Card could not be created due to empty context!");
                if (screen != null) {
                    screen.exit();
                } else {
                    Timber.e("Internal error: Screen does not exist!");
                }
            }
        }
    }

    /**
     * Use FAB Button to trigger the next Card  on the Activity
     */
    private synchronized void handleCurrentCardViaFab() {
        if (!inTransition) {
            Timber.i("handleCurrentCard via FAB");
            handleCurrentCard(false);
        } else {
            Timber.w("clicked to fast! ignore FAB click");
        }
    }

    /**
     * Asks the model to evaluate the current card, in match mode with the timeout flag, and maps
     * the reaction onto the view: STOPPED bounces, SOLVED refreshes in place, DISMISSED swipes
     * out, and the finished reactions hand over to browse, match or lesson endings; TEST_FINISHED
     * leaves navigation to the liveTestResult observer.
     */
    private void handleCurrentCard(boolean timeout) {
        final CardState currentCardState = getModel().getCurrentCardState().getValue();
        if (currentCardState != null && currentCardView != null) {
            try {
                // The view is told before evaluation, letting it hand its input to the model
                // before the answer is checked.
                currentCardView.beforeEvaluation();

                CardHandleReaction reaction;
                if (getModel().isInMatchMode()) {
                    reaction = getModel().answerCurrentMatchCard(timeout);
                } else {
                    reaction = getModel().answerCurrentCardAndCheckResult();
                }

                switch (reaction) {
                    case STOPPED:
                        toggleBounceStoppedCard(currentCardView);
                        break;
                    case SOLVED:
                        currentCardView.beforeToggleSolved();
                        toggleSolvedCard(currentCardView);
                        break;
                    // The intervention is only flagged here; it is shown when the next card state
                    // is displayed or the card is removed.
                    case SOLVED_INTERVENTION:
                        prepareIntervention();
                        currentCardView.beforeToggleSolved();
                        toggleSolvedCard(currentCardView);
                        break;
                    case DISMISSED:
                        currentCardView.beforeDismissed();
                        removeCardAndView(currentCardView, true);
                        break;
                    case DISMISSED_INTERVENTION:
                        prepareIntervention();
                        currentCardView.beforeDismissed();
                        removeCardAndView(currentCardView, true);
                        break;
                    case BROWSEINDEX_FINISHED:
                        currentCardView.beforeDismissed();
                        finishBrowseIndex();
                        break;
                    case MATCH_ROUND_ENDED:
                        currentCardView.beforeDismissed();
                        finishMatchRound();
                        break;
                    case TEST_FINISHED:
                        currentCardView.beforeDismissed();
                        Timber.d("Test finished, Result will be handled via LiveData liveTestResult");
                        break;
                    case LEARN_FINISHED:
                        currentCardView.beforeDismissed();
                        finishLearning();
                        break;
                    default:
                        // Any reaction without a case throws, so adding a new CardHandleReaction
                        // needs a branch here.
                        throw new IllegalStateException("TODO: Forgot a case:" + reaction);
                }
            } catch (InterventionException e) {
                Timber.e(e);
                // After an InterventionException the card is swiped out without showing a
                // following card.
                removeCardAndView(currentCardView, false);
            }
        } else {
            Timber.e("Something is null, last Reaction was:%s",
                    getModel().getLastReaction().getValue());
            if (getModel().isInMatchMode()) {
                Timber.i(
                        "Because of timer logic, empty reaction cannot be handled here during " +
                                "match!");
            }
        }
    }

    /**
     * Used when the model has no current card: learn mode ends the lesson and index or browse mode
     * ends browsing; in other modes nothing happens.
     */
    private void handleEmptyReaction() {
        Timber.w("Must handle empty state: inTransition " + inTransition);
        if (getModel().isInLearnMode()) {
            finishLearning();
        } else if (getModel().isInIndexOrBrowseMode()) {
            finishBrowseIndex();
        }
    }

    private void prepareIntervention() {
        Timber.i("Prepare Intervention");
        this.interventionIsComing = true;
    }

    private void showIntervention() {
        this.interventionIsComing = false;
        this.screen.showInterventionScreen();
    }

    /**
     * A null result is skipped; both timeout results open the result screen with the timeout flag
     * set, and every other result without it.
     */
    private void handleTestResult(TestProgress.TestResult testResult) {
        if (testResult == null) {
            return;
        }

        Timber.i("Retrieved testresult: %s", testResult);
        if (testResult == TestProgress.TestResult.TIMEOUT_FAIL || testResult == TestProgress
                .TestResult.TIMEOUT_PASS) {
            this.finishTest(true);
        } else {
            this.finishTest(false);
        }
    }

    /**
     * Every branch ends in handleFinishedLesson; the checks only decide what is logged, including
     * an error when the course is not marked completed.
     */
    private void finishLearning() {
        Timber.i("FINISHED Learning");
        Lesson activeLesson = getModel().getActiveLesson();
        if (activeLesson == null) {
            Timber.i("Lesson seems to be finished, as next activeLesson == null");
            handleFinishedLesson();
        } else {
            if (LessonUtil.isLessonComplete(activeLesson)) {
                Timber.i("Lesson seems to be completed!");
                handleFinishedLesson();
            } else {
                ActiveCourseWithData courseWithData = getModel().getActiveCourse();
                boolean isCompleted = courseWithData.getCourse().isCompleted();
                Double progress = courseWithData.getCourse().calculateProgress();
                Timber.i("Finish learning: completed: %s, progress:%s", isCompleted, progress);
                if (!isCompleted) {
                    Timber.e("Lesson progress is below 100 %% but there aren't any cards???");
                }
                handleFinishedLesson();
            }
        }
    }

    /**
     * Any recorded learning steps send the user to the lesson screen with finish set and skip the
     * next-lesson check; otherwise the next lesson opens if there is one, and if not the course is
     * marked finished and the course list opens.
     */
    private void handleFinishedLesson() {
        Timber.i("handleFinishedLesson");
        int learningSteps = InterventionHelper.getCounter().getLearningSteps();
        if (learningSteps > 0) {
            Timber.i("startLessonScreen with finish=true after %s > 0 learningSteps", learningSteps);
            screen.startLessonScreen(true);
            return;
        }
        // This call prepares the course and next lesson in the model as well as returning whether
        // one exists.
        boolean hasNextLesson = getModel().prepareCourseAndLessonHasNextLesson();
        Timber.i("startLessonScreen hasNextLesson:%s", hasNextLesson);
        if (hasNextLesson) {
            Timber.i("startLessonScreen hasNextLesson:%s", hasNextLesson);
            screen.startLessonScreen(false);
        } else {
            getModel().handleFinishedCourse();
            Timber.i("handleFinishedCourse hasNextLesson:%s", hasNextLesson);
            screen.startMyCourses(true);
        }
    }

    /**
     * Tracks the finished test with the lesson title, or null when there is no lesson, and the
     * time left, then opens the result screen only if both test course and lesson are known.
     */
    private void finishTest(boolean timeout) {
        Timber.i("FINISHED Test");
        ActiveCourseWithData course = getModel().getCurrentTestCourse();

        Lesson lesson = getModel().getCurrentTestLesson();
        String lessonTitle = lesson != null ? lesson.getTitle() : null;
        Long timeLeft = getModel().getTestStrategyTimeLeft();

        screen.getTracking().track(new EventTestFinished(lessonTitle, timeLeft));

        if (course != null && lesson != null) {
            screen.startTestStrategyLessonResult(course.getId(), lesson.getId(), timeout);
        } else {
            Timber.e("TEST or Lesson is null right now!");
        }
    }

    /**
     * Requires a current match in the model; its id selects the result screen.
     */
    private void finishMatchRound() {
        final Long matchId = getModel().getCurrentMatch().getMatchId();
        this.screen.startScreenKMResult(matchId);
    }


    private void finishBrowseIndex() {
        screen.finishBrowseIndex();
    }

    /**
     * All animation presets are set up here
     */
    private void setupTransitions() {
        DisplayMetrics size = DisplaySizeHelper.getSize(getActivity());
        final double widthSmallOffsetBounce = 0.05 * size.widthPixels;
        final double widthSmallOffsetDismiss = 1.1 * size.widthPixels;
        this.constAnimationWidthBounce = (int) -widthSmallOffsetBounce;
        this.constAnimationWidthDismiss = (int) -widthSmallOffsetDismiss;
    }

    private void toggleBounceStoppedCard(final NeoAbstractLearnCardView cardView) {
        Timber.i("toggleBounceStoppedCard because it was not answered: %s", cardView);
        final float startOffset = cardView.getTranslationX();
        // The card moves from where it is to -54, 54, -54 and back to 0 px (for a 1080 px screen)
        // within 300 ms, a shake that says the card still needs an answer.
        final ObjectAnimator cardAnimationos =
                ObjectAnimator.ofFloat(cardView, View.TRANSLATION_X, startOffset,
                        constAnimationWidthBounce, -constAnimationWidthBounce,
                        constAnimationWidthBounce,
                        0);

        cardAnimationos.setDuration(ANIMATION_DURATION);
        cardAnimationos.start();

        Toast toast = Toast.makeText(screen, R.string.card_learning_card_needs_answer,
                Toast.LENGTH_SHORT
        );
        toast.show();
    }

    /**
     * Toggling of a the current card for card-state 'solved'
     *
     * @param cardView Current visualized Card
     */
    private void toggleSolvedCard(final NeoAbstractLearnCardView cardView) {
        Timber.i("toggleSolvedCard with animation: %s", cardView);
        safeShowAndRefreshCurrentCardState();
    }

    /**
     * Swipe current card to the left
     *
     * @param learnCard Instance of current card view
     */
    private void removeCardAndView(final NeoAbstractLearnCardView learnCard,
                                   final boolean showNext) {
        Timber.i("removeCardAndView %s", learnCard);
        if (interventionIsComing) {
            Timber.i("Must interrupt card showing with Intervention");
            showIntervention();
        }

        if (learnCard != this.currentCardView) {
            throw new IllegalArgumentException("Flo,your mistake!");
        }

        Timber.i("Begin animation and prepare next PreviewCard ");
        // move prev card view to current view
        final CardState auxState = getModel().getCurrentCardState().getValue();
        // A non-null state is put in the preview frame; if the model has no current state, its
        // preview state is used instead.
        safeRefreshPreviewCard(auxState);

        final float startOffset = learnCard.getTranslationX();
        final ObjectAnimator swipeOut =
                ObjectAnimator.ofFloat(learnCard, View.TRANSLATION_X, startOffset,
                        constAnimationWidthDismiss);

        swipeOut.setDuration(ANIMATION_DURATION);
        swipeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                swipePlaceHolderContainerCurrent.removeView(learnCard);
                if (showNext) {
                    safeShowAndRefreshCurrentCardState();
                }
                Timber.i("end legacy animation and remove card %s", learnCard);

                inTransition = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Posting the start lets the animation run after the view's pending layout pass.
        learnCard.post(swipeOut::start);

        // Set after posting so that FAB clicks are ignored until onAnimationEnd clears the flag,
        // and currentCardView is cleared because the swiped card no longer takes answers.
        inTransition = true;
        currentCardView = null;
    }

    /**
     * Shows the model's current card state, or ends learning or browsing when the model has no
     * current card.
     */
    private void safeShowAndRefreshCurrentCardState() {
        Timber.i("Show current or next card");

        final CardState currentCardState = getModel().getCurrentCardState().getValue();

        if (currentCardState != null) {
            showAndRefreshCurrentCardState(currentCardState);
        } else {
            Timber.e("Current Card is null! Exception or Reaction should have happened!");
            handleEmptyReaction();
        }
    }

    /**
     * A null argument falls back to the model's preview state; if that is null too, the existing
     * preview view stays as it is.
     */
    private void safeRefreshPreviewCard(CardState newCardState) {
        if (newCardState != null) {
            Timber.i("Show next current card in preview view");
            showAndRefreshPreviewCardState(newCardState);
        } else {
            CardState auxState = getModel().getPreviewCardState().getValue();
            if (auxState != null) {
                showAndRefreshPreviewCardState(auxState);
            }
        }
    }

    private void setupViews() {
        final ViewGroup container = getActivity().findViewById(R.id.swipePlaceHolderContainerContainer);
        this.swipePlaceHolderContainerCurrent = getActivity().findViewById(R.id.swipePlaceHolderContainerCurrent);
        this.swipePlaceHolderContainerPreview = getActivity().findViewById(R.id.swipePlaceHolderContainerPreview);
        this.topProgressBar = getActivity().findViewById(R.id.topProgressBar);
        this.testStrategyTimeBar = getActivity().findViewById(R.id.ts_topBar);
        kmTopBar = getActivity().findViewById(R.id.km_topBar);
        this.floatingActionButton = getActivity().findViewById(R.id.bntNextCard);
        this.bottomButtonBar = getActivity().findViewById(R.id.bottomButtonBar);
        lessonProgressText = getActivity().findViewById(R.id.lessonProgressText);

        // The FAB is the main way to answer the current card.
        floatingActionButton.setOnClickListener(v -> this.handleCurrentCardViaFab());

        // Elevation 20 for the front frame and -20 for the back frame keeps the current card drawn
        // above the preview; elevation only exists from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            swipePlaceHolderContainerCurrent.setElevation(20);
            swipePlaceHolderContainerPreview.setElevation(-20);
        }

        // enable swipelayout transitions on parent
        container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    }

    /**
     * Sets inTransition at once and clears it only after the delayed runnable has added the view
     * and loaded its multimedia and content; listsOnly clears the frame first, which the preview
     * frame uses and the front frame does not.
     */
    private void showCurrentCardViewInFrame(final ViewGroup frame,
                                            final NeoAbstractLearnCardView cardView,
                                            final long delay,
                                            final boolean listsOnly) {

        inTransition = true;
        frame.postDelayed(() -> {
            Timber.i("Update with delay: %s", delay);

            if (listsOnly) {
                // remove previously shown views
                frame.removeAllViews();
                Timber.i("Remove other views: %s", frame.getId());
            }

            frame.addView(cardView);

            cardView.displayMultimedia(screen.getNeoMultimediaDisplayHelper(), true);
            cardView.refreshCardView(screen.getNeoMultimediaDisplayHelper());

            inTransition = false;
        }, delay);
    }

    /**
     * Updates the text content first and then the multimedia from the cache; a CORRECT_ALL
     * evaluation also shows the thumbs-up toast.
     */
    private void refreshCardView(final NeoAbstractLearnCardView cardView,
                                 final CardState cardState) {
        // just refresh texts content
        cardView.refreshCardView(cardState, screen.getNeoMultimediaDisplayHelper());
        // now append multimedia with cache
        cardView.displayMultimedia(screen.getNeoMultimediaDisplayHelper(), true);

        CardEvaluation cardEvaluation = cardState.getEvaluation();
        if ((cardEvaluation != null) && cardEvaluation.equals(CardEvaluation.CORRECT_ALL)) {
            // play rewarding toastAnimation
            showSuccessToast();
        }
    }

    /**
     * The factory picks a view class for the card state and may return null; only the activity is
     * set here, since the card's data comes through live data.
     */
    private NeoAbstractLearnCardView createCardView(CardState cardState) {
        final NeoAbstractLearnCardView cardView =
                new CardViewFactory(this.screen).createCardViewFor(cardState);
        if (cardView != null) {
            // do not set the model -> is bound to live data
            cardView.setActivity(this.screen);
        }
        return cardView;
    }

    /**
     * Starts right away and then every 1000 ms at a fixed rate; each tick sends the model's
     * time-left label through the handler instead of touching the view from the timer thread.
     */
    private void setupTestStrategyUpdateTimer() {
        // ts time bar
        mTSUpdateTimer = new Timer();
        Timber.d("scheduling TS update timer...");
        mTSUpdateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                String timelabel = getModel().getTestStrategyTimeLeftString();
                Message m = mTimeUpdateHandler.obtainMessage();
                m.obj = timelabel;
                Timber.d("sending message with time");
                mTimeUpdateHandler.sendMessage(m);
                // Once the model returns an empty label the timer cancels itself, so no further
                // ticks are sent.
                if (timelabel.isEmpty()) {
                    mTSUpdateTimer.cancel();
                }
            }
        }, 0, 1000);
    }


    /**
     * Shows a short, vertically centered toast whose only content is the large thumbs-up icon in
     * the secondary color.
     */
    protected void showSuccessToast() {
        Toast toast = new Toast(this.screen.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        ImageView imageView = new ImageView(this.screen);
        imageView.setBackground(
                NeoSkinningHelper.Companion.getInstance().getNeoIcon(NeoIconKey.THUMB_MULTI_BIG, NeoIconColorType.SECONDARY).getDrawable(this.screen));
        imageView.setAdjustViewBounds(true);
        toast.setView(imageView);

        toast.show();
    }

    /**
     * Passes the new configuration to both multimedia views of the current card; returns false
     * when there is no current card to handle it.
     */
    @Override
    public boolean handleRotationChange(Configuration newConfig) {
        if (currentCardView != null) {
            currentCardView.multimediaView.onRotationChanged(newConfig);
            currentCardView.contextToggleViewMultimedia.onRotationChanged(newConfig);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean interceptOnBackPressed() {
        boolean consumed = false;
        if (currentCardView != null) {
            // if media is in fullscreen -> pressed back will switch it to normal view
            final boolean backOverridden1 = currentCardView.multimediaView.hideFullscreen();
            final boolean backOverridden2 = currentCardView.contextToggleViewMultimedia.hideFullscreen();
            consumed = (backOverridden1 || backOverridden2);
        }
        return consumed;
    }

    /**
     * This fragment adds no handling of its own for back or up.
     */
    @Override
    public boolean backOrUpAction() {
        return false;
    }
}
