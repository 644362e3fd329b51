/*
 * Creates DefaultInitAppUseCase instances for Koin. The object is a stateless definition function.
 * Given the resolving Scope, it fetches eleven dependencies: repositories, a card service,
 * settings, a Firebase helper, the general API and another use case. It then constructs the use
 * case with them. Nothing is cached here, so whether the result is shared or rebuilt depends on
 * how the definition is registered with Koin.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.helper.FirebaseHelper
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.KnowledgeMatchIntermediateRepository
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.business.repository.SkinRepository
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository
import at.sollaria.knowledgepulse.business.usecase.DefaultInitAppUseCase
import at.sollaria.knowledgepulse.business.usecase.SendUnsentCardFeedbackUseCase
import at.sollaria.knowledgepulse.service.interfaces.KPCardService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultInitAppUseCaseDefinition : Function2<Scope,
        DefinitionParameters,
        DefaultInitAppUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): DefaultInitAppUseCase {
        // Each get() uses the val's declared type as its lookup key. The lookups run top to
        // bottom, and the first missing binding stops the whole definition.
        val skinRepositoryA: SkinRepository = scope.get()
        val serverInfoRepositoryA: ServerInfoRepository = scope.get()
        val authTokenRepositoryA: AuthTokenRepository = scope.get()
        val kpCardServiceA: KPCardService = scope.get()
        val settingsManagerA:SettingsManager = scope.get()
        val coursesRepositoryA: CoursesRepository = scope.get()
        // SendUnsentCardFeedbackUseCase is itself resolved through Koin, so this lookup can
        // trigger that definition's own chain of get() calls.
        val sendUnsentCardFeedbackUseCaseA: SendUnsentCardFeedbackUseCase = scope.get()
        val userProfileRepositoryA: UserProfileRepository = scope.get()
        val knowledgeMatchIntermediateRepositoryA: KnowledgeMatchIntermediateRepository = scope.get()
        val firebaseHelperA:FirebaseHelper = scope.get()
        val generalApiA: GeneralApi = scope.get()
        // The positional arguments must follow the DefaultInitAppUseCase constructor's parameter
        // order. A failed get() above aborts creation before this point.
        return DefaultInitAppUseCase(
            skinRepositoryA,
            serverInfoRepositoryA,
            authTokenRepositoryA,
            kpCardServiceA,
            settingsManagerA,
            coursesRepositoryA,
            sendUnsentCardFeedbackUseCaseA,
            userProfileRepositoryA,
            knowledgeMatchIntermediateRepositoryA,
            firebaseHelperA,
            generalApiA
        )
    }
}
