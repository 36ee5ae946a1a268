/*
 * Lets a RecyclerView diff theme thumbnail lists from ThemeState: item identity compares the URL
 * and the selection flag, while contents compare only the URL.
 */
package ru.mimevan.ui.certificates

import androidx.recyclerview.widget.DiffUtil

class ImageListItemDiffCallback : DiffUtil.ItemCallback<GiftCertificateViewModel.ThemeState.ImageListItem>() {
    override fun areItemsTheSame(oldItem: GiftCertificateViewModel.ThemeState.ImageListItem, newItem: GiftCertificateViewModel.ThemeState.ImageListItem): Boolean =
            oldItem.url == newItem.url && oldItem.selected == newItem.selected

    override fun areContentsTheSame(oldItem: GiftCertificateViewModel.ThemeState.ImageListItem, newItem: GiftCertificateViewModel.ThemeState.ImageListItem): Boolean =
            oldItem.url == newItem.url
}
