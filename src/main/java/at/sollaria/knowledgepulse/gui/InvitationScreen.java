/*
 * Walks a match invitation link through a chain of background tasks whose results come back to
 * taskCompleted, where each result starts the next step. The link in the intent data is resolved
 * to an Invitation, an unexpired invitation to its Match, and the Match to the inviter's profile
 * and the course title shown on screen. Accepting starts AcceptInvitationTask. A true result
 * refreshes the match, which then opens the match intro screen when it is this user's turn and a
 * waiting dialog otherwise. Every error or dead-end dialog closes the screen when dismissed with
 * OK.
 */
package at.sollaria.knowledgepulse.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.feature.kmatch.KMIntroScreen;
import at.sollaria.knowledgepulse.gui.helpers.UserProfileWidget;
import at.sollaria.knowledgepulse.gui.tasks.AcceptInvitationTask;
import at.sollaria.knowledgepulse.gui.tasks.GetCourseMetadataTask;
import at.sollaria.knowledgepulse.gui.tasks.GetInvitationTask;
import at.sollaria.knowledgepulse.gui.tasks.GetMatchForInvitationTask;
import at.sollaria.knowledgepulse.gui.tasks.GetUserProfileTask;
import at.sollaria.knowledgepulse.gui.tasks.IExceptionHandlingTaskObserver;
import at.sollaria.knowledgepulse.gui.tasks.RefreshMatchDataTask;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.webservice.exception.KPHostMissmatchException;
import at.sollaria.knowledgepulse.webservice.exception.KPObjectNotFoundErrorException;
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException;
import at.sollaria.parents.FoxToolbarActivity;

import javax.net.ssl.SSLException;

import org.koin.java.KoinJavaComponent;

/**
 * Activity that handles a match invitation link
 */

public class InvitationScreen extends FoxToolbarActivity implements IExceptionHandlingTaskObserver {

    private Button mAcceptButton;
    private UserProfileWidget mUserProfileWidget;
    private TextView mInvitationMessage;

    /**
     * Filled in by taskCompleted as results arrive; each field stays null until its task succeeds.
     */
    private Course mCourse;
    private PublicUserProfile mOpponentProfile;
    private Match mMatch;
    private Invitation mInvitation;


    private ContextConstantsHelper contextConstantsHelper;
    
    /**
     * The helper is resolved from Koin at construction, so it is ready before onCreate and
     * whenever handleException runs.
     */
    public InvitationScreen() {
        super();
        contextConstantsHelper = KoinJavaComponent.get(ContextConstantsHelper.class);
    }

    @Override
    protected int createRootLayout() {
        return R.layout.activity_matchinvitation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWidgets();

        // An invitation link arrives as the intent's data URI. Without one there is nothing to
        // look up, so the screen goes straight to the invalid-invitation dialog.
        Uri invitationUri = getIntent().getData();
        if (invitationUri == null) {
            showInvitationNoLongerValidDialog();
        } else {
            handleInvitationLink(invitationUri);
        }
    }

