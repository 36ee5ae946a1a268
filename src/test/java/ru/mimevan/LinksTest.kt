/*
 * Checks how the app reaches a screen from outside: start Intents with deep_link or
 * additional_information extras, app links through UrlInterceptActivity, and posted notifications.
 * It also checks the push-token upload, the image disk cache, analytics logging and the
 * new-version prompt. launch replays the hand-off from the launcher and returns the main screen
 * that the startup screen opens. shown() reads the fragment in the main container, and each test
 * waits on it before asserting.
 */
package ru.mimevan

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.navigation.FavoritesScreen
import drawer.CertificatesViewModel
import java.io.File
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import timber.log.Timber
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import app.deeplink.DeepLinkHandler
import app.favorites.FavoritesFragment
import app.home.HomePageFragment
import app.notification.NotificationHelper
import bestoffers.BestOffersFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.StartupScreenActivity
import com.tallebex.mimevan.android.ui.UrlInterceptActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import prefs.ListModeStore
import product.ProductDetailViewModel
import product.ProductDetailViewModel.ProductDetailState
import product.ProductFragment
import ru.mimevan.presentation.catalog.SearchResultsFragment
import ru.mimevan.ui.cart.CartFragment
import ru.mimevan.ui.main.MainActivityBase
import ru.mimevan.ui.main.MainActivity_tablet

