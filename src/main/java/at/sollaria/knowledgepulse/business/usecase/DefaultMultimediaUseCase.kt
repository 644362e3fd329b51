/*
 * Turns courses or plain media lists into an Observable stream of download progress. Both course
 * entry points pick out downloadable media and hand it to downloadMediaOfList, which asks the
 * repository to narrow the list, drops repeated ids, and counts each download result into one
 * shared DownloadInfo. The introduction path also saves the media records in the background first.
 * The work is subscribed on the io scheduler and wrapped with OfflineMode.UNIFORM.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.model.dto.DownloadInfo
import at.sollaria.knowledgepulse.business.repository.MultimediaRepository
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.gui.helpers.MultimediaObjectsManager
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class DefaultMultimediaUseCase(private val multimediaRepository: MultimediaRepository) :
    KFoxUseCase(), MultimediaUseCase {

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun downloadFullMediaOfCourse(
        course: Course
    ): Observable<DownloadInfo> {

        // Only the course's downloadable multimedia goes on to the download step.
        val multimediaList =
            MultimediaObjectsManager.filterIncludeDownloadableMedia(
                course.multimedias
            )

        Timber.i("Prepare multimedia download for course $course: $multimediaList")

        return downloadMediaOfList(multimediaList)
    }

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun downloadIntroductionMediaOfCourses(
        courses: List<Course>
    ): Observable<DownloadInfo> {
        // mapNotNull skips courses without introduction multimedia, so this list can be shorter
        // than courses.
        val multimediaList =
            courses.mapNotNull { course ->
                NeoCourseViewHelper.getIntroMultimedia(course)
            }
        Timber.i("Prepare introduction multimedia download for ${courses.size}: ${multimediaList}")

        val downloadableMedia = MultimediaObjectsManager.filterIncludeDownloadableMedia(multimediaList)
        // The save runs fire-and-forget on the io scheduler: its result is never observed,
        // errors are only logged, and the download below does not wait for it.
        if(downloadableMedia.isNotEmpty()) {
            multimediaRepository.saveMultimedias(downloadableMedia)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { error -> Timber.w(error) })
        }

        return downloadMediaOfList(downloadableMedia)
    }

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun downloadMediaOfList(
        multimediaList: List<Multimedia>
    ): Observable<DownloadInfo> {

        // The repository narrows the list; per the log below, to media not yet present.
        val multimediaListDirty = multimediaRepository.reducedListNeedsDownload(multimediaList)
        Timber.i("Reduced ${multimediaList?.size} indifferent multimedias to ${multimediaListDirty.size} not-existing downloadable multimedias")

        //remove duplicates
        val dejaVu = HashSet<Long>()
        // HashSet.add returns false for an id already seen, so only the first item per id is kept:
        // ids [3, 5, 3] become [3, 5]. A null id throws here.
        val uniqueMultimediaList = multimediaListDirty.filter { m -> dejaVu.add(m.id!!) }
        Timber.i("Fix duplicates: ${multimediaListDirty.size} to ${uniqueMultimediaList.size}")

        // This one instance is mutated and re-emitted for every result, so subscribers always
        // receive the same object with running totals.
        val info = DownloadInfo().also {
            it.total = uniqueMultimediaList.size
        }

        val result = if (uniqueMultimediaList.isNotEmpty()) {
            Timber.i("Prepare multimedia list download for ${uniqueMultimediaList.size}: $uniqueMultimediaList")
            multimediaRepository.downloadCourseFilesObservable(
                uniqueMultimediaList
            ).map {
                // Results that are neither success nor failure still emit info, with the counters
                // unchanged; e.g. total 3 with two successes and one failure ends at succeeded 2,
                // failed 1.
                if (it.state.isSuccess) {
                    info.succeeded += 1
                } else if (it.state.isFailed) {
                    info.failed += 1
                }
                Timber.d("updated DownloadInfo: $info")
                info
            }.onErrorReturn { error ->
                error.printStackTrace()
                Timber.w(error)
                // After an error the stream emits info once more with the error appended, then
                // completes instead of failing.
                info.errors += error
                info
            }
        } else {
            Timber.i("Return empty downloadinfo for empty list:  $uniqueMultimediaList")
            // With nothing to download, a single info with total 0 is emitted.
            Observable.just(info)
        }.subscribeOn(Schedulers.io())
        return result.wrap(OfflineMode.UNIFORM)
    }

}
