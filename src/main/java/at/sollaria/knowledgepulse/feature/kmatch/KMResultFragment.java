/*
 * Shows the outcome of a knowledge match, either right after a played round or for the whole
 * match, and offers the step into the next round. onCreate builds a KMResultLogic on the
 * fragment-scoped KMResultViewModel, with the hosting activity as its error handler.
 * onActivityCreated attaches observers to the view model, and onResume calls initMatch, which
 * fills the view model and starts the background loads. The logic only writes LiveData values, and
 * the widgets are updated from the observers here, so the screen fills in step by step as tasks
 * finish. The hosting activity must be both an AbstractKMScreen and a MatchHolder.
 */
package at.sollaria.knowledgepulse.feature.kmatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.knowledgematch.MatchStatusStatus;
import at.sollaria.knowledgepulse.feature.kmatch.logic.KMResultLogic;
import at.sollaria.knowledgepulse.feature.kmatch.logic.KMResultViewModel;
import at.sollaria.knowledgepulse.feature.kmatch.logic.TurnResult;
import at.sollaria.knowledgepulse.gui.helpers.FinishActivityExceptionHandler;
import at.sollaria.knowledgepulse.gui.helpers.KMResultWidget;
import at.sollaria.knowledgepulse.gui.helpers.KmResultRankingPointsWidget;
import at.sollaria.knowledgepulse.gui.helpers.UserProfileWidget;
import at.sollaria.knowledgepulse.gui.interfaces.MatchHolder;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

import timber.log.Timber;

public class KMResultFragment extends Fragment {

    //View-Model
    private KMResultViewModel viewModel;

    // widgets
    private TextView mTvResultStatus;
    private TextView mTvResultPoints;
    private Button mBtnNextRound;
    private UserProfileWidget mOpponentProfileWidget;
    private UserProfileWidget mMyProfileWidget;
    private KmResultRankingPointsWidget mScoreWidget;
    private KMResultWidget mResultWidget;
    private TextView mNextRoundWaitingText;

    // data
    private AbstractKMScreen screen;
    /**
     * The same hosting activity as screen, cast to MatchHolder; the button listener reads the
     * current match through it.
     */
    private MatchHolder matchHolder;
    private KMResultLogic logic;
    /**
     * Set in initMatch from the EXTRA_OPENED_FROM_CARD_ANSWERING intent extra, which defaults to
     * false when absent. True enables the server refresh of the match, the forced rankings load
     * and the score widget for finished matches.
     */
    private boolean isRoundResult = false;

    // lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The casts of the application and the activity throw ClassCastException if the fragment
        // is hosted anywhere else.
        KnowledgePulseApplication app = (KnowledgePulseApplication) getActivity().getApplication();
        KnowledgeMatchManager matchManager = app.getKnowledgeMatchManager();
        UserProfileManager userProfileManager = app.getUserProfileManager();

        // The logic uses screen as the exception handler for the accept and rankings tasks.
        screen = (AbstractKMScreen) getActivity();

        // The view model is scoped to this fragment, so its values survive configuration changes,
        // while a new logic instance is built around it on each creation.
        viewModel = ViewModelProviders.of(this).get(KMResultViewModel.class);
        logic = new KMResultLogic(matchManager, userProfileManager, viewModel, screen);

        matchHolder = (MatchHolder) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View ui = inflater.inflate(R.layout.fragment_matchresult, container, false);

        initWidgets(ui);

