/*
 * Supplies the application object to Koin by casting the Android context registered with Koin, so
 * no new instance is created.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.KnowledgePulseApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object KnowledgePulseApplicationDefinition : Function2<Scope, DefinitionParameters, KnowledgePulseApplication> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): KnowledgePulseApplication {
    // The cast throws ClassCastException unless the registered context is the
    // KnowledgePulseApplication itself.
    return scope.androidContext() as KnowledgePulseApplication
  }
}
