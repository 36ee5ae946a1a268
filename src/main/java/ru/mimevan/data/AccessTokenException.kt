/*
 * Declares one shared exception instance for an access token failure, which every throw reuses.
 */
package ru.mimevan.data

object AccessTokenException : Exception("Access token expired or something.")
