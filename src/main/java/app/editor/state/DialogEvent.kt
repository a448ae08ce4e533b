/*
 * Singleton events that ask for one of twelve dialogs, plus two nested sealed groups for a
 * dialog's outcome. Because the groups extend DialogEvent, an exhaustive when over DialogEvent
 * must cover their members or match each group as a whole.
 */
package app.editor.state

sealed class DialogEvent {
    object ShowHelp : DialogEvent()
    object ShowTerms : DialogEvent()
    object ShowPrivacy : DialogEvent()
    object ShowAbout : DialogEvent()
    object ShowFaq : DialogEvent()
    object ShowContact : DialogEvent()
    object ShowLicenses : DialogEvent()
    object ShowReviews : DialogEvent()
    object ShowOffers : DialogEvent()
    object ShowNotifications : DialogEvent()
    object ShowHistory : DialogEvent()
    object ShowWishlist : DialogEvent()
    
    sealed class DialogResult : DialogEvent() {
        object Confirmed : DialogResult()
        object Cancelled : DialogResult()
    }
    
    sealed class DialogChoice : DialogEvent() {
        object Accept : DialogChoice()
        object Decline : DialogChoice()
        object Retry : DialogChoice()
    }
}
