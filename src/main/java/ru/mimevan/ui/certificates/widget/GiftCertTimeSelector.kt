/*
 * Lets the user choose when a gift certificate is sent: page 0 sends it now and page 1 sends it at
 * a chosen date and time. Init inflates the layout, underlines the rules link, selects page 0 and
 * fills the date and time with the current local values, which updateDisplay shows. The date and
 * time fields respond only after setupClickListeners has been called; picker callbacks update the
 * stored values and refresh the text. getTimestamp turns the current choice into Unix seconds.
 */
package ru.mimevan.ui.certificates.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.tallebex.mimevan.android.R
import dialogs.ConfirmDialogs
import ru.mimevan.util.setAntiAlias
import ru.mimevan.util.setUnderline
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime

class GiftCertTimeSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val btnRules get() = findViewById<TextView>(R.id.btnRules)
    private val btnSendNow get() = findViewById<GiftCertGenericButton>(R.id.btnSendNow)
    private val btnSendOnDate get() = findViewById<GiftCertGenericButton>(R.id.btnSendOnDate)
    private val dateTimeGroup get() = findViewById<View>(R.id.dateTimeGroup)

    private val tvDate get() = findViewById<TextView>(R.id.tvDate)
    private val tvTime get() = findViewById<TextView>(R.id.tvTime)

    /**
     * 0 means send now and 1 means send on a date. It is changed only by setPage and read by
     * getTimestamp.
     */
    private var page = 0
    /**
     * Called when the rules link is tapped. By default it does nothing, so the host must assign
     * it.
     */
    var onRulesClicked: () -> Unit = {}

    /**
     * Init sets these to the current moment, and selectedDate is never set back to null
     * afterwards, so the date page always has a value to convert.
     */
    private var selectedDate: LocalDate? = null
    private var hour: Int = 0
    private var minute: Int = 0

    fun onSendNowClicked(v: View?) {
        setPage(0)
    }

    fun onSendOnDateClicked(v: View?) {
        setPage(1)
    }

    /**
     * Shares its name with the callback property; this overload takes the tapped View and runs the
     * property's function.
     */
    fun onRulesClicked(v: View?) {
        onRulesClicked.invoke()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_certs_time_selector, this, true)

        btnRules.setUnderline(true)
        btnRules.setAntiAlias(true)

        setPage(0)
        btnSendNow.setOnClickListener {
            onSendNowClicked(it)
        }
        btnSendOnDate.setOnClickListener {
            onSendOnDateClicked(it)
        }
        btnRules.setOnClickListener {
            onRulesClicked(it)
        }

        val today = LocalDate.now()
        val now = LocalTime.now()
        selectedDate = today
        hour = now.hour
        minute = now.minute

        updateDisplay()
    }

    private fun setPage(index: Int) {
        this.page = index
        btnSendNow.setActive(index == 0)
        btnSendOnDate.setActive(index == 1)
        // The date and time inputs are shown only on page 1; on page 0 they are GONE.
        dateTimeGroup.setVisibility(if (index == 1) View.VISIBLE else View.GONE)
    }

    fun onDateFieldClicked(v: View?) {
        if (selectedDate == null) {
            selectedDate = LocalDate.now()
        }

        // The callback stores the date picked in the dialog and refreshes the text; cancelling
        // leaves the stored date unchanged.
        ConfirmDialogs.showDatePicker(context, selectedDate, LocalDate.now()) { date: LocalDate ->
            selectedDate = date
            updateDisplay()
        }
    }

    fun onTimeFieldClicked(v: View?) {
        // Only the hour and minute are kept, so seconds are dropped.
        ConfirmDialogs.showTimePicker(context, LocalTime.now()) { time: LocalTime ->
            hour = time.hour
            minute = time.minute

            updateDisplay()
        }
    }

    // Unix time in seconds: the current moment, or the chosen date and time
    fun getTimestamp(): Long {
        return if (page == 0) {
            // Integer division drops the milliseconds, for example 1500 ms becomes 1 s.
            System.currentTimeMillis() / 1000
        } else {
            val time = LocalTime.of(hour, minute)
            val dateTime = LocalDateTime.of(selectedDate, time)
            // Uses the zone offset in effect now. For example, 14:07 with offset +03:00 gives the
            // epoch second of 11:07 UTC on the selected date.
            dateTime.toEpochSecond(OffsetDateTime.now().offset)
        }
    }

    /**
     * The host must call this before tapping tvDate or tvTime opens a picker.
     */
    fun setupClickListeners(fm: FragmentManager) {
        tvDate.setOnClickListener { v, -> onDateFieldClicked(v) }
        tvTime.setOnClickListener { v, -> onTimeFieldClicked(v) }
    }

    fun updateDisplay() {
        // Shows day/month/year without zero padding, so day 5 of month 3 appears as 5/3 followed
        // by the year.
        tvDate.setText(
            if (selectedDate == null)
                ""
            else
                "${selectedDate!!.dayOfMonth}/${selectedDate!!.monthValue}/${selectedDate!!.year}"
        )
        // Pads the minute to two digits: hour 9 and minute 5 show as 9:05.
        tvTime.setText(String.format("%d:%02d", hour, minute))
    }
}
