/*
 * Builds the delivery web-view request address from a city code and product ids.
 */
package ru.mimevan.data.deliveryInfo

private fun createUrl(cityCode: String, tovarIds: String): String {
    return "https://www.babystore.example/api/v1/raw/catalog/product/delivery/webview?city_code=$cityCode&tovar_ids=$tovarIds"
}
