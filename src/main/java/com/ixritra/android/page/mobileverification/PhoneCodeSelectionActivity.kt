/*
 * Hosts the country phone code picker. onCreate wraps the inflated FrameLayout root in the binding
 * and sets it as content. initContent then adds PhoneCodeSelectionFragment into that root, on a
 * fresh start only.
 */
package com.ixritra.android.page.mobileverification

import android.os.Bundle
import android.widget.FrameLayout
import app.databinding.ShimmerCellBinding
import com.ixritra.android.BaseActivity
import com.ixritra.android.R

class PhoneCodeSelectionActivity : BaseActivity() {
    lateinit var binding: ShimmerCellBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_phone_code_selection, null, false)
            ?: throw NullPointerException("rootView")
        val layout = view as FrameLayout
        // The same FrameLayout fills both view slots, so binding.root.id is the fragment container
        // used in initContent.
        binding = ShimmerCellBinding(0, layout, layout)
        setContentView(layout)

        initContent(savedInstanceState)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        enableHomeButton()
        setActionBarTitle(title = getString(R.string.country_selection))

        // After recreation the restored fragment is kept rather than adding a second one.
        savedInstanceState ?: addFragment(
            containerId = binding.root.id,
            fragment = PhoneCodeSelectionFragment()
        )
    }

    companion object {
        private const val DEFAULT_FLAGS = 0
    }
}
