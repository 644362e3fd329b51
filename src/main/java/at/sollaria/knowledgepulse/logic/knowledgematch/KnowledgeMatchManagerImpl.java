/*
 * Keeps an in-memory, DAO-backed cache of knowledge matches and their statuses, and sends match,
 * turn, invitation, ranking and opponent requests to the knowledge match web service. The
 * constructor fills the match and status caches from the DAO. After that, most server calls write
 * their results to both the DAO and these caches. The local user id comes from the SettingsManager
 * and decides which user slot (1 or 2) a turn answer goes into and whose turn it is. A turn
 * submission is saved locally first and then sent in the background. When sending fails, the turn
 * is marked for resubmission, which updateMatch retries later.
 */
package at.sollaria.knowledgepulse.logic.knowledgematch;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.collection.LongSparseArray;
import androidx.core.util.Pair;

import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.model.dto.AuthTokenMessage;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.common.knowledgematch.MatchStatusStatus;
import at.sollaria.knowledgepulse.dao.interfaces.KnowledgeMatchDAO;
import at.sollaria.knowledgepulse.helpers.AssertHelper;
import at.sollaria.knowledgepulse.helpers.ObservableTimer;
import at.sollaria.knowledgepulse.helpers.TurnUtil;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.exception.KPHostMissmatchException;
import at.sollaria.knowledgepulse.webservice.interfaces.KnowledgeMatchWebService;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class KnowledgeMatchManagerImpl implements KnowledgeMatchManager {
    /**
     * Matches by match id, filled from the DAO at construction and kept up to date by updateMatch
     * and startMatch.
     */
    private LongSparseArray<Match> mMatches;
    /**
     * Match statuses by match id. isMyTurn(long), submitTurn and loadCardsForRoundOfMatch read
     * from here, so a status must be loaded before a turn can be submitted.
     */
    private LongSparseArray<MatchStatus> mMatchStates;
    /**
     * Cards of the most recently loaded round only, keyed by card id; each round load clears it.
     */
    private LongSparseArray<Card> mCards;
    /**
     * Course summaries cached for the lifetime of this object; they are never written to the DAO.
     */
    private LongSparseArray<Course> mCourseMetadata;
    private KnowledgePulseAppManager mAppMgr;
    private final UserProfileManager mUpMgr;
    private KnowledgeMatchWebService mWebService;
    private WebServiceHandler mCommonWs;
    private KnowledgeMatchDAO mDao;
    /**
     * Only one turn timer is held at a time: the timer for the turn id in first.
     */
    private Pair<Long, ObservableTimer> mTurnIdTimerPair;

    private final SettingsManager settingsManager;

    public KnowledgeMatchManagerImpl(KnowledgeMatchWebService webService, WebServiceHandler commonWS,
                                     KnowledgeMatchDAO dao, KnowledgePulseAppManager appManager,
                                     UserProfileManager upMgr) {
        mAppMgr = appManager;
        mUpMgr = upMgr;
        mWebService = webService;
        mCommonWs = commonWS;
        mDao = dao;
        // Taken from Koin rather than the constructor; it supplies both the local user id and the
        // active server URL.
        settingsManager = KoinJavaComponent.get(SettingsManager.class);

        // Runs synchronously, so building this object reads every stored match and status from the
        // DAO.
        initData();
    }

    private void initData() {
        mMatches = new LongSparseArray<>();
        for (Match match : mDao.loadMatches()) {
            // LongSparseArray.append is cheapest when keys arrive in ascending order and otherwise
            // behaves like put, so a duplicate id keeps the last stored match.
            mMatches.append(match.getMatchId(), match);
        }
        mMatchStates = new LongSparseArray<>();
        for (MatchStatus matchStatus : mDao.loadMatchStates()) {
            mMatchStates.append(matchStatus.getMatchId(), matchStatus);
        }
        mCards = new LongSparseArray<>();
        mCourseMetadata = new LongSparseArray<>();
    }

    @Override
    public Collection<Match> getMatches() {
        // Copies into a new list, so callers get a snapshot in ascending match id order, and
        // changing that list does not touch the cache.
        int sizeMatches = mMatches.size();
        List<Match> result = new ArrayList<>(sizeMatches);

        for (int i = 0; i < sizeMatches; i++) {
            result.add(mMatches.valueAt(i));
        }

        return result;
    }

    @Override
    public Match getMatch(long matchId) {
        return mMatches.get(matchId);
    }

    @Override
    public Collection<Match> getOutdatedMatches() throws KPBaseException {
        long[] matchIds = getOutdatedMatchIds();

        Collection<Match> result = new ArrayList<>(matchIds.length);

        for (long matchId : matchIds) {
            // Matches already in memory are reused. Missing ones are fetched from the server but
            // are not added to mMatches or the DAO here.
            Match match = mMatches.get(matchId);

            if (match != null) {
                result.add(match);
            } else {
                result.add(mWebService.getMatch(matchId));
            }
        }
        return result;
    }

    @Override
    public long[] getOutdatedMatchIds() throws KPBaseException {
        // Both outdated ids and new matches are measured against the same timestamp held by the
        // app manager; this class never advances it.
        long date = mAppMgr.getLastTimeOfMatchListUpdate();
        return mWebService.getMatchIdsChangedAfter(getMyUserId(), date);
    }

    @Override
    public Collection<Match> loadNewMatches() throws KPBaseException {
        return mWebService.getMatchesSince(getMyUserId(), mAppMgr.getLastTimeOfMatchListUpdate());
    }

    /**
     * Loads the match from the webservice when it is incomplete or a reload is
     * requested, resubmits pending turns and refreshes the match status
     *
     * @param match            The match that needs additional data or a refresh
     * @param alwaysReloadData True to reload the match even if it is complete
     * @return Returns a single match object either filled in from the webservice
     * or the given one
     * @throws KPBaseException webservice exceptions
     */
    @Override
    public Match updateMatch(Match match, boolean alwaysReloadData) throws KPBaseException {
        // A match without user 2 counts as incomplete. It is replaced by the server copy, which
        // becomes the object returned and cached.
        if (alwaysReloadData || !isMatchDataComplete(match)) {
            match = mWebService.getMatch(match.getMatchId());
            mDao.saveOrUpdateMatch(match);
            mMatches.put(match.getMatchId(), match);
        }
        // Resubmit turns whose submission failed earlier
        for (Turn turn : match.getTurnList()) {
            // Only turns flagged by an earlier failed submitTurn are retried. A retry that fails
            // again keeps the flag, so the next update tries once more.
            if (turn.get_resubmissionNecessary()) {
                try {
                    if (mWebService.submitTurn(turn)) {
                        loadMatchStatus(turn.getMatchId());
                        turn.set_resubmissionNecessary(false);
                    }
                } catch (KPBaseException ex) {
                    turn.set_resubmissionNecessary(true);
                    // Try again on the next update
                }

                // The turn is saved whether the retry worked or not, so its flag survives a
                // restart.
                mDao.saveOrUpdateTurn(turn);
            }
        }

        // Load the match status to make sure it is up to date
        loadMatchStatus(match.getMatchId());

        return match;
    }

    /**
     * Check if a match object contains some amount of information on the match
     *
     * @param match The match to be check
     * @return True only if user 2 is there
     */
    private boolean isMatchDataComplete(Match match) {
        return match != null && match.getUser2Id() != null;
    }

    @Override
    public Match startMatch(Match match) throws KPBaseException {
        // A course id of 0 is rejected before any server call is made.
        AssertHelper.assertTrue("CourseId must be set to initiate a match!", match.getCourseId() != 0);

        // We set the user1id to the user controlled by this app
        match.setUser1Id(getMyUserId());

        // Creating the match on the server; the match returned by the server is used from here on
        Match serverMatch = mWebService.createMatch(match);

        // Fails if the server hands back an id that is already cached, instead of silently
        // replacing a known match.
        AssertHelper.assertTrue("A newly created match must not have the same Id as an existing one! MatchId: " + serverMatch.getMatchId(),
                mMatches.indexOfKey(serverMatch.getMatchId()) < 0);

        mDao.saveOrUpdateMatch(serverMatch);

        mMatches.append(serverMatch.getMatchId(), serverMatch);

        return serverMatch;
    }

    @Override
    public Invitation loadInvitationByMatchId(long matchId) throws KPBaseException {
        return mWebService.getInvitationByMatchId(matchId);
    }

    @Override
    public Invitation loadInvitation(Uri linkUri) throws KPBaseException {
        // Read the invitation id and the uid from the link
        long invitationId = Long.parseLong(linkUri.getQueryParameter("id"));
        String uid = linkUri.getQueryParameter("uid");

        // Check if the host of the link matches the active server
        String host = linkUri.getHost();
        String activeServerUrl = settingsManager.getActiveServerUrl();
        // The host comparison ignores case. The web service is only called after the link's host
        // matches the active server.
        boolean hostMatches = Uri.parse(activeServerUrl).getHost().equalsIgnoreCase(host);

        if (!hostMatches) {
            throw new KPHostMissmatchException(
                    "Currently logged in to: " + activeServerUrl + "\nHost of Link: " + host);
        }

        // Load the meta data for the invitation
        Invitation invitation = mWebService.getInvitation(invitationId);
        // The uid and the link are not part of the server's invitation data, so they are copied
        // from the link. loadMatchForInvitation later passes the uid back to the server.
        invitation.setUid(uid);
        invitation.setLinkUrl(linkUri.toString());

        return invitation;
    }


    @Override
    public Match loadMatchForInvitation(Invitation invitation) throws KPBaseException {
        // Uses the invitation id and uid so the match can be fetched by a user who has not
        // accepted the invitation yet.
        return mWebService.getMatch(invitation.getMatchId(), invitation.getInvitationId(), invitation.getUid());
    }

    @Override
    public void acceptInvitation(Invitation invitation) throws KPBaseException {
        mWebService.acceptInvitation(invitation, getMyUserId());
    }

    private long getMyUserId() {
        return settingsManager.getUserId();
    }

    private boolean isMyTurn(long matchId) {
        // Reads only the cached status, so it returns false for a match whose status has not been
        // loaded.
        return isMyTurn(mMatchStates.get(matchId));
    }

    @Override
    public boolean isMyTurn(MatchStatus state) {
        if (state == null || state.getNextUserId() == null) {
            return false;
        }
        // The local id is boxed, so the two ids are compared by value.
        return state.getNextUserId().equals(getMyUserId());
    }

    @Override
    public boolean isFinished(MatchStatus matchState) {
        // A denied match counts as finished, just like a completed one.
        return MatchStatusStatus.FINISHED.is(matchState) || MatchStatusStatus.DENIED.is(matchState);
    }

    @Override
    public boolean isInitiatedByMe(Match match) {
        return (match.getUser1Id() == getMyUserId());
    }

    @Override
    public List<Turn> loadTurnsForMatch(long matchId) throws KPBaseException {
        List<Turn> result = mWebService.getTurns(matchId);
        mDao.saveOrUpdateTurns(result);
        return result;
    }

    @Override
    public Turn getNextTurn(Match match, List<Turn> turns) {
        // The local user's slot decides which answer column marks a turn as still open.
        boolean iamUser1 = match.getUser1Id() == getMyUserId();

        if (iamUser1) {
            // Returns the first turn in list order that this user has not answered (a null
            // result), or null once every turn is answered.
            for (Turn turn : turns) {
                if (turn.getUser1Correct() == null) {
                    return turn;
                }
            }
        } else {
            for (Turn turn : turns) {
                if (turn.getUser2Correct() == null) {
                    return turn;
                }
            }
        }

        return null;
    }

    @Override
    public Card getCardForTurn(Turn turn) {
        // Returns null unless the card was loaded by the latest loadCardsForRoundOfMatch call.
        return mCards.get(turn.getCardId());
    }

    @Override
    public void submitTurn(final Turn turn, boolean correctAnswer) {
        // The check uses the cached status for this match, so that status must already be loaded.
        AssertHelper.assertTrue("Tryed to submit a card answer, when it was not my turn",
                isMyTurn(turn.getMatchId()));

        // The answer goes into the local user's slot: user 1 if the ids are equal, otherwise user
        // 2.
        if (getMyUserId() == getMatch(turn.getMatchId()).getUser1Id()) {
            turn.setUser1Correct(correctAnswer);
        } else {
            turn.setUser2Correct(correctAnswer);
        }

        // save it to local cache
        mDao.saveOrUpdateTurn(turn);

        // reset current turn
        getMatch(turn.getMatchId()).resetTurnList();

        // The network work runs off the main thread. onPostExecute runs on the main thread and is
        // the only place that changes the caches, so the caches are never written from the
        // background thread.
        new AsyncTask<Turn, Void, Turn>() {
            private MatchStatus mLoadedStatus;
            private boolean mOffline;

            @Override
            protected Turn doInBackground(Turn... args) {
                Turn turn = args[0];

                try {
                    // The status is reloaded only when the server accepts the turn. If the server
                    // rejects it without throwing, the turn is saved again with no status change
                    // and no resubmission flag.
                    if (mWebService.submitTurn(turn)) {
                        mLoadedStatus = mWebService.getMatchStatus(turn.getMatchId());
                    }
                } catch (KPBaseException e) {
                    mOffline = true;
                    // Resubmitted on the next match update
                }

                return turn;
            }

            @Override
            protected void onPostExecute(Turn turn) {
                if (mOffline) {
                    // Works out the next player locally so the match can go on while offline.
                    // updateMatch later resends the turn because of the flag set below.
                    setOfflineMatchStatus(turn);
                    turn.set_resubmissionNecessary(true);
                } else if (mLoadedStatus != null) {
                    // The new status replaces the cached one, is saved to the DAO and is attached
                    // to the cached match, so all three stay the same.
                    mMatchStates.put(turn.getMatchId(), mLoadedStatus);
                    mDao.saveOrUpdateMatchStatus(mLoadedStatus);
                    mMatches.get(turn.getMatchId()).setMatchStatus(mLoadedStatus);
                }
                // persist the turn including its resubmission flag
                mDao.saveOrUpdateTurn(turn);
            }
        }.execute(turn);
    }

    @Override
    public Collection<Card> loadCardsForRoundOfMatch(long matchId) throws KPBaseException {
        // Needs both a cached status and a cached match for this id; the status supplies the
        // current round number.
        int round = mMatchStates.get(matchId).getRound();
        Match match = mMatches.get(matchId);

        // Cards of any earlier round or other match are dropped, so getCardForTurn only serves the
        // round loaded here.
        mCards.clear();

        List<Card> result = new ArrayList<>(match.getNumCardsPerRound());

        match.resetTurnList();
        for (Turn turn : match.getTurnList()) {
            // Only turns whose round, as given by TurnUtil, equals the status round get their card
            // fetched, one server call per card.
            if (TurnUtil.getRoundOfTurn(turn) == round) {
                Card card = mCommonWs.getCardById(turn.getCardId());
                mCards.put(turn.getCardId(), card);

                result.add(card);

                // The answers are copied and shuffled only when there are at least two, and this
                // happens after the card is cached, so the cached card holds the shuffled order
                // too.
                if (card.getAnswers() != null && card.getAnswers().size() > 1) {
                    ArrayList shuffledAnswers = new ArrayList<>(card.getAnswers());
                    Collections.shuffle(shuffledAnswers);
                    card.setAnswers(shuffledAnswers);
                }
            }
        }

        return result;
    }

    private MatchStatus loadMatchStatus(long matchId) throws KPBaseException {
        MatchStatus state = mWebService.getMatchStatus(matchId);

        // A null status from the server keeps the cached status, which is returned instead. A
        // non-null status is cached, saved and attached to the match, which must be in mMatches.
        if (state != null) {
            mMatchStates.put(matchId, state);
            mDao.saveOrUpdateMatchStatus(state);
            mMatches.get(matchId).setMatchStatus(state);
        } else {
            state = mMatchStates.get(matchId);
        }

        return state;
    }

    private void setOfflineMatchStatus(Turn turn) {
        Match match = getMatch(turn.getMatchId());
        MatchStatus status = match.getMatchStatus();

        // As user 1, answering position 5 or 15 hands the turn to user 2, and any other position
        // keeps it with user 1.
        if (getMyUserId() == match.getUser1Id()) {
            if (turn.getPosition() == 5 || turn.getPosition() == 15) {
                status.setNextUserId(match.getUser2Id());
            } else {
                status.setNextUserId(match.getUser1Id());
            }
        } else {
            // As user 2, position 10 hands the turn to user 1, position 15 marks the match
            // FINISHED, and other positions leave the status unchanged.
            if (turn.getPosition() == 10) {
                status.setNextUserId(match.getUser1Id());
            } else if (turn.getPosition() == 15) {
                // The status is stored as the enum ordinal, so the stored value depends on the
                // declaration order of MatchStatusStatus.
                status.setStatus((short) MatchStatusStatus.FINISHED.ordinal());
            }
        }
        mDao.saveOrUpdateMatchStatus(status);
    }

    /**
     * Returns the largest creation date among cached matches, or 0 when there are none.
     */
    private long getLastMatchCreated() {
        int sizeMatches = mMatches.size();
        long max = 0L;
        for (int i = 0; i < sizeMatches; i++) {
            long value = mMatches.valueAt(i).getCreationDate();
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Returns the largest last-edit value among cached matches, or 0 when there are none.
     */
    private long getLastMatchEdit() {
        int sizeMatches = mMatches.size();
        long max = 0L;
        for (int i = 0; i < sizeMatches; i++) {
            long value = mMatches.valueAt(i).getLastEdit();
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public ObservableTimer getTimerForTurn(long turnId, long matchId) {

        // The same turn id returns the existing timer, so ticks and a cancel carry over between
        // callers. Any other turn id replaces it with a new timer.
        if (mTurnIdTimerPair == null || !mTurnIdTimerPair.first.equals(turnId)) {
            Match match = getMatch(matchId);
            //turn seconds to miliseconds
            long millisInFuture = match.getMaxAnswerTime() * 1000;
            long countDownInterval = 1 * 1000;

            mTurnIdTimerPair = new Pair<>(turnId, new ObservableTimer(millisInFuture, countDownInterval));
        }

        return mTurnIdTimerPair.second;
    }

    @Override
    public long loadUserId() throws KPBaseException {
        return mWebService.getCurrentUserId();
    }

    @Override
    public AuthTokenMessage fetchAuthToken(String email, String pw, String FMCName) throws KPBaseException {
        // The parameter names differ from the interface, but the arguments are passed to the web
        // service in the same positions.
        return mWebService.exchangeUsernamePasswordForAuthToken(email, pw, FMCName);
    }

    @Override
    public Course getCourseMetadata(long courseId) throws KPBaseException {
        Course result = mCourseMetadata.get(courseId);

        // Each course is fetched from the server at most once, until deleteStoredData clears the
        // cache.
        if (result == null) {
            result = mWebService.getCourseSummaryData(courseId);
            mCourseMetadata.put(courseId, result);
        }

        return result;
    }

    @Override
    public List<RankEntry> loadRankings(int start, int limit) throws KPBaseException {
        long userId = getMyUserId();
        List<RankEntry> result = mWebService.getRankings(userId, start, limit);
        for (RankEntry e : result) {
            // Only the local user's own entry is stored, which is the entry getMyPoints reads.
            // Other users' entries are returned but not kept.
            if (e.getUserId() == userId) {
                mDao.saveOrUpdateRankEntry(e);
                break;
            }
        }
        return result;
    }

    @Override
    public int getMyPoints() {
        RankEntry e = mDao.loadRankEntry(getMyUserId());
        return e != null ? e.getPoints() : 0;
    }

    @Override
    public int loadMyPoints() throws KPBaseException {
        //Get your global ranking entry
        RankEntry me = loadRankings(0, 1).get(0);
        return me.getPoints();
    }

    @Override
    public long[] loadPreviousOpponents(long courseId, boolean loadProfiles) throws KPBaseException {
        // With profiles, each opponent's profile is also pushed to the user profile manager.
        // Either way, only the ids are returned.
        return loadProfiles ? loadPreviousOpponentsWithProfile(courseId) : mWebService.getPreviousOpponentIds(getMyUserId(), courseId);
    }

    public long[] loadPreviousOpponentsWithProfile(long courseId) throws KPBaseException {
        List<? extends PublicUserProfile> result = mWebService.getPreviousOpponentProfiles(getMyUserId(), courseId);
        // The ids come back in the order the server lists the profiles.
        long[] opponentIds = new long[result.size()];
        int i = 0;
        for (PublicUserProfile p : result) {
            mUpMgr.updateUserProfile(p);
            opponentIds[i++] = p.getUserId();
        }
        return opponentIds;
    }

    @Override
    public long[] loadCourseSubscriberOpponents(long courseId, boolean loadProfiles) throws KPBaseException {
        return loadProfiles ? loadCourseSubscriberOpponentsWithProfile(courseId) : mWebService.getCourseSubscriberOpponentIds(getMyUserId(), courseId);
    }


    public long[] loadCourseSubscriberOpponentsWithProfile(long courseId) throws KPBaseException {
        List<? extends PublicUserProfile> result = mWebService.getCourseSubscriberOpponentProfiles(getMyUserId(), courseId);
        // Uses the same pattern as loadPreviousOpponentsWithProfile, but for subscribers of the
        // course.
        long[] opponentIds = new long[result.size()];
        int i = 0;
        for (PublicUserProfile p : result) {
            mUpMgr.updateUserProfile(p);
            opponentIds[i++] = p.getUserId();
        }
        return opponentIds;
    }

    @Override
    public void abortTurn(long matchId, long turnId) {
        // If no turn in the match has this id, nothing happens. The match itself must be cached.
        for (Turn turn : getMatch(matchId).getTurnList()) {
            if (turn.getTurnId() == turnId) {
                // If the cached timer belongs to another turn, a new timer is made for this turn
                // and is the one cancelled.
                ObservableTimer timer = getTimerForTurn(turnId,matchId);
                timer.cancel();

                // Counts the turn as a wrong answer, with the same my-turn check and background
                // send as a normal answer.
                submitTurn(turn, false);
                break;
            }
        }
    }

    @Override
    public void abortTurnEffectly(long matchId, long turnId) {
        for (Turn turn : getMatch(matchId).getTurnList()) {
            if (turn.getTurnId() == turnId) {

                // Unlike abortTurn, the timer is left running; only the wrong answer is submitted.
                submitTurn(turn, false);
                break;
            }
        }
    }

    @Override
    public MatchStatus acceptMatch(MatchStatus matchState, boolean accept) throws KPBaseException {
        if (accept) {
            // The server is updated before the local object, so if the call throws, the local
            // status stays as it was.
            mWebService.setMatchStatus(matchState.getMatchId(), (short) MatchStatusStatus.RUNNING.ordinal());
            matchState.setStatus((short) MatchStatusStatus.RUNNING.ordinal());
        } else {
            mWebService.setMatchStatus(matchState.getMatchId(), (short) MatchStatusStatus.DENIED.ordinal());
            matchState.setStatus((short) MatchStatusStatus.DENIED.ordinal());
        }
        return matchState;
    }

    @Override
    public void deleteStoredData() {
        // Clears both the in-memory caches and the DAO tables, so the next start also begins with
        // no matches, statuses, turns or rank entries.
        mMatches.clear();
        mMatchStates.clear();
        mCards.clear();
        mCourseMetadata.clear();
        mDao.deleteAllRankEntries();
        mDao.deleteAllTurns();
        mDao.deleteAllMatchStates();
        mDao.deleteAllMatches();
    }
}
