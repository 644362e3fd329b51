/*
 * Binds search engines to spinner rows that show each engine's favicon next to its name, using the
 * same row for the closed spinner and its dropdown. Rows are inflated from the given layout, or
 * recycled, and filled by bindRow. Item ids come from the engine id and are reported as stable.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.SearchEngine;

/**
 * Spinner rows with the search engine's favicon and name. The row id is the engine id.
 */
public class IconTextSpinnerAdapter extends ArrayAdapter<SearchEngine> {

    /**
     * Stored here so bindRow can inflate the layout and find the text view by itself.
     */
    private final int resource;
    private final int textViewResourceId;

    public IconTextSpinnerAdapter(Context context, int resource, int textViewResourceId,
                                  List<SearchEngine> engines) {
        super(context, resource, textViewResourceId, engines);
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public long getItemId(int position) {
        SearchEngine engine = getItem(position);
        // An empty position falls back to its index, so an id is always returned.
        return engine != null ? engine.getId() : position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    private View bindRow(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so each field must be set or reset below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        SearchEngine engine = getItem(position);

        TextView textView = view.findViewById(textViewResourceId);
        // The layout may lack a text view or an icon view; each is set only when found.
        if (textView != null) {
            textView.setText(engine != null ? engine.getName() : "");
        }

        ImageView iconView = view.findViewById(R.id.spinner_entry_icon);
        if (iconView != null) {
            if (engine != null && engine.getFavicon() != null) {
                iconView.setImageDrawable(engine.getFavicon());
                iconView.setVisibility(View.VISIBLE);
            } else {
                // The recycled icon is cleared and hidden, so a previous engine's favicon never
                // stays and the row gives up the icon's space.
                iconView.setImageDrawable(null);
                iconView.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
