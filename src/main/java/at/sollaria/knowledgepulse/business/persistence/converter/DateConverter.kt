package at.sollaria.knowledgepulse.business.persistence.converter

import androidx.room.TypeConverter

import java.util.Date

/**
 * Stores dates as milliseconds since epoch; null stays null in both directions.
 */
class DateConverter {
    @TypeConverter
    fun fromTime(time: Long?): Date? = time?.let { Date(it) }

    @TypeConverter
    fun toTime(date: Date?): Long? = date?.time
}
