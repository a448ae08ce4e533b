/*
 * Bundles one sort option's state and renders SortOption when invoked, passing text as titleCopy
 * and onClick as onTapSortOption.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import androidx.compose.runtime.Composable

class SortOptionContent(
    private val selected: Boolean,
    private val text: String,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        SortOption(
            titleCopy = this.text,
            onTapSortOption = this.onClick,
            selected = this.selected
        )
    }
}
