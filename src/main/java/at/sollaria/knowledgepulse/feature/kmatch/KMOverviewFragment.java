/*
 * Shows the signed-in user's knowledge matches in a list and keeps a progress bar whose count
 * tracks background loading tasks. On resume, updateMatches reads the cached matches and the
 * subscribed courses, then fills the adapter. Any missing user profiles, profile images and course
 * metadata are fetched by tasks that report back through taskCompleted. Every started task raises
 * a shared running-task counter under progressUpdateLock, and every result or exception lowers it.
 * When the counter reaches zero, the fragment asks once for outdated match ids, whose refreshed
 * matches go through the same path, then hides the progress bar and reloads the ranking model.
 */
package at.sollaria.knowledgepulse.feature.kmatch;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ParcelableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.knowledgematch.MatchStatusStatus;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.feature.kmatch.logic.KMRankingViewModel;
import at.sollaria.knowledgepulse.feature.my_kfox.NeoMyKFoxScreen;
import at.sollaria.knowledgepulse.gui.helpers.KMListAdapter;
import at.sollaria.knowledgepulse.gui.helpers.UserProfileWidget;
import at.sollaria.knowledgepulse.gui.tasks.AcceptMatchTask;
import at.sollaria.knowledgepulse.gui.tasks.GetCourseMetadataTask;
import at.sollaria.knowledgepulse.gui.tasks.GetImageForUrlTask;
import at.sollaria.knowledgepulse.gui.tasks.GetOutdatedMatchIdsTask;
import at.sollaria.knowledgepulse.gui.tasks.GetRankingsTask;
import at.sollaria.knowledgepulse.gui.tasks.GetUserProfileTask;
import at.sollaria.knowledgepulse.gui.tasks.IExceptionHandler;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.gui.tasks.UpdateMatchTask;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;
import at.sollaria.parents.BaseFoxFragment;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Acts as the observer and exception handler for every task it starts, so all async results and
 * failures come back to this one instance.
 */
public class KMOverviewFragment extends BaseFoxFragment implements TaskObserver, IExceptionHandler {
    private KnowledgeMatchManager matchManager;
    private UserProfileManager profileManager;
    private KnowledgePulseAppManager appManager;
    private KMListAdapter mAdapter;
    private ParcelableSpan mFirstLineSpan, mSecondLineSpan;
    private UserProfileWidget mProfileWidget;
    private Button mLeaderboardBtn, mNewMatchBtn;
    /**
     * Ids of users whose profile request has already been started. No code here removes ids, so
     * each user is requested at most once for the life of this fragment instance.
     */
    private Set<Long> mProfilesLoading;

    private ListView matchListView;
    private TextView noMatchesTextView, kmoverview_matches, kmoverview_matches_text, kmoverview_points, kmoverview_points_text;
    private View progressContainer;
    private ProgressBar progressBarView;
    private TextView progressBarTextView;

    /**
     * progressBarMax grows as tasks are added and progressBarCurrent grows as they finish, so the
     * text reads current / max of all work seen so far rather than a fixed total.
     */
    private long progressBarMax, progressBarCurrent;
    /**
     * Count of tasks still pending. Reaching zero in decreaseNumberOfRunningTasks is the signal
     * that a loading round is complete.
     */
    private int mNumberOfRunningTasks;
    /**
     * Guards the counter, the progress fields and the progress text, which task callbacks and the
     * lifecycle methods both touch.
     */
    private final Object progressUpdateLock = new Object();

    /**
     * Starts false and is set before GetOutdatedMatchIdsTask is launched, so the outdated-id check
     * runs at most once even if the counter hits zero repeatedly.
     */
    private boolean outdatedListLoaded = false;

    /**
     * Subscribed courses keyed by id, rebuilt on each updateMatches. UpdateMatchTask results use
     * it to find their course.
     */
    private Map<Long, Course> courseHashMap = null;

    private KMRankingViewModel rankingModel;

    private CoursesRepository coursesRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view exists because initWidgets and initObservers read the managers and
        // the view model it sets up.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_mymatches, container, false);

        // Widgets are bound before the observers are attached, because the observer callbacks
        // write straight into these TextViews and the button.
        initWidgets(v);

        initObservers();

