package app.productpage.components

/**
 * One row of a gift or banner card on the product page (BannerOrGiftGroupView): its text and the
 * address of its icon, built from a product gift or banner.
 */
class CertificatesViewModel(private val text: String, private val imageUrl: String) {
    /** Address of the row's icon image. */
    fun icon(): String = imageUrl

    /** Text of the row. */
    fun title(): String = text
}
