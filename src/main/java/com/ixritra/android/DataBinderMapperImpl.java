/*
 * Supplies data-binding objects for 29 layout resources. `getLayoutId` turns a view tag string
 * into a layout resource id by looking it up in `LayoutTagLookup.tagToLayoutId`. `getDataBinder`
 * turns a layout resource id into a local index through `layoutIndexes`, checks that the view's
 * tag names that same layout, and then builds the matching binding class. The two static tables
 * cover the same layouts and must be kept in step with each other and with the switch cases.
 * `collectDependencies` hands back one further mapper from the androidx base adapters package.
 */
package com.ixritra.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.databinding.BlockPageBindingImpl;
import app.databinding.PaymentMethodBindingImpl;
import app.databinding.VoucherCellBinding;
import app.databinding.SlideEditorBindingImpl;
import app.databinding.PhotoCellBindingImpl;
import app.databinding.LoginFragmentBinding;
import app.databinding.SlideLayoutBindingImpl;
import app.databinding.PhotoItemBindingImpl;
import app.databinding.CoverSlideBindingImpl;
import app.databinding.AdvancedSlideBinding;
import app.databinding.SlideItemBinding;
import app.databinding.SlideDetailBinding;
import app.databinding.DeliveryOptionItemBinding;
import app.databinding.FrameSlideBinding;
import app.databinding.DesignServiceLayoutBinding;
import app.databinding.BlockSlideBindingImpl;
import app.databinding.CheckoutBindingImpl;
import app.databinding.LoginBindingImpl;
import app.databinding.ImageEditorBinding;
import app.databinding.CoverPageNumberBinding;
import app.databinding.SignUpFormBinding;
import app.databinding.CoverSlideImageBinding;
import app.databinding.InsideCoverPageNumberBinding;
import app.databinding.SlideBlockSelectedBinding;
import app.databinding.UpgradeableComponentItemBinding;
import app.databinding.MultiSlidePrintBindingImpl;
import app.databinding.FramePresentationBindingImpl;
import app.databinding.AddressFormBinding;
import app.databinding.PhotoAlbumItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The mapper holds no instance state, so every instance answers the same way from the two static
 * tables.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * Maps each layout resource id to a local index from 1 to 29. `SparseIntArray.get` returns 0 for
   * an absent key, so no layout may be given index 0. The starting capacity equals the 29 entries
   * added below.
   */
  public static final SparseIntArray layoutIndexes = new SparseIntArray(29);

  static {
    // Runs once when the class loads, before any `getDataBinder` call can read the table. Each
    // index put here must have a matching case in the switch of the single-view `getDataBinder`.
    // Without one, that layout would fall through and silently return null.
    layoutIndexes.put(R.layout.activity_edit_address, 1);
    layoutIndexes.put(R.layout.cell_album_picker, 2);
    layoutIndexes.put(R.layout.cell_book_editor_calendar_slide, 3);
    layoutIndexes.put(R.layout.cell_book_editor_layout_picker, 4);
    layoutIndexes.put(R.layout.cell_book_editor_multi_slide, 5);
    layoutIndexes.put(R.layout.cell_book_editor_slide, 6);
    layoutIndexes.put(R.layout.cell_book_editor_slide_front_cover, 7);
    layoutIndexes.put(R.layout.cell_book_editor_slide_inside_cover, 8);
    layoutIndexes.put(R.layout.cell_delivery_option, 9);
    layoutIndexes.put(R.layout.cell_design_service_layout_picker, 10);
    layoutIndexes.put(R.layout.cell_editor_photo_tray, 11);
    layoutIndexes.put(R.layout.cell_editor_preset_selector_hardcover_cover_slide, 12);
    layoutIndexes.put(R.layout.cell_editor_preset_selector_hardcover_slide, 13);
    layoutIndexes.put(R.layout.cell_editor_preset_selector_multi_slide, 14);
    layoutIndexes.put(R.layout.cell_payment_method, 15);
    layoutIndexes.put(R.layout.cell_photo_picker, 16);
    layoutIndexes.put(R.layout.cell_photo_picker_full, 17);
    layoutIndexes.put(R.layout.cell_slide_design_service_advanced_book_editor, 18);
    layoutIndexes.put(R.layout.cell_slide_design_service_advanced_editor, 19);
    layoutIndexes.put(R.layout.cell_slide_editor_multi_slide, 20);
    layoutIndexes.put(R.layout.cell_slide_editor_slide, 21);
    layoutIndexes.put(R.layout.cell_slide_editor_slide_front_cover, 22);
    layoutIndexes.put(R.layout.cell_slide_editor_slide_inside_cover, 23);
    layoutIndexes.put(R.layout.cell_upgradeable_attribute, 24);
    layoutIndexes.put(R.layout.cell_voucher, 25);
    layoutIndexes.put(R.layout.fragment_checkout, 26);
    layoutIndexes.put(R.layout.fragment_login, 27);
    layoutIndexes.put(R.layout.fragment_set_password, 28);
    layoutIndexes.put(R.layout.fragment_sign_up, 29);
  }

  /**
   * Returns one mapper, the base adapters mapper, so the caller can also consult it alongside this
   * one.
   */
  @Override
  public final List<androidx.databinding.DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added.
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single inflated view. The result depends on two things: whether
   * `layoutId` is in `layoutIndexes`, and whether the view's tag matches the tag for that layout.
   * An unknown layout gives null. A known layout with a null tag throws `RuntimeException`. A
   * known layout with any other non-matching tag throws `IllegalArgumentException`.
   */
  @Override
  public final ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unknown resource id comes back as 0, the default of `SparseIntArray.get`. The check below
    // then skips straight to the null return.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so views from other layouts never need one here.
      final Object tag = view.getTag();
      // A null tag is rejected before the switch, so each `equals` call below compares against a
      // real object.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Cases are the indexes stored in layoutIndexes
      switch(localizedLayoutId) {
        case  1: {
          // The string literal is the receiver of `equals`, so the comparison works for tags of
          // any type. A tag that is not a `String` simply fails the match.
          if ("layout/activity_edit_address_0".equals(tag)) {
            return new AddressFormBinding(view, bindingComponent);
          }
          // The message includes the received tag, so a mismatch shows which layout the view was
          // actually tagged with.
          throw new IllegalArgumentException("The tag for activity_edit_address is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/cell_album_picker_0".equals(tag)) {
            return new PhotoAlbumItemBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_album_picker is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/cell_book_editor_calendar_slide_0".equals(tag)) {
            // The binding class for each layout is fixed only by its case body. Class names here
            // do not always echo the layout name, so go by the case, not by naming, when changing
            // a pairing.
            return new FramePresentationBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_book_editor_calendar_slide is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/cell_book_editor_layout_picker_0".equals(tag)) {
            return new BlockPageBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_book_editor_layout_picker is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/cell_book_editor_multi_slide_0".equals(tag)) {
            return new SlideEditorBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_book_editor_multi_slide is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/cell_book_editor_slide_0".equals(tag)) {
            return new SlideLayoutBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_book_editor_slide is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/cell_book_editor_slide_front_cover_0".equals(tag)) {
            return new CoverSlideBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_book_editor_slide_front_cover is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/cell_book_editor_slide_inside_cover_0".equals(tag)) {
            return new AdvancedSlideBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_book_editor_slide_inside_cover is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/cell_delivery_option_0".equals(tag)) {
            return new DeliveryOptionItemBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_delivery_option is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/cell_design_service_layout_picker_0".equals(tag)) {
            return new DesignServiceLayoutBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_design_service_layout_picker is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/cell_editor_photo_tray_0".equals(tag)) {
            return new ImageEditorBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_editor_photo_tray is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/cell_editor_preset_selector_hardcover_cover_slide_0".equals(tag)) {
            return new CoverSlideImageBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_editor_preset_selector_hardcover_cover_slide is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/cell_editor_preset_selector_hardcover_slide_0".equals(tag)) {
            return new SlideBlockSelectedBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_editor_preset_selector_hardcover_slide is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/cell_editor_preset_selector_multi_slide_0".equals(tag)) {
            return new MultiSlidePrintBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_editor_preset_selector_multi_slide is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/cell_payment_method_0".equals(tag)) {
            return new PaymentMethodBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_payment_method is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/cell_photo_picker_0".equals(tag)) {
            return new PhotoCellBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_photo_picker is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/cell_photo_picker_full_0".equals(tag)) {
            return new PhotoItemBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_photo_picker_full is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/cell_slide_design_service_advanced_book_editor_0".equals(tag)) {
            return new SlideItemBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_slide_design_service_advanced_book_editor is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/cell_slide_design_service_advanced_editor_0".equals(tag)) {
            return new SlideDetailBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_slide_design_service_advanced_editor is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/cell_slide_editor_multi_slide_0".equals(tag)) {
            return new FrameSlideBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_slide_editor_multi_slide is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/cell_slide_editor_slide_0".equals(tag)) {
            return new BlockSlideBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_slide_editor_slide is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/cell_slide_editor_slide_front_cover_0".equals(tag)) {
            return new CoverPageNumberBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_slide_editor_slide_front_cover is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/cell_slide_editor_slide_inside_cover_0".equals(tag)) {
            return new InsideCoverPageNumberBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_slide_editor_slide_inside_cover is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/cell_upgradeable_attribute_0".equals(tag)) {
            return new UpgradeableComponentItemBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_upgradeable_attribute is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/cell_voucher_0".equals(tag)) {
            return new VoucherCellBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for cell_voucher is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/fragment_checkout_0".equals(tag)) {
            return new CheckoutBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for fragment_checkout is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new LoginFragmentBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/fragment_set_password_0".equals(tag)) {
            // As an example of that pairing, the `fragment_set_password` layout is bound with
            // `LoginBindingImpl`, while `fragment_login` in case 27 uses `LoginFragmentBinding`.
            return new LoginBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for fragment_set_password is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/fragment_sign_up_0".equals(tag)) {
            return new SignUpFormBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for fragment_sign_up is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when `layoutId` had no entry in `layoutIndexes`.
    return null;
  }

  /**
   * The multi-view overload never returns a binding. For an empty array, or a layout missing from
   * `layoutIndexes`, it returns null. For a known layout it inspects only the first view's tag and
   * throws if that tag is null; otherwise it returns null.
   */
  @Override
  public final ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Checked first, so `views[0]` below is never read on an empty array.
    if(views.length == 0) {
      return null;
    }
    // Uses the same 0-means-absent lookup as the single-view overload.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; tags on the other views are not read here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned for every array that gets past the checks above, whatever the layout or the tag.
    return null;
  }

  /**
   * The reverse of the tag checks in `getDataBinder`: it maps a tag string to its layout resource
   * id. Example: "layout/fragment_login_0" gives `R.layout.fragment_login`. A null or unknown tag
   * gives 0, which is never a key in `layoutIndexes`. Feeding that 0 back into `getDataBinder`
   * therefore yields null rather than a binding.
   */
  @Override
  public final int getLayoutId(String tag) {
    // Returns before the map lookup, so `tagToLayoutId` is never queried with a null key.
    if (tag == null) {
      return 0;
    }
    // Accessing `LayoutTagLookup` here initializes its static table on first use, under normal
    // Java class loading.
    Integer tmpVal = LayoutTagLookup.tagToLayoutId.get(tag);
    // The explicit null check keeps an unknown tag from causing a `NullPointerException` when the
    // `Integer` is unboxed to `int`.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holds the tag-to-layout table in its own nested class. The table is therefore built on the
   * first `getLayoutId` call rather than when the outer class loads.
   */
  public static final class LayoutTagLookup {

    /**
     * Keys are the exact tag strings checked in `getDataBinder`, and values are layout resource
     * ids. Each value should also be a key in `layoutIndexes`, so that a looked-up id can be
     * bound.
     */
    public static final HashMap<String, Integer> tagToLayoutId;

    static {
      // Holds 29 entries, one per layout in `layoutIndexes`. A layout added there needs its tag
      // added here too, or `getLayoutId` will return 0 for it.
      tagToLayoutId = new HashMap<String, Integer>(29);

      // Each tag string here must equal, character for character, the literal tested in that
      // layout's switch case. Otherwise `getLayoutId` and `getDataBinder` would disagree about the
      // same view.
      tagToLayoutId.put("layout/activity_edit_address_0", R.layout.activity_edit_address);

      tagToLayoutId.put("layout/cell_album_picker_0", R.layout.cell_album_picker);

      tagToLayoutId.put("layout/cell_book_editor_calendar_slide_0", R.layout.cell_book_editor_calendar_slide);

      tagToLayoutId.put("layout/cell_book_editor_layout_picker_0", R.layout.cell_book_editor_layout_picker);

      tagToLayoutId.put("layout/cell_book_editor_multi_slide_0", R.layout.cell_book_editor_multi_slide);

      tagToLayoutId.put("layout/cell_book_editor_slide_0", R.layout.cell_book_editor_slide);

      tagToLayoutId.put("layout/cell_book_editor_slide_front_cover_0", R.layout.cell_book_editor_slide_front_cover);

      tagToLayoutId.put("layout/cell_book_editor_slide_inside_cover_0", R.layout.cell_book_editor_slide_inside_cover);

      tagToLayoutId.put("layout/cell_delivery_option_0", R.layout.cell_delivery_option);

      tagToLayoutId.put("layout/cell_design_service_layout_picker_0", R.layout.cell_design_service_layout_picker);

      tagToLayoutId.put("layout/cell_editor_photo_tray_0", R.layout.cell_editor_photo_tray);

      tagToLayoutId.put("layout/cell_editor_preset_selector_hardcover_cover_slide_0", R.layout.cell_editor_preset_selector_hardcover_cover_slide);

      tagToLayoutId.put("layout/cell_editor_preset_selector_hardcover_slide_0", R.layout.cell_editor_preset_selector_hardcover_slide);

      tagToLayoutId.put("layout/cell_editor_preset_selector_multi_slide_0", R.layout.cell_editor_preset_selector_multi_slide);

      tagToLayoutId.put("layout/cell_payment_method_0", R.layout.cell_payment_method);

      tagToLayoutId.put("layout/cell_photo_picker_0", R.layout.cell_photo_picker);

      tagToLayoutId.put("layout/cell_photo_picker_full_0", R.layout.cell_photo_picker_full);

      tagToLayoutId.put("layout/cell_slide_design_service_advanced_book_editor_0", R.layout.cell_slide_design_service_advanced_book_editor);

      tagToLayoutId.put("layout/cell_slide_design_service_advanced_editor_0", R.layout.cell_slide_design_service_advanced_editor);

      tagToLayoutId.put("layout/cell_slide_editor_multi_slide_0", R.layout.cell_slide_editor_multi_slide);

      tagToLayoutId.put("layout/cell_slide_editor_slide_0", R.layout.cell_slide_editor_slide);

      tagToLayoutId.put("layout/cell_slide_editor_slide_front_cover_0", R.layout.cell_slide_editor_slide_front_cover);

      tagToLayoutId.put("layout/cell_slide_editor_slide_inside_cover_0", R.layout.cell_slide_editor_slide_inside_cover);

      tagToLayoutId.put("layout/cell_upgradeable_attribute_0", R.layout.cell_upgradeable_attribute);

      tagToLayoutId.put("layout/cell_voucher_0", R.layout.cell_voucher);

      tagToLayoutId.put("layout/fragment_checkout_0", R.layout.fragment_checkout);

      tagToLayoutId.put("layout/fragment_login_0", R.layout.fragment_login);

      tagToLayoutId.put("layout/fragment_set_password_0", R.layout.fragment_set_password);

      // This is the last of the 29 entries. It pairs with index 29 in `layoutIndexes` and with the
      // `SignUpFormBinding` case.
      tagToLayoutId.put("layout/fragment_sign_up_0", R.layout.fragment_sign_up);
    }
  }
}
