/*
 * Drives the tablet main screen through Robolectric and reaches each feature by tapping its
 * home-page entry, as a user would. JUnit makes a new instance for every test, so every test
 * repeats the same setup: the init block runs ShopHost.start() and then the main property builds
 * and resumes a fresh MainActivity_tablet. tearDown stops Koin at the end. The find helper walks
 * the visible view tree, and ShopHost.idleUntil waits for loads to finish before each assertion.
 * The feedback tests take the Intent that the main screen started, build FeedbackActivity from it
 * by hand, and feed picker results back through the shadow's receiveResult.
 */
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
import ru.mimevan.ui.feedback.FeedbackAcceptedFragment
import ru.mimevan.ui.feedback.FeedbackActivity
import ru.mimevan.ui.feedback.FeedbackFormFragment
import ru.mimevan.ui.feedback.view.FieldCity
import ru.mimevan.ui.feedback.view.FieldPickImage
import feedback.ExchangeReturnForm
import com.google.gson.JsonObject
import android.widget.Spinner
import ru.mimevan.ui.feedback.view.FieldEditText
import ru.mimevan.ui.selectcity.SelectCityActivity
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.robolectric.shadows.ShadowToast
import ru.mimevan.ui.tallavio.widgets.ProductWidget
import tallavio.TallavioFragment

