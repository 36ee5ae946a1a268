package ru.mimevan.data

import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import logging.AppLogger

// Старый ключ настроек пользовательской сессии
private const val OLD_PREF_USER_SESSION = "UserSessionPref"

/**
 * Переносит корзину и избранное из старого хранилища: JSON сессии [OldSession] под ключом
 * "UserSessionPref". Нет ключа или JSON не читается — пустой список.
 */
object DataMigration {
    private fun readOldUserInfo(prefs: SharedPreferences, moshi: Moshi): OldSession.OldUserInfo? =
        try {
            prefs.getString(OLD_PREF_USER_SESSION, null)
                ?.let { moshi.adapter(OldSession::class.java).fromJson(it) }
                ?.user_info
        } catch (e: Exception) {
            AppLogger.error(e, "Cannot read old user session")
            null
        }

    fun getOldCart(prefs: SharedPreferences, moshi: Moshi): List<CartDataItem> =
        readOldUserInfo(prefs, moshi)?.user_basket?.values?.toList().orEmpty()

    fun getOldFavorites(prefs: SharedPreferences, moshi: Moshi): List<FavoriteDataItemWithTime> =
        readOldUserInfo(prefs, moshi)?.user_favorites?.values?.toList().orEmpty()
}
