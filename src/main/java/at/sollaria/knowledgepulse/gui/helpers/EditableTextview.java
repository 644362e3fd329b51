/*
 * A text view that opens an OK/Cancel dialog with an input field when tapped and takes the
 * confirmed input as its text. Showing the dialog runs createDialogInput, then createEditDialog,
 * and OK ends in applyEditedText. Subclasses override these three steps to add buttons or handle
 * input differently. The virgin flag links the steps: it decides whether the field is prefilled
 * and becomes false once an edit is applied.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import at.sollaria.knowledgepulse.R;

/**
 * Text that is edited in a dialog when tapped. Until the user has confirmed an edit once, the
 * view counts as virgin and its text is only a placeholder.
 */
public class EditableTextview extends AppCompatTextView {

    private String editDialogTitle;
    /**
     * Read only by createDialogInput, so a new limit takes effect the next time the dialog opens.
     */
    private int limit = 0;
    /**
     * Starts true, so the first dialog opens empty and does not copy the placeholder text.
     */
    private boolean virgin = true;

    public EditableTextview(Context context) {
        this(context, null);
    }

    public EditableTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Every tap builds a fresh input and dialog, so nothing from an earlier dialog carries
        // over.
        setOnClickListener(v -> showEditDialog());
    }

    public void setEditDialogTitle(String title) {
        this.editDialogTitle = title;
    }

    public String getEditDialogTitle() {
        return editDialogTitle;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Maximum number of characters; 0 or less means no limit.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isVirgin() {
        return virgin;
    }

    protected void setVirgin(boolean virgin) {
        this.virgin = virgin;
    }

    protected EditText createDialogInput() {
        EditText input = new EditText(getContext());
        // Only confirmed text is offered for editing; a virgin view's text is a placeholder.
        if (!virgin) {
            input.setText(getText());
            // Puts the cursor after the existing text so typing continues it.
            input.setSelection(input.getText().length());
        }
        if (limit > 0) {
            // LengthFilter stops input past the limit; a limit of 0 or less adds no filter.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        }
        return input;
    }

    protected AlertDialog.Builder createEditDialog(EditText input) {
        return new AlertDialog.Builder(getContext())
                .setTitle(editDialogTitle)
                .setView(input)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> applyEditedText(input.getText().toString()))
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss());
    }

    protected void applyEditedText(String text) {
        // The base class treats any confirmed text, even an empty one, as a real edit.
        virgin = false;
        setText(text);
    }

    protected void showEditDialog() {
        EditText input = createDialogInput();
        createEditDialog(input).show();
    }
}
