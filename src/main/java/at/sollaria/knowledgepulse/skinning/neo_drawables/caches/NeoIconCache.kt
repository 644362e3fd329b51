/*
 * Holds every themed icon variant, indexed first by NeoIconKey and then by NeoIconColorType
 * through one NeoIconColorCache per key. createDefaultIconSet empties keyMap and then, for each
 * key, builds one NeoSingleColoredIcon or NeoMultiColoredIcon per color type, storing each through
 * put and getCache. It then calls validate, which throws AssertionError if any enum key is absent
 * or lacks a color. The stored icons paint nothing until their getDrawable is called, so a rebuild
 * yields fresh, unprepared icons. keyMap is a plain HashMap that all these methods share without
 * synchronization.
 */
package at.sollaria.knowledgepulse.skinning.neo_drawables.caches

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoColoredIcon
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoMultiColoredIcon
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoSingleColoredIcon
import timber.log.Timber

class NeoIconCache {

    /**
     * Outer index from icon key to its per-color cache. Entries appear lazily through getCache, so
     * an entry can exist while its inner map is still empty.
     */
    val keyMap: MutableMap<NeoIconKey, NeoIconColorCache> = HashMap()

    /**
     * An unknown key is not an error: getCache inserts an empty NeoIconColorCache for it and the
     * lookup returns null, so even a missed read grows keyMap.
     */
    operator fun get(colorKey: NeoIconKey, colorType: NeoIconColorType): NeoColoredIcon? {
        return getCache(colorKey)[colorType]
    }

    /**
     * The icon's own colorType picks the slot, so putting a second icon with the same key and
     * color type replaces the first.
     */
    fun put(colorKey: NeoIconKey, icon: NeoColoredIcon) {
        getCache(colorKey).put(icon.colorType, icon)
    }

    /**
     * Get-or-create: the first call for a key stores a new empty cache, and every later call
     * returns that same instance, which lets put fill it in place.
     */
    fun getCache(colorKey: NeoIconKey): NeoIconColorCache {
        var cache = keyMap[colorKey]
        if (cache == null) {
            cache = NeoIconColorCache()
            keyMap[colorKey] = cache
        }
        return cache
    }

