/*
 * Wraps one ARGB color int, which AkColorSerializer serializes.
 */
package ru.mimevan.core

import app.core.AkColorSerializer
import kotlinx.serialization.Serializable

@Serializable(with = AkColorSerializer::class)
class AkColor(val argb: Int)
