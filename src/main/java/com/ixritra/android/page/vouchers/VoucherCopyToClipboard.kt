/*
 * Copies a voucher code to the system clipboard as plain text, labelled with the fragment's
 * copied-code string.
 */
package com.ixritra.android.page.vouchers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.ixritra.android.page.vouchers.VoucherListFragment as VoucherFragment
import com.ixritra.android.R

class VoucherCopyToClipboard(private val fragment: VoucherFragment) :
    Function2<Context, String, Unit> {
    /**
     * The context must supply a ClipboardManager; the cast throws if getSystemService returns
     * null.
     */
    override fun invoke(context: Context, voucherCode: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText(
                fragment.getString(R.string.vouchers_code_copied),
                voucherCode
            )
        )
    }
}
