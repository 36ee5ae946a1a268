/*
 * Declares three plain constants, in order: off, required, optional.
 */
package ru.mimevan.data.ordering

enum class PassportRequired { off, required, optional }
