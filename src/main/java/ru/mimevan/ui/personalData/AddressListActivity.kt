/*
 * Shows the user's saved addresses in a list and lets them add, edit or delete each one through a
 * dialog. Once contacts arrive, onContactsLoaded installs an adapter, and row taps lead to
 * editAddress or confirmAndDeleteAddress. showAddressDialog suspends the calling coroutine until
 * the user saves, cancels or deletes, then returns an AddressResult. The caller turns that result
 * into a repository call, which it passes to requestContacts. City selection runs in a separate
 * activity: the dialog stores a handler in cityCallback before starting it, and onActivityResult
 * later calls that handler with the parsed city.
 */
package ru.mimevan.ui.personalData

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import background.runInBackground
import com.tallebex.mimevan.android.R
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.MaterialDialog as ConfirmDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import welvevo.KeyboardUtils
import ru.mimevan.data.UserContactsResponse
import ru.mimevan.data.user.UpdateUserAddressEntry
import ru.mimevan.model.Address
import ru.mimevan.model.CityInfo
import ru.mimevan.ui.selectcity.SelectCityActivity
import ru.mimevan.util.toast

class AddressListActivity : BaseContactsActivity() {

    companion object {

        /**
         * Builds a new ArrayAdapter from the given suggestions on every call and replaces the
         * field's previous adapter. Each suggestion row uses li_simple_street_suggestion, with its
         * text shown in tvText.
         */
        private fun setStreetAdapter(view: MaterialAutoCompleteTextView, context: Context, list: List<String>) {
            val streetAdapter = ArrayAdapter(
                    context,
                    R.layout.li_simple_street_suggestion,
                    R.id.tvText,
                    list.toTypedArray()
            )
            view.setAdapter(streetAdapter)
        }
    }

    /**
     * Handler for the next city-picker result. Each tap on a dialog's city field overwrites it,
     * and nothing clears it, so a result always goes to the most recently set handler.
     */
    private var cityCallback: ((CityInfo) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setTitle(R.string.activity_addresses)
        // Tablets are locked to landscape and every other device to portrait.
        requestedOrientation = if (KeyboardUtils.isTablet(this))
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 11723 is the request code used when opening the city picker
        if (requestCode == 11723 && resultCode == Activity.RESULT_OK && data != null) {
            // If parseResult cannot produce a CityInfo, the result is ignored and the dialog keeps
            // its current city. If no handler has been set yet, nothing happens either.
            val cityInfo = SelectCityActivity.parseResult(data) ?: return
            cityCallback?.invoke(cityInfo)
        }
    }

    override fun onContactsLoaded(result: UserContactsResponse) {
        // The adapter is replaced on every load, so the rows bind against the address list from
        // this response.
        getRecyclerView().setAdapter(MyAdapter(this, result.addresses))
    }


    override fun onAddSelected() {
        lifecycleScope.launch {
            // The blank Address fills every dialog field with empty text. Unless a city is picked,
            // Save falls back to this blank address's city.
            val empty = Address("", "", "", "", "", "", "", "", "", "", "", "", "")
            val result = showAddressDialog(R.string.add_address, empty, false)
            if(result is AddressResult.Saved) {
                // A new address is sent with an empty id. The delete button is hidden (false), so
                // only Saved or Cancelled can come back here.
                addAddress(result.toEntry(""))
            }
        }
    }

    private fun addAddress(addressEntry: UpdateUserAddressEntry) {
        requestContacts { repository.addAddress(addressEntry) }
    }

    private fun updateAddress(addressEntry: UpdateUserAddressEntry) {
        requestContacts { repository.updateAddress(addressEntry) }
    }

    /**
     * Keeps references to the row's views so that binding does not look them up again.
     */
    class AddressViewHolder(
            view: View,
            val mainContent: View,
            val btnRemove: View,
            val tvPrimary: TextView,
            val tvSecondary: TextView
    ) : RecyclerView.ViewHolder(view)


