/*
 * Hosts the card-learning fragment and decides what leaving the screen means. onCreate builds the
 * multimedia helpers and a CardLearningViewModel scoped to this activity; the fragment reaches
 * both through getModel and getNeoMultimediaDisplayHelper. Back and up both run backOrUpAction,
 * which first lets the fragment intercept the event. It then reads test, match and index or browse
 * mode from the model to either show an abort dialog or exit. Each start* method opens a follow-up
 * screen and then finishes this activity.
 */
package at.sollaria.knowledgepulse.feature.cards;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.advancedaspects.InterventionHelper;
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao;
import at.sollaria.knowledgepulse.feature.IntentLearningExtras;
import at.sollaria.knowledgepulse.feature.lesson.NeoLessonScreen;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaHelper;
import at.sollaria.knowledgepulse.feature.multimedia.VideoControlScreen;
import at.sollaria.knowledgepulse.gui.TestStrategyCompleteScreen;
import at.sollaria.knowledgepulse.gui.helpers.NeoMultimediaDisplayHelper;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.parents.FoxHeadlessActivity;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class NeoLearningScreen extends FoxHeadlessActivity implements VideoControlScreen {

    private NeoMultimediaDisplayHelper neoMultimediaDisplayHelper;
    private CardLearningViewModel model;
    private NeoMultimediaHelper neoMultimediaHelper;
    /**
     * Kept so rotation and back events can be forwarded to the fragment. It is null until onCreate
     * sets it; on recreation it is whatever fragment the fragment manager restored into the
     * container.
     */
    private NeoLearningFragment learningFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neo_headless_root_layout);
        actWithToolbar = true;
        configureToolbar(true, R.string.tutorialTitle);
        dependencyInjection();
        // On recreation the fragment manager restores the fragment, and adding it again would
        // stack a duplicate. learningFragment is then taken from the restored fragment, so rotation
        // and back interception are still forwarded.
        if (savedInstanceState != null) {
            learningFragment = (NeoLearningFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        learningFragment = new NeoLearningFragment();
        learningFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, learningFragment).commit();
    }

    private void dependencyInjection() {
        IMultimediaFileDao multimediaFileDao;
        MultimediaDao newMultimediaDao;

        KnowledgePulseApplication app = (KnowledgePulseApplication) getApplication();
        multimediaFileDao = app.getMultimediaDao();
        // Two multimedia sources are combined: the application's DAO and the one resolved through
        // Koin. Both go into one NeoMultimediaHelper, which the display helper wraps.
        newMultimediaDao = KoinJavaComponent.get(MultimediaDao.class);
        neoMultimediaHelper = new NeoMultimediaHelper(multimediaFileDao, newMultimediaDao);
        neoMultimediaDisplayHelper = new NeoMultimediaDisplayHelper(neoMultimediaHelper);
        ViewModelProvider.Factory factory = new CardViewModelFactory();
        // ViewModelProviders.of(this) returns the same CardLearningViewModel after a configuration
        // change. A recreated activity and its restored fragment therefore get the instance
        // created before.
        model = ViewModelProviders.of(this, factory).get(CardLearningViewModel.class);
    }

    public NeoMultimediaDisplayHelper getNeoMultimediaDisplayHelper() {
        return neoMultimediaDisplayHelper;
    }

    public CardLearningViewModel getModel() {
        return model;
    }

    public void startScreenKMResult(Long matchId) {
        Timber.i("Start new KMResultScreen for match " + matchId);
        IntentLearningExtras.startMatchResultScreen(this, matchId);
        // Finishing after the result screen starts removes this activity, so back from the result
        // does not return here.
        finish();
    }

    public void finishBrowseIndex(){
        Timber.i("Finish activity after showing providedCard ");
        finish();
    }

    public void exit(){
        Timber.i("Finish activity from fragment ");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed once backOrUpAction has run, so default handling does not run it
        // again; the menu key is swallowed in index or browse mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backOrUpAction();
            return true;
        } else if (getModel().isInIndexOrBrowseMode() && keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // backOrUpAction returns true when the fragment intercepted the event or the screen
        // exited, and only then does the default back behaviour run. When an abort dialog is shown
        // it returns false and the screen stays open.
        if (backOrUpAction()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleRotationChange(newConfig);
    }

    @Override
    public boolean backOrUpAction() {
        // The fragment gets the first say; if it consumes the event, none of the mode checks below
        // run.
        if(interceptOnBackPressed()) return true;

        final boolean testIsActive = getModel().isTestActive();
        final boolean isMatch = getModel().isInMatchMode();
        final boolean inIndexOrBrowseMode = getModel().isInIndexOrBrowseMode();
        // The checks run in order and the first match wins. Example: a test in index or browse
        // mode skips the abort-test dialog. If a match is also running, the abort-match dialog
        // still shows; otherwise the screen exits at the index/browse check without restarting
        // intervention counting.
        if (testIsActive && !inIndexOrBrowseMode) {
            showAbortTestDialog();
            return false;
        }

        if (isMatch) {
            showAbortMatchDialog();
            return false;
        }

        if (inIndexOrBrowseMode) {
            exit();
            return true;
        }

        // Plain learning outside a test restarts the intervention counting before leaving.
        if (!testIsActive) {
            InterventionHelper.restartCounting();
            exit();
            return true;
        }

        return false;
    }

    private void showAbortMatchDialog(){
        KPAlertDialog.Builder alertDialogBuilder = new KPAlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.match_AbortMessage);
        alertDialogBuilder.setTitle(R.string.match_AbortTitle);
        alertDialogBuilder.setNegativeButton(R.string.btn_no, null);
        alertDialogBuilder.setCancelable(false);
        // The match is aborted in the model before exit() finishes the activity. The no button has
        // no listener of its own.
        alertDialogBuilder.setPositiveButton(R.string.btn_yes, (dialog, which) -> {
            getModel().abortMatch();
            this.exit();
        });

        alertDialogBuilder.show(SkinDialogHelper.getInstance());
    }

    private void showAbortTestDialog() {
        KPAlertDialog.Builder alertDialogBuilder = new KPAlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.testAbortMessage);
        alertDialogBuilder.setTitle(R.string.testAbortTitle);
        alertDialogBuilder.setNegativeButton(R.string.btn_no, null);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.btn_yes, (dialog, which) -> {
            // The same order applies to a test: the model aborts it first, then the activity
            // finishes.
            getModel().abortTest();
            this.exit();
        });

        alertDialogBuilder.show(SkinDialogHelper.getInstance());
    }

    public void startTestStrategyLessonResult(Long courseId, Long lessonId, boolean wasTimeOut) {
        Timber.i("Start new TestStrategyCompleteScreen for course  " + courseId + " lessonId " + lessonId );
        Intent i;
        i = new Intent(this, TestStrategyCompleteScreen.class);
        // The message depends on how the test ended: wasTimeOut true picks the ts_timeOut text,
        // and false picks ts_finished. The text is passed as msg_text together with the course and
        // lesson ids.
        String text = getString(wasTimeOut ? R.string.ts_timeOut : R.string.ts_finished);
        i.putExtra(IntentLearningExtras.EXTRA_COURSE_ID, courseId);
        i.putExtra(IntentLearningExtras.EXTRA_LESSON_ID, lessonId);
        i.putExtra("msg_text", text );
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    public void startMyCourses(boolean courseFinished) {
        IntentLearningExtras.startMyCourses(this, courseFinished);
        finish();
    }

    public void startLessonScreen(boolean successful) {
        Intent intent = new Intent();
        intent.setClass(this, NeoLessonScreen.class);
        // Both branches set the same flags; only a successful lesson adds the finish marker for
        // NeoLessonScreen.
        if (successful) {
            intent.putExtra("EXTRA_FINISH_OR_INTERVENTION", "VALUE_FINISH");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        finish();
    }

    public void showInterventionScreen() {
        // The intervention is started from this activity, which is then finished like the other
        // follow-up paths.
        InterventionHelper.startIntervention(this);
        finish();
    }

    @Override
    public boolean handleRotationChange(Configuration conf) {
        // learningFragment is null if onCreate found no restored fragment, and rotation is then
        // ignored. The return value is always false.
        if(learningFragment != null){
            learningFragment.handleRotationChange(conf);
        }
        return false;
    }

    @Override
    public boolean interceptOnBackPressed() {
        // Without a fragment nothing is intercepted, so backOrUpAction goes on to its mode checks.
        if(learningFragment != null){
            return learningFragment.interceptOnBackPressed();
        }
        return false;
    }
}
