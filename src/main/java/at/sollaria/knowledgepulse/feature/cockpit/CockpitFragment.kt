/*
 * Shows the cockpit start screen inside a host activity that must implement NeoCockpitScreen,
 * because onViewCreated casts the activity to it. onViewCreated looks up every view into lateinit
 * fields. Each onResume then fills the navigation items, the active course card and the banner,
 * and asks the screen to adjust its toolbar and run its checks. Each item's click listener carries
 * an integer action id, and handleDefaultItemClick maps that id to the activity to start. The
 * fields are set only in onViewCreated, so the refresh methods must not run before it.
 */
package at.sollaria.knowledgepulse.feature.cockpit

import android.animation.LayoutTransition
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.model.domain.LearningPlatform
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.LearningPlatformRepository
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.feature.IntentLearningExtras
import at.sollaria.knowledgepulse.feature.courses_further.NeoAvailableCoursesScreen
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen
import at.sollaria.knowledgepulse.feature.kmatch.KMOverview
import at.sollaria.knowledgepulse.feature.my_kfox.NeoMyKFoxScreen
import at.sollaria.knowledgepulse.gui.helpers.DialogHelper
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper
import at.sollaria.knowledgepulse.gui.widgets.NeoCourseView
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey
import at.sollaria.knowledgepulse.skinning.neolight.ImageKey
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper
import at.sollaria.parents.BaseFoxFragment
import java.net.URL
import java.util.Objects
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent
import timber.log.Timber

class CockpitFragment() : BaseFoxFragment() {

    private val settingsManager: SettingsManager by inject()
    private val coursesRepository: CoursesRepository by inject()
    private val learningPlatformRepository: LearningPlatformRepository by inject()

    /**
     * Holds the host activity as NeoCockpitScreen; it is assigned in onViewCreated, and every
     * later step reads it for the active course, the toolbar and the KMatch state.
     */
    private lateinit var screen: NeoCockpitScreen

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_neo_cockpit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fetched through Koin's Java API into a nullable field, so refreshActiveCourse
        // dereferences it with !!.
        courseViewHelper = KoinJavaComponent.get(NeoCourseViewHelper::class.java)

        val rootView =
            view.findViewById<ViewGroup>(R.id.scrolledContent)
        val mainContent = view.findViewById<ViewGroup>(R.id.mainContent)

        courseView = view.findViewById(R.id.active_course)

        bannerImageView = view.findViewById(R.id.cockpitBanner)
        bannerTextHolder = view.findViewById(R.id.bannerTextHolder)
        bannerTextHolderImage = view.findViewById(R.id.bannerTextHolderImage)

        actionItemMyFox = view.findViewById(R.id.item_my_fox)
        actionItemMyCourses = view.findViewById(R.id.item_my_courses)
        actionItemFurtherCourses = view.findViewById(R.id.item_more_courses)

        actionItemKMatch = view.findViewById(R.id.item_kmatch)
        dividerKMatch = view.findViewById(R.id.dividerItem_kmatch)
        dividerCourse = view.findViewById(R.id.dividerCourse)
        dividerFurtherCourses = view.findViewById(R.id.dividerItem_furtherCourses)

        actionItemAbout = view.findViewById(R.id.cockpitAbout)

        // Kept nullable rather than lateinit; prepareItems dereferences it with !! and hides it on
        // every resume.
        this.actionTODO_REMOVE_newLearning = view.findViewById(R.id.actionTODO_REMOVE_newLearning)


        // Throws ClassCastException if the host activity does not implement NeoCockpitScreen.
        screen = activity as NeoCockpitScreen

        // getLayoutTransition is null unless the layout sets one, so these three views need a
        // LayoutTransition from the layout; enabling CHANGING animates their size changes when
        // children switch between VISIBLE and GONE.
        rootView.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        mainContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        courseView.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not just once, so labels, visibility and the active course reflect
        // the current server and state after returning from another screen.
        prepareItems()
        refreshActiveCourse()

        refreshBannerViews()

        // The toolbar is hidden and configured with an empty title because the cockpit has its own
        // banner header.
        screen.hideToolbar()
        screen.configureToolbar(false, "")

