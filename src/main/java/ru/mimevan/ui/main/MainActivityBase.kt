/*
 * Runs the main activity. onCreate creates the navigator before the base class restores screens
 * and binds the drawer and the subclass's views. It ties the drawer counters and account header to
 * ProfileViewModel. On a fresh start it opens the home page and then a deep link, from the intent
 * or a deferred one. The navigator reports the section shown through selectSection, which reaches
 * the drawer and tabs only once the views are bound. Deep links and drawer entries both end in
 * openSection, a navigator call or the banner openers. A version check and push token registration
 * run in the background. Package helpers reach private state through the companion's accessors.
 */
package ru.mimevan.ui.main

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.pm.PackageInfoCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.deeplink.DeepLinkHandler
import app.navigation.CatalogController
import app.notification.openBrand
import app.notification.openCatalog
import app.notification.openLanding
import app.notification.openLandingByName
import app.notification.openProduct
import app.tokens.AppTokens
import bc.AppNavigator
import app.navigation.FavoritesScreen
import app.profile.ProfileViewModel
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.BaseActivity
import drawer.CertificatesViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.koin.android.ext.android.get
import logging.AppLogger
import prefs.ListModeStore
import ru.mimevan.AkDeepLink
import ru.mimevan.App
import ru.mimevan.data.WebService
import ru.mimevan.data.homePage.BannerParameters
import ru.mimevan.data.homePage.HomePageRepository
import ru.mimevan.model.Catalog
import ru.mimevan.ui.signin.UserPhonesActivity

/**
 * The main screen's shell: the content container that the navigator ([getNavigator]) fills with the
 * sections, the toolbar, the side drawer with its list of sections (counters for cart, favourites and
 * balance), the new-version prompt, and the screen of the deep link it is started with ([AppNavigator]).
 * Subclasses bind their own section tabs ([bindViews]) and mark
 * the section shown ([onSectionChanged], [resetTint]); the home page is the first section.
 */
abstract class MainActivityBase : BaseActivity() {

    /**
     * The web service, the repository and the view model are all created on first use, not when
     * the activity is built.
     */
    private val webService: WebService by lazy(WebServiceProvider(this, null, null))
    private val homePageRepository: HomePageRepository by lazy(HomePageRepositoryProvider(this, null, null))
    private val profileViewModel: ProfileViewModel by ViewModelLazy(
        ProfileViewModel::class, ViewModelStoreProvider(this), ActivityViewModelProvider(this, null, null, this)
    )

    /**
     * Assigned first thing in onCreate, before anything can ask getNavigator for it.
     */
    private lateinit var navigator: CatalogController

    /**
     * These are public for subclasses. All are assigned in onCreate, and reading one earlier
     * throws.
     */
    lateinit var drawerLayout: DrawerLayout
    lateinit var drawerList: ListView
    lateinit var drawerHeader: ViewGroup
    lateinit var titleBar: View
    /**
     * The adapter of the drawer entries; it holds the marked section and the counters.
     */
    private lateinit var drawerAdapter: CertificatesViewModel

    /** Set once the views are bound; a section named before that is marked right after. */
    private var viewsBound = false
    /**
     * The last section named by the navigator, kept for views bound later; it is null until one is
     * named.
     */
    private var currentSection: FavoritesScreen? = null

    /** The new-version prompt's flags: "seen" per offered version, and when it was last shown. */
    private var seenKey = "pref_last_version_seen"
    /**
     * This key is shared by all versions, unlike seenKey, which checkLastVersion rebuilds for each
     * offered version.
     */
    private val shownTimeKey = "pref_last_version_shown_time"

    fun getNavigator(): CatalogController = navigator

