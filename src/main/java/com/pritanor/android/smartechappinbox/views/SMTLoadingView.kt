package com.pritanor.android.smartechappinbox.views

import android.content.Context
import android.util.AttributeSet

/**
 * The row shown while a page loads.
 */
class SMTLoadingView(context: Context, attrs: AttributeSet?) : SMTBaseView(context, attrs)