    /**
     * Generates all possible combinations of COLOR_TYPEs for each NeoIconKey
     */
    fun createDefaultIconSet() {
        Timber.i("Clearing NeoIconCache map and generate all icons")
        // Clearing drops every previously prepared drawable, so the new icons are painted with the
        // skin colors current at their first getDrawable call.
        keyMap.clear()
        // For multi-colored icons the first resource is the top layer tinted with the on-ground
        // color, and the second is the ground layer beneath it.
        createVariantsMulti(NeoIconKey.THUMB_MULTI_BIG, R.drawable.ic_wc_success, R.drawable.ic_wc_success_ground)
        createVariantsSingle(NeoIconKey.VOUCHER, R.drawable.ic_wc_voucher)

        createVariantsSingle(NeoIconKey.IC_BB_ADD, R.drawable.ic_wc_available)
        createVariantsSingle(NeoIconKey.IC_BB_BACK, R.drawable.ic_neo_arrow_back_black_24dp)
        createVariantsSingle(NeoIconKey.IC_BB_CREATE_CARD, R.drawable.ic_neo_file_plus)
        createVariantsSingle(NeoIconKey.IC_BB_FEEDBACK, R.drawable.ic_wc_feedback)
        createVariantsSingle(NeoIconKey.IC_BB_INDEX, R.drawable.ic_neo_format_list_bulleted_index)
        createVariantsSingle(NeoIconKey.IC_BB_SEARCH, R.drawable.ic_neo_search_black)

        createVariantsSingle(NeoIconKey.CREATECARD_MULTICAMERA, R.drawable.ic_neo_camera_alt)
        createVariantsSingle(NeoIconKey.CREATECARD_EDIT, R.drawable.ic_neo_edit)

        createVariantsSingle(NeoIconKey.COCKPIT_PROFILE_MYKFOX, R.drawable.ic_neo_user_account)
        createVariantsSingle(NeoIconKey.COCKPIT_MY_COURSES, R.drawable.ic_wc_subscribed)
        createVariantsSingle(NeoIconKey.COCKPIT_FURTHER_COURSES, R.drawable.ic_wc_available)
        createVariantsSingle(NeoIconKey.COCKPIT_KMATCH, R.drawable.ic_wc_knowledgematches)
        createVariantsSingle(NeoIconKey.IC_KMATCH_RANKING, R.drawable.ic_wc_ranking)

        createVariantsMulti(NeoIconKey.IC_AVATAR, R.drawable.ic_neo_avatar, R.drawable.ic_wc_success_ground)
        createVariantsSingle(NeoIconKey.IC_TIMER, R.drawable.ic_wc_timericon)
        createVariantsSingle(NeoIconKey.IC_CLOSE, R.drawable.ic_neo_close)
        createVariantsSingle(NeoIconKey.IC_SPINNER_DOWN, R.drawable.ic_neo_arrow_drop_down_circle)
        createVariantsSingle(NeoIconKey.IC_COURSES, R.drawable.ic_wc_subscribed)

        createVariantsSingle(NeoIconKey.IC_VIDEO, R.drawable.ic_ondemand_video_black_24dp)
        createVariantsSingle(NeoIconKey.IC_SHARE, R.drawable.ic_neo_share_black)
        createVariantsSingle(NeoIconKey.IC_RANDOM, R.drawable.ic_neo_random_shuffle_variant)
        createVariantsSingle(NeoIconKey.IC_SUBSCRIBERS, R.drawable.ic_neo_account_group)
        createVariantsSingle(NeoIconKey.IC_RECENTOPPONENT, R.drawable.ic_neo_recent_history)
        createVariantsSingle(NeoIconKey.IC_CORRECT, R.drawable.ic_neo_correct)
        createVariantsSingle(NeoIconKey.IC_INCORRECT, R.drawable.ic_neo_incorrect)
        createVariantsSingle(NeoIconKey.IC_UNANSWERED, R.drawable.ic_neo_match_radio_blank)

        // Several keys may share one resource; each key still gets its own set of icon objects.
        createVariantsSingle(NeoIconKey.IC_SEARCH, R.drawable.ic_wc_search)
        createVariantsSingle(NeoIconKey.IC_SEARCH_ALL, R.drawable.ic_wc_search)
        createVariantsSingle(NeoIconKey.IC_SEARCH_INCOURSE, R.drawable.ic_wc_search)

        createVariantsSingle(NeoIconKey.IC_COURSE_REPEAT, R.drawable.ic_wc_repeatedcourse)
        createVariantsMulti(NeoIconKey.IC_COURSE_FINISHED, R.drawable.ic_wc_finishedcourse_on_ground, R.drawable.ic_wc_finishedcourse_ground)

        createVariantsSingle(NeoIconKey.IC_IMAGE_MISSING, R.drawable.ic_neo_broken_image_missing)
        createVariantsSingle(NeoIconKey.IC_LAUNCH_REGISTER, R.drawable.ic_neo_user_account)
        createVariantsSingle(NeoIconKey.IC_LAUNCH_LOGIN, R.drawable.ic_neo_login)

        createVariantsSingle(NeoIconKey.IC_CARD_INFO, R.drawable.ic_svg_missing_helicopter)
        createVariantsSingle(NeoIconKey.IC_CARD_MCMS, R.drawable.ic_svg_missing_helicopter)
        createVariantsSingle(NeoIconKey.IC_CARD_MCSS, R.drawable.ic_svg_missing_helicopter)
        createVariantsSingle(NeoIconKey.IC_CARD_VOC, R.drawable.ic_svg_missing_helicopter)

        // Runs last, after every key above has been filled; a constant added to NeoIconKey without
        // a matching line here makes this throw.
        validate()
    }

    /**
     * Asserts that all values from enum NeoIconKey are present in the map with every color type
     */
    private fun validate() {
        Timber.i("Assert that all necessary Icons are generated: ${"All values from enum NeoIconKey must be present in the map"}")
        val keys: Array<NeoIconKey> = NeoIconKey.values()
        val colors: Array<NeoIconColorType> = NeoIconColorType.values()

        Timber.i("NeoIconKey: $keys")
        Timber.i("NeoIconColorType: $colors")

        // Only counts are compared. Every createVariants call loops over all color types, and put
        // keys each icon by its colorType, so a count equal to colors.size (nine, per the
        // exhaustive when in NeoColoredIcon) means each type is present.
        keys.forEach { key ->
            val neoIconColorCache = keyMap[key]
            if(neoIconColorCache == null){
                throw AssertionError("$key" + " is not even a NeoIconColorCache")
            }else {
                if(neoIconColorCache.map.size != colors.size) {
                    throw AssertionError("$key" + " is missing color! neoIconColorCache.map.size:${neoIconColorCache.map.size} != colors.size:${colors.size}")
                }
            }
        }
    }
    
    private fun createVariantsMulti(iconKey: NeoIconKey, iconResId: Int, iconGroundResId: Int){
        Timber.d("Generating NeoMultiColoredIcon for $iconKey")
        // Loops over all NeoIconColorType values so that validate's size check holds for this key.
        NeoIconColorType.values().iterator().forEach {
            Timber.d("$iconKey:$it")
            put(iconKey, NeoMultiColoredIcon(it, iconResId, iconGroundResId))
        }
    }

    private fun createVariantsSingle(iconKey: NeoIconKey, iconResId: Int){
        Timber.d("Generating NeoSingleColoredIcon for $iconKey")
        NeoIconColorType.values().iterator().forEach {
            Timber.d("$iconKey:$it")
            put(iconKey, NeoSingleColoredIcon(it, iconResId))
        }
    }
}
