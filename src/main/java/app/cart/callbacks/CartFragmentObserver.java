/*
 * Connects the cart view model's output to a CartFragment's list, subtotal views and screen
 * navigation. One class serves two LiveData streams, chosen by eventType: 0 treats each value as a
 * CartState and updates the CartListAdapter together with the binding's subtotal and checkout
 * views, and any other value treats it as a NavigationEvent and starts the matching activity. Used
 * as an activity-result callback, it ignores the result and sends RefreshCart, so coming back from
 * a launched screen reloads the cart. Most branches need the fragment's cartListAdapter, and where
 * used its cartViewModel and binding, to be initialised, and they throw otherwise.
 */
package app.cart.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.ixritra.android.R;
import com.ixritra.android.data.model.CartItem;
import com.ixritra.android.data.model.qualifier.PromotionQualifier;
import com.ixritra.android.page.cart.ApplyVoucherActivity;
import com.ixritra.android.page.cart.CartViewModel;
import com.ixritra.android.page.cart.cartdetail.CartDetailActivity;
import com.ixritra.android.page.cart.cartlist.CartFragment;
import com.ixritra.android.page.cart.cartlist.CartListAdapter;
import com.ixritra.android.page.cart.qualifier.QualifiedPromotionsSelectionActivity;
import com.ixritra.android.page.checkout.CheckoutActivity;
import com.ixritra.android.page.main.MainViewModel;
import com.ixritra.android.page.products.ProductsDetailActivity;

import app.cart.CartEvent;
import app.cart.CartState;
import app.cart.NavigationEvent;
import app.main.observers.MainEvent;
import app.support.DeepLinkRouter;
import kotlin.jvm.internal.Intrinsics;
import databinding.FragmentCartBinding;
import androidx.viewbinding.ViewBinding;

import java.util.Iterator;
import java.util.List;

/**
 * The same type is registered several times with different eventType values, so one observer class
 * can cover both the cart state and the navigation streams.
 */
public final class CartFragmentObserver implements Observer, ActivityResultCallback<ActivityResult> {
    public final int eventType;
    public final CartFragment fragment;

