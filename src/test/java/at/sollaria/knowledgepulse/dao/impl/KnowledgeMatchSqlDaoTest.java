/*
 * Saves one match and three turns through the SQL match DAO built on the Robolectric application,
 * then checks that loading matches attaches to the match only the two turns that carry its id 42.
 * After all turns are deleted, it checks that resetting the loaded match's turn list leaves that
 * list empty.
 */
package at.sollaria.knowledgepulse.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.Turn;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnowledgeMatchSqlDaoTest {

    @Test
    public void matchIsStoredWithItsTurns() {
        KnowledgeMatchSqlDao dao = new KnowledgeMatchSqlDao(RuntimeEnvironment.getApplication());
        dao.saveOrUpdateMatch(new Match(42L, 1L, 2L, 3L, 3, 5, 30, 1000L, (short) 0, 2000L));
        // The third turn carries 7 instead of 42 as its second argument, so it must not appear
        // among the match's turns.
        dao.saveOrUpdateTurns(Arrays.asList(
                new Turn(1L, 42L, 100L, 0, true, null, false),
                new Turn(2L, 42L, 101L, 1, false, true, false),
                new Turn(3L, 7L, 102L, 0, null, null, false)));

        List<Match> matches = dao.loadMatches();
        assertEquals(1, matches.size());
        List<Turn> turns = matches.get(0).getTurnList();
        assertEquals(2, turns.size());
        assertEquals(Long.valueOf(101L), turns.get(1).getCardId());
        assertTrue(turns.get(0).getUser1Correct());

        dao.deleteAllTurns();
        matches.get(0).resetTurnList();
        assertTrue(matches.get(0).getTurnList().isEmpty());
    }
}
