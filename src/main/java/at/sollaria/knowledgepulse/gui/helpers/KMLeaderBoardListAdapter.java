/*
 * List adapter for a leaderboard that loads rankings asynchronously and then fills in the users'
 * public profiles. The constructor resolves repositories through Koin, blocks to read the server
 * info and the user's own profile, and then starts GetRankingsTask. taskCompleted takes that
 * result, shows cached profiles at once, and starts GetUserProfilesTask for every ranked id. Both
 * results end in notifyDataSetChanged. When rank positions jump at mDividerPosition, one extra
 * divider row is inserted there. The user's own row is highlighted and shows their nickname when
 * the server enables nicknames.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.LongSparseArray;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.common.UserProfile;
import at.sollaria.knowledgepulse.gui.tasks.GetRankingsTask;
import at.sollaria.knowledgepulse.gui.tasks.GetUserProfilesTask;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.koin.java.KoinJavaComponent;

public class KMLeaderBoardListAdapter extends BaseAdapter
    implements ListAdapter, TaskObserver {
  private Activity mActivity;
  /**
   * Index in mRankings where the divider may be inserted. It is also passed to GetRankingsTask.
   */
  private int mDividerPosition;

  private List<RankEntry> mRankings;
  /**
   * Profiles keyed by user id. Later puts for the same id overwrite earlier ones.
   */
  private LongSparseArray<PublicUserProfile> mUserProfiles;
  private UserProfileManager mUpMgr;

  private UserProfileRepository userProfileRepository;
  private ServerInfoRepository serverInfoRepository;
  private ServerInfo currentServerInfo;

  private UserProfile myProfile;

  public KMLeaderBoardListAdapter(Activity activity, int mPosition, int myPosition) {
    this.mActivity = activity;
    this.mDividerPosition = mPosition;

    userProfileRepository = KoinJavaComponent.get(UserProfileRepository.class);
    serverInfoRepository = KoinJavaComponent.get(ServerInfoRepository.class);

    // init runs first so mUpMgr and the empty collections exist before any task result arrives.
    init();
    loadDataAsync(mPosition, myPosition);
  }


  private void loadDataAsync(int mPosition, int myPosition) {
    GetRankingsTask task = new GetRankingsTask(this,
        new FinishActivityExceptionHandler(mActivity));
    task.execute(mPosition, myPosition);
  }

  private void init() {
    KnowledgePulseApplication app = (KnowledgePulseApplication)
        mActivity.getApplication();

    mUpMgr = app.getUserProfileManager();
    mRankings = new ArrayList<>(0);
    mUserProfiles = new LongSparseArray<>();

    // blockingGet holds the constructing thread until each repository emits.
    currentServerInfo = serverInfoRepository.getCurrentServerInfo().blockingGet();
    myProfile = userProfileRepository.getMyUserProfile().blockingGet();
  }

  // A divider is shown when the rankings jump between the top block and the user's own neighbourhood
  private boolean hasDivider() {
    // The size check keeps both get calls in range. Example: with mDividerPosition 3 and positions
    // 1, 2, 3, 17, the test 3+1 < 17 gives a divider.
    return mRankings.size() != 0
        && mRankings.size() > mDividerPosition
        && mRankings.get(mDividerPosition - 1).getPosition() + 1
        < mRankings.get(mDividerPosition).getPosition();
  }

  @Override
  public int getCount() {
    return hasDivider() ?
        mRankings.size() + 1
        : mRankings.size();
  }

  @Override
  public Object getItem(int position) {
    // With a divider at 3, rows 0–2 map to rankings 0–2, row 3 is the divider, and row 4 maps to
    // ranking 3.
    if (hasDivider()
        && position >= mDividerPosition) {
      if (position > mDividerPosition) {
        return mRankings.get(position - 1);
      } else {
        // A fresh marker on each call. Only its type matters to getView and getItemId.
        return new DividerObject();
      }
    }
    return mRankings.get(position);
  }

  @Override
  public long getItemId(int position) {
    Object o = getItem(position);
    if (o instanceof RankEntry)
      return ((RankEntry) o).getUserId();
    // Divider rows report id -1.
    return -1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Object item = getItem(position);

    if (item instanceof RankEntry) {
      RankEntry rank = (RankEntry) item;
      // The profile is null until it is cached or fetched, and the row is then drawn without one.
      return getRankEntryView(parent, convertView, rank, mUserProfiles.get(rank.getUserId()));

    } else if (item instanceof DividerObject) {
      return getDividerView(parent, convertView);

    }

    return null;
  }

  private View getRankEntryView(ViewGroup parent, View convertView,
                                RankEntry rank, PublicUserProfile upr) {
    KMRankEntryView v =
        convertView instanceof KMListEntryView
            ? (KMRankEntryView) convertView
            : new KMRankEntryView(parent.getContext());

    v.setRankEntry(rank);
    if (upr != null) {
      if (Objects.equals(upr.getUserId(), myProfile.getUserId())) {
        if (currentServerInfo.getNicknameEnabled()) {
          // Mutates the stored profile object itself, so its display name stays the nickname
          // afterwards.
          upr.setDisplayName(myProfile.getNickname());
        }
        v.setHighlighted(true);
      }
      v.setUserProfile(upr);
    }
    return v;
  }

  private View getDividerView(ViewGroup parent, View convertView) {
    if (convertView instanceof DividerView) {
      // The divider text is fixed, so a recycled divider is returned unchanged.
      return (DividerView) convertView;
    } else {
      DividerView dv = new DividerView(parent.getContext());
      return dv;
    }
  }

  @Override
  public void updateProgress(int progress, int max) {
  }

  @Override
  public void taskCompleted(Object task, Object result) {
    // Both tasks report here, and they are told apart by task type.
    if (task instanceof GetRankingsTask
        && result instanceof List) {
      mRankings = (List<RankEntry>) result;
      Long[] userIds = new Long[mRankings.size()];

      for (int i = 0; i < mRankings.size(); i++) {
        userIds[i] = mRankings.get(i).getUserId();
        // Cached profiles are used immediately so rows can render before the fetch. Every id is
        // still requested.
        PublicUserProfile upr = mUpMgr.getUserProfile(userIds[i]);
        if (upr != null)
          mUserProfiles.put(upr.getUserId(), upr);
      }
      // This task gets no exception handler.
      GetUserProfilesTask profileTask = new GetUserProfilesTask(this, null);
      profileTask.execute(userIds);

      // Notifies right after starting the profile fetch so the rankings appear before the profiles
      // arrive.
      notifyDataSetChanged();

    } else if (task instanceof GetUserProfilesTask
        && result instanceof List) {
      // Fetched profiles replace cached ones with the same id.
      for (PublicUserProfile upr : (List<PublicUserProfile>) result) {
        mUserProfiles.put(upr.getUserId(), upr);
      }
      notifyDataSetChanged();
    }
  }

  public Activity getActivity() {
    return mActivity;
  }

  /**
   * Supplies the activity as the context for the TaskObserver contract.
   */
  @Override
  public Context getContext() {
    return mActivity;
  }

  @Override
  public Resources getResources() {
    return getActivity().getResources();
  }

  private static class DividerObject { }

  private static class DividerView extends AppCompatTextView {
    public DividerView(Context context) {
      super(context);
      setText("\u2026");
    }
  }
}
