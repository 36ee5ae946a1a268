// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica), which no reachable registry serves.
package com.yandex.metrica

/** The activation settings: the app's API key, whether the SDK logs, whether it reports crashes. */
class YandexMetricaConfig private constructor(
    val apiKey: String,
    val logs: Boolean,
    val crashReporting: Boolean,
) {
    class Builder internal constructor(private val apiKey: String) {
        private var logs = false
        private var crashReporting = true

        fun withLogs(): Builder = apply { logs = true }

        fun withCrashReporting(enabled: Boolean): Builder = apply { crashReporting = enabled }

        fun build(): YandexMetricaConfig = YandexMetricaConfig(apiKey, logs, crashReporting)
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String): Builder = Builder(apiKey)
    }
}
