/*
 * Builds DefaultKFoxTracking for Koin from the scope's Context and SettingsManager; no definition
 * parameters are used.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.feature.analytics.DefaultKFoxTracking

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultKFoxTrackingDefinition :
  Function2<Scope, DefinitionParameters, DefaultKFoxTracking> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): DefaultKFoxTracking {
    val context = scope.get<Context>()
    // This is resolved through the SettingsManager interface, so tracking receives whichever
    // implementation the container binds.
    val settingsManager = scope.get<SettingsManager>()
    return DefaultKFoxTracking(context, settingsManager)
  }
}
