/*
 * Opens two products from the home page's hot strip, then opens history from the tab rail of a
 * fresh MainActivity_tablet, checking the list order and the clear action. openHot waits for the
 * strip's row, taps it and waits until the product page shows text. listed reads titles only from
 * the rows the history RecyclerView currently has as children.
 */
package ru.mimevan

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.history.HistoryFragment
import com.tallebex.mimevan.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import product.ProductFragment
import ru.mimevan.ui.main.MainActivity_tablet

/** The view history as a user reaches it from the tab rail, after opening products on the home page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class HistoryTest {
    init { ShopHost.start() }

    @After fun tearDown() = stopKoin()

    private val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
    private val content get() = main.supportFragmentManager.findFragmentById(R.id.layout_container_main)

    /**
     * Both waits matter: the strip fills after loading, and the product page shows its texts only
     * after its own request.
     */
    private fun openHot(position: Int) {
        val strip = { main.findViewById<RecyclerView>(R.id.recyclerHotProducts) }
        // Waits for more children than position, because getChildAt would otherwise return null
        // and the click would fail.
        ShopHost.idleUntil { strip()?.let { it.childCount > position } == true }
        strip().getChildAt(position).performClick()
        ShopHost.idleUntil { (content as? ProductFragment)?.view?.let { ShopHost.texts(it).isNotEmpty() } == true }
    }

    private fun listed(): List<String> {
        // content!! fails the test when no fragment is shown; requireView throws if its view is
        // gone.
        val list = content!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text_goods_title).text.toString() }
    }

    @Test fun openedProductsAreListedNewestFirstAndClearEmptiesTheList() {
        openHot(2)
        // Going back to the home page makes the second product a separate visit.
        main.onBackPressedDispatcher.onBackPressed()
        openHot(0)
        main.findViewById<android.view.View>(R.id.historyTab).performClick()
        ShopHost.idleUntil { content is HistoryFragment && listed().size == 2 }
        // Newest first: the product opened last, at strip position 0, heads the list.
        assertEquals(listOf("Мишутка Конструктор «Городок», 120 деталей", "Кроха Комбинезон зимний, рост 92"), listed())

        // Clearing asks first, so the delete menu item is followed by a tap on the dialog's
        // positive button.
        shadowOf(main).clickMenuItem(R.id.menu_action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShopHost.idleUntil { listed().isEmpty() }
        assertEquals(emptyList<String>(), listed())
        val empty = content!!.requireView().findViewById<android.view.ViewGroup>(R.id.emptyViewContainer)
        // After clearing, the empty container is shown in the list's place.
        assertEquals(android.view.View.VISIBLE, empty.visibility)
        // The history's own empty view replaced the list's default one ("Ничего не найдено")
        assertEquals(listOf(main.getString(R.string.no_history_header), main.getString(R.string.no_history_main)), ShopHost.texts(empty))
    }
}
