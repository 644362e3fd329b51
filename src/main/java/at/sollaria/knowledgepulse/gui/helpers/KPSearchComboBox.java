/*
 * Combines a search engine spinner and a single-line search field in one row. The caller provides
 * the spinner's adapter and selection listener; setSelected picks an entry by equality. Keyboard
 * actions are passed to the submit listener as the field's current text.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * Search field with a search engine picker in front of it. Submitting on the keyboard (search,
 * go, done or enter) notifies the OnSubmitSearchEventListener with the entered text.
 */
public class KPSearchComboBox extends LinearLayout {

    public interface OnSubmitSearchEventListener {
        void onSubmitSearch(String text);
    }

    private final Spinner spinner;
    private final EditText editText;
    /**
     * May be null; a submit is then consumed without any effect.
     */
    private OnSubmitSearchEventListener submitListener;

    public KPSearchComboBox(Context context) {
        this(context, null);
    }

    public KPSearchComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        spinner = new Spinner(context);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Makes the keyboard show a search action key.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter key arrives with an event rather than one of the action ids; only
            // its key-down counts as a submit.
            boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE || enterPressed) {
                if (submitListener != null) {
                    submitListener.onSubmitSearch(editText.getText().toString());
                }
                // The action is reported as handled even without a listener, so the keyboard does
                // not apply its default behaviour.
                return true;
            }
            return false;
        });
        // Width zero with weight 1 gives the field all space left next to the spinner.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Returns the field's live Editable, so changes to it show up in the field.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public void setOnSubmitSearchEventListener(OnSubmitSearchEventListener listener) {
        this.submitListener = listener;
    }

    /**
     * Selects the entry of the adapter that equals the given item; unknown items change nothing.
     */
    public void setSelected(Object item) {
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter == null || item == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Stops at the first entry equal to the item; entries are compared with the item's
            // equals method.
            if (item.equals(adapter.getItem(i))) {
                spinner.setSelection(i);
                return;
            }
        }
    }
}
