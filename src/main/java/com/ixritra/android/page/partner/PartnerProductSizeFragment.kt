/*
 * Shows a paged list of partner product sizes in Compose and passes the user's actions to
 * PartnerProductSizeViewModel. The view model's loading flag and UI state feed a
 * SwipeRefresh-wrapped PartnerProductSizes list, and load-more and selection callbacks go back as
 * actions. Error events open a general error dialog, and every other UI event goes to the
 * activity-scoped PartnerProductsViewModel.
 */
package com.ixritra.android.page.partner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.data.model.PartnerProductSize
import com.ixritra.android.page.partner.PartnerProductSizeViewModel.Action.LoadMore
import com.ixritra.android.page.partner.PartnerProductSizeViewModel.Action.LoadProductSizes
import com.ixritra.android.page.partner.PartnerProductSizeViewModel.Action.SelectProductSize
import com.ixritra.android.page.partner.ui.PartnerProductSizes
import com.ixritra.android.widgets.compose.LottieRefreshIndicator
import app.base.BaseFragment
import app.databinding.ComposeRootBinding
import com.ixritra.android.util.safeLet
import com.ixritra.android.R
import androidx.constraintlayout.widget.ConstraintLayout

class PartnerProductSizeFragment : BaseFragment<ComposeRootBinding>() {

    /**
     * Assigned in onViewCreated and shared across fragments of the same activity; reading it
     * before then throws.
     */
    lateinit var partnerProductsViewModel: PartnerProductsViewModel
    lateinit var productSizeViewModel: PartnerProductSizeViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The cast requires the layout's root to be a ConstraintLayout, and the binding is built
        // by hand around it and its composeView.
        val root = inflater.inflate(R.layout.fragment_partner_product_sizes, container, false) as ConstraintLayout
        val binding = ComposeRootBinding(root, root.findViewById(R.id.composeView))
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        partnerProductsViewModel = ViewModelProvider(requireActivity()).get(PartnerProductsViewModel::class.java)
        // Scoped to this fragment, unlike the products view model above, so its state does not
        // outlive the fragment.
        productSizeViewModel = ViewModelProvider(this).get(PartnerProductSizeViewModel::class.java)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        productSizeViewModel.uiEvents.observe(viewLifecycleOwner) { uiEvent ->
            if (uiEvent is PartnerProductSizeViewModel.UiEvent.ShowErrorDialog) {
                baseActivity?.showGeneralError(uiEvent.error)
            } else {
                partnerProductsViewModel.onUiEvent(uiEvent)
            }
        }
        // The non-null assertion relies on onCreateView having set binding first.
        binding!!.composeView.setContent {
            MyApplicationTheme {
                val isLoading by productSizeViewModel.isLoading.collectAsState()
                val refreshState = rememberSwipeRefreshState(isLoading)
                // Swiping is disabled and onRefresh does nothing, so the indicator appears only
                // while isLoading is true.
                SwipeRefresh(
                    state = refreshState,
                    onRefresh = {
                        /* no-op */
                    },
                    swipeEnabled = false,
                    indicator = { state, trigger ->
                        LottieRefreshIndicator(
                            state = state,
                            triggerDistance = trigger
                        )
                    }) {

                    val uiState by productSizeViewModel.uiState.collectAsState()
                    PartnerProductSizes(
                        partnerProductSizeState = uiState,
                        isLoading = isLoading,
                        onLoadMore = {
                            productSizeViewModel.onAction(LoadMore)
                        },
                        onProductSizeSelected = { productSize: PartnerProductSize ->
                            productSizeViewModel.onAction(SelectProductSize(productSize))
                        }
                    )
                }
            }
        }

        // Bundle.getInt returns 0 for a missing key, so these values are null only when arguments
        // itself is null; deepLinkProductId may be null.
        safeLet(
            arguments?.getInt("partnerId"),
            arguments?.getInt("partnerCategory")
        ) { partnerId, categoryId ->
            productSizeViewModel.onAction(LoadProductSizes(partnerId, categoryId, arguments?.getString("deepLinkProductId")))
        }
    }
}