    private void initWidgets() {
        mUserProfileWidget = (UserProfileWidget) findViewById(R.id.invitation_userProfile);
        mInvitationMessage = (TextView) findViewById(R.id.invitation_message);
        mAcceptButton = (Button) findViewById(R.id.invitation_acceptButton);
        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before both the invitation and its match have loaded are ignored.
                if (mInvitation == null || mMatch == null) {
                    return;
                }
                AcceptInvitationTask acceptInvitationTask = new AcceptInvitationTask(InvitationScreen.this, null);
                acceptInvitationTask.execute(mInvitation);
            }
        });
    }

    private void handleInvitationLink(Uri invitationUri) {
        // Starts the chain; a resolved Invitation is handled in taskCompleted as a
        // GetInvitationTask result.
        GetInvitationTask getInvitationTask = new GetInvitationTask(InvitationScreen.this, InvitationScreen.this);
        getInvitationTask.execute(invitationUri);
    }

    private void showMatchIntroScreen() {
        Intent introScreenIntent = new Intent();
        introScreenIntent.setClass(InvitationScreen.this, KMIntroScreen.class);
        // KMIntroScreen receives the match id and the match learn mode as extras. Finishing
        // afterwards removes this screen from the back stack.
        introScreenIntent.putExtra("match_id", mMatch.getMatchId());
        introScreenIntent.putExtra("EXTRA_LEARN_MODE", "EXTRA_LEARN_MODE_VALUE_MATCH");
        InvitationScreen.this.startActivity(introScreenIntent);
        // Close this screen
        finish();
    }

    private void showWaitingForOpponentDialog() {
        // The opponent name comes from the profile of the match's first user, which is loaded
        // after the match.
        final String waitingForOpponentMessage = this.getString(R.string.match_opponentPlaysRoundOne, mOpponentProfile.getDisplayName());

        final KPAlertDialog.Builder alert = new KPAlertDialog.Builder(InvitationScreen.this);
        alert.setTitle(R.string.match_waitingForOpponent)
                .setMessage(waitingForOpponentMessage)
                .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show(SkinDialogHelper.getInstance());
    }


    /**
     * Always returns true after showing a dialog.
     */
    @Override
    public boolean handleException(Exception e) {
        // Branches are checked in order and the first matching type wins. A host mismatch gets its
        // own message, a missing object counts as an invalid invitation, other web service errors
        // use a message from ContextConstantsHelper, SSL errors get a fixed SSL message, and
        // anything else shows its localized message.
        if (e instanceof KPHostMissmatchException) {
            new KPAlertDialog.Builder(InvitationScreen.this)
                    .setTitle(R.string.error_dialog_title)
                    .setMessage(R.string.Error_HostMissmatch)
                    .setNeutralButton(R.string.btn_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog,
                                                    final int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show(SkinDialogHelper.getInstance());
        } else if (e instanceof  KPObjectNotFoundErrorException) {
            showInvitationNoLongerValidDialog();
        } else if (e instanceof KPWebServiceException) {
            launchErrorDialog(R.string.error_dialog_title, contextConstantsHelper.getWebServiceExceptionString((KPWebServiceException) e));
        } else if (e instanceof SSLException) {
            launchErrorDialog(R.string.error_dialog_title, R.string.error_ssl_problem);
        } else {
            launchErrorDialog(R.string.error_dialog_title, e.getLocalizedMessage());
        }
        return true;
    }

    private void showInvitationNoLongerValidDialog() {
        final KPAlertDialog.Builder alert = new KPAlertDialog.Builder(InvitationScreen.this);
        alert.setTitle(R.string.error_dialog_title)
                .setMessage(R.string.match_invitationNoLongerValid)
                .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show(SkinDialogHelper.getInstance());
    }

    /**
     * Progress reports from the tasks are ignored.
     */
    @Override
    public void updateProgress(int progress, int total) {
    }

    @Override
    public void taskCompleted(Object taskInstance, Object resultObject) {
        if (taskInstance instanceof GetInvitationTask && resultObject instanceof Invitation) {
            mInvitation = (Invitation) resultObject;

            // Expiration is compared in milliseconds with the device clock. An expiration equal to
            // the current time already counts as expired: expiration 1000 at time 1000 shows the
            // invalid dialog.
            if (mInvitation.getExpirationDate() > System.currentTimeMillis()) {
                GetMatchForInvitationTask getMatchForInvitationTask = new GetMatchForInvitationTask(InvitationScreen.this, InvitationScreen.this);
                getMatchForInvitationTask.execute(mInvitation);
            } else {
                showInvitationNoLongerValidDialog();
            }
        } else if (taskInstance instanceof GetMatchForInvitationTask && resultObject instanceof Match) {
            mMatch = (Match) resultObject;

            // Both lookups start at once and may finish in either order; each fills only its own
            // part of the screen. user1 is the profile stored as the opponent.
            new GetUserProfileTask(InvitationScreen.this, InvitationScreen.this, true).execute(mMatch.getUser1Id());
            new GetCourseMetadataTask(InvitationScreen.this, InvitationScreen.this, true).execute(mMatch.getCourseId());
        } else if (taskInstance instanceof GetCourseMetadataTask && resultObject instanceof Course) {
            mCourse = (Course) resultObject;
            // The course title fills in the invitation message template.
            String invitationMessage = getString(R.string.match_invitation_message, mCourse.getTitle());
            mInvitationMessage.setText(invitationMessage);
        } else if (taskInstance instanceof GetUserProfileTask && resultObject instanceof PublicUserProfile) {
            mOpponentProfile = (PublicUserProfile) resultObject;
            mUserProfileWidget.setUserProfile(mOpponentProfile);
        } else if (taskInstance instanceof AcceptInvitationTask && resultObject instanceof Boolean) {
            // A false result stops here, with no further step.
            if ((Boolean)resultObject) {
                RefreshMatchDataTask updateTask = new RefreshMatchDataTask(InvitationScreen.this, null, true);
                updateTask.execute(mMatch);
            }
        } else if (taskInstance instanceof RefreshMatchDataTask && resultObject instanceof Match) {
            mMatch = (Match)resultObject;
            KnowledgePulseApplication app = (KnowledgePulseApplication)this.getApplication();
            // The refreshed status decides the next step through the application's match manager:
            // the intro screen on this user's turn, otherwise the waiting dialog.
            if (app.getKnowledgeMatchManager().isMyTurn(mMatch.getMatchStatus())) {
                showMatchIntroScreen();
            } else {
                showWaitingForOpponentDialog();
            }
        }
    }


    /**
     * All overloads resolve resource ids with getString and end in the String version, whose OK
     * button closes the screen.
     */
    private void launchErrorDialog(final int title, final String message) {
        launchErrorDialog(getString(title), message);
    }

    private void launchErrorDialog(final int title, final int message) {
        launchErrorDialog(getString(title), getString(message));
    }

    private void launchErrorDialog(final String title, final String message) {
        new KPAlertDialog.Builder(InvitationScreen.this).setTitle(title).setMessage(message)
                .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show(SkinDialogHelper.getInstance());
    }

    @Override
    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }
}
