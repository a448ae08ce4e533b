/*
 * Wraps a stored auth result intent as a callable that, when invoked, hands the intent and the
 * callback's listener to GooglePhotosAuthFragment.
 */
package com.ixritra.android.module.photopicker.googlephotos

import android.content.Intent
import shared.app.core.feature.photos.auth.AuthCallback
import shared.app.core.feature.photos.auth.GooglePhotosAuthFragment

class AuthIntentAction(private val intent: Intent, private val callback: AuthCallback) : (() -> Unit) {
	override fun invoke() {
		GooglePhotosAuthFragment.handleAuthResult(callback.listener, intent)
	}
}