    /** The toolbar's search action and the search bar it opens over the content. */
    private val search by lazy { SearchOverlayAction(this) }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item is added in code rather than from a menu resource. A press opens the search
        // bar, and the click counts as handled.
        menu.add(Menu.NONE, R.id.menu_action_search, Menu.NONE, R.string.search_menu_title)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener { search.show(); true }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored screens reach the navigator while super.onCreate attaches them again.
        navigator = CatalogController(this)
        // Also stored on App, so code reading App.navigation gets this same navigator.
        App.navigation = navigator
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        drawerLayout = findViewById(R.id.main_drawer_layout)
        drawerList = findViewById(R.id.navigation_list_view)
        titleBar = findViewById(R.id.navHeaderContainer)
        // Inflated against the list for its layout parameters but not attached; addHeaderView
        // attaches it.
        drawerHeader = layoutInflater.inflate(R.layout.drawer_header, drawerList, false) as ViewGroup
        // The header is added as not selectable, so taps on it reach only its own listener from
        // bindAccountHeader, not the item listener below.
        drawerList.addHeaderView(drawerHeader, null, false)
        drawerAdapter = CertificatesViewModel(this)
        drawerList.adapter = drawerAdapter
        drawerList.setOnItemClickListener { parent, _, position, _ ->
            drawerLayout.closeDrawers()
            // getItemAtPosition goes through the list, which counts the header, so position 1 is
            // the first entry.
            openSection((parent.getItemAtPosition(position) as CertificatesViewModel.Entry).section)
        }
        titleBar.setOnClickListener { ReloadAction(this).invoke() }
        bindAccountHeader()

        // bindViews runs before viewsBound is set, because a subclass's onSectionChanged touches
        // the tabs that bindViews binds.
        bindViews()
        viewsBound = true
        currentSection?.let { onSectionChanged(it) }

        // The counters are observed with this activity as the owner. The balance flow is collected
        // in lifecycleScope, so all three stop when the activity is destroyed.
        profileViewModel.cartItemsCount.observe(this) { setCartBadgeCount(it) }
        profileViewModel.favoritesCount.observe(this) { setFavoritesBadgeCount(it) }
        val balance = MyBalanceCountFunction(this)
        lifecycleScope.launch { profileViewModel.balanceFlow.collect { balance.setMyBalanceCount(it) } }

