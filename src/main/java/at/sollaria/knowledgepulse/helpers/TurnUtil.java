/*
 * Helpers for match turns: the round a turn falls in, the current user's correctness flag, and
 * lookup of a turn by id.
 */
package at.sollaria.knowledgepulse.helpers;

import android.content.Context;

import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.Turn;

import org.koin.java.KoinJavaComponent;

public class TurnUtil {
    
    public static int getRoundOfTurn(Turn turn) {
        // Positions are 1-based: with 3 cards per round, positions 1 to 3 give round 1, and
        // position 4 gives (4-1)/3+1 = 2.
        return (turn.getPosition() - 1) / turn.getMatch().getNumCardsPerRound() + 1;
    }
    
    public static Boolean getMyCorrect(Turn turn, Context context) {
        SettingsManager settingsManager = KoinJavaComponent.get(SettingsManager.class);
        // Any user who is not user 1 of the match receives user 2's flag.
        if (turn.getMatch().getUser1Id() == settingsManager.getUserId()) {
            return turn.getUser1Correct();
        } else {
            return turn.getUser2Correct();
        }
    }
    
    public static Turn getTurnOfMatchById(Match match, Long id) {
        AssertHelper.assertNotNull("match must not be null!", match);
        
        for (Turn turn : match.getTurnList()) {
            if (turn.getTurnId().longValue() == id.longValue()) {
                return turn;
            }
        }
        // When no turn matches the id, this is logged and null is returned.
        AssertHelper.fail("No turn with id:" + id + " in match[id:" + match.getMatchId() + "]");
        return null;
    }
}
