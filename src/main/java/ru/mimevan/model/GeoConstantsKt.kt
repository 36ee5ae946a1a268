/*
 * Declares an empty class with no members or behaviour.
 */
package ru.mimevan.model

class GeoConstantsKt
