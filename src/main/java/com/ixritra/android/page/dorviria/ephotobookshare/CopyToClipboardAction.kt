/*
 * Copies a voucher code to the system clipboard as plain text, invoked as a function of context
 * and code.
 */
package com.ixritra.android.page.dorviria.ephotobookshare

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.ixritra.android.R

class CopyToClipboardAction(private val fragment: DorviRiaShareFragment) : (Context, String) -> Unit {
    override fun invoke(context: Context, voucherCode: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label comes from the fragment's string resources, not from the passed context.
        val clip = ClipData.newPlainText(fragment.getString(R.string.voucher_details_copied_to_clipboard),
            voucherCode)
        clipboard.setPrimaryClip(clip)
    }
}
