/*
 * Inflates or wraps the slide editor's data layout and finds its seven named child views once, so
 * callers read them as fields instead of searching the tree. inflate builds the tree and hands it
 * to bind. bind finds each view by id and either returns a complete binding or throws, so a
 * binding never holds a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.ixritra.android.R;

/**
 * View binding of fragment_slide_editor_data: the slide pager, the photo tray with its add-photo
 * button, and the tray's divider, shadows and empty placeholder.
 */
public final class SlideEditorDataBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final RecyclerView slideEditorPhotoTrayRecyclerView;
    @NonNull
    public final View addPhotoLayoutSlideEditor;
    @NonNull
    public final View verticalDivider;
    @NonNull
    public final View topShadow;
    @NonNull
    public final View bottomShadow;
    @NonNull
    public final View photoTrayPlaceholder;

    private SlideEditorDataBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewPager,
                                   @NonNull RecyclerView slideEditorPhotoTrayRecyclerView,
                                   @NonNull View addPhotoLayoutSlideEditor, @NonNull View verticalDivider,
                                   @NonNull View topShadow, @NonNull View bottomShadow,
                                   @NonNull View photoTrayPlaceholder) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.slideEditorPhotoTrayRecyclerView = slideEditorPhotoTrayRecyclerView;
        this.addPhotoLayoutSlideEditor = addPhotoLayoutSlideEditor;
        this.verticalDivider = verticalDivider;
        this.topShadow = topShadow;
        this.bottomShadow = bottomShadow;
        this.photoTrayPlaceholder = photoTrayPlaceholder;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with attach set to false still lets the inflater apply the parent's layout params;
     * the root is added here only when attachToParent is set. A null parent with attachToParent
     * true throws NullPointerException at addView.
     */
    @NonNull
    public static SlideEditorDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_slide_editor_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlideEditorDataBinding bind(@NonNull View rootView) {
        int id = R.id.viewPager;
        ViewPager2 viewPager = rootView.findViewById(id);
        if (viewPager != null) {
            id = R.id.slideEditorPhotoTrayRecyclerView;
            RecyclerView tray = rootView.findViewById(id);
            if (tray != null) {
                id = R.id.addPhotoLayoutSlideEditor;
                View addPhoto = rootView.findViewById(id);
                if (addPhoto != null) {
                    id = R.id.verticalDivider;
                    View divider = rootView.findViewById(id);
                    if (divider != null) {
                        id = R.id.topShadow;
                        View topShadow = rootView.findViewById(id);
                        if (topShadow != null) {
                            id = R.id.bottomShadow;
                            View bottomShadow = rootView.findViewById(id);
                            if (bottomShadow != null) {
                                id = R.id.photoTrayPlaceholder;
                                View placeholder = rootView.findViewById(id);
                                if (placeholder != null) {
                                    // Reached only when all seven lookups succeed. The root itself
                                    // must be a ConstraintLayout, or the cast throws
                                    // ClassCastException.
                                    return new SlideEditorDataBinding((ConstraintLayout) rootView, viewPager, tray,
                                            addPhoto, divider, topShadow, bottomShadow, placeholder);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A missing view throws here rather than yielding null; the message carries the resource
        // name of the id left by the chain above.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
