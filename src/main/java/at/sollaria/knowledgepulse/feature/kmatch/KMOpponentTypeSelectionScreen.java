/*
 * Activity screen where the user chooses how to find an opponent for a knowledge match in one
 * subscribed course. init loads the course and the server info synchronously, then starts
 * background tasks that fetch previous-opponent IDs and, unless the feature set is match-only,
 * course-subscriber IDs. Their results come back through taskCompleted, which reveals a choice
 * only when its ID list is non-empty. The random and picked-opponent paths hand off to
 * KMIntroScreen and close this screen. The invitation path chains StartMatchTask and then
 * GetMatchInvitationTask, swaps the selection view for share controls with a scale animation, and
 * offers the invitation link through a share chooser before moving on to the created match.
 */
package at.sollaria.knowledgepulse.feature.kmatch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import at.sollaria.knowledgepulse.FeatureSet;
import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.common.knowledgematch.OpponentType;
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaHelper;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaView;
import at.sollaria.knowledgepulse.gui.dialogs.OpponentPickerDialogFragment;
import at.sollaria.knowledgepulse.gui.helpers.FancyCourseListColorUtil;
import at.sollaria.knowledgepulse.gui.helpers.FinishActivityExceptionHandler;
import at.sollaria.knowledgepulse.gui.helpers.KMOpponentTypeSelectionView;
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper;
import at.sollaria.knowledgepulse.gui.helpers.NeoMultimediaDisplayHelper;
import at.sollaria.knowledgepulse.gui.tasks.GetCourseSubscriberOpponentIdsTask;
import at.sollaria.knowledgepulse.gui.tasks.GetMatchInvitationTask;
import at.sollaria.knowledgepulse.gui.tasks.GetPreviousOpponentIdsTask;
import at.sollaria.knowledgepulse.gui.tasks.StartMatchTask;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.gui.widgets.HTMLTextView;
import at.sollaria.knowledgepulse.helpers.AssertHelper;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;

import org.koin.java.KoinJavaComponent;

public class KMOpponentTypeSelectionScreen extends AbstractKMScreen implements TaskObserver {
    /**
     * Fragment-manager tags for the two picker dialogs, one tag per kind of opponent list.
     */
    private static final String SUBSCRIBER_OPPONENT_PICKER_DIALOG = "subscriber_opponent_picker_dialog";
    private static final String PREVIOUS_OPPONENT_PICKER_DIALOG = "previous_opponent_picker_dialog";

    private ServerInfoRepository serverInfoRepository;
    private CoursesRepository coursesRepository;

    // extrafields
    private boolean mIsKMatchOnly;
    private Course mCourse;
    // statefields

    private Match mMatch;
    private Invitation mInvitation;

    /**
     * Set only in taskCompleted from GetPreviousOpponentIdsTask; the matching choice stays hidden
     * until a non-empty array arrives.
     */
    private long[] mPreviousOpponentIds;
    /**
     * Set only in taskCompleted from GetCourseSubscriberOpponentIdsTask, which init does not start
     * in match-only mode, so the subscriber choice then stays hidden.
     */
    private long[] mCourseSubscriberIds;
    /**
     * Both picker dialogs are built on first use and reused afterwards, so each keeps the ID array
     * it was given at its first show.
     */
    private OpponentPickerDialogFragment mCourseSubscriberOpponentsDialog;
    private OpponentPickerDialogFragment mPreviousOpponentsDialog;

    // model

    private NeoCourseViewHelper courseViewHelper;
    private IMultimediaFileDao multimediaFileDao;

    private MultimediaDao multimediaDao;

    // views
    private NeoMultimediaView multimediaView;
    private View mGradientView;
    private TextView mTitleView;
    private KMOpponentTypeSelectionView mOpponentSelectionView;
    private HTMLTextView mIntroductionView;

    //region activity LifeCycle

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Precondition: the launching intent must carry the course ID extra.
        AssertHelper.assertTrue("has course", getIntent().hasExtra("EXTRA_COURSE_ID"));

        this.courseViewHelper = KoinJavaComponent.get(NeoCourseViewHelper.class);

