/*
 * Holds two LiveData values for the cockpit: whether further courses can be shown and how many
 * there are; fetchFurtherCourses starts a download task whose observer callback updates both.
 */
package at.sollaria.knowledgepulse.feature.cockpit;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.feature.courses_further.NeoAvailableCoursesScreen;
import at.sollaria.knowledgepulse.gui.tasks.DefaultTaskObserver;
import at.sollaria.knowledgepulse.gui.tasks.DownloadAvailableCoursesAsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class CockpitViewModel extends ViewModel {

    public MutableLiveData<Boolean> canShowFurtherCourses;
    public MutableLiveData<Integer> countFutherCourses;


    public CockpitViewModel() {
        super();


        canShowFurtherCourses = new MutableLiveData<>();
        countFutherCourses = new MutableLiveData<>();

        // Until a download result arrives, further courses count as showable with a count of 0.
        canShowFurtherCourses.setValue(true);
        countFutherCourses.setValue(0);


    }



    public void fetchFurtherCourses(KnowledgePulseApplication mApp, Activity parentActivity) {
        DefaultTaskObserver taskObserver = new DefaultTaskObserver(parentActivity);
        taskObserver.buildOnTask((task, result) -> {
            boolean hasNotFurtherCourse = true;

            // A result that is not a collection leaves the count unchanged and sets
            // canShowFurtherCourses to false, because hasNotFurtherCourse stays true.
            if (result instanceof Collection<?>) {
                List<?> listOfAvailableCourses = new ArrayList<>((Collection<?>) result);

                countFutherCourses.setValue(listOfAvailableCourses.size());
                // For example, three courses set the count to 3 and canShowFurtherCourses to true,
                // while an empty collection sets 0 and false.
                hasNotFurtherCourse = listOfAvailableCourses.size() <= 0;
            } else {
                Timber.tag(NeoAvailableCoursesScreen.class.getSimpleName()).w("THIS IS NOT HOW GENERICS SHOULD BE USED");
            }

            canShowFurtherCourses.setValue(!hasNotFurtherCourse);
        });

        DownloadAvailableCoursesAsyncTask task = new DownloadAvailableCoursesAsyncTask(taskObserver, mApp);
        task.execute();
    }

}
