package bootstrap

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import ru.mimevan.App
import ru.mimevan.util.LocalHelper

/**
 * The app's early start, run first thing in App.onCreate: starts Koin with the app's modules
 * ([appModule]), from which the web client, the repositories and the trackers are made when first
 * asked for.
 */
object AppBootstrap {

    /**
     * Where the shop's web API is: the system property `shop.endpoint` when set (tests and the start
     * command point it at the stand-in server), else the shop's own host. No trailing slash.
     */
    val endpoint: String
        get() = (System.getProperty("shop.endpoint") ?: LocalHelper.URL_ENDPOINT).trimEnd('/')

    fun init(app: App) {
        startKoin {
            androidContext(app)
            modules(appModule)
        }
    }
}