        return ui;
    }

    /**
     * Runs on every resume, so returning to this screen reloads the match data and the turns.
     */
    @Override
    public void onResume() {
        super.onResume();

        // initMatch fills the view model synchronously. The observers attached when the view was
        // created receive those latest values.
        initMatch();
    }

    /**
     * The observers use the view lifecycle owner, which exists only after onCreateView, and they
     * write to the widgets found there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // do not retain this fragment; the view model keeps the state across recreation
        setRetainInstance(false);

        initObservers();
    }

    // private methods
    private void initMatch() {
        // getActivity() is the same object that is stored in matchHolder.
        Match curMatch = ((MatchHolder) getActivity()).getMatch();

        // initMatch must come first, because loadOpponent and loadTurns read the match and the own
        // profile that it stores in the view model.
        logic.initMatch(curMatch);

        logic.loadOpponent(getContext());

        this.isRoundResult = getActivity().getIntent().getBooleanExtra(KMResultScreen.EXTRA_OPENED_FROM_CARD_ANSWERING, false);

        if(this.isRoundResult) {
            // only refresh for round-screen:
            logic.executeRefreshMatchDataTask(getContext());
        }

        // For a round result, forceReload also starts a fresh rankings load alongside the turn
        // load.
        loadTurns(this.isRoundResult);
    }

    private void initWidgets(View ui) {
        mOpponentProfileWidget = (UserProfileWidget) ui.findViewById(R.id.kmResult_opponentUserProfile);
        mMyProfileWidget = (UserProfileWidget) ui.findViewById(R.id.kmResult_myUserProfile);
        mTvResultStatus = (TextView) ui.findViewById(R.id.kmResult_resultStateTextViewNeo);
        mTvResultPoints = (TextView) ui.findViewById(R.id.kmResult_pointsTextView);
        mBtnNextRound = (Button) ui.findViewById(R.id.resultNextRound);
        mNextRoundWaitingText = (TextView) ui.findViewById(R.id.resultNextRoundWaitingTextView);
        mScoreWidget = (KmResultRankingPointsWidget) ui.findViewById(R.id.kmResult_RankingPoints);
        mResultWidget = (KMResultWidget) ui.findViewById(R.id.matchRoundResultView);

        // One button serves two cases. An invitation started by the opponent is accepted first,
        // and the acceptedMatchStatus observer then moves on; in every other case the intro screen
        // opens directly.
        mBtnNextRound.setOnClickListener( (v) -> {
            if( logic.isStartedByOpponentAndNeedsAccept() ) {
                logic.executeAcceptMatch(getContext());
            } else {
                goToMatchIntroScreen(matchHolder.getMatch());
            }
        });
    }

    /**
     * Driven by canStartNextRound. When it is true, the button is shown and the status line shows
     * the my-turn text. When it is false, the button is hidden and the waiting text appears only
     * while the match is running or initialized, so a finished or denied match shows neither.
     */
    private void initNextRoundButton(boolean canStartNextRound) {
        mBtnNextRound.setEnabled( canStartNextRound );

        if(canStartNextRound) {
            mBtnNextRound.setVisibility(View.VISIBLE);
            mTvResultStatus.setVisibility(View.VISIBLE);

            String waiting = getString(R.string.match_myTurn);
            mTvResultStatus.setText(waiting);

            mNextRoundWaitingText.setVisibility(View.INVISIBLE);

        } else {
            mBtnNextRound.setVisibility(View.INVISIBLE);
            Match curMatch = viewModel.match.getValue();
            if(curMatch != null) {
                if(logic.isRunningOrInit(curMatch.getMatchStatus())){
                    mNextRoundWaitingText.setVisibility(View.VISIBLE);
                } else {
                    mNextRoundWaitingText.setVisibility(View.INVISIBLE);
                }
            } else {
                mNextRoundWaitingText.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * The id is passed under "match_id", the same long extra that KMResultScreen reads its match
     * from. Finishing this activity afterwards means Back from the intro screen does not return
     * here.
     */
    private void goToMatchIntroScreen(final Match match) {
        final Intent intent = new Intent();
        intent.setClass(getActivity(), KMIntroScreen.class);
        intent.putExtra("match_id", match.getMatchId());
        startActivity(intent);

        // then remove the result-activity from the stack:
        getActivity().finish();
    }

    /**
     * Called for every new match value. A finished match starts a rankings load, whose points
     * arrive through the myPoints observer; any other status hides the score widget.
     */
    private void loadRanking(final Match match, final boolean isMatchFinished) {
        Timber.d("loadValues "+isMatchFinished+" " + match.toString());

        if (isMatchFinished) {
            logic.executeGetRankings(getContext());
            mScoreWidget.setVisibility(View.VISIBLE);
        } else {
            mScoreWidget.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The handler is bound to the hosting activity and is passed only to the turns download.
     */
    private void loadTurns(boolean forceReload) {
        FinishActivityExceptionHandler exceptionHandler = new FinishActivityExceptionHandler(getActivity());
        logic.loadAndPrepareResults(getContext(), forceReload, exceptionHandler);
    }

    private void showPoints( final TurnResult turnResultObject) {
        if(logic.isFirstUserMyUser()) {
            mResultWidget.setData(turnResultObject.countCorrectsUser1Round, turnResultObject.countCorrectsUser2Round);
            showPointsText(turnResultObject.countCorrectsUser1Total, turnResultObject.countCorrectsUser2Total, turnResultObject.bothUsersCompletedAllRounds);
        } else {
            mResultWidget.setData(turnResultObject.countCorrectsUser2Round, turnResultObject.countCorrectsUser1Round);
            showPointsText(turnResultObject.countCorrectsUser2Total, turnResultObject.countCorrectsUser1Total, turnResultObject.bothUsersCompletedAllRounds);
        }



    }

    /**
     * Example: a finished match where both users completed all rounds, with totals 5 and 3, shows
     * "5:3" and the won text in green. An empty choice, as for a match that is neither finished
     * nor denied, hides the status line and leaves it to initNextRoundButton.
     */
    private void showPointsText(final int myPoints, final int opponentPoints, boolean bothCompleted) {
        final String resultTimedOutText = getString(R.string.match_timedOut);
        final String resultMyUserWonText = getString(R.string.match_you_won);
        final String resultAllEqueal = getString(R.string.match_draw);
        final String resultDenied = getString(R.string.match_denied);
        // The name falls back to "?" until the opponent profile has been loaded.
        final String resultOpponentWonText = getString(R.string.match_opponentX_won, viewModel.opponentProfile.getValue()!=null?viewModel.opponentProfile.getValue().getDisplayName():"?");

        final int greenTextColorId = getResources().getColor(R.color.sidebaritem_green);

        String resultStateText = logic.chooseWhoWonText(resultTimedOutText, resultMyUserWonText, resultAllEqueal, resultOpponentWonText, resultDenied, myPoints, opponentPoints, bothCompleted);
        String pointsText = logic.createPointsText(myPoints, opponentPoints);

        mTvResultPoints.setText(pointsText);
        mTvResultPoints.setVisibility(View.VISIBLE);

        if(resultStateText == null || resultStateText.equals("")){
            mTvResultStatus.setVisibility(View.INVISIBLE);
            initNextRoundButton(viewModel.canStartNextRound.getValue());
        } else {
            mTvResultStatus.setText(resultStateText);
            mTvResultStatus.setVisibility(View.VISIBLE);
            // Only the won text is recolored; the other results keep the text's current color.
            if(resultStateText.equals(resultMyUserWonText)) {
                mTvResultStatus.setTextColor(greenTextColorId);
            }
        }
    }

    private void initObservers(){
        viewModel.myProfile.observe(getViewLifecycleOwner(), myProfile -> {
            mMyProfileWidget.setUserProfile(myProfile);
        });

        viewModel.opponentProfile.observe(getViewLifecycleOwner(), opponentProfile -> {
            if(opponentProfile != null) {
                mOpponentProfileWidget.setUserProfile(opponentProfile);
            }
        });

        // Both this observer and the myPoints observer set the score widget's visibility, so
        // whichever update comes later decides.
        viewModel.match.observe(getViewLifecycleOwner(), match -> {
            loadRanking( match, MatchStatusStatus.FINISHED.is(match.getMatchStatus()));
        });

        // Null, zero or negative points are only logged. The score widget appears only for a round
        // result of a finished match.
        viewModel.myPoints.observe(getViewLifecycleOwner(), points -> {
            if(points != null && points > 0) {
                boolean showSpecialPoints = logic.isMatchFinished();
                if(this.isRoundResult && showSpecialPoints) {
                    mScoreWidget.setPoints(points);
                    mScoreWidget.setVisibility(View.VISIBLE);
                } else {
                    mScoreWidget.setVisibility(View.INVISIBLE);
                }
            } else {
                Timber.d("Points cannot be shown now!");
            }
        });

        // A turn result can arrive twice, first from the turns stored locally and then from the
        // list fetched from the server.
        viewModel.turnResult.observe(getViewLifecycleOwner(), turnResult -> {
            showPoints(turnResult);
        });

        // This value is set only after an accept request returns; once the match is RUNNING, the
        // screen moves on to the intro screen.
        viewModel.acceptedMatchStatus.observe(getViewLifecycleOwner(), status -> {
            if(MatchStatusStatus.RUNNING.is(status)) {
                goToMatchIntroScreen(matchHolder.getMatch());
            }
        });

        viewModel.canStartNextRound.observe(getViewLifecycleOwner(), canStart -> {
            initNextRoundButton(canStart);
        });

    }

}
