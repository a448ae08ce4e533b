/*
 * Hosts the size-selection step of a product flow in a frame of its own layout, driven by a
 * ProductsDetailViewModel shared with the activity. When the view is created, it sets the menu id
 * and starts observing navigation events and the hardcover check. Each resume posts a
 * NavigateToProductSizes event, and the navigation observer answers it by adding the child size
 * list once. The options menu's next item sends a ProductFamilyNone action. Destroying the
 * fragment sends ProductSizeCleared, but only if the view model was obtained.
 */
package app.bookoption

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.databinding.FrameBinding
import com.ixritra.android.R
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.page.mmab.MmabDrawerFragment
import com.ixritra.android.page.products.ProductsDetailViewModel
import views.ViewFinder

class ProductSizeFragment : BaseFragment<FrameBinding>() {
    private lateinit var productsViewModel: ProductsDetailViewModel
    private var isSizeSelected = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_mmab, container, false)
        // If the frame is missing, view creation fails at once, and the message names the missing
        // resource.
        val layout = ViewFinder.findChildViewById(R.id.mmabFrameLayout, view) as FrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.mmabFrameLayout)
            )
        // The cast assumes that the layout's root is a LinearLayout; the binding keeps both the
        // root and the frame.
        val root = view as LinearLayout
        binding = FrameBinding(root, layout)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to the activity, so this fragment shares one instance, and its
        // events, with everything else in that activity.
        productsViewModel = ViewModelProvider(requireActivity()).get(ProductsDetailViewModel::class.java)
        productsViewModel.setProductMenuId("24")

        // The observers are tied to the view lifecycle, so they detach when the view is destroyed
        // even if the fragment lives on.
        productsViewModel.navigationEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is ProductsDetailViewModel.NavigationEvent.NavigateToPhotoPickerActivity -> {
                    // The picker receives the product family and voucher carried by the event.
                    startActivity(PhotoPickerActivity.IntentFactory.createIntent(requireContext(), event.productFamily, promotionVoucher = event.promotionVoucher))
                }
                // The sizes of the menu's family show in this page's frame; once the family is chosen, they are listed.
                ProductsDetailViewModel.NavigationEvent.NavigateToProductSizes -> if (childFragmentManager.findFragmentById(R.id.mmabFrameLayout) == null)
                    // The null check keeps repeated events, such as the one posted on every
                    // resume, from stacking a second size list in the frame.
                    childFragmentManager.beginTransaction().add(R.id.mmabFrameLayout, com.ixritra.android.page.products.ProductSizeFragment()).commit()
                // A family navigation event is answered with a ProductSizeNone user action.
                ProductsDetailViewModel.NavigationEvent.NavigateToProductFamily -> productsViewModel.onUserAction(ProductsDetailViewModel.UserAction.ProductSizeNone)
                else -> { Unit }
            }
        }
        // A hardcover size that the shop can also design offers the choice in the MMAB sheet, once at a time.
        productsViewModel.hardcoverCheckLiveData.observe(viewLifecycleOwner) { MmabDrawerFragment.showFor(productsViewModel, childFragmentManager) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_product, menu)
        val item = menu.findItem(R.id.action_product_next)
        // The menu is only built once setHasOptionsMenu(true) has run in onResume.
        item?.isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_product_next -> {
                // The item is still passed to super below, so this handler does not itself report
                // the selection as consumed.
                productsViewModel.onProductFamilyAction(ProductsDetailViewModel.ProductFamilyAction.ProductFamilyNone)

            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        showErrorMessage("Select Size")
        setHasOptionsMenu(true)

        // Setting a LiveData value must happen on the main thread; posting runs it after the
        // current resume work, and the observer then adds the size list if it is absent.
        Handler(Looper.getMainLooper()).post {
            val navigationItem = ProductsDetailViewModel.NavigationEvent.NavigateToProductSizes
            productsViewModel.navigationEvents.value = navigationItem
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This guard covers a fragment destroyed before onViewCreated ran, when the lateinit field
        // is still unset.
        if (::productsViewModel.isInitialized) {
            productsViewModel.onUserAction(ProductsDetailViewModel.UserAction.ProductSizeCleared)
        }
    }


    companion object {
        const val DEFAULT_REQUEST = 0
    }
}
