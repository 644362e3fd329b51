/*
 * Shows CharSequence items in the platform's single-choice row layout, with the base adapter
 * binding each item into the row's text1 view. getView sets that text once more so that a null
 * item shows as empty text.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * List adapter for single-choice dialogs: one checkable text row per item.
 */
public class KPSingleChoiceListAdapter extends ArrayAdapter<CharSequence> {

    public KPSingleChoiceListAdapter(Context context, CharSequence[] items) {
        // A null array is replaced by an empty one, so the adapter is always built over an array
        // and starts with zero rows.
        super(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1,
                items != null ? items : new CharSequence[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(android.R.id.text1);
        CharSequence item = getItem(position);
        textView.setText(item != null ? item : "");
        return view;
    }
}
