/*
 * Builds share text from a string resource, a newline and a link ending in the album's URL
 * identifier. It then opens the system share chooser and logs a ShareAlbum analytics event.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import android.content.Intent
import com.ixritra.android.R
import com.ixritra.android.util.AnalyticsManager

internal class PbLiveAlbumShareAlbumLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        with(activity.viewModel) {
            val subjectText: String =
                activity.getString(R.string.pblive_share_text).plus("\n")
                    .plus(
                        // Build flavor check; both values are fixed at build time
                        if ("production" == "production") {
                            "https://sharelink.example/live?album=".plus(this.getUrlIdentifierValid())
                        } else {
                            "https://staging.sharelink.example/live?album=".plus(getUrlIdentifierValid())
                        }
                    )
            // A plain-text ACTION_SEND intent wrapped in createChooser with a null title, so the
            // system app picker is shown each time instead of a default app.
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, subjectText)
            intent.type = "text/plain"
            activity.startActivity(Intent.createChooser(intent, null))
        }
        // Logged as soon as the chooser is started, whether or not the user actually shares.
        activity.viewModel.trackAction(AnalyticsManager.PbLiveActions.ShareAlbum)
    }
}
