/*
 * Assembles a BackgroundWorkManager for Koin. It resolves its four collaborators from the given
 * scope and passes them to the constructor in order. The definition parameters are ignored.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.service.BackgroundWorkManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BackgroundWorkManagerDefinition :
  Function2<Scope, DefinitionParameters, BackgroundWorkManager> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): BackgroundWorkManager {
    // Each get throws if Koin has no definition for the requested type. All four types must
    // therefore be registered before this object is resolved.
    val context = scope.get<Context>()
    val settingsManager = scope.get<SettingsManager>()
    val appManager = scope.get<KnowledgePulseAppManager>()
    val serverInfoRepository = scope.get<ServerInfoRepository>()
    return BackgroundWorkManager(context, settingsManager, appManager, serverInfoRepository)
  }
}
