/*
 * Lets the user enter a voucher code, formats it as they type, and submits it through
 * SubmitVoucherCodeTask with this dialog as the task observer. The typing watcher regroups the
 * input into blocks of four separated by single spaces. When the task completes with a collection
 * of courses, taskCompleted shows a success message listing them. If any courses are listed, it
 * also marks the course list for refresh, sends a refresh broadcast and opens the courses screen
 * before closing. The dialog's width is capped at 360dp.
 */
package at.sollaria.knowledgepulse.gui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.gui.tasks.SubmitVoucherCodeTask;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import java.util.Collection;

public class RedeemVoucherDialog extends DialogFragment implements TaskObserver {

    private EditText mEtVoucherCode;
    private TextWatcher mTextChangedListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        KPAlertDialog.Builder builder = new KPAlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View mainView = inflater.inflate(R.layout.dialog_redeemvoucher, null);
        initWidgets(mainView);

        builder.setView(mainView);
        builder.setTitle(R.string.dialogtitle_redeemVoucher);

        KPAlertDialog kpAlertDialog = builder.create();
        final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        final View candidate = ((View) mainView.getParent());
        // Caps the width at 360dp. At density 2.0 on a 1080px screen, 1080 > 720 gives 720px; at
        // density 3.0, 1080 is not greater than 1080, so the full 1080px is kept.
        final int newWidth = displayMetrics.widthPixels > 360 * displayMetrics.density ?
                             (int) (360 * displayMetrics.density) : displayMetrics.widthPixels;
        candidate.setMinimumWidth(newWidth);
        NeoSkinningHelper.Companion.getInstance().applySkinToDialog(kpAlertDialog);
        return kpAlertDialog;
    }

    @SuppressWarnings("RedundantIfStatement")
    private void initWidgets(View mainView) {
        mEtVoucherCode = mainView.findViewById(R.id.voucher_code_input);
        mTextChangedListener = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {

                StringBuilder sb = new StringBuilder(s.toString());

                // Positions 4, 9, 14 and so on must hold a space, and spaces anywhere else are
                // removed. So "ABCDEFGH" becomes "ABCD EFGH", and "AB CD" becomes "ABCD".
                for (int i = 0; i < sb.length(); i++) {
                    char currentChar = sb.charAt(i);
                    int cursorPosition = i + 1;

                    // Always insert a space between 2 sets of characters:
                    if ((cursorPosition % 5) == 0) {
                        if (currentChar != ' ')
                            sb.insert(i, ' ');
                        else
                            continue;
                    }
                    else {  // Do not allow more than 1 space whatsoever:
                        if (currentChar == ' ') {
                            sb.deleteCharAt(i);
                            // Steps back so the character that moved into the deleted slot is
                            // checked too.
                            i--;
                        }
                    }
                }

                // Replacing the text fires this watcher again; the second pass finds nothing to
                // change and skips the replace, which ends the recursion.
                if (!s.toString().equals(sb.toString()))
                    s.replace(0, s.length(), sb.toString());
            }
        };

        mEtVoucherCode.addTextChangedListener(mTextChangedListener);

        mainView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mainView.findViewById(R.id.btn_redeemVoucher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is submitted exactly as displayed, including the inserted spaces.
                new SubmitVoucherCodeTask(RedeemVoucherDialog.this, null).execute(mEtVoucherCode.getText().toString());
            }
        });
    }

    @Override
    public void updateProgress(int progress, int maxProgress) { }

    @Override
    public void taskCompleted(Object task, Object result) {
        if (task instanceof SubmitVoucherCodeTask) {

            // A null or non-collection result shows nothing and leaves this dialog open.
            if (result != null && result instanceof Collection) {
                // Unchecked cast that assumes the task returns Course elements.
                Collection<Course> resultCollection = (Collection<Course>) result;

                String successMessage = getSuccessMessage(resultCollection);

                new KPAlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialogtitle_redeemVoucherSuccess)
                        .setMessage(successMessage)
                        .setNeutralButton(R.string.btn_ok, null).show(SkinDialogHelper.getInstance());

                // An empty collection gets the "no courses" message only, with no refresh or
                // navigation.
                if (resultCollection.size() > 0) {
                    // Force a course list refresh
                    KnowledgePulseApplication application = (KnowledgePulseApplication) getActivity().getApplication();
                    application.getKnowledgePulseAppManager().setLastTimeOfCourselistUpdate(0L);
                    getActivity().sendBroadcast(new Intent("extra_refreshCourseList"));

                    Intent intent = new Intent();
                    intent.setClass(getContext(), NeoMyCoursesScreen.class);
                    // CLEAR_TOP brings an existing courses screen to the front and finishes the
                    // activities above it, instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("extra_refreshCourseList", true);
                    startActivity(intent);
                }

                dismiss();
            }
        }
    }

    private String getSuccessMessage(Collection<Course> resultCollection) {

        // For two courses A and B, the result is the success text followed by "\n• A\n• B".
        if (resultCollection.size() == 0)
            return getString(R.string.dialogtext_redeemVoucherSuccessNoCourses);

        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.dialogtext_redeemVoucherSuccess));

        for (Course course : resultCollection)
            sb.append("\n\u2022 ").append(course.getTitle());

        return sb.toString();
    }

}
