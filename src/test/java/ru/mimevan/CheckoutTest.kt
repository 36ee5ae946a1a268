/*
 * Drives checkout as a user does, under Robolectric: paying an order or a certificate through the
 * online payment screen, and sending orders from the cart with courier, pickup, transport-company
 * delivery, bonuses and carrying up. Activities that the app starts for a result are caught
 * through Robolectric's shadows, built by hand from the same intents, and their results are handed
 * back with receiveResult. Each screen therefore runs as it would on a device. The order form is
 * Compose and is worked through semantics actions found by text. checkOutFromTheCart must come
 * first in the order tests, because it sets the lateinit ordering and turns animations off;
 * tearDown turns them on again.
 */
package ru.mimevan

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.json.JSONObject
import org.junit.Assert.assertTrue
import ru.mimevan.presentation.acceptedOrder.AcceptedOrderActivity
import ru.mimevan.presentation.ordering.OrderingActivity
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
import org.robolectric.shadows.ShadowToast
import ru.mimevan.ui.OnlinePaymentActivity
import ru.mimevan.ui.selectcity.SelectCityActivity
import ru.mimevan.util.formatRuble
import ru.mimevan.ui.main.MainActivity_tablet

/** Checkout, online payment and gift certificates as a user reaches them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class CheckoutTest {
    /**
     * Runs before main below, because initializers run in source order.
     */
    init { ShopHost.start() }

    @After fun tearDown() {
        // animations back on for the tests that follow (the order form's tests turn them off)
        android.provider.Settings.Global.putFloat(main.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        // Koin is stopped after each test so the next test's activity can start it again.
        stopKoin()
    }

    private val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
    private val container: View get() = main.findViewById(R.id.layout_container_main)

    /**
     * Searches depth first, parent before children. Only a VISIBLE view of [type] that passes
     * [test] matches, yet hidden groups are still searched, so a visible child under a hidden
     * parent can be returned. Returns null when nothing matches.
     */
    private fun <T : View> find(v: View, type: Class<T>, test: (T) -> Boolean): T? =
        if (type.isInstance(v) && v.visibility == View.VISIBLE && test(type.cast(v)!!)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type, test) } }

    /**
     * Plays the browser of the payment screen [from] started: loads its page from the stand-in bank and hands
     * the address it is sent on to back to the screen's web client, then the screen's result to [from].
     */
    private fun pay(from: Activity) {
        // Robolectric records started activities rather than running them; this waits for the
        // payment screen's intent, and the next line takes it.
        ShopHost.idleUntil { shadowOf(from).peekNextStartedActivityForResult() != null }
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(OnlinePaymentActivity::class.java.name, started.intent.component!!.className)
        val payment = Robolectric.buildActivity(OnlinePaymentActivity::class.java, started.intent).setup().get()
        // The payment screen's WebView, found anywhere in its window.
        val web = payment.window.decorView.let { find(it, WebView::class.java) { true } }!!
        // lastLoadedUrl is the page the screen asked the WebView to open. Fetching it without
        // following redirects leaves the next address in the Location header.
        val page = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        val next = page.getHeaderField("Location")
        // Hands that address to the screen's own WebViewClient as a main-frame redirect, the way a
        // browser would, so the screen sets its result from it.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : android.webkit.WebResourceRequest {
            override fun getUrl() = Uri.parse(next)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // Whatever result the payment screen set is passed back to [from]'s onActivityResult; a
        // missing data intent is replaced by an empty one.
        val result = shadowOf(payment)
        shadowOf(from).receiveResult(started.intent, result.resultCode, result.resultIntent ?: Intent())
    }

    /**
     * Pays an unpaid order from the drawer's order list. When the payment page answers unpaid, the
     * app shows the failure message in a dialog.
     */
    @Test fun payingAnOrderFromTheHistoryShowsTheUnpaidResult() {
        val drawer = main.findViewById<android.widget.ListView>(R.id.navigation_list_view)
        drawer.performItemClick(null, (0 until drawer.adapter.count).first {
            (drawer.adapter.getItem(it) as? CertificatesViewModel.Entry)?.section == FavoritesScreen.MY_ORDERS }, 0)
        // Only visible buttons count, and the first one in tree order that offers online payment
        // is used.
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
        // Measured and laid out so that view holders exist for adapter positions; without this
        // pass, findViewHolderForAdapterPosition below returns null.
        val carousel = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.imageCarousel)
            .apply { measure(1000, 200); layout(0, 0, 1000, 200) }
        assertEquals(3, carousel.adapter!!.itemCount)
        carousel.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        find(container, TextView::class.java) { it.text == "5 000 ₽" || it.text == "5000 ₽" }!!.performClick()  // a preset
        // One press of increase adds one step, so 5000 becomes 5500, the sum checked in the
        // payment url below.
        main.findViewById<View>(R.id.btnIncrease).performClick()

        // As a gift with no receiver e-mail: refused, no payment
        find(main.findViewById(R.id.receiverSelector), TextView::class.java) { it.text == "В подарок" }!!.performClick()
        main.findViewById<TextView>(R.id.etSendAsAGift_senderName).text = "Анна"
        main.findViewById<TextView>(R.id.etSendAsAGift_receiverName).text = "Оля"
        main.findViewById<View>(R.id.btnBuy).performClick()
        // Idles its whole limit; no activity has been started for a result, so the purchase was
        // refused on the form.
        ShopHost.idleUntil(1500) { false }
        assertEquals(null, shadowOf(main).peekNextStartedActivityForResult())

        // To oneself with an e-mail: the payment page, which answers unpaid
        find(main.findViewById(R.id.receiverSelector), TextView::class.java) { it.text == "Себе" }!!.performClick()
        main.findViewById<TextView>(R.id.etSendYourself_email).text = "anna@example.com"
        main.findViewById<View>(R.id.btnBuy).performClick()
        ShopHost.idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        // The sum is read from the url extra of the payment intent; peeking leaves the intent for
        // pay() to take.
        val url = Uri.parse(shadowOf(main).peekNextStartedActivityForResult().intent.getStringExtra("url"))
        assertEquals("5500", url.getQueryParameter("sum"))  // the preset 5000 plus one step
        pay(main)
        ShopHost.idleUntil { ShadowDialog.getLatestDialog() != null }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(main.getString(R.string.online_payment_failure), message.text.toString())
    }

    /**
     * Flattens a semantics subtree in pre-order, the node itself first.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
    /**
     * All texts in the merged tree under the ComposeView's owner, in tree order; one node may hold
     * more than one text.
     */
    private fun composeTexts(view: ComposeView) = nodes((view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
        .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** The Compose node under [view] with text [text] that offers [action]. */
    private fun <T> node(view: ComposeView, text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>) =
        nodes((view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode).first { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.startsWith(text) } == true && n.config.contains(action) }

    /**
     * Taps the first node whose text starts with [text] and that offers OnClick. A prefix is
     * enough, so the send button is found by its label even though its text adds the sum.
     */
    private fun tap(view: ComposeView, text: String) = node(view, text, SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!.invoke()
    private fun type(view: ComposeView, label: String, value: String) {
        // Replaces the whole text of the first editable node whose text starts with [label]; an
        // empty value clears it.
        node(view, label, SemanticsActions.SetText).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        ShopHost.idleUntil(300) { false }  // the form redraws with the value before the next field is typed
    }


    /**
     * Signs a new user in (each test its own, so the seed's users keep their orders), buys the home page's first
     * hot product (one colour, no sizes) from its page, then checks out from the cart.
     */
    private fun checkOutFromTheCart(phone: String): ComposeView {
        // Each test signs in its own user, so one test's order does not change another's history.
        ShopHost.signIn(main, phone)
        val strip = { main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerHotProducts) }
        ShopHost.idleUntil { strip().childCount > 0 }
        strip().getChildAt(0).performClick()
        // The product page is the first visible ComposeView under the container.
        val page = { find(container, ComposeView::class.java) { true } }
        ShopHost.idleUntil(8000) { page()?.let { "Купить" in composeTexts(it) } == true }
        tap(page()!!, "Купить")
        // The app's UserRepository comes from Koin's global context and is used to wait until the
        // product is in the cart before the cart tab is opened.
        val repository = org.koin.core.context.GlobalContext.get().get<ru.mimevan.data.UserRepository>()
        ShopHost.idleUntil { repository.isInCart(101, 11, 0) }
        main.findViewById<View>(R.id.cartTab).performClick()
        ShopHost.idleUntil(8000) { "Конструктор «Городок», 120 деталей" in ShopHost.texts(container) }
        assertTrue(ShopHost.texts(container).toString(), "Конструктор «Городок», 120 деталей" in ShopHost.texts(container))
        // Checkout starts OrderingActivity for a result, and the test builds that activity from
        // the same intent.
        find(container, Button::class.java) { it.text == "Оформить заказ" }!!.performClick()
        ShopHost.idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(OrderingActivity::class.java.name, started.intent.component!!.className)
        // The form's spinners animate for ever, which idling never gets past: animations off, as a device allows
        android.provider.Settings.Global.putFloat(main.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Sets ordering, which send and assertSummary read, so they work only after this helper
        // has run.
        ordering = Robolectric.buildActivity(OrderingActivity::class.java, started.intent).setup().get()
        val form = find(ordering.window.decorView, ComposeView::class.java) { true }!!
        // The form is ready when both the delivery choice and the send button show.
        ShopHost.idleUntil { "Курьером" in composeTexts(form) && "Отправить заказ" in composeTexts(form) }
        return form
    }

    private lateinit var ordering: OrderingActivity

    /** Sends the order; the accepted order page it leads to, as JSON. */
    private fun send(form: ComposeView): Pair<Long, JSONObject> {
        // A refused form starts nothing, and the assertion then prints the form's texts.
        tap(form, "Отправить заказ")
        ShopHost.idleUntil { shadowOf(ordering).peekNextStartedActivityForResult() != null }
        assertTrue(composeTexts(form).toString(), shadowOf(ordering).peekNextStartedActivityForResult() != null)
        val accepted = shadowOf(ordering).nextStartedActivityForResult.intent
        assertEquals(AcceptedOrderActivity::class.java.name, accepted.component!!.className)
        // orderId falls back to 0 when missing; data is the accepted order as JSON, and the test
        // fails if it is absent.
        return accepted.getLongExtra("orderId", 0) to JSONObject(accepted.getStringExtra("data")!!)
    }

    @Test fun anOrderIsSentFromTheCartWithCourierDeliveryAndShowsInTheHistory() {
        val form = checkOutFromTheCart("+79990000001")
        tap(form, "Курьером")
        ShopHost.idleUntil { "Онлайн картой" in composeTexts(form) }

        // Nothing is sent without a name: the form shows the code's own message
        type(form, "Имя", "")
        // The name is cleared first, so sending is refused with the form's message and no screen
        // is started.
        tap(form, "Отправить заказ")
        ShopHost.idleUntil { "Укажите имя" in composeTexts(form) }
        assertEquals(null, shadowOf(ordering).peekNextStartedActivityForResult())

        type(form, "Имя", "Анна")
        type(form, "E-mail", "anna@example.com")
        type(form, "Телефон", "9161234567")
        type(form, "Улица", "Тверская")
        type(form, "Дом", "1")
        val (id, order) = send(form)
        assertEquals("Ваш заказ №$id принят", order.getString("order_text"))
        assertEquals(1490 + 300, order.getInt("total_cost"))  // the product and Moscow's courier
        assertEquals("Москва, Тверская, д. 1", order.getString("delivery_address"))

        // the order is in the history, and the cart is empty
        val drawer = main.findViewById<ListView>(R.id.navigation_list_view)
        // The new order's number appears in the drawer's order history, and sending has emptied
        // the cart.
        drawer.performItemClick(null, (0 until drawer.adapter.count).first {
            (drawer.adapter.getItem(it) as? CertificatesViewModel.Entry)?.section == FavoritesScreen.MY_ORDERS }, 0)
        ShopHost.idleUntil { "№$id" in ShopHost.texts(container) }
        main.findViewById<View>(R.id.cartTab).performClick()
        ShopHost.idleUntil { "Корзина пуста" in ShopHost.texts(container) }
        assertTrue("Корзина пуста" in ShopHost.texts(container))
    }

    @Test fun anOrderIsSentForPickupAtAPointPickedFromTheList() {
        val form = checkOutFromTheCart("+79990000002")
        // The chosen point's name and the payment options must show before the contact fields are
        // typed.
        pickFirstPickupPoint(form)
        ShopHost.idleUntil { "Мимеван на Тверской" in composeTexts(form) && "Онлайн картой" in composeTexts(form) }

        type(form, "Имя", "Анна")
        type(form, "E-mail", "anna@example.com")
        type(form, "Телефон", "9161234567")
        val (_, order) = send(form)
        assertEquals("Самовывоз", order.getString("delivery_text"))
        assertEquals("ул. Тверская, 12", order.getString("delivery_address"))
        assertEquals(1490, order.getInt("total_cost"))  // pickup at the shop is free
    }

    /** Chooses pickup, and the first point of the list that opens. */
    private fun pickFirstPickupPoint(form: ComposeView) {
        // Pickup opens a list dialog of points, and its first entry is clicked.
        tap(form, "Самовывоз")
        // isShowing is checked because the latest dialog may be one that has already closed.
        ShopHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
    }

    /** The form's summary and send button show these sums: pieces, goods, delivery, total (the button). */
    private fun assertSummary(form: ComposeView, count: String, goods: Int, delivery: Int) {
        // Every expected text must be among the form's texts, in any order. With goods 1490 and
        // delivery 500, the button must read the send label with 1990 formatted.
        val texts = composeTexts(form)
        val expected = listOf(count, goods.formatRuble(ordering), "Стоимость доставки:", delivery.formatRuble(ordering),
            "Отправить заказ · " + (goods + delivery).formatRuble(ordering))
        assertTrue("$expected in $texts", texts.containsAll(expected))
    }

    /**
     * Kazan's prices are pickup 150, courier 500 and transport company 700, each added to the
     * product's 1490.
     */
    @Test fun eachDeliveryTypeShowsItsFieldsAndServerPriceAndTheTransportCompanyIsSentWithThePassportItRequires() {
        val form = checkOutFromTheCart("+79990000003")
        // Kazan, which has a transport company besides its courier
        tap(form, "Москва")
        // Tapping the city starts the city picker for a result.
        ShopHost.idleUntil { shadowOf(ordering).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(ordering).nextStartedActivityForResult
        val cities = Robolectric.buildActivity(SelectCityActivity::class.java, picker.intent).setup().get()
        val list = cities.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // Waits for the four cities the list holds, then lays the list out so that each city has a
        // row to click.
        ShopHost.idleUntil { list.adapter!!.itemCount == 4 }
        list.measure(1000, 2000); list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Казань" in ShopHost.texts(it) }.performClick()
        // The picker's result goes back to the form as if the system had delivered it.
        shadowOf(ordering).receiveResult(picker.intent, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
        ShopHost.idleUntil { "Казань" in composeTexts(form) && "Курьером" in composeTexts(form) }

        // Pickup at the city's point: its price, no delivery companies, no address
        pickFirstPickupPoint(form)
        ShopHost.idleUntil { "Мимеван на Баумана" in composeTexts(form) && "Стоимость доставки:" in composeTexts(form) }
        assertSummary(form, "1 товар", 1490, 150)
        // Pickup hides the delivery services, the address and the passport fields.
        assertTrue(listOf("Служба доставки", "Улица", "Серия").none { it in composeTexts(form) })

        // Courier: the city's courier first, the companies listed, the address asked
        tap(form, "Курьером")
        // The total 1990 = 1490 + 500 shows once the courier's price has arrived.
        ShopHost.idleUntil { "Отправить заказ · " + 1990.formatRuble(ordering) in composeTexts(form) }
        assertSummary(form, "1 товар", 1490, 500)
        assertTrue(listOf("Служба доставки", "Транспортная компания", "Улица").all { it in composeTexts(form) })
        assertTrue("Серия" !in composeTexts(form))

        // The transport company: its price, and the full name and passport it asks for
        tap(form, "Транспортная компания")
        // With the transport company chosen, 1490 + 700 = 2190.
        ShopHost.idleUntil { "Отправить заказ · " + 2190.formatRuble(ordering) in composeTexts(form) }
        assertSummary(form, "1 товар", 1490, 700)
        // Every field except the passport is filled, so sending is refused for the passport series
        // alone.
        for ((field, value) in listOf("Имя" to "Анна", "Фамилия" to "Смирнова", "Отчество" to "Игоревна",
                "E-mail" to "anna@example.com", "Телефон" to "9161234567", "Улица" to "Баумана", "Дом" to "7")) type(form, field, value)
        tap(form, "Отправить заказ")
        ShopHost.idleUntil { "Серия — 4 цифры" in composeTexts(form) }
        assertTrue(composeTexts(form).toString(), "Серия — 4 цифры" in composeTexts(form))
        assertEquals(null, shadowOf(ordering).peekNextStartedActivityForResult())

        type(form, "Серия", "9204")
        type(form, "Номер", "123456")
        // The issue-date control has no text of its own; it is taken as the first clickable node
        // without text after the label, in tree order.
        val all = nodes((form.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
        all.drop(all.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Дата выдачи" } == true })
            .drop(1).first { SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        // The picker is confirmed with its preset date; the server record below shows that date as
        // the day before today.
        ShopHost.idleUntil { ShadowDialog.getLatestDialog() is android.app.DatePickerDialog }
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShopHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true }  // the dialog hands the date on, then closes
        val (id, order) = send(form)
        assertEquals("Транспортная компания", order.getString("delivery_text"))
        assertEquals(1490 + 700, order.getInt("total_cost"))
        // What the server recorded for the order, compared field by field as strings.
        val sent = ShopHost.server.checkout.order(id)
        // Holds the transport company's delivery sum of 700 and the surname and passport as typed;
        // the date is yesterday by the test's clock.
        assertEquals(listOf("3", "7", "4", "700", "Смирнова", "9204", "123456", java.time.LocalDate.now().minusDays(1).toString()),
            listOf("delivery_type_id", "delivery_tk", "delivery_tk_days", "delivery_sum", "last_name", "passport_serial",
                "passport_number", "passport_date_of_issue").map { sent.get(it).asString })
    }

    /**
     * The user's 1500 bonuses and 500 of certificate money make up the 2000 that the form offers.
     */
    @Test fun aSignedInUserWithdrawsBonusesUpToWhatTheServerAllowsAndTheOrderCarriesThem() {
        val form = checkOutFromTheCart("+79167654321")  // the seed's user with 1500 bonuses and 500 of certificate money
        pickFirstPickupPoint(form)
        ShopHost.idleUntil { "Списать с карты" in composeTexts(form) }
        assertTrue(composeTexts(form).toString(), "из 2000 ₽" in composeTexts(form))
        tap(form, "Списать с карты")
        ShopHost.idleUntil(300) { false }
        // the amount comes as the most the server allows (the order's cost), and takes less
        val amount = nodes((form.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
            .first { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "1490" }
        // The amount field is found by its text, 1490, the order's cost. Setting 500 withdraws
        // less than allowed, so the total falls to 990.
        amount.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("500"))
        ShopHost.idleUntil(300) { false }
        val (id, order) = send(form)
        // The server's record carries the withdrawn 500.
        assertEquals(500, ShopHost.server.checkout.order(id).get("cart_balance").asInt)
        assertEquals(1490 - 500, order.getInt("total_cost"))  // pickup at the shop is free
    }

    /**
     * Carrying up adds the server's 400 for the fifth floor to the 1490 product and the 300
     * courier, 2190 in all.
     */
    @Test fun carryingUpIsPricedByTheServerForTheFloorShownInTheSummaryAndSent() {
        val form = checkOutFromTheCart("+79990000004")
        tap(form, "Курьером")  // Moscow's courier carries up
        ShopHost.idleUntil { "Подъём на этаж" in composeTexts(form) }
        for ((field, value) in listOf("Имя" to "Анна", "E-mail" to "anna@example.com", "Телефон" to "9161234567",
                "Улица" to "Тверская", "Дом" to "1")) type(form, field, value)
        val all = nodes((form.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
        // The tick box is taken as the last toggleable node before the carrying-up label, in tree
        // order.
        all.take(all.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Подъём на этаж" } == true })
            .last { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        ShopHost.idleUntil(300) { false }  // the form redraws with the box ticked before the floor is typed
        type(form, "Этаж", "5")
        ShopHost.idleUntil { "Отправить заказ · " + 2190.formatRuble(ordering) in composeTexts(form) }
        // the server's price for the fifth floor without a lift, for the cart's weight
        val texts = composeTexts(form)
        // The weight is formatted with DecimalFormat, so its separator follows the default locale.
        // The row's price is the next text after this label.
        val row = texts.indexOf("Подъём без лифта, ${java.text.DecimalFormat("0.#").format(0.5)} кг:")
        assertTrue(texts.toString(), row >= 0 && texts[row + 1] == 400.formatRuble(ordering))
        assertTrue(texts.toString(), "Отправить заказ · " + (1490 + 300 + 400).formatRuble(ordering) in texts)
        // another house: the delivery is priced again, and the summary keeps the raise it counts in the total
        type(form, "Дом", "2")
        ShopHost.idleUntil { "Стоимость доставки:" in composeTexts(form) }
        // After the house changes and the delivery is priced again, both the carrying-up row and
        // the 2190 total are still shown.
        assertTrue(composeTexts(form).toString(), texts[row] in composeTexts(form) &&
            "Отправить заказ · " + 2190.formatRuble(ordering) in composeTexts(form))
        val (id, order) = send(form)
        val sent = ShopHost.server.checkout.order(id)
        // The server got the carrying-up request, its sum of 400 and no lift.
        assertEquals(listOf("1", "400", "0"), listOf("need_raise", "raise_sum_val", "has_lift").map { sent.get(it).asString })
        // the accepted order keeps the carrying up and counts it in its total
        assertEquals(listOf(400, 1490 + 300 + 400), listOf(order.getInt("raise_cost"), order.getInt("total_cost")))
    }
}
