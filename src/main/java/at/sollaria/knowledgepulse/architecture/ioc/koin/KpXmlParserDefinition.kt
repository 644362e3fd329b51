package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.parsing.KpXmlParser
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object KpXmlParserDefinition : Function2<Scope, DefinitionParameters, KpXmlParser> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): KpXmlParser {
    // provides KpXmlParser, does not reference anything other than inner helpers
    return KpXmlParser()
  }
}
