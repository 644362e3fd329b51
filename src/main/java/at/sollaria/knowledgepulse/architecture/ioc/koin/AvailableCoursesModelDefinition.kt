/*
 * Builds an AvailableCoursesModel for Koin by resolving its three collaborators from the given
 * scope and passing them in order to the constructor.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.MultimediaRepository
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase
import at.sollaria.knowledgepulse.feature.courses_further.AvailableCoursesModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AvailableCoursesModelDefinition :
    Function2<Scope, DefinitionParameters, AvailableCoursesModel> {

    /**
     * Each scope.get call resolves by the declared variable type, so if any of the three types has
     * no definition Koin throws before the model is constructed.
     */
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): AvailableCoursesModel {
        val coursesRepository: CoursesRepository = scope.get()
        val multimediaUseCase: MultimediaUseCase = scope.get()
        val multimediaRepository: MultimediaRepository = scope.get()
        return AvailableCoursesModel(
            coursesRepository,
            multimediaUseCase,
            multimediaRepository
        )
    }
}
