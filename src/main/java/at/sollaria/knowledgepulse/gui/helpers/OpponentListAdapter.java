/*
 * Backs a list of opponents built from an array of user ids and supports a live display-name
 * filter. The constructor starts a background task that reads each profile from the
 * UserProfileManager. Each profile found is published to the UI thread and added, and the ids with
 * no profile are then requested one by one with GetUserProfileTask. Those results come back
 * through taskCompleted. Both paths go through addOpponent, which keeps the full map and the
 * filtered map in step, so the list grows while the user types a filter.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.DummyUserProfile;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.gui.tasks.GetUserProfileTask;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;

import java.util.Arrays;

public class OpponentListAdapter extends BaseAdapter implements ListAdapter, TaskObserver {

    private static final DummyUserProfile DUMMY_PROFILE = new DummyUserProfile();
    private Activity mActivity;
    /**
     * mOpponents holds every loaded profile keyed by user id, and mFilteredOpponents holds those
     * matching mFilterString; the two are the same object while no filter is active.
     */
    private LongSparseArray<PublicUserProfile> mOpponents;
    private LongSparseArray<PublicUserProfile> mFilteredOpponents;
    /**
     * Null until the first non-null filter, and null counts as matching every profile.
     */
    private String mFilterString;

    public OpponentListAdapter(long[] opponentIds, Activity activity) {
        mActivity = activity;
        mOpponents = new LongSparseArray<>();
        final UserProfileManager upMgr = ((KnowledgePulseApplication) mActivity.getApplication())
                .getUserProfileManager();
        new AsyncTask<Void, PublicUserProfile, long[]>() {
            @Override
            protected long[] doInBackground(Void... params) {
                // Sized for the worst case; only the first i slots are filled.
                long[] missingIds = new long[opponentIds.length];
                int i = 0;
                for (int j = 0; j < opponentIds.length; j++) {
                    PublicUserProfile opponentProfile = upMgr.getUserProfile(opponentIds[j]);
                    if (opponentProfile == null) {
                        missingIds[i++] = opponentIds[j];
                    } else {
                        publishProgress(opponentProfile);
                    }
                }
                // Trims to the filled part: for ids {5, 7, 9} where only 7 has no profile, the
                // result is {7}.
                return Arrays.copyOfRange(missingIds, 0, i);
            }

            @Override
            protected void onProgressUpdate(PublicUserProfile... opponentProfiles) {
                for (PublicUserProfile opponentProfile : opponentProfiles) {
                    // Runs on the UI thread, so the maps are only changed there.
                    addOpponent(opponentProfile);
                }
                notifyDataSetChanged();
            }

            @Override
            protected void onPostExecute(long[] missingIds) {
                for (long missingId : missingIds) {
                    // Ids added to the list since the background pass are not requested a second
                    // time.
                    if (mOpponents.get(missingId) == null) {
                        // The task reports back to this adapter as its observer, through
                        // taskCompleted.
                        new GetUserProfileTask(OpponentListAdapter.this,null,false).execute(missingId);
                    }
                }
            }
        }.execute();
        // Starts unfiltered by sharing the full map; the task callbacks are posted to the UI
        // thread, so when the adapter is built there this runs before the first addOpponent.
        mFilteredOpponents = mOpponents;
    }

    private void addOpponent(PublicUserProfile userProfile) {
        // A put with an existing id replaces the entry, so duplicate results do not add rows;
        // while the maps are shared, the second put just writes the same entry again.
        mOpponents.put(userProfile.getUserId(), userProfile);
        if (matchesFilter(userProfile, mFilterString)) {
            mFilteredOpponents.put(userProfile.getUserId(), userProfile);
        }
    }

    public void applyFilter(String filterString) {
        // A null filter or one equal to the current filter changes nothing and does not notify.
        if (filterString != null && !filterString.equals(mFilterString)) {
            if (filterString.equals("")) {
                // An empty filter goes back to sharing the full map.
                mFilteredOpponents = mOpponents;
            } else {
                /*
                 * Reuse the already filtered data if the new filter only extends the
                 * previous mFilterString.
                 */
                if (mFilterString != null && filterString.startsWith(mFilterString)) {
                    mFilteredOpponents = filterOpponents(mFilteredOpponents, filterString);
                } else {
                    // A filter that does not extend the old one is applied to the full map, e.g.
                    // going from "an" back to "a".
                    mFilteredOpponents = filterOpponents(mOpponents, filterString);
                }
            }
            mFilterString = filterString;
            notifyDataSetChanged();
        }
    }

    private LongSparseArray<PublicUserProfile> filterOpponents(LongSparseArray<PublicUserProfile> unfilteredOpponents,
                                                               String filterString) {
        // The capacity is sized for the case where every entry matches.
        LongSparseArray<PublicUserProfile> filteredOpponents = new LongSparseArray<>(unfilteredOpponents.size());
        for (int i = 0; i < unfilteredOpponents.size(); i++) {
            long key = unfilteredOpponents.keyAt(i);
            PublicUserProfile opponent = unfilteredOpponents.get(key);
            if (matchesFilter(opponent, filterString)) {
                filteredOpponents.put(key, opponent);
            }
        }
        return filteredOpponents;
    }

    private boolean matchesFilter(PublicUserProfile opponent, String filterString) {
        // Case-insensitive substring match, so "NN" matches "Anna"; a null filter matches
        // everything, and a null profile matches only a null filter.
        return (filterString == null)
                || (opponent != null
                && opponent.getDisplayName().toLowerCase().contains(filterString.toLowerCase()));
    }

    @Override
    public int getCount() {
        return mFilteredOpponents.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions index the filtered map in ascending user-id order, and the item id is that
        // user id.
        return mFilteredOpponents.valueAt(i);
    }

    @Override
    public long getItemId(int i) {
        return mFilteredOpponents.keyAt(i);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View convertView2 = convertView;
        // Recycled rows are reused, and only newly created ones are inflated.
        if (convertView2 == null) {
            convertView2 = LayoutInflater.from(mActivity).inflate(R.layout
                    .km_opponententry, parent, false);
        }
        Object obj = getItem(i);
        if (obj instanceof PublicUserProfile) {
            PublicUserProfile up = (PublicUserProfile) obj;
            UserProfileWidget profileImg =
                    (UserProfileWidget) convertView2.findViewById(R.id.km_opponententry_profileImg);
            profileImg.setUserProfile(up);
            TextView usernameTv = (TextView) convertView2.findViewById(R.id.km_opponententry_username);
            usernameTv.setText(up.getDisplayName());
        }
        return convertView2;
    }

    @Override
    public void taskCompleted(Object task, Object result) {
        // Other task results or result types are ignored.
        if (task instanceof GetUserProfileTask && result instanceof PublicUserProfile) {
            addOpponent((PublicUserProfile) result);
            notifyDataSetChanged();
        }
    }

    @Override
    public void updateProgress(int done, int total) { }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Activity context and resources are exposed through the TaskObserver contract.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public Resources getResources() {
        return mActivity.getResources();
    }
}
