/*
 * Supplies Koin with a definition function for DefaultCourseUseCase. Each call resolves eleven
 * collaborators from the given Scope, one get() per dependency in source order, and hands them to
 * the constructor in its positional order. Two of them, MultimediaUseCase and
 * SendUnsentCardFeedbackUseCase, are use cases resolved through the same scope, so their own
 * definitions may run as part of this lookup.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.persistence.dao.CardDao
import at.sollaria.knowledgepulse.business.persistence.dao.CourseDao
import at.sollaria.knowledgepulse.business.persistence.dao.LessonDao
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.usecase.DefaultCourseUseCase
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase
import at.sollaria.knowledgepulse.business.usecase.SendUnsentCardFeedbackUseCase
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultCourseUseCaseDefinition : Function2<Scope,
        DefinitionParameters,
        DefaultCourseUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): DefaultCourseUseCase {
        // Each lookup is keyed by the val's declared type, since get() is reified on it. A type
        // with no registered definition makes Koin throw here, before the constructor runs.
        val knowledgePulseAppManagerA: KnowledgePulseAppManager = scope.get()
        val webserviceHandlerA: WebServiceHandler = scope.get()
        val coursesRepositoryA: CoursesRepository = scope.get()
        val generalApiA:GeneralApi = scope.get()
        val settingsManagerA: SettingsManager = scope.get()
        val multimediaUseCaseA:MultimediaUseCase = scope.get()
        val lessonDaoA: LessonDao = scope.get()
        val multimediaDaoA: MultimediaDao = scope.get()
        val cardDaoA: CardDao = scope.get()
        val courseDaoA: CourseDao = scope.get()
        val sendUnsentCardFeedbackUseCaseA: SendUnsentCardFeedbackUseCase = scope.get()
        // Arguments are passed positionally, so this list must track the order of
        // DefaultCourseUseCase's constructor parameters.
        return DefaultCourseUseCase(
            knowledgePulseAppManagerA,
            webserviceHandlerA,
            coursesRepositoryA,
            generalApiA,
            settingsManagerA,
            multimediaUseCaseA,
            lessonDaoA,
            multimediaDaoA,
            cardDaoA,
            courseDaoA,
            sendUnsentCardFeedbackUseCaseA
        )
    }
}
