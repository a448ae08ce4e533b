/*
 * Eight of these events are stateless singletons compared by identity. CreateAlbum and
 * CreateIxritra are data classes, so two of them are equal when their values are.
 */
package kk

import com.ixritra.android.util.AnalyticsManager

/** What the user does on the live-album tab. */
sealed class PbLiveLibraryEvent {
    object Reset : PbLiveLibraryEvent()
    object Refresh : PbLiveLibraryEvent()
    object Retry : PbLiveLibraryEvent()
    object SignIn : PbLiveLibraryEvent()
    object Start : PbLiveLibraryEvent()
    object CreateClicked : PbLiveLibraryEvent()
    object LetsGetStarted : PbLiveLibraryEvent()
    object ViewStore : PbLiveLibraryEvent()
    /**
     * Carries the name as typed. For example, two CreateAlbum events named "Trip" are equal.
     */
    data class CreateAlbum(val albumName: String) : PbLiveLibraryEvent()
    data class CreateIxritra(val location: AnalyticsManager.CreateIxritraLocation) : PbLiveLibraryEvent()
}
