/*
 * Hosts one of three pages in a single fragment container: a lesson intro, an intervention page or
 * a lesson-finished page, chosen from an intent extra. onResume loads the active lesson and course
 * synchronously from CoursesRepository, then either re-shows the last fragment or builds the one
 * that matches the current STATE. The intro fragment reads the lesson and course back through the
 * getters. The same state decides what finish and back do. In INTRO, back is offered to the intro
 * fragment first. In the other two states, intervention counting is reset, and the activity may
 * start learning or return to the course list.
 */
package at.sollaria.knowledgepulse.feature.lesson;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.advancedaspects.InterventionHelper;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.feature.IntentLearningExtras;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.gui.fragments.InterventionFragment;
import at.sollaria.parents.BaseFoxFragment;
import at.sollaria.parents.FoxToolbarActivity;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Lesson Screen in the new design
 */
public class NeoLessonScreen extends FoxToolbarActivity {
    /**
     * NeoLessonIntroFragment reads its multimedia DAO through this field.
     */
    protected KnowledgePulseApplication app;

    private NeoLessonIntroFragment introFragment;
    private InterventionFragment interventionFragment;
    private InterventionFragment lessonFinishedFragment;


    /**
     * Each show method sets this and onStop clears it. While it is set, onResume re-commits this
     * fragment instead of choosing one by state.
     */
    private BaseFoxFragment lastFragment;

    private STATE state;

    private CoursesRepository coursesRepository;
    private SettingsManager settingsManager;


    private Course activeCourse;
    private Lesson activeLesson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (KnowledgePulseApplication) getApplication();

