/*
 * Shows the courses and categories held by an activity-shared AvailableCoursesModel in a
 * one-column list, with a language picker and a button for redeeming vouchers. onViewCreated binds
 * the views, then initWidgets builds the adapter, registers observers on the model's LiveData and
 * wires the listeners. The category observers call refreshCourses, which passes the model's
 * current maps to the adapter. Course and category clicks and language choices are written back
 * into the model, and onBackPressed clears the selected category. Observers are added with
 * observeForever and must be removed through viewObserverRemovals in onDestroyView.
 */
package at.sollaria.knowledgepulse.feature.courses_further

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.common.Category
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.gui.dialogs.RedeemVoucherDialog
import at.sollaria.knowledgepulse.gui.widgets.NeoRedeemVoucherButton
import at.sollaria.knowledgepulse.gui.widgets.NeoSpinner
import at.sollaria.knowledgepulse.gui.widgets.OnCategoryViewClickHandler
import at.sollaria.knowledgepulse.gui.widgets.OnCourseListViewClickHandler
import at.sollaria.knowledgepulse.helpers.adapters.NeoCategoryCourseAdapter
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.parents.BaseFoxFragment

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

class NeoAvailableCoursesFragment : BaseFoxFragment() {
    private val knowledgePulseAppManager: KnowledgePulseAppManager by inject()
    /**
     * sharedViewModel scopes the model to the hosting activity, so other fragments of that
     * activity see the same selections and lists.
     */
    private val model: AvailableCoursesModel by sharedViewModel()

    private var coursesScreen: NeoAvailableCoursesScreen? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var languageSpinner: NeoSpinner
    private lateinit var redeemVoucherButton: NeoRedeemVoucherButton
    private var adapter: NeoCategoryCourseAdapter? = null
    private lateinit var noCoursesAvailableTextView: TextView
    /**
     * Holds one removal lambda for each observer added through observeWhileViewExists.
     * onDestroyView runs these lambdas and then empties the list.
     */
    private val viewObserverRemovals = mutableListOf<() -> Unit>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_neo_available_courses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if the hosting activity is not a
        // NeoAvailableCoursesScreen.
        coursesScreen = activity as NeoAvailableCoursesScreen
        recyclerView = view.findViewById(R.id.recyclerView)
        languageSpinner = view.findViewById(R.id.languageSpinner)
        noCoursesAvailableTextView = view.findViewById(R.id.txtCourseListEmpty)
        redeemVoucherButton = view.findViewById(R.id.redeemVoucherButton)

