package app.clicks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pritanor.android.smartechappinbox.network.model.SMTCarousel;
import com.pritanor.android.smartechappinbox.views.SMTInboxCarouselView;
import com.ixritra.android.R;
import com.ixritra.android.data.model.Address;
import com.ixritra.android.data.model.CartItem;
import com.ixritra.android.data.model.CountryPhoneCode;
import com.ixritra.android.data.model.PbLiveLibraryAlbum;
import com.ixritra.android.data.model.Photo;
import com.ixritra.android.data.model.PickerItem;
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction;
import com.ixritra.android.page.cart.cartlist.CartListAdapter;
import com.ixritra.android.page.pblive.pbLiveAlbum.ui.PbLiveAlbumActivity;

import app.address.AddressListAdapter;
import app.bookeditor.fragments.BookEditorOverlayFragment;
import app.photopicker.action.PhotoViewHolder;
import app.ui2.PickerAdapter;
import kotlin.jvm.internal.Intrinsics;
import editor.layout.SlideComponentsLayout;
import chatbot.ChatBotFragment;
import pblive.PbLiveAlbumAdapter;
/* Only the branches kept out of the build below use these:
import dialog.DialogHandle;
*/
import album.PhotoAlbumAdapter;
import mobileverification.CountryCodeAdapter;
/* Only the branches kept out of the build below use these:
import compat.ResourceCompat;
*/

import java.util.List;

