package ru.mimevan.util

import i2.k_2
import x1.d_2
import x1.z_2

fun d_2.a_2.addEmailLink(originalString: String, link: String) {
    val emailKey = "{{email}}"
    val emailKeyIndex = originalString.indexOf(emailKey)
    // If the key is absent, endIndex is still computed from -1 but only used inside the check
    // below.
    val endIndex = emailKeyIndex + emailKey.length

    if (emailKeyIndex != -1) {
        // The link annotation covers exactly the placeholder span; the link parameter is not used
        // here.
        a("link", "app@store.example", emailKeyIndex, endIndex)
        c(
            z_2(
                textDecoration = k_2.b.d(),
            ),
            emailKeyIndex,
            endIndex,
        )
    }
}
