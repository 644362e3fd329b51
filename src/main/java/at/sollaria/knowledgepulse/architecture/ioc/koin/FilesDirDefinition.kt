/*
 * Provides the app's private internal files directory, taken from the Android context Koin was
 * started with; definition parameters are unused.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import java.io.File

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FilesDirDefinition : Function2<Scope, DefinitionParameters, File> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): File {
    return scope.androidContext().filesDir
  }
}
