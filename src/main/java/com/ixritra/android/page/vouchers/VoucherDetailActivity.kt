/*
 * Shows the details of one voucher handed over through intent extras, built with Compose. onCreate
 * reads the voucher and the apply flag, creates the view model, then builds the UI. That order
 * matters because initContent reads both fields and onResume needs the view model. "Use now" sends
 * the voucher back to the caller with RESULT_OK and closes the screen. Copy puts the code on the
 * clipboard and confirms it with a snackbar. Without a voucher the screen shows an error toast and
 * finishes.
 */
package com.ixritra.android.page.vouchers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.compose.setContent
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.ViewModelProvider
import app.voucher.VoucherAction
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.page.vouchers.ui.VoucherDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VoucherDetailActivity : BaseActivity() {
    /**
     * Stays false when the caller sends no "APPLY_MODE" extra; it is passed to VoucherDetail as
     * isApply.
     */
    private var applyMode = false
    private var voucher: Voucher? = null
    /**
     * Assigned in loadData2 during onCreate, so it is already set when onResume first runs.
     */
    private lateinit var vouchersViewModel: VouchersViewModel

    override fun initContent(savedInstanceState: Bundle?) {
        enableHomeButton()
        setActionBarTitle(getString(R.string.vouchers_voucher_details))
        // Copying the field into a local gives the Compose lambdas a non-null value that cannot
        // change later.
        if (this.voucher != null) {
            val voucher = this.voucher!!
            setContent {
                MyApplicationTheme {
                    // The scope belongs to the composition, so a pending snackbar is cancelled
                    // when the content leaves the screen.
                    val coroutineScope: CoroutineScope = rememberCoroutineScope()
                    val snackbarHostState = remember { SnackbarHostState() }

                    Scaffold(
                            scaffoldState = rememberScaffoldState(snackbarHostState = snackbarHostState),
                    ) {
                        VoucherDetail(
                                voucher,
                                onUseNowClick = {
                                    val resultIntent = Intent().apply {
                                        // Reuses the "EXTRA_VOUCHER" key that onCreate reads, so
                                        // the caller reads the result under the same name it sent.
                                        putExtra(
                                                "EXTRA_VOUCHER",
                                                it
                                        ) // Include the selected voucher
                                    }
                                    setResult(RESULT_OK, resultIntent)
                                    finish() // Close the activity
                                },
                                onCopyVoucherClick = { voucherCode ->
                                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                                    val clip = ClipData.newPlainText(getString(R.string.vouchers_code_copied), voucherCode)
                                    clipboard.setPrimaryClip(clip)
                                    coroutineScope.launch {
                                        // dismiss previous snackbar to immediately show the new one
                                        snackbarHostState.currentSnackbarData?.dismiss()
                                        // showSnackbar suspends until the snackbar times out or is
                                        // dismissed, which is why it runs in a launched coroutine.
                                        snackbarHostState.showSnackbar(
                                                getString(R.string.voucher_details_copied_to_clipboard),
                                                duration = SnackbarDuration.Short
                                        )
                                    }
                                },
                                isApply = applyMode
                        )
                    }
                }
            }
            } else {
                // Reached when the intent had no "EXTRA_VOUCHER"; the activity closes without
                // calling setResult.
                android.widget.Toast.makeText(this, getString(R.string.dialog_error_contact_support), android.widget.Toast.LENGTH_SHORT).show()
                finish()
        }
    }

    public override fun loadData2() {
        // Scoped to this activity, so the same instance survives configuration changes.
        vouchersViewModel = ViewModelProvider(this)[VouchersViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nullable cast yields null when the extra is absent, which sends initContent to the
        // error branch.
        this.voucher = this.intent.getSerializableExtra("EXTRA_VOUCHER") as Voucher?
        this.applyMode = this.intent.getBooleanExtra("APPLY_MODE", false)
        loadData2()
        initContent(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for every item, so this activity consumes all menu selections, not only the
        // home button.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Sends Retry on every resume, including the first one right after onCreate.
        vouchersViewModel.processVoucherAction(VoucherAction.Retry)
    }
}
