/*
 * Wires a DefaultKnowledgeMatchIntermediateRepository from three sources: the application object
 * for the match DAO and manager, the DbHelper for eight DAOs, and the Koin scope for settings.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.KnowledgePulseApplication
import at.sollaria.knowledgepulse.business.repository.DefaultKnowledgeMatchIntermediateRepository
import at.sollaria.knowledgepulse.dao.impl.DbHelper

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultKnowledgeMatchIntermediateRepositoryDefinition : (Scope, DefinitionParameters) -> DefaultKnowledgeMatchIntermediateRepository {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DefaultKnowledgeMatchIntermediateRepository(
        knowledgeMatchDao = (scope.androidContext() as KnowledgePulseApplication).knowledgeMatchDao,
        avatarDao = scope.get<DbHelper>().avatarDao,
        imageDao = scope.get<DbHelper>().imageDao,
        invitationDao = scope.get<DbHelper>().invitationDao,
        matchDao = scope.get<DbHelper>().matchDao,
        matchStatusDao = scope.get<DbHelper>().matchStatusDao,
        rankEntryDao = scope.get<DbHelper>().rankEntryDao,
        turnDao = scope.get<DbHelper>().turnDao,
        userProfileDao = scope.get<DbHelper>().userProfileDao,
        knowledgeMatchManager = (scope.androidContext() as KnowledgePulseApplication).knowledgeMatchManager,
        settingsManager = scope.get()
    )
}
