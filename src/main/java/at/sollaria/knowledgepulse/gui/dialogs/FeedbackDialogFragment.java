/*
 * Collects a rating and a free-text comment for one card and sends them through a background task.
 * The card id set by initData is written into the saved state and read back in onCreateDialog, so
 * the dialog survives being recreated. onCreateDialog builds the view and keeps the send button
 * disabled until a radio button is checked. The send handler then finds the checked index and
 * passes it to SendFeedbackTask, together with the server URL and credentials from
 * SettingsManager, the comment and the current time. It then shows a toast and closes the dialog.
 */
package at.sollaria.knowledgepulse.gui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Scroller;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.gui.tasks.SendFeedbackTask;
import at.sollaria.knowledgepulse.rsa_legacy.ArabicUtilities;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Dialog that sends a rating (the index of the checked radio button) and a free-text comment for
 * one card. initData must be called before the dialog is first created.
 */
public class FeedbackDialogFragment extends DialogFragment {
    /**
     * Bundle key for the card id, written in onSaveInstanceState and read in onCreateDialog.
     */
    private static final String KEY_CARD_ID = "cardId";

    private Button mFeedbackButton;
    private Button mCancelButton;
    private EditText mCommentTextView;
    /**
     * Boxed so that null can mean "not set yet"; it is filled either by initData or from the saved
     * state.
     */
    private Long cardId;
    private List<RadioButton> mRadioButtonList;

    public void initData(Long cardId) {
        this.cardId = cardId;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The guard is needed because putLong takes a primitive, and unboxing a null card id would
        // throw a NullPointerException.
        if (cardId != null) {
            outState.putLong(KEY_CARD_ID, cardId);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated after a rotation gets its card id back from the saved state.
        if (cardId == null && savedInstanceState != null && savedInstanceState.containsKey(KEY_CARD_ID)) {
            cardId = savedInstanceState.getLong(KEY_CARD_ID);
        }

        // With no id from initData or the saved state, nothing is built; the error is logged and
        // null is returned instead of a dialog.
        if (cardId == null) {
            Timber.tag(FeedbackDialogFragment.class.getSimpleName()).e("Card id is null!");
            return null;
        }

        KPAlertDialog.Builder builder = new KPAlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_feedback, null);

        mCommentTextView = view.findViewById(R.id.feedback_comment);
        mCommentTextView.setTag("TAG_SKINNABLE_EDIT_TEXT");

        mFeedbackButton = view.findViewById(R.id.btn_feedbackok);
        mCancelButton = view.findViewById(R.id.btn_feedbackabort);

        // Only a radio button's checked listener enables this button, so a rating has normally
        // been chosen before the send handler runs.
        mFeedbackButton.setEnabled(false);

        mCommentTextView.setVerticalScrollBarEnabled(true);
        mCommentTextView.setScroller(new Scroller(getContext()));
        mCommentTextView.setMovementMethod(new ScrollingMovementMethod());

        mCommentTextView.clearFocus();

        SettingsManager settingsManager = KoinJavaComponent.get(SettingsManager.class);
        mFeedbackButton.setOnClickListener(v -> {

            // Stops at the first checked button, so checking the third button gives 2. If none
            // were checked, the index would end at the list size, 5.
            int selectedRBIndex = 0;
            while (selectedRBIndex < mRadioButtonList.size() && !mRadioButtonList.get(selectedRBIndex).isChecked()) selectedRBIndex++;

            KnowledgePulseApplication app;
            app = (KnowledgePulseApplication) getActivity().getApplicationContext();
            SendFeedbackTask feedbackTaskTask = new SendFeedbackTask
                (getActivity(),
                 settingsManager.getActiveServerUrl(),
                 settingsManager.getUserName(),
                 settingsManager.getPassword(),
                 cardId,
                 selectedRBIndex,
                 mCommentTextView.getText().toString(),
                 System.currentTimeMillis());

            feedbackTaskTask.execute();
            // The thank-you toast and the dismiss run straight after the task starts; they do not
            // wait for the task's result.
            Toast.makeText(getActivity(), getResources().getString(R.string.feedback_thanksForYourFeedback), Toast.LENGTH_SHORT).show();
            dismiss();
        });

        mCancelButton.setOnClickListener(v -> {
            dismiss();
        });

        // The order of this list defines the rating values, from rb_feedback1 as 0 to rb_feedback5
        // as 4. The send handler above reads the field only when clicked, so it sees the filled
        // list.
        mRadioButtonList = new ArrayList<>();
        mRadioButtonList.add((RadioButton) view.findViewById(R.id.rb_feedback1));
        mRadioButtonList.add((RadioButton) view.findViewById(R.id.rb_feedback2));
        mRadioButtonList.add((RadioButton) view.findViewById(R.id.rb_feedback3));
        mRadioButtonList.add((RadioButton) view.findViewById(R.id.rb_feedback4));
        mRadioButtonList.add((RadioButton) view.findViewById(R.id.rb_feedback5));

        for (RadioButton rb : mRadioButtonList) {

            ArabicUtilities.getArabicEnabledTextView(getActivity(), rb);

            // The listener only ever enables the send button, so once any rating has been checked
            // the button stays enabled.
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mFeedbackButton.setEnabled(true);
                    }
                }
            });
        }

        builder.setTitle(R.string.feedback_title);
        builder.setView(view);

        final KPAlertDialog dialog = builder.create();
        // The skin is applied to the built dialog, after create and before it is returned.
        NeoSkinningHelper.Companion.getInstance().applySkinToDialog(dialog);

        return dialog;
    }
}
