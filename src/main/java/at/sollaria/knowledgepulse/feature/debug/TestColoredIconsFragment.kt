/*
 * A debug fragment that lays out a set of colored icons in a FlexboxLayout so their tinting can be
 * checked by eye. onViewCreated takes the host activity, the application and the flexbox. Each
 * onResume first removes the image views it added before, then writes two entries into the icon
 * cache of the NeoSkinningHelper singleton. It then adds four single-colored voucher icons and six
 * multi-colored success icons, each in a different color type. addToFlexbox needs the flexbox from
 * onViewCreated and a live context, and it records every view it adds so the next resume can
 * remove it.
 */
package at.sollaria.knowledgepulse.feature.debug

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import at.sollaria.knowledgepulse.KnowledgePulseApplication
import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoColoredIcon
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoMultiColoredIcon
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoSingleColoredIcon
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper
import at.sollaria.parents.BaseFoxFragment

import com.google.android.flexbox.FlexboxLayout

class TestColoredIconsFragment : BaseFoxFragment() {

    private var screen: TestScreen? = null
    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var app: KnowledgePulseApplication

    /**
     * Null until onViewCreated finds it.
     */
    private var flexbox: FlexboxLayout? = null

    /**
     * Holds only the views this fragment added, so the clearing in onResume leaves any children
     * the layout itself declares.
     */
    private val addedIcons = mutableListOf<ImageView>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_neo_test_colored_icons, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast to a nullable type yields null only when there is no activity; a host that is
        // not a TestScreen throws ClassCastException.
        screen = activity as TestScreen?
        app = this.activity!!.application as KnowledgePulseApplication

        flexbox = view.findViewById(R.id.flexbox)
    }

    /**
     * Runs on every resume; the icons added by the previous resume are removed first, so one
     * full set of ten icons is shown.
     */
    override fun onResume() {
        super.onResume()

        addedIcons.forEach { flexbox?.removeView(it) }
        addedIcons.clear()

        // These puts go into the cache held by the shared NeoSkinningHelper instance, so they run
        // again on every resume and reach beyond this fragment.
        val iconCache = NeoSkinningHelper.getInstance().iconCache

        val multiColoredIcon = NeoMultiColoredIcon(
            NeoIconColorType.PRIMARY,
            R.drawable.ic_wc_success,
            R.drawable.ic_wc_success_ground
        )

        val thumb = NeoSingleColoredIcon(
            NeoIconColorType.SECONDARY,
            R.drawable.ic_wc_voucher
        )

        iconCache.put(NeoIconKey.THUMB_MULTI_BIG, multiColoredIcon)
        iconCache.put(NeoIconKey.VOUCHER, thumb)

        // The same voucher drawable appears in four color types, PRIMARY, SECONDARY, BLACK and
        // WHITE, so they can be compared side by side.
        addToFlexbox(
            NeoSingleColoredIcon(
                NeoIconColorType.PRIMARY,
                R.drawable.ic_wc_voucher
            )
        )

        addToFlexbox(
            NeoSingleColoredIcon(
                NeoIconColorType.SECONDARY,
                R.drawable.ic_wc_voucher
            )
        )

        addToFlexbox(
            NeoSingleColoredIcon(
                NeoIconColorType.BLACK,
                R.drawable.ic_wc_voucher
            )
        )

        addToFlexbox(
            NeoSingleColoredIcon(
                NeoIconColorType.WHITE,
                R.drawable.ic_wc_voucher
            )
        )

        // The multi-colored icon combines two drawables, the success mark and its ground, and is
        // shown in six color types, including ON_PRIMARY and ON_SECONDARY.
        addToFlexbox(
            NeoMultiColoredIcon(
                NeoIconColorType.PRIMARY,
                R.drawable.ic_wc_success,
                R.drawable.ic_wc_success_ground
            )
        )
        addToFlexbox(
            NeoMultiColoredIcon(
                NeoIconColorType.ON_PRIMARY,
                R.drawable.ic_wc_success,
                R.drawable.ic_wc_success_ground
            )
        )

        addToFlexbox(
            NeoMultiColoredIcon(
                NeoIconColorType.SECONDARY,
                R.drawable.ic_wc_success,
                R.drawable.ic_wc_success_ground
            )
        )
        addToFlexbox(
            NeoMultiColoredIcon(
                NeoIconColorType.ON_SECONDARY,
                R.drawable.ic_wc_success,
                R.drawable.ic_wc_success_ground
            )
        )

        addToFlexbox(
            NeoMultiColoredIcon(
                NeoIconColorType.BLACK,
                R.drawable.ic_wc_success,
                R.drawable.ic_wc_success_ground
            )
        )
        addToFlexbox(
            NeoMultiColoredIcon(
                NeoIconColorType.WHITE,
                R.drawable.ic_wc_success,
                R.drawable.ic_wc_success_ground
            )
        )
    }

    private fun addToFlexbox(coloredIcon: NeoColoredIcon) {
        // context!! throws if the fragment is no longer attached.
        val drawable = coloredIcon.getDrawable(context!!)

        val iconImageView = ImageView(context)
        // tooltipText exists only from API 26 (O), so the guard keeps older devices from calling
        // it. A long-press then shows the icon's toString, which identifies the variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            iconImageView.tooltipText = coloredIcon.toString()
        }

        iconImageView.setImageDrawable(drawable)

        // flexbox!! throws if this runs before onViewCreated has set it.
        flexbox!!.addView(iconImageView)
        // Tracked so the next onResume can remove exactly this view.
        addedIcons.add(iconImageView)
    }
}
