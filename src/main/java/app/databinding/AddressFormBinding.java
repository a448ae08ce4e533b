/*
 * Connects an address-entry layout to its binding by finding each of its views once and handing
 * them to the base class. A static table maps view ids to slots in the array that mapBindings
 * fills, with slot 0 holding the root ScrollView. The constructor casts each slot to the view type
 * the base constructor expects. No variables or observable fields are bound; a dirty-flag word
 * only records whether a rebind is pending, which invalidateAll sets and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.ixritra.android.R;

public final class AddressFormBinding extends EditorBaseBinding {
    /**
     * Gives mapBindings the slot for each view id as it walks the inflated tree. Indices run from
     * 1 to 52 with no gaps because slot 0 is kept for the root. A new view needs a fresh index
     * here, a matching cast in the constructor, and a larger array size in the public constructor.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();
    /**
     * Starts with every bit set, so a binding under construction reports pending work. The
     * constructor's invalidateAll then replaces it with 0x1, and executeBindings sets it to 0.
     */
    public long dirtyFlags = -1;

    static {
        // Ids are grouped by form row as label, input layout, then input view. For example,
        // firstNameEditText lands in slot 3, so objs[3] is the element cast to TextInputEditText
        // for it in the constructor.
        viewIdIndex.put(R.id.firstNameLabel, 1);
        viewIdIndex.put(R.id.firstNameLayout, 2);
        viewIdIndex.put(R.id.firstNameEditText, 3);
        viewIdIndex.put(R.id.lastNameLabel, 4);
        viewIdIndex.put(R.id.lastNameLayout, 5);
        viewIdIndex.put(R.id.lastNameEditText, 6);
        // The country, state and city rows each register a picker container, arrow, progress bar,
        // value text and error text.
        viewIdIndex.put(R.id.countryPickerLabel, 7);
        viewIdIndex.put(R.id.countryPickerLayout, 8);
        viewIdIndex.put(R.id.countryArrowImageView, 9);
        viewIdIndex.put(R.id.countryProgressBar, 10);
        viewIdIndex.put(R.id.countryTextView, 11);
        viewIdIndex.put(R.id.countryPickerErrorTextView, 12);
        viewIdIndex.put(R.id.companyLabelTextView, 13);
        viewIdIndex.put(R.id.companyLayout, 14);
        viewIdIndex.put(R.id.companyEditText, 15);
        viewIdIndex.put(R.id.abnSection, 16);
        viewIdIndex.put(R.id.abnLabelTextView, 17);
        viewIdIndex.put(R.id.abnLayout, 18);
        viewIdIndex.put(R.id.abnEditText, 19);
        viewIdIndex.put(R.id.street1Label, 20);
        viewIdIndex.put(R.id.street1Layout, 21);
        viewIdIndex.put(R.id.street1EditText, 22);
        viewIdIndex.put(R.id.street2Label, 23);
        viewIdIndex.put(R.id.street2Layout, 24);
        viewIdIndex.put(R.id.street2EditText, 25);
        viewIdIndex.put(R.id.street3Label, 26);
        viewIdIndex.put(R.id.street3Layout, 27);
        viewIdIndex.put(R.id.street3EditText, 28);
        viewIdIndex.put(R.id.stateSection, 29);
        viewIdIndex.put(R.id.stateLabel, 30);
        viewIdIndex.put(R.id.statePickerLayout, 31);
        viewIdIndex.put(R.id.stateArrowImageView, 32);
        viewIdIndex.put(R.id.stateProgressBar, 33);
        viewIdIndex.put(R.id.stateTextView, 34);
        viewIdIndex.put(R.id.statePickerErrorTextView, 35);
        // State and city also register a text input layout and edit text (slots 36–37 and 44–45)
        // alongside their picker views.
        viewIdIndex.put(R.id.stateLayout, 36);
        viewIdIndex.put(R.id.stateEditText, 37);
        viewIdIndex.put(R.id.cityLabel, 38);
        viewIdIndex.put(R.id.cityPickerLayout, 39);
        viewIdIndex.put(R.id.cityArrowImageView, 40);
        viewIdIndex.put(R.id.cityProgressBar, 41);
        viewIdIndex.put(R.id.cityTextView, 42);
        viewIdIndex.put(R.id.cityPickerErrorTextView, 43);
        viewIdIndex.put(R.id.cityLayout, 44);
        viewIdIndex.put(R.id.cityEditText, 45);
        viewIdIndex.put(R.id.postCodeLabel, 46);
        viewIdIndex.put(R.id.postcodeLayout, 47);
        viewIdIndex.put(R.id.postcodeEditText, 48);
        viewIdIndex.put(R.id.phoneNumberLayout, 49);
        viewIdIndex.put(R.id.phoneNumberEditText, 50);
        viewIdIndex.put(R.id.noticeText, 51);
        viewIdIndex.put(R.id.saveButton, 52);
    }

    /**
     * mapBindings collects the views into a 53-element array (slots 0 to 52), which the private
     * constructor unpacks. The size must stay one more than the highest index in viewIdIndex, or
     * the last view's slot falls outside the array.
     */
    public AddressFormBinding(View view, DataBindingComponent bindingComponent) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 53, null, viewIdIndex));
    }

    private AddressFormBinding(DataBindingComponent bindingComponent, View rootView, Object[] objs) {
        // Arguments follow the base constructor's parameter order rather than slot order, so the
        // indices jump (19, 17, 18, 16, 40, …). Each cast must match the view actually inflated at
        // that id; a mismatch throws ClassCastException when the binding is built.
        super(bindingComponent, rootView, (com.google.android.material.textfield.TextInputEditText) objs[19]
            , (android.widget.TextView) objs[17]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[18]
            , (android.widget.LinearLayout) objs[16]
            , (android.widget.ImageView) objs[40]
            , (com.google.android.material.textfield.TextInputEditText) objs[45]
            , (android.widget.TextView) objs[38]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[44]
            , (android.widget.TextView) objs[43]
            , (android.widget.RelativeLayout) objs[39]
            , (androidx.core.widget.ContentLoadingProgressBar) objs[41]
            , (android.widget.TextView) objs[42]
            , (com.google.android.material.textfield.TextInputEditText) objs[15]
            , (android.widget.TextView) objs[13]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[14]
            , (android.widget.ImageView) objs[9]
            , (android.widget.TextView) objs[12]
            , (android.widget.TextView) objs[7]
            , (android.widget.RelativeLayout) objs[8]
            , (androidx.core.widget.ContentLoadingProgressBar) objs[10]
            , (android.widget.TextView) objs[11]
            , (com.google.android.material.textfield.TextInputEditText) objs[3]
            , (android.widget.TextView) objs[1]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[2]
            , (com.google.android.material.textfield.TextInputEditText) objs[6]
            , (android.widget.TextView) objs[4]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[5]
            , (android.widget.TextView) objs[51]
            , (com.google.android.material.textfield.TextInputEditText) objs[50]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[49]
            , (android.widget.TextView) objs[46]
            , (com.google.android.material.textfield.TextInputEditText) objs[48]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[47]
            , (android.widget.Button) objs[52]
            , (android.widget.ScrollView) objs[0]
            , (android.widget.ImageView) objs[32]
            , (com.google.android.material.textfield.TextInputEditText) objs[37]
            , (android.widget.TextView) objs[30]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[36]
            , (android.widget.TextView) objs[35]
            , (android.widget.RelativeLayout) objs[31]
            , (androidx.core.widget.ContentLoadingProgressBar) objs[33]
            , (android.widget.LinearLayout) objs[29]
            , (android.widget.TextView) objs[34]
            , (com.google.android.material.textfield.TextInputEditText) objs[22]
            , (android.widget.TextView) objs[20]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[21]
            , (com.google.android.material.textfield.TextInputEditText) objs[25]
            , (android.widget.TextView) objs[23]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[24]
            , (com.google.android.material.textfield.TextInputEditText) objs[28]
            , (android.widget.TextView) objs[26]
            , (com.ixritra.android.widgets.TextInputLayoutPB) objs[27]
        );
        // Clears the tag on formScroll now that mapBindings has finished reading the tree.
        this.formScroll.setTag(null);
        // Storing the binding under R.id.dataBinding on the root lets the data-binding library get
        // this instance back from the view.
        rootView.setTag(R.id.dataBinding, this);

        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    /**
     * No view is bound to a value, so a pass only clears the pending flag, under the same lock the
     * other methods use.
     */
    @Override
    public final void executeBindings() {
        synchronized(this) {
                this.dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
