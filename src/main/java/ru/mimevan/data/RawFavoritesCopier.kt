package ru.mimevan.data

import ru.mimevan.model.RawFavorites

private object RawFavoritesCopier : (RawFavorites) -> RawFavorites {
    /**
     * Wraps value.data in a new RawFavorites, so the result is a different instance from the
     * input.
     */
    override fun invoke(value: RawFavorites) = RawFavorites(value.data)
}

/** Копия сырого избранного (новый экземпляр RawFavorites с теми же данными). */
fun RawFavorites.mapRawFavorites() = RawFavoritesCopier(this)
