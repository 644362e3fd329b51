package at.sollaria.knowledgepulse.logic.knowledgematch;

import android.net.Uri;

import at.sollaria.knowledgepulse.business.model.dto.AuthTokenMessage;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.helpers.ObservableTimer;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;

import java.util.Collection;
import java.util.List;

/**
 * Keeps matches, their turns and statuses in memory and in local storage. Turn answers that fail
 * to reach the server are flagged and sent again on the next match update.
 */
public interface KnowledgeMatchManager {

    int USUAL_CARDS_PER_ROUND = 5;

    /**
     * A match counts as finished when it ended normally or when the invitation was denied.
     */
    boolean isFinished(MatchStatus matchStatus);

    /**
     * Check if the user controlled by this device should give an answer to the given match
     *
     * @param matchStatus The current MatchStatus that is to be checked
     * @return True if it is the turn of the local player to answer the currently suggested card
     */
    boolean isMyTurn(MatchStatus matchStatus);

    /**
     * Load the points of the local player from the server
     */
    int loadMyPoints() throws KPBaseException;

    /**
     * Get the locally stored points of the player controlled by this device
     *
     * @return Points of this player, 0 when none are stored
     */
    int getMyPoints();

    /**
     * Get the list of all match IDs changed after the last match list update
     */
    long[] getOutdatedMatchIds() throws KPBaseException;

    /**
     * Get all matches that were changed on the server after the last match list update. Matches
     * already known locally are taken from memory, the others are loaded from the server
     *
     * @return A List of matches changed on the server
     */
    Collection<Match> getOutdatedMatches() throws KPBaseException;

    /**
     * Load the matches of the user controlled by this device created since the last match list update
     */
    Collection<Match> loadNewMatches() throws KPBaseException;

    /**
     * When forceReload is false, the server is asked only if the match lacks user 2. Pending turn
     * answers are resubmitted and the status is always refreshed.
     */
    Match updateMatch(Match match, boolean forceReload) throws KPBaseException;

    /**
     * The match must have a course id. The server's copy is returned and cached, and callers
     * should use it instead of the one they passed.
     */
    Match startMatch(Match match) throws KPBaseException;

    Invitation loadInvitationByMatchId(long matchId) throws KPBaseException;

    /**
     * This is concerned with handling invitation links sent from the server.
     *
     * @param linkUri A link from the server sent to the user to accept a match challenge
     * @return An Invitation object, which contains the invitationId and the matchId
     * @throws KPBaseException When the host of the link differs from the active server or the
     *                         invitation cannot be loaded
     */
    Invitation loadInvitation(Uri linkUri) throws KPBaseException;

    /**
     * Will return a match object from an invitation object
     *
     * @param invitation An invitation object
     * @return The match the invitation belongs to
     * @throws KPBaseException When the arguments provided somehow do not compute
     */
    Match loadMatchForInvitation(Invitation invitation) throws KPBaseException;

    /**
     * Accept an invitation to a match by mirroring it to the server
     *
     * @param invitation Invitation to accept
     * @throws KPBaseException When the arguments provided somehow do not compute
     */
    void acceptInvitation(Invitation invitation) throws KPBaseException;

    /**
     * Get a locally known match
     *
     * @param matchId Id of the Match
     * @return The match, or null when it is not known
     */
    Match getMatch(long matchId);

    Collection<Match> getMatches();

    /**
     * Returns the first turn in list order that the local player has not answered yet, or null
     * when all are answered.
     */
    Turn getNextTurn(Match match, List<Turn> turnList);

    /**
     * Determines if the user handled by this app is user 1 of this match or not
     *
     * @return True if the local user is user 1, false when the local user is user 2
     */
    boolean isInitiatedByMe(Match match);

    /**
     * Will get a list of all turns containing question meta data from the server
     *
     * @param matchId Id of the match for which the Turns (meta data) have to be retrieved
     * @return When successful: A list of turns, containing question meta data
     * @throws KPBaseException When the arguments provided somehow do not compute
     */
    List<Turn> loadTurnsForMatch(long matchId) throws KPBaseException;

    /**
     * @return The loaded card of the given turn
     */
    Card getCardForTurn(Turn turn);

    /**
     * Submit a local match answer to a turn (question).
     *
     * @param turn,   the turn that contains the answer and its ID, the id of the user and the id of the match
     * @param answer, true when the answer to the turn was correct, else false
     */
    void submitTurn(Turn turn, boolean answer);

    /**
     * Cancels the turn's timer and then submits the turn as a wrong answer. Does nothing if the
     * match has no turn with this id.
     */
    void abortTurn(long matchId, long turnId);

    // Submits the turn as wrong without cancelling its timer
    void abortTurnEffectly(long matchId, long turnId);

    /**
     * Loads the cards of all turns of the current round of the match from the server and keeps
     * them in memory. Answers of each card are shuffled
     *
     * @param matchId The id of the match for which the cards of the current round have to be loaded
     * @return the card objects of the current round for the match
     * @throws KPBaseException
     */
    Collection<Card> loadCardsForRoundOfMatch(long matchId) throws KPBaseException;

    /**
     * Only one timer is cached. Asking again for the same turn id returns the running timer, and
     * another turn id replaces it.
     */
    ObservableTimer getTimerForTurn(long turnId, long matchId);

    long loadUserId() throws KPBaseException;

    AuthTokenMessage fetchAuthToken(String username, String password, String email) throws KPBaseException;

    Course getCourseMetadata(long courseId) throws KPBaseException;

    /**
     * Only the local player's entry, if it is in the returned page, is stored locally for
     * getMyPoints.
     */
    List<RankEntry> loadRankings(int start, int limit) throws KPBaseException;

    long[] loadPreviousOpponents(long courseId, boolean loadProfiles) throws KPBaseException;

    long[] loadCourseSubscriberOpponents(long courseId, boolean loadProfiles) throws KPBaseException;

    /**
     * Sends the new status to the server first and changes the given status only after that call
     * succeeds.
     */
    MatchStatus acceptMatch(MatchStatus matchStatus, boolean accept) throws KPBaseException;

    /**
     * Clears cached matches, statuses, cards, course data and stored rank entries.
     */
    void deleteStoredData();
}
