/*
 * Hosts the user's course list and a course detail view, swapping them in one fragment container
 * in response to LiveData from MyCoursesViewModel. onCreate first initialises the model, then
 * reads and removes the launch intent's extras, then subscribes to the model's error, state,
 * selected-course and download streams. lastFragment holds the fragment last put in the container.
 * It decides whether the search menu is inflated and which fragment receives search queries.
 * Showing or hiding search plays a circular reveal on the toolbar and restyles the toolbar when
 * the animation ends.
 */
package at.sollaria.knowledgepulse.feature.courses_my

import android.animation.Animator
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.Toast

import androidx.fragment.app.Fragment

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.common.RxGuiHelper
import at.sollaria.knowledgepulse.business.model.dto.DownloadInfo
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.SdkVersionChecker
import at.sollaria.knowledgepulse.common.SkinDialogHelper
import at.sollaria.knowledgepulse.feature.IntentLearningExtras
import at.sollaria.knowledgepulse.feature.kmatch.KMOpponentTypeSelectionScreen
import at.sollaria.knowledgepulse.gui.helpers.ToastManager
import at.sollaria.knowledgepulse.gui.interfaces.CourseHolder
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper
import at.sollaria.parents.FoxToolbarActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class NeoMyCoursesScreen : FoxToolbarActivity(), CourseHolder {

    /**
     * Created lazily through the Koin delegate on first access, which happens in onCreate, and
     * scoped to this activity.
     */
    private val coursesModel: MyCoursesViewModel by viewModel()

    /**
     * The fragment this activity last placed in R.id.fragment_container. onCreateOptionsMenu and
     * every search listener check its type.
     */
    private var lastFragment: Fragment? = null
    private var masterFragment: NeoMyCoursesFragment? = null
    private var detailFragment: NeoCourseDetailFragment? = null

    /**
     * Records the state last requested through styleSearchBar.
     */
    private var searchActiveDisplayed = false
    private var searchItem: MenuItem? = null
    private var searchView: SearchView? = null

    /**
     * Returns false while the detail fragment is current, so no options menu is shown there.
     * showMasterFragment and showMyCourseScreen call invalidateOptionsMenu so this runs again
     * after each swap.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        var retVal = false
        val inflater = menuInflater
        if (lastFragment !is NeoCourseDetailFragment) {
            inflater.inflate(R.menu.options_menu, menu)
            buildSearchMenu(menu)
            retVal = true
        }
        return retVal
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before manageIntents, because intent handling sets isMatchTopicMode and calls
        // loadAndPrepare and handleGivenCourse on the model.
        coursesModel.init(this)
        manageIntents()
        observeModel()
    }

    private fun observeModel() {
        // The offline-cache handler gets the error first. The general error dialog appears only
        // when that handler reports it did not deal with it.
        coursesModel.liveThrowable.observe(this, { throwable: Throwable ->
            val handleOfflineCache =
                RxGuiHelper.handleOfflineCacheErrorJava(this@NeoMyCoursesScreen, throwable)
            Timber.w(throwable, "Cannot show courses " + throwable.message)
            if (!handleOfflineCache) {
                RxGuiHelper.handleGeneralErrorJava(
                    this@NeoMyCoursesScreen,
                    getString(R.string.myCourses_unexpected_error_loading_courses),
                    throwable
                )
            }
        })
        // INIT starts loading and shows the list at once. RECEIVED_COURSES replaces the list with
        // a fresh fragment, and FINISH closes the activity. Any other state is ignored here.
        coursesModel.liveState.observe(this, { state: MyCoursesViewModel.State ->
            if (state === MyCoursesViewModel.State.INIT) {
                coursesModel.loadAndPrepare()
                showMasterFragment()
            }
            if (state === MyCoursesViewModel.State.RECEIVED_COURSES) {
                showMasterFragment()
            }
            if (state === MyCoursesViewModel.State.FINISH) {
                finish()
            }
        })
        // A null selection is ignored. Passing a null view means the detail fragment is shown
        // without a back stack entry or shared-element transition.
        coursesModel.liveSelectedCourse.observe(this, { course: Course? ->
            course?.let {
                showMyCourseScreen(null, it)
            }
        })
        coursesModel.liveDownloadInfo.observe(this, { info: DownloadInfo? ->
            if (info != null) {
                // Toasts only once the download has finished with problems, putting
                // info.problematic into the message format.
                if (info.isFinished() && info.hasProblems()) {
                    Toast.makeText(
                        this,
                        getString(
                            R.string.toastMessageProblems, info.problematic
                        ), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    private fun manageIntents() {
        //Was opened via intent
        var notificationText: String? = null

        // Each extra that triggers an action is removed after it is read, so the same intent does
        // not trigger that action again.
        if (intent != null) {
            if (intent.extras != null) {
                var reloadCourses = false
                var inCourse: Course? = null
                val matchTopicMode = intent.getBooleanExtra("extra_matchtopicmode", false)

                // Match-topic mode defaults to false when the extra is missing. It later decides
                // whether a selected course opens detail or opponent selection.
                intent.removeExtra("extra_matchtopicmode")

                coursesModel.isMatchTopicMode = matchTopicMode

                if (intent.hasExtra("showCourseFinishedDialog")) {
                    showCourseFinishedMessageIntent()
                    intent.removeExtra("showCourseFinishedDialog")
                }

                if (intent.hasExtra("extra_showNextCard")) {
                    showNextLearningCardIntent()
                    intent.removeExtra("extra_showNextCard")
                }

                // A missing refresh extra counts as false. The flag can still be switched on below
                // by a subscribed course.
                reloadCourses = reloadCourses or (intent.extras?.getBoolean("extra_refreshCourseList", false) ?: false)

                // A Course passed as EXTRA_COURSE is handed to the model after all extras are
                // read.
                if (intent.extras?.getSerializable("EXTRA_COURSE") is Course) {
                    inCourse = intent.extras?.getSerializable("EXTRA_COURSE") as Course
                    intent.removeExtra("EXTRA_COURSE")
                }

                // A newly subscribed course takes precedence over EXTRA_COURSE as inCourse. It
                // forces a reload, starts loading with the list shown, and prepares a toast
                // containing the course title.
                if (intent?.extras?.getSerializable("subscribedCourse") is Course) {
                    val course: Course? = intent.extras?.getSerializable("subscribedCourse") as Course
                    notificationText =
                        String.format(getString(R.string.message_added_course), course?.title)
                    intent.removeExtra("subscribedCourse")
                    reloadCourses = true
                    inCourse = course
                    coursesModel.loadAndPrepare()
                    showMasterFragment()
                }

                if (reloadCourses) {
                    coursesModel.updateSubscribedCoursesIfNecessary(true, false)
                }

                // The model decides what to do with the course; the liveSelectedCourse observer
                // reacts to any resulting selection.
                if (inCourse != null) {
                    coursesModel.handleGivenCourse(inCourse)
                }
            }
        }

        // The toast is shown only after all model calls for the intent have been made.
        if (notificationText != null) ToastManager.showInfo(this, notificationText)
    }


    override fun onDestroy() {
        // Model cleanup runs before the activity's own teardown in super.onDestroy.
        coursesModel.cleanup()
        super.onDestroy()
    }

    /**
     * Configures the SearchView in the search action item with this activity's searchable info.
     * Submit button and query refinement are off, and the view is always expanded rather than
     * iconified.
     */
    private fun buildSearchMenu(menu: Menu) {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchItem = menu.findItem(R.id.search)
        searchView = searchItem!!.actionView as SearchView

        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView?.setSubmitButtonEnabled(false)
        searchView?.isQueryRefinementEnabled = false
        searchView?.isIconifiedByDefault = false

        var queryEditText: View? = null

        // Walks the SearchView's internal children by index to reach the query text field. If the
        // hierarchy differs, a cast throws, which is logged, queryEditText stays null and styling
        // is skipped.
        try {
            queryEditText = (searchView?.getChildAt(0) as LinearLayout?)?.getChildAt(2)
                ?.let { (it as LinearLayout).getChildAt(1) }
                ?.let { (it as ViewGroup).getChildAt(0) }
        } catch (e: Exception) {
            Timber.e(e)
        }

        if (queryEditText != null) {
            val tintColor = NeoSkinningHelper.getInstance().getNeoDarkGrey()
            val tintColorStateList = ColorStateList.valueOf(tintColor!!)
            NeoSkinningHelper.getInstance().styleEditTexts(
                queryEditText,
                tintColorStateList,
                tintColorStateList,
                tintColor,
                tintColor,
                tintColor,
                tintColor
            )
        }

        searchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                styleSearchBar(false)
                return true
            }
        })

        // Losing focus clears the current fragment's filter by sending an empty query.
        searchView?.setOnQueryTextFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (!hasFocus && lastFragment is SearchView.OnQueryTextListener) {
                (lastFragment as SearchView.OnQueryTextListener).onQueryTextChange("")
            }
        }

        // Queries go to lastFragment only when it implements OnQueryTextListener. Otherwise false
        // is returned so the SearchView applies its default handling.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return if (lastFragment is SearchView.OnQueryTextListener) {
                    (lastFragment as SearchView.OnQueryTextListener).onQueryTextSubmit(query)
                } else false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return if (lastFragment is SearchView.OnQueryTextListener) {
                    (lastFragment as SearchView.OnQueryTextListener).onQueryTextChange(newText)
                } else false
            }
        })

        // Sends a null query to the fragment. Returning true tells SearchView that this listener
        // replaces its default close behaviour.
        searchView?.setOnCloseListener {
            styleSearchBar(false)
            if (lastFragment is SearchView.OnQueryTextListener) {
                (lastFragment as SearchView.OnQueryTextListener).onQueryTextChange(null)
            }
            true
        }

        // Posted so the toolbar styling runs after the pending layout pass.
        toolbar.post {
            NeoSkinningHelper.getInstance().styleToolbarNormal(toolbar)
            toolbar.invalidate()
        }
    }

    /**
     * Creates a new list fragment on every call, so each INIT or RECEIVED_COURSES rebuilds the
     * list. The replacement is not added to the back stack.
     */
    private fun showMasterFragment() {
        masterFragment = NeoMyCoursesFragment()
        supportFragmentManager.beginTransaction().let {
            it.replace(R.id.fragment_container, masterFragment!!)
            it.commit()
        }
        lastFragment = masterFragment
        invalidateOptionsMenu()
    }

    /**
     * This screen never supplies a course through CourseHolder.
     */
    override fun getCourse(): Course? {
        return null
    }

    /**
     * The search item starts the reveal. Any other item, or a null item, restores the normal
     * toolbar. The call is always passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == R.id.search) {
                styleSearchBar(true)
            } else {
                styleSearchBar(false)
            }
        } else {
            styleSearchBar(false)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The reveal is centred at the toolbar's right edge, halfway down. For a 1080×168 toolbar the
     * centre is (1080, 84) and the radius grows 0→1080 when showing, or shrinks 1080→0 when
     * hiding. createCircularReveal throws on a detached view; such exceptions are only printed.
     */
    private fun styleSearchBar(searchActiveDisplayed: Boolean) {
        try {
            Timber.i("styleSearchBar: $searchActiveDisplayed")
            this.searchActiveDisplayed = searchActiveDisplayed

            // get the center for the clipping circle
            val cx: Int = toolbar.width
            val cy: Int = toolbar.height / 2

            val interpolator: Animator =
                if (searchActiveDisplayed) ViewAnimationUtils.createCircularReveal(
                    toolbar,
                    cx,
                    cy,
                    0f,
                    cx.toFloat()
                ) else ViewAnimationUtils.createCircularReveal(
                    toolbar, cx, cy, cx.toFloat(),
                    0f
                )

            // Duration is 220 ms. The inverted or normal toolbar style is applied only in
            // onAnimationEnd.
            interpolator.duration = 220
            interpolator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (searchActiveDisplayed) {
                        NeoSkinningHelper.getInstance().styleToolbarInvert(toolbar)
                    } else {
                        NeoSkinningHelper.getInstance().styleToolbarNormal(toolbar)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            // start the animation
            interpolator.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createRootLayout(): Int {
        return R.layout.activity_neo_mycourses
    }

    /**
     * In match-topic mode, opens opponent selection with the course id and closes this screen.
     * Otherwise the detail fragment replaces the list. The back stack entry and shared-element
     * transition are added only when a view is given, and the only call here passes null.
     */
    private fun showMyCourseScreen(view: View?, course: Course) {
        if (coursesModel.isMatchTopicMode) {
            val intent = Intent()
            intent.setClass(this@NeoMyCoursesScreen, KMOpponentTypeSelectionScreen::class.java)
            intent.putExtra("EXTRA_COURSE_ID", course.id)
            startActivity(intent)
            finish()
        } else {
            detailFragment = NeoCourseDetailFragment()

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.fragment_container, detailFragment!!)

            //shared Element transition
            if (view != null) {
                fragmentTransaction.addToBackStack(null)

                // The shared image transition is set only when the SDK check passes. Both the view
                // and the fragment use the name "transitionSharedImage" so the fragment manager
                // can pair them.
                if (SdkVersionChecker.foregroundWorksAfterSDK23()) {
                    view.transitionName = "transitionSharedImage"
                    fragmentTransaction.addSharedElement(view, "transitionSharedImage")
                    detailFragment.also {
                        it?.sharedElementEnterTransition = ImageTransition()
                        it?.sharedElementReturnTransition = ImageTransition()
                    }
                }
            }

            fragmentTransaction.commit()
            lastFragment = detailFragment
            invalidateOptionsMenu()
        }
    }

    /**
     * The toolbar is reset first. In COURSE_SUBSCRIBED, finish() does not return early:
     * handleBackPressedState still runs, and default back handling follows when it returns false.
     */
    override fun onBackPressed() {
        styleSearchBar(false)
        if (coursesModel.liveState!!.value === MyCoursesViewModel.State.COURSE_SUBSCRIBED) {
            finish()
        }

        if (!coursesModel.handleBackPressedState()) {
            super.onBackPressed()
        }
    }

    /**
     * Acts only when the extra is true, and starts learning from this activity.
     */
    private fun showNextLearningCardIntent() {
        if (intent.getBooleanExtra("extra_showNextCard", false)) {
            intent.removeExtra("extra_showNextCard")
            IntentLearningExtras.startLearning(this)
        }
    }

    /**
     * Shows a course-finished dialog whose single OK button just dismisses it. The dialog is
     * skinned through the SkinDialogHelper singleton cast to KPAlertDialog.SkinningHook.
     */
    private fun showCourseFinishedMessageIntent() {
        if (intent.getBooleanExtra("showCourseFinishedDialog", false)) {
            intent.removeExtra("showCourseFinishedDialog")
            val alertDialogBuilder = KPAlertDialog.Builder(this)
            alertDialogBuilder.setTitle(R.string.course_finished_dialog_title)
            alertDialogBuilder.setMessage(R.string.course_finished_dialog_message)
            alertDialogBuilder.setNeutralButton(
                R.string.btn_ok,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            alertDialogBuilder.show(
                SkinDialogHelper.getInstance() as KPAlertDialog.SkinningHook
            )
        }
    }
}