        return v;
    }

    private void initObservers() {
        // The observers are tied to the fragment view's lifecycle, not the activity's.
        rankingModel.livePoints.observe(getViewLifecycleOwner(), integer -> {
            kmoverview_points.setText(String.valueOf(integer));
            kmoverview_points.setVisibility(View.VISIBLE);
            kmoverview_points_text.setVisibility(View.VISIBLE);
        });

        rankingModel.liveMatches.observe(getViewLifecycleOwner(), integer -> {
            kmoverview_matches.setText(String.valueOf(integer));
            kmoverview_matches.setVisibility(View.VISIBLE);
            kmoverview_matches_text.setVisibility(View.VISIBLE);
        });

        rankingModel.liveRank.observe(getViewLifecycleOwner(), integer -> {
            String rankString = getString(R.string.match_rank_X, integer);
            mLeaderboardBtn.setText(rankString);
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.getActivity().setTitle(R.string.SB_match_KnowledgeMatches);
        // disable destroying fragments
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the match list and the ranking are refreshed each time the screen comes back to the
        // foreground.
        updateMatches();

        rankingModel.load(getContext(), matchManager, this);
    }

    /**
     * Resets the counter to the number of cached matches and rebuilds the course map. The
     * blockingGet call holds the calling thread until the repository returns the subscribed
     * courses.
     */
    public void updateMatches() {

        // Returns early when detached, since the code below needs the view and string resources.
        if (getContext() == null) return;

        synchronized (progressUpdateLock) {
            mNumberOfRunningTasks = 0;

            Collection<Match> matches = matchManager.getMatches();

            // cache subscribed courses
            List<Course> courses = coursesRepository.getSubscribedCourses(false).blockingGet();
            courseHashMap = new HashMap<>();
            for (Course course : courses) {
                courseHashMap.put(course.getId(), course);
            }

            progressBarTextView.setText(R.string.wait_dialog_message);

            progressBarMax = matches.size();
            progressBarCurrent = 0;

            progressContainer.setVisibility(View.VISIBLE);

            progressBarTextView.setText(formatProgressBarText());

            // One pending unit per match. For example, 3 matches gives a counter of 3 and a
            // progress of 0 / 3.
            mNumberOfRunningTasks = matches.size();

            // With no cached matches no task would ever bring the counter down to zero, so the
            // outdated-id check is started directly here instead.
            if (mNumberOfRunningTasks == 0) {
                matchesAreVisible(false);

                progressContainer.setVisibility(View.GONE);

                outdatedListLoaded = true;
                new GetOutdatedMatchIdsTask(this, this).execute();
            } else {
                matchesAreVisible(true);
                progressContainer.setVisibility(View.VISIBLE);

                // For each match, updateMatchData consumes its unit at once when its course is
                // cached, or leaves it to the course metadata task when it is not.
                for (Match match : matches) {
                    updateMatchData(match, courseHashMap.get(match.getCourseId()), true);
                }
            }
        }
    }

    /**
     * Returns an empty string when detached, so callers can set the text without a context check
     * of their own.
     */
    private String formatProgressBarText() {
        if (getContext() != null)
            return getContext().getText(R.string.loadingText) + " " + progressBarCurrent + " / " + progressBarMax;
        else
            return "";
    }

    /**
     * Needs an attached activity, since the managers come from its application object.
     */
    private void init() {
        KnowledgePulseApplication application = (KnowledgePulseApplication) this.getActivity().getApplication();
        profileManager = application.getUserProfileManager();
        matchManager = application.getKnowledgeMatchManager();
        appManager = application.getKnowledgePulseAppManager();
        mProfilesLoading = new TreeSet<>();
        mFirstLineSpan = new TextAppearanceSpan("serif", Typeface.NORMAL, getResources().getDimensionPixelSize(R.dimen.curvedTextSize), null, null);
        mSecondLineSpan = new TextAppearanceSpan("sans-serif-light", Typeface.BOLD, getResources().getDimensionPixelSize(R.dimen.h1_size), null, null);
        // The view model is scoped to this fragment, so with the retained instance it survives
        // rotation together with its live values.
        rankingModel = ViewModelProviders.of(this).get(KMRankingViewModel.class);

        coursesRepository = KoinJavaComponent.get(CoursesRepository.class);
    }

    /**
     * Shows a toast instead of the profile when no own profile is available; the click handlers on
     * the widget and buttons still work.
     */
    private void initWidgets(View v) throws Resources.NotFoundException {
        progressContainer = v.findViewById(R.id.progress_container);
        progressBarView = v.findViewById(R.id.progress_bar);
        progressBarTextView = v.findViewById(R.id.progress_bar_text);

        mProfileWidget = v.findViewById(R.id.mymatches_profileImg);

        kmoverview_matches = v.findViewById(R.id.kmoverview_matches);
        kmoverview_matches_text = v.findViewById(R.id.kmoverview_matches_text);
        kmoverview_points = v.findViewById(R.id.kmoverview_points);
        kmoverview_points_text = v.findViewById(R.id.kmoverview_points_text);

        PrivateUserProfile myUserProfile = profileManager.getMyUserProfile();
        if (myUserProfile != null) {
            mProfileWidget.setUserProfile(myUserProfile);
        } else {
            Toast.makeText(getContext(), R.string.profile_not_available, Toast.LENGTH_LONG).show();
        }
        mProfileWidget.setOnClickListener(v1 -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NeoMyKFoxScreen.class);
            getActivity().startActivity(intent);
        });

        mLeaderboardBtn = v.findViewById(R.id.kmoverview_leaderboardBtn);
        mLeaderboardBtn.setOnClickListener(v12 -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), KMLeaderboardScreen.class);
            getActivity().startActivity(intent);
        });

        mNewMatchBtn = v.findViewById(R.id.kmoverview_newMatchBtn);
        mNewMatchBtn.setOnClickListener(v15 -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NeoMyCoursesScreen.class);
            // The course screen is opened with this boolean extra set to true.
            intent.putExtra("extra_matchtopicmode", true);
            getActivity().startActivity(intent);
        });

        matchListView = v.findViewById(R.id.matchlist);
        noMatchesTextView = v.findViewById(R.id.noMatchesTextView);

        // Keeps the existing adapter of a retained instance, so matches already loaded stay in the
        // list when the view is recreated.
        if (mAdapter == null) {
            mAdapter = new KMListAdapter(this);
        }
        matchListView.setAdapter(mAdapter);
        // The adapter handles item clicks itself.
        matchListView.setOnItemClickListener(mAdapter);
    }

    @Override
    public void taskCompleted(Object task, Object result) {
        if (getContext() == null) return;

        synchronized (progressUpdateLock) {
            if (task instanceof GetOutdatedMatchIdsTask && result instanceof long[]) {
                // The counter is overwritten with the number of outdated ids, one unit per
                // UpdateMatchTask. An empty array leaves it at zero and starts nothing.
                mNumberOfRunningTasks = ((long[]) result).length;

                if (mNumberOfRunningTasks > 0) {
                    progressBarTextView.setText(R.string.wait_dialog_message);
                    progressBarCurrent = 0;
                    progressBarMax = ((long[]) result).length;

                    progressContainer.setVisibility(View.VISIBLE);

                    // Each task gets a Match built only from its id; the full match arrives later
                    // as the result.
                    for (long outdatedMatchId : (long[]) result) {
                        new UpdateMatchTask(this, this).execute(new Match(outdatedMatchId));
                    }
                }
            } else if (task instanceof UpdateMatchTask && result instanceof Match) {
                Match match = (Match) result;

                // Moves the stored last-update time forward only, so an older edit never lowers
                // it.
                if (match.getLastEdit() != null && match.getLastEdit() > appManager.getLastTimeOfMatchListUpdate())
                    appManager.setLastTimeOfMatchListUpdate(match.getLastEdit());

                // A refreshed match whose course id is 0 or not subscribed is not added to the
                // list; its unit is still consumed so the counter can reach zero.
                if (courseHashMap != null && match.getCourseId() != 0) {
                    Course course = courseHashMap.get(match.getCourseId());
                    if (course != null) {
                        updateMatchData(match, course, true);
                    } else {
                        decreaseNumberOfRunningTasks();
                    }
                } else {
                    decreaseNumberOfRunningTasks();
                }
            } else if (task instanceof GetUserProfileTask && result instanceof PublicUserProfile) {
                PublicUserProfile profile = (PublicUserProfile) result;
                mAdapter.updateProfileData(profile);

                // The image task is counted before this profile's unit is released. With the
                // opposite order, a last pending profile would drop the counter to zero and end
                // the round while its image was still loading.
                if (profile.getUserProfilePictureUrl() != null) {
                    increaseNumberOfRunningTasks();
                    new GetImageForUrlTask(this, this).execute(profile.getUserProfilePictureUrl());
                }
                decreaseNumberOfRunningTasks();
            } else if (task instanceof GetCourseMetadataTask && result instanceof Course) {
                mAdapter.addOrUpdateCourse((Course) result);
                decreaseNumberOfRunningTasks();
            } else if (task instanceof AcceptMatchTask && result instanceof MatchStatus && MatchStatusStatus.DENIED.is((MatchStatus) result)) {
                mAdapter.addOrUpdateMatchStatus((MatchStatus) result);
            } else if (task instanceof GetImageForUrlTask && result instanceof Image) {
                mAdapter.updateProfileImage((Image) result);
                decreaseNumberOfRunningTasks();
            } else if (task instanceof GetRankingsTask) {
                // no-op
            }
        }
    }

    @Override
    public void updateProgress(int progress, int max) {
        // no-op
    }

    /**
     * The visible case also hides the progress container. The hidden case leaves the progress
     * container as it is.
     */
    private void matchesAreVisible(boolean visible) {
        if (getContext() == null) return;

        if (visible) {
            Timber.i("Matches visible");
            matchListView.setVisibility(View.VISIBLE);
            noMatchesTextView.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);

            matchListView.setVisibility(View.VISIBLE);
        } else {
            Timber.i("Matches invisible");
            matchListView.setVisibility(View.GONE);
            noMatchesTextView.setVisibility(View.VISIBLE);

            matchListView.setVisibility(View.GONE);
        }
    }

    /**
     * When the course is missing, the match's unit is not released here; GetCourseMetadataTask
     * releases it on completion, or handleException does if it fails.
     */
    private void updateMatchData(Match match, Course course, boolean decrease) {
        if (getContext() == null) return;

        downloadMissingProfilesForMatch(match);
        mAdapter.addOrUpdateMatch(match, course);

        if (course == null) {
            new GetCourseMetadataTask(this, this, false).execute(match.getCourseId());
        } else if (decrease) {
            decreaseNumberOfRunningTasks();
        }
    }

    /**
     * Each profile task started here adds one unit, so the counter cannot reach zero before the
     * profiles arrive.
     */
    private void downloadMissingProfilesForMatch(Match m) {
        if (getContext() == null) return;

        // Skips users already cached by the profile manager or already being requested.
        if (profileManager.getUserProfile(m.getUser1Id()) == null && !mProfilesLoading.contains(m.getUser1Id())) {
            mProfilesLoading.add(m.getUser1Id());
            new GetUserProfileTask(this, this, false).execute(m.getUser1Id());
            increaseNumberOfRunningTasks();
        }

        // The second user id may be null, in which case only the first user is checked.
        if (m.getUser2Id() != null && profileManager.getUserProfile(m.getUser2Id()) == null
                && !mProfilesLoading.contains(m.getUser2Id())) {
            mProfilesLoading.add(m.getUser2Id());
            new GetUserProfileTask(this, this, false).execute(m.getUser2Id());
            increaseNumberOfRunningTasks();
        }
    }

    @Override
    public boolean handleException(Exception ex) {
        decreaseNumberOfRunningTasks();

        //Try to handle exception in parent activity
        if (getActivity() instanceof AbstractKMScreen)
            return ((AbstractKMScreen) getActivity()).handleException(ex);
        else return true;
    }

    /**
     * Both the method monitor and progressUpdateLock are taken. Calls from taskCompleted already
     * hold the lock, which Java monitors allow because they are reentrant.
     */
    public synchronized void increaseNumberOfRunningTasks() {
        if (getContext() == null) return;

        synchronized (progressUpdateLock) {
            mNumberOfRunningTasks += 1;

            progressBarMax += 1;
            progressBarTextView.setText(formatProgressBarText());
        }
    }

    /**
     * Each release advances progressBarCurrent. For example, 3 matches plus 1 missing profile give
     * a maximum of 4, and the first cached match then shows 1 / 4.
     */
    public synchronized void decreaseNumberOfRunningTasks() {
        if (getContext() == null) return;

        synchronized (progressUpdateLock) {
            mNumberOfRunningTasks -= 1;

            progressBarCurrent += 1;
            progressBarTextView.setText(formatProgressBarText());

            // Zero ends the round: the outdated-id check starts at most once, the list is shown
            // and the ranking is reloaded.
            if (mNumberOfRunningTasks == 0) {
                if (!outdatedListLoaded) {
                    outdatedListLoaded = true;
                    new GetOutdatedMatchIdsTask(this, this).execute();
                }
                progressContainer.setVisibility(View.GONE);

                matchesAreVisible(true);

                rankingModel.load(getContext(), matchManager, this);
            }
        }
    }
}
