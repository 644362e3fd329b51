/*
 * Shows the further courses a user can still subscribe to or buy, grouped by language and
 * category, and runs the subscribe or purchase flow for a chosen course. Courses arrive from the
 * model's filtered stream and categories from a GetCategoriesTask. Both feed
 * onDownloadAvailableCoursesComplete, which builds the grouping maps only once both are present
 * and then shows the master list. Category and course selections in the model swap the fragments.
 * getOrBuyCourse prepares billing for paid courses and starts an online check; that result reaches
 * taskCompleted, which either launches the purchase or subscribes directly, and subscribeCourse
 * ends by opening the my-courses screen.
 */
package at.sollaria.knowledgepulse.feature.courses_further

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.widget.Toast

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase
import at.sollaria.knowledgepulse.common.Category
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.SkinDialogHelper
import at.sollaria.knowledgepulse.feature.courses_my.NeoCourseDetailFragment
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen
import at.sollaria.knowledgepulse.gui.helpers.DialogHelper
import at.sollaria.knowledgepulse.gui.interfaces.CourseHolder
import at.sollaria.knowledgepulse.gui.tasks.CheckOnlineStateTask
import at.sollaria.knowledgepulse.gui.tasks.DownloadAvailableCoursesAsyncTask
import at.sollaria.knowledgepulse.gui.tasks.GetCategoriesTask
import at.sollaria.knowledgepulse.gui.tasks.IExceptionHandler
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver
import at.sollaria.knowledgepulse.inappbilling.util.IabHelper
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog
import at.sollaria.knowledgepulse.webservice.exception.KPNetworkCommunicationException
import at.sollaria.parents.FoxToolbarActivity

import androidx.lifecycle.Observer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Async results come back through taskCompleted, told apart by the sender's type. getCourse serves
 * CourseHolder and handleException serves IExceptionHandler.
 */