        // The home page data loads in lifecycleScope while onCreate goes on.
        lifecycleScope.launch { LoadHomePage(this@MainActivityBase).invoke() }
        // This runs only on a fresh start. After recreation the navigator's screens come back with
        // the saved state, so neither the home page nor a deep link opens twice.
        if (savedInstanceState == null) {
            navigator.openHome()
            val payload = intent.getStringExtra(AppNavigator.EXTRA_DEEP_LINK)
            // The intent's payload wins. Without one a deferred link is requested, and its
            // callback is moved to the main thread before anything opens.
            if (payload != null) openDeepLink(payload)
            else get<DeepLinkHandler>().fetchDeferredLink(this) { link -> runOnUiThread { openDeepLink(link) } }
        }
        // The version check and token registration run on every creation, recreation included.
        checkLastVersion()
        registerPushToken()
    }

    /**
     * Opens the screen of a deep link [payload] (its JSON, or the JSON in Base64 as push payloads come) over
     * the home page. A payload that does not parse is only logged: the home page stays.
     */
    private fun openDeepLink(payload: String) {
        try {
            // A payload that starts with "{" after leading spaces is taken as JSON. Any other is
            // decoded as Base64 without line breaks, then read as UTF-8. Bad Base64 or bad JSON
            // throws and ends in the catch.
            val text = if (payload.trimStart().startsWith("{")) payload
            else String(Base64.decode(payload, Base64.NO_WRAP), Charsets.UTF_8)
            openDeepLink(get<Json>().decodeFromString(AkDeepLink.serializer(), text))
        } catch (e: Exception) {
            AppLogger.error(e, "Cannot open the deep link $payload")
        }
    }

    /** Lists, landings and products open the way banners open them, sections the way the drawer does. */
    private fun openDeepLink(link: AkDeepLink) {
        // Null values are dropped, so a landing with no description gives a map holding only
        // "landing_page_id".
        fun params(vararg pairs: Pair<String, String?>) =
            BannerParameters(pairs.mapNotNull { (key, value) -> value?.let { key to it } }.toMap())
        // Kinds with parameters become BannerParameters for the shared openers. The others name a
        // drawer section or a navigator screen directly.
        when (link) {
            is AkDeepLink.Product -> openProduct(params("product_id" to link.parameters.productId))
            is AkDeepLink.Landing -> openLanding(params("landing_page_id" to link.parameters.landingPageId,
                "landing_url_description" to link.parameters.landingUrlDescription))
            is AkDeepLink.LandingHtml -> openLandingByName(params("landing_page_name" to link.parameters.landingPageId,
                "landing_url_description" to link.parameters.landingUrlDescription))
            is AkDeepLink.SheetGoods -> openCatalog(params("category_id" to link.parameters.categoryId,
                "category_type" to link.parameters.categoryType.toString(), "filters" to link.parameters.filtersJson))
            is AkDeepLink.Brand -> openBrand(params("brand_id" to link.parameters.brandId, "filters" to link.parameters.filtersJson))
            AkDeepLink.Cart -> openSection(FavoritesScreen.BASKET)
            AkDeepLink.Favorites -> openSection(FavoritesScreen.FAVORITES)
            AkDeepLink.Bonuses -> openSection(FavoritesScreen.MY_BALANCE)
            AkDeepLink.Certificates -> openSection(FavoritesScreen.CERTIFICATES)
            AkDeepLink.BestSales -> openSection(FavoritesScreen.BEST_OFFERS)
            AkDeepLink.Account -> navigator.openPersonalData()
            AkDeepLink.Bags -> navigator.openBags()
            AkDeepLink.Delivery -> Unit  // the tree has no delivery page: the home page stays
        }
    }

    /** Hands the device's push token to the shop's server; the CRM gets it through its push service. */
    private fun registerPushToken() {
        lifecycleScope.launch {
            try {
                // Both the token fetch and the upload sit inside the try, so a failure in either
                // is logged and the activity goes on.
                AppTokens.registerPushToken(get(), AppTokens.fetchFcmToken(this@MainActivityBase))
            } catch (e: Exception) {
                AppLogger.error(e, "Cannot register the push token")
            }
        }
    }

    /**
     * The drawer's head: the signed-in user's name and the sign-out entry; a tap opens the personal data
     * when signed in, else the sign-in page.
     */
    private fun bindAccountHeader() {
        val name = drawerHeader.findViewById<TextView>(R.id.btn_enter)
        val signOut = drawerHeader.findViewById<View>(R.id.logOut)
        profileViewModel.userInfo.observe(this) { info ->
            val user = info?.authData
            // An empty last name leaves only the first name, with no stray space. Without auth
            // data the sign-in label shows.
            name.text = user?.let { "${it.firstName} ${it.lastName}".trim() } ?: getString(R.string.btn_enter)
            signOut.visibility = if (user != null) View.VISIBLE else View.GONE
        }
        drawerHeader.setOnClickListener {
            drawerLayout.closeDrawers()
            // The sign-in state is asked of the view model at tap time rather than taken from the
            // last observed value.
            if (profileViewModel.isLoggedIn()) navigator.openPersonalData()
            else startActivity(Intent(this, UserPhonesActivity::class.java))
        }
        signOut.setOnClickListener {
            drawerLayout.closeDrawers()
            profileViewModel.signOut()
            navigator.openHome()
        }
    }

    /** Binds the subclass's own views; runs once the layout is set and the drawer is bound. */
    abstract fun bindViews()

    /** Clears the mark of every section tab. */
    abstract fun resetTint()

    /** Marks [newSection] as the section shown: its drawer entry here, its tab in the subclass. */
    open fun onSectionChanged(newSection: FavoritesScreen) {
        drawerAdapter.setSelected(newSection)
    }

    /** Called by the navigator for the section of the screen shown. */
    fun selectSection(section: FavoritesScreen) {
        currentSection = section
        // Before the views are bound only the section is stored, and onCreate marks it once
        // binding is done.
        if (viewsBound) onSectionChanged(section)
    }

    open fun setCartBadgeCount(count: Int) {
        // A zero count is passed as null rather than "0"; a count of 3 is passed as "3".
        drawerAdapter.setCount(FavoritesScreen.BASKET, count.takeIf { it != 0 }?.toString())
    }

    open fun setFavoritesBadgeCount(count: Int) {
        // Follows the same zero rule as the cart counter.
        drawerAdapter.setCount(FavoritesScreen.FAVORITES, count.takeIf { it != 0 }?.toString())
    }

    /** The drawer's balance entry shows the available balance; none while it is unknown. */
    private fun setMyBalanceCount(value: Double?) {
        // "%,.0f" groups thousands and rounds away the fraction, so 12345.6 prints as 12,346 in an
        // English locale, followed by the curr_rub_sign string. The default locale decides the
        // separator.
        drawerAdapter.setCount(
            FavoritesScreen.MY_BALANCE,
            value?.let { String.format("%,.0f %s", it, getString(R.string.curr_rub_sign)) }
        )
    }

    private fun openSection(section: FavoritesScreen) {
        // Any section without its own branch opens the home page.
        when (section) {
            FavoritesScreen.CATALOG -> navigator.openCatalog(Catalog.MAIN)
            FavoritesScreen.VIEW_HISTORY -> navigator.openViewHistory()
            FavoritesScreen.FAVORITES -> navigator.openFavorites()
            FavoritesScreen.BASKET -> navigator.openCart(true)
            FavoritesScreen.MY_BALANCE -> navigator.openMyBalance()
            FavoritesScreen.CERTIFICATES -> navigator.openCertificates()
            FavoritesScreen.ALL_BRANDS -> navigator.openAllBrands()
            FavoritesScreen.BEST_OFFERS -> navigator.openBestSales()
            FavoritesScreen.MY_ORDERS -> navigator.openOrderHistory()
            else -> navigator.openHome()
        }
    }

    /** Shows the home page section again, with the drawer closed. */
    private fun reloadHomePage() {
        drawerLayout.closeDrawers()
        navigator.openHome()
    }

    /**
     * Offers a newer app version from the server once: "update" marks the version seen and opens the
     * store, "later" asks again after [UPDATE_PROMPT_INTERVAL]. A failed check is only logged.
     */
    private fun checkLastVersion() {
        // Only the fetch moves to the IO dispatcher; the comparison, preferences and dialog run
        // back on the main thread.
        lifecycleScope.launch {
            val info = try {
                withContext(Dispatchers.IO) { FetchLastVersion(this@MainActivityBase).invoke(this) }
            } catch (e: Exception) {
                AppLogger.error(e, "Cannot check the last app version")
                return@launch
            }
            // The installed version code is read as a long so that it compares directly with
            // android_version.
            val installed = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
            // An offered version equal to or older than the installed one shows nothing.
            if (info.android_version <= installed) return@launch
            // The key is rebuilt for each offered version. Version 120 uses
            // "pref_last_version_seen_120", so a later 121 is offered afresh even after "update"
            // on 120.
            seenKey = "pref_last_version_seen_${info.android_version}"
            val prefs = ListModeStore.preferences
            if (prefs.getBoolean(seenKey, false)) return@launch
            // With no stored time the default 0 makes the gap the whole clock value, so a first
            // offer always passes. Otherwise the prompt waits 86,400,000 ms after the stored time.
            if (System.currentTimeMillis() - prefs.getLong(shownTimeKey, 0L) < UPDATE_PROMPT_INTERVAL) return@launch
            AlertDialog.Builder(this@MainActivityBase)
                .setMessage(R.string.new_version_is_available)
                .setPositiveButton(R.string.btn_update) { _, _ -> MarkSeenAction(this@MainActivityBase).invoke() }
                .setNegativeButton(R.string.btn_later) { _, _ -> SaveShownTime(this@MainActivityBase).invoke() }
                .show()
        }
    }

    /**
     * The accessors return live values, so getSeenKey gives the per-version key only after
     * checkLastVersion has set it.
     */
    companion object {
        /** "Later" on the new-version prompt puts it off for a day. */
        private const val UPDATE_PROMPT_INTERVAL = 24 * 60 * 60 * 1000L

        // Access to the private members for the helpers of this package (FetchLastVersion and the
        // prompt's actions).
        @JvmStatic fun getWebService(base: MainActivityBase) = base.webService
        @JvmStatic fun getHomePageRepository(base: MainActivityBase) = base.homePageRepository
        @JvmStatic fun getSeenKey(base: MainActivityBase) = base.seenKey
        @JvmStatic fun getShownTimeKey(base: MainActivityBase) = base.shownTimeKey
        @JvmStatic fun setMyBalanceCount(base: MainActivityBase, value: Double?) = base.setMyBalanceCount(value)
        @JvmStatic fun reloadHomePage(base: MainActivityBase) = base.reloadHomePage()
    }
}
