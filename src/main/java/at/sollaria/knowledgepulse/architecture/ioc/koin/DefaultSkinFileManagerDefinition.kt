/*
 * Creates DefaultSkinFileManager for Koin from the app's files directory, the AssetManager and the
 * SettingsManager in the calling scope.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.res.AssetManager

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.skinning.neolight.DefaultSkinFileManager

import java.io.File

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object DefaultSkinFileManagerDefinition :
  Function2<Scope, DefinitionParameters, DefaultSkinFileManager> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): DefaultSkinFileManager {
    // The File is requested with the named qualifier filesDir. An unqualified File binding does
    // not satisfy this lookup, so the name must match the one used when the directory is
    // registered.
    val filesDir = scope.get<File>(named("filesDir"))
    val assetManager = scope.get<AssetManager>()
    val settingsManager = scope.get<SettingsManager>()
    return DefaultSkinFileManager(filesDir, assetManager, settingsManager)
  }
}
