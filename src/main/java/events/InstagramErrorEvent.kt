package events

/** The Instagram photos could not be read at all. */
sealed class InstagramErrorEvent {
    object ShowError : InstagramErrorEvent()
}
