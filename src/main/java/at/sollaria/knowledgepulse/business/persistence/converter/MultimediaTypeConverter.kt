package at.sollaria.knowledgepulse.business.persistence.converter

import at.sollaria.knowledgepulse.common.Multimedia

class MultimediaTypeConverter : EnumConverter<Multimedia.Type>() {
    /**
     * Stored strings must match constant names exactly.
     */
    override fun valueOf(value: String): Multimedia.Type {
        return Multimedia.Type.valueOf(value)
    }
}
