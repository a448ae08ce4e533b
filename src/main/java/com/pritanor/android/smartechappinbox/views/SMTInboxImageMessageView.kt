/*
 * Shows a big-image message as a standard inbox row whose media slot holds the image placeholder
 * icon.
 */
package com.pritanor.android.smartechappinbox.views

import android.content.Context
import android.util.AttributeSet
import com.ixritra.android.R

/**
 * A message with a big image.
 */
class SMTInboxImageMessageView(context: Context, attrs: AttributeSet?) : SMTBaseView(context, attrs) {
    override val mediaIcon: Int = R.drawable.smt_inbox_media_image
}
