package ru.mimevan

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.navigation.FavoritesScreen
import com.tallebex.mimevan.android.R
import drawer.CertificatesViewModel
import java.net.HttpURLConnection
import java.net.URL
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
import ru.mimevan.ui.OnlinePaymentActivity
import ru.mimevan.ui.main.MainActivity_tablet

/** Checkout, online payment and gift certificates as a user reaches them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class CheckoutTest {
    init { ShopHost.server }

    @After fun tearDown() = stopKoin()

    private val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
    private val container: View get() = main.findViewById(R.id.layout_container_main)

    private fun <T : View> find(v: View, type: Class<T>, test: (T) -> Boolean): T? =
        if (type.isInstance(v) && v.visibility == View.VISIBLE && test(type.cast(v)!!)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type, test) } }

    /**
     * Plays the browser of the payment screen [from] started: loads its page from the stand-in bank and hands
     * the address it is sent on to back to the screen's web client, then the screen's result to [from].
     */
    private fun pay(from: Activity) {
        ShopHost.idleUntil { shadowOf(from).peekNextStartedActivityForResult() != null }
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(OnlinePaymentActivity::class.java.name, started.intent.component!!.className)
        val payment = Robolectric.buildActivity(OnlinePaymentActivity::class.java, started.intent).setup().get()
        val web = payment.window.decorView.let { find(it, WebView::class.java) { true } }!!
        val page = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        val next = page.getHeaderField("Location")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : android.webkit.WebResourceRequest {
            override fun getUrl() = Uri.parse(next)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        val result = shadowOf(payment)
        shadowOf(from).receiveResult(started.intent, result.resultCode, result.resultIntent ?: Intent())
    }

    @Test fun payingAnOrderFromTheHistoryShowsTheUnpaidResult() {
        val drawer = main.findViewById<android.widget.ListView>(R.id.navigation_list_view)
        drawer.performItemClick(null, (0 until drawer.adapter.count).first {
            (drawer.adapter.getItem(it) as? CertificatesViewModel.Entry)?.section == FavoritesScreen.MY_ORDERS }, 0)
        ShopHost.idleUntil { find(container, TextView::class.java) { it.id == R.id.btnAction && it.text == "Оплатить онлайн" } != null }
        find(container, TextView::class.java) { it.id == R.id.btnAction && it.text == "Оплатить онлайн" }!!.performClick()
        pay(main)
        ShopHost.idleUntil { ShadowDialog.getLatestDialog() != null }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(main.getString(R.string.online_payment_failure), message.text.toString())
    }

    @Test fun aCertificateIsChosenAndBoughtUpToTheUnpaidPaymentButNotWithoutTheReceiversEmail() {
        val drawer = main.findViewById<android.widget.ListView>(R.id.navigation_list_view)
        drawer.performItemClick(null, (0 until drawer.adapter.count).first {
            (drawer.adapter.getItem(it) as? CertificatesViewModel.Entry)?.section == FavoritesScreen.CERTIFICATES }, 0)
        val amount = { main.findViewById<android.widget.EditText>(R.id.etValue) }
        ShopHost.idleUntil { amount()?.text?.toString() == "3000" }  // the server's default amount
        val carousel = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.imageCarousel)
            .apply { measure(1000, 200); layout(0, 0, 1000, 200) }
        assertEquals(3, carousel.adapter!!.itemCount)
        carousel.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        find(container, TextView::class.java) { it.text == "5 000 ₽" || it.text == "5000 ₽" }!!.performClick()  // a preset
        main.findViewById<View>(R.id.btnIncrease).performClick()

        // As a gift with no receiver e-mail: refused, no payment
        find(main.findViewById(R.id.receiverSelector), TextView::class.java) { it.text == "В подарок" }!!.performClick()
        main.findViewById<TextView>(R.id.etSendAsAGift_senderName).text = "Анна"
        main.findViewById<TextView>(R.id.etSendAsAGift_receiverName).text = "Оля"
        main.findViewById<View>(R.id.btnBuy).performClick()
        ShopHost.idleUntil(1500) { false }
        assertEquals(null, shadowOf(main).peekNextStartedActivityForResult())

        // To oneself with an e-mail: the payment page, which answers unpaid
        find(main.findViewById(R.id.receiverSelector), TextView::class.java) { it.text == "Себе" }!!.performClick()
        main.findViewById<TextView>(R.id.etSendYourself_email).text = "anna@example.com"
        main.findViewById<View>(R.id.btnBuy).performClick()
        ShopHost.idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val url = Uri.parse(shadowOf(main).peekNextStartedActivityForResult().intent.getStringExtra("url"))
        assertEquals("5500", url.getQueryParameter("sum"))  // the preset 5000 plus one step
        pay(main)
        ShopHost.idleUntil { ShadowDialog.getLatestDialog() != null }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(main.getString(R.string.online_payment_failure), message.text.toString())
    }
}
