/*
 * Extensions that derive an image list, a display title and a defect flag from DetailedProduct.
 */
package ru.mimevan.model.product

/**
 * An empty picture yields a one-element list holding an empty string.
 */
val DetailedProduct.previewImages: List<String>
  get() = picture.split(',').toList()

fun DetailedProduct.getTitle(): String {
  val builder = StringBuilder()
  if (typePrefix.isNotBlank()) {
    builder.append(typePrefix) // Тип товара
    builder.append(" ")
  }
  if (vendor.isNotBlank()) {
    builder.append(vendor) // Бренд
    builder.append(" ")
  }
  builder.append(model) // Модель
  // Example: typePrefix "Phone", a blank vendor and model "X1" give "Phone X1".
  return builder.toString().trim()
}

val DetailedProduct.isDefective: Boolean
  get() = defective_id != 0L
