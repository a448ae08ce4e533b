/*
 * Builds a book's share screen and drives it from an activity-scoped view model. onCreateView
 * assembles the view bindings by hand from one inflated layout. onViewCreated routes the
 * access-choice clicks and remove taps to the view model as actions. The view model answers with a
 * new state, and render() shows or hides each section from that state alone. One-shot effects open
 * or dismiss dialogs and leave the screen once sharing completes. onViewCreated and the click
 * handlers dereference the binding that onCreateView assigns, so that assignment must come first.
 */
package com.ixritra.android.page.dorviria.ephotobookshare

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.R
import com.ixritra.android.data.model.AccessStatus
import com.ixritra.android.shared.DebounceClickListener
import com.ixritra.android.widgets.TextInputLayoutPB
import app.databinding.EditorPanelHolder
import app.databinding.ShareBookBinding
import databinding.LayoutEmailBinding
import databinding.LayoutLinkShareBinding
import databinding.LayoutSharedByBinding
import databinding.LayoutSharedWithBinding
import app.databinding.ShareChoiceBinding
import androidx.recyclerview.widget.LinearLayoutManager
import app.clicks.ViewClickListener
import views.ViewFinder as ViewLookup

class DorviRiaShareFragment : BaseFragment<ShareBookBinding>() {
    /**
     * Assigned in onViewCreated; as a lateinit property, reading it before then throws. Because it
     * comes from the activity's ViewModelProvider, it is the instance other fragments of that
     * activity receive, and it outlives this fragment's view.
     */
    lateinit var viewModel: DorviRiaShareViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        val view = inflater.inflate(R.layout.fragment_e_ixritra_share, container, false)

