/*
 * Keeps the answer rows both as child views and in the rows list, in the same order, so getAnswers
 * and getAnswerCorrectness return parallel lists indexed by row. Each AnswerRow calls back into
 * the container when its box is checked or its delete button is pressed. The card type decides
 * whether rows exist at all, whether correct boxes exclude each other, and which checks validate
 * applies. Every change of type or row count is reported through the update listener.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.CardType;

/**
 * Answer rows of a new multiple-choice card: a text field and a correctness box per answer. An
 * info card has no answers, so the container hides itself for INFO. With MCSS checking one answer
 * unchecks the others. The update listener is called whenever rows are added or removed.
 */
public class CreateCardAnswerContainer extends LinearLayout {

    public static final int MAX_ANSWERS = 5;

    /**
     * Kept parallel to the child views; doAddAnswer, removeRow and setCardType change both
     * together.
     */
    private final List<AnswerRow> rows = new ArrayList<>();
    private CardType cardType = CardType.INFO;
    /**
     * Receives this container as the clicked view on every change.
     */
    private View.OnClickListener updateListener;

    public CreateCardAnswerContainer(Context context) {
        this(context, null);
    }

    public CreateCardAnswerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType != null ? cardType : CardType.INFO;
        if (this.cardType == CardType.INFO) {
            // Switching to INFO discards all rows and their text, so switching back starts from an
            // empty list.
            removeAllViews();
            rows.clear();
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (this.cardType == CardType.MCSS) {
                // Switching to MCSS keeps only the first checked answer; for example, checks on
                // rows 2 and 4 leave only row 2 checked.
                boolean found = false;
                for (AnswerRow row : rows) {
                    if (row.correct.isChecked()) {
                        if (found) {
                            row.correct.setChecked(false);
                        }
                        found = true;
                    }
                }
            }
        }
        notifyUpdate();
    }

    public void setUpdateListener(View.OnClickListener updateListener) {
        this.updateListener = updateListener;
    }

    public void doAddAnswer() {
        // Ignored for INFO and once five rows exist.
        if (cardType == CardType.INFO || rows.size() >= MAX_ANSWERS) {
            return;
        }
        final AnswerRow row = new AnswerRow(getContext());
        rows.add(row);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Focus moves to the new row's text field so the answer can be typed at once.
        row.text.requestFocus();
        notifyUpdate();
    }

    public int getAnswerCount() {
        return rows.size();
    }

    public List<String> getAnswers() {
        List<String> answers = new ArrayList<>();
        for (AnswerRow row : rows) {
            answers.add(row.text.getText().toString().trim());
        }
        return answers;
    }

    public List<Boolean> getAnswerCorrectness() {
        List<Boolean> correctness = new ArrayList<>();
        for (AnswerRow row : rows) {
            correctness.add(row.correct.isChecked());
        }
        return correctness;
    }

    /**
     * Appends one line per problem to the builder. Returns true when the answers are valid.
     */
    public boolean validate(StringBuilder messages) {
        if (cardType == CardType.INFO) {
            return true;
        }
        boolean valid = true;
        // Fewer than two rows is reported, but the checks below still run, so one call may append
        // several lines.
        if (rows.size() < 2) {
            messages.append(getResources().getString(R.string.CCard_ValidationMsg_TooFewAnswers)).append("\n");
            valid = false;
        }
        for (String answer : getAnswers()) {
            if (answer.isEmpty()) {
                messages.append(getResources().getString(R.string.CCard_ValidationMsg_EmptyAnswer)).append("\n");
                valid = false;
                // Only one empty-answer line is written, however many answers are empty.
                break;
            }
        }
        int correct = 0;
        for (Boolean isCorrect : getAnswerCorrectness()) {
            if (isCorrect) {
                correct++;
            }
        }
        // Zero checked is always an error. More than one is an error only for MCSS, so other types
        // accept several correct answers.
        if (correct == 0) {
            messages.append(getResources().getString(R.string.CCard_ValidationMsg_NoCorrectAnswer)).append("\n");
            valid = false;
        } else if (cardType == CardType.MCSS && correct > 1) {
            messages.append(getResources().getString(R.string.CCard_ValidationMsg_OneCorrectAnswer)).append("\n");
            valid = false;
        }
        return valid;
    }

    /**
     * No minimum row count is kept here; a user can delete every row, which validate then reports.
     */
    private void removeRow(AnswerRow row) {
        rows.remove(row);
        removeView(row);
        notifyUpdate();
    }

    private void onCorrectChecked(AnswerRow checkedRow) {
        // Only MCSS enforces a single correct answer.
        if (cardType != CardType.MCSS) {
            return;
        }
        for (AnswerRow row : rows) {
            if (row != checkedRow && row.correct.isChecked()) {
                // Unchecking fires the box listener with false, which is ignored, so this loop
                // does not recurse.
                row.correct.setChecked(false);
            }
        }
    }

    private void notifyUpdate() {
        if (updateListener != null) {
            updateListener.onClick(this);
        }
    }

    private class AnswerRow extends LinearLayout {
        final CheckBox correct;
        final EditText text;

        AnswerRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            correct = new CheckBox(context);
            correct.setOnCheckedChangeListener((button, isChecked) -> {
                // Unchecking needs no action, since any number of unchecked boxes is valid.
                if (isChecked) {
                    onCorrectChecked(this);
                }
            });
            addView(correct, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            text = new EditText(context);
            text.setHint(R.string.CCard_Answer);
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

            ImageButton remove = new ImageButton(context);
            remove.setImageResource(android.R.drawable.ic_menu_delete);
            remove.setBackgroundColor(0);
            // Each row removes itself through the container so the list, the view tree and the
            // listener stay in step.
            remove.setOnClickListener(v -> removeRow(this));
            addView(remove, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
