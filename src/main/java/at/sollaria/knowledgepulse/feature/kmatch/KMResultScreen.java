/*
 * Activity that hosts the result fragment and supplies it with the match, looked up by the
 * "match_id" long extra through the application's KnowledgeMatchManager and exposed through
 * MatchHolder.
 */
package at.sollaria.knowledgepulse.feature.kmatch;

import android.os.Bundle;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.gui.interfaces.MatchHolder;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class KMResultScreen extends AbstractKMScreen implements MatchHolder {

    /**
     * Boolean extra; when true, KMResultFragment treats the screen as the result of a just-played
     * round.
     */
    public static final String EXTRA_OPENED_FROM_CARD_ANSWERING = "extra_fromCardAnswering";

    // data
    private Match mMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        final KnowledgePulseApplication app = (KnowledgePulseApplication) getApplication();
        final KnowledgeMatchManager matchManager = app.getKnowledgeMatchManager();

        final long matchId = getIntent().getLongExtra("match_id", -1);
        // The match is loaded before super.onCreate, so getMatch already returns it while the base
        // class runs its setup.
        mMatch = matchManager.getMatch(matchId);

        super.onCreate(savedInstanceState);

        setTitle(R.string.match_resultNewScore);
    }

    @Override
    public Match getMatch() {
        return mMatch;
    }

    @Override
    protected int createRootLayout() {
        return R.layout.activity_matchresult;
    }
}