/**
 * Click listener that runs one of several handlers, chosen by {@code type},
 * on a target object and an extra payload.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the handler in onClick: 0 to 9 each run their own case, and any other value runs the
     * chat bot camera handler.
     */
    public final int type;
    public final Object target;
    public final Object payload;

    /**
     * Target and payload must have the types the chosen case casts them to, or onClick throws
     * ClassCastException.
     */
    public ActionClickListener(Object target, int type, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        Object payloadValue = payload;
        Object targetValue = target;
        switch (type) {
            /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
            case 0:
                SMTInboxCarouselView.onCarouselClick((SMTInboxCarouselView) targetValue, (SMTCarousel) payloadValue, view);
                return;
            case 1:
                {
                    AddressListAdapter adapter = (AddressListAdapter) targetValue;
                    Address address = (Address) payloadValue;
                    int viewType = AddressListAdapter.AddressViewHolder.viewType;
                    Intrinsics.checkNotNullParameter(adapter, "this$0");
                    Intrinsics.checkNotNullParameter(address, "$address");
                    adapter.clickListener.onAddressClicked(address);
                    return;
                }
            */
            case 2:
                {
                    BookEditorOverlayFragment fragment = (BookEditorOverlayFragment) targetValue;
                    String snackbarType = (String) payloadValue;
                    int initialState = BookEditorOverlayFragment.INITIAL_STATE;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Intrinsics.checkNotNullParameter(snackbarType, "$snackbarType");
                    fragment.getEditorViewModel().processEditorViewAction(new EditorAction.ProjectAction.PhotoUploadFailBannerClick(snackbarType));
                    return;
                }
            case 3:
                {
                    PhotoViewHolder holder = (PhotoViewHolder) targetValue;
                    Photo photo = (Photo) payloadValue;
                    int viewTypePhoto = 0;
                    Intrinsics.checkNotNullParameter(holder, "this$0");
                    Intrinsics.checkNotNullParameter(photo, "$photo");
                    holder.listener.onPhotoClicked(photo);
                    return;
                }
            /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
            case 4:
                {
                    CartListAdapter adapter = (CartListAdapter) targetValue;
                    CartItem item = (CartItem) payloadValue;
                    int viewType = CartListAdapter.CartItemViewHolder.viewType;
                    Intrinsics.checkNotNullParameter(adapter, "this$0");
                    Intrinsics.checkNotNullParameter(item, "$cartItem");
                    adapter.cellClickListener.onItemClick(item);
                    return;
                }
            case 5:
                {
                    CountryCodeAdapter adapter = (CountryCodeAdapter) targetValue;
                    CountryPhoneCode code = (CountryPhoneCode) payloadValue;
                    int itemType = CountryCodeAdapter.CountryCodeViewHolder.ITEM_TYPE;
                    Intrinsics.checkNotNullParameter(adapter, "this$0");
                    Intrinsics.checkNotNullParameter(code, "$countryPhoneCode");
                    adapter.listener.onCountryCodeSelected(code);
                    return;
                }
            */
            case 6:
                {
                    PbLiveAlbumAdapter adapter = (PbLiveAlbumAdapter) targetValue;
                    RecyclerView.ViewHolder holder = (PbLiveAlbumAdapter.AlbumViewHolder) payloadValue;
                    int viewType = PbLiveAlbumAdapter.AlbumViewHolder.viewType;
                    Intrinsics.checkNotNullParameter(adapter, "this$0");
                    Intrinsics.checkNotNullParameter(holder, "this$1");
                    Context context;
                    Intent intent = new Intent(context = adapter.context, PbLiveAlbumActivity.class);
                    // The holder must still be bound. An unbound holder reports NO_POSITION (-1),
                    // and the albums.get calls below would throw on it.
                    int bindingAdapterPosition = holder.getBindingAdapterPosition();
                    List<PbLiveLibraryAlbum> albums = adapter.albums;
                    intent.putExtra("URL_IDENTIFIER", albums.get(bindingAdapterPosition).getUrlIdentifier());
                    intent.putExtra("IS_ADMIN", albums.get(holder.getBindingAdapterPosition()).isAdmin());
                    intent.putExtra("IS_IN_LIBRARY", albums.contains(albums.get(holder.getBindingAdapterPosition())));
                    context.startActivity(intent);
                    return;
                }
            /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
            case 7:
                {
                    PhotoAlbumAdapter adapter = (PhotoAlbumAdapter) targetValue;
                    RecyclerView.ViewHolder holder = (PhotoAlbumAdapter.PhotoViewHolder) payloadValue;
                    int viewType = PhotoAlbumAdapter.PhotoViewHolder.viewType;
                    Intrinsics.checkNotNullParameter(adapter, "this$0");
                    Intrinsics.checkNotNullParameter(holder, "this$1");
                    // The position is read at click time rather than captured at bind time, so a
                    // moved item reports its current index.
                    adapter.onSinglePhotoClick.invoke(holder.getBindingAdapterPosition());
                    return;
                }
            case 8:
                {
                    PickerAdapter adapter = (PickerAdapter) targetValue;
                    PickerItem item = (PickerItem) payloadValue;
                    int itemViewType = PickerAdapter.PickerViewHolder.ITEM_VIEW_TYPE;
                    Intrinsics.checkNotNullParameter(adapter, "this$0");
                    Intrinsics.checkNotNullParameter(item, "$item");
                    adapter.clickListener.onPickerItemClicked(item);
                    return;
                }
            case 9:
                {
                    SlideComponentsLayout layout = (SlideComponentsLayout) targetValue;
                    View componentView = (View) payloadValue;
                    int defaultValue = SlideComponentsLayout.DEFAULT_VALUE;
                    Intrinsics.checkNotNullParameter(layout, "this$0");
                    Intrinsics.checkNotNullParameter(componentView, "$componentView");
                    // The clicked view carries its component index under R.id.position. Without an
                    // Integer tag, or with no callback set, the click does nothing.
                    Object tag = view.getTag(R.id.position);
                    if (tag != null && tag instanceof Integer) {
                        SlideComponentsLayout.EditorLayoutCallback callback = layout.editorLayoutCallback;
                        if (callback != null) {
                            Number number = (Number) tag;
                            int intValue = number.intValue();
                            // The tag must be a valid index into layout.components, or get throws.
                            callback.onComponentClicked(componentView, layout.components.get(intValue), number.intValue());
                        }
                    }
                    return;
                }
            default:
                {
                    ChatBotFragment fragment = (ChatBotFragment) targetValue;
                    DialogHandle bottomSheetDialog = (BottomSheetDialog) payloadValue;
                    int permissionRequestCode = ChatBotFragment.PERMISSION_REQUEST_CODE;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Intrinsics.checkNotNullParameter(bottomSheetDialog, "$bottomSheetDialog");
                    // Kept as a 0/1 flag. It drops to 0 only when a permission request is
                    // launched, so the camera is not opened from this click.
                    int shouldOpenCamera = 1;
                    // This is set before the context check, so it is recorded even when the
                    // fragment has no context.
                    fragment.cameraPermissionChecked = true;
                    // With no context attached, the camera is not opened, but the dialog below is
                    // still dismissed.
                    if (fragment.getContext() != null) {
                        Context context = fragment.requireContext();
                        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                        // Whether the app's manifest requests the camera permission at all
                        int cameraPermissionFound;
                        permissionLookup: {
                            try {
                                String[] requestedPermissions = context.getPackageManager()
                                        .getPackageInfo(context.getPackageName(), 4096).requestedPermissions;
                                // A null or empty permission list counts as "camera not declared".
                                if (requestedPermissions != null && (requestedPermissions.length == 0 ? 1 : 0) == 0) {
                                    for (String permission : requestedPermissions) {
                                        if (Intrinsics.areEqual(permission, "android.permission.CAMERA")) {
                                            cameraPermissionFound = 1;
                                            break permissionLookup;
                                        }
                                    }
                                }
                            } catch (PackageManager.NameNotFoundException e) {}
                            // Reached when the package is not found, the list is empty, or CAMERA
                            // is absent.
                            cameraPermissionFound = 0;
                        }
                        // If the manifest does not declare the camera permission, there is no
                        // runtime grant to ask for, so the camera opens directly.
                        if (cameraPermissionFound != 0) {
                            Context permissionContext = fragment.requireContext();
                            Intrinsics.checkNotNullExpressionValue(permissionContext, "requireContext()");
                            // A non-zero result means the permission is not PERMISSION_GRANTED.
                            if (ResourceCompat.checkSelfPermission(permissionContext, "android.permission.CAMERA") != 0) {
                                // The pending permission is stored before the launcher starts, so
                                // it is set by the time a result is delivered.
                                fragment.requestedPermission = "android.permission.CAMERA";
                                fragment.permissionLauncher.launch("android.permission.CAMERA");
                                shouldOpenCamera = 0;
                            }
                            if (shouldOpenCamera != 0) {
                                fragment.openCamera();
                            }
                        } else {
                            fragment.openCamera();
                        }
                    }
                    // Runs on every path, whether the camera opened, a request launched, or there
                    // was no context.
                    bottomSheetDialog.dismiss();
                    return;
                }
            */
        }
    }
}
