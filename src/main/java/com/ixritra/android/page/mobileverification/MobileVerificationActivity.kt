/*
 * Hosts the mobile number verification flow. onCreate inflates the layout, builds the binding by
 * hand and only then calls initContent, which adds the number-entry fragment on a fresh start.
 * setDialogState turns each result of the code-sending request into a progress dialog, the
 * code-entry fragment or an error. That fragment is pushed on the back stack, and onBackPressed
 * clears the whole stack before the activity itself handles back.
 */
package com.ixritra.android.page.mobileverification

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.databinding.TripleViewBinding
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import views.ViewFinder

class MobileVerificationActivity : BaseActivity() {
    lateinit var binding: TripleViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_mobile_verification, null, false)
        // Id of the view that is looked up next; reported if it is missing.
        var missingViewId = R.id.titleTextView
        // A null lookup skips the binding and falls through to the error below, which names the id
        // held in missingViewId.
        val titleTextView = ViewFinder.findChildViewById(R.id.titleTextView, view) as TextView?
        if (titleTextView != null) {
            missingViewId = R.id.verificationFrame
            val verificationFrame = ViewFinder.findChildViewById(R.id.verificationFrame, view) as FrameLayout?
            if (verificationFrame != null) {
                // The layout root must be a ScrollView; any other root type throws
                // ClassCastException here.
                val rootView = view as ScrollView
                binding = TripleViewBinding(rootView, titleTextView, verificationFrame)
                setContentView(rootView)

                // initContent reads binding.contentView, so it may only run once binding is
                // assigned.
                initContent(savedInstanceState)
                return
            }
        }
        // Reached only when a lookup failed, so missingViewId holds that view's id.
        val resourceName = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initContent(savedInstanceState: Bundle?) {
        enableHomeButton()
        setActionBarTitle(title = getString(R.string.mobile_verification))

        // On a fresh start only: after recreation the fragment manager restores the existing
        // fragment, and adding another would duplicate it. The !! throws if the launching intent
        // has no extraVoucherCode.
        savedInstanceState ?: addFragment(
            containerId = binding.contentView.id,
            fragment = MobileVerificationFragment.newInstance(voucherCode = intent.getStringExtra("extraVoucherCode")!!)
        )
    }

    override fun onBackPressed() {
        // Pops the whole back stack, its first entry included.
        if (supportFragmentManager.backStackEntryCount > 0) {
            val backStackEntry: FragmentManager.BackStackEntry = supportFragmentManager.getBackStackEntryAt(0)
            val backStackId: Int = backStackEntry.id
            supportFragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            return
        }
        super.onBackPressed()
    }

    /**
     * Follows the request that sends the verification code: progress while it runs, the code
     * screen for the number once it is sent, the error otherwise.
     */
    fun setDialogState(result: ApiResult<Int>, mobileNumber: String, telephoneCode: String) {
        when (result) {
            // Loading only shows the dialog; the Success and Failure branches both dismiss it
            // before acting.
            ApiResult.Loading -> showProgressDialog()
            is ApiResult.Success -> {
                dismissDialogIfShowing()
                val codeFragment = MobileVerificationCodeFragment().apply {
                    arguments = Bundle().apply {
                        putString("mobileNumber", mobileNumber)
                        putString("telephoneCode", telephoneCode)
                        // The server answers with the number of digits of the code it sent.
                        putInt("numberOfDigits", result.data)
                    }
                }
                // replace swaps out the number-entry content, and addToBackStack lets
                // onBackPressed pop back to it.
                supportFragmentManager.beginTransaction()
                    .replace(binding.contentView.id, codeFragment)
                    .addToBackStack(null)
                    .commit()
            }
            is ApiResult.Failure -> {
                dismissDialogIfShowing()
                // The failure's errors go to the shared general error display.
                showGeneralError(result.errors)
            }
        }
    }

    companion object {
        private const val DEFAULT_FLAGS = 0
    }
}
