/*
 * Wraps the AppsFlyer SDK singleton and a few navigation helpers. init configures and then starts
 * the SDK; every other method only hands off to App.navigation or App.me, which open the screens.
 */
package analytics

import app.navigation.ProductFilters
import cart.CartItemRequest
import com.appsflyer.AppsFlyerLib
import ru.mimevan.App
import ru.mimevan.model.Catalog

/**
 * Starts AppsFlyer attribution for the app ([init], from App.onCreate) and opens, through the app's
 * navigator, the screens that a few views reach through it: a brand from the all-brands list, a product
 * from the cart, a product's video, the personal data agreement.
 */
class AppsFlyerHelper {

    /**
     * The AppsFlyer dev key is not part of the sources; with none set the SDK starts without sending
     * anything.
     */
    fun init(app: App) {
        val appsFlyer = AppsFlyerLib.getInstance()
        // init must come before start. The null conversion listener means attribution results are
        // not delivered to the app.
        appsFlyer.init(DEV_KEY, null, app)
        appsFlyer.start(app)
    }

    /** The brand's products. */
    fun trackBrand(id: String, name: String, filters: ProductFilters) {
        App.navigation.showBrand(id, name, filters)
    }

    /** The product page of a cart item, in its colour and size; [catalog] is where the item comes from. */
    fun trackProductOpened(id: Long, colorId: Long, sizeId: Long, catalog: Catalog) {
        App.navigation.showProduct(CartItemRequest(id, colorId, sizeId))
    }

    /** The product's first video, in the browser. */
    fun openVideos(videos: List<String>) {
        // Only the first URL is opened; an empty list does nothing.
        videos.firstOrNull()?.let { App.me.openUrl(it) }
    }

    /** The personal data agreement that a form asks the user to accept. */
    fun onAgreeClicked() {
        App.navigation.openPrivacyPolicy()
    }

    private companion object {
        const val DEV_KEY = ""
    }
}
