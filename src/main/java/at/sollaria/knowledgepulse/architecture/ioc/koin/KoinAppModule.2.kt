package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context
import at.sollaria.knowledgepulse.KnowledgePulseApplication
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.persistence.AppDatabase
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.TestRepository
import at.sollaria.knowledgepulse.dao.impl.CardFeedbackDAO
import at.sollaria.knowledgepulse.dao.impl.DbHelper
import at.sollaria.knowledgepulse.dao.impl.FeedbackDaoImpl
import at.sollaria.knowledgepulse.dao.impl.MultimediaFileDao
import at.sollaria.knowledgepulse.dao.impl.ServerLogDAO
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO
import at.sollaria.knowledgepulse.logic.impl.KnowledgePulseAppManagerImpl
import at.sollaria.knowledgepulse.logic.impl.LearningAlgorithm
import at.sollaria.knowledgepulse.logic.impl.ProgressController
import at.sollaria.knowledgepulse.logic.interfaces.IKnowledgePulseXMLParser
import at.sollaria.knowledgepulse.parsing.KpXmlParser
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin resolves each get() lazily at injection time, so declaration order here does not matter,
 * but every requested type must be bound somewhere in the started container.
 */
val koinAppModule: Module = module {

    // The cast throws ClassCastException at first resolution if the Android context is not a
    // KnowledgePulseApplication.
    single { androidContext() as KnowledgePulseApplication }
    single { KnowledgePulseAppManagerImpl(androidContext()) }

    //Persistence
    factory { get<AppDatabase>().testDataEntryDao() } // provides TSDataEntryDao (Room DAO), delivered from AppDatabase
    factory { get<AppDatabase>().testInfoDao() } // provides TestInfoDao (Room DAO), delivered from AppDatabase

    // XML Parsers
    factory { KpXmlParser() } // provides KpXmlParser, does not reference anything other than inner helpers

    // Kept as single, so all consumers share one CardFeedbackDAO, unlike the factory DAOs below.
    single {
        CardFeedbackDAO(
            get<Context>(),
            get<IKnowledgePulseXMLParser>()
        )
    } // delivered from Android's Context and the XML parser
    factory {
        FeedbackDaoImpl(
            get<Context>()
        )
    } // delivered from Android's Context
    factory { ServerLogDAO(get<Context>()) } // delivered from Android's Context
    single { MultimediaFileDao(get<Context>()) } // delivered from Android's Context
    // As a factory, getInstance runs on every injection, so any sharing of DbHelper comes from
    // getInstance, not from Koin.
    factory { DbHelper.getInstance(get()) } // provides DbHelper, see UserProfileDao
    factory { get<DbHelper>().userProfileDao } // provides UserProfileDao, delivered from DbHelper

    //LOGIC
    factory { LearningAlgorithm(get<CoursesRepository>()) }
    // Each injection builds a new ProgressController, so its state is not shared between
    // consumers.
    factory {
        ProgressController(
            get<CoursesRepository>(),
            get<ICardFeedbackDAO>(),
            get<TestRepository>(),
            get<GeneralApi>()
        )
    }

    //Repositories
    single { androidContext().assets } // provides AssetManager from Android's Context
}
