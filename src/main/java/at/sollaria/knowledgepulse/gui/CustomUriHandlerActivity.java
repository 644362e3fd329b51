/*
 * Opens a card from a custom URI without a visible screen of its own. onCreate reads the intent
 * data, extracts a numeric card id from the URI's authority and starts a DownloadCardTask. The
 * task's observer either opens the card in browse mode or shows an error dialog. The activity
 * finishes after launching the card, or once the user dismisses the error dialog.
 */
package at.sollaria.knowledgepulse.gui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.feature.IntentLearningExtras;
import at.sollaria.knowledgepulse.gui.tasks.DownloadCardTask;
import at.sollaria.knowledgepulse.gui.tasks.IExceptionHandlingTaskObserver;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.parents.FoxHeadlessActivity;

import timber.log.Timber;

public class CustomUriHandlerActivity extends FoxHeadlessActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent.getData();

        if (uri == null) {
            Timber.e("No URL passed");
            handleCardLoadingFailure();
        } else {
            loadAndShowCard(getCardIdFromURL(uri));
        }
    }

    /**
     * Expects an authority of the form card:<id>; for example, card:42 splits into card and 42 and
     * returns 42. Any other prefix, a missing id or a non-numeric id yields null.
     */
    private Long getCardIdFromURL(Uri uri) {
        if (uri == null || uri.getAuthority() == null) {
            return null;
        }

        String url = uri.getAuthority();
        Timber.d("received URL: " + url);

        String[] tokens = url.split(":");

        // The tokens.length > 1 check guarantees that tokens[1] exists before it is parsed.
        if (tokens.length > 0 && tokens[0].equals("card") && tokens.length > 1) {
            try {
                return Long.parseLong(tokens[1]);
            } catch (NumberFormatException e) {
                Timber.e(e, "Invalid card id: " + tokens[1]);
                return null;
            }
        }

        return null;
    }

    private void loadAndShowCard(Long cardId) {
        Timber.d("showCard(cardId): cardId=" + cardId);

        // Progress is ignored. A null or non-Card result is logged and shows the error dialog.
        IExceptionHandlingTaskObserver taskObserver = new IExceptionHandlingTaskObserver() {
            @Override
            public void updateProgress(int length, int currentOffset) {
            }

            @Override
            public void taskCompleted(Object sender, Object result) {
                if (result != null && result instanceof Card) {
                    showCard((Card) result);
                } else {
                    Timber.e("Error handling !");
                    handleCardLoadingFailure();
                }
            }

            @Override
            public Resources getResources() {
                return CustomUriHandlerActivity.this.getResources();
            }

            @Override
            public Context getContext() {
                return CustomUriHandlerActivity.this;
            }

            @Override
            public boolean handleException(Exception ex) {
                handleCardLoadingFailure();
                return true;
            }
        };

        // The same observer is passed for both observer roles, so results and exceptions arrive
        // through the methods above.
        DownloadCardTask dct = new DownloadCardTask(this, taskObserver, taskObserver);
        dct.execute(cardId);
    }

    /**
     * The card screen is launched in browse mode and this activity is finished right after, so it
     * does not remain behind the card.
     */
    private void showCard(Card card) {
        if (card != null) {
            Timber.d("cardTitle: " + card.getTitle());
            IntentLearningExtras.startOpenCard(this, card, "EXTRA_LEARN_MODE_VALUE_BROWSE");
        } else {
            Timber.e("Card to display is null");
            handleCardLoadingFailure();
        }

        finish();
    }

    /**
     * The neutral OK button finishes the activity, and the dialog is styled through the shared
     * skin helper instance.
     */
    private void handleCardLoadingFailure() {
        new KPAlertDialog.Builder(this)
                .setTitle(R.string.error_dialog_title)
                .setMessage(R.string.card_loading_error)
                .setNeutralButton(R.string.btn_ok, (dialog, which) -> {
                    finish();
                })
                .show(SkinDialogHelper.getInstance());
    }
}
