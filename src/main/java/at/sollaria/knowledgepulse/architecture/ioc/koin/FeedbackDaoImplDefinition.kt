/*
 * Koin definition function that builds a new FeedbackDaoImpl from the Context resolved in the
 * scope on every invocation; how often that happens depends on the registration.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context
import at.sollaria.knowledgepulse.dao.impl.FeedbackDaoImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FeedbackDaoImplDefinition : Function2<Scope, DefinitionParameters, FeedbackDaoImpl> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackDaoImpl {
    // delivered from Android's Context
    return FeedbackDaoImpl(
      scope.get<Context>()
    )
  }
}
