/*
 * Gives Koin the KnowledgeMatchManager already held by the application object instead of
 * constructing a new one.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.KnowledgePulseApplication
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object KnowledgeMatchManagerDefinition :
  Function2<Scope, DefinitionParameters, KnowledgeMatchManager> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): KnowledgeMatchManager {
    val context = scope.androidContext()
    // The cast throws ClassCastException unless the context given to Koin is the
    // KnowledgePulseApplication instance.
    val kfox = context as KnowledgePulseApplication
    return kfox.knowledgeMatchManager
  }
}
