/*
 * Turns a skin's color strings and image files into lookup tables that the rest of the skin code
 * reads by key. Construction does all the work: init calls setup, which parses every color into
 * colorMap and wheelColors first and then decodes the image files into imageMap. Both maps gain
 * entries only for values that parse or decode, so getColor and getBitmap return null for anything
 * missing or unusable. The icon cache is created empty and is filled only when loadIcons is
 * called.
 */
package at.sollaria.knowledgepulse.skinning.neolight

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.VisibleForTesting
import at.sollaria.knowledgepulse.business.model.domain.LocalNeoSkinColors
import at.sollaria.knowledgepulse.helpers.Converter
import at.sollaria.knowledgepulse.skinning.neo_drawables.caches.NeoIconCache
import timber.log.Timber
import java.io.File
import kotlin.math.abs

/**
 * Manager for NeoSkin.
 */
class ManagedNeoSkin(
    val skinColors: LocalNeoSkinColors,
    imageFileMap: Map<ImageKey, File?>
) {
    private val colorMap: HashMap<ColorKey, Int> = HashMap(30)
    private val imageMap: HashMap<ImageKey, Bitmap> = HashMap(30)
    /**
     * Parsed wheel entries in their given order; both getRandomColor methods pick from this list,
     * which stays empty when no entry parses.
     */
    private val wheelColors = ArrayList<Int>(10)
    val iconCache: NeoIconCache = NeoIconCache()

    init {
        setup(imageFileMap)
    }

    /**
     * Colors are loaded before images, so an empty image map or undecodable files never stop the
     * colors from being set up.
     */
    private fun setup(imageFileMap: Map<ImageKey, File?>) {
        setupColors()
        setupImages(imageFileMap)
    }

    private fun setupImages(imageFileMap: Map<ImageKey, File?>) {
        if (imageFileMap.isEmpty()) {
            Timber.e("Cannot use image entries for  BitMap map: ")
            return
        }
        for ((key, value) in imageFileMap) {
            // a not existing/used image can be null
            if (value == null || !value.canRead()) {
                // Missing or unreadable files are skipped without any log entry, leaving their
                // keys absent from imageMap.
                continue
            }
            try {
                // decodeFile returns null instead of throwing for data it cannot decode; turning
                // that into an exception routes it to the same logging path, and the key stays
                // absent from imageMap.
                val bitmap = BitmapFactory.decodeFile(value.path)
                    ?: throw NullPointerException()
                imageMap[key] = bitmap
            } catch (e: Throwable) {
                Timber.e("Cannot use file for BitMap: $key -> value.path -> ${e.message}")
                Timber.e(e.message, e)
            }
        }
    }

    @VisibleForTesting
    fun loadIcons() {
        // initialize cache with the default icon set
        iconCache.createDefaultIconSet()
    }

    private fun setupColors() {
        addNonEmptyValue(ColorKey.NEO_BACKGROUND_COLOR, skinColors.background)
        addNonEmptyValue(ColorKey.NEO_FOREGROUND_COLOR, skinColors.onBackground)
        // These two colors are fixed values, not taken from skinColors.
        addNonEmptyValue(ColorKey.NEO_DARK_GREY, "#333333")
        addNonEmptyValue(ColorKey.NEO_WHITE, "#FEFEFE")
        addNonEmptyValue(ColorKey.NEO_SURFACE_COLOR, skinColors.surface)
        addNonEmptyValue(ColorKey.NEO_PRIMARY_COLOR, skinColors.primary)
        addNonEmptyValue(ColorKey.NEO_ON_PRIMARY_COLOR, skinColors.onPrimary)
        addNonEmptyValue(ColorKey.NEO_SECONDARY_COLOR, skinColors.secondary)
        addNonEmptyValue(ColorKey.NEO_ON_SECONDARY_COLOR, skinColors.onSecondary)
        addNonEmptyValue(ColorKey.NEO_ERROR_COLOR, skinColors.error)
        addNonEmptyValue(ColorKey.NEO_ON_ERROR_COLOR, skinColors.onError)
        addNonEmptyValue(ColorKey.NEO_PROGRESS_COLOR, skinColors.progress)
        addNonEmptyValue(ColorKey.NEO_ON_PROGRESS_COLOR, skinColors.onProgress)
        addNonEmptyValue(ColorKey.NEO_SOLUTION_CORRECT, skinColors.solutionCorrect)
        addNonEmptyValue(ColorKey.NEO_SOLUTION_WRONG, skinColors.solutionWrong)
        addNonEmptyValue(ColorKey.NEO_APPBAR_COLOR, skinColors.appBar)
        addNonEmptyValue(ColorKey.NEO_ON_APPBAR_COLOR, skinColors.onAppBar)
        addNonEmptyValue(ColorKey.NEO_LAUNCH_BG_COLOR, skinColors.launchScreenBackground)
        addNonEmptyValue(ColorKey.NEO_LAUNCH_TEXT_COLOR, skinColors.launchScreenText)
        addNonEmptyValue(ColorKey.NEO_LAUNCH_ICON_COLOR, skinColors.launchScreenIcon)
        addNonEmptyValue(ColorKey.NEO_LAUNCH_DIVIDER_COLOR, skinColors.launchScreenDivider)
        addNonEmptyValue(
            ColorKey.NEO_LAUNCH_IMAGE_FRINGE_COLOR,
            skinColors.launchScreenImageFringe
        )
        addNonEmptyValue(ColorKey.NEO_COCKPIT_BG_COLOR, skinColors.cockpitScreenBackground)
        addNonEmptyValue(ColorKey.NEO_COCKPIT_TEXT_COLOR, skinColors.cockpitScreenText)
        addNonEmptyValue(ColorKey.NEO_COCKPIT_ICON_COLOR, skinColors.cockpitScreenIcon)
        addNonEmptyValue(ColorKey.NEO_COCKPIT_DIVIDER_COLOR, skinColors.cockpitScreenDivider)
        addNonEmptyValue(
            ColorKey.NEO_COCKPIT_IMAGE_FRINGE_COLOR,
            skinColors.cockpitScreenImageFringe
        )
        addNonEmptyValue(ColorKey.NEO_ON_WHEEL_COLOR, skinColors.onWheelEntry)

        val wheelEntries = skinColors.wheelEntries
        if (wheelEntries.isNotEmpty()) {
            for (wheelEntry in wheelEntries) {
                // An entry that Converter cannot parse is skipped, so wheelColors may be shorter
                // than wheelEntries and their indexes may not line up.
                val color = Converter.getColorInt(wheelEntry) ?: continue
                wheelColors.add(color)
            }
        }
    }

    /**
     * Keys with a null or unparsable value are never stored, so later lookups return null instead
     * of a default color.
     */
    private fun addNonEmptyValue(key: ColorKey, value: String?) {
        if (value == null) {
            Timber.w("No color for $key")
            return
        }
        Timber.d("ColorKey $key: $value")
        val colorInt = Converter.getColorInt(value)
        if (colorInt != null) {
            colorMap[key] = colorInt
        }
    }

    /**
     * @return the mapped color or null
     */
    @VisibleForTesting
    fun getColor(key: ColorKey) = colorMap[key]

    /**
     * @return the mapped bitmap or null
     */
    @VisibleForTesting
    fun getBitmap(key: ImageKey) = imageMap[key]

    /**
     * random() throws NoSuchElementException when wheelColors is empty.
     */
    @VisibleForTesting
    fun getRandomColor(): Int = wheelColors.random()

    /**
     * Maps any Int, negative ones too, onto a stable wheel index, so the same number always yields
     * the same color. With 3 colors: 7 % 3 = 1 gives index 1, and -7 % 3 = -1, which abs turns
     * into index 1. With an empty list the modulo by zero throws ArithmeticException.
     */
    fun getRandomColor(number: Int): Int {
        val size = wheelColors.size
        val relIndex = abs(number % size)
        return wheelColors[relIndex]
    }
}
