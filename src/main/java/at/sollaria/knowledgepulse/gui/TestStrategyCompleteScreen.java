/*
 * Shown when a test-strategy run ends: it reads the course and lesson ids from the intent, shows
 * an optional message, the remaining time and, for a repeated course, a disclaimer. The results
 * button forwards both ids to TSLessonResultScreen and finishes; back goes to my courses instead.
 * getCourse queries the repository again on every call, blocking until it returns.
 */
package at.sollaria.knowledgepulse.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.feature.cards.logic.CardLearnManager;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.gui.interfaces.CourseSkinableActivity;
import at.sollaria.parents.FoxToolbarActivity;

import org.koin.java.KoinJavaComponent;

public class TestStrategyCompleteScreen extends FoxToolbarActivity implements CourseSkinableActivity {

	public static final String EXTRA_MESSAGE_TEXT = "msg_text";

	private TextView mTsRepeatDisclaimer;
	private KPTestStrategyTimeBar mTestStrategyTopBar;
	private TextView mFinishedMessage;
	private CardLearnManager cardLearnManager;
	private CoursesRepository coursesRepository;
	/**
	 * Stay null when the matching extras are absent; both are forwarded as they are.
	 */
	private Long courseId = null, lessonId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Dependencies and ids are set before super.onCreate, so they are in place during the base
		// class's creation step.
		cardLearnManager = KoinJavaComponent.get(CardLearnManager.class);
		coursesRepository = KoinJavaComponent.get(CoursesRepository.class);
		if (getIntent().hasExtra("EXTRA_COURSE_ID")) {
			courseId = getIntent().getLongExtra("EXTRA_COURSE_ID", -1);
		}
		if (getIntent().hasExtra("EXTRA_LESSON_ID")) {
			lessonId = getIntent().getLongExtra("EXTRA_LESSON_ID", -1);
		}

		super.onCreate(savedInstanceState);

		initWidgets();

		if (getIntent().hasExtra(EXTRA_MESSAGE_TEXT)) {
			String message = getIntent().getStringExtra(EXTRA_MESSAGE_TEXT);
			mFinishedMessage.setText(message);
		}

		mTestStrategyTopBar.setTime(cardLearnManager.getTestStrategyTimeLeftString());

		Course course = getCourse();
		if (course != null) {
			this.setTitle(course.getTitle());
			if (course.isCurrentlyRepeated()) {
				mTsRepeatDisclaimer.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initWidgets() {
		mTestStrategyTopBar = (KPTestStrategyTimeBar) findViewById(R.id.ts_topBar);
		mTsRepeatDisclaimer = (TextView) findViewById(R.id.repeatTestDisclaimer);
		mFinishedMessage = (TextView) findViewById(R.id.txtTSFinishedMsg);
	}

	/**
	 * Finishing after the start keeps this screen off the back stack, so returning from the
	 * results does not show it again.
	 */
	public void btn_seeResults_onClick(View v) {
		Intent intent = new Intent(this, TSLessonResultScreen.class); //todo ResultScreen in NEOLight, but still needed?
		intent.putExtra("EXTRA_COURSE_ID", courseId);
		intent.putExtra("EXTRA_LESSON_ID", lessonId);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and returns to my courses, reusing an existing instance via
		// CLEAR_TOP.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent = new Intent(this, NeoMyCoursesScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //get activity from stack or new which stacks up
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Course getCourse() {
		// Fetches the course anew each call and blocks until the repository returns.
		return coursesRepository.getSubscribedCourse(courseId).blockingGet();
	}

	@Override
	protected int createRootLayout() {
		return R.layout.activity_ts_complete;
	}
}
