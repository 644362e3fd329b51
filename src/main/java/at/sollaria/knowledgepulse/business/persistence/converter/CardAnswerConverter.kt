package at.sollaria.knowledgepulse.business.persistence.converter

import at.sollaria.knowledgepulse.common.Answer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class CardAnswerConverter : KFoxTypeConverter<List<Answer>, String > {
    override fun toDatabase(domain: List<Answer>?): String? {
        return Gson().toJson(domain)
    }

    /**
     * A null column value is handed to Gson as an empty string instead of null. Gson gives null
     * for that and for a stored "null", which is read as an empty list.
     */
    override fun fromDatabase(raw: String?): List<Answer> {
        val type: Type = object : TypeToken<ArrayList<Answer?>?>() {}.type
        return Gson().fromJson<List<Answer>?>(raw ?: "", type) ?: arrayListOf()
    }
}
