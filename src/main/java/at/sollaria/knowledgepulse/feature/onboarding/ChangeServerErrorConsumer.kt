package at.sollaria.knowledgepulse.feature.onboarding

import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException
import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Handles a failed server change: stops the loading state, reports the error to the view model's
 * change-server error holder (a wrapped KPWebServiceException is unwrapped) and fails the waiting
 * Single with the original error.
 */
internal class ChangeServerErrorConsumer(
    private val viewModel: OnboardingViewModel,
    private val emitter: SingleEmitter<ServerInfo>
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Timber.w(throwable, "Changing the server failed")
        viewModel.postProgressAndState(Resource.Status.ERROR)
        viewModel.tracking?.trackException(throwable)

        val cause = throwable.cause
        val reported = if (throwable !is KPWebServiceException && cause is KPWebServiceException) cause else throwable
        viewModel.liveChangeServerThrowable.postValue(reported)

        emitter.tryOnError(throwable)
    }
}
