/*
 * Registers the given Android context as a Koin singleton on an already-built KoinApplication,
 * logging a line first when the logger is at INFO level. An Application is bound as both Context
 * and Application; any other Context is bound only as Context. The same KoinApplication is
 * returned for chaining.
 */
package app.di2

import android.app.Application
import android.content.Context
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.binds
import org.koin.dsl.module

object KoinAndroidSetup {
    fun declareAndroidContext(koinApplication: KoinApplication, context: Context): KoinApplication {
        if (koinApplication.koin.logger.isAt(Level.INFO)) {
            koinApplication.koin.logger.info("[init] declare Android Context")
        }

        if (context is Application) {
            val androidModule = module {
                // binds adds Context and Application as extra types, so one instance resolves
                // under either.
                single<Application> { context } binds arrayOf(Context::class, Application::class)
            }
            koinApplication.koin.loadModules(listOf(androidModule))
        } else {
            val androidModule = module {
                single<Context> { context }
            }
            koinApplication.koin.loadModules(listOf(androidModule))
        }
        return koinApplication
    }
}
