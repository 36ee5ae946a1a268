package com.tallebex.mimevan.android.api.data.product

/**
 * Server id of a product option (colour, size, chassis), as sent in the JSON.
 */
typealias ProductId = Long
