/*
 * Shows the active lesson's introduction from the hosting NeoLessonScreen: its HTML description,
 * title, intro multimedia and a button that hands control back to the activity. onViewCreated
 * builds the multimedia display helper from the activity's application DAO and a Koin-provided
 * MultimediaDao. onResume then looks up the widgets and fills them each time the fragment becomes
 * visible, or shows a toast and triggers the activity's back handling when no lesson is active.
 * Back presses and rotation changes go to the multimedia view first, so fullscreen video can be
 * left or laid out again.
 */
package at.sollaria.knowledgepulse.feature.lesson;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaHelper;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaView;
import at.sollaria.knowledgepulse.feature.multimedia.VideoControlScreen;
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper;
import at.sollaria.knowledgepulse.gui.helpers.NeoMultimediaDisplayHelper;
import at.sollaria.knowledgepulse.rsa_legacy.ArabicUtilities;
import at.sollaria.parents.BaseFoxFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class NeoLessonIntroFragment extends BaseFoxFragment implements VideoControlScreen {

    private TextView txtTitle = null;
    private WebView txtInfo = null;
    private FloatingActionButton lessonStart;
    private NeoMultimediaView multimediaView;
    private NeoMultimediaDisplayHelper neoMultimediaDisplayHelper;
    private NeoLessonScreen screen;

    private TextView repeatTestDisclaimer;


    public NeoLessonIntroFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_neo_lesson_intro, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

         // The fragment must be hosted by NeoLessonScreen, or this cast throws ClassCastException;
         // onResume and the start button rely on this reference.
         screen = (NeoLessonScreen) getActivity();
        IMultimediaFileDao mediaInterface = screen.app.getMultimediaDao();
        MultimediaDao multimediaDao = KoinJavaComponent.get(MultimediaDao.class);
        neoMultimediaDisplayHelper = new NeoMultimediaDisplayHelper(new NeoMultimediaHelper(mediaInterface, multimediaDao));
    }

    @Override
    public void onResume() {
        super.onResume();


        // This must run before any widget field below is used, because the fields are only
        // assigned here.
        initWidgets();

        /* get the current lesson */
        Lesson lesson = screen.getActiveLesson();

        if (lesson != null) {
            String description = lesson.getIntroduction();

            // A missing introduction becomes an empty page rather than passing null to the
            // WebView.
            if(description != null ) {
            	description = ArabicUtilities.reshapeHtml(description);
            } else {
            	description = "";
            }

            // With a null base URL the HTML is loaded as inline data, and about:blank is used as
            // its history entry.
            txtInfo.loadDataWithBaseURL(null, description, "text/html", "utf-8", "about:blank");
            // set transparent background color, so that the webview css
            // background color is shown
            txtInfo.setBackgroundColor(0);



            if (lesson.getTitle() != null) {
                txtTitle.setText(lesson.getTitle());
            }

            // The helper's return value replaces the field, so every later call works on the view
            // it returns.
            txtTitle = ArabicUtilities.getArabicEnabledTextView(getContext().getApplicationContext(), txtTitle);

            txtTitle.setBackgroundColor(0);

            lesson.getMultimedias();
            Multimedia multimedia = NeoCourseViewHelper.getIntroMultimedia(lesson);

            neoMultimediaDisplayHelper.showMultimediaInWidget(screen, multimediaView, multimedia);

            Course course = screen.getActiveCourse();
            // The disclaimer is only made visible here, and only when the course is being repeated
            // and the lesson uses the test strategy; otherwise its visibility comes from the
            // layout.
            if(course != null && course.isCurrentlyRepeated() && lesson.isTestStrategy()) {
                repeatTestDisclaimer.setVisibility(View.VISIBLE);
            }

            // Starting is delegated to the activity, which launches learning and finishes itself.
            lessonStart.setOnClickListener((v) -> screen.startLesson());

        } else {
            // After the back call, execution still continues with the toolbar setup and the video
            // reset below.
            Timber.w("no ActiveLesson! should not happen!");
            /* show error message */
            Toast.makeText(getContext(), "Lesson not available", Toast.LENGTH_SHORT).show();

            /* go back */
            screen.onBackPressed();
        }
        Course course = screen.getActiveCourse();

        // The toolbar shows the course title, or falls back to the generic course title string
        // when there is no active course.
        if(course != null) {
            String title = course.getTitle();
            screen.configureToolbar(true, title);
        } else {

            screen.configureToolbar(true, R.string.courseTitle);
        }

        // This runs on every resume, including the path without a lesson.
        multimediaView.resetVideo();
    }

    /**
     * to init all widgets
     */
    private void initWidgets() {
        /* title */
        txtTitle = (TextView) getView().findViewById(R.id.lessoninfo_title);
        /* text */
        txtInfo = (WebView) getView().findViewById(R.id.lessoninfo_description);

        lessonStart = (FloatingActionButton) getView().findViewById(R.id.button_lessonStart);
        multimediaView = (NeoMultimediaView) getView().findViewById(R.id.multimediaView);

        // Font size and zoom are set on each resume along with the lookup, since the WebView
        // reference is fetched again each time.
        txtInfo.getSettings().setDefaultFontSize(18);
        txtInfo.getSettings().setSupportZoom(false);

        repeatTestDisclaimer = (TextView) getView().findViewById(R.id.repeatTestDisclaimer);

    }

    @Override
    public boolean backOrUpAction() {
        // Back and up share one rule: they are consumed only when fullscreen multimedia gets
        // closed.
        return interceptOnBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The boolean result is ignored here.
        handleRotationChange(newConfig);
    }

    @Override
    public boolean handleRotationChange(Configuration newConfig) {
        if(multimediaView != null) {
            multimediaView.onRotationChanged(newConfig);
        }
        // It always reports false, so a rotation is never treated as consumed.
        return false;
    }

    @Override
    public boolean interceptOnBackPressed() {
        if(multimediaView != null) {
            // It returns true when the multimedia view handles the press by leaving fullscreen;
            // NeoLessonScreen then skips its own back handling.
            return multimediaView.hideFullscreen();
        }
        return false;
    }
}
