// Stand-in for androidx.databinding.DataBinderMapper (data binding runtime, not served by the
// registry): maps an inflated layout (by its layout id and root tag) to the binding class made for it.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);

    /** Other mappers whose layouts are bound alongside this one's. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
