/*
 * Carries the decisions and background loads behind the match result screen and keeps no state
 * beyond its dependencies: it reads every input from KMResultViewModel and writes every outcome
 * back to it. initMatch must run first, because most methods read model.match and model.myProfile
 * and would throw NullPointerException before they are set. Tasks report through
 * DefaultTaskObserver callbacks that set LiveData values, which the fragment observes. The class
 * is itself the exception handler for the opponent profile and picture downloads, while the accept
 * and rankings tasks use the handler passed in.
 */
package at.sollaria.knowledgepulse.feature.kmatch.logic;

import android.content.Context;

import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.common.knowledgematch.MatchStatusStatus;
import at.sollaria.knowledgepulse.gui.helpers.FinishActivityExceptionHandler;
import at.sollaria.knowledgepulse.gui.tasks.AcceptMatchTask;
import at.sollaria.knowledgepulse.gui.tasks.DefaultTaskObserver;
import at.sollaria.knowledgepulse.gui.tasks.DownloadImageForUrlTask;
import at.sollaria.knowledgepulse.gui.tasks.GetRankingsTask;
import at.sollaria.knowledgepulse.gui.tasks.GetTurnsOfMatchTask;
import at.sollaria.knowledgepulse.gui.tasks.GetUserProfileTask;
import at.sollaria.knowledgepulse.gui.tasks.IExceptionHandler;
import at.sollaria.knowledgepulse.gui.tasks.RefreshMatchDataTask;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

import java.util.List;

public class KMResultLogic implements IExceptionHandler {

    //dependencies
    private KnowledgeMatchManager matchManager;
    private UserProfileManager userProfileManager;
    private final KMResultViewModel model;
    /**
     * Handler from the constructor, used by the accept and rankings tasks.
     */
    private final IExceptionHandler handler;

    public KMResultLogic(KnowledgeMatchManager matchManager, UserProfileManager userProfileManager, KMResultViewModel model, IExceptionHandler exceptionHandler) {
        this.matchManager = matchManager;
        this.userProfileManager = userProfileManager;
        this.model = model;
        this.handler = exceptionHandler;
    }

    /**
     * Sends the accept request for the stored match. Only a MatchStatus result is forwarded to
     * acceptedMatchStatus, where the fragment checks for RUNNING.
     */
    public void executeAcceptMatch(Context context) {
        TaskObserver accesptMatchTaskObserver = new DefaultTaskObserver(context, (task, result) -> {
            if(result instanceof  MatchStatus) {
                model.acceptedMatchStatus.setValue((MatchStatus) result);
            }
        });

        Match match = model.match.getValue();
        new AcceptMatchTask(accesptMatchTaskObserver, handler, match.getMatchStatus()).execute(true);
    }

    /**
     * The task's own result is ignored: once the task completes, the points are read from the
     * match manager and pushed to myPoints.
     */
    public void executeGetRankings(Context context) {
        TaskObserver taskObserver = new DefaultTaskObserver(context, (task, result) -> {

            int myPoints = matchManager.getMyPoints();

            model.myPoints.setValue(myPoints);
        });

        new GetRankingsTask(taskObserver, handler).execute(0, 1);
    }

    /**
     * Two downloads run in a chain: the profile first, then its picture if it has a picture URL.
     * The picture callback puts the image into whatever profile is stored at that moment and sets
     * that profile again, so observers redraw.
     */
    public void executeGetUserProfileTask(final Context context, Long userId) {

        final TaskObserver taskObserverPicture = new DefaultTaskObserver(context, (task, result) -> {
            if (result instanceof Image) {

                PublicUserProfile profileTemp = model.opponentProfile.getValue();
                profileTemp.setProfilePicture( (Image) result);
                model.opponentProfile.setValue(profileTemp);
            }

        });

        final TaskObserver taskObserverProfile = new DefaultTaskObserver(context, (task, result) -> {
            if (task instanceof GetUserProfileTask) {
                if( result instanceof PublicUserProfile) {
                    PublicUserProfile profile = (PublicUserProfile) result;
                    model.opponentProfile.setValue(profile);

                    //check if user has profile picture & download it if so
                    if (profile.getUserProfilePictureUrl() != null) {
                        new DownloadImageForUrlTask(taskObserverPicture, this).execute(profile.getUserProfilePictureUrl());
                    }

                }
            }
        });


        GetUserProfileTask task = new GetUserProfileTask(taskObserverProfile, this, false);
        task.execute(userId);
    }

