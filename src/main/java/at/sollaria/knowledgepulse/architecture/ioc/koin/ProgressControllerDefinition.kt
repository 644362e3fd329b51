/*
 * Koin definition function that assembles a ProgressController from four dependencies resolved in
 * the same scope: the courses and test repositories, the card feedback DAO through its
 * ICardFeedbackDAO interface, and GeneralApi.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.TestRepository
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO
import at.sollaria.knowledgepulse.logic.impl.ProgressController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProgressControllerDefinition : Function2<Scope, DefinitionParameters, ProgressController> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ProgressController {
    // Each get resolves by type, so whatever is bound to ICardFeedbackDAO is what
    // ProgressController receives.
    return ProgressController(
      scope.get<CoursesRepository>(),
      scope.get<ICardFeedbackDAO>(),
      scope.get<TestRepository>(),
      scope.get<GeneralApi>()
    )
  }
}
