/*
 * Drives the main activity's navigation through its support fragment manager. Every in-app screen
 * replaces the fragment in layout_container_main, either as a section that clears the back stack
 * or as a screen pushed onto it. Fragment lifecycle callbacks tie the side filter panel to
 * whichever fragment is resumed in that container. The same container check gates title and
 * section updates, so only the visible screen can change them. Static pages are fetched in a
 * coroutine on the activity's lifecycle scope before being shown.
 */
package app.navigation

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.web.StaticTextWebViewFragment
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.core.context.GlobalContext
import ru.mimevan.data.UserRepository
import ru.mimevan.data.WebService
import app.favorites.FavoritesFragment
import app.history.HistoryFragment
import app.home.HomePageFragment
import app.stories.StoriesFragment
import bestoffers.BestOffersFragment
import cart.CartItemRequest
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.api.data.Category
import orderhistory.OrderDetailsFragment
import orderhistory.OrderDetailsVO
import product.ProductFragment
import ru.mimevan.App
import ru.mimevan.model.Catalog
import personaldata.PersonalDataFragment
import ru.mimevan.presentation.catalog.LandingProductsFragment
import ru.mimevan.presentation.catalog.SearchResultsFragment
import ru.mimevan.presentation.categoriesTree.CategoryTreeFragment
import ru.mimevan.presentation.children.ChildrenFragment
import ru.mimevan.presentation.ordering.OrderingActivity
import ru.mimevan.ui.allBrands.AllBrandsFragment
import ru.mimevan.ui.cart.CartFragment
import ru.mimevan.ui.feedback.FeedbackActivity
import ru.mimevan.ui.certificates.CertificatesFragment
import ru.mimevan.ui.main.MainActivityBase
import ru.mimevan.ui.main.MainActivity_tablet
import ru.mimevan.ui.orderHistory.OrderHistoryFragment
import java.util.WeakHashMap

/**
 * The app's one navigator, owned by the main activity ([MainActivityBase.getNavigator], [App.navigation]
 * and the base fragments' accessors all name it). It switches the sections of the main screen in the
 * fragment container, opens the other screens, keeps the toolbar title and the marked section in step
 * with the screen shown, and holds each screen's filter panel at the side of the content.
 */
class CatalogController(private val host: MainActivityBase) {

    /**
     * A getter rather than a stored field, so each use asks the host for its current fragment
     * manager.
     */
    private val fragmentManager: FragmentManager get() = host.supportFragmentManager

    /** Filter panels by the screen that set them; a screen's panel is shown while that screen is. */
    private val panels = WeakHashMap<Fragment, View>()

