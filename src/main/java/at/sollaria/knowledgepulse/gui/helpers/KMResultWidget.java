/*
 * Builds a score table for a match: a title row with both players' display names and one row per
 * round, stacked inside a gray FrameLayout by computed top margins so the 1px gaps show as lines.
 * The constructor reads the match from the hosting context and both profiles from the
 * application's UserProfileManager, then creates the rows. setData later fills each round row with
 * points. In every row, cell 0 is this user, cell 1 the label and cell 2 the opponent.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.gui.interfaces.MatchHolder;
import at.sollaria.knowledgepulse.helpers.AssertHelper;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;

import timber.log.Timber;

/**
 * This is a widget showing the score of the 2 participants per round of the match.
 */
public class KMResultWidget extends FrameLayout {
    private PrivateUserProfile mMyProfile;
    /**
     * Stays null when the match gives no opponent id; the title row then shows "?" instead of a
     * name.
     */
    private PublicUserProfile mOpponentProfile;
    private Match mMatch;
    private TableRowView mTitleRow;
    /**
     * One row per round, so index i is round i+1. The array is sized from getNumRounds at
     * construction, which limits setData to that many rows.
     */
    private TableRowView[] mRowViews;

    // region Init
    public KMResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because initWidgets reads mMatch and both profiles that init sets.
        init();
        initWidgets();
    }

    private void init() {
        // The hosting context must be a MatchHolder, since the match is read from it by the cast
        // below.
        AssertHelper.assertTrue("Using MatchResultWidget in not MatchHolder!", getContext() instanceof MatchHolder);

        UserProfileManager userProfileManager = ((KnowledgePulseApplication) getContext().getApplicationContext()).getUserProfileManager();

        mMatch = ((MatchHolder) getContext()).getMatch();

        mMyProfile = userProfileManager.getMyUserProfile();
        // Picks the participant who is not this user: if user1 is me the opponent is user2,
        // otherwise user1. The result may be null, which leaves mOpponentProfile unset.
        Long opponentId = mMatch.getUser1Id() == mMyProfile.getUserId().longValue() ? mMatch.getUser2Id() : mMatch.getUser1Id();
        if (opponentId != null) {
            mOpponentProfile = userProfileManager.getUserProfile(opponentId);
        }
    }

    private void initWidgets() {
        setBackgroundColor(getResources().getColor(R.color.KP_border_line_gray));
        initTitleRow();
        initRows();
    }

    private void initTitleRow() {
        mTitleRow = new TableRowView(getContext(), 3);
        mTitleRow.setBackgroundColor(getResources().getColor(R.color.KP_alternate_gray));

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.titlerow_height), Gravity.TOP);
        // A 1px margin on every side lets the gray widget background show as a border around the
        // row.
        p.topMargin = 1;
        p.leftMargin = 1;
        p.rightMargin = 1;
        p.bottomMargin = 1;

        addView(mTitleRow, p);


        // Cell 1 stays empty in the title row; in round rows it holds the round label.
        mTitleRow.getCell(0).setText(mMyProfile.getDisplayName());
        mTitleRow.getCell(0).setTextAppearance(getContext(), R.style.KmResultRoundHeader);
        mTitleRow.getCell(0).setMaxLines(1);

        if (mOpponentProfile != null) {
            mTitleRow.getCell(2).setText(mOpponentProfile.getDisplayName());
        } else {
            mTitleRow.getCell(2).setText("?");
        }

        mTitleRow.getCell(2).setTextAppearance(getContext(), R.style.KmResultRoundHeader);
        mTitleRow.getCell(2).setMaxLines(1);
    }

    private void initRows() {
        mRowViews = new TableRowView[mMatch.getNumRounds()];

        for (int i = 0; i < mMatch.getNumRounds(); i++) {
            TableRowView trv = new TableRowView(getContext(), 3);
            FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.row_height), Gravity.TOP);
            // Each row sits below the title row and all earlier rows, with a 1px gap after each.
            // With a title height of 40 and a row height of 30: row 0 is at 41, row 1 at 72 and
            // row 2 at 103.
            rowParams.topMargin = (int) (i * (getResources().getDimension(R.dimen.row_height) + 1) + getResources().getDimension(R.dimen.titlerow_height) + 1);
            rowParams.leftMargin = 1;
            rowParams.rightMargin = 1;
            rowParams.bottomMargin = 1;
            trv.setBackgroundColor(Color.WHITE);

            mRowViews[i] = trv;

            // The label is formatted with the 1-based round number.
            trv.getCell(1).setText(getResources().getString(R.string.match_RoundX, i + 1));

            addView(trv, rowParams);
        }
    }

    // endregion

    public void setData(int[] myPoints, int[] opponentPoints) {
        // Rows are filled in order until either array runs out. Later rows keep their previous
        // text, and array entries beyond the row count are ignored.
        int numberOfPointsMe = myPoints.length;
        int numberOfPointsOpp = opponentPoints.length;

        // Insert data.
        for (int i = 0; i < mRowViews.length; i++) {
            TableRowView row = mRowViews[i];

            TextView myPointsCell = row.getCell(0);
            TextView opponentPointsCell = row.getCell(2);

            if (i < numberOfPointsMe && i < numberOfPointsOpp) {
                int myRoundPoints = myPoints[i];
                int opponentRoundPoints = opponentPoints[i];

                setPointsAndTextAppearanceForCell(myPointsCell, myRoundPoints, opponentRoundPoints);
                setPointsAndTextAppearanceForCell(opponentPointsCell, opponentRoundPoints, myRoundPoints);
            } else {
                // Logged once before the loop stops, since every later index is also past the end
                // of an array.
                Timber.w("IndexOutOfBounds would happen: " + numberOfPointsMe + " or " + numberOfPointsOpp + " < " + mRowViews.length);
                break;
            }
        }
    }

    /**
     * A negative value means nothing to show, so the cell is blanked and its style is left as it
     * was. Otherwise the won style applies only if the value beats a non-negative opponent value:
     * 3 vs 2 is won, while 2 vs 2 and 3 vs -1 are plain.
     */
    private void setPointsAndTextAppearanceForCell(TextView cell, int myRoundPoints, int opponentRoundPoints) {

        if (myRoundPoints >= 0) {
            cell.setText(Integer.toString(myRoundPoints));

            if (myRoundPoints > opponentRoundPoints && opponentRoundPoints >= 0) {
                cell.setTextAppearance(getContext(), R.style.KmResultRoundWonResultNumber);
            } else {
                cell.setTextAppearance(getContext(), R.style.KmResultRoundResultNumber);
            }
        } else {
            cell.setText("");
        }
    }
}
