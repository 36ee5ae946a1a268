/*
 * Signals product repository failures, with an optional underlying cause passed to Exception.
 */
package ru.mimevan.data.products

class ProductRepositoryException(message: String, cause: Throwable? = null) : Exception(message, cause)
