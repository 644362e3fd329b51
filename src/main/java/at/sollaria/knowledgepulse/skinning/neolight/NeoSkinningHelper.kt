/*
 * Skins Android views, dialogs, activities and fragments with colours and images from a
 * ManagedNeoSkin, held in one process-wide NeoSkinningHelper created by createInstance and fetched
 * with getInstance. Each colour is looked up through getFallbackIntegerResource, which tries a
 * list of ColorKeys in order and returns the first one the skin defines. Skinning walks a view
 * tree into a flat list and then styles each view in three steps: by its widget type, by the
 * String tag it carries (a command from tagCommandMap), and by its resource id. Tag commands are
 * registered once, when the instance is prepared, and read the skin's colours only when they run.
 * Many commands use `!!` on looked-up colours, so a skin that lacks a required key makes that
 * command throw.
 */
package at.sollaria.knowledgepulse.skinning.neolight

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.DialogTitle
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.common.SdkVersionChecker
import at.sollaria.knowledgepulse.feature.cards.card_interactions.AnswerItemViewStyler
import at.sollaria.knowledgepulse.gui.KPInverseProgressBar
import at.sollaria.knowledgepulse.gui.KPProgressBar
import at.sollaria.knowledgepulse.gui.KPTestStrategyTimeBar
import at.sollaria.knowledgepulse.gui.helpers.KPSpinner
import at.sollaria.knowledgepulse.gui.iconbuttonbar.AbstractIconButton
import at.sollaria.knowledgepulse.helpers.Converter
import at.sollaria.knowledgepulse.skinning.CursorSkinningHelper
import at.sollaria.knowledgepulse.skinning.SkinTags
import at.sollaria.knowledgepulse.skinning.ToolbarColorizeHelper
import at.sollaria.knowledgepulse.skinning.neo_drawables.caches.NeoIconCache
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoColoredIcon
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey
import at.sollaria.knowledgepulse.skinning.neolight.ColorKey.*
import at.sollaria.knowledgepulse.skinning.neolight.ImageKey.*

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.rengwuxian.materialedittext.MaterialEditText

import timber.log.Timber

/**
 * The only construction path is the companion's createInstance, which also loads the skin's icons
 * and registers the tag commands before any other code can reach the instance.
 */
class NeoSkinningHelper private constructor(private val managedNeoSkin: ManagedNeoSkin) {
    /**
     * Maps a skin tag string to the styling action for a view carrying that tag; filled by
     * populateTagCommandMap and extendable through addTagCommand, where a second registration
     * under the same name replaces the first.
     */
    internal var tagCommandMap: MutableMap<String, (View) -> Unit> = HashMap()

    /**
     * Fills the command map only while it is empty, so calling this again never registers
     * duplicates or overwrites commands added later through addTagCommand.
     */
    private fun prepare() {
        if (tagCommandMap.isEmpty()) {
            populateTagCommandMap()
        }
    }

    /**
     * Returns the colour of the first key the skin defines, trying the keys in the given order, or
     * null when none is defined or no key is passed. For example, getLaunchIconColor passes launch
     * icon, cockpit icon and on-primary; a skin with only a cockpit icon colour yields that
     * colour.
     */
    fun getFallbackIntegerResource(vararg resourceKeys: ColorKey): Int? {
        for (key in resourceKeys) {
            val color = managedNeoSkin.getColor(key)
            if (color != null) {
                return color
            }
        }
        return null
    }

    fun getRandomColor(): Int {
        return managedNeoSkin.getRandomColor()
    }

    /**
     * Passes the string's hashCode, which is equal for equal strings, so the same text always
     * hands the skin the same seed.
     */
    fun getRandomColor(text: String): Int {
        return managedNeoSkin.getRandomColor(text.hashCode())
    }

    /**
     * Picks the portrait or landscape banner key through chooseScreenOrientation; returns null
     * when the skin has no bitmap for that key.
     */
    fun getLaunchBanner(context: Context): Bitmap? {
        return managedNeoSkin.getBitmap(chooseScreenOrientation(context,
                IMG_LAUNCHBANNER_PORTRAIT,
                IMG_LAUNCHBANNER_LANDSCAPE))
    }

    fun getImageBitmap(skinResKey: ImageKey): Bitmap? {
        return managedNeoSkin.getBitmap(skinResKey)
    }

    fun getSkinnedProgressBarDialogDrawable(): Drawable {
        // Three layers drawn bottom to top: a transparent background, a green fill and a
        // transparent fill. Each ClipDrawable shows a share of its width from the left that
        // follows its drawable level, 0 to 10000, which a ProgressBar sets from its progress.
        val loadingProgressDrawable = ClipDrawable(ColorDrawable(Color.GREEN), Gravity.LEFT, ClipDrawable.HORIZONTAL)
        val progressDrawable = ClipDrawable(ColorDrawable(Color.TRANSPARENT), Gravity.LEFT, ClipDrawable.HORIZONTAL)
        val bKg = ColorDrawable(Color.TRANSPARENT)
        return LayerDrawable(arrayOf(bKg, loadingProgressDrawable, progressDrawable))
    }

