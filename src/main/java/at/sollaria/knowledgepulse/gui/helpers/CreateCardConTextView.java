/*
 * Shows an optional context text for a new card, using the description as the hint while no text
 * has been confirmed. It hooks into the edit dialog that its parent builds: once text exists, a
 * neutral button opens a yes/no confirmation that clears the text. Clearing marks the view virgin
 * again, so the next edit dialog starts empty and the hint shows.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import at.sollaria.knowledgepulse.R;

/**
 * Optional context text of a new card (hint or explanation). While empty it shows its description;
 * once filled, the edit dialog also offers to delete the text again.
 */
public class CreateCardConTextView extends EditableTextview {

    /**
     * Kept besides the hint so callers can read it back through getDescription.
     */
    private String description;
    private String deleteDialogTitle;

    public CreateCardConTextView(Context context) {
        this(context, null);
    }

    public CreateCardConTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
        setHint(description);
    }

    public String getDescription() {
        return description;
    }

    public void setDeleteDialogTitle(String deleteDialogTitle) {
        this.deleteDialogTitle = deleteDialogTitle;
    }

    @Override
    protected AlertDialog.Builder createEditDialog(EditText input) {
        AlertDialog.Builder builder = super.createEditDialog(input);
        // The delete button is offered only after an edit has been confirmed; a virgin view has
        // nothing to delete.
        if (!isVirgin()) {
            // A null title gives the button an empty label instead of passing null to the builder.
            builder.setNeutralButton(deleteDialogTitle != null ? deleteDialogTitle : "",
                    (dialog, which) -> confirmDelete());
        }
        return builder;
    }

    @Override
    protected void applyEditedText(String text) {
        // Input made only of whitespace counts as deleting the text. For example, "   " trims to
        // empty, so the view becomes virgin again instead of storing blanks.
        if (text.trim().isEmpty()) {
            clearText();
        } else {
            super.applyEditedText(text);
        }
    }

    private void confirmDelete() {
        new AlertDialog.Builder(getContext())
                .setTitle(deleteDialogTitle)
                .setPositiveButton(R.string.btn_yes, (dialog, which) -> clearText())
                .setNegativeButton(R.string.btn_no, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void clearText() {
        // The virgin flag is set first so the next dialog is not prefilled; the empty text lets
        // the description hint show again.
        setVirgin(true);
        setText("");
    }
}
