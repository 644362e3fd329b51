/*
 * Bridges the view model's server-change use case into a Single that emits the resolved
 * ServerInfo. On a non-null result it marks the server as chosen, publishes the info and moves the
 * onboarding state. If registration was requested but the server refuses it, the state drops to a
 * login-only variant. A null result fails the Single, and upstream errors go to
 * ChangeServerErrorConsumer.
 */
package at.sollaria.knowledgepulse.feature.onboarding

import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.feature.analytics.EventUserChangeServer
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import timber.log.Timber

internal class ServerChangeSubscribe(private val viewModel: OnboardingViewModel, private val serverUrl: String, private val loadOnlineSkin: Boolean) : SingleOnSubscribe<ServerInfo> {

    override fun subscribe(it: SingleEmitter<ServerInfo>) {

        val disposable = viewModel.useCase.changeServer(serverUrl, loadOnlineSkin)
                .subscribe({ serverInfo ->
                    if (serverInfo != null) {
                        viewModel.doneServerChosen = true
                        viewModel.liveServerInfo.postValue(serverInfo)

                        // A null registration flag counts as open, so only an explicit false or an
                        // expired organisation closes registration.
                        val isOpenForRegistration = (serverInfo.webServiceRegistrationEnabled != false && !serverInfo.orgExpired)

                        val newState: OnboardingViewModel.State

                        // For example, REGISTER plus an expired organisation while in
                        // SELECTING_PLATFORM gives SELECTING_PLATFORM_LOGINONLY, and from any
                        // other state gives CHANGING_SERVER_LOGINONLY.
                        if (viewModel.liveLoginRegisterType.value == OnboardingViewModel.LoginRegisterType.REGISTER && !isOpenForRegistration) {
                            Timber.w("REGISTER chosen but Server is not open for that")
                            newState = if (viewModel.liveState.value == OnboardingViewModel.State.SELECTING_PLATFORM ||
                                    viewModel.liveState.value == OnboardingViewModel.State.SELECTING_PLATFORM_LOGINONLY) {
                                OnboardingViewModel.State.SELECTING_PLATFORM_LOGINONLY
                            } else {
                                OnboardingViewModel.State.CHANGING_SERVER_LOGINONLY
                            }

                            viewModel.postProgressAndState(Resource.Status.SUCCESS, newState)
                        } else {
                            // Platform-selection states are kept as they are, and every other
                            // state advances to LOGIN_REGISTER.
                            newState = if (viewModel.liveState.value == OnboardingViewModel.State.SELECTING_PLATFORM ||
                                    viewModel.liveState.value == OnboardingViewModel.State.SELECTING_PLATFORM_LOGINONLY) {
                                // The non-null assertion holds because the value was just found
                                // equal to a non-null enum constant.
                                viewModel.liveState.value!!
                            } else {
                                OnboardingViewModel.State.LOGIN_REGISTER
                            }

                            viewModel.postProgressAndState(Resource.Status.SUCCESS, newState)
                        }

                        // A server resolved during platform selection makes the selected platform
                        // valid.
                        if (newState == OnboardingViewModel.State.SELECTING_PLATFORM ||
                                newState == OnboardingViewModel.State.SELECTING_PLATFORM_LOGINONLY) {
                            viewModel.liveSelectedPlatformValid.postValue(true)
                        }

                        viewModel.tracking?.track(EventUserChangeServer())

                        it.onSuccess(serverInfo)
                    } else {
                        it.onError(Error("No ServerInfo"))
                    }
                }, ChangeServerErrorConsumer(viewModel, it))

        // The inner subscription is not disposed here. It is handed to viewModel.observers
        // instead.
        viewModel.observers.add(disposable)
    }
}
