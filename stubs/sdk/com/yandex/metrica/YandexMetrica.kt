// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica), which no reachable registry serves.
package com.yandex.metrica

import android.app.Application
import android.content.Context
import com.yandex.metrica.ecommerce.ECommerceEvent

/**
 * Only the members the app calls. Without the SDK nothing is collected or sent: activation keeps
 * the configuration and reports are dropped.
 */
object YandexMetrica {
    private var config: YandexMetricaConfig? = null

    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {
        this.config = config
    }

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) = Unit

    @JvmStatic
    fun reportECommerce(event: ECommerceEvent) = Unit
}