        // Reports a missing child view by its resource name, looked up through the given parent.
        fun missingViewException(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // Each section is found under the inflated root, then its children under that section. A
        // missing view throws here, at creation, instead of surfacing later as a null field.
        val layoutEmail = ViewLookup.findChildViewById(R.id.layoutEmail, view)
            ?: throw missingViewException(view, R.id.layoutEmail)
        val emailEditText = ViewLookup.findChildViewById(R.id.emailEditText, layoutEmail) as TextInputEditText?
            ?: throw missingViewException(layoutEmail, R.id.emailEditText)
        // The section root is cast only after its children are found; a section that isn't a
        // LinearLayout throws ClassCastException at this line.
        val emailRoot = layoutEmail as LinearLayout
        val emailTextInputLayout =
            ViewLookup.findChildViewById(R.id.emailTextInputLayout, layoutEmail) as TextInputLayoutPB?
                ?: throw missingViewException(layoutEmail, R.id.emailTextInputLayout)
        // The same LinearLayout fills both the first and the third constructor argument.
        val emailBinding = LayoutEmailBinding(emailRoot, emailEditText, emailRoot, emailTextInputLayout)

        val layoutLinkShare = ViewLookup.findChildViewById(R.id.layoutLinkShare, view)
            ?: throw missingViewException(view, R.id.layoutLinkShare)
        val linkEditText = ViewLookup.findChildViewById(R.id.linkEditText, layoutLinkShare) as TextInputEditText?
            ?: throw missingViewException(layoutLinkShare, R.id.linkEditText)
        val linkRoot = layoutLinkShare as LinearLayout
        val linkTextInputLayout =
            ViewLookup.findChildViewById(R.id.linkTextInputLayout, layoutLinkShare) as TextInputLayoutPB?
                ?: throw missingViewException(layoutLinkShare, R.id.linkTextInputLayout)
        val shareBookButton = ViewLookup.findChildViewById(R.id.shareBookButton, layoutLinkShare) as Button?
            ?: throw missingViewException(layoutLinkShare, R.id.shareBookButton)
        val linkShareBinding =
            LayoutLinkShareBinding(linkRoot, linkEditText, linkRoot, linkTextInputLayout, shareBookButton)

        val layoutShare = ViewLookup.findChildViewById(R.id.layoutShare, view)
            ?: throw missingViewException(view, R.id.layoutShare)
        val privateChoiceLayout =
            ViewLookup.findChildViewById(R.id.privateChoiceLayout, layoutShare) as ConstraintLayout?
                ?: throw missingViewException(layoutShare, R.id.privateChoiceLayout)
        // Title and description views are looked up only to require that they exist; the results
        // are dropped and no binding holds them.
        ViewLookup.findChildViewById(R.id.privateDescriptionTextView, layoutShare) as TextView?
            ?: throw missingViewException(layoutShare, R.id.privateDescriptionTextView)
        val privateIconSelectedImageView =
            ViewLookup.findChildViewById(R.id.privateIconSelectedImageView, layoutShare) as ImageView?
                ?: throw missingViewException(layoutShare, R.id.privateIconSelectedImageView)
        ViewLookup.findChildViewById(R.id.privateTitleTextView, layoutShare) as TextView?
            ?: throw missingViewException(layoutShare, R.id.privateTitleTextView)
        val publicChoiceLayout =
            ViewLookup.findChildViewById(R.id.publicChoiceLayout, layoutShare) as ConstraintLayout?
                ?: throw missingViewException(layoutShare, R.id.publicChoiceLayout)
        ViewLookup.findChildViewById(R.id.publicDescriptionTextView, layoutShare) as TextView?
            ?: throw missingViewException(layoutShare, R.id.publicDescriptionTextView)
        val publicIconSelectedImageView =
            ViewLookup.findChildViewById(R.id.publicIconSelectedImageView, layoutShare) as ImageView?
                ?: throw missingViewException(layoutShare, R.id.publicIconSelectedImageView)
        ViewLookup.findChildViewById(R.id.publicTitleTextView, layoutShare) as TextView?
            ?: throw missingViewException(layoutShare, R.id.publicTitleTextView)
        val restrictedChoiceLayout =
            ViewLookup.findChildViewById(R.id.restrictedChoiceLayout, layoutShare) as ConstraintLayout?
                ?: throw missingViewException(layoutShare, R.id.restrictedChoiceLayout)
        ViewLookup.findChildViewById(R.id.restrictedDescriptionTextView, layoutShare) as TextView?
            ?: throw missingViewException(layoutShare, R.id.restrictedDescriptionTextView)
        val restrictedIconSelectedImageView =
            ViewLookup.findChildViewById(R.id.restrictedIconSelectedImageView, layoutShare) as ImageView?
                ?: throw missingViewException(layoutShare, R.id.restrictedIconSelectedImageView)
        ViewLookup.findChildViewById(R.id.restrictedTitleTextView, layoutShare) as TextView?
            ?: throw missingViewException(layoutShare, R.id.restrictedTitleTextView)
        val shareRoot = layoutShare as LinearLayout
        val shareChoiceBinding = ShareChoiceBinding(
            privateChoiceLayout,
            privateIconSelectedImageView,
            publicChoiceLayout,
            publicIconSelectedImageView,
            restrictedChoiceLayout,
            restrictedIconSelectedImageView,
            shareRoot
        )

        val layoutSharedBy = ViewLookup.findChildViewById(R.id.layoutSharedBy, view)
            ?: throw missingViewException(view, R.id.layoutSharedBy)
        val ownerEmailTextView = ViewLookup.findChildViewById(R.id.ownerEmailTextView, layoutSharedBy) as TextView?
            ?: throw missingViewException(layoutSharedBy, R.id.ownerEmailTextView)
        val ownerTextView = ViewLookup.findChildViewById(R.id.ownerTextView, layoutSharedBy) as TextView?
            ?: throw missingViewException(layoutSharedBy, R.id.ownerTextView)
        val permissionTextView = ViewLookup.findChildViewById(R.id.permissionTextView, layoutSharedBy) as TextView?
            ?: throw missingViewException(layoutSharedBy, R.id.permissionTextView)
        val sharedByRoot = layoutSharedBy as LinearLayout
        val sharedByBinding =
            LayoutSharedByBinding(sharedByRoot, ownerEmailTextView, ownerTextView, permissionTextView, sharedByRoot)

        val layoutSharedWith = ViewLookup.findChildViewById(R.id.layoutSharedWith, view)
            ?: throw missingViewException(view, R.id.layoutSharedWith)
        val sharedWithEmailsRecyclerView =
            ViewLookup.findChildViewById(R.id.sharedWithEmailsRecyclerView, layoutSharedWith) as RecyclerView?
                ?: throw missingViewException(layoutSharedWith, R.id.sharedWithEmailsRecyclerView)
        val sharedWithRoot = layoutSharedWith as LinearLayout
        val sharedWithBinding = LayoutSharedWithBinding(sharedWithRoot, sharedWithEmailsRecyclerView, sharedWithRoot)

        val root = view as LinearLayout
        // From here on, onViewCreated, render and the click handlers can reach the views. The
        // sub-bindings are positional, so their order must match the ShareBookBinding constructor.
        binding = ShareBookBinding(
            root,
            emailBinding,
            linkShareBinding,
            shareChoiceBinding,
            sharedByBinding,
            sharedWithBinding
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(DorviRiaShareViewModel::class.java)

        // Tying observers to viewLifecycleOwner stops delivery once the view is destroyed, so
        // render isn't called for a view that no longer exists.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state -> render(state) }

        viewModel.effectLiveData.observe(viewLifecycleOwner) { effect ->
            when (effect) {
                is DorviRiaShareViewModel.ShareEffect.ShowErrorDialog -> baseActivity?.showGeneralError(effect.message)
                is DorviRiaShareViewModel.ShareEffect.ShowProgressDialog -> baseActivity?.showProgressDialog(effect.title, effect.message)
                DorviRiaShareViewModel.ShareEffect.HideProgressEffect -> baseActivity?.dismissDialogIfShowing()
                // A completed share pops this fragment off the parent's back stack, closing the
                // screen.
                DorviRiaShareViewModel.ShareEffect.ShareCompletedEffect -> parentFragmentManager.popBackStack()
                DorviRiaShareViewModel.ShareEffect.NoOpEffect -> {}
            }
        }

        // Throws if onCreateView has not assigned the binding.
        with(binding!!) {
            // All three access choices and the share button share one listener, which tells them
            // apart by view identity.
            colorActions.privateChoiceLayout.setOnClickListener(shareClickListener)
            colorActions.restrictedChoiceLayout.setOnClickListener(shareClickListener)
            colorActions.publicChoiceLayout.setOnClickListener(shareClickListener)
            textActions.actionView.setOnClickListener(shareClickListener)
            // The end icon on textActions.subtitle copies the link currently shown in
            // textActions.chipsView.
            textActions.subtitle.setEndIconOnClickListener { copyToClipBoard(this, it) }
            // The end icon on imageActions.messageTextView copies whatever text is in the email
            // field.
            imageActions.messageTextView.setEndIconOnClickListener {
                copyEmailToClipboard(
                    this@DorviRiaShareFragment,
                    requireView()
                )
            }
            // The email field opens the screen that picks the addresses to share with.
            imageActions.emailEditText.setOnClickListener(ViewClickListener(7, this@DorviRiaShareFragment))
            // The layout manager is set once here; render swaps in a new adapter on every state.
            sharedWithActions.sharedWithEmailsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    /**
     * Shows the sections of the state: the access choices with the chosen one marked for the
     * owner, the owner and permission for a recipient, the link of a public book and the email
     * section with its addresses for a restricted one.
     */
    private fun render(state: DorviRiaShareViewModel.ShareState) {
        // Renders nothing if the view has already been torn down.
        val binding = binding ?: return
        val isRecipient = state is DorviRiaShareViewModel.ShareState.ShowRecipientPublicState ||
            state is DorviRiaShareViewModel.ShareState.ShowRecipientRestrictedState
        // Recipients cannot change access, so the choice section is hidden for both recipient
        // states.
        binding.colorActions.root.visibility = if (isRecipient) View.GONE else View.VISIBLE
        // At most one icon is marked selected, since the states are distinct types. Recipient
        // states mark none, but their choice section is hidden anyway.
        setSelectedIcon(binding.colorActions.privateIconSelectedImageView, state is DorviRiaShareViewModel.ShareState.PrivateState)
        setSelectedIcon(binding.colorActions.publicIconSelectedImageView, state is DorviRiaShareViewModel.ShareState.ShowPublicState)
        setSelectedIcon(binding.colorActions.restrictedIconSelectedImageView, state is DorviRiaShareViewModel.ShareState.ShowRestrictedState)

        // Only ShowPublicState and ShowRecipientPublicState carry a link, so only they show the
        // link section.
        val link = when (state) {
            is DorviRiaShareViewModel.ShareState.ShowPublicState -> state.link
            is DorviRiaShareViewModel.ShareState.ShowRecipientPublicState -> state.link
            else -> null
        }
        binding.textActions.root.visibility = if (link != null) View.VISIBLE else View.GONE
        // An absent link is written as an empty string, which clears any link left in the field by
        // an earlier state.
        binding.textActions.chipsView.setText(link.orEmpty())

        // Only ShowRestrictedState yields addresses. Example: with two addresses, the email
        // section and the list are both shown, and the list has two rows. With an empty list, the
        // email section still shows but the list is hidden. For any other state, emails is null
        // and both are hidden.
        val emails = (state as? DorviRiaShareViewModel.ShareState.ShowRestrictedState)?.emails
        binding.imageActions.root.visibility = if (emails != null) View.VISIBLE else View.GONE
        binding.sharedWithActions.root.visibility = if (emails.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A fresh adapter is built on every render. Its remove callback passes the tapped row's
        // index to the view model, which must produce the next state.
        binding.sharedWithActions.sharedWithEmailsRecyclerView.adapter = SharedEmailsAdapter(emails.orEmpty()) { position ->
            viewModel.handleAction(DorviRiaShareViewModel.ShareAction.RemoveEmail(position))
        }

        // Owner name, email and access level come only from the two recipient states; for every
        // other state the owner section is hidden.
        val owner = when (state) {
            is DorviRiaShareViewModel.ShareState.ShowRecipientPublicState -> Triple(state.ownerName, state.ownerEmail, state.accessLevel)
            is DorviRiaShareViewModel.ShareState.ShowRecipientRestrictedState -> Triple(state.ownerName, state.ownerEmail, state.accessLevel)
            else -> null
        }
        binding.sharedByActions.root.visibility = if (owner != null) View.VISIBLE else View.GONE
        // A null from owner?.first clears text left over from an earlier recipient state.
        binding.sharedByActions.ownerTextView.text = owner?.first
        binding.sharedByActions.ownerEmailTextView.text = owner?.second
        binding.sharedByActions.permissionTextView.text = owner?.third
    }

    /** The addresses a restricted book is shared with; tapping one removes it. */
    private class SharedEmailsAdapter(
        private val emails: List<String>,
        private val onRemove: (Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Each row is a bare TextView with 24 pixels of padding above and below; no layout is
         * inflated.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(0, 24, 0, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = emails[position]
            // The position is read when the row is clicked, not when it was bound, so the current
            // index is reported.
            holder.itemView.setOnClickListener { onRemove(holder.bindingAdapterPosition) }
        }

        override fun getItemCount() = emails.size
    }

    /**
     * Initialised when the fragment is constructed, before any binding exists. It therefore reads
     * binding only inside the click, by which time onCreateView has run.
     */
    private val shareClickListener = object : DebounceClickListener(0) {
        override fun onDebouncedClick(view: View) {
            with(binding!!) {
                // Branches compare view instances, so a click from any other view matches no
                // branch and does nothing.
                when (view) {
                    textActions.actionView -> {
                        val shareBookIntent = Intent().run {
                            action = Intent.ACTION_SEND
                            // The message template takes the product name from the view model's
                            // details and the link text currently displayed in
                            // textActions.chipsView.
                            val linkToShare = String.format(
                                getString(R.string.dorviria_public_share_book_message),
                                viewModel.details?.productName,
                                textActions.chipsView.text.toString()
                            )
                            putExtra(Intent.EXTRA_TEXT, linkToShare)
                            type = "text/plain"
                            // The analytics event is logged while the intent is built, before the
                            // chooser opens. It always reports PUBLIC and counts the user as a
                            // non-owner when details are absent.
                            viewModel.analyticsManager.reportDorviriaShareNowClick(
                                "viewmode",
                                AccessStatus.PUBLIC.name,
                                viewModel.details?.isOwner ?: false
                            )
                            this
                        }
                        // A system chooser lets the user pick the app to send the plain-text
                        // message through; no title is given.
                        startActivity(Intent.createChooser(shareBookIntent, null))
                    }

                    // Choice clicks only send actions; the selected icons change when the
                    // resulting state is rendered.
                    colorActions.privateChoiceLayout -> viewModel.handleAction(DorviRiaShareViewModel.ShareAction.SetPrivateAction)
                    colorActions.restrictedChoiceLayout -> viewModel.handleAction(DorviRiaShareViewModel.ShareAction.SetRestrictedAction)
                    colorActions.publicChoiceLayout -> viewModel.handleAction(DorviRiaShareViewModel.ShareAction.SetPublicAction)
                }
            }
        }
    }

    private fun copyToClipBoard(
        shareBinding: ShareBookBinding,
        view: View
    ) {
        // The toast is shown before the copy and does not depend on whether the copy happens.
        Toast.makeText(
            view.context,
            R.string.voucher_details_copied_to_clipboard,
            Toast.LENGTH_SHORT
        ).show()
        val readyLink = shareBinding.textActions.chipsView.text.toString()
        // The copy runs only while the fragment is attached to a context.
        context?.let { CopyToClipboardAction(this)(it, readyLink) }
    }

    /**
     * Runs inside the given fragment's scope, so the binding and context used are that fragment's
     * own. The caller passes requireView() as the view the toast is anchored to.
     */
    private fun copyEmailToClipboard(
        fragment: DorviRiaShareFragment,
        view: View
    ) = fragment.run {
        Toast.makeText(
            view.context,
            R.string.voucher_details_copied_to_clipboard,
            Toast.LENGTH_SHORT
        ).show()
        // Throws if the binding has been cleared; copies the email field's current text as typed.
        val readyLink = binding!!.imageActions.emailEditText.text.toString()
        context?.let { CopyToClipboardAction(fragment)(it, readyLink) }
    }

    companion object {
        /** A click on one of the share screen's choices or its share button (MultiClickListener 6). */
        @JvmStatic
        fun onShareOptionClick(fragment: DorviRiaShareFragment, binding: EditorPanelHolder, view: View) =
            fragment.shareClickListener.onClick(view)

        /**
         * A selected choice shows ic_selected; every other choice shows the blue bordered circle,
         * so each call resets the icon in both cases.
         */
        @JvmStatic
        fun setSelectedIcon(view: ImageView, isSelected: Boolean) {
            if (isSelected) {
                view.setImageResource(R.drawable.ic_selected)
            } else {
                view.setImageResource(R.drawable.ic_circle_border_blue)
            }
        }
    }
}
