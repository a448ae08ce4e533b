package com.ixritra.android.page.orders.confirmation

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.di3.ErrorEvent
import app.support.DeepLinkRouter
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.Resource

fun <T> Resource<T>.isSuccess(): Boolean = status == Resource.Status.SUCCESS

/** Hands a successful result's data, when it has some, to [block]. */
fun <T> Resource<T>.notifyOnValue(block: (T) -> Unit) {
    if (isSuccess()) data?.let(block)
}

/** Hands a failed result's message to [block]. */
fun <T> Resource<T>.notifyOnFailure(block: (String?) -> Unit) {
    if (status == Resource.Status.ERROR) block(message)
}

/** Closes the screen, fading out when [animate] is set. */
fun BaseActivity.finishActivityNicely(animate: Boolean) {
    finish()
    if (animate) overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
}

/** The intent for a deep link; this router has no partnership-id variant, so that flag is not used. */
@Suppress("UNUSED_PARAMETER")
fun DeepLinkRouter.createIntent(context: Context, deepLink: Uri, requiredPartnershipId: Boolean): Intent =
    resolveIntent(context, deepLink)

/** The queue's upload messages carry the project id as their data. */
val ErrorEvent<String?>.projectId: String?
    get() = data
