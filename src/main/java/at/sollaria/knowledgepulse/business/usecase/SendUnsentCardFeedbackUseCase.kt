/*
 * Declares sending unsent card feedback, with the result wrapped in Resource, and a progress
 * download that returns nothing.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.common.Resource

import io.reactivex.Single

interface SendUnsentCardFeedbackUseCase {
    fun sendAllUnsentData(): Single<Resource<Boolean>>
    fun downloadAndUpdateProgress()
}
