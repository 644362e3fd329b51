/*
 * Shows a match's status bar by layering three children in a padded FrameLayout: a round label at
 * the default top-left position, a TimerView centered, and the per-turn progress icons at the
 * right. loadBarForMatch finds the round of the given turn, shows "round X of Y", hands the timer
 * to the TimerView and passes every turn of that round to the progress view. The deprecated
 * overload fetches the match and timer by id from the application's KnowledgeMatchManager; the
 * other takes them from the caller.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.helpers.ObservableTimer;
import at.sollaria.knowledgepulse.helpers.TurnUtil;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This widget is meant to display status information about the match
 */
public class KMTopBar extends FrameLayout {
    private RoundIndicatorView mRoundIndicatorView;
    private TimerView mTimerView;
    private KMRoundProgressIndicatorView mRoundProgressIndicatorView;

    public KMTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.KmTopbar_grey));
        int padding = getResources().getDimensionPixelSize(R.dimen.realMicroPadding);
        // Uses the same micro padding as the progress icons' side margins, applied on all four
        // sides.
        setPadding(padding, padding, padding, padding);

        FrameLayout.LayoutParams lpRound = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams lpTimer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams lpProgress = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lpTimer.gravity = Gravity.CENTER;
        lpProgress.gravity = Gravity.RIGHT;


        mRoundIndicatorView = new RoundIndicatorView(getContext());
        addView(mRoundIndicatorView, lpRound);

        mTimerView = new TimerView(getContext());
        addView(mTimerView, lpTimer);

        mRoundProgressIndicatorView = new KMRoundProgressIndicatorView(getContext());
        addView(mRoundProgressIndicatorView, lpProgress);
    }

    @Deprecated
    public void loadBarForMatch(long matchId, long turnId) {
        // The cast requires the application to be a KnowledgePulseApplication.
        KnowledgeMatchManager knowledgeMatchManager = ((KnowledgePulseApplication) getContext().getApplicationContext()).getKnowledgeMatchManager();

        Match match = knowledgeMatchManager.getMatch(matchId);
        Turn turn = TurnUtil.getTurnOfMatchById(match, turnId);

        // This round number drives both the label and the turn filter below.
        int roundNumber = TurnUtil.getRoundOfTurn(turn);

        mRoundIndicatorView.setRoundOf(roundNumber, match.getNumRounds());

        // collect the turns belonging to the current round
        List<Turn> localTurns = new ArrayList<>();

        // Keeps the turns whose computed round equals the current one, in match order; the
        // progress view then re-sorts them by position.
        for (Turn t : match.getTurnList()) {
            if (TurnUtil.getRoundOfTurn(t) == roundNumber) {
                localTurns.add(t);
            }
        }

        mTimerView.setTimer(knowledgeMatchManager.getTimerForTurn(turnId, matchId));

        mRoundProgressIndicatorView.setRoundTurns(localTurns);
    }

    /**
     * Runs the same steps as the deprecated overload, but the match and timer come from the caller
     * instead of being looked up by id.
     */
    public void loadBarForMatch(Match match, ObservableTimer timer, Long turnId) {
        Turn turn = TurnUtil.getTurnOfMatchById(match, turnId);

        int roundNumber = TurnUtil.getRoundOfTurn(turn);

        mRoundIndicatorView.setRoundOf(roundNumber, match.getNumRounds());

        // collect the turns belonging to the current round
        List<Turn> localTurns = new ArrayList<>();

        for (Turn t : match.getTurnList()) {
            if (TurnUtil.getRoundOfTurn(t) == roundNumber) {
                localTurns.add(t);
            }
        }

        mTimerView.setTimer(timer);

        mRoundProgressIndicatorView.setRoundTurns(localTurns);
    }

    /**
     * Shows white, centered "round X of Y" text from a formatted string resource.
     */
    private static class RoundIndicatorView extends AppCompatTextView {

        public RoundIndicatorView(Context context) {
            super(context);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            // These padding values are raw pixels and are not scaled for screen density.
            setPadding(2, 1, 8, 1);
        }

        public void setRoundOf(int round, int roundMax) {
            // Passes the current round first and the total number of rounds second to the format.
            setText(getResources().getString(R.string.match_RoundXOfY, round, roundMax));
        }
    }

}
