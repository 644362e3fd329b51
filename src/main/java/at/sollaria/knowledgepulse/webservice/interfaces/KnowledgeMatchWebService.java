/*
 * Declares the client-side operations of a turn-based match service: exchanging credentials for an
 * auth token, listing and fetching matches and their turns, submitting turns, reading course
 * summaries, rankings and opponent lists, handling invitations, and managing user profiles,
 * profile pictures, avatars and match status. Every operation declares KPBaseException, so callers
 * handle transport and server failures through that one exception type.
 */
package at.sollaria.knowledgepulse.webservice.interfaces;

import at.sollaria.knowledgepulse.business.model.dto.AuthTokenMessage;
import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;

import java.util.List;

public interface KnowledgeMatchWebService {

    AuthTokenMessage exchangeUsernamePasswordForAuthToken(String username, String password, String clientType) throws KPBaseException;
    long getCurrentUserId() throws KPBaseException;
    List<Match> getMatchesSince(long sinceTimestamp, long userId) throws KPBaseException;
    /**
     * Returns only match ids as a long array, unlike getMatchesSince, which returns full Match
     * objects for the same user.
     */
    long[] getMatchIdsChangedAfter(long timestamp, long userId) throws KPBaseException;

    Match getMatch(long matchId) throws KPBaseException;
    /**
     * Overload that takes a matchKey and userKey as well as the match id; the single-argument
     * getMatch above takes the id alone.
     */
    Match getMatch(long matchId, long matchKey, String userKey) throws KPBaseException;
    List<Turn> getTurns(long matchId, int firstTurnToFetch) throws KPBaseException;
    /**
     * Overload without the int start argument taken by the getTurns variant just above.
     */
    List<Turn> getTurns(long matchId) throws KPBaseException;
    boolean submitTurn(Turn turn) throws KPBaseException;
    Course getCourseSummaryData(long categoryId) throws KPBaseException;
    List<RankEntry> getRankings(long courseId, int afterRank, int limit) throws KPBaseException;
    List<? extends PublicUserProfile> getCourseSubscriberOpponentProfiles(long courseId, long userId) throws KPBaseException;
    /**
     * The Ids methods here and below return long arrays, while their Profiles siblings return
     * lists typed as any PublicUserProfile subtype.
     */
    long[] getCourseSubscriberOpponentIds(long courseId, long userId) throws KPBaseException;
    List<? extends PublicUserProfile> getPreviousOpponentProfiles(long courseId, long userId) throws KPBaseException;
    long[] getPreviousOpponentIds(long courseId, long userId) throws KPBaseException;
    Invitation getInvitationByMatchId(long matchId) throws KPBaseException;
    Invitation getInvitation(long invitationId) throws KPBaseException;
    Match createMatch(Match match) throws KPBaseException;
    void acceptInvitation(Invitation invitation, long matchId) throws KPBaseException;

    PublicUserProfile getPublicUserProfile(long userId) throws KPBaseException;
    PrivateUserProfile getMyUserProfile(long userId) throws KPBaseException;
    boolean setMyUserProfile(PrivateUserProfile userProfile, boolean ignoreVersion) throws KPBaseException;
    byte[] getUserProfilePicture(long userId) throws KPBaseException;
    void uploadUserProfilePicture(long userId, byte[] inputData, String mimeType, String jpeg) throws KPBaseException;
    void deleteUserProfilePicture(long userId) throws KPBaseException;
    List<Avatar> getAvatars() throws KPBaseException;
    Avatar getAvatar(long imageId) throws KPBaseException;
    void setAvatar(long userId, Avatar avatar) throws KPBaseException;
    MatchStatus getMatchStatus(long matchId) throws KPBaseException;
    /**
     * The status goes out as a short code, while getMatchStatus returns a MatchStatus object.
     */
    boolean setMatchStatus(long matchId, short statusCode) throws KPBaseException;

    byte[] getPictureByUrl(String pictureUrl) throws KPBaseException;
}
