/*
 * Reuses the course detail screen for a course that is not yet subscribed: the course comes from
 * the host's model, starting a lesson does nothing, and the start button becomes a buy or
 * subscribe button. In FURTHER_COURSE_SUBSCRIPTION mode, onViewCreated wires the button to
 * getOrBuyCourse, asks the host to prepare billing and labels the button from the course price.
 * refreshButton can later show the store price, and refreshButtonSubscribed a download label.
 * refreshMedia uses the display helper built in onViewCreated, so it must run after it.
 */
package at.sollaria.knowledgepulse.feature.courses_further;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao;
import at.sollaria.knowledgepulse.feature.courses_my.NeoCourseDetailFragment;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaHelper;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaView;
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper;
import at.sollaria.knowledgepulse.gui.helpers.NeoMultimediaDisplayHelper;
import at.sollaria.knowledgepulse.gui.helpers.ToastManager;
import at.sollaria.knowledgepulse.inappbilling.util.SkuDetails;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class NeoCourseSubscribeDetailFragment extends NeoCourseDetailFragment {
    /**
     * Mode is read only in onViewCreated, so configure must be called before the view is created
     * to have any effect.
     */
    public void configure(Mode mode) {
        this.mode = mode;
    }

    private Mode mode =  Mode.FURTHER_COURSE_SUBSCRIPTION;
    private NeoAvailableCoursesScreen availableCoursesScreen;
    private NeoMultimediaView multimediaView;
    private NeoMultimediaDisplayHelper neoMultimediaDisplayHelper;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        availableCoursesScreen = (NeoAvailableCoursesScreen) getActivity();
        if (mode.equals(Mode.FURTHER_COURSE_SUBSCRIPTION)) {
            configureForSubscription();
        }
        // The display helper combines the application's file DAO with the MultimediaDao taken from
        // Koin.
        IMultimediaFileDao multimediaDao = ((KnowledgePulseApplication) getActivity().getApplication()).getMultimediaDao();
        MultimediaDao multimediaRepositoryDao = KoinJavaComponent.get(MultimediaDao.class);

        neoMultimediaDisplayHelper  = new NeoMultimediaDisplayHelper(new NeoMultimediaHelper(multimediaDao, multimediaRepositoryDao));
    }

    private void configureForSubscription() {
        Course course = getCourse();
        // multimediaView is assigned only here, so in any other mode it stays null when
        // refreshMedia runs.
        multimediaView = getView().findViewById(R.id.multimediaView);
        // getCourse has already shown an error and finished the activity; returning keeps the
        // button from being wired to a null course.
        if (course == null) {
            return;
        }
        btnStartCourse.setOnClickListener(view -> availableCoursesScreen.getOrBuyCourse(course));
        // Billing is prepared first; until store details arrive, the label below comes from the
        // course's own price.
        availableCoursesScreen.prepareBilling(course);
        String shortInfoText = getCourseViewHelper().createShortInfoText(course);
        courseShortInfoTextView.setText(shortInfoText);

        // log whether the course has a price
        if (availableCoursesScreen.isPayContent(course)) {
            Timber.i("Initical course with price: " + course.getPrice());
        } else {
            Timber.i("Initical course without price: " + course.getTitle());
        }
        // Passing null SkuDetails makes refreshButton label the button from course.getPrice().
        refreshButton(null, course);
    }

    /**
     * Starts the lesson, in this case, do nothing.
     *
     * @param lesson The lesson which should be started
     */
    @Override
    public void startLesson(Lesson lesson, Boolean isAnswerFeedback) {
        Timber.d("do nothing,course not subscribed");
        //DO NOTHING HERE
    }

    public void refreshButtonSubscribed() {
        btnStartCourse.setText(R.string.Course_download);
    }

    public void refreshButton(SkuDetails currentPrice, Course course) {
        // Store price details take precedence and are inserted into the template without a
        // currency symbol.
        if (currentPrice != null) {
            String formattedString = getString(R.string.button_buyCourse_noCurrency, currentPrice.getPrice());
            btnStartCourse.setText(formattedString);
        } else {
            if (course == null) {
                Timber.w("NullpointerException is coming!");
                // Without store details the label needs the course price, so a null course is
                // rejected here with an explicit exception.
                throw new IllegalArgumentException("Course cannot be null at this point");
            }
            double coursePrice = course.getPrice();
            // For a price of 4.99 the button shows the buy text formatted with 4.99; a price of 0
            // or below shows the subscribe text.
            if (coursePrice > 0) {
                String formattedString = getString(R.string.button_buyCourse, coursePrice);
                btnStartCourse.setText(formattedString);
            } else {
                btnStartCourse.setText(R.string.SubscribeCourse_subscribe);
            }
        }
    }

    @Override
    protected Course getCourse() {
        // finish only schedules the activity's end; this method still returns null, so every
        // caller checks for null.
        Course value = availableCoursesScreen.getModel().selectedCourse.getValue();
        if (value == null) {
            Timber.e("No course provided, cannot be successful");
            ToastManager.INSTANCE.showError(getContext(),"No Course selected!");
            getActivity().finish();
        }

        return value;
    }

    public void refreshMedia() {
        Course c = getCourse();
        if (c == null) {
            return;
        }
        c.getMultimedias();
        // The intro multimedia is chosen from the course by NeoCourseViewHelper and displayed in
        // multimediaView.
        Multimedia media = NeoCourseViewHelper.getIntroMultimedia(c);
        neoMultimediaDisplayHelper.showMultimediaInWidget(getActivity(),multimediaView,media);
    }

    @Override
    public void onActiveCourseChanged() {
        //do nothing
    }


}
