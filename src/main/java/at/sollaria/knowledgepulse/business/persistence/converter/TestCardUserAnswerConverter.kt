package at.sollaria.knowledgepulse.business.persistence.converter

import at.sollaria.knowledgepulse.common.UserAnswer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class TestCardUserAnswerConverter : KFoxTypeConverter<List<UserAnswer>, String > {
    override fun toDatabase(domain: List<UserAnswer>?): String? {
        return Gson().toJson(domain)
    }

    /**
     * A null column value is handed to Gson as an empty string instead of null, and Gson's null
     * result is read as an empty list, as in CardAnswerConverter.
     */
    override fun fromDatabase(raw: String?): List<UserAnswer> {
        val type: Type = object : TypeToken<ArrayList<UserAnswer?>?>() {}.type
        return Gson().fromJson<List<UserAnswer>?>(raw ?: "", type) ?: arrayListOf()
    }
}
