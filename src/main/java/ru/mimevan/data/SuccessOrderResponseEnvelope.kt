/*
 * Serializable wrapper that carries one accepted order in its typ property.
 */
package ru.mimevan.data

import kotlinx.serialization.Serializable

import ru.mimevan.data.ordering.AcceptedOrder

@Serializable
data class SuccessOrderResponseEnvelope(val typ: AcceptedOrder)