class NeoAvailableCoursesScreen : FoxToolbarActivity(), CourseHolder, IExceptionHandler,
    TaskObserver {

    companion object {
        /**
         * Courses without a category are grouped under this key, next to a synthetic
         * "uncategorized" category. A server category whose id is also 0 shares this key and
         * replaces that synthetic entry in categoriesMap.
         */
        const val NULL_CATEGORY_ID: Long = 0
        /**
         * Passed as the request code to launchPurchaseFlow. onActivityResult forwards every result
         * to the billing helper when the checked course is paid, without comparing request codes.
         */
        const val REQUEST_PURCHASE = 0
    }

    /**
     * Written to model.state: NONE on creation, OK or FAILED once billing setup ends, and RUNNING
     * when an inventory check is skipped because an async billing call is still pending.
     */
    enum class IABHelperState {
        NONE,
        OK,
        FAILED,
        RUNNING,
        FINISHED
    }

    val appManager: KnowledgePulseAppManager by inject()

    protected val multimediaUseCase: MultimediaUseCase by inject()
    protected val settingsManager: SettingsManager by inject()
    protected val coursesRepository: CoursesRepository by inject()
    protected val courseUseCase: CourseUseCase by inject()

    /**
     * Created in onCreate and cleared in onDestroy. Every subscription made here is added to it so
     * that it stops with the activity.
     */
    private lateinit var disposables: CompositeDisposable

    /**
     * Each fragment is created on first use and then reused, so later selections show or refresh
     * the same instance.
     */
    private var masterFragment: NeoAvailableCoursesFragment? = null
    private var categoryFragment: NeoCategoryDetailFragment? = null
    private var courseFragment: NeoCourseSubscribeDetailFragment? = null

    /**
     * Keeps one activity instance from starting a second categories download.
     */
    private var categoriesTask: AsyncTask<Void, Void, List<Category>>? = null

    lateinit var constantOtherCategoryTitle: String
    /**
     * downloadCourses and downloadCategories act as a join. Both null shows the offline dialog,
     * one null means waiting, and both set builds the data.
     */
    private var downloadCourses: MutableList<Course>? = null
    private var downloadCategories: ArrayList<Category>? = null
    private var multimediaList: List<Multimedia>? = null

    private val iabHelperState = IABHelperState.NONE
    private var iabHelper: IabHelper? = null
    /**
     * The course last passed to checkOnlineState. taskCompleted reads it when the online check
     * finishes, and onActivityResult uses it to decide whether billing handles the result.
     */
    private var checkOnlineCourse: Course? = null
    /**
     * Set on the first network exception so the offline dialog appears at most once.
     */
    private var networkFailed = false

    val model: AvailableCoursesModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        disposables = CompositeDisposable()

        constantOtherCategoryTitle = getString(R.string.categories_uncategorized)

        setTitle(context.getString(R.string.category_further_courses))

        // Listen to the courses and multimedia provided by the model.
        val coursesSubscription = model.filteredAvailableCourses
            .subscribe(
                { courses ->
                    Timber.i("${courses}")

                    // Each emission replaces the list and re-runs the join. Once categories are
                    // loaded, every change in the filtered courses rebuilds the maps.
                    downloadCourses = courses
                    onDownloadAvailableCoursesComplete()
                },
                { error -> Timber.i(error.message, error) })

        val multimediasSubscription = model.multimedias.subscribe(
            { multimediasList ->
                Timber.i("${multimediasList}")

                multimediaList = multimediasList
            },
            { error -> Timber.i(error.message, error) })

        // Add subscriptions to CompositeDisposable for unified disposal.
        disposables.add(coursesSubscription)
        disposables.add(multimediasSubscription)

        // Categories load in the background. Their result arrives in taskCompleted, which
        // completes the join from the other side.
        if (categoriesTask == null) {
            categoriesTask = GetCategoriesTask(this, this).execute()
        }

        // Language changes before both data sets exist are ignored.
        // onDownloadAvailableCoursesComplete calls buildCurrentMaps itself once the data is built.
        model.selectedLanguageIndex.observe(this, Observer {
            if (downloadCategories != null && downloadCourses != null) {
                model.buildCurrentMaps()
            }
        })

        // The same guard keeps navigation from starting before the maps it reads exist.
        model.selectedCategory.observe(this, Observer {
            if (downloadCategories != null && downloadCourses != null) {
                showCategoryDetailFragment()
            }
        })

        model.selectedCourse.observe(this, Observer {
            if (downloadCategories != null && downloadCourses != null) {
                showCourseDetailFragment()
            }
        })

        // Billing state starts over on every creation, including after a configuration change.
        model.state.value = IABHelperState.NONE
    }

    /**
     * The first call creates the helper and sets it up. Later calls clear the helper's
     * pending-async flag and check the inventory only when no async call runs. The catch also
     * receives the IllegalStateException that checkInventory rethrows, so that failure is recorded
     * as RUNNING as well.
     */
    fun prepareBilling(course: Course) {
        if (iabHelper == null) {
            initBilling(course)
        } else {
            iabHelper!!.flagEndAsync()
            try {
                if (!iabHelper!!.isAsyncInProgress) {
                    checkInventory(course)
                }
            } catch (e: IllegalStateException) {
                model.state.value = IABHelperState.RUNNING
                Timber.d("Async operation is running, checking inventory is skipped")
            }

        }
    }

    /**
     * Throws when no course is selected. checkInventory and the purchase callbacks read the
     * selected course through this getter.
     */
    override fun getCourse(): Course {
        return model.selectedCourse.value!!
    }

    /**
     * Clearing the disposables also cancels an introduction-media download that is still running.
     */
    override fun onDestroy() {
        if (iabHelper != null) {
            iabHelper!!.dispose()
            iabHelper = null
        }

        disposables.clear()

        super.onDestroy()
    }

    /**
     * Setup is asynchronous. On success the state becomes OK and the inventory is checked for this
     * course. On failure a dialog is shown and the state becomes FAILED, but the helper stays set,
     * so the next prepareBilling goes to its else branch.
     */
    private fun initBilling(course: Course) {
        iabHelper = IabHelper(applicationContext, getString(R.string.billingkey))
        iabHelper!!.startSetup { result ->
            if (result.isFailure) {
                val builder = KPAlertDialog.Builder(this)
                builder.setTitle(R.string.billing_not_supported_title)
                builder.setMessage(R.string.billing_not_supported_message)
                builder.setNeutralButton(R.string.btn_ok) { _, _ -> }
                builder.show(SkinDialogHelper.getInstance() as KPAlertDialog.SkinningHook?)
                this@NeoAvailableCoursesScreen.model.state.value = IABHelperState.FAILED
            } else {
                this@NeoAvailableCoursesScreen.model.state.value = IABHelperState.OK
                checkInventory(course)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isPayContent(checkOnlineCourse)) {
            // For paid courses getOrBuyCourse has already called prepareBilling, so the helper
            // exists at this point.
            iabHelper!!.handleActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Changes the passed list in place by removing courses the user already subscribed to, so
     * downloadCourses shrinks as well. Example: available A, B, C with B subscribed leaves A and
     * C, and only those are grouped.
     */
    private fun initialiseDataOnce(courses: MutableList<Course>, categories: ArrayList<Category>, downloadedMultimedia: List<Multimedia>?) {
        val languageCoursesMap = HashMap<String, MutableList<Course>>()
        val categoryCoursesMap = HashMap<Long, MutableList<Course>>()
        val categoriesMap = HashMap<Long, Category>()
        // Courses without a category are collected under NULL_CATEGORY_ID
        categoryCoursesMap[NULL_CATEGORY_ID] = ArrayList()
        val category = Category()
        category.name = getString(R.string.categories_uncategorized)
        categoriesMap[NULL_CATEGORY_ID] = category
        val languages = ArrayList<String>()
        // blockingGet holds the calling thread until the repository returns the subscribed
        // courses.
        val subscribedCourses = coursesRepository.getSubscribedCourses(false).blockingGet()
        for (subscribedCourse in subscribedCourses) {
            // At most one entry is removed per subscribed course because of the break. The cost
            // grows with subscribed times available courses.
            val coursesItr = courses.iterator()
            while (coursesItr.hasNext()) {
                val possiblyToRemove = coursesItr.next()
                if (subscribedCourse.id == possiblyToRemove.id) {
                    coursesItr.remove()
                    break
                }
            }
        }

        // Group the courses by language and by category
        var hasCategories = false
        for (course in courses) {
            // The course's language code is used as the name of a string resource, and that string
            // becomes the language label. The code must therefore name an existing string
            // resource.
            val language = getString(resources.getIdentifier(course.language, "string", packageName))
            // Each label is added once, so the language list holds no duplicates.
            if (language.length > 0 && !languages.contains(language)) {
                languages.add(language)
                languageCoursesMap[language] = ArrayList()
            }
            languageCoursesMap[language]!!.add(course)

            // hasCategories becomes true as soon as a single course has a category. A null
            // categoryId sends the course to the uncategorized bucket.
            if (course.categoryId != null) {
                val courseCategoryId = course.categoryId!!
                if (!categoryCoursesMap.containsKey(courseCategoryId)) {
                    categoryCoursesMap[courseCategoryId] = ArrayList()
                }
                categoryCoursesMap[courseCategoryId]!!.add(course)
                hasCategories = true
            } else {
                categoryCoursesMap[NULL_CATEGORY_ID]!!.add(course)
            }
        }
        preloadCourseIntroductions(courses)

        // Labels are sorted before the "all" entry is inserted at index 0, so that entry always
        // comes first. Example: [German, English] becomes [All, English, German].
        languages.sort()

        val allLanguages = getString(R.string.languagesAll)
        languages.add(0, allLanguages)

        // "All languages" maps to every course
        languageCoursesMap[getString(R.string.languagesAll)] = courses


        // The device language code, for example "de", is looked up as a string resource name to
        // get its label. When there is no such resource the label is "", which never matches, so
        // the index falls back to the "all" entry at 0.
        val userLanguage = resources.configuration.locale.language

        // Reversely find the language string...
        val languageResId = resources.getIdentifier(userLanguage.toLowerCase(), "string", packageName)
        val languageString = if (languageResId != 0) getString(languageResId) else ""

        var languageIndex = languages.indexOf(languageString)
        if (languageIndex == -1) {
            languageIndex = languages.indexOf(getString(R.string.languagesAll))
        }


        // Server categories join the synthetic uncategorized entry, keyed by their ids.
        for (cat in categories) {
            categoriesMap[cat.categoryId] = cat
        }

        // Introduction media downloads on an io thread and reports back on the main thread.
        val disposable = multimediaUseCase.downloadIntroductionMediaOfCourses(courses)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { downloadInfo ->
                    if ((downloadInfo != null) && downloadInfo.isFinished()) {
                        // The ?. skips the refresh when no course detail fragment has been created
                        // yet.
                        courseFragment?.refreshMedia()

                        if (downloadInfo.hasProblems()) {
                            Toast.makeText(this, getString(R.string.toastMessageProblems, downloadInfo.problematic), Toast.LENGTH_SHORT).show()
                        }

                        // Assigning the same map objects again notifies observers, so views redraw
                        // once the media are present.
                        model.languages.value = languages
                        model.categoriesMap.value = categoriesMap
                        model.categoryCoursesMap.value = categoryCoursesMap
                        model.languageCoursesMap.value = languageCoursesMap

                    }
                },
                { error ->
                    Timber.w(error, error.message)
                })

        disposables.add(disposable)

        // Set it.
        model.languages.value = languages
        model.categoriesMap.value = categoriesMap
        model.categoryCoursesMap.value = categoryCoursesMap
        model.languageCoursesMap.value = languageCoursesMap
        model.hasCategories.value = hasCategories

        // The device-based language is only the initial choice. A language the user already picked
        // survives rebuilds.
        if (model.selectedLanguageIndex.getValue() == null) {
            model.selectedLanguageIndex.setValue(languageIndex)
        }
    }

    /**
     * The master fragment is the root of the container and is not put on the back stack. When it
     * is already visible, its list is refreshed instead of being replaced.
     */
    private fun showMasterFragment() {
        if (masterFragment == null) {
            masterFragment = NeoAvailableCoursesFragment()
        }

        if (!masterFragment!!.isVisible) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, masterFragment!!)
            transaction.commit()
        } else {
            masterFragment!!.refreshCourses()
        }
    }

    /**
     * Put on the back stack so that back returns to the master list. When it is already visible,
     * only the shown category is updated.
     */
    fun showCategoryDetailFragment() {
        if (categoryFragment == null) {
            categoryFragment = NeoCategoryDetailFragment()
        }

        if (!categoryFragment!!.isVisible) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, categoryFragment!!)
            transaction.addToBackStack(null)
            transaction.commit()
        } else {
            categoryFragment!!.showCategory()
        }
    }

    /**
     * Configured for subscription mode and shown only when not visible. If it is already visible,
     * nothing happens.
     */
    private fun showCourseDetailFragment() {
        if (courseFragment == null) {
            courseFragment = NeoCourseSubscribeDetailFragment()
        }

        if (!courseFragment!!.isVisible) {
            courseFragment!!.configure(NeoCourseDetailFragment.Mode.FURTHER_COURSE_SUBSCRIPTION)

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, courseFragment!!)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    fun onDownloadAvailableCoursesComplete() {
        if (downloadCategories == null && downloadCourses == null) {
            // No data connection, inform the user.
            val builder = KPAlertDialog.Builder(this)
            builder.setTitle(R.string.error_dialog_title)
            builder.setMessage(R.string.availableCoursesDeviceOffline)
            builder.setNeutralButton(R.string.btn_ok) { _, _ -> finish() }
            builder.show(SkinDialogHelper.getInstance() as KPAlertDialog.SkinningHook?)
        } else {
            // if both are not null, that means both onDownloadCourses and
            // GetCategoriesTask are done and we can continue
            if (downloadCategories != null && downloadCourses != null) {
                // Runs again whenever either side delivers after both have arrived.
                initialiseDataOnce(downloadCourses!!, downloadCategories!!, multimediaList)
                model.buildCurrentMaps()

                showMasterFragment()
            } else {
                Timber.d("Waiting.")
            }
        }
    }

    /**
     * A null course starts no check. The course is stored first because the task's result carries
     * only a Boolean.
     */
    private fun checkOnlineState(course: Course?) {
        if (course != null) {
            checkOnlineCourse = course

            // Prepare a check online task.
            val task = CheckOnlineStateTask(this, this)
            task.execute()
        }
    }

    private fun subscribeOrBuyCourse(course: Course, isDeviceOnline: Boolean) {
        if (isDeviceOnline) {
            if (isPayContent(course)) {
                startPurchase(course)
            } else {
                subscribeCourse(course)
            }
        } else {
            val builder = KPAlertDialog.Builder(this)
            builder.setTitle(R.string.error_dialog_title)
            builder.setMessage(R.string.subscribeCourseDeviceOffline)
            // Going back from the offline dialog leaves the course detail view.
            builder.setNeutralButton(R.string.btn_ok) { _, _ -> onBackPressed() }
            builder.show(SkinDialogHelper.getInstance() as KPAlertDialog.SkinningHook?)
        }
    }

    internal fun onCourseSubscribed(course: Course?) {
        if (course != null) {
            val intent = Intent(this, NeoMyCoursesScreen::class.java)
            // With CLEAR_TOP, an existing NeoMyCoursesScreen in the task is brought forward and
            // the activities above it, this one included, are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("subscribedCourse", course)
            startActivity(intent)
        }
    }

    /**
     * Task callbacks. This happens when the async tasks of this screen are finished.
     * @param sender sender of the event.
     * @param result result of the event.
     */
    override fun taskCompleted(sender: Any, result: Any) {
        if (sender is DownloadAvailableCoursesAsyncTask) {
            if (result is Collection<*>) {
                downloadCourses = ArrayList<Course>()
            } else {
                Timber.tag(NeoAvailableCoursesScreen::class.java.simpleName).w(
                    "THIS IS NOT HOW GENERICS SHOULD BE USED"
                )
            }
        } else if (sender is GetCategoriesTask) {
            if (result is ArrayList<*>) {
                // The cast is unchecked, so the elements are assumed to be Category.
                downloadCategories = result as ArrayList<Category>

                onDownloadAvailableCoursesComplete()
            } else {
                Timber.tag(NeoAvailableCoursesScreen::class.java.simpleName).w(
                    "THIS IS NOT HOW GENERICS SHOULD BE USED"
                )
            }
        } else if (sender is CheckOnlineStateTask) {
            val course = checkOnlineCourse
            if (course != null) {
                // The result is cast to Boolean, and any other type throws a ClassCastException.
                subscribeOrBuyCourse(course, result as Boolean)
            }
        }
    }

    override fun getContext(): Context {
        // setTitle in onCreate reads this through the context property.
        return this
    }

    /**
     * Both the success branch and the already-owned branch subscribe the selected course from
     * getCourse, not the course parameter.
     */
    private fun startPurchase(course: Course) {
        if (iabHelper != null) {
            iabHelper!!.flagEndAsync()
        }

        // The helper must exist here. getOrBuyCourse created it through prepareBilling before the
        // online check finished.
        iabHelper!!.launchPurchaseFlow(this, course.productIdentifier, REQUEST_PURCHASE) { result, purchase ->
            // Response 7 means the item is already owned.
            val success = result.isSuccess()
            if (!success && result.response != 7) {
                Timber.e("result was no success:%s", result.message)
            } else {
                subscribeCourse(getCourse())
            }
        }
    }

    /**
     * The inventory query asks for the selected course's product id, while the listener looks up
     * the parameter's id. An owned product subscribes at once, and known SKU details update the
     * subscribe button, for example with the price. If neither is found, nothing happens.
     */
    private fun checkInventory(course: Course) {
        val currentSkus = ArrayList<String?>(1)
        currentSkus.add(getCourse().productIdentifier)

        val queryInventoryFinishedListener = IabHelper.QueryInventoryFinishedListener { _, inventory ->
            if (inventory?.getPurchase(course.productIdentifier) != null) {
                subscribeCourse(getCourse())
            } else if (inventory?.getSkuDetails(course.productIdentifier) != null) {
                val skuDetails = inventory.getSkuDetails(course.productIdentifier)
                courseFragment!!.refreshButton(skuDetails, course)
            }
        }

        try {
            iabHelper!!.queryInventoryAsync(true, currentSkus, queryInventoryFinishedListener)
        } catch (e: IllegalStateException) {
            Timber.e(e)
            // The localized message replaces the billing library's message. prepareBilling catches
            // this exception.
            throw IllegalStateException(getString(R.string.playstore_not_configured))
        }

    }

    private fun subscribeCourse(course: Course) {
        // blockingGet waits on the calling thread, which can be a billing callback.
        val successful = courseUseCase.subscribeCourse(course).blockingGet()

        // On success a paid course is consumed before the navigation, and a free course navigates
        // at once. courseFragment must exist, which holds whenever a course detail was shown.
        if (successful) {
            courseFragment!!.refreshButtonSubscribed()

            if (isPayContent(course)) {
                consumeCourse(course)
            } else {
                this@NeoAvailableCoursesScreen.onCourseSubscribed(course)
            }
        } else {
            Timber.w("Could not subscribe to course")
            Toast.makeText(this, R.string.myCourses_unexpected_error_loading_courses, Toast.LENGTH_LONG).show()
        }
    }

    private fun consumeCourse(course: Course) {
        // A second inventory query finds the purchase to consume. If the inventory is null,
        // neither the consume nor the navigation happens.
        iabHelper!!.queryInventoryAsync { _, inventory ->
            if (inventory != null) {
                val purchase = inventory.getPurchase(course.productIdentifier)

                val consumeFinishedListener = IabHelper.OnConsumeFinishedListener { _, _ ->
                    onCourseSubscribed(course)
                }

                // It's an inventory, purchase can be null
                if (purchase != null) {
                    // Navigation waits for the consume to finish, whatever its result.
                    iabHelper!!.consumeAsync(purchase, consumeFinishedListener)
                } else {
                    onCourseSubscribed(course)
                }
            }
        }
    }

    fun isPayContent(course: Course?): Boolean {
        // A null course or a price of 0 or less counts as free.
        return course != null && course.price > 0
    }

    /**
     * For paid courses, billing setup and the online check run side by side. The purchase itself
     * starts only from the online-check result.
     */
    fun getOrBuyCourse(course: Course) {
        if (isPayContent(course)) {
            prepareBilling(course)
        }

        checkOnlineState(course)
    }

    /**
     * Returns true only for network exceptions, marking them handled. Other exceptions are left to
     * the caller. The dialog's action finishes this activity.
     */
    override fun handleException(e: Exception): Boolean {
        // in AvailibleCourses, offline is not helpful, the user should return to the MyCourses-Screen. He should not be shown
        // "reloadMyCourses or something"
        if (e is KPNetworkCommunicationException) {
            if (!networkFailed) {
                Timber.e("Offline, and cannot be working, but should be, so dont show an error, yes?")
                val offlineRestrictedString = getString(R.string.general_errors_offline_restricted)
                DialogHelper.showOfflineRestrictedDialog(
                    this,
                    offlineRestrictedString
                ) { finish() }
            }

            networkFailed = true

            return true
        }
        return false
    }

    override fun updateProgress(done: Int, total: Int) {

    }

    private fun preloadCourseIntroductions(courses: List<Course>) {
        // Introduction media is downloaded in initialiseDataOnce.
    }

    override fun createRootLayout(): Int {
        // Uses the same layout as the my-courses screen.
        return R.layout.activity_neo_mycourses
    }
}
