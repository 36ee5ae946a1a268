/*
 * Robolectric tests that drive the tablet main activity, landscape 1280×800 dp, through three
 * sections against the shared shop server: the catalog tree down to a category's products and
 * back, the drawer's orders entry with its repeat button, and the stories strip into the viewer.
 * Each step clicks a view, then waits with ShopHost.idleUntil for a text or fragment before
 * asserting. JUnit builds a new instance per test, so each test gets its own activity.
 */
package ru.mimevan

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.HomePageFragment
import app.stories.StoriesFragment
import app.stories.StoryViewModel
import com.tallebex.mimevan.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.mimevan.data.homePage.HomePageRepository
import ru.mimevan.presentation.categoriesTree.CategoryTreeFragment
import ru.mimevan.ui.main.MainActivity_tablet
import ru.mimevan.ui.orderHistory.OrderHistoryFragment
import app.navigation.FavoritesScreen
import drawer.CertificatesViewModel
import org.robolectric.shadows.ShadowToast

/** The main shell's sections as a user opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class ScreensTest {
    /**
     * Runs before main's initializer below, as init blocks and initializers execute in source
     * order, so the server and the freed dispatcher are ready before the activity is built.
     */
    init { ShopHost.start() }

    /**
     * Koin's context outlives each test's application; stopping it lets the next test's
     * application start Koin again.
     */
    @After fun tearDown() = stopKoin()

    private val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
    /**
     * A getter: every read finds the fragment in the main container at that moment.
     */
    private val content get() = main.supportFragmentManager.findFragmentById(R.id.layout_container_main)
    private val container: View get() = main.findViewById(R.id.layout_container_main)

    /**
     * Depth-first, parent before children: the first RecyclerView found under v, or v itself, or
     * null when there is none.
     */
    private fun recycler(v: View): RecyclerView? = v as? RecyclerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recycler(g.getChildAt(it)) } }

    @Test fun theCatalogTabShowsTheTreeAndACategoryOpensItsList() {
        main.findViewById<View>(R.id.catalogTab).performClick()
        ShopHost.idleUntil { "Игрушки" in ShopHost.texts(container) }
        assertTrue(content is CategoryTreeFragment)
        assertTrue(ShopHost.texts(container).containsAll(listOf("Одежда", "Обувь", "Школа")))

        val tree = recycler(container)!!
        // Each call lays the tree out at 1000 by 1000 px first, so rows bound after a click, such
        // as opened leaves, are in the list.
        val rows = { tree.run { measure(1000, 1000); layout(0, 0, 1000, 1000); (0 until childCount).map { getChildAt(it) } } }
        rows()[0].performClick()  // Игрушки: its leaves show in the tree
        ShopHost.idleUntil { rows().any { "Куклы" in ShopHost.texts(it) } }
        assertTrue(content is CategoryTreeFragment)
        rows().first { "Куклы" in ShopHost.texts(it) }.performClick()
        ShopHost.idleUntil { content is ru.mimevan.presentation.catalog.SearchResultsFragment }  // ListsTest: its products
        assertEquals("Куклы", main.title)

        main.onBackPressedDispatcher.onBackPressed()
        ShopHost.idleUntil { content is CategoryTreeFragment && "Игрушки" in ShopHost.texts(container) }
        assertTrue(content is CategoryTreeFragment)
    }

    @Test fun theDrawersOrdersEntryListsTheOrdersAndRepeatsOne() {
        val drawer = main.findViewById<android.widget.ListView>(R.id.navigation_list_view)
        drawer.performItemClick(null, (0 until drawer.adapter.count).first {
            (drawer.adapter.getItem(it) as? CertificatesViewModel.Entry)?.section == FavoritesScreen.MY_ORDERS }, 0)
        // Three №-texts stand for the three orders the test expects; until they show, the loop
        // keeps waiting up to 10 s.
        ShopHost.idleUntil { ShopHost.texts(container).count { it.startsWith("№") } == 3 }
        assertTrue(content is OrderHistoryFragment)

        val buttons = mutableListOf<android.widget.TextView>()
        // Keeps each btnAction TextView that is itself VISIBLE; unlike ShopHost.texts, a hidden
        // parent does not exclude it.
        fun find(v: View) {
            if (v.id == R.id.btnAction && v.visibility == View.VISIBLE) buttons += v as android.widget.TextView
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        find(container)
        buttons.first { it.text == "Повторить" }.performClick()
        ShopHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Товары заказа добавлены в корзину", ShadowToast.getTextOfLatestToast())
    }

    @Test fun aStoryOpensTheViewerAndIsMarkedViewedOnceSeen() {
        val strip = { main.findViewById<RecyclerView>(R.id.recyclerStories) }
        ShopHost.idleUntil { strip().childCount == 3 }
        // Clicks the second of the three stories, so the viewer opens at index 1.
        strip().getChildAt(1).performClick()
        ShopHost.idleUntil { content is StoriesFragment }
        val viewer = content as StoriesFragment
        // Reads the fragment's private viewModel through its delegate field, a Lazy, so the test
        // drives the same StoryViewModel instance the viewer shows.
        val stories = StoriesFragment::class.java.getDeclaredField("viewModel\$delegate")
            .apply { isAccessible = true }.get(viewer).let { (it as Lazy<*>).value as StoryViewModel }
        assertEquals(1, stories.currentStoryIndex.value)

        stories.onTapNext(); stories.onTapNext()  // through the second story's two slides
        // A plain half-second wait that keeps the looper running, so the viewed mark can be stored
        // before the repository is asked.
        ShopHost.idleUntil(500) { false }
        val repo = GlobalContext.get().get<HomePageRepository>()
        assertTrue(repo.isStoryViewed("2"))
        assertEquals(2, stories.currentStoryIndex.value)
        stories.requestClose()
        ShopHost.idleUntil { content is HomePageFragment }
        assertEquals("2", repo.stories.last().id)  // seen stories go last
    }
}
