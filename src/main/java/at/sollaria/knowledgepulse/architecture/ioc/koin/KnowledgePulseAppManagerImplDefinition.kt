/*
 * Koin definition function that constructs a KnowledgePulseAppManagerImpl from the scope's Android
 * context; every invocation creates a new object, and how often Koin invokes it depends on its
 * registration.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.logic.impl.KnowledgePulseAppManagerImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object KnowledgePulseAppManagerImplDefinition : Function2<Scope, DefinitionParameters, KnowledgePulseAppManagerImpl> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): KnowledgePulseAppManagerImpl {
    return KnowledgePulseAppManagerImpl(scope.androidContext())
  }
}