        setTitle(R.string.match_chooseOpponent);
        // init must run before initViews, because initViews reads mCourse and the multimedia DAOs
        // that init assigns.
        init();
        initViews();
    }

    private void init() {
        multimediaFileDao = ((KnowledgePulseApplication) getApplication()).getMultimediaDao();
        multimediaDao = KoinJavaComponent.get(MultimediaDao.class);
        coursesRepository = KoinJavaComponent.get(CoursesRepository.class);
        serverInfoRepository = KoinJavaComponent.get(ServerInfoRepository.class);

        // The -1 default only applies if the extra is missing, which the assertion in onCreate
        // rules out.
        final long courseId = getIntent().getLongExtra("EXTRA_COURSE_ID", -1);
        // blockingGet waits on the calling (UI) thread until the repository returns the course.
        mCourse = coursesRepository.getSubscribedCourse(courseId).blockingGet();
        final ServerInfo currentServerInfo = serverInfoRepository.getCurrentServerInfo().blockingGet();

        // finish() only schedules the close, so the rest of init and initViews still run for a
        // course that cannot be matched.
        if (!mCourse.isMatchable()) {
            Toast.makeText(getApplicationContext(), R.string.course_not_matchable, Toast.LENGTH_LONG).show();
            finish();
        }

        // Match-only mode drops the course-subscriber path; previous opponents are fetched in
        // every mode.
        mIsKMatchOnly = SettingsManager.Companion.getActiveFeatureSet(currentServerInfo).equals(FeatureSet.KMATCH_ONLY);

        // The resulting long[] arrives in taskCompleted, with this screen registered as the
        // TaskObserver.
        new GetPreviousOpponentIdsTask(this, new FinishActivityExceptionHandler(getActivity())).execute(courseId);

        if (!mIsKMatchOnly) {
            new GetCourseSubscriberOpponentIdsTask(this, new FinishActivityExceptionHandler(getActivity())).execute(courseId, true);
        }
    }

    //endregion

    private void initViews() {
        multimediaView = findViewById(R.id.multimediaView);
        NeoMultimediaDisplayHelper displayHelper = new NeoMultimediaDisplayHelper(new NeoMultimediaHelper(multimediaFileDao, multimediaDao));

        // The course's intro media is shown in the header widget.
        Multimedia multimedia = NeoCourseViewHelper.getIntroMultimedia(mCourse);
        displayHelper.showMultimediaInWidget(this, multimediaView, multimedia);

        mGradientView = findViewById(R.id.km_opponentselection_image_gradient);
        mTitleView = (TextView) findViewById(R.id.km_opponentTypeSelection_title);
        mTitleView.setText(mCourse.getTitle());
        mTitleView.setTextAppearance(this, R.style.KPTextViewHeadline_Big_Invert);

        // If the multimedia view does not end up visible, the gradient gets a solid colour derived
        // from the course title instead.
        if (multimediaView.getVisibility() != View.VISIBLE) {
            // set color for text rendering
            mGradientView.setBackgroundColor(FancyCourseListColorUtil.getColor(mCourse.getTitle()));
        }

        mOpponentSelectionView = (KMOpponentTypeSelectionView) findViewById(R.id.km_opponentTypeSelection_selection);
        mOpponentSelectionView.setOnRandomClickedListener(it -> startRandomMatch());

        mOpponentSelectionView.setOnPreviousClickedListener(it -> showPreviousOpponents());

        mOpponentSelectionView.setOnSubscribersClickedListener(it -> showCourseSubscriberOpponents());

        mOpponentSelectionView.setOnInvitationClickedListener(it -> createMatchForInvitation());

        mIntroductionView = (HTMLTextView) findViewById(R.id.km_opponentTypeSelection_description);
        mIntroductionView.setHtmlFormattedText(mCourse.getIntroduction());

        // Both optional choices start hidden; taskCompleted shows each one once its ID list turns
        // out to be non-empty.
        mOpponentSelectionView.setPreviousOpponentVisibility(View.GONE);
        mOpponentSelectionView.setSubscriberOpponentVisibility(View.GONE);
    }

    /**
     * Only the course ID and the RANDOM ordinal are passed on; finish() takes this screen off the
     * back stack.
     */
    private void startRandomMatch() {
        if (mCourse != null) {
            final Intent activityIntent = new Intent();
            activityIntent.setClass(this, KMIntroScreen.class);
            activityIntent.putExtra("EXTRA_COURSE_ID", mCourse.getId());
            activityIntent.putExtra("opponent_type", OpponentType.RANDOM.ordinal());
            startActivity(activityIntent);
            finish();
        }
    }

    /**
     * Called by both picker dialogs with the chosen opponent; it adds that ID and the SELECTED
     * ordinal to the course ID.
     */
    private void startMatchForOpponent(final long opponentId) {
        if (mCourse != null) {
            final Intent activityIntent = new Intent();
            activityIntent.setClass(this, KMIntroScreen.class);
            activityIntent.putExtra("EXTRA_COURSE_ID", mCourse.getId());
            activityIntent.putExtra("opponent_type", OpponentType.SELECTED.ordinal());
            activityIntent.putExtra("opponent_id", opponentId);
            startActivity(activityIntent);
            finish();
        }
    }

    /**
     * For example, an empty array from the task shows the "no such opponent" alert instead of the
     * picker.
     */
    private void showPreviousOpponents() {
        if (mPreviousOpponentIds.length > 0) {
            if (mPreviousOpponentsDialog == null) {
                mPreviousOpponentsDialog = new OpponentPickerDialogFragment();
                final Bundle bundle = new Bundle();
                bundle.putLongArray("opponentIds", mPreviousOpponentIds);
                mPreviousOpponentsDialog.setArguments(bundle);
                mPreviousOpponentsDialog.setOnOpponentSelectedListener(this::startMatchForOpponent);
            }

            mPreviousOpponentsDialog.show(getSupportFragmentManager(), PREVIOUS_OPPONENT_PICKER_DIALOG);
        } else {
            showCurrentlyNoSuchOpponentsAlert();
        }
    }

    /**
     * Same flow as showPreviousOpponents, but for course subscribers.
     */
    private void showCourseSubscriberOpponents() {
        if (mCourseSubscriberIds.length > 0) {
            if (mCourseSubscriberOpponentsDialog == null) {
                mCourseSubscriberOpponentsDialog = new OpponentPickerDialogFragment();
                final Bundle bundle = new Bundle();
                bundle.putLongArray("opponentIds", mCourseSubscriberIds);
                mCourseSubscriberOpponentsDialog.setArguments(bundle);
                mCourseSubscriberOpponentsDialog.setOnOpponentSelectedListener(this::startMatchForOpponent);
            }

            mCourseSubscriberOpponentsDialog.show(getSupportFragmentManager(), SUBSCRIBER_OPPONENT_PICKER_DIALOG);
        } else {
            showCurrentlyNoSuchOpponentsAlert();
        }
    }

    private void showCurrentlyNoSuchOpponentsAlert() {
        // The alert's only button just dismisses it; it is shown with the skin from
        // SkinDialogHelper.
        new KPAlertDialog.Builder(this).setTitle(R.string.error_dialog_title)
                .setMessage(R.string.match_currentlyNoSuchOpponent)
                .setNeutralButton(R.string.btn_ok, (dialog, which) -> dialog.dismiss()).show(SkinDialogHelper.getInstance());
    }

    /**
     * Builds a bare Match holding only the course ID and the INVITE type; the created match comes
     * back in taskCompleted.
     */
    private void createMatchForInvitation() {
        final Match matchForInvitation = new Match();
        matchForInvitation.setCourseId(mCourse.getId());
        matchForInvitation.setOpponentType((short) OpponentType.INVITE.ordinal());
        new StartMatchTask(this, new FinishActivityExceptionHandler(getActivity())).execute(matchForInvitation);
        // The animation starts at once, without waiting for the task, so the share controls appear
        // while the match is still being created.
        changeControlsForSharingAnimated();
    }

    /**
     * Runs only after the invitation has arrived; the reshare link opens the chooser again, and
     * the match button continues to the match.
     */
    private void activateSharingControls() {
        TextView reShareLink = (TextView) findViewById(R.id.km_opponent_reshareButton);
        reShareLink.setEnabled(true);
        reShareLink.setOnClickListener(v -> openInvitationShareChooser());

        Button goToMatchButton = (Button) findViewById(R.id.km_opponent_toMatch);
        goToMatchButton.setEnabled(true);
        goToMatchButton.setOnClickListener(v -> startSpecifiedMatch());
    }

    /**
     * Unlike the other hand-offs, only the match ID is passed; nothing happens while no match has
     * been received.
     */
    private void startSpecifiedMatch() {
        if (mMatch != null) {
            final Intent matchIntent = new Intent();
            matchIntent.setClass(this, KMIntroScreen.class);
            matchIntent.putExtra("match_id", mMatch.getMatchId());
            startActivity(matchIntent);
            finish();
        }
    }

    private void changeControlsForSharingAnimated() {
        final View shareControls = findViewById(R.id.km_opponentType_shareControls);
        // Collapsed before becoming visible, so the controls grow from zero height instead of
        // popping in.
        shareControls.setScaleY(0f);

        // The selection view shrinks first; only when that animation ends is it removed from
        // layout and the share controls are scaled back to full height.
        mOpponentSelectionView.animate().scaleY(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mOpponentSelectionView.setVisibility(View.GONE);
                shareControls.setVisibility(View.VISIBLE);
                shareControls.animate().scaleY(1f);
            }
        });

    }

    @Override
    public void taskCompleted(Object task, Object result) {
        // Dispatch depends on both the task type and the result type, so a result of any other
        // type, including null, is ignored; a failed task is reported and the screen closed by
        // its FinishActivityExceptionHandler.
        if (task instanceof StartMatchTask && result instanceof Match) {
            // Step one of the invitation chain: keep the created match and request its invitation
            // by match ID.
            mMatch = (Match) result;
            new GetMatchInvitationTask(this, new FinishActivityExceptionHandler(getActivity())).execute(mMatch.getMatchId());
        } else if (task instanceof GetMatchInvitationTask && result instanceof Invitation) {
            // Step two: the share chooser opens immediately, and the controls are enabled so the
            // user can share again or go to the match.
            mInvitation = (Invitation) result;
            openInvitationShareChooser();
            activateSharingControls();
        } else if (task instanceof GetPreviousOpponentIdsTask && result instanceof long[]) {
            // An empty array keeps the choice hidden, and a non-empty one shows it.
            mPreviousOpponentIds = (long[]) result;
            if (mPreviousOpponentIds.length > 0) {
                mOpponentSelectionView.setPreviousOpponentVisibility(View.VISIBLE);
            } else {
                mOpponentSelectionView.setPreviousOpponentVisibility(View.GONE);
            }
        } else if (task instanceof GetCourseSubscriberOpponentIdsTask && result instanceof long[]) {
            // Handled the same way as previous opponents, but for the subscriber choice.
            mCourseSubscriberIds = (long[]) result;
            if (mCourseSubscriberIds.length > 0) {
                mOpponentSelectionView.setSubscriberOpponentVisibility(View.VISIBLE);
            } else {
                mOpponentSelectionView.setSubscriberOpponentVisibility(View.GONE);
            }
        }
    }

    /**
     * Shares the invitation link as plain text with a subject line; does nothing before the
     * invitation has been loaded.
     */
    private void openInvitationShareChooser() {
        if (mInvitation != null) {
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, mInvitation.getLinkUrl());
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.match_invitationSubject));
            startActivity(Intent.createChooser(sendIntent, getString(R.string.match_shareInvitationTitle)));
        }
    }

    /**
     * Progress reports from the tasks are ignored.
     */
    @Override
    public void updateProgress(int progress, int max) {

    }

    /**
     * Lets the task exception handlers receive this screen as their Activity.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Layout resource holding every view that initViews and the sharing methods look up.
     */
    @Override
    protected int createRootLayout() {
        return R.layout.activity_km_opponenttypeselection;
    }
}