    /**
     * Registered once per controller; false means only fragments of this manager are tracked, not
     * their child fragments.
     */
    init {
        fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // Resuming the container's fragment swaps in its panel, or empties the container
                // if it has none, so going back restores the right panel.
                if (isActive(f)) showPanelOf(f)
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                // Dropping the entry at destroy releases the panel view at once rather than
                // waiting for the WeakHashMap to clear the fragment key.
                panels.remove(f)
            }
        }, false)
    }

    /** True while [fragment] is the screen shown in the main content container. */
    fun isActive(fragment: Fragment): Boolean =
        fragmentManager.findFragmentById(R.id.layout_container_main) === fragment

    // ── sections and screens ──────────────────────────────────────────────────

    /** The home page, the first section shown. */
    fun openHome() = show(HomePageFragment(), asSection = true)

    /** The catalog section: the category tree of [catalog]. */
    fun openCatalog(catalog: Catalog) = show(CategoryTreeFragment.newInstance(catalog), asSection = true)

    /** The products the user opened, newest first: the section shown. */
    fun openViewHistory() = show(HistoryFragment(), asSection = true)

    /** The favourites, from their tab: the section shown. */
    fun openFavorites() = show(FavoritesFragment(), asSection = true)

    /**
     * The cart. From the tab ([clearBackStack] true) it becomes the section shown; from another
     * screen it goes on top, so back returns there.
     */
    fun openCart(clearBackStack: Boolean = false) = show(CartFragment(), asSection = clearBackStack)

    /** The order form for the cart with [promoCode] (OrderingActivity over the main screen). */
    fun openCheckout(promoCode: String) = OrderingActivity.start(host, promoCode)

    /** One order of the history, over the list, so back returns there. */
    fun showOrderDetails(details: OrderDetailsVO) = show(OrderDetailsFragment.newInstance(details), asSection = false)

    /** The user's orders (the "my orders" section). */
    fun openOrderHistory() = show(OrderHistoryFragment(), asSection = true)

    /** The product page, over the screen it is opened from; back returns there. */
    fun openProduct(id: Long) = showProduct(CartItemRequest(id))

    /** The product page with the colour and size of [request] chosen. */
    fun showProduct(request: CartItemRequest) = show(ProductFragment.newInstance(request), asSection = false)

    /** The product page with the colour and size of [request] chosen, where its buy button puts it into the cart. */
    fun addToCart(request: CartItemRequest) = showProduct(request)

    /** The products of [category] (with its sub-categories), its quick tags and filters; back returns. */
    fun showCategory(category: Category, filtrs: ProductFilters) =
        show(SearchResultsFragment.newForCategory(category.id, category.name, filtrs), asSection = false)

    /** A whole catalog's products: the main one, the special prices (PROMO) or the cut-price ones (DEFECTED). */
    fun showCatalog(catalog: Catalog, filters: ProductFilters) =
        show(SearchResultsFragment.newForCatalog(catalog, filters), asSection = false)

    /**
     * Brand products use the same results screen as a category or a query; back returns to the
     * caller.
     */
    fun showBrand(brandId: String, brandName: String, filtrs: ProductFilters) =
        show(SearchResultsFragment.newForBrand(brandId, brandName, filtrs), asSection = false)

    /** The products found for [query]. */
    fun showSearch(query: String, barcode: String?, filters: ProductFilters) =
        show(SearchResultsFragment.newForQuery(query, null, filters), asSection = false)

    /** A landing page's products, under its title [desc]. */
    fun showLanding(id: String, desc: String, filters: ProductFilters) =
        show(LandingProductsFragment.newInstance(id, desc, filters), asSection = false)

    /**
     * Same as showLanding with no filters applied.
     */
    fun openLanding(id: String, desc: String) = showLanding(id, desc, ProductFilters.EMPTY)

    /**
     * An outside page opens in the browser; an own page ([internal]: [url] is the name of the shop's
     * page) in the app, under [title].
     */
    fun showWebPage(title: String, internal: Boolean, url: String) {
        // For an internal page, url is the page name. The title is set on the host only after the
        // page has loaded and its fragment is shown; a failed load leaves the title unchanged.
        if (!internal) openUrl(url) else showStaticPage(url, 0) { host.title = title }
    }

    fun openUrl(url: String) = App.me.openUrl(url)

    fun openPrivacyPolicy() = showStaticPage("privacy_policy", R.string.privacy_policy_title)

    /** The feedback forms, a screen of their own. */
    fun openFeedback() = host.startActivity(Intent(host, FeedbackActivity::class.java))

    /** The bags builder, from the home page's bags button or the catalog's entry; back returns there. */
    fun openBags() = show(tallavio.TallavioFragment(), asSection = false)

    /** The searchable list of all brands, from the home page; back returns there. */
    fun openAllBrands() = show(AllBrandsFragment(), asSection = false)

    /** The gift certificates: choose and buy one (a section of the drawer). */
    fun openCertificates() = show(CertificatesFragment(), asSection = true)

    fun openCertificateRules() = showStaticPage("certificate_rules", R.string.gift_certs_usage_rules)

    /** After paying for a certificate: the balance, where a paid certificate shows. */
    fun onPaymentCompleted() = openMyBalance()

    /**
     * Unlike the other static pages, this one passes MY_BALANCE as the page's section.
     */
    fun openCertificateActivation() =
        showStaticPage("certificate_activation", R.string.certificate_activation_title, FavoritesScreen.MY_BALANCE)

    /**
     * Pushed rather than shown as a section, so back returns to the screen it was opened from,
     * including after a certificate payment.
     */
    fun openMyBalance() = show(ru.mimevan.ui.mybalance.MyBalanceFragment(), asSection = false)

    /** The user's children, from the personal data screen; back returns there. */
    fun openChildren() = show(ChildrenFragment(), asSection = false)

    /** The user's personal data (the drawer's head when signed in): the section shown. */
    fun openPersonalData() = show(PersonalDataFragment(), asSection = true)

    /** The best offers: the sale banners, from the home page; back returns there. */
    fun openBestSales() = show(BestOffersFragment(), asSection = false)

    /** The shop's own store: its page. */
    fun openShop() = showStaticPage("rimskaya", R.string.ab_rimskaya)

    /** A call-back request: the feedback forms, whose contact form takes the phone to call. */
    fun openCallback() = openFeedback()

    /** The products guide: its sections and the page of the one picked; back returns. */
    fun openWelveVo() = show(welvevo.HomeFragment(), asSection = false)

    /** The stories viewer at the story [position] of the home page's story strip; back returns to the page. */
    fun openSectionItem(position: Int) = show(StoriesFragment.newInstance(position), asSection = false)

    /**
     * The shop's own [page] (get_static_pages.php, for the user's city) over the screen shown, titled
     * [title], [navSite] its section; [onShown] runs once it is on its way. A page that can't be had
     * leaves the screen as it is, with the server's error shown.
     */
    private fun showStaticPage(page: String, @StringRes title: Int, navSite: FavoritesScreen? = null, onShown: () -> Unit = {}) {
        // The fetch runs on the activity's lifecycle scope, so it is cancelled if the activity is
        // destroyed before it finishes, and then nothing is shown.
        host.lifecycleScope.launch {
            // The city is read when the page is requested, so the page matches the city last
            // stored at that moment.
            val city = GlobalContext.get().get<UserRepository>().lastHostCity
            // Any exception from the fetch is logged and shows a generic server error. The
            // coroutine then returns, leaving the current screen in place and not calling onShown.
            val html = try {
                GlobalContext.get().get<WebService>().getStaticTextAsync(page, city.code, city.regionCode)
            } catch (e: Exception) {
                AppLogger.error(e, "Cannot load the page $page")
                host.showMessageRes(R.string.server_unknown_error)
                return@launch
            }
            // show may run after the activity's state has been saved, since the fetch suspends;
            // show deals with that case itself.
            show(StaticTextWebViewFragment.newInstance(title, html, navSite), asSection = false)
            // onShown runs right after the transaction is committed or parked, not when the
            // fragment is actually displayed.
            onShown()
        }
    }

    /**
     * Replaces the content with [fragment]. A section drops the back stack; any other screen goes on
     * it. While the activity's state is saved the transaction waits for its next resume.
     */
    private fun show(fragment: Fragment, asSection: Boolean) {
        // replace swaps out the container's current fragment. With addToBackStack the old fragment
        // keeps its instance and comes back on back; without it, the old fragment is destroyed.
        val transaction = fragmentManager.beginTransaction().replace(R.id.layout_container_main, fragment)
        if (!asSection) transaction.addToBackStack(null)
        // commit() after the state is saved throws IllegalStateException. In that case the
        // transaction is only handed to a MainActivity_tablet host as pendingTransaction, and the
        // method returns.
        if (fragmentManager.isStateSaved) {
            (host as? MainActivity_tablet)?.pendingTransaction = transaction
            return
        }
        // For a section the whole back stack is popped first, so back from a section has no
        // earlier screen to return to. Example: Home, then a product, then the cart tab: the
        // product entry is popped, and the cart replaces it with no back entry.
        if (asSection) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        transaction.commit()
    }

    // ── title and section of the screen shown ─────────────────────────────────

    fun setTitle(fragment: Fragment, @StringRes title: Int) = setTitle(fragment, host.getString(title))

    /** The toolbar shows the title of the screen in the content container only. */
    fun setTitle(fragment: Fragment, title: String) {
        // Title changes from screens not in the container are ignored, so a fragment finishing
        // work in the background cannot overwrite the visible title.
        if (isActive(fragment)) host.title = title
    }

    /**
     * These aliases all forward to setTitle with a string resource and behave identically.
     */
    fun setTitleRes(fragment: Fragment, @StringRes title: Int) = setTitle(fragment, title)
    fun setScreenTitle(fragment: Fragment, @StringRes title: Int) = setTitle(fragment, title)
    fun setToolbarTitle(fragment: Fragment, @StringRes title: Int) = setTitle(fragment, title)
    fun setToolbarTitleText(fragment: Fragment, title: String) = setTitle(fragment, title)

    /** The screen in the content container names its section; the main activity marks it. */
    fun setScreen(fragment: Fragment, screen: FavoritesScreen) {
        // Uses the same container check as setTitle, so only the shown screen's section gets
        // marked.
        if (isActive(fragment)) host.selectSection(screen)
    }

    /**
     * Aliases of setScreen with identical behaviour.
     */
    fun setCurrentScreen(fragment: Fragment, screen: FavoritesScreen) = setScreen(fragment, screen)
    fun setSelectedMenuItem(fragment: Fragment, screen: FavoritesScreen) = setScreen(fragment, screen)
    fun selectTab(fragment: Fragment, screen: FavoritesScreen) = setScreen(fragment, screen)
    fun attachScreen(fragment: Fragment, screen: FavoritesScreen) = setScreen(fragment, screen)
    fun selectNavSite(fragment: Fragment, screen: FavoritesScreen) = setScreen(fragment, screen)

    // ── filter panel ───────────────────────────────────────────────────────────

    /** Sets the filter panel of [fragment]; it stays closed until [openFilters]. */
    fun setFilterPanel(fragment: Fragment, panel: View) {
        // The panel is stored even when the fragment is not shown, so it appears once the fragment
        // resumes in the container.
        panels[fragment] = panel
        if (isActive(fragment)) showPanelOf(fragment)
    }

    /**
     * Aliases of setFilterPanel.
     */
    fun attachFilterView(fragment: Fragment, panel: View) = setFilterPanel(fragment, panel)
    fun setSideContent(fragment: Fragment, panel: View) = setFilterPanel(fragment, panel)
    fun setHeaderView(fragment: Fragment, panel: View) = setFilterPanel(fragment, panel)

    /** Opens the filter panel of the screen shown, if it has one. */
    fun openFilters() {
        val container = host.findViewById<ViewGroup>(R.id.filterContainer)
        // An empty container, meaning the shown screen has no panel, stays hidden.
        if (container.childCount > 0) container.visibility = View.VISIBLE
    }

    fun openSideContent() = openFilters()

    fun closeFilters() {
        // Hiding keeps the panel attached, so its state survives and openFilters can show it
        // again.
        host.findViewById<ViewGroup>(R.id.filterContainer).visibility = View.GONE
    }

    fun closeSideContent() = closeFilters()

    /** The list reloads by itself once filters change; the panel closes to show it. */
    fun refresh() = closeFilters()

    /** The panel's selection is already with the screen; applying closes the panel. */
    fun applyFilters() = closeFilters()

    fun resetFilters() = openFilters()

    private fun showPanelOf(fragment: Fragment) {
        // Without a filter container in the host layout, no panel is ever shown.
        val container = host.findViewById<ViewGroup>(R.id.filterContainer) ?: return
        // The previous screen's panel is removed and the container hidden before anything is
        // added. A screen without a panel therefore shows none, and a new panel starts closed.
        container.removeAllViews()
        container.visibility = View.GONE
        val panel = panels[fragment] ?: return
        (panel.parent as? ViewGroup)?.removeView(panel)
        // addView would throw for a view that still has a parent, which is why the panel is
        // detached from its old parent just above.
        container.addView(panel)
    }
}