    /**
     * The match is captured when the task starts, and the returned turn list is wrapped together
     * with that match's round count.
     */
    public void executeGetTurnsOfMatchTask( final Context context, FinishActivityExceptionHandler exceptionHandler) {

        final Match match = model.match.getValue();
        TaskObserver turnsTaskObserver = new DefaultTaskObserver(context, (task, data)-> {
            if(data instanceof List) {
                List<Turn> turns = (List<Turn>) data;
                TurnResult turnResult = new TurnResult(match.getNumRounds(), turns);
                model.turnResult.setValue(turnResult);
            }
        });

        final GetTurnsOfMatchTask task = new GetTurnsOfMatchTask(turnsTaskObserver, exceptionHandler);
        task.execute(match.getMatchId());
    }

    /**
     * The values derived from the status are recomputed from the refreshed match. match is set
     * before canStartNextRound because the fragment's canStartNextRound handling reads
     * model.match.
     */
    public void executeRefreshMatchDataTask(Context context) {
        final TaskObserver taskObserver = new DefaultTaskObserver(context, (task, data)-> {
            if(data instanceof  Match) {
                final Match refreshMatch =  (Match) data;
                final MatchStatus matchStatus = refreshMatch.getMatchStatus();
                final boolean isMatchRunningOrInit = isRunningOrInit(matchStatus);
                final boolean showStartNext = canStartNextRound(matchStatus, isMatchRunningOrInit );
                model.match.setValue(refreshMatch);
                model.canStartNextRound.setValue(showStartNext);
            }
        });

        //execute directly
        final RefreshMatchDataTask task = new RefreshMatchDataTask( taskObserver, null, true);
        task.execute(model.match.getValue());
    }

    public boolean isRunningOrInit(MatchStatus matchStatus) {
        return (MatchStatusStatus.RUNNING.is(matchStatus) || MatchStatusStatus.INITIALIZED.is(matchStatus));
    }


    /**
     * Runs synchronously. It stores the match and the own profile before computing
     * canStartNextRound, and later methods and the fragment's observers rely on all three.
     */
    public void initMatch(Match match){

        PrivateUserProfile myFakeProfile = loadMyProfile();

        model.match.setValue(match);
        model.myProfile.setValue(myFakeProfile);

        MatchStatus matchStatus = match.getMatchStatus();
        boolean isMatchRunningOrInit = isRunningOrInit(matchStatus);
        boolean showStartNext = canStartNextRound(matchStatus, isMatchRunningOrInit );
        model.canStartNextRound.setValue(showStartNext);
    }

    /**
     * True only when the manager reports the own turn and the status is running or initialized.
     * Example: the own turn on a finished match gives false.
     */
    public boolean canStartNextRound(final MatchStatus matchStatus, boolean isMatchRunningOrInit) {
        final boolean forMe = isWaitingForOpponentOrInvitation(matchStatus);
        final boolean result = forMe &&
                isMatchRunningOrInit;

        return result;
    }

    public boolean isWaitingForOpponentOrInvitation(final MatchStatus matchStatus) {

        return matchManager.isMyTurn(matchStatus);
    }

    public void loadAndPrepareResults(Context context, boolean forceLoad, FinishActivityExceptionHandler exceptionHandler) {

        Match match = model.match.getValue();

        // Rankings are loaded only when the caller forces it, which the fragment does for round
        // results.
        if(forceLoad) {
            //Task creates an observer, which reacts indirectly
            executeGetRankings(context);

        }
        // Built from the turns stored locally on the match, before any reset. This local result is
        // always set at the end, right away, and a server result, if one is fetched, replaces it
        // when its callback runs.
        TurnResult turnResult = new TurnResult(match.getNumRounds(), match.getTurnList());

        // prefer server-found-turn-list
        if(isMatchUnfinished() ||
                (!turnResult.bothUsersCompletedAllRounds)) {
            // Example: 3 rounds of 3 cards need 9 turns. Seven stored turns, a null list, or a
            // result in which not both users completed all rounds each lead to a reload from the
            // server.
            match.resetTurnList();

            //Task creates an observer, which reacts indirectly
            executeGetTurnsOfMatchTask(context, exceptionHandler);
        }

        //fallback, directly set it:
        model.turnResult.setValue(turnResult);

    }

    /**
     * Compares the match's user1 id with the own profile id, so initMatch must have run first.
     */
    public boolean isFirstUserMyUser() {

        final Match match = model.match.getValue();
        final PrivateUserProfile myProfile = model.myProfile.getValue();

        boolean isFistUserMyUser = match.getUser1Id() == myProfile.getUserId();

        return isFistUserMyUser;
    }

    public boolean isMatchFinished() {
        Match match = model.match.getValue();
        boolean isFinished = MatchStatusStatus.FINISHED.is(match.getMatchStatus());
        return isFinished;
    }

