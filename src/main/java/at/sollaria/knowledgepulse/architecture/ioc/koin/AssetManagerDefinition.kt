/*
 * Koin definition function: each time Koin invokes it, it returns the assets of the Android
 * context registered in the scope and ignores the passed parameters.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.res.AssetManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AssetManagerDefinition : Function2<Scope, DefinitionParameters, AssetManager> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): AssetManager {
    // provides AssetManager from Android's Context
    return scope.androidContext().assets
  }
}