        screen.checkClientSupport()
        screen.checkAnalyticsEnabled()
        screen.checkIntroCourse()
    }

    private fun prepareItems() {
        // The host of the active server URL picks the platform; URL throws MalformedURLException
        // if the stored value is not a valid URL.
        val serverUrl = settingsManager.activeServerUrl
        val host = URL(serverUrl).host

        // platform
        val allowedHost = learningPlatformRepository.availableLearningPlatforms
            .blockingGet()
            .firstOrNull { learningPlatform: LearningPlatform ->
                host == learningPlatform.host
            }
        // Uses the first platform whose host equals the server host exactly; with no match or a
        // null override the app name is used. blockingGet blocks the calling thread until the
        // platform list arrives.
        val cockpitTitle = allowedHost?.overrideCockpitTitle ?: getString(R.string.app_name)

        // The MyFox label is the localized prefix, a space, then the cockpit title chosen above.
        prepareItem(
            actionItemMyFox,
            getString(R.string.CP_MyFox) + " " + cockpitTitle,
            NeoIconKey.COCKPIT_PROFILE_MYKFOX,
            MY_FOX
        )

        // my courses
        prepareItem(
            actionItemMyCourses,
            getString(R.string.CP_MyCourses),
            NeoIconKey.COCKPIT_MY_COURSES,
            MY_COURSES
        )

        // further courses
        prepareItem(
            actionItemFurtherCourses,
            getString(R.string.CP_SubscribeNewCourses),
            NeoIconKey.COCKPIT_FURTHER_COURSES,
            FURTHER_COURSES
        )

        // The KMatch item is set up even when it is hidden below, so its listener is ready once it
        // becomes visible.
        prepareItem(
            actionItemKMatch,
            getString(R.string.CP_KnowledgeMatches),
            NeoIconKey.COCKPIT_KMATCH,
            KNOWLEDGE_MATCH
        )

        // The KMatch item and its divider are shown or hidden together, so no divider is left
        // dangling.
        if (iskMatchPossible()) {
            actionItemKMatch.visibility = View.VISIBLE
            dividerKMatch.visibility = View.VISIBLE
        } else {
            actionItemKMatch.visibility = View.GONE
            dividerKMatch.visibility = View.GONE
        }

        // Further courses are always shown; network access is checked only on click through
        // guardOnline.
        actionItemFurtherCourses.visibility = View.VISIBLE
        dividerFurtherCourses.visibility = View.VISIBLE

        actionItemAbout.setOnClickListener { screen.showAboutFragment() }

        actionTODO_REMOVE_newLearning!!.visibility = View.GONE // TODO_REMOVE
    }

    private fun iskMatchPossible(): Boolean {
        return screen.isKMatchPossible
    }

    private fun refreshBannerViews() {
        // context!! requires the fragment to be attached, which holds during onResume.
        val banner: Bitmap? = NeoSkinningHelper.getInstance().getCockpitBanner(context!!)
        // With no cockpit banner, the text holder replaces the image, and the app icon is shown
        // inside it if the skin provides one.
        if (banner == null) {
            bannerTextHolder.visibility = View.VISIBLE
            bannerImageView.visibility = View.GONE

            // refresh image
            val bitmap = NeoSkinningHelper.getInstance().getImageBitmap(ImageKey.IMG_APP_ICON)
            if (bitmap != null) {
                bannerTextHolderImage.setImageBitmap(bitmap)
                bannerTextHolderImage.visibility = View.VISIBLE
            } else {
                bannerTextHolderImage.visibility = View.GONE
            }
        } else {
            // A banner bitmap replaces the text holder entirely.
            bannerImageView.setImageBitmap(banner)
            bannerImageView.visibility = View.VISIBLE
            bannerTextHolder.visibility = View.GONE
        }
    }

    fun reloadCourseView() {
    }

    /**
     * Shows the course card and its divider only when the screen reports an active course;
     * otherwise both are GONE.
     */
    fun refreshActiveCourse() {
        val course: Course? = screen.activeCourse
        if (course != null) {
            courseView.visibility = View.VISIBLE
            dividerCourse.visibility = View.VISIBLE

            // click the active course directly starts learning
            courseView.setOnClickListener {
                // Tapping the card routes through the same dispatcher as the items, using
                // CONTINUE_LEARNING.
                handleDefaultItemClick(CONTINUE_LEARNING)
            }

            // The image is loaded before refreshForCourse so the card is redrawn with title and
            // image at once.
            val courseImage = courseViewHelper!!.loadCourseImage(course)
            courseView.refreshForCourse(course, courseImage)
        } else {
            courseView.visibility = View.GONE
            dividerCourse.visibility = View.GONE
        }
    }

    /**
     * Fills a reused item layout that must contain views with ids icon and text; sub!! throws if
     * the item view is null. setOnClickListener replaces any earlier listener, so repeated resumes
     * do not stack handlers.
     */
    private fun prepareItem(sub: View?, text: CharSequence, iconKey: NeoIconKey, actionId: Int) {
        val icon = sub!!.findViewById<ImageView>(R.id.icon)
        val textView = sub.findViewById<TextView>(R.id.text)
        icon.setImageDrawable(NeoSkinningHelper.getInstance().getNeoIconDrawable(context!!, iconKey, NeoIconColorType.COCKPIT))
        // Vertical centering keeps one-line and two-line labels aligned with the icon.
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.text = text

        sub.setOnClickListener {
            handleDefaultItemClick(actionId)
        }
    }

    private fun checkOnline(): Boolean {
        return settingsManager.checkOnline()
    }

    /**
     * Passes the online check as a lambda, so DialogHelper evaluates it when it runs rather than
     * when this method is called.
     */
    private fun guardOnline(func: () -> Unit) {
        DialogHelper.guardOnlineWithRestrictedDialog(context!!, { checkOnline() }, func)
    }

    private fun handleDefaultItemClick(actionId: Int) {
        // Requires an attached activity; a click after detachment throws here.
        val activity = Objects.requireNonNull(this.activity!!)
        when (actionId) {
            CONTINUE_LEARNING -> IntentLearningExtras.startLearning(this.activity)
            MY_FOX -> {
                val myFox = Intent()
                myFox.setClass(activity, NeoMyKFoxScreen::class.java)
                this.activity!!.startActivity(myFox)
            }
            MY_COURSES -> {
                val myCourses = Intent()
                myCourses.setClass(activity, NeoMyCoursesScreen::class.java)
                // FLAG_ACTIVITY_CLEAR_TOP means that if NeoMyCoursesScreen is already in the task,
                // the activities above it are finished and that instance is reused instead of a
                // second copy being stacked.
                myCourses.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.activity!!.startActivity(myCourses)
            }
            FURTHER_COURSES -> {
                val availableCourse = Intent()
                availableCourse.setClass(activity, NeoAvailableCoursesScreen::class.java)
                // The intent is built first, but starting it is deferred to the online guard.
                guardOnline {
                    this.activity!!.startActivity(availableCourse)
                }
            }

            KNOWLEDGE_MATCH -> {
                // Checks again at click time because the KMatch state may have changed since
                // prepareItems ran; a click while it is not possible only logs an error.
                if (iskMatchPossible()) {
                    val kmatch = Intent()
                    kmatch.setClass(activity, KMOverview::class.java)
                    this.activity!!.startActivity(kmatch)
                } else {
                    Timber.e("This view should not be possible")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Action ids are matched only in handleDefaultItemClick, so they must stay distinct; an
     * unknown id falls into the empty else branch and does nothing.
     */
    companion object {
        private const val MY_FOX = 110
        private const val MY_COURSES = 111
        private const val FURTHER_COURSES = 112
        private const val KNOWLEDGE_MATCH = 113
        private const val CONTINUE_LEARNING = 100
    }

    /**
     * Nullable until onViewCreated sets it from Koin.
     */
    private var courseViewHelper: NeoCourseViewHelper? = null
    /**
     * Every lateinit view below is assigned in onViewCreated; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var actionItemMyFox: View
    private lateinit var actionItemMyCourses: View
    private lateinit var actionItemFurtherCourses: View
    private lateinit var actionItemKMatch: View
    private lateinit var dividerKMatch: View
    private lateinit var dividerCourse: View
    private lateinit var dividerFurtherCourses: View
    private lateinit var bannerImageView: ImageView
    private lateinit var bannerTextHolder: ConstraintLayout
    private lateinit var bannerTextHolderImage: ImageView
    private lateinit var actionItemAbout: View
    private var actionTODO_REMOVE_newLearning: View? = null // TODO_REMOVE_NewLearning
    private lateinit var courseView: NeoCourseView
}