    /**
     * eventType must match the stream the instance observes; an instance created with 0 but
     * attached to the navigation stream fails its cast with ClassCastException.
     */
    public CartFragmentObserver(CartFragment cartFragment, int eventType) {
        this.eventType = eventType;
        this.fragment = cartFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult activityResult) {
        int requestCode = CartFragment.REQUEST_CODE_VOUCHER;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        CartViewModel cartViewModel = this.fragment.cartViewModel;
        if (cartViewModel != null) {
            // The result code and data are not read, so a cancelled screen also triggers a full
            // cart refresh.
            cartViewModel.processCartViewAction(CartEvent.RefreshCart.INSTANCE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("cartViewModel");
            throw null;
        }
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Only 0 selects cart-state handling; every other value, such as 1, falls through to
        // navigation handling.
        switch (this.eventType) {
            case 0:
                CartState state = (CartState) value;
                int requestCode = CartFragment.REQUEST_CODE_VOUCHER;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                if (state instanceof CartState.ShowUpdateCartErrorState) {
                    CartListAdapter adapter = this.fragment.cartListAdapter;
                    if (adapter != null) {
                        CartState.ShowUpdateCartErrorState showUpdateCartErrorState = (CartState.ShowUpdateCartErrorState) state;
                        // The error path passes null currency and decimal places, updates only the
                        // rows and shows the message, and leaves loading, subtotal and checkout as
                        // they were.
                        adapter.updateItems(showUpdateCartErrorState.cartItems, showUpdateCartErrorState.countryCode, null, null);
                        this.fragment.showBanner(showUpdateCartErrorState.errorMessage);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cartListAdapter");
                    throw null;
                } else if (state instanceof CartState.ShowUpdateCartSuccessState) {
                    CartListAdapter adapter = this.fragment.cartListAdapter;
                    if (adapter != null) {
                        CartState.ShowUpdateCartSuccessState showUpdateCartSuccessState = (CartState.ShowUpdateCartSuccessState) state;
                        // Unlike the error path, success supplies currency and decimal places so
                        // the rows can format prices.
                        adapter.updateItems(showUpdateCartSuccessState.cartItems, showUpdateCartSuccessState.countryCode, showUpdateCartSuccessState.currency, showUpdateCartSuccessState.currencyDecimalPlaces);
                        // On success this hides loading, fills the subtotal, shows the three
                        // subtotal views and re-enables checkout.
                        this.fragment.hideLoading();
                        // getBinding is read again and checked before each view access;
                        // checkNotNull throws if the view has already been destroyed.
                        ViewBinding subtotalBinding = this.fragment.getBinding();
                        Intrinsics.checkNotNull(subtotalBinding);
                        ((FragmentCartBinding) subtotalBinding).subtotalText.setText(showUpdateCartSuccessState.subTotalValuePrice);
                        ViewBinding containerBinding = this.fragment.getBinding();
                        Intrinsics.checkNotNull(containerBinding);
                        ((FragmentCartBinding) containerBinding).subtotalContainer.setVisibility(View.VISIBLE);
                        ViewBinding dividerBinding = this.fragment.getBinding();
                        Intrinsics.checkNotNull(dividerBinding);
                        ((FragmentCartBinding) dividerBinding).subtotalDivider.setVisibility(View.VISIBLE);
                        ViewBinding labelBinding = this.fragment.getBinding();
                        Intrinsics.checkNotNull(labelBinding);
                        ((FragmentCartBinding) labelBinding).subtotalLabel.setVisibility(View.VISIBLE);
                        ViewBinding buttonBinding = this.fragment.getBinding();
                        Intrinsics.checkNotNull(buttonBinding);
                        ((FragmentCartBinding) buttonBinding).checkoutButton.setEnabled(true);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cartListAdapter");
                    throw null;
                } else if (state instanceof CartState.DeleteCartItems) {
                    // Loading is hidden before the adapter check, so it is cleared even when the
                    // adapter turns out to be uninitialised.
                    this.fragment.hideLoading();
                    CartListAdapter adapter = this.fragment.cartListAdapter;
                    if (adapter != null) {
                        // Each deleted id removes at most one row: the first item whose projectId
                        // equals it, found by a linear scan that yields -1 when nothing matches.
                        List<String> deletedIds = ((CartState.DeleteCartItems) state).deletedCartItemIds;
                        Intrinsics.checkNotNullParameter(deletedIds, "cartItemIds");
                        for (String id : deletedIds) {
                            // The index is searched again for every id because each removal shifts
                            // later rows; for items [A, B, C] with ids [B, C], B is found at 1 and
                            // removed, leaving [A, C], and C is then found at 1.
                            Iterator<CartItem> it = adapter.cartItems.iterator();
                            int index = 0;
                            while (true) {
                                if (it.hasNext()) {
                                    if (Intrinsics.areEqual(it.next().getProjectId(), id)) {
                                        break;
                                    }
                                    index++;
                                } else {
                                    index = -1;
                                    break;
                                }
                            }
                            // Ids with no matching row are skipped, and notifyItemRemoved tells
                            // the list to animate just that one row instead of redrawing
                            // everything.
                            if (index != -1) {
                                adapter.cartItems.remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                        }
                        ViewBinding subtotalBinding = this.fragment.getBinding();
                        Intrinsics.checkNotNull(subtotalBinding);
                        ((FragmentCartBinding) subtotalBinding).subtotalText.setText(((CartState.DeleteCartItems) state).subTotalValuePrice);
                        ViewBinding emptyViewBinding = this.fragment.getBinding();
                        Intrinsics.checkNotNull(emptyViewBinding);
                        // The subtotal views are hidden only if the empty-cart
                        // view is already visible. This block never shows them again.
                        if (((FragmentCartBinding) emptyViewBinding).emptyCartView.getVisibility() == View.VISIBLE) {
                            ViewBinding containerBinding = this.fragment.getBinding();
                            Intrinsics.checkNotNull(containerBinding);
                            ((FragmentCartBinding) containerBinding).subtotalContainer.setVisibility(View.GONE);
                            ViewBinding dividerBinding = this.fragment.getBinding();
                            Intrinsics.checkNotNull(dividerBinding);
                            ((FragmentCartBinding) dividerBinding).subtotalDivider.setVisibility(View.GONE);
                            ViewBinding labelBinding = this.fragment.getBinding();
                            Intrinsics.checkNotNull(labelBinding);
                            ((FragmentCartBinding) labelBinding).subtotalLabel.setVisibility(View.GONE);
                        }
                        // A null main view model skips the PlayClicked event; the deletion itself
                        // is already finished at this point.
                        MainViewModel mainViewModel = this.fragment.getMainActivityViewModel();
                        if (mainViewModel != null) {
                            mainViewModel.handleActivityAction(MainEvent.PlayClicked.INSTANCE);
                            return;
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cartListAdapter");
                    throw null;
                } else if (state instanceof CartState.UpdateCartItemQuantity) {
                    // The alert is shown before the adapter check, so it appears even if the
                    // adapter access then throws.
                    this.fragment.showAlert(null, this.fragment.getString(R.string.cart_dialog_updating_quantity));
                    CartListAdapter adapter = this.fragment.cartListAdapter;
                    if (adapter != null) {
                        CartState.UpdateCartItemQuantity updateCartItemQuantity = (CartState.UpdateCartItemQuantity) state;
                        CartItem cartItem = updateCartItemQuantity.cartItem;
                        Intrinsics.checkNotNullParameter(cartItem, "cartItem");
                        // The item is replaced in place at the state's position, which must index
                        // an existing row in cartItems.
                        adapter.cartItems.set(updateCartItemQuantity.position, cartItem);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cartListAdapter");
                    throw null;
                } else if (state instanceof CartState.ShowLoading) {
                    CartListAdapter adapter = this.fragment.cartListAdapter;
                    if (adapter != null) {
                        // ShowLoading and HideLoading are mirror images: each sets inDeleteMode,
                        // redraws every row with notifyDataSetChanged and toggles the checkout
                        // button the opposite way.
                        adapter.inDeleteMode = true;
                        adapter.notifyDataSetChanged();
                        ViewBinding buttonBinding = this.fragment.getBinding();
                        Intrinsics.checkNotNull(buttonBinding);
                        ((FragmentCartBinding) buttonBinding).checkoutButton.setEnabled(false);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cartListAdapter");
                    throw null;
                } else if (state instanceof CartState.HideLoading) {
                    CartListAdapter adapter = this.fragment.cartListAdapter;
                    if (adapter != null) {
                        adapter.inDeleteMode = false;
                        adapter.notifyDataSetChanged();
                        ViewBinding buttonBinding = this.fragment.getBinding();
                        Intrinsics.checkNotNull(buttonBinding);
                        ((FragmentCartBinding) buttonBinding).checkoutButton.setEnabled(true);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cartListAdapter");
                    throw null;
                } else if (state instanceof CartState.ShowEmptyCart) {
                    // ShowEmptyCart is acted on only while the fragment is resumed; in any other
                    // lifecycle state it is ignored, with no refresh and no mode change.
                    if (this.fragment.isResumed()) {
                        CartViewModel cartViewModel = this.fragment.cartViewModel;
                        if (cartViewModel != null) {
                            // A refresh is requested first, and then inDeleteMode is cleared with
                            // a full redraw.
                            cartViewModel.processCartViewAction(CartEvent.RefreshCart.INSTANCE);
                            CartListAdapter adapter = this.fragment.cartListAdapter;
                            if (adapter != null) {
                                adapter.inDeleteMode = false;
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("cartListAdapter");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("cartViewModel");
                        throw null;
                    }
                    return;
                } else if (state instanceof CartState.ReplaceCartItemList) {
                    CartListAdapter adapter = this.fragment.cartListAdapter;
                    if (adapter != null) {
                        CartState.ReplaceCartItemList replaceCartItemList = (CartState.ReplaceCartItemList) state;
                        // A full replacement passes all four values, including currency and
                        // decimal places.
                        adapter.updateItems(replaceCartItemList.cartItems, replaceCartItemList.countryCode, replaceCartItemList.currency, replaceCartItemList.currencyDecimalPlaces);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cartListAdapter");
                    throw null;
                } else {
                    // Cart states not listed above are ignored.
                    return;
                }
            default:
                NavigationEvent navigationEvent = (NavigationEvent) value;
                int navigationRequestCode = CartFragment.REQUEST_CODE_VOUCHER;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                FragmentActivity activity = this.fragment.getActivity();
                // Without an attached activity no navigation event is handled; the event is simply
                // dropped.
                if (activity != null) {
                    if (navigationEvent instanceof NavigationEvent.NavigateBack) {
                        int checkoutInit = 0;
                        Intent intent = new Intent(activity, CheckoutActivity.class);
                        // NavigateBack opens CheckoutActivity through cartListResultLauncher, so
                        // its result comes back through the callback registered with that
                        // launcher.
                        this.fragment.cartListResultLauncher.launch(intent);
                    } else if (navigationEvent instanceof NavigationEvent.NavigateToApplyVoucher) {
                        int voucherInit = 0;
                        NavigationEvent.NavigateToApplyVoucher navigateToApplyVoucher = (NavigationEvent.NavigateToApplyVoucher) navigationEvent;
                        Intent voucherIntent = new Intent(activity, ApplyVoucherActivity.class);
                        // The event's projectId is sent under the key cartItemHashKey, the same
                        // extra that the cart detail intent uses for the item id.
                        voucherIntent.putExtra("cartItemHashKey", navigateToApplyVoucher.projectId);
                        voucherIntent.putExtra("presentVoucherCode", navigateToApplyVoucher.presentVoucherCode);
                        // This uses the request-code API with REQUEST_CODE_VOUCHER, so the result comes back
                        // through the fragment's onActivityResult rather than through a launcher.
                        this.fragment.startActivityForResult(voucherIntent, CartFragment.REQUEST_CODE_VOUCHER);
                    } else if (navigationEvent instanceof NavigationEvent.NavigateToCart) {
                        DeepLinkRouter deeplinkRouter = DeepLinkRouter.INSTANCE;
                        Context requireContext = this.fragment.requireContext();
                        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                        // The target is a fixed discover URI, and DeepLinkRouter turns it into an
                        // Intent for the current context; nothing from the event is used.
                        Uri parse = Uri.parse("pbww://discover");
                        Intrinsics.checkNotNullExpressionValue(parse, "parse(DeepLinkUtil.DISCOVER_DEEPLINK_URL)");
                        deeplinkRouter.getClass();
                        this.fragment.startActivity(deeplinkRouter.resolveIntent(requireContext, parse));
                    } else if (navigationEvent instanceof NavigationEvent.NavigateToCartDetail) {
                        int detailInit = 0;
                        Context requireContext = this.fragment.requireContext();
                        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                        NavigationEvent.NavigateToCartDetail navigateToCartDetail = (NavigationEvent.NavigateToCartDetail) navigationEvent;
                        String cartItemId = navigateToCartDetail.projectId;
                        Intrinsics.checkNotNullParameter(cartItemId, "cartItemId");
                        Intent detailIntent = new Intent(requireContext, CartDetailActivity.class);
                        // The detail screen gets the item id and the event's promptVoucherRemoval
                        // flag, and it returns through cartDetailResultLauncher.
                        detailIntent.putExtra("cartItemHashKey", cartItemId);
                        detailIntent.putExtra("shouldPromptVoucherRemoval", navigateToCartDetail.promptVoucherRemoval);
                        this.fragment.cartDetailResultLauncher.launch(detailIntent);
                    } else if (navigationEvent instanceof NavigationEvent.NavigateToProductDetailPage) {
                        int productInit = ProductsDetailActivity.INIT_TOKEN;
                        Context requireContext = this.fragment.requireContext();
                        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                        ((NavigationEvent.NavigateToProductDetailPage) navigationEvent).getClass();
                        // The product intent is built with null arguments, so no data from the
                        // event reaches the product page.
                        this.fragment.startActivity(ProductsDetailActivity.IntentBuilder.createIntent(requireContext, null, null, null, null, null, 120));
                    } else if (navigationEvent instanceof NavigationEvent.NavigateToQualifiedPromotionsSelectionPage) {
                        int promotionsInit = 0;
                        PromotionQualifier promotionQualifier = ((NavigationEvent.NavigateToQualifiedPromotionsSelectionPage) navigationEvent).getPromotionQualifier();
                        Intrinsics.checkNotNullParameter(promotionQualifier, "promotionQualifier");
                        Intent promotionsIntent = new Intent(activity, QualifiedPromotionsSelectionActivity.class);
                        // The PromotionQualifier goes in as an Intent extra under
                        // promotion_qualifier, and the screen is launched through
                        // checkoutResultLauncher, so its result reaches that launcher's callback.
                        promotionsIntent.putExtra("promotion_qualifier", promotionQualifier);
                        this.fragment.checkoutResultLauncher.launch(promotionsIntent);
                    }
                }
                // Navigation events that match no branch are ignored.
                return;
        }
    }
}
