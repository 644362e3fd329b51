/*
 * A labelled view that shows a title and the current value and, on click, opens a single-choice
 * dialog over its items. Items come from a string-array resource id or from a plain String array,
 * and the resource id wins when both are set. setText, setSelectedIndex and the dialog callback
 * keep the shown text and the selected index in step. A caller-supplied click listener replaces
 * the dialog behaviour entirely.
 */
package at.sollaria.knowledgepulse.gui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.gui.helpers.KPSingleChoiceListAdapter;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;

import java.util.Arrays;

import timber.log.Timber;

public class NeoSpinner extends LinearLayout {
    
    private final Context context;
    
    private TextView mTextView, mTitleView;
    
    // Default: Spinner has no items
    private int mItemsId = -1;
    private String[] mItems;
    
    // OnClickListener that overrides OnClickListener that performs default demand
    private View.OnClickListener mOnClickListener;
    
    // Selected item
    private int mSelectedIndex = -1;
    
    private String dialogTitleText = "";
    
    // What to do when an item is selected
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    
    public NeoSpinner(Context context, final AttributeSet attrs) {
        super(context, attrs);
        
        inflate(context, R.layout.neo_spinner_layout, this);
        
        mTitleView = this.findViewById(R.id.title);
        mTextView = this.findViewById(R.id.text);
        
        this.context = context;
        
        // The dispatcher is registered once on the superclass, and the overridden
        // setOnClickListener below only swaps the delegate, so setting null brings the dialog
        // back.
        super.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(view);
            } else {
                defaultHandleClick();
            }
        });
    }
    
    private void defaultHandleClick() {
        
        // With no items configured, a click does nothing.
        if (mItemsId != -1 || mItems != null) {
            KPAlertDialog.Builder builder = new KPAlertDialog.Builder(context);
            builder.setTitle(getDialogTitleText());
    
            // The array is resolved once per click and captured by the callback, so the text set
            // on selection comes from the same array the dialog showed.
            final String[] items = mItemsId != -1 ? getResources().getStringArray(mItemsId) : mItems;
            
            builder.setSingleChoiceItems(
                    new KPSingleChoiceListAdapter(context, items), mSelectedIndex,
                    (DialogInterface.OnClickListener) (dialog, which) -> {
                        Timber.d("" + which);
                        setText(items[which]);
                        // This is assigned after setText because setText may recompute the index
                        // by text lookup, giving -1 for unmatched text or the first of duplicate
                        // entries; assigning it here makes the tapped position win.
                        mSelectedIndex = which;
                        if (mOnItemSelectedListener != null) {
                            // Only the position carries meaning: parent and view are null and the
                            // id is always 0.
                            mOnItemSelectedListener.onItemSelected(null, null, which, 0);
                        }
                        dialog.dismiss();
                    });
            
            builder.show(SkinDialogHelper.getInstance());
        }
    }

    public void setItems(int itemsId) {
        mItemsId = itemsId;
    }
    
    public void setItems(String[] items) {
        mItems = items;
    }
    
    public String getDialogTitleText() {
        return dialogTitleText;
    }
    
    public void setDialogTitleText(String dialogTitleText) {
        this.dialogTitleText = dialogTitleText;
    }
    
    /**
     * selectedIndex must be a valid position in the current items, since no range check is done
     * and -1 or a value past the end throws once items are set. The index is stored even when no
     * items exist.
     */
    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;

        if (mItemsId != -1 || mItems != null) {
            // Get text for index
            if (mItemsId != -1) {
                setText(Arrays.asList(getResources().getStringArray(mItemsId)).get(selectedIndex));
            } else if (mItems != null) {
                setText(mItems[selectedIndex]);
            }
        }
    }
    
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    /**
     * Text and index are linked only for resource-backed items, where indexOf gives -1 for text
     * not among them. With a plain array or null text, the index is left as it was.
     */
    public void setText(String text) {

        // Set to empty string if text is null
        mTextView.setText(text != null ? text : "");

        // Set index of item with same text
        if (text != null) {
            if (mItemsId != -1) {
                mSelectedIndex = Arrays.asList(getResources().getStringArray(mItemsId)).indexOf(text);
            }
        }
    }

    public String getLabelText() {
        return (String) mTitleView.getText();
    }
    
    public void setLabelText(final String label) {
        mTitleView.setText(label);
    }
    
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
    
}
