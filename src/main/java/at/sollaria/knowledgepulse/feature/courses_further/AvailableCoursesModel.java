/*
 * Holds the available-courses screen state as LiveData and derives, for the selected language, the
 * courses of each category and a sorted list of the categories that still have courses.
 * buildCurrentMaps reads languages, selectedLanguageIndex, languageCoursesMap, categoryCoursesMap
 * and categoriesMap, so these must be filled before it runs. It then publishes
 * currentCategoryCoursesMap and currentCategories. The two Single methods load courses and
 * multimedia on the IO scheduler and deliver results on the main thread, where LiveData values may
 * be set directly.
 */
package at.sollaria.knowledgepulse.feature.courses_further;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.MultimediaRepository;
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase;
import at.sollaria.knowledgepulse.common.Category;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Multimedia;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AvailableCoursesModel extends ViewModel {
    private final CoursesRepository coursesRepository;
    private final MultimediaUseCase multimediaUseCase;
    private final MultimediaRepository multimediaRepository;

    public MutableLiveData<List<Category>> currentCategories = new MutableLiveData<>();

    public MutableLiveData<Category> selectedCategory = new MutableLiveData<>();


    // values from IAB helper
    public MutableLiveData<NeoAvailableCoursesScreen.IABHelperState> state = new MutableLiveData<>();

    //Map which holds the courses available per language.
    public MutableLiveData<Map<String, List<Course>>> languageCoursesMap = new MutableLiveData<>();

    /**
     * All courses per category id, regardless of language; buildCurrentMaps reads it and never
     * changes it.
     */
    public MutableLiveData<Map<Long, List<Course>>> categoryCoursesMap = new MutableLiveData<>();

    /**
     * Language-filtered copy of categoryCoursesMap; categories left without courses have no key
     * here.
     */
    public MutableLiveData<Map<Long, List<Course>>> currentCategoryCoursesMap = new MutableLiveData<>();

    public MutableLiveData<Map<Long, Category>> categoriesMap = new MutableLiveData<>();

    public MutableLiveData<Boolean> hasCategories = new MutableLiveData<Boolean>();

    public MutableLiveData<List<String>> languages = new MutableLiveData<>();

    public MutableLiveData<Integer> selectedLanguageIndex = new MutableLiveData<>();

    public MutableLiveData<Course> selectedCourse = new MutableLiveData<>();

    public AvailableCoursesModel(CoursesRepository cmp,
                                 MultimediaUseCase useCase,
                                 MultimediaRepository mediaRepository) {
        this.coursesRepository = cmp;
        this.multimediaUseCase = useCase;
        this.multimediaRepository = mediaRepository;
    }

    /**
     * Uses current category maps, language index and languages to build a new map with matching courses.
     * <br/> This method modifies {@code currentCategoryCoursesMap} and {@code currentCategories} accordingly.
     */
    void buildCurrentMaps() {
        // An unset index returns early, so the previously published maps and categories stay as
        // they were.
        Integer si = selectedLanguageIndex.getValue();
        Map<String, List<Course>> coursesPerLang = languageCoursesMap.getValue();

        if (si == null) {
            return;
        }

        // The index picks a name from languages, and that name keys languageCoursesMap, so the
        // index must lie within the languages list.
        List<Course> cleanListFromLang = coursesPerLang.get(languages.getValue().get(si));
        Map<Long, List<Course>> coursesPerCategoryAll = categoryCoursesMap.getValue();
        // A new map is built so that categoryCoursesMap keeps every course for the next language
        // switch.
        Map<Long, List<Course>> categorisedCourseMap = new HashMap<>(coursesPerCategoryAll.size());
        for (Map.Entry<Long, List<Course>> entry : coursesPerCategoryAll.entrySet()) {
            List<Course> cleanLangCoursePerCat = new ArrayList<>();
            // Every category first gets an empty list; categories that stay empty are removed in
            // the loop below.
            categorisedCourseMap.put(entry.getKey(), cleanLangCoursePerCat);
            for (Course course : entry.getValue()) {
                // contains relies on Course.equals and scans the language list once per course.
                if (cleanListFromLang.contains(course)) {
                    cleanLangCoursePerCat.add(course);
                }
            }
        }

        Map<Long, Category> realCategories = categoriesMap.getValue();
        List<Category> listOfCategories = new ArrayList<>();


        // drop categories without courses, collect the known categories of the rest
        for (Iterator<Map.Entry<Long, List<Course>>> it = categorisedCourseMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, List<Course>> entry = it.next();
            if (entry.getValue().isEmpty()) {
                // Removing through the iterator is required; removing from the map inside a
                // for-each loop would throw ConcurrentModificationException.
                it.remove();
            } else {
                Category cat = realCategories.get(entry.getKey());
                // A category id with courses but no entry in categoriesMap keeps its courses in
                // the map but is left out of the category list.
                if (cat != null) {
                    listOfCategories.add(cat);
                }
            }
        }

        // sort categories
        Collections.sort(listOfCategories, (cat1, cat2) -> (int) (cat1.getCategoryId() - cat2.getCategoryId()));

        // The list is sorted ascending by category id, so ids 7, 2, 5 are published as 2, 5, 7.
        currentCategories.setValue(listOfCategories);
        currentCategoryCoursesMap.setValue(categorisedCourseMap);
    }

    public Single<List<Course>> getFilteredAvailableCourses() {
        // Subscribers receive the list on the main thread and can assign it to the LiveData fields
        // above.
        return coursesRepository.getFilteredAvailableCourses(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<Multimedia>> getMultimedias() {
        return multimediaRepository.all().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
