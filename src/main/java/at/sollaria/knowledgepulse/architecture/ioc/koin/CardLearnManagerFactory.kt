/*
 * Constructs a new CardLearnManager for Koin by pulling its nine dependencies from the calling
 * scope and handing them to the constructor. CardLearnManagerLookup only asks the scope for an
 * existing CardLearnManager, whereas this object is the one that actually builds an instance. The
 * definition parameters are not read.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.KnowledgePulseApplication
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.TestRepository
import at.sollaria.knowledgepulse.business.usecase.SendUnsentCardFeedbackUseCase
import at.sollaria.knowledgepulse.feature.cards.logic.CardLearnManager
import at.sollaria.knowledgepulse.logic.impl.LearningAlgorithm
import at.sollaria.knowledgepulse.logic.interfaces.IProgressController
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CardLearnManagerFactory :
  Function2<Scope, DefinitionParameters, CardLearnManager> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): CardLearnManager {
    // This is resolved by the concrete application type, so the container must bind
    // KnowledgePulseApplication itself; a plain Context binding does not satisfy it.
    val application = scope.get<KnowledgePulseApplication>()
    val coursesRepository = scope.get<CoursesRepository>()
    val testRepository = scope.get<TestRepository>()
    val progressController = scope.get<IProgressController>()
    val appManager = scope.get<KnowledgePulseAppManager>()
    val knowledgeMatchManager = scope.get<KnowledgeMatchManager>()
    // LearningAlgorithm is requested as the concrete class from logic.impl, not through an
    // interface.
    val learningAlgorithm = scope.get<LearningAlgorithm>()
    val webServiceHandler = scope.get<WebServiceHandler>()
    val sucfuc = scope.get<SendUnsentCardFeedbackUseCase>()

    // Arguments are positional and must follow the parameter order of the CardLearnManager
    // constructor.
    return CardLearnManager(
      application,
      coursesRepository,
      testRepository,
      progressController,
      appManager,
      knowledgeMatchManager,
      learningAlgorithm,
      webServiceHandler,
      sucfuc
    )
  }
}
