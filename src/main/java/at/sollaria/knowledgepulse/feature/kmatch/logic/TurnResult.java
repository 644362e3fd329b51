/*
 * Counts each user's correct answers per round and in total from a list of turns. A turn with no
 * answer for a user sets that user's round entry to Integer.MIN_VALUE and clears the completion
 * flag.
 */
package at.sollaria.knowledgepulse.feature.kmatch.logic;

import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.helpers.TurnUtil;

import java.util.List;

/**
 * Evaluated indicator how many questions got correct
 */
public class TurnResult {

    public int countCorrectsUser1Total = 0;
    public int countCorrectsUser2Total = 0;

    public int[] countCorrectsUser1Round;
    public int[] countCorrectsUser2Round;

    public boolean bothUsersCompletedAllRounds = true;
    public int numRounds;

    public TurnResult(int rounds) {
        numRounds = rounds;
        countCorrectsUser1Round = new int[numRounds];
        countCorrectsUser2Round = new int[numRounds];
        bothUsersCompletedAllRounds = true;
    }

    public TurnResult(int rounds, List<Turn> turns) {
        this(rounds);
        for(Turn t : turns) {
            // Rounds from TurnUtil are treated as 1-based, so round 1 goes to index 0; a round
            // outside 1..rounds throws ArrayIndexOutOfBoundsException.
            int round = TurnUtil.getRoundOfTurn(t) - 1;
            if(t.getUser1Correct() == null) {
                // The sentinel overwrites the round count but not the total. A later correct turn
                // in the same round adds 1 to it, so the value stays far below zero.
                countCorrectsUser1Round[round] = Integer.MIN_VALUE;
                bothUsersCompletedAllRounds = false;
            } else if(t.getUser1Correct()){
                countCorrectsUser1Round[round]++;
                countCorrectsUser1Total++;
            }
            if(t.getUser2Correct() == null) {
                countCorrectsUser2Round[round] = Integer.MIN_VALUE;
                bothUsersCompletedAllRounds = false;
            } else if(t.getUser2Correct()) {
                countCorrectsUser2Round[round]++;
                countCorrectsUser2Total++;
            }
        }
    }

}
