/*
 * Supplies Koin with a DefaultCoursesRepository, resolving settings, API, server info, the
 * multimedia use case and four DAOs from the scope.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.DefaultCoursesRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultCoursesRepositoryDefinition : (Scope, DefinitionParameters) -> DefaultCoursesRepository {
    /**
     * Definition parameters are ignored, so every dependency must already be registered or
     * resolution fails.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DefaultCoursesRepository(
        settingsManager = scope.get(),
        generalApi = scope.get(),
        serverInfoRepository = scope.get(),
        courseDao = scope.get(),
        multimediaUseCase = scope.get(),
        lessonDao = scope.get(),
        cardDao = scope.get(),
        multimediaDao = scope.get()
    )
}
