/*
 * Shows a dialog that lists opponents by id, filters them as the user types, and reports the
 * tapped one. setArguments captures the id array, which onCreateDialog then hands to an
 * OpponentListAdapter, so the arguments must be set before the dialog is created. Each text change
 * goes to the adapter's applyFilter, and a clear button appears only while the filter is
 * non-empty. A tapped row's id is forwarded to the selection listener without closing the dialog.
 * The dialog's height follows the screen height, both when it is created and on configuration
 * changes.
 */
package at.sollaria.knowledgepulse.gui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.gui.helpers.OnOpponentSelectedListener;
import at.sollaria.knowledgepulse.gui.helpers.OpponentListAdapter;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

/**
 * The OpponentPickerDialogFragment can be used to display a dialog that is
 * used to let the user pick an opponent from a list of available opponents.
 */
public class OpponentPickerDialogFragment extends DialogFragment {

    /**
     * Bundle key for the long[] of opponent ids read in setArguments.
     */
    public static final String BUNDLE_KEY_OPPONENT_IDS = "opponentIds";

    public static final String BUNDLE_KEY_OPPONENT_PROFILES = "opponentProfiles";

    /**
     * Starts empty so that the adapter gets an array even if setArguments is never called. After
     * setArguments it holds whatever getLongArray returns, which is null when the key is absent.
     */
    private long[] mOpponentIds = {};
    private ListView mOpponentListView;
    private OnOpponentSelectedListener mOnOpponentSelectedListener;
    private EditText mFilterTextInput;
    private ImageButton mClearFilterButton;

    /**
     * Reads the ids as soon as the arguments arrive, before onCreateDialog needs them.
     */
    @Override
    public void setArguments(Bundle args) {
        mOpponentIds = args.getLongArray(BUNDLE_KEY_OPPONENT_IDS);
        super.setArguments(args);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        View root = getDialog().findViewById(R.id.opponentpicker_root);
        // Converts dp to pixels with integer maths: 640dp at 320dpi gives (640 - 120) * 320 / 160
        // = 1040px.
        root.setMinimumHeight(((newConfig.screenHeightDp - 120) * newConfig.densityDpi / 160));
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        KPAlertDialog.Builder builder = new KPAlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.dialog_opponentpicker, null);

        mFilterTextInput = view.findViewById(R.id.filterText);
        mFilterTextInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OpponentListAdapter adapter ;
                // The cast relies on the adapter set in onCreateDialog, which is in place before
                // the user can type anything.
                adapter = (OpponentListAdapter) mOpponentListView.getAdapter();
                adapter.applyFilter(s.toString());
            }

            // The new length is predicted as old length minus removed plus inserted. For example,
            // deleting the single character of "a" gives 1 - 1 + 0 = 0, which hides the button.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hide the clear button when the text will be empty after this change
                if (s.length() - count + after == 0) {
                    mClearFilterButton.setVisibility(View.GONE);
                } else {
                    mClearFilterButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }

        });

        mClearFilterButton = view.findViewById(R.id.clearFilterButton);
        mClearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher, so the filter resets to "" and the button
                // hides itself.
                mFilterTextInput.setText("");
            }
        });

        mOpponentListView = view.findViewById(R.id.opponentpicker_list);
        final OpponentPickerDialogFragment self = this;
        mOpponentListView.setAdapter(new OpponentListAdapter(mOpponentIds, getActivity()));
        mOpponentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the adapter's row id, not the row position.
                self.opponentSelected(id);
            }
        });

        builder.setView(view);
        builder.setTitle(R.string.match_chooseOpponent);

        KPAlertDialog kpAlertDialog = builder.create();
        NeoSkinningHelper.Companion.getInstance().applySkinToDialog(kpAlertDialog);

        final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

        final View candidate = kpAlertDialog.findViewById(R.id.opponentpicker_root);
        // The root's minimum height and the list height both become the screen height minus 200dp;
        // at density 2.0 on 1920px that is 1520px.
        final int newHeight = displayMetrics.heightPixels - (int) (200.0f * displayMetrics.density);
        candidate.setMinimumHeight(newHeight);

        ViewGroup.LayoutParams layoutParams = mOpponentListView.getLayoutParams();
        layoutParams.height = displayMetrics.heightPixels - (int) (200.0f * displayMetrics.density);
        mOpponentListView.setLayoutParams(layoutParams);
        mOpponentListView.requestLayout();



        return kpAlertDialog;
    }

    public void setOnOpponentSelectedListener(OnOpponentSelectedListener l) {
        mOnOpponentSelectedListener = l;
    }

    /**
     * With no listener, a tap does nothing; the dialog is not dismissed here in either case.
     */
    private void opponentSelected(long id) {
        if (mOnOpponentSelectedListener != null) {
            mOnOpponentSelectedListener.onOpponentSelected(id);
        }

    }


    /**
     * Sums every item's measured height at unconstrained size, plus one divider between each pair
     * of items. For example, 3 items of 100px with 2px dividers give 304px. It returns false,
     * changing nothing, if there is no adapter.
     */
    private static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }


}
