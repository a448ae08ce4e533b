/*
 * Handles clicks on three kinds of list items in one class: a slide in a slide list, a slide in a
 * slide tray, and an item in the cart list. An integer kind chooses the behaviour. Each kind
 * stores its adapter, view holder and item in the same three Object fields, but in different
 * slots, and onClick casts them back. Kind 0 reports the click only for an unselected slide, kind
 * 1 toggles tray selection and notifies the editor, and any other kind toggles a cart item's
 * delete mark.
 */
package app.slide.editor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixritra.android.data.model.CartItem;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.page.cart.cartlist.CartListAdapter;

import app.editor.base.SlideTrayAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * The value 0, 1 or any other decides how source, holder and payload are cast, so a mismatch
     * fails with ClassCastException on click.
     */
    public final int kind;
    public final Object source;
    public final Object holder;
    public final int position;
    public final Object payload;

    /**
     * Used for kind 0 (view holder, adapter, slide) and for the cart kind (cart item, adapter,
     * view holder).
     */
    public ItemClickListener(Object source, RecyclerView.Adapter holder, int position, Object payload, int kind) {
        this.kind = kind;
        this.source = source;
        this.holder = holder;
        this.position = position;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        Object payload = this.payload;
        Object holder = this.holder;
        Object source = this.source;
        switch (kind) {
            case 0:
                SlideListAdapter.SlideViewHolder slideViewHolder = (SlideListAdapter.SlideViewHolder) source;
                SlideListAdapter slideListAdapter = (SlideListAdapter) holder;
                Slide slide = (Slide) payload;
                Intrinsics.checkNotNullParameter(slideViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(slideListAdapter, "this$1");
                Intrinsics.checkNotNullParameter(slide, "$slide");
                // Clicking an already selected slide reports nothing.
                if (!slideViewHolder.getSelected()) {
                    slideListAdapter.getClickListener().onSlideClick(position, slide);
                    return;
                }
                return;
            case 1:
                SlideTrayAdapter slideTrayAdapter = (SlideTrayAdapter) source;
                Slide slide2 = (Slide) payload;
                RecyclerView.ViewHolder trayViewHolder = (SlideTrayAdapter.SlideTrayViewHolder) holder;
                Intrinsics.checkNotNullParameter(slideTrayAdapter, "this$0");
                Intrinsics.checkNotNullParameter(slide2, "$slide");
                Intrinsics.checkNotNullParameter(trayViewHolder, "this$1");
                // Clicking the slide whose layout asset id is already selected unmarks its view
                // and adds no position, while any other slide is marked and its position added.
                // Both cases then call onSlideSelected and the editor listener.
                if (Intrinsics.areEqual(slideTrayAdapter.getSelectedLayoutAssetId(), slide2.getLayoutAssetSlideId())) {
                    View itemView = trayViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                    slideTrayAdapter.setItemSelected(itemView, false);
                } else {
                    View itemView = trayViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                    slideTrayAdapter.setItemSelected(itemView, true);
                    slideTrayAdapter.selectedPositions.add(position);
                }
                slideTrayAdapter.onSlideSelected(position, slide2);
                // The editor listener must be set before any click; otherwise the
                // uninitialized-property exception is thrown.
                SlideTrayAdapter.OnSlideClickListener onSlideClickListener = slideTrayAdapter.getEditorFragment();
                if (onSlideClickListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutClickListener");
                    throw null;
                }
                onSlideClickListener.onSlideClick(slide2);
                return;
            default:
                CartItem cartItem = (CartItem) source;
                CartListAdapter cartListAdapter = (CartListAdapter) holder;
                CartListAdapter.CartItemViewHolder cartItemViewHolder = (CartListAdapter.CartItemViewHolder) payload;
                Intrinsics.checkNotNullParameter(cartItem, "$cartItem");
                Intrinsics.checkNotNullParameter(cartListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(cartItemViewHolder, "this$1");
                // The flag is flipped first, so the listener receives the item in its new state
                // and the holder redraws from it.
                cartItem.setSelectedForDelete(!cartItem.isSelectedForDelete());
                cartListAdapter.cellClickListener.onItemSelect(cartItem);
                cartItemViewHolder.bindSelection(cartItem);
                return;
        }
    }

    /**
     * Kind 1 only: it puts the slide in payload and the view holder in holder, matching the casts
     * in onClick.
     */
    public ItemClickListener(SlideTrayAdapter slideTrayAdapter, Slide slide, SlideTrayAdapter.SlideTrayViewHolder slideTrayViewHolder, int position) {
        this.kind = 1;
        this.source = slideTrayAdapter;
        this.payload = slide;
        this.holder = slideTrayViewHolder;
        this.position = position;
    }
}
