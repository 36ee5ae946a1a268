// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica), which no reachable registry serves.
package com.yandex.metrica.ecommerce

/** Where a product page was opened from; the app passes none. */
class ECommerceReferrer
