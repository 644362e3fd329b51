/*
 * Shows the user's subscribed courses in two two-column grids, "new" and "old", plus an optional
 * highlighted active course, all driven by LiveData from a view model shared with the hosting
 * activity. Observers are attached on every resume after earlier ones are removed, and any course
 * or active-course emission hides the loading spinner while the loading-state stream toggles it.
 * Search text filters both grid adapters once the first course list has arrived. Grid clicks go
 * through an online check that shows an offline dialog, and pull-to-refresh forces a resync that
 * ignores the cache.
 */
package at.sollaria.knowledgepulse.feature.courses_my

import android.animation.LayoutTransition
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.feature.common.IsLoadingFragment
import at.sollaria.knowledgepulse.gui.helpers.DialogHelper
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper
import at.sollaria.knowledgepulse.gui.widgets.NeoCourseView
import at.sollaria.knowledgepulse.helpers.adapters.NeoCourseAdapter
import at.sollaria.knowledgepulse.helpers.adapters.NeoVerticalCourseAdapter
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog
import at.sollaria.parents.BaseFoxFragment

import timber.log.Timber

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Serves as the SearchView query listener and supplies its own spinner for the IsLoadingFragment
 * contract.
 */
class NeoMyCoursesFragment : BaseFoxFragment(), SearchView.OnQueryTextListener, IsLoadingFragment {
    private val courseViewHelper: NeoCourseViewHelper by inject()
    private val settingsManager: SettingsManager by inject()

    /**
     * Koin's sharedViewModel scopes this to the activity, so other fragments of the same activity
     * see the same instance and its match-mode flag.
     */
    internal val coursesModel: MyCoursesViewModel by sharedViewModel()

    private lateinit var txtCoursesNew: View
    private lateinit var txtCoursesOld: View
    private lateinit var txtCourseListEmpty: TextView
    private lateinit var recyclerViewNew: RecyclerView
    private lateinit var recyclerViewOld: RecyclerView
    private lateinit var activeCourseContainer: LinearLayout
    private lateinit var activeCourseView: NeoCourseView
    private lateinit var screen: FragmentActivity
    /**
     * Both adapters are rebuilt on every subscribed-courses emission; the query callbacks test
     * adapterOld for initialization before touching either one.
     */
    private lateinit var adapterNew: NeoVerticalCourseAdapter
    private lateinit var adapterOld: NeoVerticalCourseAdapter
    private lateinit var scrolledContent: NestedScrollView
    internal lateinit var swipeContent: SwipeRefreshLayout
    private lateinit var spinner: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_neo_my_courses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment is not attached; the activity is kept so onResume can set its
        // title.
        screen = activity!!

        txtCoursesNew = getView()!!.findViewById(R.id.txtCoursesNew)
        txtCoursesOld = getView()!!.findViewById(R.id.txtCoursesOld)
        recyclerViewNew = getView()!!.findViewById(R.id.coursesRecyclerNew)
        recyclerViewOld = getView()!!.findViewById(R.id.coursesRecyclerOld)
        activeCourseView = getView()!!.findViewById(R.id.activeCourseView)
        activeCourseContainer = getView()!!.findViewById(R.id.activeCourseContainer)
        txtCourseListEmpty = getView()!!.findViewById(R.id.txtCourseListEmpty)
        scrolledContent = getView()!!.findViewById(R.id.fragment_scroll_content)
        swipeContent = getView()!!.findViewById(R.id.fragment_content)
        spinner = getView()!!.findViewById(R.id.spinner)

        val changeBounds = getView()!!.findViewById<ViewGroup>(R.id.contentNeoMyCourses).layoutTransition
        // Animates size changes of the content container when children such as the active course
        // block switch between GONE and VISIBLE.
        changeBounds.enableTransitionType(LayoutTransition.CHANGING)

