package ru.mimevan

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.web.StaticTextWebViewFragment
import com.tallebex.mimevan.android.R
import java.net.URL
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
import ru.mimevan.ui.main.MainActivity_tablet
import ru.mimevan.ui.tallavio.widgets.ProductWidget
import tallavio.TallavioFragment

/** The products guide, the shop's own pages, the bags builder and the feedback forms, from the start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class FormsTest {
    init { ShopHost.server }

    @After fun tearDown() = stopKoin()

    private val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
    private val content get() = main.supportFragmentManager.findFragmentById(R.id.layout_container_main)
    private val container: View get() = main.findViewById(R.id.layout_container_main)

    private fun <T : View> find(v: View, type: Class<T>, test: (T) -> Boolean = { true }): T? =
        if (type.isInstance(v) && v.visibility == View.VISIBLE && test(type.cast(v)!!)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type, test) } }

    /** Taps the home page's entry (section or button) named [name]. */
    private fun tapHome(name: String) {
        ShopHost.idleUntil { name in ShopHost.texts(container) }
        val text = find(container, TextView::class.java) { it.text == name }!!
        generateSequence(text as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    @Test fun theGuideListsItsSectionsAndATapShowsThePageItNames() {
        tapHome("Путеводитель по товарам")
        ShopHost.idleUntil { "Одежда по росту" in ShopHost.texts(container) }
        assertEquals(listOf("Как выбрать коляску", "Одежда по росту", "Игрушки по возрасту"), ShopHost.texts(container))
        val web = find(container, WebView::class.java)!!
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("page=guide-1"))  // the tablet shows the first at once

        val list = find(container, RecyclerView::class.java)!!.apply { measure(500, 1000); layout(0, 0, 500, 1000) }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(URL(shadowOf(web).lastLoadedUrl).readText().contains("Таблица размеров"))
    }

    @Test fun theShopPageShowsTheServersTextAndItsBannerLinkOpensAnotherPage() {
        tapHome("Наши магазины")
        ShopHost.idleUntil { content is StaticTextWebViewFragment && find(container, WebView::class.java) != null }
        assertEquals(main.getString(R.string.ab_rimskaya), main.title)
        val web = find(container, WebView::class.java)!!
        val html = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("Открыт ежедневно"))

        val link = Regex("href=\"([^\"]*mapi_parameters[^\"]*)\"").find(html)!!.groupValues[1]
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        ShopHost.idleUntil { find(container, WebView::class.java).let { it != null && it !== web } }
        val page = find(container, WebView::class.java)!!
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("храним ваши данные"))
        assertEquals("Политика конфиденциальности", main.title)
    }

    /** The product row of the bags builder whose title ends with [name]. */
    private fun bagRow(name: String): ProductWidget =
        find(container, ProductWidget::class.java) { it.findViewById<TextView>(R.id.tvTitle).text.endsWith(name) }!!

    private fun footer() = ShopHost.texts(container.findViewById(R.id.bottomSheet))

    @Test fun aBagOfTwoProductsIsBuiltWithItsTotalAndGoesIntoTheCart() {
        tapHome("Рюкзаки и сумки")
        ShopHost.idleUntil { content is TallavioFragment && "Кормление" in ShopHost.texts(container) }
        // the server's active products come picked: the bag itself (a radio choice) and one in each category
        assertEquals(listOf("Товаров:", "3", "Итого:", "4 570 ₽", "Купить"), footer())
        assertTrue("Плюшевый медведь" !in ShopHost.texts(container).joinToString())  // hidden until expanded

        bagRow("Футболки хлопковые, 3 шт.").findViewById<View>(R.id.checkBox).performClick()
        bagRow("Бутылочка для кормления, 250 мл").findViewById<View>(R.id.btnIncrease).performClick()
        assertEquals(listOf("Товаров:", "3", "Итого:", "4 270 ₽", "Купить"), footer())  // 3 290 + 2 × 490
        find(container, TextView::class.java) { it.text.startsWith("Ещё 1 вариант") }!!.performClick()
        assertTrue(ShopHost.texts(container).any { it.endsWith("Плюшевый медведь, 40 см") })

        container.findViewById<View>(R.id.btnBuy).performClick()
        ShopHost.idleUntil { footer().last() == main.getString(R.string.btn_already_buy) }
        main.cartBadge.performClick()
        ShopHost.idleUntil { ShopHost.texts(container).any { it.contains("Бутылочка для кормления") } }
        val cart = ShopHost.texts(container).joinToString("|")
        assertTrue(cart, cart.contains("Рюкзак школьный ортопедический") && !cart.contains("Футболки хлопковые"))
    }
}
