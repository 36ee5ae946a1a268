/*
 * Robolectric tests of the account screens on a tablet-landscape MainActivity_tablet, run against
 * the server that ShopHost starts. Most tests sign in through the sign-in page's flow, open
 * personal data from the drawer head, and drive the next screen through clicks, dialogs and
 * RecyclerView rows. They check results both in the UI and through UserRepository taken from Koin.
 * Each check first waits for asynchronous work with ShopHost.idleUntil. The last test checks the
 * field validators on bare EditTexts.
 */
package ru.mimevan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.validation.EmailFieldValidator
import app.validation.PhoneMaskValidator
import app.validation.PhoneNotSetValidator
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.tallebex.mimevan.android.R
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.LocalDate
import personaldata.PersonalDataFragment
import presentation.children.ChildFormData
import presentation.children.ChildrenViewModel
import ru.mimevan.data.Net
import ru.mimevan.data.UserRepository
import ru.mimevan.data.children.Sex
import ru.mimevan.presentation.children.ChildrenFragment
import ru.mimevan.ui.main.MainActivity_tablet
import ru.mimevan.ui.personalData.AddressListActivity
import ru.mimevan.ui.personalData.ChangePasswordActivity
import ru.mimevan.ui.personalData.PhoneListActivity
import ru.mimevan.ui.selectcity.SelectCityActivity
import ru.mimevan.ui.signin.UserPhonesActivity