        swipeContent.setOnRefreshListener {
            //manuelles Synchronisieren der Kurse - Cache ignorieren
            coursesModel.updateSubscribedCoursesIfNecessary(true, true)

            //und dazu das Rad disablen
            Handler().postDelayed({ swipeContent.isRefreshing = false }, 5)
        }
    }

    override fun onResume() {
        super.onResume()

        if (coursesModel.isMatchTopicMode) {
            screen.title = getString(R.string.match_chooseTopic)
        } else {
            screen.setTitle(R.string.myCoursesTitle)
        }

        // onResume can run many times while this fragment stays the owner, so old observers are
        // dropped first to avoid duplicate callbacks; a new observer gets the latest value again,
        // which redraws the lists on every resume.
        coursesModel.liveSubscribedCourses.removeObservers(this)
        coursesModel.liveSubscribedCourses.observe(this, Observer { subscribedCourses ->
            indicateLoading(false)

            showSubscribedCourses(subscribedCourses)
        })

        coursesModel.liveActiveCourse.removeObservers(this)
        coursesModel.liveActiveCourse.observe(this, Observer { activeCourse ->
            indicateLoading(false)

            showActiveCourse(activeCourse)
        })

        coursesModel.liveLoadingState.removeObservers(this)
        coursesModel.liveLoadingState.observe(this, Observer {
            // Identity comparison is enough because enum constants are single instances.
            indicateLoading(it === MyCoursesViewModel.LoadingState.LOADING)
        })
    }

    private fun showActiveCourse(activeCourse: Course?) {
        // Hidden first so that a null course or match mode always leaves the block hidden.
        activeCourseContainer.visibility = View.GONE

        //only show active course in traditional mode, not in match mode
        if (!coursesModel.isMatchTopicMode && activeCourse != null) {
            // Clicking the active course calls clickCourse directly, without the online guard used
            // for grid items.
            activeCourseView.setOnClickListener {
                coursesModel.clickCourse(activeCourse)
            }

            // The image may be null, and refreshForCourse accepts a null header image.
            val headerImage: Bitmap? = courseViewHelper.loadCourseImage(activeCourse)
            activeCourseView.refreshForCourse(activeCourse, headerImage)
            activeCourseContainer.visibility = View.VISIBLE
        } else {
            activeCourseContainer.visibility = View.GONE
        }
    }

    private fun showSubscribedCourses(subscribedCourses: List<Course>?) {
        // A null list hides only the section headers and the active course block; the grids and
        // the empty-list text keep their previous state.
        if (subscribedCourses == null) {
            Timber.w("No subscribed courses")

            activeCourseContainer.visibility = View.GONE
            txtCoursesOld.visibility = View.GONE
            txtCoursesNew.visibility = View.GONE

            return
        }

        // The split into new and old comes from the view model, not from the emitted list, which
        // only gates the null case; for example, zero new and three old courses hide the "new"
        // header, show the "old" one and hide the empty text.
        val coursesPairs = coursesModel.coursesPairs()
        val coursesNew = coursesPairs.first
        val coursesOld = coursesPairs.second

        if (coursesNew.isEmpty() && coursesOld.isEmpty()) {
            if (coursesModel.isMatchTopicMode) {
                txtCourseListEmpty.setText(R.string.myCourses_header_empty_kmatch)
            } else {
                txtCourseListEmpty.setText(R.string.myCourses_header_empty)
            }

            txtCourseListEmpty.visibility = View.VISIBLE
        } else {
            txtCourseListEmpty.visibility = View.GONE
        }

        adapterNew = NeoVerticalCourseAdapter(context, coursesNew, null)
        adapterOld = NeoVerticalCourseAdapter(context, coursesOld, null)

        buildWithAdapter(adapterNew, recyclerViewNew, txtCoursesNew)
        buildWithAdapter(adapterOld, recyclerViewOld, txtCoursesOld)

        //workaround to scroll to top of scroll view
        scrolledContent.post { scrolledContent.scrollTo(0, scrolledContent.top) }
    }

    /**
     * A new builder is created on each access, so every offline dialog starts from the same title,
     * message and OK button.
     */
    internal val courseOfflineDialogBuilder: KPAlertDialog.Builder
        get() {
            val builder = KPAlertDialog.Builder(context)
            builder.setTitle(R.string.error_dialog_title)
            builder.setMessage(R.string.startCourseDeviceOffline)
            builder.setNeutralButton(R.string.btn_ok, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            return builder
        }

    private fun checkOnline(): Boolean {
        return settingsManager.checkOnline()
    }

    /**
     * The online check is passed as a lambda, so DialogHelper evaluates it when the guard runs;
     * context!! throws if the fragment is detached.
     */
    internal fun guardOnline(func: () -> Unit, overrideAlertDialog: KPAlertDialog.Builder? = null) {
        DialogHelper.guardOnlineWithRestrictedDialog(
            context!!,
            { checkOnline() },
            func,
            overrideAlertDialog
        )
    }

    private fun buildWithAdapter(
        adapter: NeoCourseAdapter,
        recyclerView: RecyclerView,
        txtCourses: View
    ) {
        // Every grid click is guarded, and the offline dialog builder from above is passed as the
        // override.
        adapter.positionClicks.subscribe { tupel ->
            guardOnline({ coursesModel.clickCourse(tupel.course) }, courseOfflineDialogBuilder)
        }

        recyclerView.setHasFixedSize(true)
        val glm = GridLayoutManager(context, 2)
        recyclerView.layoutManager = glm
        recyclerView.adapter = adapter
        // Nested scrolling is turned off so the surrounding NestedScrollView scrolls both grids
        // together as one page.
        recyclerView.isNestedScrollingEnabled = false

        // Header visibility reflects the item count when the grid is built; later filtering does
        // not update it.
        if (adapter.itemCount > 0) {
            txtCourses.visibility = View.VISIBLE
        } else {
            txtCourses.visibility = View.GONE
        }
    }

    override fun onQueryTextSubmit(filter: String): Boolean {
        // Before the first emission neither adapter exists; checking adapterOld is enough because
        // both are assigned together, adapterNew first. Returning false lets SearchView carry on
        // with its default handling.
        if (!::adapterOld.isInitialized) return false
        safelyCheckFilter(adapterNew, filter)
        safelyCheckFilter(adapterOld, filter)

        return false
    }

    override fun onQueryTextChange(filter: String): Boolean {
        if (!::adapterOld.isInitialized) return false
        safelyCheckFilter(adapterNew, filter)
        safelyCheckFilter(adapterOld, filter)

        return false
    }

    /**
     * Android's Filter.filter runs asynchronously and updates the adapter when it finishes.
     */
    private fun safelyCheckFilter(adapter: NeoVerticalCourseAdapter?, filterString: String): Boolean {
        if (adapter == null) return false

        adapter.filter.filter(filterString)
        return true
    }

    /**
     * Provides the spinner as the view the IsLoadingFragment contract works with.
     */
    override val loadingView: View
        get() = spinner
}
