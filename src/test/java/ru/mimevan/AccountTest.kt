package ru.mimevan

import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import app.validation.EmailFieldValidator
import app.validation.PhoneMaskValidator
import app.validation.PhoneNotSetValidator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class AccountTest {
    init { ShopHost.server }

    @After fun tearDown() = stopKoin()

    @Test fun fieldValidatorsRefuseEmptyAndMalformedContacts() {
        val context = RuntimeEnvironment.getApplication()
        val email = EditText(context)
        email.setText("  ")
        assertFalse(EmailFieldValidator().validate(email))
        assertEquals("Укажите e-mail", email.error.toString())
        email.setText(" mama@example.ru ")
        assertTrue(EmailFieldValidator().validate(email))
        email.setText("mama@")
        assertFalse(EmailFieldValidator().validate(email))

        val phone = EditText(context)
        val mask = PhoneMaskValidator()
        phone.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, a: Int, b: Int, c: Int) = mask.beforeTextChanged(s, phone)
            override fun onTextChanged(s: CharSequence, a: Int, b: Int, c: Int) = Unit
            override fun afterTextChanged(s: android.text.Editable) = mask.afterTextChanged(s, phone)
        })
        phone.setText("9161234567")
        assertEquals("+7(916)1234567", phone.text.toString())
        assertTrue(mask.validate(phone))
        phone.setText("+7(916)12345")
        assertFalse(mask.validate(phone))
        assertEquals("Неверный формат телефона", phone.error.toString())

        assertFalse(PhoneNotSetValidator(context).isValid("", true))
    }
}
