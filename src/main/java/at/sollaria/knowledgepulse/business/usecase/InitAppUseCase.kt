/*
 * Declares app startup operations: preparing the app, which yields an InitAppLog, sending unsent
 * card feedback, and logging out.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.common.Resource

import io.reactivex.Single

interface InitAppUseCase {
    fun prepareApp(fetchSkin: Boolean, fetchCourses: Boolean): Single<InitAppLog>

    fun sentUnsentCardFeedback(): Single<Resource<Boolean>>

    fun logoutAndClear(): Single<Resource<Boolean>>
}