    /**
     * The outcome of showAddressDialog. Each dialog resumes exactly one of these, from whichever
     * button closes it.
     */
    sealed class AddressResult {
        class Saved(
                val cityInfo: CityInfo,
                private val street: String,
                private val house: String,
                private val building: String,
                private val flat: String,
                private val entrance: String,
                private val floor: String,
                private val entryphone: String,
                val primary: Boolean
        ) : AddressResult() {

            /**
             * Copies the fields in constructor order into the entry, stores the city by its code
             * and turns primary into a number, e.g. primary = true gives 1 and false gives 0.
             */
            fun toEntry(id: String): UpdateUserAddressEntry = UpdateUserAddressEntry(
                    id,
                    cityInfo.code,
                    street,
                    house,
                    building,
                    flat,
                    entrance,
                    floor,
                    entryphone,
                    if (primary) 1 else 0
            )
        }

        object Deleted : AddressResult()
        object Cancelled : AddressResult()
    }

    inner class MyAdapter(private val ctx: Context, val items: List<Address>) : RecyclerView.Adapter<AddressViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
            val item = items[position]
            holder.tvPrimary.text = item.toString()
            holder.tvSecondary.text = ctx.getResources().getString(if (item.isPrimary)
                R.string.address_primary
            else
                R.string.address_additional)

