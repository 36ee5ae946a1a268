/*
 * Reordering these constants would change which section a stored ordinal means; the navigator's
 * static pages pass MY_BALANCE this way.
 */
package app.navigation

/**
 * The sections of the main screen. A screen names its section when it attaches (the navigator's
 * setScreen and its synonyms), and the main activity marks that section's tab and drawer entry.
 * StaticTextWebViewFragment passes a section by its ordinal, so new constants go at the end.
 */
enum class FavoritesScreen {
    HOME,
    CATALOG,
    VIEW_HISTORY,
    FAVORITES,
    BASKET,
    PERSONAL_DATA,
    MY_ORDERS,
    MY_BALANCE,
    CERTIFICATES,
    ALL_BRANDS,
    CHILDREN,
    BEST_OFFERS,
}
