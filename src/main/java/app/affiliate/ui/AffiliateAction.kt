package app.affiliate.ui

/**
 * Close is the only action, so a when over this type needs no else branch.
 */
sealed class AffiliateAction {
    object Close : AffiliateAction()
}
