/*
 * Adapts one class to two callback roles, choosing the behavior from the kind number fixed at
 * construction. As a ValueFunction, apply returns its input unchanged but cast to the type tied to
 * that kind, so an object of the wrong type fails at once with ClassCastException. As a
 * ComponentFactory, create builds a component from the container for kind 0, for kind 1, or for
 * any other value. The same kind number selects unrelated cases in the two methods, so its meaning
 * depends on which role the instance is used in.
 */
package app.casts;

import android.content.Context;

import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.ixritra.android.data.api.ApiResult;
import com.ixritra.android.data.model.FeatureFlags;
import com.ixritra.android.data.model.Order;
import com.ixritra.android.page.affiliate.AffiliateInformationViewModel;
import com.ixritra.android.page.cart.cartdetail.CartDetailsViewModel;
import com.ixritra.android.page.orders.OrdersViewModel;
import com.ixritra.android.page.orders.orderdetail.OrderDetailViewModel;
import com.ixritra.android.page.products.ProductsDetailViewModel;
import com.ixritra.android.page.webproduct.WebProductViewModel;

import app.cart.CartState;
import app.cart.SelectionState;
import app.cart.events.CartEvent;
import app.checkout.address.CheckoutContract;
import app.main.observers.BadgeEvent;
import app.main.observers.DorviriaListState;
import app.main.observers.HomeNavigationEvent;
import app.settings.AppSettingsMessage;
import app.voucher.VoucherProductsState;
import components.ComponentContainer;
import components.ComponentFactory;
import functions.ValueFunction;

public final class ResultCaster implements ValueFunction, ComponentFactory {
    /**
     * Selects the case in both apply and create; it is set once in the constructor and never
     * changed.
     */
    public final int kind;

    public ResultCaster(int i) {
        this.kind = i;
    }

    @Override
    public Object apply(Object obj) {
        // A cast lets null through in every case, so a null input returns null. Kinds above 17 and
        // any negative value fall to the default case.
        switch (this.kind) {
            case 0:
                return (PickerDialogFragment) obj;
            case 1:
                return (AffiliateInformationViewModel.UiState) obj;
            case 2:
                return (AppSettingsMessage) obj;
            case 3:
                return (ApiResult) obj;
            case 4:
                return (CartState) obj;
            case 5:
                return (SelectionState) obj;
            case 6:
                return (CartDetailsViewModel.Event) obj;
            case 7:
                return (CheckoutContract.UiMessage) obj;
            case 8:
                return (CheckoutContract.ViewState) obj;
            case 9:
                return (DorviriaListState) obj;
            case 10:
                return (HomeNavigationEvent) obj;
            case 11:
                return (BadgeEvent) obj;
            case 12:
                return (FeatureFlags) obj;
            case 13:
                OrdersViewModel.NavigationEvent navigationEvent = (OrdersViewModel.NavigationEvent) obj;
                // Reading the static field makes sure OrdersViewModel is initialized.
                Order.Status status = OrdersViewModel.DEFAULT_STATUS;
                return navigationEvent;
            case 14:
                return (OrderDetailViewModel.NavigationEvent) obj;
            case 15:
                return (ProductsDetailViewModel.NavigationEvent) obj;
            case 16:
                return (CartEvent) obj;
            case 17:
                return (VoucherProductsState) obj;
            default:
                return (WebProductViewModel.ViewEvent) obj;
        }
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        // Kind 0 delegates to TransportRegistrar and every kind other than 0 and 1 to
        // FirebaseInstallationsRegistrar. Kind 1 reads the Context, the AppInstance key, the set
        // of HeartbeatSink components and a UserAgentSource provider from the container and passes
        // them to the constructor.
        switch (this.kind) {
            case 0:
                return TransportRegistrar.a(componentContainer);
            case 1:
                return new com.google.firebase.heartbeatinfo.a_2(componentContainer.get(Context.class), componentContainer.get(core.AppInstance.class).getKey(), componentContainer.setOf(heartbeat.HeartbeatSink.class), componentContainer.getProvider(platform.UserAgentSource.class));
            default:
                return FirebaseInstallationsRegistrar.a(componentContainer);
        }
    }
}
