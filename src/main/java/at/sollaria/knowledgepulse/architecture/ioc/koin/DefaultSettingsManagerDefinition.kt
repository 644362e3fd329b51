/*
 * Constructs DefaultSettingsManager for Koin from the bound Context and KnowledgePulseAppManager.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context

import at.sollaria.knowledgepulse.business.DefaultSettingsManager
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultSettingsManagerDefinition :
  Function2<Scope, DefinitionParameters, DefaultSettingsManager> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): DefaultSettingsManager {
    val context = scope.get<Context>()
    // The app manager must be resolvable here. A KnowledgePulseAppManager definition that in turn
    // asks for SettingsManager would make the two resolve each other endlessly.
    val appManager = scope.get<KnowledgePulseAppManager>()
    return DefaultSettingsManager(context, appManager)
  }
}
