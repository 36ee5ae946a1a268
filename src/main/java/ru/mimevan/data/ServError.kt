/*
 * Exception carrying one ServErrorType, so a server error can be thrown.
 */
package ru.mimevan.data

class ServError(val type: ServErrorType) : Exception()
