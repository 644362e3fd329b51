/*
 * Room type converter contract between domain type D and stored type R, in both directions.
 */
package at.sollaria.knowledgepulse.business.persistence.converter

import androidx.room.TypeConverter

interface KFoxTypeConverter<D, R> {
    @TypeConverter
    fun toDatabase(domain: D?): R?

    @TypeConverter
    fun fromDatabase(raw: R?): D
}
