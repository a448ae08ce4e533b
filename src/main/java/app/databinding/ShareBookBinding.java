/*
 * Groups the share screen's sections under one LinearLayout root, so a caller reaches every
 * section through a single object. The caller builds each section binding itself and passes it to
 * the public constructor. Nothing here inflates or looks up views, and getRoot hands back the root
 * it was given.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import databinding.LayoutEmailBinding;
import databinding.LayoutLinkShareBinding;
import databinding.LayoutSharedByBinding;
import databinding.LayoutSharedWithBinding;

/**
 * Binding of fragment_e_ixritra_share: the email section (imageActions), the link section
 * (textActions), the access choices (colorActions), the owner of a shared book and the addresses a
 * restricted book is shared with.
 */
public final class ShareBookBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Holds the email section that the constructor receives as its email argument, whatever the
     * field's name suggests. In the same way, textActions and colorActions hold the link section
     * and the access-choice section.
     */
    @NonNull
    public final LayoutEmailBinding imageActions;
    @NonNull
    public final LayoutLinkShareBinding textActions;
    @NonNull
    public final ShareChoiceBinding colorActions;
    @NonNull
    public final LayoutSharedByBinding sharedByActions;
    @NonNull
    public final LayoutSharedWithBinding sharedWithActions;

    public ShareBookBinding(@NonNull LinearLayout rootView, @NonNull LayoutEmailBinding email,
                            @NonNull LayoutLinkShareBinding linkShare, @NonNull ShareChoiceBinding shareChoice,
                            @NonNull LayoutSharedByBinding sharedBy, @NonNull LayoutSharedWithBinding sharedWith) {
        this.rootView = rootView;
        this.imageActions = email;
        this.textActions = linkShare;
        this.colorActions = shareChoice;
        this.sharedByActions = sharedBy;
        this.sharedWithActions = sharedWith;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
