/*
 * Shows the outcome of a test-strategy lesson and routes the learner afterwards. onCreate loads
 * the course and lesson from the intent ids, counts correct stored answers, and fills in the
 * percentages, progress bar and elapsed time; it also stores testPassed. The next button opens a
 * passed or failed dialog built in onCreateDialog, whose OK button hands testPassed, repeat
 * availability and remaining-lesson availability to startAfterTestResult. That method picks the
 * next screen and finishes this one. Repository results are read with blockingGet on the calling
 * thread.
 */
package at.sollaria.knowledgepulse.gui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.TestRepository;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.TSDataEntry;
import at.sollaria.knowledgepulse.feature.IntentLearningExtras;
import at.sollaria.knowledgepulse.feature.cards.NeoTestResultScreen;
import at.sollaria.knowledgepulse.feature.cards.logic.CardLearnManager;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.gui.interfaces.CourseSkinableActivity;
import at.sollaria.knowledgepulse.helpers.LessonUtil;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;
import at.sollaria.parents.FoxToolbarActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class TSLessonResultScreen extends FoxToolbarActivity implements CourseSkinableActivity {

	/**
	 * Ids for the activity's managed dialogs, passed to showDialog and switched on in
	 * onCreateDialog.
	 */
	private static final int DIALOG_TEST_PASSED = 1;
	private static final int DIALOG_TEST_FAILED = 2;
	private TextView txtCorrect, txtWrong, txtRequiredTime;
	private KPProgressBar progressBarCorrect;
	private Button mDetailsButton, mNextButton;

	private TextView tsRepeatDisclaimer;
	private KPTestStrategyTimeBar tsTopBar;

	private CardLearnManager mClManager;
	private SettingsManager settingsManager;
	private CoursesRepository coursesRepository;
	private TestRepository testRepository;

	private Course course;
	private Lesson lesson;
	private long lessonId;
	/**
	 * Computed once in onCreate; read by showDialogSwitch and by the dialog's OK button.
	 */
	private boolean testPassed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KnowledgePulseApplication kpapp = (KnowledgePulseApplication) this.getApplication();

		mClManager = KoinJavaComponent.get(CardLearnManager.class);
		settingsManager = KoinJavaComponent.get(SettingsManager.class);
		coursesRepository = KoinJavaComponent.get(CoursesRepository.class);
		testRepository = KoinJavaComponent.get(TestRepository.class);

		Timber.d("Intent extras : %s", getIntent().getExtras());
		if (getIntent().hasExtra("EXTRA_COURSE_ID")) {
			Long courseId = getIntent().getLongExtra("EXTRA_COURSE_ID", -1);
			course = coursesRepository.getSubscribedCourse(courseId).blockingGet();
		}

		if (getIntent().hasExtra("EXTRA_LESSON_ID")) {
			Long lessonId = getIntent().getLongExtra("EXTRA_LESSON_ID", -1);

			// Linear scan of the course's lessons comparing Long ids with equals; relies on course
			// loaded above from the course-id extra, and leaves lesson null when no id matches.
			for (Lesson lesson : course.getLessons()) {
				if (lesson.getId().equals(lessonId)) {
					this.lesson = lesson;
					break;
				}
			}
		}

		initWidgets();

		tsTopBar.setTime(mClManager.getTestStrategyTimeLeftString());

		if (course != null) {
			this.setTitle(course.getTitle());
			if(course.isCurrentlyRepeated())
				tsRepeatDisclaimer.setVisibility(View.VISIBLE);
		}

		// calculate result
		int correctAnswers = 0;
		// Percentages use the lesson's card count, not the number of stored answers, so unanswered
		// cards count as wrong. Example: 10 cards, 7 correct gives 70.0 correct and 30.0 wrong;
		// the ratio 0.7 is compared with getThreshold(), so a threshold of 0.6 passes.
		List<TSDataEntry> storedAnswers = testRepository.getStoredAnswersCourseLesson(course.getId(), lesson.getId()).blockingGet();
		int questions = lesson.getNumberOfCards();
		for (TSDataEntry ttde : storedAnswers) {
			if (ttde.answeredCorrectly) {
				correctAnswers++;
			}
		}
		txtCorrect.setText(getString(R.string.TSCorrect, ((float) (100f / questions) * correctAnswers)));
		txtWrong.setText(getString(R.string.TSWrong, ((float) (100f / questions) * (questions - correctAnswers))));
		testPassed = ((float) correctAnswers / (float) questions) >= lesson.getThreshold();

		progressBarCorrect.setMax(questions);
		progressBarCorrect.setMin(0);
		progressBarCorrect.setProgress(correctAnswers);

		// Used time is the limit minus the time left, formatted as a millisecond timestamp in
		// GMT+0 so no local offset shifts it; 754000 ms shows as 00:12:34, and durations of a day
		// or more wrap around.
		long usedTime = lesson.getTimeLimit() - mClManager.getTestStrategyTimeLeft();

		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		String formatted = format.format(usedTime);

		txtRequiredTime.setText(getString(R.string.tsRequiredTime, formatted));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate, so this fixed title replaces the course title set
		// there.
		this.setTitle(R.string.tsLessonResultTitle);
	}

	private void initWidgets() {
		tsTopBar = (KPTestStrategyTimeBar) findViewById(R.id.ts_topBar);

		tsRepeatDisclaimer = (TextView) findViewById(R.id.repeatTestDisclaimer);

		txtCorrect = (TextView) findViewById(R.id.txtCorrect);
		txtWrong = (TextView) findViewById(R.id.txtWrong);

		progressBarCorrect = (KPProgressBar) findViewById(R.id.testresultProgressbar);

		txtRequiredTime = (TextView) findViewById(R.id.txtRequiredTime);

		mDetailsButton = (Button) findViewById(R.id.buttonbar_bottom_leftbutton);
		mDetailsButton.setText(R.string.btn_showDetails);

		mNextButton = (Button) findViewById(R.id.buttonbar_bottom_rightbutton);
		mNextButton.setText(R.string.card_button_next);

		mDetailsButton.setOnClickListener(v -> showCardDetails());
		mNextButton.setOnClickListener(v -> showDialogSwitch());
	}

	/**
	 * With managed dialogs the platform calls onCreateDialog on the first showDialog for an id and
	 * reuses that dialog later, so the values captured there come from the first time it is shown.
	 */
	private void showDialogSwitch() {
		if (testPassed)
			showDialog(DIALOG_TEST_PASSED);

		else
			showDialog(DIALOG_TEST_FAILED);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		KPAlertDialog dialog;
		KPAlertDialog.Builder builder = new KPAlertDialog.Builder(this);

		boolean leftLessonAvailable = false, repetitonAvailable = false;
		// Remaining-lesson availability is derived from whether the course still has an
		// uncompleted lesson.
		Lesson uncompletedLesson = LessonUtil.getNextUncompletedLesson(this.course);
		leftLessonAvailable = uncompletedLesson != null;

		switch (id) {
			case DIALOG_TEST_PASSED:
				builder.setTitle(R.string.testPassedTitle);
				builder.setMessage(R.string.testPassedMessage);
				break;

			case DIALOG_TEST_FAILED:
				builder.setTitle(R.string.testFailedTitle);
				builder.setMessage(R.string.testFaildedMessage);
				if (lesson.isTestStrategy()) {
					// Repeats are offered only for test-strategy lessons. Example: 3 allowed
					// repeats and iteration 1 leave 2, so the message shows 2 and repetition is
					// available; at 0 or below the plain failed message stays.
					int repeatsLeft = lesson.getNumberOfRepeats() - lesson.getProgress().getIteration();
					if (repeatsLeft > 0) {
						builder.setMessage(getString(R.string.testFaildedMessageRepeatsLeft, repeatsLeft));
						repetitonAvailable = true;
					}
				}
				break;

			default:
				return super.onCreateDialog(id);
		}

		final boolean finalRepetitonAvailable = repetitonAvailable;
		final boolean finalLeftLessonAvailable = leftLessonAvailable;
		// The flags are copied to finals so the OK-button lambda can capture them.
		builder.setNeutralButton(R.string.btn_ok, (dialog1, which) -> startAfterTestResult(testPassed, finalRepetitonAvailable, finalLeftLessonAvailable));

		dialog = builder.create();

		NeoSkinningHelper.Companion.getInstance().applySkinToDialog(dialog);
		return dialog;
	}

	/**
	 * Passed with lessons left opens the active lesson; passed with none opens my courses with the
	 * success flag and marks an intro course done. Failed with repeats reopens the active lesson;
	 * failed without repeats but with lessons left prepares the next lesson first; otherwise my
	 * courses open without the success flag. This screen always finishes.
	 */
	private void startAfterTestResult(boolean passed, boolean repeatsPossible, boolean weitereLektionen) {
		if (passed) {
			if (weitereLektionen) {
				Timber.i("TestBestanden und WeitereLektionen -> nächste Lektion startActiveLesson");
				IntentLearningExtras.startActiveLesson(this, false);
			} else {
				Timber.i(" TestBestanden und ! WeitereLektionen -> startMyCourses, mit success dialog");
				IntentLearningExtras.startMyCourses(this, true);
				if (course.isIntroCourse()) {
					settingsManager.setHasDoneIntroCourse(true);
				}
			}
		} else {
			if (repeatsPossible) {
				Timber.i(" ! TestBestanden und WeitereVersuche -> LessonIntro (des Tests?) startActiveLesson");
				IntentLearningExtras.startActiveLesson(this, false);
			} else {
				if (weitereLektionen) {
					Timber.i(" ! TestBestanden und ! WeitereVersuche und WeitereLektionen -> Next lesson startActiveLesson");
					mClManager.prepareNextLesson();
					IntentLearningExtras.startActiveLesson(this, false);
				} else {
					Timber.i(" ! TestBestanden und ! WeitereVersuche und ! WeitereLektionen -> startMyCourses, kein success dialog");
					IntentLearningExtras.startMyCourses(this, false);
				}
			}
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and brings up my courses with CLEAR_TOP, which reuses an
		// existing instance in the task and removes activities above it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent = new Intent(this, NeoMyCoursesScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //get activity from stack or new which stacks up
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hands the same course and lesson ids to the per-card result screen; this screen stays open
	 * beneath it.
	 */
	private void showCardDetails() {
		Intent intent = new Intent(this, NeoTestResultScreen.class);
		intent.putExtra("EXTRA_COURSE_ID", course.getId());
		intent.putExtra("EXTRA_LESSON_ID", lesson.getId());
		startActivity(intent);
	}

	@Override
	public Course getCourse() {
		return course;
	}

	@Override
	protected int createRootLayout() {
		return R.layout.ts_lesson_result;
	}
}