        coursesRepository = KoinJavaComponent.get(CoursesRepository.class);
        settingsManager = KoinJavaComponent.get(SettingsManager.class);

    }

    @Override
    protected void onResume() {

        // When offline, the lesson cache is reset before the active lesson is read.
        if(!settingsManager.checkOnline()) {
            coursesRepository.resetLessonCache();
        }


        /* get the current lesson */
        activeLesson = coursesRepository.getActiveLesson().blockingGet();
        activeCourse = coursesRepository.getActiveCourse().blockingGet();

        // INTRO is the default when there are no extras or the key is absent; for example,
        // "VALUE_FINISH" gives FINISHED and "VALUE_INTERVENTION" gives INTERVENTION.
        state = STATE.INTRO;
        if(getIntent().getExtras() != null) {
            if(getIntent().hasExtra("EXTRA_FINISH_OR_INTERVENTION")) {
                String extra = getIntent().getExtras().getString("EXTRA_FINISH_OR_INTERVENTION");
                if ("VALUE_FINISH".equals(extra)) {
                    state = STATE.FINISHED;
                } else if ("VALUE_INTERVENTION".equals(extra)) {
                    state = STATE.INTERVENTION;
                } else {
                    state = null;
                }
            }
        }

        if(lastFragment != null) {
            // Fragments are kept in fields, so replace re-attaches the same instance rather than a
            // new one.
            reloadFragment(lastFragment);
        } else {
            // For each state, an existing fragment is re-attached; otherwise the show method
            // creates and configures it.
            switch (state) {
                case INTERVENTION: {
                    if (interventionFragment != null) {
                        reloadFragment(interventionFragment);
                    } else {
                        showIntervention();
                    }
                    break;
                }
                case FINISHED: {
                    if (lessonFinishedFragment != null) {
                        reloadFragment(lessonFinishedFragment);
                    } else {
                        showLessonFinished();
                    }
                    break;
                }
                case INTRO: {
                    if (introFragment != null) {
                        reloadFragment(introFragment);
                    } else {
                        showLessonInfo();
                    }
                    break;
                }
            }
        }
        // The superclass onResume runs only after the fragment has been chosen and committed.
        super.onResume();
    }


    /**
     * commit schedules the replacement to run later, unlike the commitNow used in
     * createInterventionFragment.
     */
    private void reloadFragment(BaseFoxFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // After a stop, the next onResume picks its fragment from the state again.
        lastFragment = null;
    }

    public Lesson getActiveLesson() {
        return activeLesson;
    }

    @Override
    public void finish() {
        // Only INTERVENTION adds work here: it restarts counting and starts learning. The other
        // states just finish, so callers in those states start learning themselves.
        if (state.equals(STATE.INTRO)) {
            super.finish();
        } else if (state.equals(STATE.INTERVENTION)) {
            InterventionHelper.restartCounting();
            IntentLearningExtras.startLearning(this);
            super.finish();
        } else if (state.equals(STATE.FINISHED)) {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (state.equals(STATE.INTRO)) {
            // The default back action runs when there is no intro fragment or when the fragment
            // did not consume the press.
            if(introFragment != null ? !introFragment.backOrUpAction() : true) {
                super.onBackPressed();
            }
        } else if (state.equals(STATE.INTERVENTION)) {
            InterventionHelper.restartCounting();
            Intent intent = new Intent();
            intent.setClass(this, NeoMyCoursesScreen.class);
            // CLEAR_TOP together with NEW_TASK brings the course list forward and clears
            // activities above it in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            super.finish();
        } else if (state.equals(STATE.FINISHED)) {
            InterventionHelper.restartCounting();
            // If no lesson is left uncompleted, learning is started; finish() in FINISHED state
            // then just closes the screen.
            if (!activeCourse.hasUncompletedLesson()) {
                IntentLearningExtras.startLearning(this);
                finish();
            }else{
                super.onBackPressed();
            }
        }
    }

    public void showLessonInfo() {
        if (introFragment == null) {
            introFragment = new NeoLessonIntroFragment();
        }

        try {
            if(activeLesson != null) {
                configureToolbar(true, activeLesson.getTitle());
            }
        }catch(Exception e) {
            Timber.e(e);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, introFragment);
        transaction.commit();

        lastFragment = introFragment;
    }

    public void showIntervention() {
        // The fragment is already attached when it is returned, so the listeners below can be set
        // on it at once.
        interventionFragment = createInterventionFragment();

        interventionFragment.setOnNextButtonClickListener((ev) -> {
            InterventionHelper.restartCounting();
            IntentLearningExtras.startLearning(this);
            // super.finish bypasses this class's finish, which in INTERVENTION state would restart
            // counting and start learning a second time.
            super.finish();
        });

        try {
            if(activeCourse != null) {
                configureToolbar(true, activeCourse.getTitle());
            }
        }catch(Exception e) {
            Timber.e(e);
        }

        interventionFragment.setOnPauseButtonClickListener((ev) -> {
                // In INTERVENTION state this finish() also restarts counting and starts learning
                // before the task is moved back.
                finish();

                //send the user to the launcher
                moveTaskToBack(true);
        });

        lastFragment = interventionFragment;
    }

    public void showLessonFinished() {
        setTitle(getString(R.string.lessonInfoTitle));
        try {
            if(activeCourse != null) {
                configureToolbar(true, activeCourse.getTitle());
            }
        }catch(Exception e) {
            Timber.e(e);
        }

        // commitNow inside the helper creates the fragment's UI synchronously, which the listener
        // setup below needs.
        lessonFinishedFragment = createInterventionFragment();

        lessonFinishedFragment.setOnNextButtonClickListener((ev) -> {
            InterventionHelper.restartCounting();
            IntentLearningExtras.startLearning(this);
            // In FINISHED state finish() only closes the screen, so learning is started explicitly
            // just before.
            finish();
        });

        lessonFinishedFragment.setOnPauseButtonClickListener((ev) -> {
                InterventionHelper.restartCounting();
                finish();

                // With every lesson completed, learning starts; otherwise the app is sent to the
                // background.
                if(!activeCourse.hasUncompletedLesson()) {
                    IntentLearningExtras.startLearning(this);
                } else {
                    moveTaskToBack(true);
                }

        });

        lastFragment = lessonFinishedFragment;
    }

    /**
     * Each call replaces whatever fragment is in the container with a new InterventionFragment.
     */
    private InterventionFragment createInterventionFragment() {
        //creates the basic fragment and adds it to the UI.
        //does NOT configure it or attach it to the UI change logic!
        //the result can not be used BEFORE the fragment UI has been
        //created. This can be done instantly via "commitNow()"
        InterventionFragment interventionFragment = new InterventionFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, interventionFragment);
        transaction.commitNow();

        return interventionFragment;
    }



    public Course getActiveCourse() {
        return activeCourse;
    }


    public void startLesson() {
        // Learning is started here because finish() from INTRO state only closes the screen.
        IntentLearningExtras.startLearning(this);
        finish();
    }



    @Override
    protected int createRootLayout() {
        return R.layout.activity_neo_toolbar_root_layout;
    }



    /**
     * Chosen in onResume from the intent extra; finish and onBackPressed branch on it.
     */
    private enum STATE {
        INTRO, INTERVENTION, FINISHED
    }


}
