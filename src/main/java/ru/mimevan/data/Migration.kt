package ru.mimevan.data

// Старый ключ настроек пользовательской сессии
private const val OLD_PREF_USER_SESSION = "UserSessionPref"
