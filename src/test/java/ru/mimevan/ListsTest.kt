/*
 * Drives the tablet main activity under Robolectric through the catalog tree, the home sections,
 * the brands list and the toolbar search, and checks which product titles, prices and screens
 * appear. Compose text is found by walking the semantics tree of every ComposeView under the main
 * container. Classic lists are clicked with performClick after being measured and laid out by
 * hand. Every check that depends on loading waits through ShopHost.idleUntil first. Taps on
 * Compose text run the OnClick action of the nearest clickable ancestor, and Koin is stopped after
 * each test so the next one begins without a global context.
 */
package ru.mimevan

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.tallebex.mimevan.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.mimevan.data.ASearchResult
import product.ProductFragment
import ru.mimevan.presentation.catalog.LandingProductsFragment
import ru.mimevan.ui.cart.CartFragment
import ru.mimevan.shared.SimpleSearchOverlay
import ru.mimevan.presentation.catalog.SearchResultsFragment
import ru.mimevan.ui.main.MainActivity_tablet

/** Product lists as a user opens them (catalog tree, home sections, all brands), with filters and tags. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class ListsTest {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so ShopHost.start()
     * runs before the initializer of main builds the activity; moving this block below main would
     * set up the activity first.
     */
    init { ShopHost.start() }

    @After fun tearDown() = stopKoin()

    /**
     * JUnit creates a new instance of the class for every test method, so each test gets a freshly
     * set-up activity.
     */
    private val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
    /**
     * This is evaluated on every read, so after any navigation it returns the fragment now filling
     * the main container.
     */
    private val content get() = main.supportFragmentManager.findFragmentById(R.id.layout_container_main)
    private val container: View get() = main.findViewById(R.id.layout_container_main)
    private val filterPanel: View get() = main.findViewById(R.id.filterContainer)

    /**
     * Collects the root semantics nodes depth-first under v. Only a ComposeView's first child is
     * inspected, and if that child is not a ViewRootForTest, that ComposeView adds nothing.
     */
    private fun composeRoots(v: View): List<SemanticsNode> = when (v) {
        is ComposeView -> {
            // The host lays out no window: the list is measured at the screen's size, so its rows are composed.
            v.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            v.layout(0, 0, 1280, 800)
            // The root is unmerged, so text nodes stay separate from the clickable parents they
            // would otherwise merge into.
            listOfNotNull((v.getChildAt(0) as? ViewRootForTest)?.semanticsOwner?.unmergedRootSemanticsNode)
        }
        is ViewGroup -> (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * This is a pre-order flattening, parent before children, so lists built from it keep the
     * tree's order.
     */
    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    /** The texts Compose shows under [v], in layout order. */
    private fun texts(v: View = container) = composeRoots(v).flatMap { nodes(it) }
        .mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } }

    /** Taps the [index]th clickable element whose text is [text]. */
    private fun tap(text: String, v: View = container, index: Int = 0) {
        // Each node's text parts are joined without a separator before the comparison. The
        // indexing throws when fewer than index + 1 nodes match.
        val node = composeRoots(v).flatMap { nodes(it) }
            .filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } == text }[index]
        // A text node is usually not clickable itself, so the walk climbs parents to the first
        // node with OnClick. It throws if none up to the root has one.
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Only titles listed in PRODUCTS are kept, so product order can be compared without prices,
     * labels or counts in between.
     */
    private fun products() = texts().filter { it in PRODUCTS }

    /**
     * Returns the first RecyclerView found depth-first under v, or null when there is none.
     */
    private fun recycler(v: View): RecyclerView? = v as? RecyclerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recycler(g.getChildAt(it)) } }

    /** The rows of every list under [v], laid out. */
    private fun rows(v: View): List<View> = when (v) {
        is RecyclerView -> v.run { measure(1000, 1000); layout(0, 0, 1000, 1000); (0 until childCount).map { getChildAt(it) } }
        is ViewGroup -> (0 until v.childCount).flatMap { rows(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun homeSection(name: String) {
        // This is a lambda rather than a value because the container may not exist yet and is
        // looked up again on each call.
        val sections = { main.findViewById<ViewGroup>(R.id.sectionsContainer) }
        ShopHost.idleUntil(15000) { sections() != null && name in ShopHost.texts(sections()) }
        // Section rows are the container's direct children, and the first one whose texts include
        // name is clicked.
        val row = (0 until sections().childCount).map { sections().getChildAt(it) }.first { name in ShopHost.texts(it) }
        row.performClick()
    }

    @Test fun aCatalogCategoryListsItsProductsWhoseRowsGoToCartAndFavourites() {
        main.findViewById<View>(R.id.catalogTab).performClick()
        ShopHost.idleUntil(15000) { "Игрушки" in ShopHost.texts(container) }
        rows(container).first { "Игрушки" in ShopHost.texts(it) }.performClick()  // its leaves show
        // The rows are recomputed on every poll, since the list is refilled with the category's
        // children after the tap.
        ShopHost.idleUntil(15000) { rows(container).any { "Куклы" in ShopHost.texts(it) } }
        rows(container).first { "Куклы" in ShopHost.texts(it) }.performClick()

        // The products load asynchronously, so the test waits for exactly one title before
        // asserting the fragment type and contents.
        ShopHost.idleUntil(15000) { products().size == 1 }
        assertTrue(content is SearchResultsFragment)
        assertEquals(listOf(DOLL), products())
        // Passing the full text list as the message shows on failure everything that was on
        // screen.
        assertTrue(texts().toString(), texts().containsAll(listOf("Куклы", "1 товар", "1 290 ₽", "1 590 ₽", "-19%")))

        // The button's label switches from "Купить" to "В корзине" once the item is in the cart,
        // so the test waits on the label rather than on stored state.
        tap("Купить")
        ShopHost.idleUntil(15000) { "В корзине" in texts() }
        tap("В избранное")
        ShopHost.idleUntil(15000) { "В избранном" in texts() }

        tap("В корзине")  // and back: the guest's cart and favourites are as they were
        tap("В избранном")
        ShopHost.idleUntil(15000) { "Купить" in texts() && "В избранном" !in texts() }
        ShopHost.idleUntil(1000) { false }
    }

    @Test fun theCatalogsCutPriceEntryListsTheCutPriceCopiesThatOpenAndGoIntoTheCartAtTheirPrice() {
        main.findViewById<View>(R.id.catalogTab).performClick()
        ShopHost.idleUntil(15000) { "Уценка" in ShopHost.texts(container) }
        rows(container).first { "Уценка" in ShopHost.texts(it) }.performClick()

        // The "2 товара" count label appears only once both cut-price copies are listed.
        ShopHost.idleUntil(15000) { "2 товара" in texts() }
        assertTrue(content is SearchResultsFragment)
        assertTrue(texts().toString(), texts().containsAll(listOf("Уценка", "Ботинки демисезонные, р. 28 (Потёртость на носке)",
            "1 990 ₽", "2 890 ₽", "Коляска прогулочная (Царапина на раме)", "9 990 ₽", "12 990 ₽")))

        tap("Ботинки демисезонные, р. 28 (Потёртость на носке)")
        // The wait covers both the fragment type and the buy button, because the fragment can be
        // attached before its page is composed.
        ShopHost.idleUntil(15000) { content is ProductFragment && "Купить" in texts() }
        assertTrue(texts().toString(), texts().containsAll(listOf("1 990 ₽", "2 890 ₽", "Причина уценки")))
        tap("Купить")
        ShopHost.idleUntil(15000) { "В корзине" in texts() }
        tap("В корзине")
        // The cart must show the reduced 1 990 ₽ rather than the old 2 890 ₽.
        ShopHost.idleUntil(15000) { content is CartFragment && "1 990 ₽" in ShopHost.texts(container) }
    }

    @Test fun aHomeSectionOpensItsLandingList() {
        homeSection("Всё для школы")
        ShopHost.idleUntil(15000) { products().size == 2 }
        assertTrue(content is LandingProductsFragment)
        // The products are compared as a set because this landing list's order is not asserted.
        assertEquals(texts().toString(), setOf(BACKPACK, PENS), products().toSet())
    }

    @Test fun aBrandsListSortsByTheFilterPanelAndNarrowsByAQuickTag() {
        homeSection("Все бренды")
        ShopHost.idleUntil(15000) { "Мишутка" in ShopHost.texts(container) }
        // The brand list is laid out by hand at 1000 by 1000 so that its rows exist as children
        // before one is picked.
        val brands = recycler(container)!!.apply { measure(1000, 1000); layout(0, 0, 1000, 1000) }
        (0 until brands.childCount).map { brands.getChildAt(it) }.first { "Мишутка" in ShopHost.texts(it) }.performClick()

        ShopHost.idleUntil(15000) { products().size == 3 }
        assertTrue(content is SearchResultsFragment)
        assertEquals(listOf(BUILDER, BEAR, RATTLE), products())  // hits first

        // The filter action is reached through the parent of the badge icon, which exists only
        // once the toolbar menu is present.
        ShopHost.idleUntil(15000) { main.findViewById<View>(R.id.menu_badge_icon) != null }
        (main.findViewById<View>(R.id.menu_badge_icon).parent as View).performClick()  // the filter action
        ShopHost.idleUntil(15000) { "Сначала дешевле" in texts(filterPanel) }
        tap("Сначала дешевле", filterPanel)
        // Cheapest first reverses the default order, which was the builder set, then the bear,
        // then the rattle.
        ShopHost.idleUntil(15000) { products() == listOf(RATTLE, BEAR, BUILDER) }

        assertTrue(texts().containsAll(listOf("Конструкторы", "Новинки", "Хиты продаж")))
        tap("Новинки")
        // The quick tag "Новинки" narrows the list to the one new product.
        ShopHost.idleUntil(15000) { products() == listOf(BEAR) }
        // A second tap on the same tag turns it off, and the wait for three products confirms the
        // full list is back.
        tap("Новинки")
        ShopHost.idleUntil(15000) { products().size == 3 }
    }

    @Test fun theToolbarSearchSuggestsAsOneTypesAndOpensWhatIsPickedOrSearched() {
        ShopHost.idleUntil(15000) { main.findViewById<View>(R.id.menu_action_search) != null }
        main.findViewById<View>(R.id.menu_action_search).performClick()
        val overlay = main.findViewById<SimpleSearchOverlay>(R.id.searchOverlay)
        assertEquals(View.VISIBLE, overlay.visibility)

        overlay.searchInput.setText("кук")
        val list = main.findViewById<ListView>(R.id.searchResultsList)
        // The adapter can be null until the first results arrive, which is treated as a count of
        // zero.
        ShopHost.idleUntil(15000) { (list.adapter?.count ?: 0) > 0 }
        // Suggestions list the matching category before the matching product.
        assertEquals(listOf("Куклы", DOLL), (0 until list.adapter.count).map { (list.adapter.getItem(it) as ASearchResult).name })
        val crashes = ArrayList<Throwable>()
        (main.application as App).defaultExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        overlay.searchInput.setText("жираф")  // finds nothing: no suggestions, and no crash
        // This waits only for an adapter to exist, because an empty result leaves nothing to
        // count.
        ShopHost.idleUntil(15000) { list.adapter != null }
        assertEquals(listOf<Throwable>(), crashes)
        overlay.searchInput.setText("кук")
        ShopHost.idleUntil(15000) { (list.adapter?.count ?: 0) > 0 }
        // Position 0 is the category suggestion "Куклы", so picking it opens that category's list.
        list.performItemClick(null, 0, 0)  // the category
        ShopHost.idleUntil(15000) { products() == listOf(DOLL) }
        // Picking a suggestion hides the overlay.
        assertEquals(View.GONE, overlay.visibility)

        main.findViewById<View>(R.id.menu_action_search).performClick()
        overlay.searchInput.setText("рюкзак")
        // The IME search action submits the typed query as a full search instead of picking a
        // suggestion.
        overlay.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        ShopHost.idleUntil(15000) { products() == listOf(BACKPACK) }
        // The results header shows the query after the "Поиск: " prefix.
        assertTrue("Поиск: рюкзак" in texts())
    }

    private companion object {
        const val DOLL = "Кукла «Маша» с набором одежды"
        const val BUILDER = "Конструктор «Городок», 120 деталей"
        const val BEAR = "Плюшевый медведь, 40 см"
        const val RATTLE = "Погремушка «Звёздочка»"
        const val BACKPACK = "Рюкзак школьный ортопедический"
        const val PENS = "Фломастеры, 24 цвета"
        /**
         * The on-screen texts are filtered through this set by products().
         */
        val PRODUCTS = setOf(DOLL, BUILDER, BEAR, RATTLE, BACKPACK, PENS)
    }
}
