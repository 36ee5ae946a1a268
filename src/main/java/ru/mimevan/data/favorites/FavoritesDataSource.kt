package ru.mimevan.data.favorites

import ru.mimevan.data.FavoriteDataItemWithTime

private const val FAVORITES_KEY = "favorites"

// Items without an add time get the current time, shifted back 100 ms per position to keep their order.
fun List<FavoriteDataItemWithTime>.fixAddTime(): List<FavoriteDataItemWithTime> {

    // An item with add_time 0 at index 3 gets now minus 300 ms, so earlier positions keep later
    // times.
    forEachIndexed { index, item ->
        if (item.add_time <= 0) item.add_time = System.currentTimeMillis() - (index * 100)
    }

    // The list is changed in place and returned as the same instance.
    return this
}
