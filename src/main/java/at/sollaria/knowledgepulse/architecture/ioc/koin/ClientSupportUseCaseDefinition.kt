/*
 * Builds a ClientSupportUseCase for Koin: the object is a definition function that looks up the
 * support-info repository and the app manager in the resolving Scope and passes both to the
 * constructor in its positional order.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.ClientSupportInfoRepository
import at.sollaria.knowledgepulse.business.usecase.ClientSupportUseCase
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ClientSupportUseCaseDefinition : Function2<Scope,
        DefinitionParameters,
        ClientSupportUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): ClientSupportUseCase {
        // The declared type on each val is the key get() resolves by, so it picks which registered
        // binding is used.
        val clientSupportInfoRepositoryA:ClientSupportInfoRepository = scope.get()
        val knowledgePulseAppManagerA: KnowledgePulseAppManager = scope.get()
        return ClientSupportUseCase(clientSupportInfoRepositoryA, knowledgePulseAppManagerA)
    }
}
