/*
 * Declares course operations (downloading lessons and their content, repeating, subscribing to or
 * switching the active course, creating cards, uploading multimedia responses), each returning an
 * RxJava Single.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.KPImage
import at.sollaria.knowledgepulse.common.Lesson

import io.reactivex.Single

interface CourseUseCase {

    /** downloads all lessons of the course */
    fun downloadAllLessonsOfCourse(course: Course): Single<List<Lesson>>

    fun repeatCourse(course: Course): Single<Boolean>

    fun subscribeCourse(course: Course): Single<Boolean>

    fun changeActiveCourse(course: Course): Single<Boolean>

    /**
     * Unlike the other Boolean results, this one is wrapped in Resource.
     */
    fun activateIntroCourseIfNecessary(): Single<Resource<Boolean>>

    fun downloadLessonContent(lesson: Lesson): Single<Lesson>

    fun createCard(createCardRequest: CreateCardRequest): Single<Long>

    /**
     * Takes the image with its content as a base64 string and emits a KPImage.
     */
    fun uploadMultimediaResponse(image: KPImage, base64: String): Single<KPImage>
}
