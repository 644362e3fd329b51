/*
 * Declares multimedia downloads that report progress as a stream of DownloadInfo values. The
 * downloads cover a given media list, the introduction media of several courses, or all media of
 * one course.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.model.dto.DownloadInfo
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Multimedia

import io.reactivex.Observable

interface MultimediaUseCase {
    /**
     * All three methods carry the same offline mode annotation, OfflineMode.UNIFORM.
     */
    @HasOfflineMode(OfflineMode.UNIFORM)
    fun downloadMediaOfList(multimediaList: List<Multimedia>): Observable<DownloadInfo>

    @HasOfflineMode(OfflineMode.UNIFORM)
    fun downloadIntroductionMediaOfCourses(courses: List<Course>): Observable<DownloadInfo>

    @HasOfflineMode(OfflineMode.UNIFORM)
    fun downloadFullMediaOfCourse(course: Course): Observable<DownloadInfo>
}
