/*
 * Room enum converter that turns stored text back into a MultimediaLocation by its constant name.
 */
package at.sollaria.knowledgepulse.business.persistence.converter

import at.sollaria.knowledgepulse.common.MultimediaLinkedBy.MultimediaLocation

class MultimediaLocationConverter: EnumConverter<MultimediaLocation>() {
    /**
     * The enum's valueOf throws IllegalArgumentException for any text that is not an exact
     * constant name.
     */
    override fun valueOf(value: String): MultimediaLocation {
        return MultimediaLocation.valueOf(value)
    }
}
