/*
 * Inflates the product upgrades layout and keeps its add-to-cart button and upgrades RecyclerView
 * behind a ConstraintLayout root. Required views are looked up one after another, and the first
 * one missing stops construction with a NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixritra.android.R;

import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

public final class ProductUpgradesBinding implements ViewBinding {
    public final Button addToCartButton;
    public final ConstraintLayout rootView;
    public final RecyclerView upgradesRecycler;

    public ProductUpgradesBinding(ConstraintLayout constraintLayout, Button button, RecyclerView recyclerView) {
        this.rootView = constraintLayout;
        this.addToCartButton = button;
        this.upgradesRecycler = recyclerView;
    }

    public static ProductUpgradesBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false, so viewGroup only supplies layout parameters and the caller adds
        // the root itself.
        View inflate = layoutInflater.inflate(R.layout.layout_product_upgrades, viewGroup, false);
        // i always holds the id currently being looked up. If the button is found but
        // buttonContainer is not, the message names buttonContainer.
        int i = R.id.addToCartButton;
        Button button = (Button) ViewFinder.findChild(R.id.addToCartButton, inflate);
        if (button != null) {
            i = R.id.buttonContainer;
            // The button container must exist but is not stored on the binding.
            if (((LinearLayout) ViewFinder.findChild(R.id.buttonContainer, inflate)) != null) {
                i = R.id.expandableUpgradeableComponentRecyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewFinder.findChild(R.id.expandableUpgradeableComponentRecyclerView, inflate);
                if (recyclerView != null) {
                    return new ProductUpgradesBinding((ConstraintLayout) inflate, button, recyclerView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
