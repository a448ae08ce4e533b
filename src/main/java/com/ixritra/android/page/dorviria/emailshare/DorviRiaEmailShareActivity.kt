/*
 * Lets the user pick email addresses from device contacts and share a book with them as restricted
 * access, then returns the updated details to the caller. onCreate builds the binding, obtains the
 * view model and hands it the DorviriaDetails from the intent; without them the activity finishes
 * at once. Contacts load either right away or after READ_CONTACT is granted, and they fill the
 * chips input as suggestions. The share button sends the selected chips to the view model. Every
 * outcome comes back as a ViewEvent observed in loadData2, and Exit sets the result and closes the
 * screen.
 */
package com.ixritra.android.page.dorviria.emailshare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.shared.DebounceClickListener
import com.ixritra.android.util.PermissionsUtil
import com.ixritra.android.widgets.chipsinput.ChipsInputLayout
import app.databinding.ChipsBinding
import views.ViewFinder

class DorviRiaEmailShareActivity : BaseActivity() {

    /**
     * Holds the permissions checked in onCreate; a missing one leads to a request for
     * READ_CONTACT.
     */
    private val requiredPermissions = arrayListOf(PermissionsUtil.PermissionType.READ_CONTACT)

    private lateinit var binding: ChipsBinding

    private lateinit var viewModel: DorviRiaEmailShareViewModel


    override fun initContent(savedInstanceState: Bundle?) {

        val actionBarTitle = getString(R.string.dorviria_share_with_contacts)
        setActionBarTitle(actionBarTitle)

        enableHomeButton()

        // Each click sends the currently selected chips as a ShareBookWithEmails action. An empty
        // selection makes the view model send Exit with null data, so nothing is saved.
        binding.actionView.setOnClickListener(object : DebounceClickListener(0) {
            override fun onDebouncedClick(view: View) {
                // Each selected chip contributes its content string, and the view model merges
                // these strings with the emails that already have access.
                val tags = (binding.chipsView as ChipsInputLayout).selectedContent.map {
                    it.content
                }
                viewModel.processAction(DorviRiaEmailShareViewModel.DorviRiaEmailShareAction.ShareBookWithEmails(tags))
            }
        })
    }

    override fun loadData2() {
        viewModel =
            ViewModelProvider(this).get(DorviRiaEmailShareViewModel::class.java)

        // Observing with the activity as lifecycle owner means events are delivered only while it
        // is started, and the observer is removed when it is destroyed.
        viewModel.viewState.observe(this) { event ->
            when (event) {
                is DorviRiaEmailShareViewModel.ViewEvent.SetupContactsList -> {
                    (binding.chipsView as ChipsInputLayout).setSuggestionDataList(
                        event.contactsList.map { ChipsInputLayout.ChipContent(it.name, it.email) }
                    )
                }
                is DorviRiaEmailShareViewModel.ViewEvent.ShowProgressDialog -> {
                    showProgressDialog(event.title, event.message)
                }
                is DorviRiaEmailShareViewModel.ViewEvent.ShowErrorDialog -> {
                    showAppDialog(
                        null,
                        event.message,
                        true,
                        getString(R.string.account_settings_okay),
                        cancelButtonVisible = false
                    )
                }
                is DorviRiaEmailShareViewModel.ViewEvent.Exit -> {
                    // The updated details go back under the same extra key the activity reads its
                    // input from. The value is null when no emails were selected.
                    setResult(Activity.RESULT_OK, Intent().putExtra("extra_dorviria_details", event.data))
                    finish()
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each required view is looked up by ID, and a missing one throws with its resource name.
        // The binding therefore never holds a null view.
        val root: View = layoutInflater.inflate(R.layout.activity_dorviria_email_share, null, false)
        val chipsView = ViewFinder.findChildViewById(R.id.chipsInputLayout, root) as ChipsInputLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.chipsInputLayout)
            )
        val hintTextView = ViewFinder.findChildViewById(R.id.emailShareHintTextView, root) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.emailShareHintTextView)
            )
        val shareButton = ViewFinder.findChildViewById(R.id.shareRestrictedBookButton, root) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.shareRestrictedBookButton)
            )
        val shareWithTextView = ViewFinder.findChildViewById(R.id.shareWithTextView, root) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.shareWithTextView)
            )
        binding = ChipsBinding(root as ConstraintLayout, chipsView, hintTextView, shareButton, shareWithTextView)
        setContentView(binding.root)

        // This must run before the intent is read and before initContent, because both use
        // viewModel and the click listener calls it.
        loadData2()

        // Without details there is nothing to share. The return skips the click setup and the
        // permission request, so contacts are never queried.
        val data = intent.getSerializableExtra("extra_dorviria_details") as DorviriaDetails?

        if (data == null) {
            finish()
            return
        }
        viewModel.dorviriaDetails = data

        initContent(savedInstanceState)

        // When the permission is missing, contacts are fetched later in onRequestPermissionsResult
        // and only if the user allows it; otherwise they are fetched now.
        val ungrantedPermissions = PermissionsUtil.filterUngrantedPermissions(this, requiredPermissions)
        if (ungrantedPermissions.isNotEmpty()) {
            PermissionsUtil.requestPermission(this, PermissionsUtil.PermissionType.READ_CONTACT)
        } else {
            viewModel.processAction(DorviRiaEmailShareViewModel.DorviRiaEmailShareAction.FetchContactsAction)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the READ_CONTACT request code is handled. A denial leaves the suggestion list empty
        // and shows an explanation, and any other status is ignored.
        if (requestCode == PermissionsUtil.PermissionType.READ_CONTACT.requestCode) {
            val status = PermissionsUtil.checkPermissionStatus(permissions, grantResults, this)
            when (status) {
                PermissionsUtil.PermissionStatus.ALLOW -> {
                    viewModel.processAction(DorviRiaEmailShareViewModel.DorviRiaEmailShareAction.FetchContactsAction)
                }
                PermissionsUtil.PermissionStatus.DENY, PermissionsUtil.PermissionStatus.NEVER_ASK_AGAIN -> {
                    showAppDialog(
                        null,
                        getString(R.string.dorviria_share_contacts_error_message),
                        true,
                        getString(R.string.account_settings_okay),
                        cancelButtonVisible = false
                    )
                }
                else -> {
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This sends ResumeAction every time the screen comes to the foreground, including the
        // first time after onCreate.
        viewModel.processAction(DorviRiaEmailShareViewModel.DorviRiaEmailShareAction.ResumeAction)
    }

}
