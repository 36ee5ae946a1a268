/*
 * A feedback form field that shows the chosen city and adds it to the form's JSON. The city is set
 * from outside through cityInfo, and a tap is left to the form's own click listener. The field
 * never fails validation and ignores clear and reset, so a chosen city stays.
 */
package ru.mimevan.ui.feedback.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.tallebex.mimevan.android.R
import feedback.FormField
import ru.mimevan.model.CityInfo
import ru.mimevan.model.GeoConstants

/** The city of a form, under its title; the form opens the city list on a tap. Sent as its name and code. */
class FieldCity(context: Context) : LinearLayout(context), FormField {

    private val value = TextView(context)

    /**
     * Every assignment also refreshes the label, so the shown name always matches what appendValue
     * sends.
     */
    var cityInfo: CityInfo = GeoConstants.defaultCity()
        set(city) {
            field = city
            value.text = city.name
        }

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { setText(R.string.city_header) })
        addView(value)
        // The initial value does not run the setter, so the label is filled here.
        value.text = cityInfo.name
        isClickable = true
    }

    override fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    override fun getVisible() = visibility == VISIBLE

    override fun validate() = true

    override fun appendValue(parent: JsonObject) {
        parent.addProperty("feed_city", cityInfo.name)
        parent.addProperty("feed_city_code", cityInfo.code)
    }

    override fun clear() = Unit

    override fun reset() = Unit

    override fun onHidden() = Unit
}
