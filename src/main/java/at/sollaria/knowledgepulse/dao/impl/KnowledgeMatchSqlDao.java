/*
 * Gives the knowledge-match code one access point for matches, match states, turns and rank
 * entries. Each of these is handled by its own greenDAO DAO, taken from the shared DbHelper
 * instance. Every save is an insert-or-replace by primary key, so saving an existing object
 * overwrites its row, and every delete clears one whole table.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.content.Context;

import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.dao.interfaces.KnowledgeMatchDAO;

import java.util.List;

/**
 * Stores the knowledge-match data through the greenDAO session of DbHelper. Stored entities are
 * attached to that session, so their relations (turn list, match status, profiles) resolve.
 */
public class KnowledgeMatchSqlDao implements KnowledgeMatchDAO {
    private final MatchDao mMatchDao;
    private final MatchStatusDao mMatchStatusDao;
    private final TurnDao mTurnDao;
    private final RankEntryDao mRankEntryDao;

    public KnowledgeMatchSqlDao(Context context) {
        DbHelper dbHelper = DbHelper.getInstance(context);
        mMatchDao = dbHelper.getMatchDao();
        mMatchStatusDao = dbHelper.getMatchStatusDao();
        mTurnDao = dbHelper.getTurnDao();
        mRankEntryDao = dbHelper.getRankEntryDao();
    }

    @Override
    public List<Match> loadMatches() {
        return mMatchDao.loadAll();
    }

    @Override
    public void saveOrUpdateMatch(Match match) {
        mMatchDao.insertOrReplace(match);
    }

    @Override
    public void deleteAllMatches() {
        mMatchDao.deleteAll();
    }

    @Override
    public List<MatchStatus> loadMatchStates() {
        return mMatchStatusDao.loadAll();
    }

    @Override
    public void saveOrUpdateMatchStatus(MatchStatus matchStatus) {
        mMatchStatusDao.insertOrReplace(matchStatus);
    }

    @Override
    public void deleteAllMatchStates() {
        mMatchStatusDao.deleteAll();
    }

    @Override
    public void saveOrUpdateTurn(Turn turn) {
        mTurnDao.insertOrReplace(turn);
    }

    @Override
    public void saveOrUpdateTurns(List<Turn> turns) {
        // The whole list is written in one transaction, so a failure leaves none of the turns
        // written.
        mTurnDao.insertOrReplaceInTx(turns);
    }

    @Override
    public void deleteAllTurns() {
        // Only the TURN table is cleared; matches and states must be cleared with their own calls.
        mTurnDao.deleteAll();
    }

    @Override
    public RankEntry loadRankEntry(long userId) {
        // The user id is the RankEntry key, and a missing entry gives null.
        return mRankEntryDao.load(userId);
    }

    @Override
    public void saveOrUpdateRankEntry(RankEntry rankEntry) {
        mRankEntryDao.insertOrReplace(rankEntry);
    }

    @Override
    public void deleteAllRankEntries() {
        mRankEntryDao.deleteAll();
    }
}
