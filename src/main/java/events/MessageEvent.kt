package events

/** A message for the user. */
sealed class MessageEvent {
    data class ShowMessage(val message: String?) : MessageEvent()
}