    fun getSkinnedRoundProgressBarDrawable(): Drawable {
        val bkg = ClipDrawable(ColorDrawable(Color.TRANSPARENT), Gravity.START, ClipDrawable.HORIZONTAL)
        val firstColor = getProgressBarProgressColor()
        // Both gradient stops use the same colour, so the fill is solid. The `!!` throws when the
        // skin defines neither on-progress nor primary colour.
        val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(firstColor!!, firstColor))
        // The drawable is mutated before the stroke and corner radius are changed, so the changes
        // stay on this instance.
        gradient.mutate()
        gradient.setStroke(1, 0xFFAAAAAA.toInt())
        gradient.cornerRadius = 5f
        // The clip grows from the start edge, so the rounded bar is revealed left to right as the
        // level rises.
        val loadingProgressDrawable = ClipDrawable(gradient, Gravity.START, ClipDrawable.HORIZONTAL)
        return LayerDrawable(arrayOf(bkg, loadingProgressDrawable))
    }

    /**
     * Progress fill falls back from the on-progress colour to the primary colour; the track colour
     * below falls back from the progress colour to on-primary.
     */
    fun getProgressBarProgressColor(): Int? {
        return getFallbackIntegerResource(NEO_ON_PROGRESS_COLOR, NEO_PRIMARY_COLOR)
    }

    fun getProgressBarBackgroundColor(): Int? {
        return getFallbackIntegerResource(NEO_PROGRESS_COLOR, NEO_ON_PRIMARY_COLOR)
    }

    fun getCockpitBanner(context: Context): Bitmap? {
        return managedNeoSkin.getBitmap(chooseScreenOrientation(context,
                IMG_COCKPITBANNER_PORTRAIT,
                IMG_COCKPITBANNER_LANDSCAPE))
    }

    /**
     * Background colour falls back to the skin's white when no explicit background colour is set.
     */
    private fun getNeoDefaultBGColor(): Int? {
        return getFallbackIntegerResource(NEO_BACKGROUND_COLOR, NEO_WHITE)
    }

    private fun getNeoPrimaryColor(): Int? {
        return getFallbackIntegerResource(NEO_PRIMARY_COLOR)
    }

    fun getNeoOnPrimaryColor(): Int? {
        return getFallbackIntegerResource(NEO_ON_PRIMARY_COLOR)
    }

    private fun getNeoSecondaryColor(): Int? {
        return getFallbackIntegerResource(NEO_SECONDARY_COLOR)
    }

    private fun getNeoOnSecondaryColor(): Int? {
        return getFallbackIntegerResource(NEO_ON_SECONDARY_COLOR)
    }

    fun getNeoDarkGrey(): Int? {
        return getFallbackIntegerResource(NEO_DARK_GREY)
    }

    fun getNeoWhite(): Int? {
        return getFallbackIntegerResource(NEO_WHITE)
    }

    /**
     * Launch screen colours fall back first to the matching cockpit colour and only then to the
     * primary or on-primary colour, so a skin can style both screens with the cockpit keys alone.
     */
    private fun getLaunchIconColor(): Int? {
        return getFallbackIntegerResource(NEO_LAUNCH_ICON_COLOR,
                NEO_COCKPIT_ICON_COLOR, NEO_ON_PRIMARY_COLOR)
    }

    private fun getLaunchDividerColor(): Int? {
        return getFallbackIntegerResource(NEO_LAUNCH_DIVIDER_COLOR,
                NEO_COCKPIT_DIVIDER_COLOR, NEO_ON_PRIMARY_COLOR)
    }

    private fun getLaunchBGColor(): Int? {
        return getFallbackIntegerResource(NEO_LAUNCH_BG_COLOR,
                NEO_COCKPIT_BG_COLOR, NEO_PRIMARY_COLOR)
    }

    private fun getLaunchTextColor(): Int? {
        return getFallbackIntegerResource(NEO_LAUNCH_TEXT_COLOR,
                NEO_COCKPIT_TEXT_COLOR,NEO_ON_PRIMARY_COLOR)
    }

    private fun getCockpitDividerColor(): Int? {
        return getFallbackIntegerResource(NEO_COCKPIT_DIVIDER_COLOR, NEO_ON_PRIMARY_COLOR)
    }

    private fun getCockpitIconColor(): Int? {
        return getFallbackIntegerResource(NEO_COCKPIT_ICON_COLOR, NEO_ON_PRIMARY_COLOR)
    }

    private fun getCockpitTextColor(): Int? {
        return getFallbackIntegerResource(NEO_COCKPIT_TEXT_COLOR, NEO_ON_PRIMARY_COLOR)
    }

    private fun getCockpitBGColor(): Int? {
        return getFallbackIntegerResource(NEO_COCKPIT_BG_COLOR, NEO_PRIMARY_COLOR)
    }

    private fun skinCompundButton(compoundButton: CompoundButton, colorOnFg: Int) {
        // A ColorStateList uses the first state set that matches: an unchecked button gets the
        // dark grey, a checked one gets colorOnFg.
        val dummyStates = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
        )
        val dummyColors = intArrayOf(
                Converter.getColor(NEO_GREY_DARK_STRING), colorOnFg
        )
        val buttonDrawable = CompoundButtonCompat.getButtonDrawable(compoundButton)
        // Throws when the button has no button drawable. The tint list is set on the wrapped
        // drawable returned by DrawableCompat.wrap.
        val compatWrapped = DrawableCompat.wrap(buttonDrawable!!)
        DrawableCompat.setTintList(compatWrapped, ColorStateList(dummyStates, dummyColors))
    }

    private fun skinKPTestProgressbar(view: KPInverseProgressBar) {
        // The bar's background uses the wrong-answer colour and its foreground the correct-answer
        // colour, so the part not covered by the correct share shows as wrong. Each `!!` throws if
        // the skin lacks that key.
        val colorWrong = getFallbackIntegerResource(NEO_SOLUTION_WRONG)
        val colorCorrect = getFallbackIntegerResource(NEO_SOLUTION_CORRECT)
        val colorBorder = getFallbackIntegerResource(NEO_SURFACE_COLOR)
        view.setNeoBGColor(colorWrong!!)
        view.setNeoBorderColor(colorBorder!!)
        view.setNeoFGColor(colorCorrect!!)
        view.setNeoWrongColor(colorWrong)
    }

    fun skinKPProgressBar(progressBar: KPProgressBar) {
        // No fallbacks here: the skin must define progress, surface and on-progress colours or the
        // `!!` below throws.
        val neoBG = getFallbackIntegerResource(NEO_PROGRESS_COLOR)
        val neoBorder = getFallbackIntegerResource(NEO_SURFACE_COLOR)
        val neoFG = getFallbackIntegerResource(NEO_ON_PROGRESS_COLOR)

        progressBar.setNeoBGColor(neoBG!!)
        progressBar.setNeoBorderColor(neoBorder!!)
        progressBar.setNeoFGColor(neoFG!!)
    }

    fun skinProgressBar(progressBar: ProgressBar) {
        // Throws when the skin has no on-progress colour; the single-colour list tints the bar in
        // every state.
        val colorOnProgressPrimary = getFallbackIntegerResource(NEO_ON_PROGRESS_COLOR)
        val progressTintList = ColorStateList.valueOf(colorOnProgressPrimary!!)
        progressBar.progressTintList = progressTintList

        // indeterminate bars get the same tint as the progress
        if (progressBar.isIndeterminate)
            progressBar.indeterminateTintList = progressTintList
    }

    private fun skinSwitchStates(thumbDrawable: Drawable, trackDrawable: Drawable) {
        // The two grey strings are parsed on every call; only the thumb colour comes from the
        // skin.
        val outlineColor = Converter.getColor(NEO_GREY_LIGHT_STRING)
        val disabledOutlineColor = Converter.getColor(NEO_GREY_DARK_STRING)
        val enabledThumbColor = getFallbackIntegerResource(NEO_SECONDARY_COLOR)

        // Unchecked matches the first entry, checked the second. The thumb turns from dark grey to
        // the secondary colour when checked, while the track keeps the light grey in both states.
        val dummyStates = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
        )
        val thumbColors = intArrayOf(
                disabledOutlineColor, enabledThumbColor!!
        )
        val trackColors = intArrayOf(
                outlineColor, outlineColor
        )

        val thumbDrawableWrapped = DrawableCompat.wrap(thumbDrawable)
        DrawableCompat.setTintList(thumbDrawableWrapped, ColorStateList(dummyStates, thumbColors))

        val trackDrawableWrapped = DrawableCompat.wrap(trackDrawable)
        DrawableCompat.setTintList(trackDrawableWrapped, ColorStateList(dummyStates, trackColors))
    }

    fun skinNeoProgressBar(progressBar: ProgressBar) {
        // Sets the view background and the progress background tint to the same progress colour,
        // so the unfilled track blends into the view; the filled part uses the on-progress colour.
        val colorBackground = getFallbackIntegerResource(NEO_PROGRESS_COLOR)
        val colorOnProgressPrimary = getFallbackIntegerResource(NEO_ON_PROGRESS_COLOR)

        progressBar.setBackgroundColor(colorBackground!!)
        val progressTintList = ColorStateList.valueOf(colorOnProgressPrimary!!)
        val progressBackgroundTintList = ColorStateList.valueOf(colorBackground)

        progressBar.progressBackgroundTintList = progressBackgroundTintList
        progressBar.progressTintList = progressTintList
    }

    /**
     * Dispatches only on the view's own tag; children are not visited, unlike applySkinToActivity
     * or applySkinToFragment.
     */
    fun skinPerTag(view: View) {
        applyViewTagsWithCommands(view)
    }

    private fun neoToolbarTextColor(): Int? {
        return getFallbackIntegerResource(NEO_ON_PRIMARY_COLOR)
    }

    private fun neoToolbarBackground(): Int? {
        return getFallbackIntegerResource(NEO_PRIMARY_COLOR)
    }

    private fun neoColorTextHint(): Int? {
        return getNeoDarkGrey()
    }

    private fun neoColorHighlight(): Int? {
        return getNeoPrimaryColor()
    }

    private fun neoColorText(): Int? {
        return getFallbackIntegerResource(NEO_FOREGROUND_COLOR)
    }

    private fun neoOnPrimaryColor(): Int? {
        return getFallbackIntegerResource(NEO_ON_PRIMARY_COLOR)
    }

    private fun neoPrimaryColor(): Int? {
        return getFallbackIntegerResource(NEO_PRIMARY_COLOR)
    }

    private fun neoSecondaryColor(): Int? {
        return getFallbackIntegerResource(NEO_SECONDARY_COLOR)
    }

    private fun neoOnSecondaryColor(): Int? {
        return getFallbackIntegerResource(NEO_ON_SECONDARY_COLOR)
    }

    /**
     * A null colour leaves the view untouched. ImageViews get a colour filter, TextViews
     * (including Buttons) a text colour, and other view types are only logged before the
     * foreground tint step.
     */
    fun setImageOrTextColor(view: View, colorInt: Int?) {
        if (colorInt != null) {
            if (view is ImageView) {
                view.setColorFilter(colorInt)
            } else if (view is TextView) {
                view.setTextColor(colorInt)
            } else {
                Timber.d("No tag for element $view")
            }
            // On API 23 and up every view, whatever its type, also gets its foreground tinted with
            // the colour.
            if (SdkVersionChecker.minimum_23_M()) {
                view.foregroundTintList = ColorStateList.valueOf(colorInt)
            }
        }
    }

    /**
     * Chooses the splash bitmap by orientation and shows it only if the skin has one; otherwise
     * the ImageView keeps its current image.
     */
    private fun injectSplashScreen(context: Context?, view: ImageView) {
        // Any exception, including the one raised when context is null, is logged instead of
        // thrown, so a broken splash image does not stop the skinning of the other views.
        try {
            val skinKey = chooseScreenOrientation(context, IMG_SPLASH_PORTRAIT,
                    IMG_SPLASH_LANDSCAPE)
            val bitmap = managedNeoSkin.getBitmap(skinKey)
            if (bitmap != null) {
                view.setImageDrawable(BitmapDrawable(context!!.resources, bitmap))
            }
        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    /**
     * Only String tags are dispatched as commands; any other tag object is logged and ignored.
     */
    private fun applyViewTagsWithCommands(view: View) {
        val tag = view.tag
        if (tag != null) {
            if (tag is String) {
                applyTagCommandToView(view, tag)
            } else {
                Timber.i("tag: $tag")
            }
        }
    }

    /**
     * Skins every view under the dialog's parentPanel: first by tag, then the title text and the
     * top panel by id.
     */
    fun applySkinToDialog(dialog: Dialog) {
        val allViews = ArrayList<View>()
        // The cast throws when the dialog has no parentPanel view, so this needs a dialog built
        // from a layout that contains that id.
        val rootView = dialog.findViewById<View>(R.id.parentPanel) as ViewGroup
        getAllViews(rootView, allViews)
        // A tag command that throws is not caught here and ends the loop; only the id-based
        // styling below is guarded.
        for (view in allViews) {
            applyViewTagsWithCommands(view)
            try {
                when (view.id) {
                    R.id.alertTitle -> {
                        // The `!!` throws inside the try when the skin has no on-primary colour,
                        // which is logged and the next view is processed.
                        val colorOnPrimary = getFallbackIntegerResource(NEO_ON_PRIMARY_COLOR)!!
                        if (view is TextView) {
                            view.setTextColor(colorOnPrimary)
                        } else if (view is DialogTitle) {
                            view.setTextColor(colorOnPrimary)
                        }
                    }
                    R.id.kpdialog_topPanel -> {
                        val primaryColor = getFallbackIntegerResource(NEO_PRIMARY_COLOR)
                        view.setBackgroundColor(primaryColor!!)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("error setting title text color from skin")
            }
        }
    }

    /**
     * Returns true only when a command is registered for the tag; the result is ignored by the
     * callers in this class.
     */
    private fun applyTagCommandToView(view: View, @SkinTags.TypeDefSkinTag tag: String): Boolean {
        return executeTagCommand(tag, view)
    }

    private fun skinDrawable(drawable: Drawable, colorInt: Int?) {
        // Only vector drawables are tinted. SRC_IN keeps the icon's shape and replaces its
        // colours, so a bitmap passed here keeps its own colours. A null colour throws for vector
        // drawables.
        if (drawable is VectorDrawable) {
            drawable.setColorFilter(colorInt!!, PorterDuff.Mode.SRC_IN)
        } else {
            Timber.d("Shoud not tint non-vector drawable")
        }
    }

    private fun fixDisabledButton(colorBg: Int?, darkGrey: Int): ColorStateList {
        // The first matching state set wins: enabled gets colorBg, disabled gets the grey, and the
        // empty set matches any other state as a fallback.
        val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
        )
        val colors = intArrayOf(
                colorBg!!,
                darkGrey,
                colorBg
        )

        return ColorStateList(states, colors)
    }

    /**
     * When SdkVersionChecker reports foreground tinting does not work, the button background is
     * left unchanged.
     */
    private fun refreshButtonBackgroundTint(button: AppCompatButton, tintList: ColorStateList?) {
        if (SdkVersionChecker.foregroundWorksAfterSDK23()) {
            button.backgroundTintList = tintList
        }
    }

    /**
     * The text colour is applied on every API level; the foreground tint only where
     * SdkVersionChecker allows it.
     */
    private fun refreshButtonTextColor(button: AppCompatButton, colorFg: Int) {
        val listFg = ColorStateList.valueOf(colorFg)
        if (SdkVersionChecker.foregroundWorksAfterSDK23()) {
            button.foregroundTintList = listFg
            button.setTextColor(colorFg)
        } else {
            button.setTextColor(colorFg)
        }
    }

    /**
     * A null array is skipped and null slots (sides without a drawable) are filtered out before
     * tinting.
     */
    private fun skinDrawables(compoundDrawables: Array<Drawable?>?, colorInt: Int?) {
        if (compoundDrawables == null) return
        compoundDrawables.filterNotNull().forEach {d ->  skinDrawable(d, colorInt) }
    }

    /**
     * Each command looks up its colours when it runs, not when it is registered, so the colours
     * always come from the skin held by this instance.
     */
    private fun populateTagCommandMap() {
        // Standard buttons use the secondary colour for the background and on-secondary for text
        // and icons; the primary variant below uses the primary pair.
        addTagCommand("TAG_SKINNABLE_BUTTON") { view ->
            val colorBg = getFallbackIntegerResource(NEO_SECONDARY_COLOR)
            val colorFg = getFallbackIntegerResource(NEO_ON_SECONDARY_COLOR)
            skinButton(view, colorFg, colorBg)
        }
        addTagCommand("TAG_SKINNABLE_BUTTON_PRIMARY") { view ->
            val colorBg = getFallbackIntegerResource(NEO_PRIMARY_COLOR)
            val colorFg = getFallbackIntegerResource(NEO_ON_PRIMARY_COLOR)
            skinButton(view, colorFg, colorBg)
        }
        // Flat buttons keep their background; text and compound icons take the secondary colour. A
        // Button that is not an AppCompatButton fails the cast and throws.
        addTagCommand("TAG_SKINNABLE_BUTTON_FLAT") {
            view ->
                val colorBg = getFallbackIntegerResource(NEO_SECONDARY_COLOR)
                // The Button check comes first because Button extends TextView; plain TextViews
                // only get the text colour.
                if (view is Button) {
                    val button = view as AppCompatButton
                    refreshButtonTextColor(button, colorBg!!)
                    skinDrawables(view.getCompoundDrawables(), colorBg)
                    skinDrawables(view.getCompoundDrawablesRelative(), colorBg)
                } else if (view is TextView) {
                    val textView = view
                    textView.setTextColor(colorBg!!)
                }
            }

        // Requires foreground, secondary, primary and dark grey colours; a missing one throws
        // before the view is styled.
        addTagCommand("TAG_SKINNABLE_EDIT_TEXT") { view ->
            val textColor = neoColorText()
            val secondaryColor = neoSecondaryColor()
            val neoColorHighlight = neoColorHighlight()
            val neoColorTextHint = neoColorTextHint()
            val textColorTint = ColorStateList.valueOf(textColor!!)
            val secondaryColorTint = ColorStateList.valueOf(secondaryColor!!)

            styleEditTexts(view,
                    textColorTint,
                    secondaryColorTint,
                    secondaryColor,
                    textColor,
                    neoColorTextHint!!,
                    neoColorHighlight!!
            )
        }
        // Icons take the primary colour with no fallback; a skin without it leaves the view
        // unchanged, because setImageOrTextColor ignores null.
        addTagCommand("TAG_SKINNABLE_ICON") { view ->
            val primaryColor = neoPrimaryColor()
            setImageOrTextColor(view, primaryColor)
        }
        // Tagged views that are not ProgressBars are ignored.
        addTagCommand("TAG_SKINNABLE_PROGRESS") { view ->
            if (view is ProgressBar)
                skinProgressBar(view)
        }

        addTagCommand("TAG_NEO_COCKPIT_FG") {
            view ->
                setImageOrTextColor(view, getCockpitTextColor())
        }
        // Background commands with a null check leave the current background when the skin lacks
        // the colour, whereas the divider and default background commands below use `!!` and
        // throw.
        addTagCommand("TAG_NEO_COCKPIT_BG") { view ->
            val cockpitBGColor = getCockpitBGColor()
            if (cockpitBGColor != null)
                view.setBackgroundColor(cockpitBGColor)
        }

        addTagCommand("TAG_NEO_COCKPIT_ICON") {
            view -> setImageOrTextColor(view, getCockpitIconColor()) }

        addTagCommand("TAG_NEO_LAUNCH_FG") {
            view -> setImageOrTextColor(view, getLaunchTextColor()) }

        // A view gets the text colour if it is a TextView and the background if it is a
        // ConstraintLayout; a view of neither type is left unchanged.
        addTagCommand("TAG_NEO_COCKPIT_TEXTBANNER") {
            view ->
                val colorBG = getCockpitBGColor()
                val colorFG = getCockpitTextColor()

                if (view is TextView) {
                    view.setTextColor(colorFG!!)
                }
                if (view is ConstraintLayout) {
                    view.setBackgroundColor(colorBG!!)
                }
            }

        addTagCommand("TAG_NEO_LAUNCH_TEXTBANNER") { view ->
            val colorBG = getLaunchBGColor()
            val colorFG = getLaunchTextColor()

            if (view is TextView) {
                view.setTextColor(colorFG!!)
            }
            if (view is ConstraintLayout) {
                view.setBackgroundColor(colorBG!!)
            }
        }
        addTagCommand("TAG_NEO_LAUNCH_BG") { view ->
            val launchBgColor = getLaunchBGColor()
            if (launchBgColor != null)
                view.setBackgroundColor(launchBgColor)
        }
        addTagCommand("TAG_NEO_LAUNCH_CARD_BG") { view ->
            val launchBgColor = getLaunchBGColor()
            if (launchBgColor != null)
                view.setBackgroundColor(launchBgColor)
        }

        addTagCommand("TAG_NEO_LAUNCH_ICON") {
            view -> setImageOrTextColor(view, getLaunchIconColor()) }

        // Throws when neither launch, cockpit divider nor on-primary colour is defined.
        addTagCommand("TAG_NEO_LAUNCH_DIVIDER") {
            view ->
                view.setBackgroundColor(getLaunchDividerColor()!!)
        }

        addTagCommand("TAG_NEO_COCKPIT_DIVIDER") {
            view ->
                view.setBackgroundColor(getCockpitDividerColor()!!)
        }

        addTagCommand("TAG_NEO_PROGRESS_HORIZONTAL") {
            view ->
                if (view is ProgressBar) {
                    skinNeoProgressBar(view)
            }
        }

        addTagCommand("TAG_NEO_DEFAULT_BG_COLOR") {
            view -> view.setBackgroundColor(getNeoDefaultBGColor()!!)
        }
        addTagCommand("TAG_NEO_PRIMARY_BG") {
            view -> view.setBackgroundColor(getNeoPrimaryColor()!!)
        }
        // Requires the on-primary colour on API 23 and up; below that a missing colour is ignored
        // by setImageOrTextColor.
        addTagCommand("TAG_NEO_ON_PRIMARY_FG") {
            view ->
                val colorOnPrimary = getNeoOnPrimaryColor()
                setImageOrTextColor(view, colorOnPrimary)
                if (SdkVersionChecker.minimum_23_M()) {
                    view.foregroundTintList = ColorStateList.valueOf(colorOnPrimary!!)
                }
        }
        addTagCommand("TAG_NEO_PRIMARY_FG") {
            view ->
                val neoPrimary = getNeoPrimaryColor()
                setImageOrTextColor(view, neoPrimary)
                if (SdkVersionChecker.minimum_23_M()) {
                    view.foregroundTintList = ColorStateList.valueOf(neoPrimary!!)
                }
            }
        addTagCommand("TAG_NEO_DARK_FG") {
            view ->
                val neoDarkGrey = getNeoDarkGrey()
                setImageOrTextColor(view, neoDarkGrey)
                if (SdkVersionChecker.minimum_23_M()) {
                    view.foregroundTintList = ColorStateList.valueOf(neoDarkGrey!!)
                }
        }

        addTagCommand("TAG_NEO_SECONDARY_BG") {
            view -> view.setBackgroundColor(getNeoSecondaryColor()!!)
        }
        addTagCommand("TAG_NEO_ON_SECONDARY_FG") {
            view ->
                val colorOnSecondary = getNeoOnSecondaryColor()
                setImageOrTextColor(view, colorOnSecondary)
                if (SdkVersionChecker.foregroundWorksAfterSDK23()) {
                    val colorList = ColorStateList.valueOf(colorOnSecondary!!)
                    view.foregroundTintList = colorList
                }
        }

        // Casts the view to an androidx Toolbar inside styleToolbar and throws for any other view
        // type.
        addTagCommand("TAG_NEO_DEFAULT_TOOLBAR") {
            view ->
                val toolbarBgColor = neoToolbarBackground()
                val toolbarFgColor = neoToolbarTextColor()
                styleToolbar(view, toolbarBgColor!!, toolbarFgColor!!)
        }

        // Must stay the last step so the KFox commands are registered with the rest while the map
        // is filled.
        addTagCommandsForKFox()
    }

    /**
     * Styles text-input views by type and does nothing for other views. Callers pass both the raw
     * colours and ready-made single-colour lists.
     */
    fun styleEditTexts(view: View,
                               textColorTint: ColorStateList,
                               secondaryColorTint: ColorStateList,
                               secondaryColor: Int,
                               textColor: Int,
                               neoColorTextHint: Int,
                               neoColorHighlight: Int) {
        // Below the SDK level that SdkVersionChecker accepts, only the background tint is set,
        // using the text colour instead of the secondary colour.
        if (view is TextInputLayout) {
            if (SdkVersionChecker.foregroundWorksAfterSDK23()) {
                view.foregroundTintList = textColorTint
                view.backgroundTintList = secondaryColorTint
            } else {
                ViewCompat.setBackgroundTintList(view, textColorTint)
            }
        } else if (view is MaterialEditText) {
            // MaterialEditText is tested before the plain EditText branch, so it gets its own
            // helper, underline and cursor colours instead of the generic styling.
            val materialEditText = view
            materialEditText.setHelperTextColor(secondaryColor)
            materialEditText.setPrimaryColor(textColor)
            materialEditText.setUnderlineColor(secondaryColor)
            CursorSkinningHelper.setCursorColor(view as android.widget.EditText, textColor)
        } else if (view is android.widget.EditText) {
            // Any earlier filter on the background is cleared before the secondary SRC_IN filter
            // is set at the end, so the background is drawn in the secondary colour on every call.
            val editText = view

            if (editText.background != null)
                editText.background.clearColorFilter()

            editText.setHintTextColor(neoColorTextHint)
            editText.highlightColor = neoColorHighlight
            editText.isCursorVisible = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                editText.foregroundTintList = textColorTint
                editText.compoundDrawableTintList = textColorTint
            }

            // SRC_IN keeps the background's shape and alpha and replaces its colour with the
            // secondary colour.
            editText.background?.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN)
            CursorSkinningHelper.setCursorColor(editText, textColor)
        }
    }

    /**
     * Normal toolbars use primary background with on-primary text; the inverted style below uses
     * the default background with dark grey text. Both throw when a colour is missing.
     */
    fun styleToolbarNormal(toolbar: Toolbar) {
        val bgColor = neoToolbarBackground()!!
        val fgColor = neoToolbarTextColor()!!
        styleToolbar(toolbar, bgColor, fgColor)
    }

    fun styleToolbarInvert(toolbar: Toolbar) {
        val bgColor = getNeoDefaultBGColor()!!
        val fgColor = getNeoDarkGrey()!!
        styleToolbar(toolbar, bgColor, fgColor)
    }

    /**
     * The cast throws for views that are not androidx Toolbars. Title and subtitle share the
     * foreground colour, and ToolbarColorizeHelper receives it too.
     */
    fun styleToolbar(view: View, bgColor: Int, fgColor: Int) {
        val toolbar = view as Toolbar
        toolbar.setBackgroundColor(bgColor)
        toolbar.setTitleTextColor(fgColor)
        toolbar.setSubtitleTextColor(fgColor)
        if (SdkVersionChecker.foregroundWorksAfterSDK23()) {
            val foregroundColorList = ColorStateList.valueOf(fgColor)
            toolbar.foregroundTintList = foregroundColorList
        }

        // tint the toolbar's icons as well
        ToolbarColorizeHelper.colorizeToolbar(toolbar, fgColor)
    }

    /**
     * A FloatingActionButton gets its icon tinted with the foreground colour and its background
     * with the background colour, which must be non-null or the `!!` throws.
     */
    private fun skinButton(view: View, colorFg: Int?, colorBg: Int?) {
        if (view is FloatingActionButton) {
            val fabDrawable = view.drawable
            skinDrawable(fabDrawable, colorFg)
            val tintList = ColorStateList.valueOf(colorBg!!)
            view.backgroundTintList = tintList
        }

        // The cast to AppCompatButton throws for a plain Button that is not an AppCompatButton.
        // Null colours skip the matching step, while the compound icons are still processed.
        if (view is Button || view is AppCompatButton) {
            val button = view as AppCompatButton
            if (colorBg != null) {
                val tintList = ColorStateList.valueOf(colorBg)
                // The state list with the grey disabled colour is built only when the button is
                // disabled at the moment of skinning; an enabled button gets a single-colour list.
                val backgroundTint = if (!button.isEnabled)
                    fixDisabledButton(colorBg, Converter.getColor(NEO_GREY_MEDIUM_STRING))
                else
                    tintList
                refreshButtonBackgroundTint(button, backgroundTint)
            }
            if (colorFg != null) {
                val whiteGrey = colorFg
                refreshButtonTextColor(button, whiteGrey)
            }
            skinDrawables(button.getCompoundDrawables(), colorFg)
            skinDrawables(button.getCompoundDrawablesRelative(), colorFg)
        }
    }

    /**
     * Each KFox command casts the view to its widget type and throws for any other view carrying
     * the tag.
     */
    private fun addTagCommandsForKFox() {
        addTagCommand("TAG_NEO_KFOX_HEADER") { view ->
            val primaryColor = neoPrimaryColor()
            val onPrimaryColor = neoOnPrimaryColor()
            val layout = view as AppBarLayout
            layout.setBackgroundColor(primaryColor!!)
            if (SdkVersionChecker.foregroundWorksAfterSDK23()) {
                val foregroundTintList = ColorStateList.valueOf(onPrimaryColor!!)
                layout.foregroundTintList = foregroundTintList
            }
        }
        addTagCommand("TAG_NEO_KFOX_COLLAPSE_LAYOUT") { view ->
            val primaryColor = neoPrimaryColor()
            val onPrimaryColor = neoOnPrimaryColor()
            val collapsingToolbarLayout = view as CollapsingToolbarLayout
            collapsingToolbarLayout.setContentScrimColor(primaryColor!!)
            // The foreground tint goes through SdkVersionChecker.performSafely, while the title
            // colours after it are set directly and need the on-primary colour to be defined.
            SdkVersionChecker.performSafely(Runnable { collapsingToolbarLayout.foregroundTintList = ColorStateList.valueOf(onPrimaryColor!!) })
            collapsingToolbarLayout.setExpandedTitleColor(onPrimaryColor!!)
            collapsingToolbarLayout.setCollapsedTitleTextColor(onPrimaryColor)
        }
        addTagCommand("TAG_NEO_KFOX_TOOLBAR") { view ->
            val toolbarBgColor = neoToolbarBackground()
            val toolbarFgColor = neoToolbarTextColor()
            styleToolbar(view, toolbarBgColor!!, toolbarFgColor!!)
        }
        // Clearing the background lets the parent's colour show through. Normal and selected tab
        // text share one colour, so the indicator alone marks the selected tab.
        addTagCommand("TAG_NEO_KFOX_TABBAR") { view ->
            val onPrimaryColor = neoOnPrimaryColor()
            val tabLayout = view as TabLayout
            tabLayout.background = null
            tabLayout.setTabTextColors(onPrimaryColor!!, onPrimaryColor)
            tabLayout.setSelectedTabIndicatorColor(onPrimaryColor)
        }
    }

    /**
     * Replaces any command already stored under the name.
     */
    fun addTagCommand(@SkinTags.TypeDefSkinTag name: String, command: (View) -> Unit) {
        tagCommandMap[name] = command
    }

    /**
     * Returns false and logs a warning for unknown names; exceptions thrown by the command reach
     * the caller.
     */
    fun executeTagCommand(name: String, view: View): Boolean {
        val executed: Boolean
        if (tagCommandMap.containsKey(name)) {
            val command = tagCommandMap[name]
            command!!.invoke(view)
            executed = true
        } else {
            executed = false
            Timber.w("SkinTag $name not found in commandMap")
        }
        return executed
    }

    /**
     * Looks up the icon by key and colour type in the skin's icon cache, which createInstance
     * fills before the helper is handed out.
     */
    fun getNeoIcon(iconKey: NeoIconKey,
                   iconColorType: NeoIconColorType): NeoColoredIcon? {
        return managedNeoSkin.iconCache[iconKey, iconColorType]
    }

    /**
     * Throws when the cache holds no icon for the key and colour type.
     */
    fun getNeoIconDrawable(context: Context,
                           iconKey: NeoIconKey,
                           iconColorType: NeoIconColorType): Drawable {

        val skinnableIcon = getNeoIcon(iconKey, iconColorType)

        return skinnableIcon!!.getDrawable(context)
    }

    /**
     * The drawable is mutated before tinting so the tint stays off other drawables loaded from the
     * same resource. Throws when the resource is missing or the colour type has no colour.
     */
    fun getColoredIconDrawable(context: Context, iconResId: Int, colorType: NeoIconColorType): Drawable {
        val intColor = NeoColoredIcon.getOnGroundColor(colorType)
        return context.getDrawable(iconResId)!!.mutate().let { drawable ->
            DrawableCompat.wrap(drawable).also { drawable ->
                DrawableCompat.setTint(drawable, intColor!!)
            }
        }
    }

    private fun chooseScreenOrientation(context: Context?,
                                        portraitKey: ImageKey,
                                        landScapeKey: ImageKey): ImageKey {
        // Only the exact string "_portrait." selects the portrait key; any other value of the
        // resource selects landscape.
        val skinKey: ImageKey = when (getScreenOrientationSpecificFileExtension(context)) {
            "_portrait." -> portraitKey
            else -> landScapeKey
        }
        return skinKey
    }

    /**
     * Reads a string resource through the given context and throws when the context is null.
     */
    private fun getScreenOrientationSpecificFileExtension(context: Context?): String {
        return context!!.getString(R.string.skinning_filextention)
    }

    /**
     * Collects the tree in depth-first preorder. Each child is added before the recursion, and the
     * recursion adds its root again, so every nested ViewGroup appears twice: root with children A
     * (holding C) and B gives [root, A, A, C, B]. Those views are therefore skinned twice.
     */
    private fun getAllViews(rootView: ViewGroup, allViews: ArrayList<View>) {
        allViews.add(rootView)
        val childCount = rootView.childCount
        var i = 0
        while (i < childCount) {
            val childView = rootView.getChildAt(i)
            allViews.add(childView)
            if (childView is ViewGroup) {
                getAllViews(childView, allViews)
            } else if (childView is ListView) {
                getAllViews(childView, allViews)
            } else if (childView is RecyclerView) {
                getAllViews(childView, allViews)
            }
            i++
        }
    }

    /**
     * Starts at the window's decor view, so views added to the window outside the content layout
     * are skinned too.
     */
    fun applySkinToActivity(activity: Activity) {
        val allViews = ArrayList<View>()

        // rootview is the entire screen of the activity, taken directly from the activity's window
        val rootview = activity.window.decorView as ViewGroup
        getAllViews(rootview, allViews)
        applySkinToViews(activity, allViews)
    }

    /**
     * Does nothing when the fragment has no view yet; otherwise the cast requires the fragment's
     * root view to be a ViewGroup.
     */
    fun applySkinToFragment(fragment: Fragment) {
        val ctx: android.content.Context? = fragment.view?.context
        if (ctx == null) {
            Timber.d("passed fragment has no context or activity")
            return
        }
        val allViews = ArrayList<View>()
        getAllViews(fragment.view as ViewGroup, allViews)
        applySkinToViews(ctx, allViews)
    }

    /**
     * Exposes the skin's icon cache directly; callers read the same cache that getNeoIcon uses.
     */
    val iconCache: NeoIconCache
        get() = managedNeoSkin.iconCache

    /**
     * Setting the listener replaces any earlier checked-change listener on the button. The styling
     * is then applied once for the current state, because the listener only reacts to later
     * changes.
     */
    fun styleAnswerElement(checkBox: CompoundButton) {
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                AnswerItemViewStyler.getInstance().styleButtonTrue(buttonView)
            } else {
                AnswerItemViewStyler.getInstance().styleButtonNeutral(buttonView)
            }
        }
        if (checkBox.isChecked()) {
            AnswerItemViewStyler.getInstance().styleButtonTrue(checkBox)
        } else {
            AnswerItemViewStyler.getInstance().styleButtonNeutral(checkBox)
        }
    }

    /**
     * Skins only this one view, without its children, using the same steps as a full tree pass.
     */
    fun applySkinToView(view: View) {
        val viewContext = view.context
        val viewList = ArrayList<View>()
        viewList.add(view)
        applySkinToViews(viewContext, viewList)
    }

    /**
     * Each view goes through type-based styling, then its tag command, then id-based styling, so
     * id styling wins over tag styling on the same view. For example, an indeterminate ProgressBar
     * tagged TAG_SKINNABLE_PROGRESS first gets the secondary colour here and ends with the
     * on-progress colour from the tag command.
     */
    private fun applySkinToViews(context: Context, viewList: ArrayList<View>) {
        for (element in viewList) {
            // KPSpinner views skip the switch and icon-button handling but still go through the
            // progress, tag and id steps.
            if (element !is KPSpinner) {
                // SwitchCompat is checked before the framework Switch, and only one of the two
                // branches runs for a view.
                if (element is SwitchCompat) {
                    val thumbDrawable = element.thumbDrawable
                    val trackDrawable = element.trackDrawable
                    skinSwitchStates(thumbDrawable, trackDrawable)
                }
                else if (element is Switch) {
                    val thumbDrawable = element.thumbDrawable
                    val trackDrawable = element.trackDrawable
                    skinSwitchStates(thumbDrawable, trackDrawable)
                }
                else if (element is AbstractIconButton) {
                    element.refreshImageDrawable()
                }
            }
            // Only indeterminate bars are tinted here, all with the secondary colour; determinate
            // bars are left to tag commands.
            if (element is ProgressBar) {
                if (element.isIndeterminate) {
                    val colorSecondary = getFallbackIntegerResource(NEO_SECONDARY_COLOR)
                    val colorList = ColorStateList.valueOf(colorSecondary!!)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        element.foregroundTintList = colorList
                    element.progressTintList = colorList
                    if (element.isIndeterminate) {
                        element.indeterminateTintList = colorList
                    }
                }
            }
            if (element.tag != null) {
                val tag = element.tag
                if (tag is String) {
                    try {
                        // Looks for a string resource named like the tag. A result of 0 means no
                        // such resource and is logged as an error, but the command is still run.
                        val res = context.resources.getIdentifier(tag, "string", context.packageName)
                        if (res == 0) {
                            Timber.e("SkinTag was not defined in constant_strings.xml : $tag")
                        }
                        // A command that throws, for example on a failed cast or a missing colour,
                        // is caught and logged, so the remaining views are still skinned.
                        applyTagCommandToView(element, tag)
                    } catch (ex: Exception) {
                        Timber.w(ex.message, ex)
                        Timber.w("SkinTag was rejected and caused an exception: $tag")
                    }
                } else {
                    Timber.w("Tag is not an instance of String: " + tag.toString() + " -> " + tag.javaClass.simpleName)
                }
            }
            // Id-based styling runs outside any try, so a failed cast or missing colour here ends
            // the whole pass.
            when (element.id) {
                R.id.bottomButtonBar -> {
                    val bgColorButtons = getFallbackIntegerResource(NEO_PRIMARY_COLOR)
                    bgColorButtons?.let { color ->
                        element.setBackgroundColor(color)
                    }
                }

                R.id.spinner_entry_icon -> {
                    val drawable = getNeoIconDrawable(context, NeoIconKey.IC_SPINNER_DOWN, NeoIconColorType.SECONDARY)
                    (element as ImageView).setImageDrawable(drawable)
                }

                R.id.splashImageView -> injectSplashScreen(context, element as ImageView)
                R.id.testresultProgressbar -> skinKPTestProgressbar(element as KPInverseProgressBar)
                // The top bar and its time text share the secondary background with on-secondary
                // text. The lookup of txtTestStrategyTime and the cast throw when the bar has no
                // such TextView.
                R.id.ts_topBar -> {
                    if (element is KPTestStrategyTimeBar) element else Timber.e("no, stupid, stop!")
                    val bgColor = getFallbackIntegerResource(NEO_SECONDARY_COLOR)!!
                    val fgColor = getFallbackIntegerResource(NEO_ON_SECONDARY_COLOR)!!
                    val textViewId = R.id.txtTestStrategyTime
                    val timeTextView = element.findViewById<View>(textViewId) as TextView
                    element.setBackgroundColor(bgColor)
                    timeTextView.setBackgroundColor(bgColor)
                    timeTextView.setTextColor(fgColor)
                }
            }
        }
    }

    /**
     * Grey shades as "#RRGGBB" strings, parsed through Converter.getColor where they are used.
     */
    companion object {
        val NEO_GREY_DARK_STRING: String = "#888888"
        val NEO_GREY_LIGHT_STRING: String = "#CCCCCC"
        val NEO_GREY_MEDIUM_STRING: String = "#bababa"
        val NEO_ERROR_COLOR_STRING: String = "#E2001A"
        val NEO_GREY_LIGHT_WHITE: String = "#EEEEEE"

        /**
         * Reading this before createInstance has run throws, because lateinit properties fail on
         * access until they are set.
         */
        private lateinit var instance: NeoSkinningHelper


        /**
         * Each call replaces the instance. Holding the companion lock, it builds the helper, loads
         * the skin's icons and registers the tag commands, in that order.
         */
        fun createInstance(managedNeoSkin: ManagedNeoSkin) {
            synchronized(this) {
                instance = NeoSkinningHelper(managedNeoSkin)
                managedNeoSkin.loadIcons()
                instance.prepare()
            }
        }

        /**
         * Uses the same lock as createInstance, so a caller never gets an instance whose icons or
         * commands are still being set up.
         */
        fun getInstance(): NeoSkinningHelper {
            return synchronized(this) {
                instance
            }
        }
    }
}
