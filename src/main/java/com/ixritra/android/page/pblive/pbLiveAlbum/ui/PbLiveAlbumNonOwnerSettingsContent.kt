/*
 * Holds the arguments for the non-owner settings page and renders it when invoked from
 * composition. It passes label as albumName, onClick as onImageClick, onSecondaryClick as
 * onAddPhotosClick and enabled as changeLabel.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import androidx.compose.runtime.Composable

class PbLiveAlbumNonOwnerSettingsContent(
    private val label: String,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val onSecondaryClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        PbLiveAlbumNonOwnerSettingsPage(
            albumName = label,
            onImageClick = onClick,
            onAddPhotosClick = onSecondaryClick,
            changeLabel = enabled
        )
    }
}
