/*
 * Icon-bar button that opens a feedback dialog for a card. It has no click handler until
 * prepareFeedbackButton installs one, using the owning fragment and the card id. The same call
 * hides the button when startable is false, but the handler is installed in either case.
 */
package at.sollaria.knowledgepulse.gui.iconbuttonbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.gui.dialogs.FeedbackDialogFragment;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;
import at.sollaria.parents.BaseFoxFragment;

import timber.log.Timber;

public class FeedbackButton extends AbstractIconButton {

    /**
     * Fragment tag for the feedback dialog, taken from the dialog class's canonical name.
     */
    private static final String FEEDBACK_DIALOGFRAGMENT = FeedbackDialogFragment.class.getCanonicalName();
    private Long cardId;

    public FeedbackButton(final Context context, AttributeSet attrs) {
        super(context, attrs);

        textView.setText(R.string.buttonBarFeedback);

        refreshImageDrawable();
    }

    public void prepareFeedbackButton(BaseFoxFragment f, final Long cardId, Boolean startable) {
        this.cardId = cardId;

        // The fragment and card id are captured here, so each tap builds a fresh dialog for the id
        // passed in the most recent prepare call. The fragment's manager is read at tap time.
        this.setOnClickListener(view -> {
            Context context = f.getActivity();
            final FeedbackDialogFragment feedbackDialog = new FeedbackDialogFragment();
            feedbackDialog.initData(cardId);
            feedbackDialog.show(f.getFragmentManager(), FEEDBACK_DIALOGFRAGMENT);
        });

        // startable is unboxed and must not be null. False hides the button with GONE, so it takes
        // no layout space. True does not make it visible again.
        if (!startable) {
            Timber.tag(FeedbackButton.class.getSimpleName()).e("Should not be startable like this");
            setVisibility(View.GONE);
        }
    }

    @Override
    protected Drawable getSpecificImageOrStateList() {
        return NeoSkinningHelper.Companion.getInstance()
                .getNeoIcon(NeoIconKey.IC_BB_FEEDBACK, NeoIconColorType.ON_PRIMARY)
                .getDrawable(getContext());
    }
}
