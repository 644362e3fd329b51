/*
 * Lets Koin return the application object's userProfileManager property instead of creating a new
 * manager; definition parameters are not read.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.KnowledgePulseApplication
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserProfileManagerDefinition :
  Function2<Scope, DefinitionParameters, UserProfileManager> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): UserProfileManager {
    val context = scope.androidContext()
    // This fails with ClassCastException when Koin's Android context is not the
    // KnowledgePulseApplication.
    val kfox = context as KnowledgePulseApplication
    return kfox.userProfileManager
  }
}
