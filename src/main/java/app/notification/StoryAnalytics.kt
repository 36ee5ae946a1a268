/*
 * Turns banner and story-slide taps into navigation. handleBanner and handleStorySlide switch on
 * the slide's type and call one open function. Each open function reads string parameters from
 * BannerParameters, substitutes defaults for missing keys, and calls a method of App.navigator().
 * parseJsonMap and parseFilters turn a JSON object string into a flat string map or a
 * ProductFilters.
 */
package app.notification

import android.net.Uri
import cart.CartItemRequest
import com.tallebex.mimevan.android.api.data.Category
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import logging.AppLogger
import app.navigation.ProductFilters
import ru.mimevan.App
import ru.mimevan.data.homePage.BannerNew
import ru.mimevan.data.homePage.BannerParameters
import ru.mimevan.data.homePage.StorySlide
import ru.mimevan.model.Catalog

fun openCatalog(parameters: BannerParameters) {
    // A missing category_type falls back to the MAIN id, and an id matching no Catalog also ends
    // at MAIN; a non-numeric value makes toInt throw NumberFormatException.
    val ctype = parameters.getString("category_type")?.toInt() ?: Catalog.MAIN.id
    val catalog = Catalog.values().find { it.id == ctype } ?: Catalog.MAIN

    val filters = parameters.filters

    when (catalog) {
        Catalog.MAIN -> {
            val cid = parameters.getString("category_id") ?: "unknown category id"
            val cname = parameters.getString("category_name") ?: "unknown category name"
            val ctr = Category(cid, cname, "-1", catalog.id)
            App.navigator().showCategory(
                category = ctr,
                filtrs = ProductFilters(filters.asMap().filterKeys { it != "type_by" }, true)
            )
        }
        else -> App.navigator().showCatalog(catalog, filters)
    }
}

fun openBrand(parameters: BannerParameters) {
    val bid = parameters.getString("brand_id") ?: "0"
    val bname = parameters.getString("brand_name") ?: "unknown"
    // Drops "brand_id" from the filters because the brand id is passed separately as bid.
    val filters =
        ProductFilters(parameters.filters.asMap().filterKeys { it != "brand_id" }, true)
    App.navigator().showBrand(brandId = bid, brandName = bname, filtrs = filters)
}

fun openProduct(parameters: BannerParameters) {
    // When product_id is missing or "0", the id key is tried instead: product_id absent with id
    // "15" gives 15, and both absent gives 0. Non-numeric text throws NumberFormatException.
    var pid = parameters.getString("product_id")?.toLong() ?: 0
    if (pid == 0L) pid = parameters.getString("id")?.toLong() ?: 0

    // Color and size stay null when their keys are absent, and CartItemRequest receives them as
    // null.
    val colorId = parameters.getString("color_id")?.toLong()
    val sizeId = parameters.getString("size_id")?.toLong()

    val request = CartItemRequest(
        productId = pid,
        colorId = colorId,
        sizeId = sizeId
    )
    App.navigator().showProduct(request)
}

fun openSearch(parameters: BannerParameters) {
    val query = parameters.getString("search_query") ?: "lol"
    App.navigator().showSearch(query = query, barcode = null, filters = parameters.filters)
}

fun openLanding(parameters: BannerParameters) {
    // The !! throws when landing_page_id is missing; the catch turns that into "-1".
    val lanid = try {
        parameters.getString("landing_page_id")!!
    } catch (e: Throwable) {
        "-1"
    }
    App.navigator().showLanding(lanid, parameters.getString("landing_url_description") ?: "", parameters.filters)
}

fun openLandingByName(parameters: BannerParameters) {
    // Uri.decode percent-decodes the name, for example "a%20b" becomes "a b".
    val lanname = Uri.decode(parameters.getString("landing_page_name") ?: "")
    App.navigator().showWebPage(lanname, true, parameters.getString("landing_url_description") ?: "")
}

fun openWebUrl(parameters: BannerParameters) {
    // Without a url key nothing happens.
    parameters.getString("url")?.let { url ->
        App.navigator().showWebPage("Example Shop", internal = false, url)
    }
}

/**
 * An empty or invalid string yields filters built on an empty map.
 */
fun String.parseFilters(): ProductFilters =
    ProductFilters(parseJsonMap(), true)

// Values keep their raw JSON text without surrounding quotes; invalid input gives an empty map.
fun String.parseJsonMap(): Map<String, String> =
    runCatching {
        Json.decodeFromString<JsonObject>(this)
    }.onSuccess {
        // Logging runs only when parsing succeeds.
        AppLogger.log(it.toString())
    }.mapCatching { jobj ->
        jobj.mapValues { (_, joe) ->
            joe.toString().trim('"')
        }
    }.getOrDefault(mapOf())

fun BannerNew.handleBanner() {
    // A null type returns without navigating, and any type without a branch below also does
    // nothing.
    if (type == null) return
    when (type) {
        BannerNew.Type.sheet_goods -> openCatalog(parameters)
        BannerNew.Type.brand -> openBrand(parameters)
        BannerNew.Type.product -> openProduct(parameters)
        BannerNew.Type.search -> openSearch(parameters)

        BannerNew.Type.landing_main -> openLandingByName(parameters)
        BannerNew.Type.landing_tovars -> openLanding(parameters)

        BannerNew.Type.web_url -> openWebUrl(parameters)
    }
}

/**
 * Uses the same type-to-action mapping as handleBanner but has no null check; a null type matches
 * no branch and does nothing.
 */
fun StorySlide.handleStorySlide() {
    when (type) {
        BannerNew.Type.sheet_goods -> openCatalog(parameters)
        BannerNew.Type.brand -> openBrand(parameters)
        BannerNew.Type.product -> openProduct(parameters)
        BannerNew.Type.search -> openSearch(parameters)

        BannerNew.Type.landing_tovars -> openLanding(parameters)
        BannerNew.Type.landing_main -> openLandingByName(parameters)

        BannerNew.Type.web_url -> openWebUrl(parameters)
    }
}
