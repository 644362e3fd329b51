package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context
import at.sollaria.knowledgepulse.dao.impl.CardFeedbackDAO
import at.sollaria.knowledgepulse.logic.interfaces.IKnowledgePulseXMLParser
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CardFeedbackDAODefinition : Function2<Scope, DefinitionParameters, CardFeedbackDAO> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): CardFeedbackDAO {
    // Kept as single, so all consumers share one CardFeedbackDAO.
    // delivered from Android's Context and the XML parser
    return CardFeedbackDAO(
      scope.get<Context>(),
      scope.get<IKnowledgePulseXMLParser>()
    )
  }
}