    /**
     * Sets the given display name on the own profile.
     * @return own profile with the given display name
     */
    @Deprecated
    public PrivateUserProfile getFakeMyProfile(String username) {

        PrivateUserProfile userProfile = userProfileManager.getMyUserProfile();
        userProfile.setDisplayName(username);
        return userProfile;
    }

    private PrivateUserProfile loadMyProfile() {
        PrivateUserProfile userProfile = userProfileManager.getMyUserProfile();
        return userProfile;
    }

    /**
     * The opponent is whichever of the two match users does not carry the own id. The profile
     * known to the user profile manager is shown at once and then refreshed from the server; a
     * null id loads nothing.
     */
    public void loadOpponent(Context context) {
        final Match match = model.match.getValue();
        // pick the user that is not me as opponent

        Long opponentId;
        if (model.myProfile.getValue().getUserId() == match.getUser1Id()) {
            opponentId = match.getUser2Id();
        } else {
            opponentId = match.getUser1Id();
        }

        if (opponentId != null) {

            final PublicUserProfile opponentProfile = userProfileManager.getUserProfile(opponentId);
            model.opponentProfile.setValue(opponentProfile);
            executeGetUserProfileTask(context, opponentId);
        }

    }

    /**
     * True for an initialized match that the manager says was not started by the own user, so the
     * button must accept it before play can start.
     */
    public boolean isStartedByOpponentAndNeedsAccept() {

        Match match = model.match.getValue();
        final MatchStatus matchStatus = match.getMatchStatus();
        final boolean isMatchInitialized = MatchStatusStatus.INITIALIZED.is(matchStatus);

        return isMatchInitialized &&
                !matchManager.isInitiatedByMe(match);

    }

    /**
     * Returns false only when the stored turn list has exactly numCardsPerRound times numRounds
     * entries; a null list or any other size returns true. Example: 2 rounds of 5 cards with 10
     * turns give false, and with 6 turns give true.
     */
    public boolean isMatchUnfinished() {
        Match match = model.match.getValue();
        boolean isFinished = true;
        List<Turn> turnList = match.getTurnList();

        if( turnList == null) {
            // no useful information -> repeat load
            return true;
        }

        if(match.getTurnList().size() == match.getNumCardsPerRound() * match.getNumRounds()) {
            isFinished = false;
        }

        return isFinished;
    }

    /**
     * True when isMatchUnfinished holds and the status is RUNNING.
     */
    public boolean isWaitingForOpponent() {

        Match match = model.match.getValue();
        final boolean isMatchUnfinished = isMatchUnfinished();
        final boolean isMatchRunning = MatchStatusStatus.RUNNING.is(match.getMatchStatus());
        final List<Turn> turnList = match.getTurnList();
        final int lastIndex = turnList == null ? -1 : turnList.size() - 1;
        final Turn lastTurn = lastIndex >= 0 ? turnList.get(lastIndex) : null;


        final boolean isWaitingForOpponent = isMatchUnfinished && isMatchRunning;

        return isWaitingForOpponent;
    }

    /**
     * Compares the raw status value with enum ordinals. A finished match gets the timed-out text
     * unless both users completed all rounds; otherwise the points decide between won, draw and
     * lost, so 4 to 4 gives the draw text. A denied match gets the denied text. Any other status,
     * or a missing match, gives the empty string, which the fragment treats as no status.
     */
    public String chooseWhoWonText(final String resultTimedOutText, final String resultMyUserWonText,
                                   final String resultAllEqueal, final String resultOpponentWonText,
                                   final String resultDenied, final int myPoints,
                                   final int opponentPoints, boolean bothCompleted) {
        String resultStateText = "";
        Match match = model.match.getValue();

        if(match != null && match.getMatchStatus() != null) {

            if (match.getMatchStatus().getStatus() == MatchStatusStatus.FINISHED.ordinal()) {

                if (!bothCompleted) {
                    resultStateText = resultTimedOutText;
                } else {
                    // look who won:
                    if (myPoints > opponentPoints) {
                        resultStateText = resultMyUserWonText;
                    } else if (myPoints == opponentPoints) {
                        resultStateText = resultAllEqueal;
                    } else {
                        resultStateText = resultOpponentWonText;
                    }
                }

            } else if (match.getMatchStatus().getStatus() == MatchStatusStatus.DENIED.ordinal()) {
                resultStateText = resultDenied;
            }

        }

        return resultStateText;
    }

    /**
     * Example: 7 and 5 give "7:5".
     */
    public String createPointsText(final int myPoints, final int opponentPoints) {

        String pointsText = new StringBuffer().append(myPoints)
                .append(":")
                .append(opponentPoints)
                .toString();

        return pointsText;
    }

    /**
     * Returns true for every exception without acting on it.
     */
    @Override
    public boolean handleException(Exception ex) {
        return true;
    }

}
