/*
 * A bottom sheet that lists a component's attributes and passes selection and dismissal on to the
 * activity-scoped EditorViewModel. onCreateView inflates the layout, checks five required views
 * and stores them in binding. onViewCreated then gets the view model, builds an adapter that
 * starts empty and sets up the list and the disabled refresh layout. It also observes
 * frameColorEvents, and each UpdateComponentListAndCtaLayout event replaces the rows, the title
 * and the CTA. Row taps return through onAttributeSelected as selection events, and dismissing the
 * sheet navigates the editor back to its general state.
 */
package app.editor.upgrade

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.widgets.LottieSwipeRefreshLayout
import app.editor.state.UpdateEvent
import app.support.setVisible
import app.databinding.ProductCellBinding
import app.editor.state.SelectionEvent
import views.ViewFinder

class UpgradeableComponentDialog : BottomSheetDialogFragment(), UpgradeableComponentAdapter.OnAttributeSelectedListener {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Non-null only from onCreateView until onDestroyView. The !! uses in onViewCreated and in the
     * observer depend on this, and viewLifecycleOwner keeps the observer inside that window.
     */
    var binding: ProductCellBinding? = null
    lateinit var adapter: UpgradeableComponentAdapter

    lateinit var viewModel: EditorViewModel

    override fun onAttributeSelected(key: String?, attributes: UpgradeableComponent.UpgradeableComponentAttributes) {
        // Only attributes.value is forwarded, paired with the key the adapter held when the row
        // was tapped.
        viewModel.processEditorViewAction(SelectionEvent.SelectUpgradableComponent(key, attributes.value))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_editor_upgradable_component, container, false)
        // Holds the ID being looked up at each step, so the exception names the first missing
        // view.
        var missingId = R.id.editorUpgradableRecyclerview
        val rv = ViewFinder.findChildViewById(R.id.editorUpgradableRecyclerview, root) as RecyclerView?
        if (rv != null) {
            missingId = R.id.editorUpgradableTitleTextView
            val title = ViewFinder.findChildViewById(R.id.editorUpgradableTitleTextView, root) as TextView?
            if (title != null) {
                missingId = R.id.infoCtaLayout
                val infoCtaLayout = ViewFinder.findChildViewById(R.id.infoCtaLayout, root) as LinearLayout?
                if (infoCtaLayout != null) {
                    missingId = R.id.infoTextView
                    val infoTextView = ViewFinder.findChildViewById(R.id.infoTextView, root) as TextView?
                    if (infoTextView != null) {
                        missingId = R.id.swipeRefreshLayout
                        val swipeRefreshLayout = ViewFinder.findChildViewById(R.id.swipeRefreshLayout, root) as LottieSwipeRefreshLayout?
                        if (swipeRefreshLayout != null) {
                            // onViewCreated reaches these views through ProductCellBinding's own
                            // field names and casts them back to RecyclerView,
                            // LottieSwipeRefreshLayout and TextView.
                            binding = ProductCellBinding(root as LinearLayout, infoCtaLayout, title, infoTextView, rv, swipeRefreshLayout)

                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class has handled the dismissal and returns the editor to its
        // general state.
        viewModel.processNavigation(EditorAction.NavigationAction.NavigateToGeneralEditorState)
    }

    /**
     * Ensure bottom sheet will be displayed at the appropriate height (same as template dialog)
     */
    override fun onStart() {
        super.onStart()
        // getDimension returns pixels as a float, and toInt drops the fraction.
        val peekHeight = resources.getDimension(R.dimen.template_dialog_peek_height).toInt()

        (getDialog() as? BottomSheetDialog)?.let {
            // Applied only when the dialog really is a BottomSheetDialog; otherwise the safe cast
            // yields null and nothing changes.
            it.behavior.peekHeight = peekHeight
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this dialog shares one EditorViewModel instance with
        // everything else in that activity.
        viewModel = ViewModelProvider(requireActivity()).get(EditorViewModel::class.java)

        // The list starts empty and gets its rows from the observer below. currencyDecimalPlaces
        // is passed as the adapter's currencyId, which goes on to formatPrice.
        adapter = UpgradeableComponentAdapter(emptyList(), viewModel.userRepository.sharedPreferenceManager.currencyDecimalPlaces, this)

        (binding!!.contentContainer as RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = false
            // The qualifier is needed because inside apply, a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@UpgradeableComponentDialog.adapter
        }

        (binding!!.productTitleBorderLayout as LottieSwipeRefreshLayout).apply {
            setColorSchemeResources(R.color.colorAccent)
            // Only the colours are set. Because the layout is disabled, pulling down doesn't start
            // a refresh.
            isEnabled = false
        }

        viewModel.frameColorEvents.observe(viewLifecycleOwner) { event ->
            if (event is UpdateEvent.UpdateComponentListAndCtaLayout) {
                // A null attribute list becomes an empty one. The whole list is replaced, so the
                // entire data set is refreshed.
                adapter.attributes = event.upgradableComponent.attributes ?: emptyList()
                adapter.notifyDataSetChanged()
                binding!!.productTextView.text = event.upgradableComponent.displayName
                val cta = event.additionalField?.cta
                // The CTA layout is shown only for a non-empty cta. Its text is still assigned,
                // even when null.
                binding!!.productImageView.setVisible(!cta.isNullOrEmpty())
                (binding!!.ribbonNewView as TextView).text = cta
            }
        }
        // Sent after the observer is registered, so every newly created view starts with no
        // selection.
        viewModel.processEditorViewAction(SelectionEvent.ClearSelection)
    }
}
