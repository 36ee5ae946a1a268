/*
 * Gives a pickup point's address, prefixed by its metro when the metro has two or more characters.
 */
package ru.mimevan.data.ordering

val PickupPoint.fullAddress: String get() =
    if (metro.isNullOrEmpty() || metro.length <= 1) address else "$metro, $address"
