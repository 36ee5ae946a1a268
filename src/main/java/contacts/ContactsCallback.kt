package contacts

import ru.mimevan.model.Address
import ru.mimevan.model.PersonalInfo
import ru.mimevan.model.PhoneEntry

/** Gets the user's contacts: personal data (none for a guest), addresses and phones. */
typealias ContactsCallback = (personalInfo: PersonalInfo?, addresses: List<Address>, phones: List<PhoneEntry>) -> Unit
