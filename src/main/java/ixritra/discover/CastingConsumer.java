/*
 * Serves as a value function, a lifecycle observer and a bot event listener at once; only apply
 * does work, casting its argument to a type chosen by kind and returning the same object.
 */
package ixritra.discover;

import androidx.lifecycle.Observer;

import com.ixritra.android.data.model.Order;
import com.ixritra.android.page.discover.DiscoverContract;
import com.ixritra.android.page.dorviria.ephotobookshare.DorviRiaShare;
import com.ixritra.android.page.dorviria.ephotodisplay.DorviRiaViewerActivity;
import com.ixritra.android.page.orders.OrdersViewModel;
import com.ixritra.android.page.partner.PartnerContract;
import com.ixritra.android.page.partner.PartnerProductsViewModel;
import com.ixritra.android.page.products.ProductsDetailViewModel;

import arrivals.NewArrivalViewModel;

import cart.CartEvent;

import chatcore.BotEvent;

import app.main.observers.ProductMenusState;
import app.main.observers.ResultEvent;

import session.SessionViewModel;

import app.voucher.VoucherNavigation;
import app.voucher.VoucherState;

public final class CastingConsumer implements functions.ValueFunction, Observer, chatbot.BotEventListener {

   // Selects which type apply casts its argument to.
   public final int kind;

   public CastingConsumer(int kind) {
      this.kind = kind;
   }

   /**
    * Bot events are received and dropped.
    */
   @Override
   public final void onEvent(BotEvent event) {
   }

   @Override
   public final Object apply(Object value) {
      // Kind 1 and any kind outside 0 to 12 reach default and cast to VoucherNavigation. A value
      // of another type throws ClassCastException; null passes each cast and comes back as null.
      switch(this.kind) {
      case 0:
         return (DiscoverContract.State)value;
      case 2:
         return (ProductMenusState)value;
      case 3:
         return (ResultEvent)value;
      case 4:
         return (NewArrivalViewModel.ViewState)value;
      case 5:
         // Case 5 returns the event itself; the status read next has no bearing on the result.
         OrdersViewModel.DialogEvent event = (OrdersViewModel.DialogEvent)value;
         Order.Status status = OrdersViewModel.getCurrency;
         return event;
      case 6:
         return (PartnerContract.UiEvent)value;
      case 7:
         return (PartnerProductsViewModel.ViewEvent)value;
      case 8:
         return (ProductsDetailViewModel.DialogEvent)value;
      case 9:
         return (ProductsDetailViewModel.UiUpdate)value;
      case 10:
         return (CartEvent)value;
      case 11:
         return (SessionViewModel.SessionEvent)value;
      case 12:
         return (VoucherState)value;
      default:
         return (VoucherNavigation)value;
      }
   }

   @Override
   public final void onChanged(Object value) {
      // Nothing is done with the state.
      DorviRiaShare.ShareState state = (DorviRiaShare.ShareState)value;
      int marker = DorviRiaViewerActivity.INIT_MARKER;
   }
}
