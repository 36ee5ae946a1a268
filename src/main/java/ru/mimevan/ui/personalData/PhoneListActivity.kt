/*
 * Shows the user's phone numbers in a list and lets them add, edit or delete entries through a
 * dialog. When contacts arrive, onContactsLoaded installs an adapter over result.phones. Tapping a
 * row opens the edit dialog, and a long press or the remove button starts a delete.
 * showPhoneDialog suspends a coroutine launched in lifecycleScope until a button resumes it with a
 * DialogResult. The caller maps that result to addPhone, savePhoneChanges or deletePhoneEntry, and
 * each of these hands a repository call to requestContacts.
 */
package ru.mimevan.ui.personalData

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.tallebex.mimevan.android.R
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.MaterialDialog as ConfirmDialog
import kotlinx.coroutines.launch
import ru.mimevan.data.UserContactsResponse
import ru.mimevan.model.PhoneEntry
import ru.mimevan.model.PhoneEntry.Type
import ru.mimevan.util.formatRawPhoneNumber
import textwatchers.PhoneNumberTextWatcher
import welvevo.KeyboardUtils.applyPrimaryTint
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PhoneListActivity : BaseContactsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setTitle(R.string.activity_phones)
    }

    override fun onContactsLoaded(result: UserContactsResponse) {
        // A new adapter is installed on every load, so editPhone's cast always reads the latest
        // list.
        getRecyclerView().adapter = MyAdapter(this, result.phones)
    }

    override fun onAddSelected() {
        lifecycleScope.launch {
            // Adding starts with an empty number and is_default preselected, with no delete
            // button, so only Save does anything here.
            when (val res = showPhoneDialog(R.string.add_phone, "", Type.is_default, false)) {
                is DialogResult.Save -> addPhone(res.number, res.type)
                else -> {}
            }
        }
    }

    /**
     * Declared inner so row listeners can call the activity's editPhone and deletePhoneEntry.
     */
    inner class MyAdapter(
        private val ctx: Context,
        val items: List<PhoneEntry>
    ) : RecyclerView.Adapter<PhoneViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
            val view = LayoutInflater.from(ctx)
                .inflate(R.layout.li_two_lines_swipable_delete, parent, false)
            applyPrimaryTint(view)
            val mainContent = view.findViewById<View>(R.id.mainContent)
            val btnRemove = view.findViewById<View>(R.id.btRemove)
            val tvPrimary = view.findViewById<TextView>(R.id.tvPrimary)
            val tvSecondary = view.findViewById<TextView>(R.id.tvSecondary)
            return PhoneViewHolder(view, mainContent, btnRemove, tvPrimary, tvSecondary)
        }

        override fun onBindViewHolder(holder: PhoneViewHolder, position: Int) {
            val item = items[position]
            holder.tvPrimary.text = formatRawPhoneNumber(item.number)
            holder.tvSecondary.text = item.name
            // Passes the bound position, and editPhone looks the entry up again in the current
            // adapter.
            holder.mainContent.setOnClickListener { editPhone(position) }
            // The lambda returns deletePhoneEntry's true, which marks the long click as consumed.
            holder.mainContent.setOnLongClickListener {
                deletePhoneEntry(item)
            }
            holder.btnRemove.setOnClickListener {
                deletePhoneEntry(item)
            }
        }
    }

    class PhoneViewHolder(
        private val view: View,
        val mainContent: View,
        val btnRemove: View,
        val tvPrimary: TextView,
        val tvSecondary: TextView
    ) : RecyclerView.ViewHolder(view)

    private fun editPhone(position: Int) {
        /**
         * The cast relies on onContactsLoaded having set a MyAdapter.
         */
        val item = (getRecyclerView().adapter as MyAdapter).items[position]
        lifecycleScope.launch {
            when (val res = showPhoneDialog(R.string.change_phone, item.number, item.type, true)) {
                is DialogResult.Save -> savePhoneChanges(item, res.number, res.type)
                is DialogResult.Delete -> deletePhoneEntry(item)
                is DialogResult.Cancel -> {}
            }
        }
    }

    // Suspends until one of the dialog buttons is pressed.
    private suspend fun showPhoneDialog(
        titleResId: Int,
        initialNumber: String,
        initialType: Type,
        showDeleteButton: Boolean
    ): DialogResult = suspendCoroutine { continuation ->
        // Assigned once the dialog is shown; read by the save button.
        var etPhone: EditText? = null
        var radioDefault: RadioButton? = null
        var radioAdditional: RadioButton? = null

        // Being non-cancelable means back presses and outside taps cannot close the dialog without
        // resuming the continuation.
        val dialog = ConfirmDialog(this)
            .title(titleResId)
            .cancelable(false)
            .customView(
                viewRes = R.layout.dialog_edit_phone,
                horizontalPadding = true,
                dialogWrapContent = true
            )
            .positiveButton(R.string.btn_save) {
                // The radios decide the type: radioDefault gives is_default, radioAdditional gives
                // dop_default, and anything else, including no selection, gives other.
                val type = when {
                    radioDefault!!.isChecked -> Type.is_default
                    radioAdditional!!.isChecked -> Type.dop_default
                    else -> Type.other
                }
                // A missing text is saved as an empty string.
                val number = etPhone?.text?.toString() ?: ""
                continuation.resume(DialogResult.Save(number, type))
            }
            .negativeButton(R.string.btn_cancel) {
                continuation.resume(DialogResult.Cancel)
            }

        // The delete button appears only when editing, and it dismisses the dialog itself after
        // resuming.
        if (showDeleteButton) {
            dialog.neutralButton(R.string.diag_delete) {
                continuation.resume(DialogResult.Delete)
                it.dismiss()
            }
        }

        // The button lambdas run only after the lines below have assigned the view variables they
        // read.
        dialog.show()

        val view = dialog.getCustomView()
        etPhone = view.findViewById<EditText>(R.id.etPhone)
        radioDefault = view.findViewById<RadioButton>(R.id.radioDefault)
        radioAdditional = view.findViewById<RadioButton>(R.id.radioAdditional)
        val radioOther = view.findViewById<RadioButton>(R.id.radioOther)

        // The watcher is attached before setText, so the initial number passes through
        // PhoneNumberTextWatcher as well.
        etPhone.addTextChangedListener(PhoneNumberTextWatcher(etPhone))
        etPhone.setText(initialNumber)

        // Types outside these three leave no radio checked, so pressing save unchanged yields
        // Type.other.
        when (initialType) {
            Type.is_default -> radioDefault.isChecked = true
            Type.dop_default -> radioAdditional.isChecked = true
            Type.other -> radioOther.isChecked = true
            else -> {}
        }
    }

    /**
     * Save carries the edited number and type, while Delete and Cancel need no data.
     */
    sealed class DialogResult {
        class Save(val number: String, val type: Type) : DialogResult()
        object Delete : DialogResult()
        object Cancel : DialogResult()
    }

    private fun addPhone(number: String, type: Type) {
        // New entries go through requestContacts, the same path as updates and deletes.
        requestContacts { repository.addPhoneNumber(number, type) }
    }

    private fun savePhoneChanges(item: PhoneEntry, number: String, type: Type) {
        // The entry's id selects the record, and the number and type come from the dialog.
        requestContacts { repository.updatePhoneNumber(item.id, number, type) }
    }

    /**
     * Always returns true so it can serve as a long-click result, while the confirmation runs
     * asynchronously.
     */
    private fun deletePhoneEntry(item: PhoneEntry): Boolean {
        lifecycleScope.launch {
            // The repository delete runs only when confirmDeletePhone returns true.
            if (confirmDeletePhone()) {
                requestContacts { repository.deletePhoneNumber(item.id) }
            }
        }
        return true
    }
}
