/*
 * Function object that forwards each invocation to the wrapped no-argument callback.
 */
package com.ixritra.android.page.freeprints.ui

internal class FreePrintCardItemCallback(
    private val callback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        callback()
    }
}
