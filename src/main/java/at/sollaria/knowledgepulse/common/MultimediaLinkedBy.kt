/*
 * Records which learning content links to a multimedia item and where in that content it appears.
 * Gson fills the fields from the JSON keys named in @SerializedName, and toString prints all four
 * on one line.
 */
package at.sollaria.knowledgepulse.common

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MultimediaLinkedBy : KFoxBaseModel(), Serializable {

    @SerializedName("multimediaId")
    var multimediaId: Long = 0

    @SerializedName("contentId")
    var linkedByContentId: Long = 0

    @SerializedName("learningContentType")
    lateinit var linkedByContentType: String

    @SerializedName("multimediaLocation")
    lateinit var linkedByMultimediaLocation: MultimediaLocation

    enum class MultimediaLocation {
        QUESTION,
        QUESTION_CONTEXT,
        ANSWER,
        ANSWER_CONTEXT,
        LESSON_INTRODUCTION,
        COURSE_INTRODUCTION,
        LOCATION_UNDEFINED;

        /**
         * True only for COURSE_INTRODUCTION; every other location, including LOCATION_UNDEFINED,
         * gives false.
         */
        fun isCourseLevel(): Boolean {
            return this.equals(COURSE_INTRODUCTION)
        }
    }

    override fun toString(): String {
        return "linkedBy: mid:$multimediaId content:$linkedByContentId type:$linkedByContentType location:$linkedByMultimediaLocation"
    }

    companion object {
        private val serialVersionUID = 7646843817451272935L
    }
}
