/*
 * Starts the app-wide Koin container and resolves instances by class, passing an Android Context
 * through a shared Koin property that definitions can read.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.app.Application
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.core.qualifier.TypeQualifier
import org.koin.java.KoinJavaComponent
import kotlin.jvm.kotlin

object KoinHelper {

    @Throws(KoinAppAlreadyStartedException::class)
    fun startKoin(app: Application) {
        startKoin {
            androidLogger()
            androidContext(app)
            modules(
                koinAppModule
            )
        }
    }

    fun <T : Any> getWithContext(clazz: Class<T>, context: Context): T {
        // The property is global and must be set before the get call; concurrent callers could
        // overwrite each other's context.
        KoinJavaComponent.getKoin().setProperty("context", context)
        // The lookup uses the class's TypeQualifier, so only definitions registered under that
        // qualifier are found.
        return KoinJavaComponent.getKoin().get(clazz.kotlin, TypeQualifier(clazz.kotlin), null)
    }
}
