/*
 * Lists the templates of a product family and opens the photo picker for the one the user picks.
 * The family, voucher code and promotion come from intent extras written by createIntent. loadData
 * reads them, observes the repository's templatesState and asks the view model for the family's
 * attributes, and handleState then puts each result into the adapter. Pull to refresh repeats that
 * request, and a template tap reports an analytics event and starts PhotoPickerActivity with the
 * same voucher and promotion. onCreate runs initContent before loadData because handleState needs
 * the adapter and the refresh layout.
 */
package com.ixritra.android.page.products

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SwitchableRootBinding
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.model.Template
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.widgets.LottieSwipeRefreshLayout
import products.detail.TemplateAdapter

class
TemplateListActivity
	: BaseActivity() {

	private lateinit var binding: SwitchableRootBinding
	private lateinit var viewModel: TemplateListViewModel
	private lateinit var adapter: TemplateAdapter

	private var productFamily: ProductFamily? = null

	private var voucherCode: String? = null
	private var promotionVoucher: PromotionVoucher? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val root = layoutInflater.inflate(R.layout.activity_select_templates, null, false) as ConstraintLayout
		// The layout is wrapped by hand, with the swipe layout as data and the list as view; the
		// casts elsewhere depend on that order.
		binding = SwitchableRootBinding(
			root,
			root.findViewById<LottieSwipeRefreshLayout>(R.id.swipeRefresh),
			root.findViewById<RecyclerView>(R.id.recyclerView),
			0
		)
		setContentView(binding.root)
		initContent(savedInstanceState)
		loadData()
	}

	// Refreshing stops on every update, and a null list leaves the templates already shown.
	private fun handleState(templates: List<Template>?) {
		(binding.data as LottieSwipeRefreshLayout).isRefreshing = false

		templates?.let {
			adapter.templates = it
			adapter.notifyDataSetChanged()
		}
	}

	override fun initContent(savedInstanceState: Bundle?) {
		enableHomeButton()
		title = getString(R.string.product_templates)

		(binding.data as LottieSwipeRefreshLayout).apply {
			setColorSchemeResources(R.color.colorAccent)
			setOnRefreshListener {
				// Without a family from the intent, a refresh sends no request.
				productFamily?.let {
					viewModel.getProductAttributes(it)
				}
			}
		}

		(binding.view as RecyclerView).let {
			it.setHasFixedSize(true)
			it.layoutManager = LinearLayoutManager(this)
			it.isNestedScrollingEnabled = false
		}

		adapter = TemplateAdapter(
			templates = emptyList(),
			listener = object : TemplateAdapter.OnTemplateClickListener {
				override fun onTemplateClicked(template: Template) {
					// Taps do nothing when the intent carried no family.
					productFamily?.let {
						viewModel.productAttributeRepository.analyticsManager.reportTemplateSelectionEvent(it, template.id)

						startActivity(
							PhotoPickerActivity.IntentFactory.createIntent(
								binding.view.context,
								it,
								voucherCode,
								promotionVoucher,
								template.id
							)
						)
					}
				}
			}
		)

		(binding.view as RecyclerView).adapter = adapter
	}

	override fun loadData() {
		// The keys must match those written in createIntent; a missing or wrongly typed extra
		// becomes null through the safe cast.
		productFamily = intent.getSerializableExtra("productFamily") as? ProductFamily
		voucherCode = intent.getStringExtra("extra_voucher_code")
		promotionVoucher = intent.getSerializableExtra("extra_promotion") as? PromotionVoucher

		viewModel = ViewModelProvider(this).get(TemplateListViewModel::class.java)
		// Observed with the activity as owner, so a template update only reaches handleState while
		// the activity is started.
		viewModel.productAttributeRepository.templatesState.observe(this) { handleState(it.data) }
		productFamily?.let {
			viewModel.getProductAttributes(it)
		}
	}

	override fun onResume() {
		super.onResume()

		// TrackScreen is sent on every resume, including a return from the photo picker.
		viewModel.onViewAction(TemplateListViewModel.ViewAction.TrackScreen)
	}

	companion object IntentFactory {
		/**
		 * itemCode (the voucher code) and promotion may be null; they are passed on unchanged to
		 * the photo picker.
		 */
		fun createIntent(context: Context, productFamily: ProductFamily, itemCode: String? = null, promotion: PromotionVoucher? = null) =
			Intent(context, TemplateListActivity::class.java).also { intent -> Bundle().also { bundle ->
				bundle.putSerializable("productFamily", productFamily)
				bundle.putString("extra_voucher_code", itemCode)
				bundle.putSerializable("extra_promotion", promotion)
				intent.putExtras(bundle)
			}
		}
	}
}
