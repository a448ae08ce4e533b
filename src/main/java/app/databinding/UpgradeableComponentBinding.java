/*
 * An abstract data binding for an upgradeable-component row. It holds one attributes variable and
 * four views: name text, icon, price text and description text. A subclass binds the attributes to
 * them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.UpgradeableComponent;

public abstract class UpgradeableComponentBinding extends ViewDataBinding {

    public UpgradeableComponent.UpgradeableComponentAttributes attributes;

    public final TextView nameText;

    public final ImageView iconView;

    public final TextView priceText;

    public final TextView descriptionText;

    public UpgradeableComponentBinding(Object _bindingComponent, View _root, TextView nameText, ImageView iconView, TextView priceText, TextView descriptionText) {
        // 1 reserves one locally observed field slot, which UpgradeableComponentItemBinding fills
        // with the selection live data.
        super(1, _root, _bindingComponent);
        this.nameText = nameText;
        this.iconView = iconView;
        this.priceText = priceText;
        this.descriptionText = descriptionText;
    }
}
