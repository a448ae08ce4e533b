/*
 * Dispatches clicks from editor, photo, checkout, project and chat screens, casting the stored
 * target and argument to the types each branch expects. Branches 2 to 7 mostly forward the
 * argument to a listener or view model owned by the target. The default branch confirms a chat
 * action and closes its bottom sheet. Both objects are fixed at construction, so each instance
 * always performs the same action.
 */
package app.clicks;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pritanor.android.smartechappinbox.network.model.SMTActionButton;
import com.pritanor.android.smartechappinbox.network.model.SMTCarousel;
import com.pritanor.android.smartechappinbox.views.SMTBaseView;
import com.pritanor.android.smartechappinbox.views.SMTInboxCarouselView;
import com.ixritra.android.data.model.Address;
import com.ixritra.android.data.model.PaymentMethod;
import com.ixritra.android.data.model.Photo;
import com.ixritra.android.data.model.Project;
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction;

import app.databinding.EditorPanelHolder;

import app.editor.EditorFragment;

import app.photopicker.action.PhonePhotoViewHolder;

import app.checkout.address.AddressAdapter;

import app.checkout.address.PaymentMethodListAdapter;

import app.viewmodel.ProjectsAdapter;

import chatbot.ChatBotFragment;

import com.ixritra.android.page.dorviria.ephotobookshare.DorviRiaShareFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener that dispatches to one of several handlers chosen by {@code type},
 * passing along a target and an extra argument.
 */
public final class MultiClickListener implements View.OnClickListener {
    public final int type;

    public final Object target;
    public final Object argument;

    public MultiClickListener(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
            case 0:
                SMTBaseView.a((SMTBaseView) target, (SMTActionButton) argument, v);
                break;
            case 1:
                SMTInboxCarouselView.f((SMTInboxCarouselView) target, (SMTCarousel) argument, v);
                break;
            */
            case 2: {
                EditorFragment fragment = (EditorFragment) target;
                String snackbarType = (String) argument;
                // The argument is the snackbar type string, which is wrapped in an editor action
                // and handed to the fragment's view model.
                fragment.getViewModel().processEditorViewAction(new EditorAction.ProjectAction.PhotoUploadFailBannerClick(snackbarType));
                break;
            }
            case 3: {
                PhonePhotoViewHolder holder = (PhonePhotoViewHolder) target;
                Photo photo = (Photo) argument;
                holder.listener.onPhotoClicked(photo);
                break;
            }
            case 4: {
                AddressAdapter adapter = (AddressAdapter) target;
                Address address = (Address) argument;
                adapter.getClickListener().onAddressClick(address);
                break;
            }
            case 5: {
                PaymentMethodListAdapter adapter = (PaymentMethodListAdapter) target;
                PaymentMethod method = (PaymentMethod) argument;
                String infoUrl = method.getInfoUrl();
                // The info URL must be present. A null one throws NullPointerException before the
                // listener is called.
                Intrinsics.checkNotNull(infoUrl);
                adapter.listener.openInfoUrl(infoUrl);
                break;
            }
            case 6:
                // Unlike the other branches, this one passes the clicked view along with the
                // fragment and holder.
                DorviRiaShareFragment.onShareOptionClick((DorviRiaShareFragment) target, (EditorPanelHolder) argument, v);
                break;
            case 7: {
                ProjectsAdapter adapter = (ProjectsAdapter) target;
                Project project = (Project) argument;
                adapter.getListener().onProjectSelected(project);
                break;
            }
            // Every type outside 2 to 7 lands here, so the target must be a ChatBotFragment and
            // the argument a BottomSheetDialog.
            default: {
                ChatBotFragment fragment = (ChatBotFragment) target;
                AppCompatDialog dialog = (BottomSheetDialog) argument;
                // The flag is set first, so the confirmation is recorded even when the fragment
                // has no context and the flow cannot continue.
                fragment.actionConfirmed = true;
                // requireContext throws when the fragment is not attached, so getContext is
                // checked first.
                if (fragment.getContext() != null) {
                    if (fragment.canContinue(fragment.requireContext())) {
                        fragment.continueFlow();
                    }
                }
                // The sheet is dismissed on every path through this branch, whether or not the
                // flow continued.
                dialog.dismiss();
                break;
            }
        }
    }
}
