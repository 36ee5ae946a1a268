/*
 * Concrete cart adapter: it inflates li_basket rows without attaching them to the parent and wraps
 * each in a holder that keeps the base binding unchanged.
 */
package ru.mimevan.ui.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tallebex.mimevan.android.R

class GuestCartAdapter : CartAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasketViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.li_basket, parent, false)
        return BasketViewHolder(view)
    }

    inner class BasketViewHolder(view: View) : CartViewHolder(view)
}
