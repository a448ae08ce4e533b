/*
 * Inflates the country selection screen and collects its required child views into one binding
 * object. inflate looks up each view by ID in a fixed order, with one nested null check per
 * lookup. If every lookup succeeds it builds the binding; otherwise it records the first missing
 * ID and throws with that view's resource name. Three IDs are only checked for presence and are
 * not kept as fields. The inflated root is cast to ConstraintLayout and is what getRoot returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.ixritra.android.R;

import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

/**
 * Holds eight views, and each field is final and set once by the constructor.
 */
public final class CountrySelectionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView backgroundImageView;

    @NonNull
    public final Button continueButton;

    @NonNull
    public final ImageView countryArrowImageView;

    @NonNull
    public final TextView countryPickerErrorTextView;

    @NonNull
    public final RelativeLayout countryPickerLayout;

    @NonNull
    public final ContentLoadingProgressBar countryProgressBar;

    @NonNull
    public final TextView countryTextView;

    /**
     * Does no checks of its own and only stores each argument; inflate calls it only after every
     * lookup has returned non-null.
     */
    public CountrySelectionBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView backgroundImageView,
            @NonNull Button continueButton,
            @NonNull ImageView countryArrowImageView,
            @NonNull TextView countryPickerErrorTextView,
            @NonNull RelativeLayout countryPickerLayout,
            @NonNull ContentLoadingProgressBar countryProgressBar,
            @NonNull TextView countryTextView) {
        this.root = rootView;
        this.backgroundImageView = backgroundImageView;
        this.continueButton = continueButton;
        this.countryArrowImageView = countryArrowImageView;
        this.countryPickerErrorTextView = countryPickerErrorTextView;
        this.countryPickerLayout = countryPickerLayout;
        this.countryProgressBar = countryProgressBar;
        this.countryTextView = countryTextView;
    }

    @NonNull
    public static CountrySelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_* attributes are not turned into LayoutParams, so
        // attaching the view and sizing it are left to the caller.
        View view = inflater.inflate(R.layout.activity_country_selection, null, false);

        // Holds the ID of the first view found missing and is used only to build the exception
        // message.
        int i;
        ImageView backgroundImageView = (ImageView) ViewFinder.findChildViewById(R.id.backgroundImageView, view);
        if (backgroundImageView != null) {
            Button continueButton = (Button) ViewFinder.findChildViewById(R.id.continueButton, view);
            if (continueButton != null) {
                ImageView countryArrowImageView = (ImageView) ViewFinder.findChildViewById(R.id.countryArrowImageView, view);
                if (countryArrowImageView != null) {
                    TextView countryPickerErrorTextView = (TextView) ViewFinder.findChildViewById(R.id.countryPickerErrorTextView, view);
                    if (countryPickerErrorTextView != null) {
                        RelativeLayout countryPickerLayout = (RelativeLayout) ViewFinder.findChildViewById(R.id.countryPickerLayout, view);
                        if (countryPickerLayout != null) {
                            ContentLoadingProgressBar countryProgressBar = (ContentLoadingProgressBar) ViewFinder.findChildViewById(R.id.countryProgressBar, view);
                            if (countryProgressBar != null) {
                                TextView countryTextView = (TextView) ViewFinder.findChildViewById(R.id.countryTextView, view);
                                if (countryTextView != null) {
                                    // selectionContainer, shadow and titleTextView must exist for
                                    // the layout to be accepted, but their references are dropped
                                    // once the check passes.
                                    if ((ConstraintLayout) ViewFinder.findChildViewById(R.id.selectionContainer, view) != null) {
                                        if (ViewFinder.findChildViewById(R.id.shadow, view) != null) {
                                            if ((TextView) ViewFinder.findChildViewById(R.id.titleTextView, view) != null) {
                                                // Reached only when all ten lookups succeeded; the
                                                // inflated root itself is passed in as the
                                                // ConstraintLayout root.
                                                return new CountrySelectionBinding((ConstraintLayout) view, backgroundImageView,
                                                        continueButton, countryArrowImageView, countryPickerErrorTextView,
                                                        countryPickerLayout, countryProgressBar, countryTextView);
                                            } else {
                                                i = R.id.titleTextView;
                                            }
                                        } else {
                                            i = R.id.shadow;
                                        }
                                    } else {
                                        i = R.id.selectionContainer;
                                    }
                                } else {
                                    i = R.id.countryTextView;
                                }
                            } else {
                                i = R.id.countryProgressBar;
                            }
                        } else {
                            i = R.id.countryPickerLayout;
                        }
                    } else {
                        i = R.id.countryPickerErrorTextView;
                    }
                } else {
                    i = R.id.countryArrowImageView;
                }
            } else {
                i = R.id.continueButton;
            }
        } else {
            i = R.id.backgroundImageView;
        }
        // Example: if countryProgressBar is absent, every check before it passes, i becomes
        // R.id.countryProgressBar and the message ends with that ID's full resource name; the
        // lookups after it are never made.
        String format = "Missing required view with ID: ".concat(view.getResources().getResourceName(i));
        // Because this is thrown as NullPointerException, a layout missing any required ID fails
        // at inflation instead of later at first use.
        throw new NullPointerException(format);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
