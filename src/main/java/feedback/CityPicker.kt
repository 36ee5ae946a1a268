package feedback

import ru.mimevan.model.CityInfo

/** Picks the city of a feedback form: the host screen opens the city list, or tells the city known from the user's contacts. */
interface CityPicker {
    /** Opens the city list at [initialCity]; [callback] gets the city picked. */
    fun pickCity(initialCity: CityInfo, callback: (cityInfo: CityInfo) -> Unit)

    /** [callback] gets the city of the user's primary (else first) address, once known; never without one. */
    fun prefillCityFromContacts(callback: (CityInfo) -> Unit)

    /** [listener] gets the city known from the user's contacts, as the form's starting city. */
    fun setOnCityPickedListener(listener: (CityInfo) -> Unit) = prefillCityFromContacts(listener)
}
