/*
 * Treats states on and defective as on; all other states are off.
 */
package ru.mimevan.data

fun ProductActivityState.isOn() =
	when (this) {
		ProductActivityState.on,
		ProductActivityState.defective -> true
		ProductActivityState.off,
		ProductActivityState.size_off,
		ProductActivityState.color_off -> false
	}
