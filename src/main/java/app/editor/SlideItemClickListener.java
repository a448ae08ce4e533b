/*
 * One click listener serves two adapters, and its kind is fixed by the constructor used: kind 0
 * for a slide tray cell, kind 1 for a cart cell. The untyped first and second fields hold
 * different types for each kind, and onClick casts them back, so each constructor's pairing must
 * stay as it is. Tray clicks update selection state and notify the adapter and its listener. Cart
 * clicks flip an item's delete mark, report it and rebind the cell.
 */
package app.editor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixritra.android.data.model.CartItem;
import com.ixritra.android.data.model.ProductAspectRatioAttribute;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.page.cart.cartlist.CartListAdapter;
import com.ixritra.android.page.cart.cartlist.CartListAdapter.CartItemViewHolder;

import app.editor.base.SlideTrayAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class SlideItemClickListener implements View.OnClickListener {

    // 0: slide tray item, 1: cart item
    public final int kind;
    /**
     * Holds a SlideTrayAdapter for kind 0 and a CartItem for kind 1.
     */
    public final Object first;
    public final RecyclerView.ViewHolder holder;
    /**
     * Adapter position captured when the listener was created, not read again at click time.
     */
    public final int position;
    /**
     * Holds a Slide for kind 0 and a CartListAdapter for kind 1.
     */
    public final Object second;

    public SlideItemClickListener(SlideTrayAdapter slideTrayAdapter, Slide slide, SlideTrayAdapter.SlideTrayViewHolder slideTrayViewHolder, int position) {
        this.kind = 0;
        this.first = slideTrayAdapter;
        this.second = slide;
        this.holder = slideTrayViewHolder;
        this.position = position;
    }

    public SlideItemClickListener(CartItem cartItem, CartListAdapter cartListAdapter, int position, CartItemViewHolder cartItemViewHolder) {
        this.kind = 1;
        this.first = cartItem;
        this.position = position;
        this.holder = cartItemViewHolder;
        this.second = cartListAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SlideTrayAdapter slideTrayAdapter = (SlideTrayAdapter) this.first;
                Slide slide = (Slide) this.second;
                SlideTrayAdapter.SlideTrayViewHolder slideTrayViewHolder = (SlideTrayAdapter.SlideTrayViewHolder) this.holder;
                Intrinsics.checkNotNullParameter(slideTrayAdapter, "this$0");
                Intrinsics.checkNotNullParameter(slide, "$slide");
                Intrinsics.checkNotNullParameter(slideTrayViewHolder, "this$1");
                ProductAspectRatioAttribute productAspectRatioAttribute = slide.getProductAspectRatioAttribute();
                // Compares the adapter's selected layout asset id with the slide's aspect-ratio
                // id. A slide without the attribute compares as null, so it counts as equal when
                // the selected id is also null. For example, selected "a" against slide "b" is
                // unequal, so the cell is marked selected and its position is added.
                boolean areEqual = Intrinsics.areEqual(slideTrayAdapter.getSelectedLayoutAssetId(), productAspectRatioAttribute != null ? productAspectRatioAttribute.getId() : null);
                int position = this.position;
                if (!areEqual) {
                    View itemView = slideTrayViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                    slideTrayAdapter.setItemSelected(itemView, true);
                    slideTrayAdapter.selectedPositions.add(Integer.valueOf(position));
                } else {
                    View itemView = slideTrayViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                    // When the ids are equal, the cell is drawn unselected, but its position is
                    // not removed from selectedPositions.
                    slideTrayAdapter.setItemSelected(itemView, false);
                }
                // onSlideSelected runs in both branches before the listener lookup.
                slideTrayAdapter.onSlideSelected(position, slide);
                SlideTrayAdapter.OnSlideClickListener onSlideClickListener = slideTrayAdapter.getEditorFragment();
                if (onSlideClickListener != null) {
                    onSlideClickListener.onSlideClick(slide);
                    return;
                } else {
                    // A missing listener throws UninitializedPropertyAccessException naming
                    // layoutClickListener, after selection state has already changed.
                    Intrinsics.throwUninitializedPropertyAccessException("layoutClickListener");
                    throw null;
                }
            default:
                CartItem cartItem = (CartItem) this.first;
                CartListAdapter cartListAdapter = (CartListAdapter) this.second;
                CartItemViewHolder cartItemViewHolder = (CartItemViewHolder) this.holder;
                Intrinsics.checkNotNullParameter(cartItem, "$cartItem");
                Intrinsics.checkNotNullParameter(cartListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(cartItemViewHolder, "this$1");
                // The mark flips on every click, so the listener and bindSelection both see the
                // new value.
                cartItem.setSelectedForDelete(!cartItem.isSelectedForDelete());
                cartListAdapter.cellClickListener.onItemSelect(cartItem);
                cartItemViewHolder.bindSelection(cartItem);
                return;
        }
    }
}