/** The products guide, the shop's own pages, the bags builder and the feedback forms, from the start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class FormsTest {
    /**
     * Kotlin runs initializers in declaration order, so this block runs before the main property
     * below builds the activity; moving it under main would build the screen first.
     */
    init { ShopHost.start() }

    /**
     * Stopping the global Koin context here keeps one test's context from carrying over into the
     * next test's freshly built screen.
     */
    @After fun tearDown() = stopKoin()

    /**
     * setup() takes the activity through create, start and resume, so the home page is already
     * attached when a test begins.
     */
    private val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
    /**
     * A getter rather than a stored value, because every navigation replaces the fragment in
     * layout_container_main and each read must see the current one.
     */
    private val content get() = main.supportFragmentManager.findFragmentById(R.id.layout_container_main)
    private val container: View get() = main.findViewById(R.id.layout_container_main)

    /**
     * Searches depth-first and returns the first view of type that passes test, or null. A view
     * that isn't VISIBLE cuts off its whole subtree, so folded rows and hidden form fields never
     * match. For example, a GONE FieldPickImage still attached to the form yields null.
     */
    private fun <T : View> find(v: View, type: Class<T>, test: (T) -> Boolean = { true }): T? =
        if (v.visibility != View.VISIBLE) null
        else if (type.isInstance(v) && test(type.cast(v)!!)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type, test) } }

    /** Taps the home page's entry (section or button) named [name]. */
    private fun tapHome(name: String) {
        // The home page fills in after loading, so the test waits until the label has appeared
        // before searching for it.
        ShopHost.idleUntil { name in ShopHost.texts(container) }
        // Matches the label's text exactly, and the !! fails the test when no visible TextView
        // carries it.
        val text = find(container, TextView::class.java) { it.text == name }!!
        // The label itself may take no clicks, so this climbs its parents to the first one with a
        // click listener and clicks that; first throws if no ancestor has one.
        generateSequence(text as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    @Test fun theGuideListsItsSectionsAndATapShowsThePageItNames() {
        tapHome("Путеводитель по товарам")
        ShopHost.idleUntil { "Одежда по росту" in ShopHost.texts(container) }
        // Comparing against an exact list shows that the container's visible texts are only the
        // three section titles, in server order.
        assertEquals(listOf("Как выбрать коляску", "Одежда по росту", "Игрушки по возрасту"), ShopHost.texts(container))
        val web = find(container, WebView::class.java)!!
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("page=guide-1"))  // the tablet shows the first at once

        // Measuring and laying the list out at 500×1000 makes it bind rows, so a view holder
        // exists at position 1 to be clicked.
        val list = find(container, RecyclerView::class.java)!!.apply { measure(500, 1000); layout(0, 0, 500, 1000) }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Fetches the URL the WebView was last told to load and checks it serves the second
        // section's page.
        assertTrue(URL(shadowOf(web).lastLoadedUrl).readText().contains("Таблица размеров"))
    }

    @Test fun theShopPageShowsTheServersTextAndItsBannerLinkOpensAnotherPage() {
        tapHome("Наши магазины")
        // Both conditions are needed: the fragment can be in place before its WebView has been
        // inflated.
        ShopHost.idleUntil { content is StaticTextWebViewFragment && find(container, WebView::class.java) != null }
        assertEquals(main.getString(R.string.ab_rimskaya), main.title)
        val web = find(container, WebView::class.java)!!
        // The page is loaded as data with a base URL, not by address, so the server's HTML is read
        // straight from the shadow.
        val html = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("Открыт ежедневно"))

        // Takes the first href containing mapi_parameters; group 1 holds the value without its
        // quotes.
        val link = Regex("href=\"([^\"]*mapi_parameters[^\"]*)\"").find(html)!!.groupValues[1]
        // A true result means the page's client takes the link itself instead of letting this
        // WebView follow it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        // Waits for a different WebView instance, which shows that the link replaced the page
        // rather than reloading it.
        ShopHost.idleUntil { find(container, WebView::class.java).let { it != null && it !== web } }
        val page = find(container, WebView::class.java)!!
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("храним ваши данные"))
        assertEquals("Политика конфиденциальности", main.title)

        // A link to feedback.php leaves the web page entirely and starts FeedbackActivity, as the
        // next line checks.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "http://shop.example/feedback.php"))
        assertEquals(FeedbackActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** The product row of the bags builder whose title ends with [name]. */
    private fun bagRow(name: String): ProductWidget =
        find(container, ProductWidget::class.java) { it.findViewById<TextView>(R.id.tvTitle).text.endsWith(name) }!!

    /**
     * The bottom sheet's texts in order: count label, count, total label, total and the buy
     * button.
     */
    private fun footer() = ShopHost.texts(container.findViewById(R.id.bottomSheet))

    @Test fun aBagOfTwoProductsIsBuiltWithItsTotalAndGoesIntoTheCart() {
        tapHome("Рюкзаки и сумки")
        // The wait needs both the fragment and a category title, because the product rows arrive
        // after the fragment is shown.
        ShopHost.idleUntil { content is TallavioFragment && "Кормление" in ShopHost.texts(container) }
        // the server's active products come picked: the bag itself (a radio choice) and one in each category
        assertEquals(listOf("Товаров:", "3", "Итого:", "4 570 ₽", "Купить"), footer())
        assertTrue("Плюшевый медведь" !in ShopHost.texts(container).joinToString())  // hidden until expanded

        // Starting from 4 570 = 3 290 for the backpack + 790 for the T-shirts + 490 for one
        // bottle, unticking the T-shirts and adding a second bottle gives 3 290 + 2 × 490 = 4 270.
        // The count stays 3 because it counts units: one backpack and two bottles.
        bagRow("Футболки хлопковые, 3 шт.").findViewById<View>(R.id.checkBox).performClick()
        bagRow("Бутылочка для кормления, 250 мл").findViewById<View>(R.id.btnIncrease).performClick()
        assertEquals(listOf("Товаров:", "3", "Итого:", "4 270 ₽", "Купить"), footer())  // 3 290 + 2 × 490
        // Expands the bag's folded options; the label begins with how many more variants there
        // are.
        find(container, TextView::class.java) { it.text.startsWith("Ещё 1 вариант") }!!.performClick()
        assertTrue(ShopHost.texts(container).any { it.endsWith("Плюшевый медведь, 40 см") })
        // the bag is one choice: the bear takes the backpack's place, and the backpack comes back the same way
        bagRow("Плюшевый медведь, 40 см").findViewById<View>(R.id.radioButton).performClick()
        assertEquals(listOf("Товаров:", "3", "Итого:", "1 970 ₽", "Купить"), footer())  // 990 + 2 × 490
        // Picking the backpack again brings back the 4 270 total, so the radio choice swaps one
        // price for the other instead of adding both.
        bagRow("Рюкзак школьный ортопедический").findViewById<View>(R.id.radioButton).performClick()
        assertEquals(listOf("Товаров:", "3", "Итого:", "4 270 ₽", "Купить"), footer())

        container.findViewById<View>(R.id.btnBuy).performClick()
        // The buy button's label changes to btn_already_buy once the purchase has gone through,
        // which the test uses as its signal.
        ShopHost.idleUntil { footer().last() == main.getString(R.string.btn_already_buy) }
        main.cartBadge.performClick()
        ShopHost.idleUntil { ShopHost.texts(container).any { it.contains("Бутылочка для кормления") } }
        val cart = ShopHost.texts(container).joinToString("|")
        // Only ticked items reach the cart, so the unticked T-shirts must be missing; the joined
        // texts serve as the failure message.
        assertTrue(cart, cart.contains("Рюкзак школьный ортопедический") && !cart.contains("Футболки хлопковые"))
    }

    /** The feedback screen as the home page's call-back entry opens it, its form fragment shown. */
    private fun openFeedback(): FeedbackActivity {
        tapHome("Обратный звонок")
        // The call-back entry starts an activity rather than a fragment, so its Intent is taken
        // from the shadow and used to build the activity, keeping its extras.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(FeedbackActivity::class.java, started).setup().get()
    }

    /**
     * The cast throws if the container holds any other fragment, such as the accepted screen after
     * a send.
     */
    private fun FeedbackActivity.form() = supportFragmentManager.findFragmentById(R.id.layout_container) as FeedbackFormFragment

    /** The text field of the shown form titled [title]. */
    private fun FeedbackActivity.field(title: String): EditText = form().formContent.let { c ->
        find(c, FieldEditText::class.java) { title in ShopHost.texts(it) }!!.editText }

    @Test fun anExchangeClaimWithAPhotoIsRefusedEmptyThenAcceptedUnderTheServersNumber() {
        val feedback = openFeedback()
        // The server's feedback count before sending, so that the empty send can be shown to add
        // nothing.
        val sent = ShopHost.server.forms.feedbackCount()
        feedback.findViewById<View>(R.id.button_send).performClick()
        // Sending with empty fields shows the invalid-form toast and puts an error on each
        // required field.
        assertEquals(feedback.getString(R.string.feedback_form_is_not_valid), ShadowToast.getTextOfLatestToast())
        assertEquals("Укажите номер заказа", feedback.field("Номер заказа").error)
        // The condition never holds, so this runs out its limit of 300 and gives any stray request
        // time to arrive before the count is compared.
        ShopHost.idleUntil(300) { false }
        assertEquals(sent, ShopHost.server.forms.feedbackCount())

        feedback.field("Номер заказа").setText("1001")
        feedback.field("Товары").setText("Плюшевый медведь")
        feedback.field("Опишите брак").setText("Оторвано ухо")
        feedback.field("Телефон").setText("+7(916)1234567")
        feedback.field("E-mail").setText("anna@example.com")
        // The city comes from a separate picker activity started for a result, not from typing.
        find(feedback.form().formContent, FieldCity::class.java)!!.performClick()  // the city, from the city list
        val cityPick = shadowOf(feedback).nextStartedActivityForResult
        // Builds the picker from the Intent it was started with, so it returns its choice the way
        // the form expects.
        val cities = Robolectric.buildActivity(SelectCityActivity::class.java, cityPick.intent).setup().get()
        val root = cities.window.decorView
        ShopHost.idleUntil { find(root, TextView::class.java) { it.text == "Казань" } != null }
        // As in tapHome, the click goes to the first ancestor of the "Казань" label that has a
        // listener.
        generateSequence(find(root, TextView::class.java) { it.text == "Казань" } as View) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()
        // Hands the picker's result code and Intent back to the form, as the system would when the
        // picker finishes.
        shadowOf(feedback).receiveResult(cityPick.intent, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
        find(feedback.form().formContent, Button::class.java) { it.text == "Приложить фото" }!!.performClick()
        val pick = shadowOf(feedback).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = Uri.parse("content://media/external/images/7")
        // Encodes a 40×30 bitmap as PNG bytes, which stand for the photo's data.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Registers those bytes under the photo's content URI, so the form can read the image
        // through its content resolver.
        shadowOf(feedback.contentResolver).registerInputStream(photo, ByteArrayInputStream(png.toByteArray()))
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))

        feedback.findViewById<View>(R.id.button_send).performClick()
        // request_id exists only on the accepted screen, so its appearance marks the send as
        // finished, and its number keys the server's record.
        ShopHost.idleUntil { feedback.findViewById<TextView?>(R.id.request_id) != null }
        val number = feedback.findViewById<TextView>(R.id.request_id).text.toString().toInt()
        val received = ShopHost.server.forms.feedback(number)!!
        assertEquals("1", received.get("feed_type_id").asString)
        assertEquals("1001", received.get("feed_order_number").asString)
        // The photo field only has to be non-empty, which shows the registered image was read and
        // attached.
        assertTrue(received.get("feed_photo").asString.isNotEmpty())
        assertEquals("Казань", received.get("feed_city").asString)
    }

    /** Signs the seed's user in as the sign-in page would (its code for the phone, then the tokens to the app). */
    private fun signIn() {
        val page = ShopHost.server.baseUrl() + "/api/v1/raw/user/phone-update"
        // The code comes back in the reply's code field and goes straight into the confirm call.
        val code = ShopHost.post("$page/code", "phone=79161234567").getString("code")
        val tokens = ShopHost.post("$page/confirm", "phone=79161234567&code=$code")
        // Stores the confirmed access and refresh tokens with a lifetime argument of 86400, so
        // later app requests run as the signed-in user.
        ru.mimevan.data.Net.saveCredentials(tokens.getString("access_token"), tokens.getString("refresh_token"), 86400)
    }

    @Test fun appNotesOfASignedInUserComePrefilledAndAreEmailed() {
        signIn()
        val feedback = openFeedback()
        Settings.Secure.putString(feedback.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")  // the device's id
        // Position 4 of the type spinner picks the form whose submissions show up in the server's
        // appNotes.
        feedback.form().spinner.setSelection(4)
        // Prefilling is asynchronous, so the test waits for the signed-in user's e-mail to appear
        // in the form.
        ShopHost.idleUntil { "anna@example.com" in ShopHost.texts(feedback.form().formContent) }
        assertEquals("Смирнова Анна", feedback.field("Имя").text.toString())
        feedback.field("Ваш отзыв").setText("Удобный каталог")
        feedback.findViewById<View>(R.id.button_send).performClick()
        // The accepted fragment replacing the form in layout_container marks the send as done.
        ShopHost.idleUntil { feedback.supportFragmentManager.findFragmentById(R.id.layout_container) is FeedbackAcceptedFragment }
        val note = ShopHost.server.forms.appNotes().last()
        // The note starts with the review text and two <br> breaks, followed by Name and Email
        // lines built from the prefilled fields.
        assertTrue(note, note.startsWith("Удобный каталог<br><br>") && note.contains("Name: Смирнова Анна<br>Email: anna@example.com<br>"))
    }

    @Test fun theExchangeReasonShowsOnlyItsFieldsAndHiddenOnesAreNotSent() {
        val form = openFeedback().form().currentForm as ExchangeReturnForm
        // With the default reason, the reason spinner and the photo picker are both shown.
        assertTrue(form.reasonSpinner.getVisible() && find(form.getContentRoot(), FieldPickImage::class.java) != null)
        find(form.reasonSpinner, Spinner::class.java)!!.setSelection(2)  // the order came incomplete
        ShopHost.idleUntil(500) { form.opportunitySpinner.getVisible() }
        // The photo picker is now hidden, and find skips views that aren't VISIBLE, so it returns
        // null.
        assertTrue(find(form.getContentRoot(), FieldPickImage::class.java) == null)
        // addToJson writes the form's fields into a fresh object. Here spinner position 2 is sent
        // as "3", and the now-visible spinner adds opportunity_check_tovar as yes.
        val json = JsonObject().also { form.addToJson(it) }
        assertEquals("3", json.get("feed_reason_for_contact").asString)
        assertEquals("yes", json.get("opportunity_check_tovar").asString)
        assertTrue(json.has("feed_problem"))

        find(form.reasonSpinner, Spinner::class.java)!!.setSelection(3)  // not as described: no check to ask about
        ShopHost.idleUntil(500) { !form.opportunitySpinner.getVisible() }
        // A hidden field's key is left out of the JSON entirely rather than sent empty.
        assertTrue(!JsonObject().also { form.addToJson(it) }.has("opportunity_check_tovar"))
    }
}
