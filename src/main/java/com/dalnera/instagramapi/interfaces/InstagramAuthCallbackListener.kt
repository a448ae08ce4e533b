package com.dalnera.instagramapi.interfaces

/**
 * Receives the outcome of the OAuth 2.0 redirect: a token, or an error with its description.
 */
interface InstagramAuthCallbackListener {
    /**
     * on AuthToken Result from Oauth2.0 callback
     *
     * @param authToken response token from Oauth2.0 Callback
     */
    fun onComplete(authToken: String)

    /**
     * on AuthToken Error from Oauth2.0 callback
     *
     * @param error error string
     * @param errorDescription error string Description
     */
    fun onError(error: String, errorDescription: String)
}
