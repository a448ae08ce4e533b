/*
 * Binds the upgradeable component item. It requires five children under a ConstraintLayout root
 * but keeps only the price preview, the text preview and the title.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixritra.android.R;

import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

public final class UpgradeableComponentBinding2 implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView pricePreview;

  public final TextView textPreview;

  public final TextView title;

  public UpgradeableComponentBinding2(ConstraintLayout rootView,
      TextView pricePreview, TextView textPreview, TextView title) {
    this.rootView = rootView;
    this.pricePreview = pricePreview;
    this.textPreview = textPreview;
    this.title = title;
  }

  public static UpgradeableComponentBinding2 bind(View rootView) {
    // The id of each lookup is kept so that a missing view can be named in the exception.
    int id;
    // Lookups run in order and stop at the first null, whose id is then named in the
    // NullPointerException below.
    missingId: {
      // The barrier and the header indicator are checked for presence only. Neither reaches the
      // constructor, yet a missing one still makes bind throw.
      id = R.id.barrierTextAndPrice;
      Barrier barrierTextAndPrice = (Barrier) ViewFinder.findChildViewById(id, rootView);
      if (barrierTextAndPrice == null) {
        break missingId;
      }

      id = R.id.headerIndicator;
      ImageView headerIndicator = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (headerIndicator == null) {
        break missingId;
      }

      id = R.id.upgradeableComponentPricePreview;
      TextView pricePreview = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (pricePreview == null) {
        break missingId;
      }

      id = R.id.upgradeableComponentTextPreview;
      TextView textPreview = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (textPreview == null) {
        break missingId;
      }

      id = R.id.upgradeableTitle;
      TextView title = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (title == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new UpgradeableComponentBinding2((ConstraintLayout) rootView, pricePreview,
          textPreview, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

    /**
     * Returns the root as a plain View, although the field that stores it is typed
     * ConstraintLayout.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
