/*
 * Generic API envelope pairing a success flag with its data, serialized by a custom serializer.
 */
package ru.mimevan.core.data

import app.api.serializers.ApiDataResponseNewSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ApiDataResponseNewSerializer::class)
data class ApiDataResponseNew<T>(val success: Boolean, val data: T)
