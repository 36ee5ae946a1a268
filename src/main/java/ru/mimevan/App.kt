/*
 * Sets up the application process: onCreate first installs a logging uncaught-exception handler,
 * then starts bootstrap, deep links, activity tracking, AppsFlyer, logging, the shop tracker and
 * Yandex Metrica, in that order. The web service and the shop tracker come from Koin through the
 * provider classes, and each is looked up only on first use. The companion object holds static
 * state that screens share, such as context, me, navigation and commonParameters. context and me
 * are lateinit and are set during onCreate, so reading them before that throws. The image loader
 * uses the memory and disk cache factories, which also read App.context.
 */
package ru.mimevan

import android.app.Application
import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import analytics.ActivityTracker
import analytics.AppsFlyerHelper
import app.deeplink.DeepLinkHandler
import logging.AppLogger
import app.navigation.CatalogController
import app.tokens.AppTokens
import app.tracking.ShopTracker
import utils.BrowserHelper
import bootstrap.AppBootstrap
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.BaseActivity
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import org.koin.core.component.KoinComponent
import ru.mimevan.data.ProductCommonParameters
import ru.mimevan.data.ServerException
import ru.mimevan.data.WebService
import androidx.browser.customtabs.CustomTabsIntent

class App : Application(), KoinComponent, ImageLoaderFactory {
    /**
     * Resolved from Koin on first access, and SYNCHRONIZED makes concurrent first reads share one
     * instance.
     */
    private val webService: WebService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        WebServiceProvider(this, null, null).invoke()
    }
    private val shopTracker: ShopTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AppHelperProvider(this, null, null).invoke()
    }
    /**
     * Keeps the handler that was installed before this app's own, so uncaught errors still reach
     * it after they are logged.
     */
    var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null
    var handler: Handler? = null
    lateinit var appsFlyerHelper: AppsFlyerHelper

    /**
     * The cache factories read App.context, so this loader must not be built before onCreate has
     * set it.
     */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .memoryCache(CacheConfigFactory)
        .diskCache(ImageCacheFactory)
        .crossfade(true)
        .build()

    /**
     * On success, replaces the shared commonParameters with the server body. Otherwise it logs the
     * error body and puts defaultParameters back, so a failed call leaves the default in place.
     */
    suspend fun fetchCommonParameters() {
        val response = webService.getProductCommonParametersAsync()
        commonParameters = if (response.isSuccessful) {
            response.body()!!
        } else {
            AppLogger.e(response.errorBody()!!.string())
            defaultParameters
        }
    }

    private fun initYandexMetrica() {
        val yandexMetricaConfig = YandexMetricaConfig
            .newConfigBuilder("00000000-0000-0000-0000-000000000000")
            .withLogs()
            .withCrashReporting(false)
            .build()
        YandexMetrica.activate(applicationContext, yandexMetricaConfig)
        YandexMetrica.enableActivityAutoTracking(this)
    }

    private fun startActivityTracking() {
        // Начинаем записывать текущую активити
        me = this
        ActivityTracker.register(me)
    }

    /** The navigator, for the screens that reach it through [App.appHelper]. */
    fun router(): CatalogController = navigation

    /** The user agreement: the shop's terms and privacy page. */
    fun openAgreement() = router().openPrivacyPolicy()

    /**
     * Opens the URL in a Custom Tab, pinned to the browser package BrowserHelper finds and
     * launched from the tracked current activity. If no activity is tracked, nothing opens.
     */
    fun openUrl(url: String) {
        val customTabsIntentBuilder = CustomTabsIntent.Builder()
        val customTabsIntent = customTabsIntentBuilder.build()
        val packageName = BrowserHelper.findPackage(this)
        customTabsIntent.intent.setPackage(packageName)
        val uri = Uri.parse(url)
        customTabsIntent.intent.data = uri
        customTabsIntent.intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        ActivityTracker.currentActivity()?.startActivity(customTabsIntent.intent)
    }

    private fun setUncaughtExceptionHandler() {
        // Only the first call saves the previous default. A repeated call therefore never wraps
        // the app's own handler, which would make it call itself.
        if (defaultExceptionHandler == null)
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The replacement logs the error and then hands it on to the saved default handler.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            logUncaughtError(thread, e)
            defaultExceptionHandler?.uncaughtException(thread, e)
        }
    }

    override fun onCreate() {
        // Installed before super.onCreate so that errors thrown during the rest of start-up are
        // logged too.
        setUncaughtExceptionHandler()

        super.onCreate()
        context = this
        AppBootstrap.init(this)
        DeepLinkHandler.init(this)
        // Sets me, which the companion's appHelper, appsFlyerHelper and showServerError read, so
        // none of them may be used before this step.
        startActivityTracking()
        appsFlyerHelper = AppsFlyerHelper()
        appsFlyerHelper.init(this)
        // Needs to come after startActivityTracking so the current activity is already being recorded
        // when later code opens links or dialogs.
        handler = Handler(Looper.getMainLooper())

        AppLogger.plant(AppTokens.createLogTree())

        shopTracker.initialize()
        initYandexMetrica()
    }

    companion object {
        lateinit var context: Context
            private set
        lateinit var me: App

        /**
         * The starting value of commonParameters, and the fallback that fetchCommonParameters
         * restores when the request fails.
         */
        val defaultParameters = ProductCommonParameters(0, "929bf939-1fe3-4a74-a8f2-58a3ef2891b1")
        var commonParameters = defaultParameters
        lateinit var navigation: CatalogController

        /** The same navigator ([navigation]) under the names its callers use. */
        fun navigator(): CatalogController = navigation
        fun screenTracker(): CatalogController = navigation

        /** The app itself, as the helper that screens reach statically (router(), openUrl, appsFlyerHelper). */
        val appHelper: App get() = me

        /** The app's AppsFlyer helper ([App.appsFlyerHelper]), for the screens that reach it statically. */
        val appsFlyerHelper: AppsFlyerHelper get() = me.appsFlyerHelper

        const val trackingId = "UA-00000000-0"

        /**
         * Created when the companion is first loaded, separately from the handler field set in
         * onCreate. Both post to the main looper.
         */
        val mainHandler: Handler = Handler(Looper.getMainLooper())

        private fun logUncaughtError(
            thread: Thread,
            e: Throwable,
        ) {
            AppLogger.d(e, "unhandled error: ${thread.name}")
        }

        fun callPhone(ctx: Context, phone: String) {
            // Dials only when the current activity is a BaseActivity. With any other activity, or
            // with none tracked, the call does nothing.
            val activity = ActivityTracker.currentActivity()
            (activity as? BaseActivity)?.dialPhone(phone)
        }

        fun isTablet(context: Context) = context.resources.getBoolean(R.bool.isTablet)

        fun showServerError(error: Throwable) {
            // Shows only the first server error, as a long toast. Other throwables and empty error
            // lists are dropped without a message.
            if (error is ServerException && error.errors.isNotEmpty()) {
                Toast.makeText(me, error.errors.first().stringRes(me), Toast.LENGTH_LONG).show()
            }
        }
    }
}
