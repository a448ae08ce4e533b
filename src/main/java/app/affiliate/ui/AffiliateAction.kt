package app.affiliate.ui

/**
 * Close and PageViewed are the only actions, so a when over this type needs no else branch.
 */
sealed class AffiliateAction {
    object Close : AffiliateAction()
    object PageViewed : AffiliateAction()
}
