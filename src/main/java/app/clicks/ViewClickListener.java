package app.clicks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.pritanor.android.smartechappinbox.views.SMTInboxAudioView;
import com.pritanor.android.smartechappinbox.views.SMTInboxGifMessageView;
import com.pritanor.android.smartechappinbox.views.SMTInboxImageMessageView;
import com.pritanor.android.smartechappinbox.views.fragment.SMTInboxFragment;
import com.ixritra.android.data.model.DorviriaDetails;
import com.ixritra.android.module.address.AddressFragment;
import com.ixritra.android.module.address.AddressViewModel;
import com.ixritra.android.module.login.SignUpFragment;
import com.ixritra.android.page.dorviria.emailshare.DorviRiaEmailShareActivity;
import com.ixritra.android.page.dorviria.ephotobookshare.DorviRiaShareFragment;
import com.ixritra.android.page.webproduct.WebProductActivity;
import com.ixritra.android.widgets.CellVoucher;

import app.address.EditAddressAction;

import app.login.listeners.AuthBaseFragment;

import kotlin.jvm.internal.Intrinsics;

import photopicker.PhotoPickerAdapter;

/**
 * Click listener that dispatches to one of several handlers chosen by {@code type}.
 */
public final class ViewClickListener implements View.OnClickListener {
    /**
     * Any value other than 0 to 8 takes the default branch, which requires a CellVoucher target.
     */
    public final int type;
    public final Object target;

    /**
     * Unlike the other listeners here, type comes before target.
     */
    public ViewClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
            case 0:
                SMTInboxAudioView.c((SMTInboxAudioView) target, v);
                break;
            case 1:
                SMTInboxGifMessageView.c((SMTInboxGifMessageView) target, v);
                break;
            case 2:
                SMTInboxImageMessageView.b((SMTInboxImageMessageView) target, v);
                break;
            case 3:
                SMTInboxFragment.g0((SMTInboxFragment) target, v);
                break;
            case 4: {
                AddressFragment fragment = (AddressFragment) target;
                AddressViewModel addressViewModel = fragment.addressViewModel;
                // An unassigned view model throws here instead of being used. The throw null after
                // it is never reached.
                if (addressViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("addressViewModel");
                    throw null;
                }
                // The editor is opened with a null address.
                addressViewModel.onAction(new EditAddressAction.OpenEditor(null));
                break;
            }
            case 5: {
                // The target must be a SignUpFragment, but only the AuthBaseFragment view model is
                // used.
                AuthBaseFragment fragment = (SignUpFragment) target;
                fragment.getAuthViewModel().startFacebookLogin();
                fragment.getAuthViewModel().getLoginTracker().setLoginMethod("facebook");
                break;
            }
            case 6: {
                PhotoPickerAdapter.DateViewHolder holder = (PhotoPickerAdapter.DateViewHolder) target;
                ((ToggleButton) holder.binding.toggleButton).toggle();
                break;
            }
            */
            case 7: {
                DorviRiaShareFragment fragment = (DorviRiaShareFragment) target;
                Context context = fragment.requireContext();
                DorviriaDetails details = fragment.getViewModel().details;
                // The details must be loaded before this click, or checkNotNull throws. The
                // receiving activity must read the same extra key.
                Intrinsics.checkNotNull(details);
                Intent intent = new Intent(context, DorviRiaEmailShareActivity.class);
                intent.putExtra("extra_dorviria_details", details);
                fragment.startActivity(intent);
                break;
            }
            case 8: {
                WebProductActivity activity = (WebProductActivity) target;
                // While backEnabled is false, the click does nothing.
                if (activity.backEnabled) {
                    activity.onBackPressed();
                }
                break;
            }
            default: {
                CellVoucher voucher = (CellVoucher) target;
                CellVoucher.VoucherActionListener voucherClickListener = voucher.listener;
                // When no voucher listener is set, the click is ignored.
                if (voucherClickListener != null) {
                    voucherClickListener.onVoucherDetails(voucher.voucher);
                }
                break;
            }
        }
    }
}
