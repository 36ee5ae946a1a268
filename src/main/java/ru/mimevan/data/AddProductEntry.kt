/*
 * Carries one product to add. The optional ids default to 0 and count defaults to 1.
 */
package ru.mimevan.data

data class AddProductEntry(
    val productId: Long,
    val price: Double,
    val oldPrice: Double,
    val colorId: Long = 0,
    val sizeId: Long = 0,
    val chassisId: Long = 0,
    val defectiveId: Long = 0,
    val count: Int = 1,
    val desc: String = ""
)
