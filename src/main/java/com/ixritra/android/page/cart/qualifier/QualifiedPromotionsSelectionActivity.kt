/*
 * Shows a Compose screen where the user picks one item that qualifies for a promotion, then
 * returns that choice to the calling screen as an activity result. onCreate first wires up the
 * view model and its navigation stream in loadData and hands it the PromotionQualifier from the
 * launching intent. Only then does it build the UI, so the composable tree can read viewModel. The
 * UI renders from the view model's state LiveData, and taps on rows and buttons go back to it as
 * view events. The view model answers with navigation events that either close the screen or
 * finish it with RESULT_OK and the chosen item.
 */
package com.ixritra.android.page.cart.qualifier

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.google.accompanist.glide.rememberGlidePainter
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import com.ixritra.android.data.model.qualifier.QualifiedItem
import com.ixritra.android.data.model.qualifier.getDiscountDisplayValue
import com.ixritra.android.widgets.compose.TopAppBar
import theme.AppColors
import app.dispatch.PromotionQualifierViewModel
import app.dispatch.PromotionQualifierViewModelContract

/**
 * The caller must put a PromotionQualifier under the "promotion_qualifier" extra, and reads the
 * chosen QualifiedItem back under EXTRA_QUALIFIED_ITEM.
 */
class QualifiedPromotionsSelectionActivity : BaseActivity() {

    companion object {
        /** The result extra that carries the chosen QualifiedItem back to the cart. */
        const val EXTRA_QUALIFIED_ITEM = "qualified_item"
    }