            // The listeners capture the bound position. When they fire, the address is looked up
            // again by that position in the current adapter's items.
            holder.mainContent.setOnClickListener { editAddress(position) }
            // Returns true from confirmAndDeleteAddress, so the long click counts as consumed.
            holder.mainContent.setOnLongClickListener { confirmAndDeleteAddress(position) }
            holder.btnRemove.setOnClickListener { confirmAndDeleteAddress(position) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            val view = LayoutInflater.from(ctx).inflate(R.layout.li_two_lines_swipable_delete, parent, false)
            // The tint is applied once for each created row, not on every bind.
            KeyboardUtils.applyPrimaryTint(view)
            return AddressViewHolder(
                    view,
                    view.findViewById(R.id.mainContent),
                    view.findViewById(R.id.btRemove),
                    view.findViewById(R.id.tvPrimary),
                    view.findViewById(R.id.tvSecondary)
            )
        }
    }

    private fun confirmAndDeleteAddress(position: Int) : Boolean {
        // The address is read before the coroutine starts, so its id stays the one shown when the
        // user tapped, even while confirmation is open.
        val address = (getRecyclerView().adapter as MyAdapter).items[position]

        lifecycleScope.launch {
            // The delete is sent only if confirmDeletePhone returns true.
            if(confirmDeletePhone()) {
                requestContacts { repository.deleteAddress(address.id)}
            }
        }
        // Returns true right away, before the user has answered the confirmation.
        return true
    }

    private fun editAddress(position: Int) {
        val address = (getRecyclerView().adapter as MyAdapter).items[position]

        lifecycleScope.launch {
            when (val result = showAddressDialog(R.string.change_address, address, true)) {
                is AddressResult.Saved -> {
                    // Saving a primary address also stores its city through saveLastHostCity,
                    // before the update request goes out.
                    if(result.primary) repository.saveLastHostCity(result.cityInfo)
                    updateAddress(result.toEntry(address.id))
                }
                is AddressResult.Deleted -> {
                    if(confirmDeletePhone()) {
                        requestContacts { repository.deleteAddress(address.id) }
                    }
                }
                is AddressResult.Cancelled -> {
                    // Cancel makes no request. This branch only yields a value so the when has a
                    // branch for every result.
                    null
                }
            }
        }
    }

    /**
     * Turns the callback-based dialog into a suspending call: each button resumes cont once and
     * then dismisses the dialog. The function returns only after one button has been pressed.
     */
    private suspend fun showAddressDialog(@StringRes titleRes: Int, address: Address, deleteVisible: Boolean): AddressResult =
        suspendCoroutine { cont ->
            val dialogView = layoutInflater.inflate(R.layout.dialog_edit_address, null, false)

            val textCityName = dialogView.findViewById<TextView>(R.id.textCityName)
            val textStreet = dialogView.findViewById<MaterialAutoCompleteTextView>(R.id.etStreet)
            val textHouse = dialogView.findViewById<EditText>(R.id.etHouse)
            val textBuilding = dialogView.findViewById<EditText>(R.id.etBuilding)
            val textFlat = dialogView.findViewById<EditText>(R.id.etFlat)
            val textEntrance = dialogView.findViewById<EditText>(R.id.etEntrance)
            val textFloor = dialogView.findViewById<EditText>(R.id.etFloor)
            val textEntryphone = dialogView.findViewById<EditText>(R.id.etEntryphone)
            val checkboxPrimary = dialogView.findViewById<CheckBox>(R.id.cbPrimary)

            var delayedAction: Job? = null
            // Stays null until the picker returns a city. After that it overrides the address's
            // own city, both for saving and for street searches.
            var selectedCity: CityInfo? = null

            textCityName.setOnClickListener {
                val intent = SelectCityActivity.newIntent(this)
                // The picked city is delivered back through onActivityResult
                fun onCitySelected(cityInfo: CityInfo) {
                    selectedCity = cityInfo
                    textCityName.text = cityInfo.name
                }
                cityCallback = ::onCitySelected
                startActivityForResult(intent, 11723)
            }

            // With cancelable(false), back or an outside tap cannot close the dialog without
            // resuming the coroutine. With noAutoDismiss, the dialog stays open when Save fails
            // validation, so the user can correct the input.
            val dialog = ConfirmDialog(this).cancelable(false).customView(view = dialogView, scrollable = true, horizontalPadding = true).noAutoDismiss()
                    .positiveButton(R.string.btn_save) {
                        val cityInfo = selectedCity ?: address.toCityInfo()
                        when {
                            // Checks run in order: a blank city code is rejected first, then a
                            // street of two characters or fewer. For example, "Ok" (length 2)
                            // fails and "Oak" (length 3) passes.
                            cityInfo.code.isBlank() -> toast(this, R.string.error_wrong_city)
                            textStreet.text.toString().length <= 2 -> toast(this, R.string.error_screet_name)
                            else -> {
                                cont.resume(AddressResult.Saved(
                                    cityInfo,
                                    textStreet.text.toString(),
                                    textHouse.text.toString(),
                                    textBuilding.text.toString(),
                                    textFlat.text.toString(),
                                    textEntrance.text.toString(),
                                    textFloor.text.toString(),
                                    textEntryphone.text.toString(),
                                    checkboxPrimary.isChecked
                                ))
                                it.dismiss()
                            }
                        }
                    }
                    .negativeButton(R.string.btn_cancel) {
                        cont.resume(AddressResult.Cancelled)
                        it.dismiss()
                    }


            // The neutral Delete button is added only when deleteVisible is true, as in
            // editAddress.
            if(deleteVisible) dialog.neutralButton(R.string.diag_delete) {
                cont.resume(AddressResult.Deleted)
                dialog.dismiss()
            }

            textCityName.text = address.cityName
            textStreet.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val filter = s.toString()
                    // Cancels the pending search, so only the last change within 200 ms actually
                    // runs. For example, typing "Oak" quickly launches three jobs, and only the
                    // one for "Oak" reaches searchStreets.
                    delayedAction?.cancel()
                    // Debounce street suggestions while the user is typing
                    delayedAction = lifecycleScope.launch {
                        delay(200)

                        val streetList = runInBackground {
                            // The city name is read when the search runs, so a city picked after
                            // typing starts is used.
                            val cityName = selectedCity?.name ?: address.cityName
                            repository.searchStreets(cityName, filter)
                        }
                        // The adapter is replaced only when the job was not cancelled before this
                        // point. Results for older text are therefore dropped.
                        setStreetAdapter(textStreet, this@AddressListActivity, streetList)
                    }
                }

                override fun afterTextChanged(s: Editable) = Unit
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            })
            // The street is filled in after the watcher is registered. Because of that, prefilling
            // an existing street also starts a suggestion search.
            textStreet.setText(address.street)
            textHouse.setText(address.house)
            textBuilding.setText(address.building)
            textFlat.setText(address.flat)
            textEntrance.setText(address.entrance)
            textFloor.setText(address.floor)
            textEntryphone.setText(address.entryphone)
            checkboxPrimary.isChecked = address.isPrimary

            // After this the coroutine stays suspended until Save, Cancel or Delete resumes it.
            dialog.show()
        }
}
