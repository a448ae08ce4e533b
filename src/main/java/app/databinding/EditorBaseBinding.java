/*
 * Declares the view fields of the address-editing form binding as final references that a subclass
 * constructor sets once. inflate() creates the form from activity_edit_address. Most inputs come
 * in threes: a TextInputEditText, its label TextView and its TextInputLayoutPB wrapper. The detail
 * and extra groups also add a container, a progress bar and a hint label. The class declares no
 * variables and no binding logic of its own.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.R;
import com.ixritra.android.widgets.TextInputLayoutPB;

public abstract class EditorBaseBinding extends ViewDataBinding {
  /**
   * The static block fixes this at 0 when the class loads; because it is final, nothing can change
   * it later.
   */
  public static final int sdkVersion;
  
  /**
   * This caption group, like every other view field here, is set once in the constructor and never
   * reassigned.
   */
  public final TextInputEditText captionInput;
  
  public final TextView captionLabel;
  
  public final TextInputLayoutPB captionLayout;
  
  public final LinearLayout contentLayout;
  
  public final ImageView coverImage;
  
  public final Button confirmButton;
  
  /**
   * Unlike the plain label, input and layout groups, the detail block pairs its input with a
   * container, a ContentLoadingProgressBar, and title and hint labels.
   */
  public final RelativeLayout detailContainer;
  
  public final TextView detailHintLabel;
  
  public final TextInputEditText detailInput;
  
  public final TextInputLayoutPB detailLayout;
  
  public final TextView detailLabel;
  
  public final ContentLoadingProgressBar detailProgressBar;
  
  public final TextView detailTitleLabel;
  
  public final LinearLayout extraButtonRow;
  
  /**
   * The extra block mirrors the detail block and adds a button row, a status label and a second
   * input group.
   */
  public final RelativeLayout extraContainer;
  
  public final TextView extraHintLabel;
  
  public final TextInputEditText extraInput;
  
  public final TextInputLayoutPB extraLayout;
  
  public final TextView extraLabel;
  
  public final ContentLoadingProgressBar extraProgressBar;
  
  public final TextInputEditText extraSecondInput;
  
  public final TextInputLayoutPB extraSecondLayout;
  
  public final TextView extraSecondLabel;
  
  public final TextView extraStatusLabel;
  
  public final TextInputEditText fourthInput;
  
  public final TextInputLayoutPB fourthLayout;
  
  public final TextView fourthLabel;
  
  public final TextView errorLabel;
  
  public final ScrollView formScroll;
  
  public final TextView hintLabel;
  
  public final ImageView helpIcon;
  
  public final TextInputEditText marginInput;
  
  public final TextInputLayoutPB marginLayout;
  
  public final TextView marginLabel;
  
  public final TextInputEditText nameInput;
  
  public final ImageView nameIcon;
  
  public final TextInputLayoutPB nameLayout;
  
  public final TextView nameLabel;
  
  public final TextInputEditText noteInput;
  
  public final TextInputLayoutPB noteLayout;
  
  public final TextView noteLabel;
  
  /**
   * This form-wide loading indicator is separate from the detail and extra progress bars.
   */
  public final RelativeLayout progressContainer;
  
  public final ContentLoadingProgressBar progressBar;
  
  public final TextView sizeLabel;
  
  public final TextInputEditText sizeInput;
  
  public final TextInputLayoutPB sizeLayout;
  
  public final TextView subtitleLabel;
  
  public final TextInputEditText thirdInput;
  
  public final TextInputLayoutPB thirdLayout;
  
  public final TextView thirdLabel;
  
  public final TextInputEditText titleInput;
  
  public final TextView titleLabel;
  
  public final TextInputLayoutPB titleLayout;
  
  /** Inflates the address form (activity_edit_address) through the binding mapper. */
  public static EditorBaseBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToParent set to false, the root is inflated unattached and
    // without parent layout params, so the caller must add it to a view hierarchy. The returned
    // object is whatever concrete binding the mapper registers for this layout.
    return DataBindingUtil.inflate(inflater, R.layout.activity_edit_address, null, false);
  }
  
  static {
    sdkVersion = 0;
  }
  
  /**
   * Each view is stored in the field of the same name. The parameter order differs from the field
   * order, so a subclass must pass views in exactly this sequence, and the compiler cannot catch
   * two swapped views of the same type.
   */
  public EditorBaseBinding(Object bindingComponent, View root, TextInputEditText titleInput, TextView titleLabel, TextInputLayoutPB titleLayout, LinearLayout contentLayout, ImageView coverImage, TextInputEditText captionInput, TextView captionLabel, TextInputLayoutPB captionLayout, TextView hintLabel, RelativeLayout progressContainer, ContentLoadingProgressBar progressBar, TextView errorLabel, TextInputEditText nameInput, TextView nameLabel, TextInputLayoutPB nameLayout, ImageView nameIcon, TextView subtitleLabel, TextView detailLabel, RelativeLayout detailContainer, ContentLoadingProgressBar detailProgressBar, TextView detailTitleLabel, TextInputEditText detailInput, TextView detailHintLabel, TextInputLayoutPB detailLayout, TextInputEditText noteInput, TextView noteLabel, TextInputLayoutPB noteLayout, TextView sizeLabel, TextInputEditText sizeInput, TextInputLayoutPB sizeLayout, TextView marginLabel, TextInputEditText marginInput, TextInputLayoutPB marginLayout, Button confirmButton, ScrollView formScroll, ImageView helpIcon, TextInputEditText extraInput, TextView extraLabel, TextInputLayoutPB extraLayout, TextView extraHintLabel, RelativeLayout extraContainer, ContentLoadingProgressBar extraProgressBar, LinearLayout extraButtonRow, TextView extraStatusLabel, TextInputEditText extraSecondInput, TextView extraSecondLabel, TextInputLayoutPB extraSecondLayout, TextInputEditText thirdInput, TextView thirdLabel, TextInputLayoutPB thirdLayout, TextInputEditText fourthInput, TextView fourthLabel, TextInputLayoutPB fourthLayout) {
    super(0, root, bindingComponent);
    this.titleInput = titleInput;
    this.titleLabel = titleLabel;
    this.titleLayout = titleLayout;
    this.contentLayout = contentLayout;
    this.coverImage = coverImage;
    this.captionInput = captionInput;
    this.captionLabel = captionLabel;
    this.captionLayout = captionLayout;
    this.hintLabel = hintLabel;
    this.progressContainer = progressContainer;
    this.progressBar = progressBar;
    this.errorLabel = errorLabel;
    this.nameInput = nameInput;
    this.nameLabel = nameLabel;
    this.nameLayout = nameLayout;
    this.nameIcon = nameIcon;
    this.subtitleLabel = subtitleLabel;
    this.detailLabel = detailLabel;
    this.detailContainer = detailContainer;
    this.detailProgressBar = detailProgressBar;
    this.detailTitleLabel = detailTitleLabel;
    this.detailInput = detailInput;
    this.detailHintLabel = detailHintLabel;
    this.detailLayout = detailLayout;
    this.noteInput = noteInput;
    this.noteLabel = noteLabel;
    this.noteLayout = noteLayout;
    this.sizeLabel = sizeLabel;
    this.sizeInput = sizeInput;
    this.sizeLayout = sizeLayout;
    this.marginLabel = marginLabel;
    this.marginInput = marginInput;
    this.marginLayout = marginLayout;
    this.confirmButton = confirmButton;
    this.formScroll = formScroll;
    this.helpIcon = helpIcon;
    this.extraInput = extraInput;
    this.extraLabel = extraLabel;
    this.extraLayout = extraLayout;
    this.extraHintLabel = extraHintLabel;
    this.extraContainer = extraContainer;
    this.extraProgressBar = extraProgressBar;
    this.extraButtonRow = extraButtonRow;
    this.extraStatusLabel = extraStatusLabel;
    this.extraSecondInput = extraSecondInput;
    this.extraSecondLabel = extraSecondLabel;
    this.extraSecondLayout = extraSecondLayout;
    this.thirdInput = thirdInput;
    this.thirdLabel = thirdLabel;
    this.thirdLayout = thirdLayout;
    this.fourthInput = fourthInput;
    this.fourthLabel = fourthLabel;
    this.fourthLayout = fourthLayout;
  }
}