/** Deep links, notifications, the push token and the new-version prompt, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class LinksTest {
    init { ShopHost.start() }

    @After fun tearDown() = stopKoin()

    /**
     * The test application, cast to App so its own members such as newImageLoader can be reached.
     */
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Runs [start] as the launcher runs it and returns the main screen it hands on to. */
    private fun launch(start: Intent, from: Class<out Activity> = StartupScreenActivity::class.java): MainActivity_tablet {
        var activity: Activity = Robolectric.buildActivity(from, start).setup().get()
        // A non-startup entry such as UrlInterceptActivity only passes the link on; the Intent it
        // started is fed to StartupScreenActivity.
        if (from != StartupScreenActivity::class.java) {
            activity = Robolectric.buildActivity(StartupScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        }
        // The startup screen finishes once it has started the main screen, so finishing marks the
        // hand-off.
        ShopHost.idleUntil { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity_tablet::class.java.name, next.component?.className)
        // Builds the main screen from the started Intent, so the link's extras reach it.
        return Robolectric.buildActivity(MainActivity_tablet::class.java, next).setup().get()
    }

    private fun MainActivity_tablet.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.layout_container_main)

    @Test fun aPushTapsLinkOpensItsScreenOverTheHomePage() {
        val main = launch(Intent(app, StartupScreenActivity::class.java)
            .putExtra("additional_information", """{"type": "best_sales"}"""))
        ShopHost.idleUntil { main.shown() is BestOffersFragment }
        assertTrue(main.shown() is BestOffersFragment)
        // Back goes from the linked screen to the home page, showing that the link opened over it
        // instead of replacing it.
        main.onBackPressedDispatcher.onBackPressed()
        ShopHost.idleUntil { main.shown() is HomePageFragment }
        assertTrue(main.shown() is HomePageFragment)
    }

    @Test fun anAppLinkToAProductOpensItsPage() {
        val main = launch(Intent(Intent.ACTION_VIEW, Uri.parse("mimevan://product/101")), UrlInterceptActivity::class.java)
        // Reads the title straight from the page's view model. The private viewModel$delegate
        // field holds a Lazy, and a title exists only once the state is Loaded, so this gives null
        // until then.
        fun title() = (main.shown() as? ProductFragment)?.let { page ->
            ProductFragment::class.java.getDeclaredField("viewModel\$delegate").apply { isAccessible = true }.get(page)
                .let { ((it as Lazy<*>).value as ProductDetailViewModel).stateFlow.value as? ProductDetailState.Loaded }?.data?.title
        }
        ShopHost.idleUntil { title() != null }
        assertEquals("Мишутка Конструктор «Городок», 120 деталей", title())
    }

    @Test fun aBrandLinkListsTheBrandsProducts() {
        val main = launch(Intent(app, StartupScreenActivity::class.java)
            .putExtra("deep_link", """{"type": "brand", "parameters": {"brand_id": "1"}}"""))
        // Flattens a semantics tree in preorder, node first and then its children.
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        fun texts(v: View): List<String> = when (v) {
            is ComposeView -> {
                // Measures and lays out the ComposeView at the configured 1280×800, so its content
                // can be read as semantics.
                v.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
                v.layout(0, 0, 1280, 800)
                // Uses the unmerged tree so each node's Text is read separately, with its pieces
                // joined into one string per node.
                listOfNotNull((v.getChildAt(0) as? ViewRootForTest)?.semanticsOwner?.unmergedRootSemanticsNode).flatMap { nodes(it) }
                    .mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } }
            }
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        val products = listOf("Конструктор «Городок», 120 деталей", "Плюшевый медведь, 40 см", "Погремушка «Звёздочка»")
        // The brand's products come from a Compose list, so the plain view texts wouldn't include
        // them.
        ShopHost.idleUntil { main.shown() is SearchResultsFragment && texts(main.findViewById(R.id.layout_container_main)).containsAll(products) }
        assertTrue(texts(main.findViewById(R.id.layout_container_main)).toString(),
            texts(main.findViewById(R.id.layout_container_main)).containsAll(products))
        ShopHost.idleUntil(1500) { false }  // the list's other loads (filters, tags) end with this test
    }

    @Test fun aProductPagesViewAndAFavouriteMarkedOnItReachTheAnalyticsTrackers() {
        // Guarded by synchronized because Timber may log from threads other than the test's.
        val logged = mutableListOf<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { synchronized(logged) { logged += message } }
        }
        // The tree is uprooted in finally, so a failing assertion doesn't leave it planted for
        // later tests.
        Timber.plant(tree)
        try {
            val main = launch(Intent(app, StartupScreenActivity::class.java)
                .putExtra("deep_link", """{"type": "product", "parameters": {"product_id": "102"}}"""))
            fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
            // Finds the first ViewRootForTest inside the container, which is where the page's
            // Compose content hangs.
            fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
            // Finds the node whose content description contains "add/remove favorite", or null
            // until the page has composed it.
            val favourite = { root(main.findViewById(R.id.layout_container_main))?.semanticsOwner?.unmergedRootSemanticsNode
                ?.let { nodes(it) }.orEmpty().firstOrNull {
                    it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("add/remove favorite") == true } }
            ShopHost.idleUntil { main.shown() is ProductFragment && favourite() != null }
            // The icon node may not carry the click action itself, so this walks up its parents to
            // the first one with OnClick and invokes it directly.
            val toggle = { generateSequence(favourite()) { it.parent }.first { SemanticsActions.OnClick in it.config }
                .config[SemanticsActions.OnClick].action!!.invoke() }
            toggle()
            val event = { synchronized(logged) { logged.firstOrNull { it.startsWith("AppsFlyer event: af_add_to_wishlist") } } }
            // Logging happens asynchronously, so the test waits for the wishlist event before
            // checking its fields.
            ShopHost.idleUntil { event() != null }
            assertTrue(event().toString(), event()!!.contains("af_content_id: 102"))
            val views = synchronized(logged) { logged.filter { it.startsWith("AppsFlyer event: af_content_view") } }
            assertTrue(views.toString(), views.single().contains("af_content_id: 102"))  // once, for the page opened
            toggle()  // and off again, for the other tests
            // Gives the second toggle's work up to 500 to finish before the tree is uprooted.
            ShopHost.idleUntil(500) { false }
        } finally {
            Timber.uproot(tree)
        }
    }

    @Test fun payloadsAsJsonOrPushBase64OpenTheirScreenAndBrokenOnesLeaveTheHomePage() {
        // Builds the main screen directly from a deep_link extra, skipping the startup screen, and
        // waits up to 800 for it to leave the home page. Broken payloads never do, so they run out
        // the limit and stay on HomePageFragment.
        fun open(payload: String) = Robolectric.buildActivity(MainActivity_tablet::class.java,
            Intent(app, MainActivity_tablet::class.java).putExtra("deep_link", payload)).setup().get()
            .also { main -> ShopHost.idleUntil(800) { main.shown() !is HomePageFragment } }

        assertTrue(open("""{"type": "cart"}""").shown() is CartFragment)
        // A push payload arrives as Base64 without line breaks; the app must decode it before
        // reading the JSON.
        val push = Base64.encodeToString("""{"type": "favorites"}""".toByteArray(), Base64.NO_WRAP)
        assertTrue(open(push).shown() is FavoritesFragment)
        // A product link without product_id opens nothing and leaves the home page in place.
        assertTrue(open("""{"type": "product", "parameters": {}}""").shown() is HomePageFragment)
        assertTrue(open("""{"type": "no_such_screen"}""").shown() is HomePageFragment)
        assertTrue(open("not a link").shown() is HomePageFragment)
    }

    @Test fun eachPostedNotificationsTapOpensItsOwnLink() {
        NotificationHelper.appContext = null  // a new process: this app keeps the notifications
        // Initializing the handler is what creates the important channel checked below.
        DeepLinkHandler.init(app)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(notifications.getNotificationChannel("important"))

        val handler = GlobalContext.get().get<DeepLinkHandler>()
        handler.showNotification(app, "Избранное", "Ваши товары ждут", """{"type": "favorites"}""")
        handler.showNotification(app, "Скидки", "Лучшие предложения", """{"type": "cart"}""")
        // Two notifications are posted; launching the second one's content Intent and landing on
        // the cart shows that each notification keeps its own payload.
        val posted = shadowOf(notifications).allNotifications.single { shadowOf(it).contentTitle == "Скидки" }
        val main = launch(shadowOf(posted.contentIntent).savedIntent)
        ShopHost.idleUntil { main.shown() is CartFragment }
        assertTrue(main.shown() is CartFragment)
    }

    @Test fun theMainScreenSendsThePushTokenToTheServer() {
        Robolectric.buildActivity(MainActivity_tablet::class.java).setup()
        // The token the app would send, read from the same messaging instance the main screen
        // uses.
        val token = FirebaseMessaging.getInstance().token.result
        // Waits until the server has recorded the same token, since the upload happens after the
        // screen is set up.
        ShopHost.idleUntil { ShopHost.server.push.token("") == token }
        assertEquals(token, ShopHost.server.push.token(""))
    }

    @Test fun anOrdersTrackLinkOpensInTheBrowserAndImagesStayInTheAppsCache() {
        coil.Coil.setImageLoader(app.newImageLoader())  // a new process: this app makes the image loader
        val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
        val drawer = main.findViewById<ListView>(R.id.navigation_list_view)
        drawer.performItemClick(null, (0 until drawer.adapter.count).first {
            (drawer.adapter.getItem(it) as? CertificatesViewModel.Entry)?.section == FavoritesScreen.MY_ORDERS }, 0)
        val container = main.findViewById<View>(R.id.layout_container_main)
        // Finds a shown view with id tvTrackUrl, or null while the orders list is still loading.
        fun trackLink(v: View): View? = v.takeIf { it.id == R.id.tvTrackUrl && it.isShown }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { trackLink(g.getChildAt(it)) } }
        ShopHost.idleUntil { trackLink(container) != null }
        trackLink(container)!!.performClick()
        // The track link starts an outside activity for the order's URL instead of opening in the
        // app.
        assertEquals("${ShopHost.server.baseUrl()}/track/1001", shadowOf(main).nextStartedActivity.dataString)

        val cache = File(app.cacheDir, "image_cache")
        // the order's first product picture, through the loader that the app's ImageView.load calls use
        val request = coil.request.ImageRequest.Builder(app).data("${ShopHost.server.baseUrl()}/img/p101.png").size(48).build()
        // Sends the request through the loader set above, so it uses the app's own disk cache.
        val load = coil.Coil.imageLoader(app).enqueue(request)
        // Waits up to 15000 for the request to finish, which disposes it.
        ShopHost.idleUntil(15000) { load.isDisposed }
        assertTrue(app.cacheDir.walk().toList().toString(), cache.walk().any { it.name.endsWith(".1") })  // an image's data, as Coil's disk cache keeps it
    }

    @Test fun aNewerVersionIsOfferedUntilUpdateAndLaterPutsItOffForADay() {
        // the installed app is older than the server's last version (1)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        // Builds a fresh main screen and returns the dialog it showed, or null if none appears
        // within 1500. Comparing with the dialog that was latest beforehand keeps an earlier
        // prompt from counting as new.
        fun start(): Pair<MainActivity_tablet, AlertDialog?> {
            val before = ShadowDialog.getLatestDialog()
            val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
            ShopHost.idleUntil(1500) { ShadowDialog.getLatestDialog() !== before }
            return main to (ShadowDialog.getLatestDialog().takeIf { it !== before } as AlertDialog?)
        }
        val (main, prompt) = start()
        assertEquals(app.getString(R.string.new_version_is_available),
            prompt!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button is Later; it records when the prompt was shown.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Right after Later, the next start shows no prompt.
        assertEquals(null, start().second)

        val shownTime = MainActivityBase.getShownTimeKey(main)
        // Moves the stored shown time back 25 × 3 600 000 = 90 000 000 ms, which is more than a
        // day, so the next start offers the update again.
        ListModeStore.preferences.edit().putLong(shownTime, System.currentTimeMillis() - 25 * 3600_000L).commit()
        val (again, update) = start()
        update!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Update opens the app's store page by its package name.
        assertEquals("market://details?id=${app.packageName}", shadowOf(again).nextStartedActivity.dataString)
        ListModeStore.preferences.edit().putLong(shownTime, 0L).commit()
        assertSame(null, start().second)
    }
}
