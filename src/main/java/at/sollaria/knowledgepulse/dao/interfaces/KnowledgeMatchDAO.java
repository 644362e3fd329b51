package at.sollaria.knowledgepulse.dao.interfaces;

import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.common.Turn;

import java.util.List;

/**
 * Local store of the knowledge-match data. saveOrUpdate inserts a new row or replaces the row with
 * the same key.
 */
public interface KnowledgeMatchDAO {
    List<Match> loadMatches();

    void saveOrUpdateMatch(Match match);

    void deleteAllMatches();

    List<MatchStatus> loadMatchStates();

    void saveOrUpdateMatchStatus(MatchStatus matchStatus);

    void deleteAllMatchStates();

    void saveOrUpdateTurn(Turn turn);

    void saveOrUpdateTurns(List<Turn> turns);

    void deleteAllTurns();

    RankEntry loadRankEntry(long userId);

    void saveOrUpdateRankEntry(RankEntry rankEntry);

    void deleteAllRankEntries();
}
