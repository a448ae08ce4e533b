/*
 * Base binding for a block page: it fixes the page layout and container views at construction and
 * holds the page and placeholder variables that BlockPageBindingImpl applies.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.Page;
import com.ixritra.android.widgets.editor.simplebook.BlockPagePresentationLayout;

public abstract class BlockPageBinding extends ViewDataBinding {
    /**
     * Both variables start null and change only through BlockPageBindingImpl.setVariable.
     */
    public Page page;
    public Integer placeholder;
    public final BlockPagePresentationLayout pageLayout;
    public final RelativeLayout pageContainer;

    public BlockPageBinding(Object bindingComponent, View view, BlockPagePresentationLayout pageLayout, RelativeLayout pageContainer) {
        super(0, view, bindingComponent);
        this.pageLayout = pageLayout;
        this.pageContainer = pageContainer;
    }
}
