/*
 * Supplies Koin with a DefaultGlideDownloader built from the Context bound in the scope;
 * definition parameters are ignored.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context

import at.sollaria.knowledgepulse.business.helper.DefaultGlideDownloader

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultGlideDownloaderDefinition :
  Function2<Scope, DefinitionParameters, DefaultGlideDownloader> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): DefaultGlideDownloader {
    // The Context comes from the container's own Context binding, not from androidContext().
    val context = scope.get<Context>()
    return DefaultGlideDownloader(context)
  }
}
