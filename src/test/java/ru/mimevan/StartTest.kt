/*
 * Two launch tests on the landscape tablet configuration: the startup activity fetches common
 * parameters and hands over to the tablet main activity, whose home page shows the server's seeded
 * data; and the cart tab opens the cart and tints only its own badge. Each test starts the shared
 * server and frees Compose's dispatcher first, and stops Koin afterwards.
 */
package ru.mimevan

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import app.home.HomePageFragment
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.StartupScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.mimevan.ui.cart.CartFragment
import ru.mimevan.ui.main.MainActivity_tablet

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class StartTest {
    init { ShopHost.start() }

    @After fun tearDown() = stopKoin()

    @Test fun launchReachesTheHomePageWithTheServersData() {
        assertTrue("App.onCreate starts Koin", GlobalContext.getOrNull() != null)
        val startup = Robolectric.buildActivity(StartupScreenActivity::class.java).setup().get()
        ShopHost.idleUntil { startup.isFinishing }
        // The server's discount colour has been applied by the time startup finishes.
        assertEquals(Color.parseColor("#E53935"), App.commonParameters.discountColor)

        val next = shadowOf(startup).nextStartedActivity
        assertEquals(MainActivity_tablet::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity_tablet::class.java, next).setup().get()
        val container = main.findViewById<android.view.View>(R.id.layout_container_main)
        // Waits until the hot product's name shows, taken as the sign that the home page's data
        // has arrived.
        ShopHost.idleUntil { ShopHost.texts(container).any { "Конструктор" in it } }

        assertTrue(main.supportFragmentManager.findFragmentById(R.id.layout_container_main) is HomePageFragment)
        val texts = ShopHost.texts(container)
        // the seed's home button, a hot product with its prices, and a section
        assertTrue(texts.toString(), "Рюкзаки и сумки" in texts && "Конструктор «Городок», 120 деталей" in texts &&
            "1 490 ₽" in texts && "Хиты продаж" in texts)
    }

    @Test fun theCartTabOpensTheCartAndMarksOnlyItsTab() {
        val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
        // Built directly, skipping startup; one second of looper time lets its first loads settle
        // before the tab is clicked.
        ShopHost.idleUntil(1000) { false }
        main.cartBadge.performClick()
        ShopHost.idleUntil { main.supportFragmentManager.findFragmentById(R.id.layout_container_main) is CartFragment }

        assertTrue(main.supportFragmentManager.findFragmentById(R.id.layout_container_main) is CartFragment)
        // MULTIPLY black on the selected cart badge and white on the unselected favorites badge;
        // the filters compare by colour and mode.
        assertEquals(PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY), main.cartBadge.colorFilter)
        assertEquals(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY), main.favoritesBadge.colorFilter)
    }
}
