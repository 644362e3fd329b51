/*
 * Builds DefaultOnboardingUseCase for Koin from nine collaborators resolved out of the given
 * Scope: three API interfaces, four repositories, the settings manager and a Firebase helper.
 * Control flows one way: each get() runs in source order, then all results go to the constructor
 * together.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.api.ServerInfoApi
import at.sollaria.knowledgepulse.business.api.UserSessionApi
import at.sollaria.knowledgepulse.business.helper.FirebaseHelper
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.business.repository.SkinRepository
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository
import at.sollaria.knowledgepulse.business.usecase.DefaultOnboardingUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultOnboardingUseCaseDefinition : Function2<Scope,
        DefinitionParameters,
        DefaultOnboardingUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): DefaultOnboardingUseCase {
        // Lookups use the val's declared type as the key. GeneralApi, UserSessionApi and
        // ServerInfoApi are separate bindings, so each needs its own registration.
        val generalApiA: GeneralApi = scope.get()
        val userSessionApiA: UserSessionApi = scope.get()
        val serverInfoApiA:ServerInfoApi = scope.get()
        val authTokenRepositoryA: AuthTokenRepository = scope.get()
        val serverInfoRepositoryA: ServerInfoRepository = scope.get()
        val skinRepositoryA: SkinRepository = scope.get()
        val userProfileRepositoryA: UserProfileRepository = scope.get()
        val settingsManagerA: SettingsManager = scope.get()
        val firebaseHelperA: FirebaseHelper = scope.get()
        // Nine arguments in the constructor's positional order, matching the lookups above one for
        // one.
        return DefaultOnboardingUseCase(
            generalApiA,
            userSessionApiA,
            serverInfoApiA,
            authTokenRepositoryA,
            serverInfoRepositoryA,
            skinRepositoryA,
            userProfileRepositoryA,
            settingsManagerA,
            firebaseHelperA

        )

    }
}
