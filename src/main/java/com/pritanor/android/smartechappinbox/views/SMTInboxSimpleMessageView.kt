package com.pritanor.android.smartechappinbox.views

import android.content.Context
import android.util.AttributeSet

/**
 * A text-only message.
 */
class SMTInboxSimpleMessageView(context: Context, attrs: AttributeSet?) : SMTBaseView(context, attrs)
