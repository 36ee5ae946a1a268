/*
 * Holds a customer's names, email and two phone numbers, all empty by default.
 */
package app.checkout.model

data class PersonalDataVO(
    val firstName: String = "",
    val lastName: String = "",
    val patronymicName: String = "",
    val email: String = "",
    val phoneMain: String = "",
    val phoneAdditional: String = ""
)