    /**
     * Assigned in loadData. A read before that throws UninitializedPropertyAccessException, so
     * anything that touches it, such as initContent's content or onResume, must run after
     * loadData.
     */
    lateinit var viewModel: PromotionQualifierViewModelContract

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: loadData sets viewModel, and the content lambda and
        // QualifiedPromotionsComposable both read it.
        loadData()
        initContent(savedInstanceState)
    }

    override fun loadData() {
        // ViewModelProvider keeps the same PromotionQualifierViewModel instance for this activity
        // across configuration changes, so a recreated activity re-observes the existing model
        // instead of building a new one. The field is typed as the contract, so the rest of the
        // class uses only that interface.
        viewModel = ViewModelProvider(this).get(PromotionQualifierViewModel::class.java).apply {
            // Observed with the activity as lifecycle owner. Events are delivered only while it is
            // at least started, and the observer is removed when it is destroyed.
            getNavigation().observe(this@QualifiedPromotionsSelectionActivity) { event ->
                when (event) {
                    is PromotionQualifierViewModelContract.NavigationEvent.CloseScreen -> {
                        finish()
                    }
                    // The chosen item goes back to the cart, which applies its promotion.
                    is PromotionQualifierViewModelContract.NavigationEvent.NavigateBackWithSelection -> {
                        // The caller reads RESULT_OK together with this extra. CloseScreen
                        // finishes without calling setResult, so the caller then sees the default
                        // RESULT_CANCELED.
                        setResult(RESULT_OK, Intent().putExtra(EXTRA_QUALIFIED_ITEM, event.qualifiedItem))
                        finish()
                    }
                }
            }
        }

        // The !! makes this extra a precondition: launching without it throws NullPointerException
        // here, before any UI is set. This runs on every onCreate, so a recreated activity passes
        // the promotion to the view model again.
        val promotionQualifier = intent.getParcelableExtra<PromotionQualifier>("promotion_qualifier")!!
        viewModel.loadPromotion(promotionQualifier)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setContent {
            MyApplicationTheme {
                Surface(color = AppColors.background) {
                    Scaffold(
                        topBar = {
                            TopAppBar(
                                activity = this,
                                title = getString(R.string.title_qualified_promotions_screen)
                            )
                        },
                        content = {
                            Column(modifier = Modifier.fillMaxSize()) {
                                // observeAsState recomposes this block whenever the state LiveData
                                // emits. Before the first emission its value is null, and null,
                                // like any state other than Loaded, falls to the else branch.
                                when (val state = viewModel.getState().observeAsState().value) {
                                    is PromotionQualifierViewModelContract.PromotionState.Loaded -> {
                                        Column(
                                            modifier = Modifier.fillMaxSize(),
                                            verticalArrangement = Arrangement.Bottom,
                                            horizontalAlignment = Alignment.CenterHorizontally
                                        ) {
                                            // Either format argument may be null when no item is
                                            // selected or no qualifier is set. A null argument is
                                            // passed to the format as an empty string.
                                            Text(
                                                text = getString(
                                                    R.string.message_qualified_promotions_selection_description,
                                                    state.selectedItem?.productName ?: "",
                                                    state.promotionQualifier?.let { qualifier -> qualifier.getDiscountDisplayValue(LocalContext.current) } ?: ""
                                                ), modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                                                style = MaterialTheme.typography.body2.copy(
                                                    color = AppColors.secondaryText,
                                                    textAlign = TextAlign.Center
                                                )
                                            )
                                            // weight(4.5f) is the only weight among this column's
                                            // children. The list therefore takes all the height
                                            // left after the description text and the button
                                            // column, and scrolls within it.
                                            QualifiedPromotionsComposable(
                                                modifier = Modifier.weight(4.5f),
                                                qualifiedItems = state.qualifiedItems,
                                                selectedItem = state.selectedItem
                                            )
                                            Column(
                                                modifier = Modifier, // the buttons take their own height; the list takes the rest
                                                verticalArrangement = Arrangement.Bottom,
                                                horizontalAlignment = Alignment.CenterHorizontally
                                            ) {
                                                // Confirming does not finish the activity directly.
                                                // It only sends ConfirmSelection, and the screen
                                                // closes once the view model answers with a
                                                // navigation event.
                                                Button(
                                                    onClick = {
                                                        viewModel.onViewEvent(PromotionQualifierViewModelContract.ViewEvent.ConfirmSelection)
                                                    },
                                                    modifier = Modifier
                                                        .padding(16.dp, 24.dp, 16.dp, 16.dp)
                                                        .fillMaxWidth(),
                                                    colors = ButtonDefaults.buttonColors(
                                                        backgroundColor = AppColors.primary
                                                    )
                                                ) {
                                                    Text(
                                                        getString(R.string.button_qualified_promotions_selection_positive_cta),
                                                        color = MaterialTheme.colors.onPrimary,
                                                        textAlign = TextAlign.Center,
                                                        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                                                    )
                                                }

                                                // The secondary button is drawn flat, with zero
                                                // elevation in both states and a white background
                                                // behind primary-coloured text.
                                                Button(
                                                    onClick = {
                                                        viewModel.onViewEvent(PromotionQualifierViewModelContract.ViewEvent.BackEvent)
                                                    },
                                                    modifier = Modifier
                                                        .padding(16.dp, 0.dp, 16.dp, 16.dp)
                                                        .fillMaxWidth(),
                                                    elevation = ButtonDefaults.elevation(
                                                        defaultElevation = 0.dp,
                                                        pressedElevation = 0.dp
                                                    ),
                                                    colors = ButtonDefaults.buttonColors(
                                                        backgroundColor = Color.White
                                                    )
                                                ) {
                                                    Text(
                                                        getString(R.string.button_qualified_promotions_selection_negative_cta),
                                                        color = AppColors.primary,
                                                        textAlign = TextAlign.Center,
                                                        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    else -> showGeneralError(getString(R.string.dialog_error_contact_support), true)
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, not only the first. Coming back to this screen from another
        // activity or from the background reports the screen view again.
        viewModel.onViewAction(PromotionQualifierViewModel.ViewAction.ScreenViewAction)
    }

    /**
     * Draws one bordered, clickable row per qualified item. Only a row that compares equal to
     * selectedItem with == (QualifiedItem's equals) shows the check image. An empty list draws no
     * rows but keeps the 16dp content padding.
     */
    @Composable
    fun QualifiedPromotionsComposable(
        modifier: Modifier,
        qualifiedItems: List<QualifiedItem>,
        selectedItem: QualifiedItem?
    ) {
        LazyColumn(
            modifier = modifier,
            state = rememberLazyListState(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = {
                itemsIndexed(qualifiedItems) { _, qualifiedItem ->
                    Box(modifier = Modifier
                        .border(1.dp, AppColors.border)
                        .fillMaxWidth()
                        .clickable {
                            // A tap only reports the item. The check mark moves once the view
                            // model publishes a new Loaded state whose selectedItem is this item.
                            viewModel.onViewEvent(PromotionQualifierViewModelContract.ViewEvent.SelectQualifiedPromotion(qualifiedItem))
                        }
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // rememberGlidePainter loads the thumbnail from its URL. Because the
                            // padding comes after the 64dp size, the drawn image is 48dp square
                            // inside a 64dp slot.
                            Image(
                                painter = rememberGlidePainter(qualifiedItem.thumbnailUrl),
                                contentDescription = "",
                                modifier = Modifier
                                    .height(64.dp)
                                    .width(64.dp)
                                    .padding(8.dp)
                            )
                            // weight(1f) gives the title the width left between the thumbnail and
                            // the optional check mark, so a long title wraps instead of pushing
                            // the mark out of the row. A null title shows as empty text.
                            Text(
                                text = qualifiedItem.projectTitle ?: "",
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .weight(1f)
                            )
                            // When no item is selected, selectedItem is null and no row shows the
                            // mark, since every list entry is a non-null QualifiedItem.
                            if (qualifiedItem == selectedItem) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_selected),
                                    contentDescription = "",
                                    modifier = Modifier.padding(horizontal = 8.dp)
                                )
                            }
                        }
                    }
                }
            }
        )
    }
}
