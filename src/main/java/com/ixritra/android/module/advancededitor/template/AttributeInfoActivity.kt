/*
 * Shows one attribute's additional field: its title in a toolbar with a back button, and its
 * description rendered as HTML in a web view. onCreate binds the layout and reads the field from
 * the intent, then calls initContent, which needs that field, and then loadData2. The view model
 * exists only after loadData2, so onResume's ScreenResumed report depends on onCreate having
 * finished first.
 */
package com.ixritra.android.module.advancededitor.template

import android.os.Bundle
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.MaterialToolbar
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.AttributeAdditionalField
import app.databinding.MultiLayoutBinding
import app.databinding.TaggedLayoutBinding
import ui.AnalyticsViewModel

class AttributeInfoActivity : BaseActivity() {

    lateinit var viewModel : AnalyticsViewModel
    private lateinit var additionalField: AttributeAdditionalField
    private lateinit var binding : MultiLayoutBinding

    override fun setActionBarTitle(title: String) {
        setToolbarTitle(title) // through the bar, so the window's title doesn't replace it
    }

    override fun initContent(savedInstanceState: Bundle?) {
        // With a null title the toolbar is never installed as the action bar, so neither the title
        // nor the home button appears.
        additionalField.title?.let { title ->
            setSupportActionBar((binding.secondaryView as TaggedLayoutBinding).view as MaterialToolbar)
            setActionBarTitle(title)
            enableHomeButton()
        }
        // A null description leaves the web view empty; otherwise the string is loaded as UTF-8
        // HTML with no base URL or history URL.
        additionalField.description?.let { description ->
            (binding.tertiaryView as WebView).loadDataWithBaseURL(null, description, "text/html", "UTF-8", null)
        }
    }

    override fun loadData2() {
        viewModel = ViewModelProvider(this).get(AnalyticsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MultiLayoutBinding.bind(layoutInflater.inflate(R.layout.activity_attribute_info, null, false))
        setContentView(binding.root)
        intent?.apply {
            // The extra must hold an AttributeAdditionalField; the cast throws if it is missing or
            // of another type.
            additionalField = getSerializableExtra("additional_field") as AttributeAdditionalField
        }
        initContent(savedInstanceState)
        loadData2()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onViewAction(AnalyticsViewModel.ViewAction.ScreenResumed)
    }
}
