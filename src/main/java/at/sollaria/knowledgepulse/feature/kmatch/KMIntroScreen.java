/*
 * Prepares one knowledge match round before sending the user to the card screen. It either creates
 * a new match from the launching intent or reloads an existing match by its id, and then fetches
 * data through a chain of tasks. Each task reports to taskCompleted, which starts the next one:
 * the match refresh, the turns, the cards for the round, and last the pictures and audio of those
 * cards. During media download a progress dialog is shown, and mRunningDownloadMultimediaTasks
 * counts the open downloads; when it reaches zero the Go button is enabled. Pressing Go picks the
 * next turn, opens its card and closes this screen.
 */
package at.sollaria.knowledgepulse.feature.kmatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase;
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.common.knowledgematch.OpponentType;
import at.sollaria.knowledgepulse.feature.IntentLearningExtras;
import at.sollaria.knowledgepulse.gui.helpers.AnimatedGoButton;
import at.sollaria.knowledgepulse.gui.helpers.FinishActivityExceptionHandler;
import at.sollaria.knowledgepulse.gui.helpers.MultimediaObjectsManager;
import at.sollaria.knowledgepulse.gui.helpers.UserProfileWidget;
import at.sollaria.knowledgepulse.gui.tasks.DownloadCardTask;
import at.sollaria.knowledgepulse.gui.tasks.GetCourseMetadataTask;
import at.sollaria.knowledgepulse.gui.tasks.GetTurnsTask;
import at.sollaria.knowledgepulse.gui.tasks.GetUserProfileTask;
import at.sollaria.knowledgepulse.gui.tasks.IExceptionHandler;
import at.sollaria.knowledgepulse.gui.tasks.LoadCardsForNextRoundTask;
import at.sollaria.knowledgepulse.gui.tasks.RefreshMatchDataTask;
import at.sollaria.knowledgepulse.gui.tasks.StartMatchTask;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.helpers.AssertHelper;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class KMIntroScreen extends AbstractKMScreen implements TaskObserver, IExceptionHandler {

    /**
     * Intent extra holding an OpponentType ordinal; startNewMatch accepts only values from 0 up to
     * one less than the number of OpponentType constants.
     */
    public static final String  EXTRA_OPPONENT_TYPE_ORDINAL = "opponent_type";
    /**
     * Opponent user id, required when the ordinal is OpponentType.SELECTED.
     */
    public static final String  EXTRA_OPPONENT_ID           = "opponent_id";

    private Match                       match;
    /**
     * Turns of the match, set from the GetTurnsTask result and read by showNextCard; null until
     * that task completes.
     */
    private List<Turn>                  mTurns;
    private KnowledgeMatchManager       mKmMgr;
    private UserProfileManager          mUpMgr;

    private MultimediaUseCase multimediaUseCase;
    private CoursesRepository coursesRepository;

    private TextView                    mCourseTitleTextView;
    private TextView                    mLoadingTextView;
    private AnimatedGoButton            mGoButton;
    private UserProfileWidget mUp1W;
    private UserProfileWidget mUp2W;

    /**
     * Number of media download streams still running; it is created in loadMultimediasForCards, so
     * handleLastCall must not run before that.
     */
    private AtomicInteger mRunningDownloadMultimediaTasks;

    /**
     * Turn chosen when Go is pressed, kept so that showCard can pass its id on.
     */
    private Turn mNextTurn;

    /**
     * Progress dialog for media downloads; null when none is shown, which updateProgress and
     * handleLastCall check.
     */
    private ProgressDialog mDialog;

    private CourseUseCase courseUseCase;

    private boolean networkFailed = false;

    @Override
    protected int createRootLayout() {
        return R.layout.activity_matchintro;
    }



    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KnowledgePulseApplication app = (KnowledgePulseApplication) getApplication();
        mKmMgr = app.getKnowledgeMatchManager();
        mUpMgr = app.getUserProfileManager();

        multimediaUseCase = KoinJavaComponent.get(MultimediaUseCase.class);
        coursesRepository = KoinJavaComponent.get(CoursesRepository.class);
        courseUseCase = KoinJavaComponent.get(CourseUseCase.class);


        // An intent carrying match_id continues an existing match; otherwise a new match is
        // started from the course and opponent extras.
        if (getIntent().hasExtra("match_id")) {
            prepareNextRound();
        } else {
            startNewMatch();
        }

    }

    private void prepareNextRound() {
        // A missing extra gives 0, which still passes the check below, since only negative ids
        // fail.
        long matchId = getIntent().getLongExtra("match_id", 0);
        AssertHelper.assertTrue("No match id found!", matchId >= 0);

        match = mKmMgr.getMatch(matchId);

        initViews();

        setTitle(R.string.match_nextRound);

        // Loading course metadata
        Course course = coursesRepository.getSubscribedCourse(match.getCourseId()).blockingGet();
        // If the course is not stored locally, its metadata is fetched first, and taskCompleted
        // stores it before calling loadMatchData; otherwise loading goes on at once.
        if(course == null) {
            new GetCourseMetadataTask(this, null, true).execute(match.getCourseId());
        } else {
            mCourseTitleTextView.setText(course.getTitle());

            loadMatchData();
        }
    }

    private void startNewMatch() {
        long courseId = getIntent().getLongExtra("EXTRA_COURSE_ID", 0);
        AssertHelper.assertTrue("No course id found!", courseId != 0);

        int opponentType = getIntent().getIntExtra(EXTRA_OPPONENT_TYPE_ORDINAL, -1);
        // A missing extra gives -1 and fails here; with the next check, the ordinal must lie in
        // [0, values().length).
        AssertHelper.assertTrue("No opponentType found!", opponentType >= 0);
        AssertHelper.assertTrue("Invalid Opponent type specified!", opponentType < OpponentType.values().length);

        match = new Match();
        match.setCourseId(courseId);
        match.setOpponentType((short) opponentType);

        if (opponentType == OpponentType.SELECTED.ordinal()) {
            AssertHelper.assertTrue("OpponentType.SELECTED needs to specify EXTRA_OPPONENT_ID!", getIntent().hasExtra
                (EXTRA_OPPONENT_ID));
            // Only a SELECTED opponent carries a fixed id, and it is stored as user2.
            match.setUser2Id(getIntent().getLongExtra(EXTRA_OPPONENT_ID, -1));
        }

        initViews();

        Course course = coursesRepository.getSubscribedCourse(courseId).blockingGet();
        setTitle(R.string.match_Title);

        mCourseTitleTextView.setText(course.getTitle());

        // A failed start goes to FinishActivityExceptionHandler rather than to this screen; on
        // success taskCompleted receives the created Match and loads its data.
        new StartMatchTask(this, new FinishActivityExceptionHandler(this)).execute(match);
    }


    private void initViews() {
        mUp1W               = findViewById(R.id.user1ProfileView);
        mUp2W               = findViewById(R.id.user2ProfileView);
        mCourseTitleTextView = findViewById(R.id.coursetitle_view);
        mLoadingTextView     = findViewById(R.id.loadingtext_view);

        mGoButton = findViewById(R.id.btn_go);
        // Go stays disabled until loadingFinished, so showNextCard cannot run before mTurns is
        // loaded.
        mGoButton.setEnabled(false);
        mGoButton.setOnClickListener(view -> showNextCard());
    }

    private void loadMatchData() {
        PublicUserProfile myUserProfile = mUpMgr.getMyUserProfile();
        // The display name of the user's own profile is replaced by the localized "you" label
        // before it is shown in the first widget.
        myUserProfile.setDisplayName(getString(R.string.match_you));

        long myId = myUserProfile.getUserId();
        mUp1W.setUserProfile(myUserProfile);

        // The opponent is whichever participant is not this user. For user1 = 5, user2 = 9 and
        // myId = 5 this gives 9, and for myId = 9 it gives 5. A null result skips the opponent
        // lookup.
        Long opponendId = (myId == match.getUser1Id()) ? match.getUser2Id() : match.getUser1Id();
        if(opponendId != null) {
            // A cached profile, if there is one, is shown at once; GetUserProfileTask then fetches
            // the profile, and taskCompleted replaces the widget content.
            PublicUserProfile opponent = mUpMgr.getUserProfile(opponendId);
            if(opponent != null) {
                mUp2W.setUserProfile(opponent);
            }
            new GetUserProfileTask(this, null, true).execute(opponendId);
        }

        // Starts the chain of tasks that ends in the media download; taskCompleted sets the order.
        new RefreshMatchDataTask(this, null, true).execute(match);
    }

    private void loadingFinished() {
        // The finally block enables Go even if setting the text or starting the animation throws,
        // so the user can still go on.
        try {
            mLoadingTextView.setText(R.string.match_preparing_cards_done);
            mGoButton.startAnimation();
        } catch(Exception ex) {
            Timber.e(ex);
        } finally {
            mGoButton.setEnabled(true);
        }
    }

    private void showNextCard() {
        // A null turn shows an error dialog whose button finishes the activity.
        mNextTurn = mKmMgr.getNextTurn(match, mTurns);

        if (mNextTurn != null) {
            Card card = mKmMgr.getCardForTurn(mNextTurn);

            // A card missing from local storage is downloaded, and taskCompleted passes the result
            // to showCard.
            if (card == null) {
                Timber.w("Legacy! Should already have dowloaded card at this point!");
                new DownloadCardTask(this, null, this).execute(mNextTurn.getCardId());
            } else {
                showCard(card);
            }
        } else {
            new KPAlertDialog.Builder(getActivity()).setTitle(R.string.match_LoadErrorTitle).setMessage(R.string
                .match_LoadErrorMsg).setNeutralButton(R.string.btn_ok, (dialog, which) -> finish()).show(SkinDialogHelper.getInstance());
        }
    }

    private void showCard(Card card) {
        Bundle data = new Bundle();

        Long matchId        = match.getMatchId();
        Long mNextTurnId    = mNextTurn.getTurnId();

        data.putLong("turn_id", mNextTurnId);

        KnowledgePulseApplication app = (KnowledgePulseApplication) getApplication();
        // Hands the match id, turn id and card to the learning screen, then finishes, so Back does
        // not return to this intro.
        IntentLearningExtras.startMatch(this, matchId, mNextTurnId, card);

        finish();
    }

    /**
     * Receives each task's result and starts the next step, choosing the branch by the type of the
     * caller. A result of an unexpected type falls through and does nothing. The order is
     * StartMatchTask or GetCourseMetadataTask, then RefreshMatchDataTask, GetTurnsTask,
     * LoadCardsForNextRoundTask and the media download.
     */
    @Override
    public void taskCompleted(Object caller, Object result) {
        if (caller instanceof StartMatchTask && result instanceof Match) {
            match = (Match) result;

            loadMatchData();
        } else if(caller instanceof GetCourseMetadataTask) {
            // The course is subscribed with a blocking call, so it is stored before its title is
            // shown and the match data loads.
            Course course = (Course) result;

            // Store the fetched course metadata
            courseUseCase.subscribeCourse(course).blockingGet();
            mCourseTitleTextView.setText(course.getTitle());

            loadMatchData();
        } else if (caller instanceof GetUserProfileTask && result instanceof PublicUserProfile) {
            PublicUserProfile up = (PublicUserProfile) result;
            mUp2W.setUserProfile(up);
        } else if (caller instanceof RefreshMatchDataTask) {
            // The refresh result itself is not read; its completion only triggers fetching the
            // turns.
            new GetTurnsTask(this, this).execute(match.getMatchId());
        } else if (caller instanceof GetTurnsTask && result instanceof List) {
            mTurns = (List<Turn>) result;

            // mTurns is set before the cards load, so it is ready once Go is enabled.
            new LoadCardsForNextRoundTask(this, this).execute(match);
        } else if (caller instanceof LoadCardsForNextRoundTask && result instanceof Collection) {
            @SuppressWarnings("unchecked") Collection<Card> cards = (Collection<Card>) result;
            loadMultimediasForCards(cards);
        } else if (caller instanceof DownloadCardTask && result instanceof Card) {
            showCard((Card) result);
        }
    }

    /**
     * Called after the download stream ends or when there is nothing to load; the dialog is
     * dismissed and loading finished only when the counter is zero.
     */
    private void handleLastCall() {
        if (mRunningDownloadMultimediaTasks.get() == 0) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }

            loadingFinished();
        }
    }

    private void loadMultimediasForCards(Collection<Card> cards) {
        // Gathers the media of all cards, skipping cards whose media list is null.
        List<Multimedia> medias = new ArrayList<>();

        for (Card c : cards) {
            if (c.getMultimedias() != null) {
                medias.addAll(c.getMultimedias());
            }
        }

        // Only the PICTURE and AUDIO types are passed to filterByTypes for download.
        List<Multimedia> mediasToLoad = MultimediaObjectsManager.filterByTypes(medias, Multimedia.Type.PICTURE, Multimedia.Type.AUDIO);
        // The counter is reset on every call, before any download starts.
        mRunningDownloadMultimediaTasks = new AtomicInteger(0);

        // With nothing to load, the else branch finishes loading at once, without a dialog.
        if (mediasToLoad.size() > 0) {
            mDialog = new ProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setCancelable(false);
            mDialog.setMessage(getString(R.string.DownloadingMultimedias));

            // The maximum starts at the number of media, and updateProgress then sets it from each
            // progress report.
            mDialog.setMax(mediasToLoad.size());
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setCancelable(false);
            mDialog.setProgressDrawable(NeoSkinningHelper.Companion.getInstance().getSkinnedProgressBarDialogDrawable());
            mDialog.show();

            // One count stands for the whole list, since downloadMediaOfList is subscribed to
            // once: it goes from 0 to 1 here and back to 0 when the stream reports finished or
            // fails.
            mRunningDownloadMultimediaTasks.incrementAndGet();
            // Downloads run on the io scheduler, and results arrive on the main thread, where the
            // dialog and views are updated.
            multimediaUseCase.downloadMediaOfList(mediasToLoad)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    Timber.i(info.toString());
                    updateProgress(info.getProcessed(), info.getTotal());

                    // Only the final report ends loading; a problem toast follows after Go has
                    // been enabled.
                    if (info.isFinished()) {
                        mRunningDownloadMultimediaTasks.decrementAndGet();
                        handleLastCall();

                        if (info.hasProblems()) {
                            Toast.makeText(getContext(), getContext().getString(R.string.toastMessageProblems, info.getProblematic()), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, error -> {
                    // On failure loading still ends, so Go is enabled even when media is missing.
                    error.printStackTrace();
                    Timber.w(error.getMessage(), error);
                    mRunningDownloadMultimediaTasks.decrementAndGet();
                    handleLastCall();
                });
        } else {
            loadingFinished();
            handleLastCall();
        }
    }

    /**
     * Also sets the maximum, taking the total from each report instead of the list size set in
     * loadMultimediasForCards.
     */
    @Override
    public void updateProgress(int progress, int total) {
        if (mDialog != null) {
            mDialog.setProgress(progress);
            mDialog.setMax(total);
        }
    }
}
