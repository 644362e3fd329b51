/*
 * Counts what changed in the user's matches during a background sync and posts one summary
 * notification. Both constructors call init, which takes the match, app and profile managers from
 * the application object plus the system notification service, so every field is set before
 * onPerformSync runs. A sync first asks for outdated matches; only if there are some does it load
 * new matches, refresh each outdated one, advance the stored last-update time and then count turns
 * over all local matches. Any exception along the way is logged and the sync ends quietly.
 */
package at.sollaria.knowledgepulse.service;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.knowledgematch.MatchStatusStatus;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;
import at.sollaria.knowledgepulse.logic.reminders.MatchNotificationBuilder;

import java.util.Collection;

import timber.log.Timber;

public class KPSyncAdapter extends AbstractThreadedSyncAdapter {
private KnowledgeMatchManager mKmMgr;
	private KnowledgePulseAppManager mAppMgr;
    private NotificationManager mNotMgr;
    private UserProfileManager mUpMgr;

	public KPSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
        init();
	}

	public KPSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
        init();
	}

    private void init () {
        // The cast requires the app's Application class to be KnowledgePulseApplication; otherwise
        // construction fails with a ClassCastException.
        KnowledgePulseApplication application = (KnowledgePulseApplication) getContext().getApplicationContext();

        mKmMgr = application.getKnowledgeMatchManager();
        mAppMgr = application.getKnowledgePulseAppManager();

        mNotMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mUpMgr = application.getUserProfileManager();
    }

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
		// The account, extras, authority and provider are ignored, and syncResult is never
		// written, even when the attempt fails.
		performKMatchSyncNotification();
	}

    protected void performKMatchSyncNotification() {
        try {
            int incomingMatchesCounter = 0;
            int myTurnCounter = 0;
            int finishedCounter = 0;

            Collection<Match> outdatedMatches = mKmMgr.getOutdatedMatches();

            // With nothing outdated, no new matches are loaded, the stored update time is left
            // alone and no notification is shown.
            if (outdatedMatches.size() <= 0) return; // we don't need to sync, as there are no outdated matches.

            Collection<Match> newMatches = mKmMgr.loadNewMatches();

            long lastTimeOfMatchListUpdate = mAppMgr.getLastTimeOfMatchListUpdate();
            for (Match m : outdatedMatches) {
                // The refreshed match replaces the loop variable, so the checks below read its
                // updated status.
                m = mKmMgr.updateMatch(m, true);
                MatchStatus match_status = m.getMatchStatus();

                if (MatchStatusStatus.FINISHED.is(match_status)) {
                    finishedCounter++;
                }
                // A match counts as incoming only when it is among the newly loaded ones (matched
                // by id), is initialized, awaits this user's move and was not started by this
                // user.
                if (isInCollection(m, newMatches)
                        && mKmMgr.isMyTurn(match_status)
                        && MatchStatusStatus.INITIALIZED.is(match_status)
                        && !mKmMgr.isInitiatedByMe(m)) {
                    incomingMatchesCounter++;
                }

                // Keeps the latest lastEdit seen and skips nulls; for example, a stored 100 with
                // edits 90, null and 150 leaves 150.
                if (m.getLastEdit() != null && m.getLastEdit() > lastTimeOfMatchListUpdate) {
                    lastTimeOfMatchListUpdate = m.getLastEdit();
                }
            }
            mAppMgr.setLastTimeOfMatchListUpdate(lastTimeOfMatchListUpdate);

            // Turns are counted over every local match, not just the refreshed ones.
            Collection<Match> localMatches = mKmMgr.getMatches();
            for (Match m : localMatches) {
                MatchStatus localMatchStatus = m.getMatchStatus();

                if ((MatchStatusStatus.RUNNING.is(localMatchStatus)
                        || MatchStatusStatus.INITIALIZED.is(localMatchStatus))
                        && mKmMgr.isMyTurn(localMatchStatus)) {
                    myTurnCounter++;
                }
            }

            // The counters are dropped unless the profile's match setting is enabled and at least
            // one of them is positive.
            if (mUpMgr.loadMyUserProfile().getKnowledgeMatchEnabled() == true) {
                if (incomingMatchesCounter > 0 || myTurnCounter > 0 || finishedCounter > 0) {
                    MatchNotificationBuilder builder = new MatchNotificationBuilder(getContext(), incomingMatchesCounter, myTurnCounter, finishedCounter);
                    Notification notification = builder.build();
                    // The fixed id 2 makes each new summary replace the previous one rather than
                    // adding another.
                    mNotMgr.notify(2, notification);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Sync attempt failed!");
        }
    }

    /**
     * Linear search by match id using equals, so it does not matter whether the Match objects
     * themselves are the same instances.
     */
    private boolean isInCollection(Match m, Collection<Match> newMatches) {
        for (Match n : newMatches) {
            if (n.getMatchId().equals(m.getMatchId())) {
                return true;
            }
        }
        return false;
    }
}
