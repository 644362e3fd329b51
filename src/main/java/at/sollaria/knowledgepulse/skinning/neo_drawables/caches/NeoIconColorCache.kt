/*
 * Per-key store mapping each NeoIconColorType to its icon; put returns the icon it replaced, or
 * null when that color type was new.
 */
package at.sollaria.knowledgepulse.skinning.neo_drawables.caches

import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoColoredIcon
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType

class NeoIconColorCache {

    val map: HashMap<NeoIconColorType, NeoColoredIcon> = HashMap()

    operator fun get(key: NeoIconColorType): NeoColoredIcon? {
        return map[key]
    }

    fun put(key: NeoIconColorType, value: NeoColoredIcon): NeoColoredIcon? {
        return map.put(key, value)
    }
}
