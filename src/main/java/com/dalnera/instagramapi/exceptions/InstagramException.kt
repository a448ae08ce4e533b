package com.dalnera.instagramapi.exceptions

/**
 * An error answered by the Instagram API; errorType is its type, such as "OAuthAccessTokenException".
 */
class InstagramException(val errorType: String?, message: String?) : Exception(message)
