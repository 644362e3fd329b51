/*
 * Builds WebServiceHandlerImpl for Koin from the scope's Context binding; this definition returns
 * the concrete implementation type.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context

import at.sollaria.knowledgepulse.webservice.impl.WebServiceHandlerImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WebServiceHandlerImplDefinition :
  Function2<Scope, DefinitionParameters, WebServiceHandlerImpl> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): WebServiceHandlerImpl {
    // Only a Context is needed, and definition parameters are ignored.
    val context = scope.get<Context>()
    return WebServiceHandlerImpl(context)
  }
}
