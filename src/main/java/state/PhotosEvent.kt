package state

/** Outcome of a login made from account settings: confirmed or dismissed. */
sealed class PhotosEvent {
    object Confirm : PhotosEvent()
    object Dismiss : PhotosEvent()
}
