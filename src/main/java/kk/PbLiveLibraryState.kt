package kk

import com.ixritra.android.data.model.PbLiveLibraryAlbum

/**
 * The library of live albums: loading, empty, its albums, the form that names a new album
 * (NoAlbums), and the navigation and error that a deep link to an album gives.
 */
sealed class PbLiveLibraryState {
    object Idle : PbLiveLibraryState()
    object Loading : PbLiveLibraryState()
    object Empty : PbLiveLibraryState()
    object Offline : PbLiveLibraryState()
    object NoAlbums : PbLiveLibraryState()
    data class Loaded(val albums: List<PbLiveLibraryAlbum>) : PbLiveLibraryState()
    data class NavigateToPbLiveAlbum(val url: String, val isAdmin: Boolean) : PbLiveLibraryState()
    data class ShowErrorDialog(val message: String?) : PbLiveLibraryState()
    /** An album opened from the library could not be reloaded. */
    object LoadError : PbLiveLibraryState()
}
