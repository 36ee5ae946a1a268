// Stand-in for the courier address map of the shop's app (a map SDK that can't be had here): the user's
// saved addresses as a plain list to pick from.
package ru.mimevan.presentation.ordering.map

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import dialogs.ConfirmDialogs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.mimevan.data.UserRepository
import ru.mimevan.presentation.ordering.DeliveryAddressSelector

/**
 * Implements DeliveryAddressSelector by offering the user's saved addresses in a list dialog. The
 * FrameLayout itself has no content.
 */
class DeliveryAddressSelectOverlay(context: Context) : FrameLayout(context), DeliveryAddressSelector, KoinComponent {
    private val userRepository: UserRepository by inject()

    /**
     * Only hides the view and changes no picking state.
     */
    fun hide() {
        visibility = View.GONE
    }

    override suspend fun pickAddress(): Pair<DeliveryAddressSelector.PickedAddress, String>? {
        // The contacts are loaded again on every call, so the list reflects the repository at that
        // moment.
        val addresses = userRepository.getContacts().addresses
        // The result of pickFromList is looked up again with indexOf. A dismissed dialog or an
        // item not in the list gives -1, which getOrNull turns into null.
        val picked = addresses.getOrNull(addresses.indexOf(ConfirmDialogs.pickFromList(context, addresses, -1))) ?: return null
        // The city is derived through toCityInfo. The courier comment is always empty, because a
        // saved address carries none.
        return DeliveryAddressSelector.PickedAddress(
            picked.toCityInfo(), picked.street, picked.house, picked.building, picked.flat,
            picked.entrance, picked.floor, picked.entryphone,
        ) to ""
    }
}
