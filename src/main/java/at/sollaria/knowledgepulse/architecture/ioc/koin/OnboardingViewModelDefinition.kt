/*
 * Assembles an OnboardingViewModel from seven collaborators taken from the Koin scope: the
 * onboarding use case, the server info and learning platform repositories, tracking, the app
 * manager, settings and the context constants helper.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.business.repository.LearningPlatformRepository
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.business.usecase.OnboardingUseCase
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking
import at.sollaria.knowledgepulse.feature.onboarding.OnboardingViewModel
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OnboardingViewModelDefinition :
    Function2<Scope, DefinitionParameters, OnboardingViewModel> {

    /**
     * The declared type of each local is what Koin resolves, so it must match a registered
     * definition. Lookups run top to bottom, and any missing one throws before the view model is
     * constructed.
     */
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): OnboardingViewModel {
        val onboardingUseCase: OnboardingUseCase = scope.get()
        val serverInfoRepository: ServerInfoRepository = scope.get()
        val kFoxTracking: KFoxTracking = scope.get()
        val kpAppManager: KnowledgePulseAppManager = scope.get()
        val settingsManager: SettingsManager = scope.get()
        val contextConstantsHelper: ContextConstantsHelper = scope.get()
        val learningPlatformRepository: LearningPlatformRepository = scope.get()
        // Arguments are positional, so they must keep the constructor's parameter order. A swap
        // between parameters of the same type would compile and silently miswire.
        return OnboardingViewModel(
            onboardingUseCase,
            serverInfoRepository,
            kFoxTracking,
            kpAppManager,
            settingsManager,
            contextConstantsHelper,
            learningPlatformRepository
        )
    }
}
