/*
 * Inflates or wraps the slide editor's top bar and exposes its views as fields, two of them as
 * nested bindings of included layouts. bind asks ViewFinder for all nine views in one call and
 * casts each result by its position. It passes the sixth and ninth views to
 * LowResUpscaleBinding.bind and PhotoProcessingBinding.bind, so those sections get their own
 * bindings.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixritra.android.R;
import views.ViewFinder;

/**
 * View binding of fragment_slide_editor_top_bar: the slide editor's hint and action button, its
 * layout picker, and the low-resolution, upload-status, stretched-photo and progress banners.
 */
public final class SlideEditorTopBarBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView slideEditorPhotoAdjustmentTextView;
    public final TextView actionButton;
    /**
     * Looked up by R.id.slideLayoutPickerRecyclerView, an id that differs from this field's name.
     */
    public final RecyclerView layoutPickerRecyclerView;
    public final View lowResBanner;
    public final TextView lowResText;
    public final LowResUpscaleBinding picsartFixButton;
    public final AppCompatTextView statusBanner;
    public final View stretchedPhotosWarning;
    /**
     * Built from the ninth view found, which becomes the root that PhotoProcessingBinding.bind
     * receives.
     */
    public final PhotoProcessingBinding slideEditorLayoutProgressBannerLayout;

    private SlideEditorTopBarBinding(LinearLayout rootView, TextView slideEditorPhotoAdjustmentTextView,
                                     TextView actionButton, RecyclerView layoutPickerRecyclerView, View lowResBanner,
                                     TextView lowResText, LowResUpscaleBinding picsartFixButton,
                                     AppCompatTextView statusBanner, View stretchedPhotosWarning,
                                     PhotoProcessingBinding slideEditorLayoutProgressBannerLayout) {
        this.rootView = rootView;
        this.slideEditorPhotoAdjustmentTextView = slideEditorPhotoAdjustmentTextView;
        this.actionButton = actionButton;
        this.layoutPickerRecyclerView = layoutPickerRecyclerView;
        this.lowResBanner = lowResBanner;
        this.lowResText = lowResText;
        this.picsartFixButton = picsartFixButton;
        this.statusBanner = statusBanner;
        this.stretchedPhotosWarning = stretchedPhotosWarning;
        this.slideEditorLayoutProgressBannerLayout = slideEditorLayoutProgressBannerLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated detached and added afterwards only when attachToParent is set. A null parent with
     * attachToParent true throws NullPointerException at addView.
     */
    public static SlideEditorTopBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_slide_editor_top_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SlideEditorTopBarBinding bind(View rootView) {
        View[] views = ViewFinder.requireViews(rootView, R.id.slideEditorPhotoAdjustmentTextView, R.id.actionButton, R.id.slideLayoutPickerRecyclerView,
                R.id.lowResBanner, R.id.lowResText, R.id.picsartFixButton, R.id.statusBanner,
                R.id.stretchedPhotosWarning, R.id.slideEditorLayoutProgressBannerLayout);
        // Each index matches the position of its id in the call above. Adding, removing or
        // reordering an id means shifting every later index here. A view whose type differs from
        // its cast throws ClassCastException, and the root must be a LinearLayout.
        return new SlideEditorTopBarBinding((LinearLayout) rootView, (TextView) views[0], (TextView) views[1],
                (RecyclerView) views[2], views[3], (TextView) views[4], LowResUpscaleBinding.bind(views[5]),
                (AppCompatTextView) views[6], views[7], PhotoProcessingBinding.bind(views[8]));
    }
}
