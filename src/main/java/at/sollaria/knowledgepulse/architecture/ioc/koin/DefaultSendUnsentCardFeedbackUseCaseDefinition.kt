/*
 * Koin definition for DefaultSendUnsentCardFeedbackUseCase. It resolves two feedback DAO
 * interfaces, the card DAO, the web service handler, a progress controller and two repositories,
 * all from the scope passed to invoke. It returns a newly constructed use case each time it is
 * called.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.persistence.dao.CardDao
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.TestRepository
import at.sollaria.knowledgepulse.business.usecase.DefaultSendUnsentCardFeedbackUseCase
import at.sollaria.knowledgepulse.dao.interfaces.FeedbackDao
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO
import at.sollaria.knowledgepulse.logic.interfaces.IProgressController
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultSendUnsentCardFeedbackUseCaseDefinition : Function2<Scope,
        DefinitionParameters,
        DefaultSendUnsentCardFeedbackUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): DefaultSendUnsentCardFeedbackUseCase {
        // ICardFeedbackDAO and FeedbackDao come from the dao.interfaces package, while CardDao
        // comes from business.persistence.dao. get() binds whatever implementation is registered
        // for each of these types.
        val cardFeedbackDaoA: ICardFeedbackDAO = scope.get()
        val feedbackDaoA: FeedbackDao = scope.get()
        val cardDaoA: CardDao = scope.get()
        val webserviceHandlerA: WebServiceHandler = scope.get()
        val progressControllerA: IProgressController = scope.get()
        val coursesRepositoryA: CoursesRepository = scope.get()
        val testRepositoryA: TestRepository = scope.get()
        return DefaultSendUnsentCardFeedbackUseCase(
            cardFeedbackDaoA,
            feedbackDaoA,
            cardDaoA,
            webserviceHandlerA,
            progressControllerA,
            coursesRepositoryA,
            testRepositoryA
        )
    }
}
