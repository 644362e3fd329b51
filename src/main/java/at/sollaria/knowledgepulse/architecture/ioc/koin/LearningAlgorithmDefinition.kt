/*
 * Koin definition function that builds a LearningAlgorithm around the CoursesRepository resolved
 * from the same scope; resolution fails if no CoursesRepository can be resolved.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.logic.impl.LearningAlgorithm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LearningAlgorithmDefinition : Function2<Scope, DefinitionParameters, LearningAlgorithm> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): LearningAlgorithm {
    return LearningAlgorithm(scope.get<CoursesRepository>())
  }
}
