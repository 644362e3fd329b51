/*
 * Koin definition that resolves the MultimediaRepository from the supplied Scope and wraps it in a
 * new DefaultMultimediaUseCase. Creation fails with a Koin exception if no repository binding
 * exists.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.MultimediaRepository
import at.sollaria.knowledgepulse.business.usecase.DefaultMultimediaUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultMultimediaUseCaseDefinition: Function2<Scope,
        DefinitionParameters,
        DefaultMultimediaUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): DefaultMultimediaUseCase {
        val multimediaRepositoryA: MultimediaRepository = scope.get()
        return DefaultMultimediaUseCase(multimediaRepositoryA)
    }
}
