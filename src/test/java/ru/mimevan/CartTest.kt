/*
 * Drives the tablet main activity under Robolectric through four user journeys: pricing and moving
 * a repeated order out of the cart, handling favourites, reading and topping up the bonus balance,
 * and signing out and back in. Each test instance builds its own activity after ShopHost.start has
 * run. Helpers find views by walking the current fragment's view tree and Compose semantics. Every
 * asynchronous step is awaited with ShopHost.idleUntil before it is asserted, and the drawer
 * badges read through drawerCount cross-check the cart, favourites and balance state.
 */
package ru.mimevan

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import app.favorites.FavoritesFragment
import app.home.HomePageFragment
import product.ProductFragment
import app.navigation.FavoritesScreen
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.filter.FilterBlock
import com.tallebex.mimevan.android.ui.filter.FilterView
import drawer.CertificatesViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.mimevan.presentation.acceptedOrder.AcceptedOrderActivity
import ru.mimevan.ui.cart.CartAdapter
import ru.mimevan.ui.cart.CartFragment
import ru.mimevan.ui.main.MainActivity_tablet
import ru.mimevan.ui.mybalance.MyBalanceFragment

/** The cart, the favourites and my balance of the seed's user, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class CartTest {
    /**
     * Declared before the main property, so it runs first: initializers and init blocks execute in
     * source order, so the activity is built only after ShopHost.start.
     */
    init { ShopHost.start() }

    /**
     * Stops the global Koin context after every test, so the next test instance builds its
     * activity on a fresh one.
     */
    @After fun tearDown() = stopKoin()

    /**
     * Built eagerly per instance, and JUnit creates a new instance for each test, so no activity
     * state carries over between tests.
     */
    private val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
    /**
     * A getter, not a stored value, so each read returns whatever fragment the container holds at
     * that moment; the waits compare it to fragment types as screens change.
     */
    private val content get() = main.supportFragmentManager.findFragmentById(R.id.layout_container_main)
    private val container: View get() = main.findViewById(R.id.layout_container_main)
    /**
     * Recomputed on each read, so conditions passed to idleUntil see the current layout's texts
     * rather than a snapshot.
     */
    private val texts get() = ShopHost.texts(container)
    private val drawer get() = main.findViewById<ListView>(R.id.navigation_list_view)

    /**
     * Depth-first walk that includes v itself and appends matches to the single out list passed
     * down the recursion, so results come in pre-order and the first match is the outermost,
     * earliest view.
     */
    private fun <T : View> all(v: View, type: Class<T>, out: MutableList<T> = mutableListOf()): List<T> {
        if (type.isInstance(v)) out += type.cast(v)!!
        if (v is ViewGroup) for (i in 0 until v.childCount) all(v.getChildAt(i), type, out)
        return out
    }


    /**
     * Clicks the drawer item whose entry belongs to section; first throws when no entry matches,
     * failing the test at once.
     */
    private fun openSection(section: FavoritesScreen) = drawer.performItemClick(null, (0 until drawer.adapter.count).first {
        (drawer.adapter.getItem(it) as? CertificatesViewModel.Entry)?.section == section }, 0)

    /** The count the drawer shows on [section]'s entry, null when none. */
    private fun drawerCount(section: FavoritesScreen): String? {
        val at = (0 until drawer.adapter.count).first { (drawer.adapter.getItem(it) as? CertificatesViewModel.Entry)?.section == section }
        // Asks the adapter for a fresh row instead of reading an on-screen child, so the badge
        // reflects the adapter's current data even when the drawer is closed.
        val count = drawer.adapter.getView(at, null, drawer).findViewById<TextView>(R.id.count)
        // A hidden badge counts as no count, so an emptied cart yields null even if the view still
        // holds old text.
        return count.text?.toString()?.takeIf { count.visibility == View.VISIBLE }
    }

    /**
     * Keeps only the digits of the first text starting with prefix, so separators and currency
     * signs drop out and a total compares as a plain digit string such as 2480.
     */
    private fun digits(prefix: String) = texts.first { it.startsWith(prefix) }.filter(Char::isDigit)

    private fun rows(list: RecyclerView = all(container, RecyclerView::class.java).first()): List<View> {
        // Plain ints used as measure specs carry mode zero, MeasureSpec.UNSPECIFIED; measuring and
        // laying out by hand forces a layout pass so rows for the current data exist before the
        // children are read.
        list.measure(1000, 4000); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Returns the first laid-out row showing name and throws if none does, so callers wait for
     * that row first.
     */
    private fun row(name: String) = rows().first { name in ShopHost.texts(it) }

    /** Picks item [position] of the bears' row's spinner [id], as a user does. */
    private fun choose(id: Int, position: Int) {
        // a changed line's old row stays beside its new one while the list animates, and a new row's spinners
        // report their bound selection (which its listeners skip) first
        ShopHost.idleUntil { !all(container, RecyclerView::class.java).first().isAnimating &&
            rows().count { "Плюшевый медведь, 40 см" in ShopHost.texts(it) } == 1 }
        // The condition never holds, so this wait ends only at its 300 bound, letting the new
        // row's spinners report their bound selection before the real choice is made.
        ShopHost.idleUntil(300) { false }
        // all includes the found view itself, so id may name the spinner or a layout around it;
        // the first Spinner found is used.
        all(row("Плюшевый медведь, 40 см").findViewById(id), Spinner::class.java).first().setSelection(position)
        // Lays the list out again so the following waits read rows that reflect the change.
        rows()
    }

    /**
     * Pre-order flattening of the semantics tree, root first.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** Clicks the Compose node under [view] whose text is [text]. */
    private fun composeClick(view: ComposeView, text: String) {
        // The ComposeView's first child is cast to ViewRootForTest, whose semantics owner gives
        // the tree to search.
        val root = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
        // Requires both the text and a click action, so a plain label with the same text is
        // skipped.
        nodes(root).first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
                n.config.contains(SemanticsActions.OnClick) }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Empties the cart from its menu, confirming the question (the test starts from an empty cart). */
    private fun clearCart() {
        // Opens the cart tab and waits for the cart fragment, because the delete menu item belongs
        // to that screen.
        main.findViewById<View>(R.id.cartTab).performClick()
        ShopHost.idleUntil { content is CartFragment }
        // Deleting asks for confirmation; the latest dialog is that question, and its positive
        // button confirms it.
        shadowOf(main).clickMenuItem(R.id.menu_action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for both the empty-cart text and the hidden basket badge, so later counts start
        // from nothing.
        ShopHost.idleUntil { "Корзина пуста" in texts && drawerCount(FavoritesScreen.BASKET) == null }
    }

    /** Repeats the delivered order (products 101, 102) from the drawer's order list; its items go into the cart. */
    private fun repeatOrder() {
        openSection(FavoritesScreen.MY_ORDERS)
        // At least three numbered orders must be listed before the repeat button is looked up.
        ShopHost.idleUntil { texts.count { it.startsWith("№") } >= 3 }
        // The first Повторить button in view order is clicked, so that order's products are what
        // fill the cart.
        all(container, TextView::class.java).first { it.id == R.id.btnAction && it.text == "Повторить" }.performClick()
        // Two cart lines give a badge of 2; the 8000 bound leaves time for the repeat to complete
        // and the drawer to refresh.
        ShopHost.idleUntil(8000) { drawerCount(FavoritesScreen.BASKET) == "2" }
    }

    /**
     * Follows one cart from a repeated order through offline behaviour, line edits, promo codes
     * and removal to the transfer into the user's open order.
     */
    @Test fun aRepeatedOrderIsPricedInTheCartAndMovesIntoTheOpenOrder() {
        ShopHost.signIn(main)
        clearCart()
        repeatOrder()
        assertEquals("2", drawerCount(FavoritesScreen.BASKET))

        // with no network the cart says why it shows nothing
        val manager = main.getSystemService(ConnectivityManager::class.java)
        // Saved so the network can be restored after the offline check.
        val connected = manager.activeNetworkInfo
        val network = shadowOf(manager)
        network.setActiveNetworkInfo(null)
        main.findViewById<View>(R.id.cartTab).performClick()
        // The cart toasts the exception's text, so the expected message includes the exception
        // class name.
        val noNetwork = "java.io.IOException: No network connection"
        ShopHost.idleUntil { ShadowToast.getTextOfLatestToast() == noNetwork }
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast())
        // Restores the saved network so the next cart request can succeed.
        network.setActiveNetworkInfo(connected)

        main.findViewById<View>(R.id.cartTab).performClick()
        ShopHost.idleUntil { content is CartFragment && "Плюшевый медведь, 40 см" in texts }
        assertTrue("Конструктор «Городок», 120 деталей" in texts)
        // One bear at 990 plus the construction set at 1490 gives 2480.
        assertEquals("2480", digits("Итого"))
        // a row opens its product's page
        row("Плюшевый медведь, 40 см").findViewById<View>(R.id.main_container).performClick()
        ShopHost.idleUntil { content is ProductFragment }
        // Going back must restore the cart with its rows, as the wait below checks.
        main.onBackPressedDispatcher.onBackPressed()
        ShopHost.idleUntil { content is CartFragment && "Плюшевый медведь, 40 см" in texts }

        row("Плюшевый медведь, 40 см").findViewById<View>(R.id.text_goods_count).performClick()
        val counts = ShadowDialog.getLatestDialog() as AlertDialog
        // Going from one bear at 990 to three adds 1980, so the total becomes 4460, and the badge,
        // which counts units, becomes 4.
        counts.listView.performItemClick(null, 2, 2)  // three bears
        // the row shows the line's new count, so its spinners act on that line, as on a screen
        ShopHost.idleUntil { digits("Итого") == "4460" &&
            row("Плюшевый медведь, 40 см").findViewById<TextView>(R.id.text_goods_count).text.filter(Char::isDigit) == "3" &&
            drawerCount(FavoritesScreen.BASKET) == "4" }
        assertEquals("4", drawerCount(FavoritesScreen.BASKET))

        // the bears, ordered brown in 40 cm, become white, then 60 cm at that size's price
        assertTrue(listOf("Коричневый", "40 см").all { it in ShopHost.texts(row("Плюшевый медведь, 40 см")) })
        // Reads the adapter's current list at each call, so it returns the bear line as the cart
        // holds it now.
        val bear = { (all(container, RecyclerView::class.java).first().adapter as CartAdapter).currentList.first { it.product.id == 102L }.product }
        choose(R.id.spinnerColor, 1)
        ShopHost.idleUntil { bear().color_id == 22L }
        assertEquals("Белый", bear().color)
        // A colour change alone keeps the price, so the total stays at 4460.
        assertEquals("4460", digits("Итого"))
        choose(R.id.spinnerSize, 1)
        ShopHost.idleUntil { bear().size_id == 60L }
        // At 60 cm a bear costs 1490, so three make 4470, and with the set's 1490 the total is
        // 5960.
        assertEquals(listOf("Белый", "60 см", 1490f), listOf(bear().color, bear().size, bear().price))
        ShopHost.idleUntil { digits("Итого") == "5960" }
        assertEquals("5960", digits("Итого"))

        val promo = all(container, EditText::class.java).first { it.id == R.id.etPromo }
        val apply = all(container, Button::class.java).first { it.id == R.id.apply }
        // An unknown code is named in the message and leaves the total at 5960.
        promo.setText("НЕТТАКОГО"); apply.performClick()
        ShopHost.idleUntil { "Промокод «НЕТТАКОГО» не найден" in texts }
        assertEquals("5960", digits("Итого"))
        // Entered in lower case and confirmed in upper case, so the code matches regardless of
        // case.
        promo.setText("игрушки15"); apply.performClick()
        ShopHost.idleUntil { "Скидка 15% по промокоду «ИГРУШКИ15»" in texts }
        // 15% of 5960 is 894, and 5960 less 894 is 5066.
        assertEquals("894", digits("Скидка:"))
        assertEquals("5066", digits("Итого"))

        row("Конструктор «Городок», 120 деталей").findViewById<View>(R.id.btRemove).performClick()
        ShopHost.idleUntil { "Конструктор «Городок», 120 деталей" !in texts && drawerCount(FavoritesScreen.BASKET) == "3" }
        // Without the set the bears' 4470 at 85% is 3799.5.
        assertEquals("3799", digits("Итого"))  // 4470 less 15%, rounded
        assertEquals("3", drawerCount(FavoritesScreen.BASKET))

        // the user's open order (T-shirts 790, boots 2890) is offered with its sum after adding, then takes the
        // cart's three bears at their size's price less the promo code, as the banner promised
        val banner = main.findViewById<ComposeView>(R.id.addToLastOrderView)
        ShopHost.idleUntil { banner.visibility == View.VISIBLE }
        val bannerTexts = nodes((banner.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // The message argument prints all banner texts on failure; the expected sum is the open
        // order's 790 and 2890 plus the discounted 3799, which is 7479.
        assertTrue(bannerTexts.toString(), "Стоимость заказа после добавления: ${790 + 2890 + 3799} ₽" in bannerTexts)
        composeClick(banner, "Перенести")
        // The transfer finishes asynchronously, so the wait ends once any activity start is
        // recorded; nextStartedActivity then takes that intent off the queue.
        ShopHost.idleUntil(8000) { shadowOf(main).peekNextStartedActivity() != null }
        val accepted = shadowOf(main).nextStartedActivity
        assertEquals(AcceptedOrderActivity::class.java.name, accepted.component!!.className)
        val orderId = accepted.getLongExtra("orderId", 0)
        // The data extra holds the order as JSON, and its cost must match the banner's sum.
        val order = JSONObject(accepted.getStringExtra("data")!!)
        assertEquals("Товары добавлены в заказ №$orderId", order.getString("order_text"))
        assertEquals(790 + 2890 + 3799, order.getInt("order_cost"))
        // Builds the accepted-order screen from the same intent the cart started, so it sees the
        // same extras.
        val page = Robolectric.buildActivity(AcceptedOrderActivity::class.java, accepted).setup().get()
        ShopHost.idleUntil(500) { false }
        // The unmerged tree is read so that texts inside merged nodes are still listed one by one.
        val pageTexts = nodes((all(page.window.decorView, View::class.java).firstNotNullOf { it as? ViewRootForTest }).semanticsOwner
            .unmergedRootSemanticsNode).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue(pageTexts.toString(), "Заказ №$orderId" in pageTexts && "Товары добавлены в заказ №$orderId" in pageTexts)
        // After the transfer the cart is empty and its badge is hidden.
        ShopHost.idleUntil { "Корзина пуста" in texts }
        assertEquals(null, drawerCount(FavoritesScreen.BASKET))
    }

    /** Opens the home page's hot product at [position] and marks it a favourite on its page. */
    private fun favouriteHot(position: Int) {
        // A lambda, so each call finds the strip in the current view tree.
        val strip = { main.findViewById<RecyclerView>(R.id.recyclerHotProducts) }
        // More rows than position must exist, so that getChildAt has a row to click.
        ShopHost.idleUntil { content is HomePageFragment && strip().childCount > position }
        strip().getChildAt(position).performClick()
        val root = { all(container, View::class.java).firstNotNullOfOrNull { it as? ViewRootForTest } }
        val favourite = { root()?.semanticsOwner?.unmergedRootSemanticsNode?.let { nodes(it) }.orEmpty()
            .firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("add/remove favorite") == true } }
        ShopHost.idleUntil { content is ProductFragment && favourite() != null }
        // The node found by its content description may have no click action of its own, so the
        // walk goes up through its parents to the first node that has one.
        generateSequence(favourite()) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Never true, so this only waits out its 500 bound before going back.
        ShopHost.idleUntil(500) { false }
        main.onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Runs without signing in; both favourites are marked from product pages.
     */
    @Test fun favouritesFromProductPagesAreListedFilteredRemovedAndSentToTheCart() {
        favouriteHot(0)  // Конструктор «Городок»
        favouriteHot(1)  // Кукла «Маша»
        ShopHost.idleUntil { drawerCount(FavoritesScreen.FAVORITES) == "2" }

        main.findViewById<View>(R.id.favoritesTab).performClick()
        ShopHost.idleUntil { content is FavoritesFragment && "Конструктор «Городок», 120 деталей" in texts }
        assertTrue("Кукла «Маша» с набором одежды" in texts)

        // the filter button shows the panel; it offers the favourites' categories and brands; a category narrows the list
        ShopHost.idleUntil { main.findViewById<View>(R.id.menu_badge_icon) != null }
        (main.findViewById<View>(R.id.menu_badge_icon).parent as View).performClick()
        val panel = main.findViewById<View>(R.id.filterContainer)
        assertEquals(View.VISIBLE, panel.visibility)
        val filter = all(panel, FilterView::class.java).first()
        val name = { list: ListView, i: Int -> (list.adapter.getItem(i) as FilterBlock.FilterItem).name }
        // The category list is told apart from the panel's other lists because it holds the Куклы
        // entry.
        val categories = all(filter, ListView::class.java).first { list -> (0 until list.adapter.count).any { name(list, it) == "Куклы" } }
        // Sorted, so the check does not depend on the order in which the panel lists the
        // categories.
        assertEquals(listOf("Конструкторы", "Куклы"), (0 until categories.adapter.count).map { name(categories, it) }.sorted())
        val dolls = (0 until categories.adapter.count).first { name(categories, it) == "Куклы" }
        categories.performItemClick(null, dolls, dolls.toLong())
        ShopHost.idleUntil { "Конструктор «Городок», 120 деталей" !in texts }
        assertTrue("Кукла «Маша» с набором одежды" in texts)
        // A second click on the same entry clears the category, and the set returns.
        categories.performItemClick(null, dolls, dolls.toLong())
        ShopHost.idleUntil { "Конструктор «Городок», 120 деталей" in texts }

        row("Конструктор «Городок», 120 деталей").findViewById<View>(R.id.btRemove).performClick()
        ShopHost.idleUntil { "Конструктор «Городок», 120 деталей" !in texts }
        // Removing from favourites lowers the favourites badge from 2 to 1.
        assertEquals("1", drawerCount(FavoritesScreen.FAVORITES))

        // Buying from favourites puts the doll into the cart, which the basket badge of 1
        // confirms.
        row("Кукла «Маша» с набором одежды").findViewById<View>(R.id.btnBuy).performClick()
        ShopHost.idleUntil { drawerCount(FavoritesScreen.BASKET) == "1" }
        clearCart()
        assertEquals(null, drawerCount(FavoritesScreen.BASKET))
    }

    /**
     * Checks the balance and its paged history, then tries an unknown certificate code and a known
     * one.
     */
    @Test fun myBalanceShowsTheAccountPagesItsHistoryAndActivatesAKnownCode() {
        ShopHost.signIn(main)
        ShopHost.idleUntil { drawerCount(FavoritesScreen.MY_BALANCE) != null }
        openSection(FavoritesScreen.MY_BALANCE)
        val balance = { main.findViewById<TextView>(R.id.tvBalance).text.filter(Char::isDigit).toString().toInt() }
        // The first page must be loaded: order 1001's entry is shown, the later page's
        // registration bonus is not yet shown, and the balance has digits.
        ShopHost.idleUntil { content is MyBalanceFragment && "Бонусы за регистрацию" !in texts && "Бонусы за заказ №1001" in texts &&
            main.findViewById<TextView>(R.id.tvBalance).text.any(Char::isDigit) }
        val before = balance()
        // The drawer's balance badge must show the same number as the screen.
        assertEquals(before.toString(), drawerCount(FavoritesScreen.MY_BALANCE)!!.filter(Char::isDigit))

        // five rows a page: the second page brings the last three
        val list = main.findViewById<RecyclerView>(R.id.rv_balance_history)
        // Only rows with a description view count as history entries; other rows in the list are
        // left out.
        val history = { rows(list).count { it.findViewById<View?>(R.id.tvDescription) != null } }
        assertEquals(5, history())
        // Clicking the last row loads the next page.
        rows(list).last().performClick()
        ShopHost.idleUntil { "Бонусы за регистрацию" in texts }
        // The first page's five entries plus the second page's three give 8.
        assertEquals(8, history())

        val code = main.findViewById<EditText>(R.id.etCertNumber)
        code.setText("GIFT-0000"); main.findViewById<View>(R.id.btnActivate).performClick()
        ShopHost.idleUntil { "Сертификат «GIFT-0000» не найден" in texts }
        assertEquals(before, balance())
        // The padded code still activates, and the history later lists it without the spaces, so
        // surrounding spaces are ignored.
        code.setText(" GIFT-5000 "); main.findViewById<View>(R.id.btnActivate).performClick()
        ShopHost.idleUntil { "Сертификат на 5000 ₽ активирован" in texts }
        // Activation adds the certificate's 5000 to the earlier balance.
        assertEquals(before + 5000, balance())
        assertTrue(main.findViewById<View>(R.id.btnYourCertificates).visibility == View.VISIBLE)

        // reopened, the history starts again from the server's first page, which the activation heads
        val screen = content
        openSection(FavoritesScreen.MY_BALANCE)
        ShopHost.idleUntil { content !== screen && "Активирован сертификат GIFT-5000" in texts }
        // The first history entry of the new screen must be the activation.
        val first = rows(main.findViewById(R.id.rv_balance_history)).first { it.findViewById<View?>(R.id.tvDescription) != null }
        assertEquals("Активирован сертификат GIFT-5000", first.findViewById<TextView>(R.id.tvDescription).text.toString())
    }

    /**
     * Signs out and back in, reading the drawer badges as a guest and the cart count restored
     * after the second sign-in.
     */
    @Test fun signOutShowsTheGuestsDrawerAndSigningInAgainLeavesHerCartAsItWas() {
        ShopHost.signIn(main)
        clearCart()
        repeatOrder()  // her cart on the server: two products
        // The balance badge marks the signed-in drawer as filled before signing out.
        ShopHost.idleUntil { drawerCount(FavoritesScreen.MY_BALANCE) != null }

        main.drawerHeader.findViewById<View>(R.id.logOut).performClick()
        val guest = { listOf(FavoritesScreen.BASKET, FavoritesScreen.FAVORITES, FavoritesScreen.MY_BALANCE).map { drawerCount(it) } }
        // A guest has no cart, favourites or balance badge, so all three read null.
        ShopHost.idleUntil { guest() == listOf(null, null, null) }
        assertEquals(listOf(null, null, null), guest())

        ShopHost.signIn(main)  // the guest's empty cart adds nothing to hers
        // The basket badge must come back as 2, the two products repeated before signing out.
        ShopHost.idleUntil(8000) { drawerCount(FavoritesScreen.BASKET) != null }
        assertEquals("2", drawerCount(FavoritesScreen.BASKET))
    }
}