        languageSpinner.setDialogTitleText(context!!.resources.getString(R.string.languageSpinner))
        initWidgets()
        retainInstance = true
        super.onActivityCreated(savedInstanceState)
    }

    private fun initWidgets() {
        val courseViewListener = object : OnCourseListViewClickHandler {
            override fun handleViewCourseClick(v: View, course: Course) {
                handleCourseClick(v, course)
            }
        }
        val categoryViewListener = object : OnCategoryViewClickHandler {
            override fun handleViewCourseClick(v: View, category: Category) {
                handleCategoryClick(v, category)
            }
        }
        adapter = NeoCategoryCourseAdapter(
            context, courseViewListener, categoryViewListener
        )
        // A span count of 1 makes the grid lay its items out in a single column.
        recyclerView.layoutManager = GridLayoutManager(context, 1)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(false)
        recyclerView.isNestedScrollingEnabled = false

        // Both category observers call refreshCourses because the adapter needs both values.
        // refreshCourses returns early until both are non-null.
        observeWhileViewExists(model.currentCategories, Observer {
            refreshCourses()
        })

        observeWhileViewExists(model.currentCategoryCoursesMap, Observer {
            refreshCourses()
        })

        observeWhileViewExists(model.languages, Observer { languages ->
            languageSpinner.setItems(languages.toTypedArray())
        })

        // Hide the language selection and show the empty hint when no course is available in any language
        observeWhileViewExists(model.languageCoursesMap, Observer { languageCoursesMap ->
            val numberOfCourses = languageCoursesMap.entries.fold(0) { acc, entry ->
                acc + entry.value.size
            }

            if (numberOfCourses == 0) {
                languageSpinner.visibility = View.GONE
                noCoursesAvailableTextView.visibility = View.VISIBLE
            } else {
                languageSpinner.visibility = View.VISIBLE
                noCoursesAvailableTextView.visibility = View.GONE
            }
        })

        // The !! requires the model to hold a language index before this view is created.
        // Otherwise this line throws a NullPointerException.
        languageSpinner.setSelectedIndex(model.selectedLanguageIndex.value!!)
        languageSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                selectionPosition: Int,
                itemId: Long
            ) {
                // postValue delivers the value later on the main thread. If several values are
                // posted before delivery, only the last one reaches observers.
                model.selectedLanguageIndex.postValue(selectionPosition)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                // When the spinner reports no selection, the language falls back to index 0.
                model.selectedLanguageIndex.postValue(0)
            }
        })

        redeemVoucherButton.setOnClickListener {
            val redeemVoucherDialog = RedeemVoucherDialog()
            redeemVoucherDialog.show(
                fragmentManager!!,
                RedeemVoucherDialog::class.java.name
            )
        }

        // The voucher button is shown only when the server info has a voucher service URL that is
        // neither null nor empty.
        if (!knowledgePulseAppManager.getServerInfo().voucherServiceUrl.isNullOrEmpty()) {
            redeemVoucherButton.visibility = View.VISIBLE
        } else {
            redeemVoucherButton.visibility = View.GONE
        }
    }

    /**
     * observeForever is not tied to any lifecycle owner, so the observer stays active until it is
     * removed. Recording a matching removal lambda pairs each registration with its teardown.
     */
    private fun <T> observeWhileViewExists(data: LiveData<T>, observer: Observer<T>) {
        data.observeForever(observer)
        viewObserverRemovals.add { data.removeObserver(observer) }
    }

    override fun onDestroyView() {
        // Clearing after the removals have run means a recreated view starts with an empty list.
        // It also keeps old removals from running twice.
        viewObserverRemovals.forEach { it() }
        viewObserverRemovals.clear()
        super.onDestroyView()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The title is set again each time the view state is restored.
        activity!!.setTitle(context!!.getString(R.string.category_further_courses))
    }

    private fun handleCourseClick(v: View, course: Course) {
        Timber.d("handleCourseClick ")
        model.selectedCourse.postValue(course)
    }

    fun handleCategoryClick(v: View, category: Category) {
        Timber.d("handleCategoryClick ")
        model.selectedCategory.postValue(category)
    }

    fun refreshCourses() {
        // Only the two observed values are null-checked. categoriesMap and languageCoursesMap use
        // !!, so they must already be set before either observed LiveData emits.
        val categoriesMap = model.categoriesMap.value!!
        val currentCategories = model.currentCategories.value
        val currentCategoryCoursesMap = model.currentCategoryCoursesMap.value
        val languageCoursesMap = model.languageCoursesMap.value!!

        if (currentCategories == null || currentCategoryCoursesMap == null) {
            Timber.d("not ready yet!")
            return
        }

        // The !! relies on initWidgets having created the adapter before any observer fires.
        adapter!!.refresh(
            currentCategories,
            categoriesMap,
            currentCategoryCoursesMap,
            languageCoursesMap
        )
    }

    /**
     * Returns true when a category was selected. In that case it clears the category and resets
     * the language index to 0 using synchronous setValue on the main thread. For example, with
     * category X selected, the first back press clears it and returns true. The next back press
     * finds null and returns false, leaving the caller to handle back itself.
     */
    fun onBackPressed(): Boolean {
        var eventConsumed = false

        if (model.selectedCategory.value != null) {
            model.selectedCategory.value = null
            model.selectedLanguageIndex.value = 0
            eventConsumed = true
        }

        return eventConsumed
    }
}
