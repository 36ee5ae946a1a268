package dialogs

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.tallebex.mimevan.android.R
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import ru.mimevan.data.orderhistory.OrderHistoryEntryInfo

/**
 * The app's small confirmation and choice dialogs. Each shows at once and reports the user's choice
 * through its callbacks; dismissing a dialog calls nothing.
 */
object ConfirmDialogs {

    /**
     * Tells the user how an online payment ended.
     */
    fun showResult(activity: Activity, success: Boolean) {
        AlertDialog.Builder(activity)
            .setMessage(if (success) R.string.online_payment_success else R.string.online_payment_failure)
            .setPositiveButton(R.string.btn_ok, null)
            .show()
    }

    /**
     * Warns that some products in the cart can't be ordered; [onContinue] goes on to checkout,
     * [onCancel] stays in the cart.
     */
    fun showUnavailableItemsWarning(activity: Activity, onContinue: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.basket_has_unavailable_products_prompt)
            .setPositiveButton(R.string.btn_checkout) { _, _ -> onContinue() }
            .setNegativeButton(R.string.btn_cancel) { _, _ -> onCancel() }
            .show()
    }

    /**
     * Lets the user pick a quantity from 1 up to [maxCount] (or up to [count] when that is higher),
     * with [count] marked; [onSelected] gets the picked quantity.
     */
    fun showCountPicker(context: Context, count: Int, maxCount: Int, onSelected: (Int) -> Unit) {
        val counts = (1..maxOf(maxCount, count)).toList()
        AlertDialog.Builder(context)
            .setTitle(R.string.diag_goods_count)
            .setSingleChoiceItems(counts.map { it.toString() }.toTypedArray(), counts.indexOf(count)) { dialog, which ->
                dialog.dismiss()
                onSelected(counts[which])
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    /**
     * Asks whether to empty the cart; [onConfirm] runs only on yes.
     */
    fun showClearCartConfirmation(context: Context, onConfirm: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(R.string.diag_clear_basket_question)
            .setPositiveButton(R.string.btn_yes) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    /**
     * Lets the user pick the credit period to pay an order with; [onSelected] gets the picked one.
     */
    fun showCreditPeriodsDialog(
        activity: Activity,
        periods: List<OrderHistoryEntryInfo.CreditPeriod>,
        onSelected: (OrderHistoryEntryInfo.CreditPeriod) -> Unit,
    ) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.credit_period_title)
            .setItems(periods.map { it.name }.toTypedArray()) { _, which -> onSelected(periods[which]) }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    /**
     * Lets the user pick a day from [min] on, starting at [date] (today when null); [onPicked] gets it.
     */
    fun showDatePicker(context: Context, date: LocalDate?, min: LocalDate, onPicked: (LocalDate) -> Unit) {
        val start = date ?: LocalDate.now()
        DatePickerDialog(context, { _, year, month, day -> onPicked(LocalDate.of(year, month + 1, day)) },
            start.year, start.monthValue - 1, start.dayOfMonth).apply {
            datePicker.minDate = min.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        }.show()
    }

    /** Lets the user pick a time of day, starting at [time]; [onPicked] gets it. */
    fun showTimePicker(context: Context, time: LocalTime, onPicked: (LocalTime) -> Unit) {
        TimePickerDialog(context, { _, hour, minute -> onPicked(LocalTime.of(hour, minute)) },
            time.hour, time.minute, true).show()
    }

    /** A birth date: any day up to today; [onBirthDateChange] gets the picked one. */
    fun showDatePicker(context: Context, date: LocalDate, onBirthDateChange: (LocalDate) -> Unit) {
        DatePickerDialogs.show(context as FragmentActivity, date, LocalDate.of(1900, 1, 1), LocalDate.now(), onBirthDateChange)
    }

    /** A message with an OK button. */
    fun showMessage(context: Context, message: String) = show(context, "", message)

    /** A message (with a [title] unless blank) and an OK button. */
    fun show(ctx: Context, title: String, message: String) {
        AlertDialog.Builder(ctx)
            .apply { if (title.isNotBlank()) setTitle(title) }
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, null)
            .show()
    }

    /** Lets the user pick one of [list] (its texts), [selectedIndex] marked; null when dismissed. */
    suspend fun pickFromList(context: Context, list: List<Any?>, selectedIndex: Int): Any? =
        suspendCancellableCoroutine { cont ->
            val dialog = AlertDialog.Builder(context)
                .setSingleChoiceItems(list.map { it.toString() }.toTypedArray(), selectedIndex) { d, which ->
                    d.dismiss()
                    if (cont.isActive) cont.resume(list[which])
                }
                .setOnCancelListener { if (cont.isActive) cont.resume(null) }
                .show()
            cont.invokeOnCancellation { dialog.dismiss() }
        }
}
