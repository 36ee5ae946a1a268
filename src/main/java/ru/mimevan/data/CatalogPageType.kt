/*
 * Sent as the type query of the catalog filters and catalog products requests.
 */
package ru.mimevan.data

/**
 * Kind of product listing asked from the catalog API; the constant name is the value sent.
 */
enum class CatalogPageType {
    catalog_subsection,
    catalog_spec_prices,
    defective,
    landing,
    brand_detail,
    search,
}
