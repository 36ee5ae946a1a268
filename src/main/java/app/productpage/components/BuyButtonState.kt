package app.productpage.components

/**
 * State of the product page's buy button: what its label says, its colour and whether it can be
 * tapped (see BuyButton).
 */
enum class BuyButtonState {
    /** Buying is not possible yet (e.g. no size chosen): buy label, inactive colour, no clicks. */
    Disabled,

    /** The product can be put into the cart. */
    NotInCart,

    /** The chosen variant is already in the cart. */
    InCart,

    /** The product cannot be bought at all. */
    ProductNotAvailable
}
