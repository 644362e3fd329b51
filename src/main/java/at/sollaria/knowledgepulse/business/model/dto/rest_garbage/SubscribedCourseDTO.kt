/*
 * Gson-mapped wrapper whose JSON key course holds a list of courses, defaulting to an empty list.
 */
package at.sollaria.knowledgepulse.business.model.dto.rest_garbage

import at.sollaria.knowledgepulse.common.Course

import com.google.gson.annotations.SerializedName

class SubscribedCourseDTO {
    @SerializedName("course")
    val innerCourseList: List<Course> = emptyList()
}
