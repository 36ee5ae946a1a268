/*
 * Declares no members, so it serves only as a type marker.
 */
package ru.mimevan.util

interface IGridHeaderItem
