/*
 * Holds the views of the photo processing panel under one ConstraintLayout root. bind looks up
 * eight required children in a fixed order. It either builds the binding from all of them or
 * throws NullPointerException naming the first missing id. A second constructor fills the same
 * fields from a Barrier, a RadioButton and plain views, which the View-typed fields accept.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.ixritra.android.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

public final class PhotoProcessingBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView cancelButtonText;

  /**
   * Declared as View so that either constructor can store its value here: an AppCompatImageView
   * from the first, or a Barrier from the second.
   */
  public final View extraInfoToggle;

  public final TextView noticeMessage;

  public final ImageView picsartIcon;

  public final TextView processedCountText;

  /**
   * Holds a MaterialProgressBar from the first constructor, or an ImageView from the second.
   */
  public final View progressBar;

  /**
   * Holds a TextView from the first constructor, or an ImageView from the second.
   */
  public final View processingText;

  /**
   * Holds a Group from the first constructor, or any View from the second.
   */
  public final View expandedViewsGroup;

  public PhotoProcessingBinding(ConstraintLayout rootView,
      TextView cancelButtonText, AppCompatImageView extraInfoToggle,
      TextView noticeMessage, ImageView picsartIcon,
      TextView processedCountText, MaterialProgressBar progressBar,
      TextView processingText, Group expandedViewsGroup) {
    this.rootView = rootView;
    this.cancelButtonText = cancelButtonText;
    this.extraInfoToggle = extraInfoToggle;
    this.noticeMessage = noticeMessage;
    this.picsartIcon = picsartIcon;
    this.processedCountText = processedCountText;
    this.progressBar = progressBar;
    this.processingText = processingText;
    this.expandedViewsGroup = expandedViewsGroup;
  }

  /**
   * The arguments come in a different order from the first constructor, and each is stored by
   * name. For example, the RadioButton becomes processedCountText and the Barrier becomes
   * extraInfoToggle.
   */
  public PhotoProcessingBinding(ConstraintLayout rootView, Barrier extraInfoToggle,
      RadioButton processedCountText, ImageView picsartIcon, ImageView progressBar,
      View expandedViewsGroup, ImageView processingText, TextView cancelButtonText,
      TextView noticeMessage) {
    this.rootView = rootView;
    this.extraInfoToggle = extraInfoToggle;
    this.processedCountText = processedCountText;
    this.picsartIcon = picsartIcon;
    this.progressBar = progressBar;
    this.expandedViewsGroup = expandedViewsGroup;
    this.processingText = processingText;
    this.cancelButtonText = cancelButtonText;
    this.noticeMessage = noticeMessage;
  }

  /**
   * Returns the root with its ConstraintLayout type, narrowing ViewBinding's View return.
   */
  public final ConstraintLayout getRoot() {
    return rootView;
  }

  public static PhotoProcessingBinding bind(View rootView) {
    // The id of each lookup is kept so that a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block with id still holding that lookup's id. Only a
    // full set of eight views reaches the return.
    missingId: {
      id = R.id.cancelProcessingButtonTextView;
      TextView cancelProcessingButtonTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (cancelProcessingButtonTextView == null) {
        break missingId;
      }

      id = R.id.extraInfoToggleImageView;
      AppCompatImageView extraInfoToggleImageView = (AppCompatImageView) ViewFinder.findChildViewById(id, rootView);
      if (extraInfoToggleImageView == null) {
        break missingId;
      }

      id = R.id.noticeMessageTextView;
      TextView noticeMessageTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (noticeMessageTextView == null) {
        break missingId;
      }

      id = R.id.picsartIconImageView;
      ImageView picsartIconImageView = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (picsartIconImageView == null) {
        break missingId;
      }

      id = R.id.processedPhotosCountTextView;
      TextView processedPhotosCountTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (processedPhotosCountTextView == null) {
        break missingId;
      }

      id = R.id.processingPhotosProgressBar;
      MaterialProgressBar processingPhotosProgressBar = (MaterialProgressBar) ViewFinder.findChildViewById(id, rootView);
      if (processingPhotosProgressBar == null) {
        break missingId;
      }

      id = R.id.processingPhotosTextView;
      TextView processingPhotosTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (processingPhotosTextView == null) {
        break missingId;
      }

      id = R.id.progressBarExpandedViewsGroup;
      Group progressBarExpandedViewsGroup = (Group) ViewFinder.findChildViewById(id, rootView);
      if (progressBarExpandedViewsGroup == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      return new PhotoProcessingBinding((ConstraintLayout) rootView,
          cancelProcessingButtonTextView, extraInfoToggleImageView, noticeMessageTextView,
          picsartIconImageView, processedPhotosCountTextView, processingPhotosProgressBar,
          processingPhotosTextView, progressBarExpandedViewsGroup);
    }
    // Only the first missing id is reported, since the lookups stop at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
