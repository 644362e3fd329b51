/*
 * Runs as a WorkManager job that refreshes knowledge-match data and may post one summary
 * notification. doWork calls updateKmatchInformations, which first fetches outdated matches and
 * does nothing more if there are none. Otherwise it loads the new match list and updates each
 * outdated match, counting finished matches and invites from others. It then moves the stored
 * last-update time forward and counts the matches where it is the user's turn. It notifies only if
 * the user's profile enables knowledge match and a counter is above zero. Failures are logged,
 * rethrown and turned into a retry.
 */
package at.sollaria.knowledgepulse.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import at.sollaria.knowledgepulse.common.Match
import at.sollaria.knowledgepulse.common.PrivateUserProfile
import at.sollaria.knowledgepulse.common.knowledgematch.MatchStatusStatus
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager
import at.sollaria.knowledgepulse.logic.reminders.MatchNotificationBuilder

import org.koin.java.KoinJavaComponent

import timber.log.Timber

/**
 * The constructor's context is kept as a property because it is needed to get the notification
 * service and to build the notification.
 */
class KMatchServiceWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * updateKmatchInformations logs and rethrows any Exception, so a failed sync returns retry
     * and WorkManager runs it again later.
     */
    override fun doWork(): Result {
        return try {
            updateKmatchInformations()
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }

    private fun updateKmatchInformations() {
        try {
            // Dependencies are resolved from Koin on each run, so a missing definition throws
            // inside the try and leads to a retry.
            val appMgr = KoinJavaComponent.get<KnowledgePulseAppManager>(KnowledgePulseAppManager::class.java)
            val matchMgr = KoinJavaComponent.get<KnowledgeMatchManager>(KnowledgeMatchManager::class.java)
            val userMgr = KoinJavaComponent.get<UserProfileManager>(UserProfileManager::class.java)
            val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val outdatedMatches: Collection<Match> = matchMgr.getOutdatedMatches()
            Timber.i("Fetch outdatedMatches: %s", outdatedMatches.size)
            // With no outdated matches, no new matches are loaded, no notification is posted and
            // the stored update time is left unchanged.
            if (!outdatedMatches.isEmpty()) {

                //First get the list of new matches
                val newMatchStatuses = matchMgr.loadNewMatches()

                // The loop only raises this value, so it ends as the maximum of the stored time
                // and every non-null lastEdit. For example, a stored 100 with lastEdits 90, 150
                // and null gives 150.
                var lastTimeOfMatchListUpdate = appMgr.lastTimeOfMatchListUpdate
                var finishedCounter = 0
                var newMatchInviteCounter = 0

                for (match: Match in outdatedMatches) {
                    val updatedMatch = matchMgr.updateMatch(match, true)
                    val updatedStatus = updatedMatch.matchStatus
                    if (MatchStatusStatus.FINISHED.`is`(updatedStatus)) {
                        finishedCounter++
                    }
                    // An invite is counted only if the match is in the newly loaded list by
                    // matchId, it is the user's turn, the status is initialized, and the user did
                    // not start it.
                    if (isInCollection(updatedMatch, newMatchStatuses)) {
                        if (matchMgr.isMyTurn(updatedStatus)) {
                            if (MatchStatusStatus.INITIALIZED.`is`(updatedStatus)) {
                                if (!matchMgr.isInitiatedByMe(updatedMatch)) {
                                    newMatchInviteCounter++
                                }
                            }
                        }
                    }
                    if (updatedMatch.lastEdit != null && updatedMatch.lastEdit > lastTimeOfMatchListUpdate) {
                        lastTimeOfMatchListUpdate = updatedMatch.lastEdit
                    }
                }

                //save new update time in the list
                appMgr.lastTimeOfMatchListUpdate = lastTimeOfMatchListUpdate


                //now use the other matches and check if I'm at turn
                var myTurnCounter = 0
                // This pass covers every match from getMatches, not only the outdated ones, so an
                // incoming invite can add to both this counter and the invite counter.
                for (match in matchMgr.getMatches()) {
                    val updatedStatus = match.matchStatus
                    //count if myTurn and matchStatus RUNNING or initialized (for MatchInvites)
                    if (MatchStatusStatus.RUNNING.`is`(updatedStatus) || MatchStatusStatus.INITIALIZED.`is`(updatedStatus)) {
                        if (matchMgr.isMyTurn(updatedStatus)) {
                            myTurnCounter++
                        }
                    }
                }

                val userProfile: PrivateUserProfile = userMgr.loadMyUserProfile()
                Timber.i("newMatchInviteCounter: $newMatchInviteCounter; " +
                        "myTurnCounter: $myTurnCounter; " +
                        "finishedCounter: $finishedCounter")
                // The comparison with true treats a null flag the same as disabled.
                if (userProfile.knowledgeMatchEnabled == true) {
                    Timber.i("getKnowledgeMatchEnabled true")
                    if (newMatchInviteCounter > 0 || myTurnCounter > 0 || finishedCounter > 0) {
                        val notification: Notification = MatchNotificationBuilder(
                                context,
                                newMatchInviteCounter,
                                myTurnCounter,
                                finishedCounter
                        ).build()

                        Timber.i("CREATE NOTIFICATION")
                        // A fixed id of 2 means each run replaces the previous match notification
                        // instead of adding another.
                        notificationManager.notify(2, notification)
                    } else {
                        Timber.i("nothing to do")
                    }
                } else {
                    Timber.i("getKnowledgeMatchEnabled false or null")
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Sync attempt failed!")
            // Rethrowing lets doWork's catch return a retry instead of a success.
            throw ex
        }
    }

    /**
     * Does a linear scan that compares only matchId, and returns false for an empty collection.
     */
    fun isInCollection(m: Match, c: Collection<Match>): Boolean {
        for (element: Match in c) {
            if (element.matchId == m.matchId) {
                return true
            }
        }
        return false
    }
}
