/*
 * Supplies a CardDao by resolving the AppDatabase from the Koin scope and asking it for its card
 * DAO, so each CardDao comes from whichever database instance the scope returns.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.persistence.AppDatabase
import at.sollaria.knowledgepulse.business.persistence.dao.CardDao
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CardDaoDefinition : Function2<Scope, DefinitionParameters, CardDao> {

    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): CardDao =
        scope.get<AppDatabase>().cardDao()
}