/** The account as a user reaches it from the drawer's head, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class AccountTest {
    /**
     * This init block comes before main's initializer, and Kotlin runs them in declaration order,
     * so ShopHost is started before the activity is built.
     */
    init { ShopHost.start() }

    /**
     * Stops Koin after each test so that the next test instance's activity starts with a fresh
     * global context.
     */
    @After fun tearDown() = stopKoin()

    private val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
    /**
     * The fragment now in the main container, looked up again on each read.
     */
    private val content get() = main.supportFragmentManager.findFragmentById(R.id.layout_container_main)
    private val container: View get() = main.findViewById(R.id.layout_container_main)

    /**
     * Depth-first search for the first visible view of the given type that passes test. A view
     * that fails, even a hidden group, still has its children searched, and null means no view
     * matched.
     */
    private fun <T : View> find(v: View, type: Class<T>, test: (T) -> Boolean = { true }): T? =
        if (type.isInstance(v) && v.visibility == View.VISIBLE && test(type.cast(v)!!)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type, test) } }


    /**
     * Signs in from the drawer's head: the sign-in page is played as its script does it (asks the server for the
     * phone's code, confirms it, hands the answer to the app's JS bridge), and the screen closes once signed in.
     */
    private fun signIn(phone: String = "+7(916)1234567"): JSONObject {
        // With no session, the drawer head starts the sign-in activity, which is then built from
        // that same intent.
        main.drawerHeader.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(UserPhonesActivity::class.java.name, started.component!!.className)
        val signIn = Robolectric.buildActivity(UserPhonesActivity::class.java, started).setup().get()
        val web = shadowOf(find(signIn.window.decorView, WebView::class.java)!!)
        val page = web.lastLoadedUrl
        assertTrue(page, page.startsWith(ShopHost.server.baseUrl() + "/api/v1/raw/user/phone-update/webview?"))
        // The page's query is reused on the code and confirm calls. base is the URL up to webview,
        // so base + code? + query reaches the sibling endpoint.
        val query = page.substringAfter('?')
        val base = page.substringBefore("webview")
        // The server returns the code in its JSON, and the confirm calls below reuse it.
        val code = ShopHost.post("${base}code?$query", "phone=$phone").getString("code")
        // A code with an x in front is refused with errors before the right code is confirmed.
        assertTrue(ShopHost.post("${base}confirm?$query", "phone=$phone&code=x$code").has("errors"))
        val answer = ShopHost.post("${base}confirm?$query", "phone=$phone&code=$code")
        // The confirmed answer goes to the totDevice JavaScript interface, the way the page's
        // script would send it; this is what signs the app in.
        val bridge = web.getJavascriptInterface("totDevice") as UserPhonesActivity.JsBridge
        bridge.postMessage(answer.toString(), null)
        // Waits up to 8000 for the sign-in activity to finish; the assertion after it fails if it
        // never did.
        ShopHost.idleUntil(8000) { signIn.isFinishing }
        assertTrue(signIn.isFinishing)
        return answer
    }

    private fun openPersonalData(): PersonalDataFragment {
        main.drawerHeader.performClick()
        // Personal data counts as loaded once its scrollView is visible, not merely once the
        // fragment exists.
        ShopHost.idleUntil { (content as? PersonalDataFragment)?.view?.findViewById<View>(R.id.scrollView)?.visibility == View.VISIBLE }
        return content as PersonalDataFragment
    }

    private inline fun <reified A : Activity> startedFrom(from: Activity, click: () -> Unit): A {
        click()
        // The click may start the activity from the given screen or from main, so both are
        // checked. nextStartedActivity hands out each intent only once.
        val started = shadowOf(from).nextStartedActivity ?: shadowOf(main).nextStartedActivity
        assertEquals(A::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(A::class.java, started).setup().get()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    @Test fun signInThroughTheSignInPageAndSignOutFromTheDrawer() {
        val name = main.drawerHeader.findViewById<TextView>(R.id.btn_enter)
        // While signed out, the header button shows its sign-in label.
        assertEquals("Войти", name.text)
        val answer = signIn()

        assertEquals("authorization_complete", answer.getString("action_type"))
        // The token in the server's answer is the one the client now sends.
        assertEquals(answer.getString("access_token"), Net._ACCESS_TOKEN)
        ShopHost.idleUntil { name.text.startsWith("Анна") }
        assertTrue(name.text.toString(), name.text.startsWith("Анна "))  // the server's user for the token the client sends

        main.drawerHeader.findViewById<View>(R.id.logOut).performClick()
        ShopHost.idleUntil { name.text == "Войти" }
        assertEquals("Войти", name.text)
        // Signing out removes the stored credentials.
        assertFalse(Net.areCredentialsExists)
        val repository = GlobalContext.get().get<UserRepository>()
        assertEquals(null, runBlocking { repository.getContacts() }.personalInfo)  // no token sent: the guest

        // A number the server doesn't know registers a new user instead of authorising one.
        assertEquals("registration_complete", signIn("+7(999)0001122").getString("action_type"))
    }

    @Test fun personalDataShowsTheUsersDataAndSavesNameBirthDateAndPhoto() {
        signIn()
        val fragment = openPersonalData()
        val view = fragment.requireView()
        assertEquals("Анна", view.findViewById<EditText>(R.id.name).text.toString())
        // The phone field shows the number in +7(xxx)xxxxxxx form.
        assertEquals("+7(916)1234567", view.findViewById<TextView>(R.id.phone).text.toString())

        view.findViewById<EditText>(R.id.email).setText("anna@")
        // Applying with an e-mail that has no domain brings up the format toast.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.menu_action_apply))
        assertEquals("Неверный формат e-mail", ShadowToast.getTextOfLatestToast())

        view.findViewById<EditText>(R.id.email).setText("anna@example.com")
        view.findViewById<EditText>(R.id.surname).setText("Петрова")
        view.findViewById<View>(R.id.birthdateLine).performClick()  // no birth date yet: the picker
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply {
            // DatePicker months count from 0, so 2015, 0, 2 is 2 January 2015. It shows as
            // 02.01.2015 and is stored as 2015-01-02.
            updateDate(2015, 0, 2)
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        ShopHost.idleUntil { view.findViewById<TextView>(R.id.birthdate).text == "02.01.2015" }
        val photo = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888)
        // Hands the fragment a 200×100 bitmap through onActivityResult as the picked photo, before
        // apply sends everything.
        fragment.onActivityResult(1001, Activity.RESULT_OK, android.content.Intent().putExtra("data", photo))
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.menu_action_apply))
        val name = main.drawerHeader.findViewById<TextView>(R.id.btn_enter)
        ShopHost.idleUntil { name.text == "Анна Петрова" }
        assertEquals("Анна Петрова", name.text)  // saved on the server, read back from it

        // Reads the contacts back from the server to check the stored birthday and that the photo
        // URL answers 200.
        val info = runBlocking { GlobalContext.get().get<UserRepository>().getContacts() }.personalInfo!!
        assertEquals("2015-01-02", info.birthday)
        assertEquals(200, (URL(info.userImg).openConnection() as HttpURLConnection).responseCode)
        view.findViewById<View>(R.id.birthdateLine).performClick()  // a birth date is set once: the note instead
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.birthdateNote).visibility)
    }

    @Test fun addressesChangeCityAndStreetFromSuggestions() {
        signIn()
        val view = openPersonalData().requireView()
        val addresses = startedFrom<AddressListActivity>(main) { view.findViewById<View>(R.id.addressLayout).performClick() }
        val list = addresses.findViewById<RecyclerView>(R.id.recyclerView)
        ShopHost.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView creates no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this step.
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000)
        // Tapping the first address opens its edit form in a MaterialDialog.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.mainContent).performClick()
        ShopHost.idleUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        val form = dialog().getCustomView()

        val picker = startedFrom<SelectCityActivity>(addresses) { form.findViewById<View>(R.id.textCityName).performClick() }
        val cities = picker.findViewById<RecyclerView>(R.id.recyclerView)
        // The server offers four cities, and the row whose texts contain Казань is tapped wherever
        // it sits.
        ShopHost.idleUntil { (cities.adapter?.itemCount ?: 0) == 4 }
        cities.measure(1000, 1000); cities.layout(0, 0, 1000, 1000)
        (0 until 4).map { cities.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { "Казань" in ShopHost.texts(it) }.performClick()
        // Robolectric does not carry the picker's result back to the activity that started it, so
        // it is delivered by hand.
        shadowOf(addresses).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("Казань", form.findViewById<TextView>(R.id.textCityName).text.toString())

        val street = form.findViewById<EditText>(R.id.etStreet) as android.widget.AutoCompleteTextView
        street.setText("баум")
        // Typing part of a street fetches suggestions, and exactly one matches.
        ShopHost.idleUntil { street.adapter?.count == 1 }
        assertEquals("ул. Баумана", street.adapter.getItem(0).toString())
        // The suggestion's full text is set instead of tapping it in the dropdown.
        street.setText(street.adapter.getItem(0).toString())
        form.findViewById<EditText>(R.id.etHouse).setText("7")
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        // A saved address reads as city, street, then d. and the house, in that order.
        ShopHost.idleUntil { "Казань, ул. Баумана" in ShopHost.texts(list).joinToString() }
        assertTrue(ShopHost.texts(list).toString(), ShopHost.texts(list).any { it.startsWith("Казань, ул. Баумана, д. 7") })
    }

    @Test fun phonesAddANumberWithItsType() {
        signIn()
        val view = openPersonalData().requireView()
        val phones = startedFrom<PhoneListActivity>(main) { view.findViewById<View>(R.id.contacts).performClick() }
        val list = phones.findViewById<RecyclerView>(R.id.recyclerView)
        ShopHost.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // The row count before the add is kept, so the wait below looks for exactly one new row.
        val before = list.adapter!!.itemCount

        phones.onAddSelected()  // the toolbar's add action
        ShopHost.idleUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        val form = dialog().getCustomView()
        form.findViewById<EditText>(R.id.etPhone).setText("9031112233")
        // The phone field formats raw digits as soon as they are set.
        assertEquals("+7(903)1112233", form.findViewById<EditText>(R.id.etPhone).text.toString())
        // The number is saved as the additional phone, which getContacts reports as addPhone.
        form.findViewById<android.widget.RadioButton>(R.id.radioAdditional).isChecked = true
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        ShopHost.idleUntil { list.adapter!!.itemCount == before + 1 }
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000)
        assertTrue(ShopHost.texts(list).toString(), "+7(903)1112233" in ShopHost.texts(list))
        val contacts = runBlocking { GlobalContext.get().get<UserRepository>().getContacts() }
        assertEquals("+7(903)1112233", contacts.addPhone)
    }

    @Test fun changePasswordKeepsTheRulesAndTheOldOneStopsWorking() {
        signIn()
        val view = openPersonalData().requireView()
        fun open() = startedFrom<ChangePasswordActivity>(main) { view.findViewById<View>(R.id.changePassLayout).performClick() }
        // Fills the three fields, presses done in a menu the screen built itself, and returns the
        // toast that followed. Toasts are reset first so the wait sees only this attempt's toast.
        fun ChangePasswordActivity.change(old: String, new: String, repeat: String = new): String? {
            findViewById<EditText>(R.id.old_password).setText(old)
            findViewById<EditText>(R.id.new_password).setText(new)
            findViewById<EditText>(R.id.new_repeat).setText(repeat)
            ShadowToast.reset()
            onOptionsItemSelected(RoboMenu(this).also { onCreateOptionsMenu(it) }.findItem(R.id.done))
            ShopHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
            return ShadowToast.getTextOfLatestToast()
        }
        val screen = open()
        // Four characters are too short while five pass. A mismatched repeat and a wrong old
        // password are refused before the right change goes through.
        assertEquals("Пароль слишком короткий", screen.change("anna2026", "abcd"))
        assertEquals("Пароли не совпадают", screen.change("anna2026", "abcde", "abcdf"))
        assertEquals("Неверный старый пароль", screen.change("wrong", "abcde"))
        assertEquals("Пароль изменён", screen.change("anna2026", "abcde"))
        // A successful change closes the screen.
        assertTrue(screen.isFinishing)
        assertEquals("Неверный старый пароль", open().change("anna2026", "fghij"))  // the server has the new one now
    }

    @Test fun childrenAreAddedAndDeletedFromThePersonalDataEntry() {
        signIn()
        openPersonalData().requireView().findViewById<View>(R.id.children).performClick()
        ShopHost.idleUntil { content is ChildrenFragment }
        // The ViewModel is read by reflection from the fragment's Kotlin lazy delegate field,
        // viewModel$delegate.
        val children = ChildrenFragment::class.java.getDeclaredField("viewModel\$delegate")
            .apply { isAccessible = true }.get(content).let { (it as Lazy<*>).value as ChildrenViewModel }
        ShopHost.idleUntil { children.state.value.list.isNotEmpty() }
        assertEquals(listOf("Маша"), children.state.value.list.map { it.item.name })
        // The server holds one child at first and reports that more pages exist.
        assertTrue(children.state.value.hasMore)

        var saved: Boolean? = null
        main.lifecycleScope.launch { saved = children.saveChild(-1, ChildFormData("Петя", null, Sex.m)) }
        ShopHost.idleUntil { saved != null }
        assertEquals(false, saved)  // no birthday: not sent
        // With a birthday, the child is saved and the list grows to two.
        main.lifecycleScope.launch { children.saveChild(-1, ChildFormData("Петя", LocalDate.of(2021, 3, 2), Sex.m)) }
        ShopHost.idleUntil { children.state.value.list.size == 2 }
        val masha = children.state.value.list.first { it.item.name == "Маша" }
        // The server gives the existing child's birthday as 14 May 2019.
        assertEquals(LocalDate.of(2019, 5, 14), masha.item.birthday)
        main.lifecycleScope.launch { children.removeChild(masha.id) }
        ShopHost.idleUntil { children.state.value.list.size == 1 }
        // After the removal, only the new child with its birthday is left.
        assertEquals(listOf("Петя" to LocalDate.of(2021, 3, 2)), children.state.value.list.map { it.item.name to it.item.birthday })
    }

    @Test fun fieldValidatorsRefuseEmptyAndMalformedContacts() {
        val context = RuntimeEnvironment.getApplication()
        val email = EditText(context)
        email.setText("  ")
        // A blank e-mail fails and sets the field's error text.
        assertFalse(EmailFieldValidator().validate(email))
        assertEquals("Укажите e-mail", email.error.toString())
        email.setText(" mama@example.ru ")
        // Spaces around a valid e-mail don't make it fail.
        assertTrue(EmailFieldValidator().validate(email))
        email.setText("mama@")
        assertFalse(EmailFieldValidator().validate(email))

        val phone = EditText(context)
        val mask = PhoneMaskValidator()
        // This watcher forwards the field's before and after callbacks to PhoneMaskValidator,
        // which does the masking.
        phone.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, a: Int, b: Int, c: Int) = mask.beforeTextChanged(s, phone)
            override fun onTextChanged(s: CharSequence, a: Int, b: Int, c: Int) = Unit
            override fun afterTextChanged(s: android.text.Editable) = mask.afterTextChanged(s, phone)
        })
        phone.setText("9161234567")
        assertEquals("+7(916)1234567", phone.text.toString())
        assertTrue(mask.validate(phone))
        // A number missing digits fails the mask check and sets the format error.
        phone.setText("+7(916)12345")
        assertFalse(mask.validate(phone))
        assertEquals("Неверный формат телефона", phone.error.toString())

        // An empty number fails PhoneNotSetValidator when its second argument is true.
        assertFalse(PhoneNotSetValidator(context).isValid("", true))
    }
}
