package events

/** How the loading of a page of the Instagram photos goes. */
sealed class InstagramLoadingEvent {
    object Started : InstagramLoadingEvent()
    object NoMoreResults : InstagramLoadingEvent()
    object Failed : InstagramLoadingEvent()
    object Finished : InstagramLoadingEvent()
}
