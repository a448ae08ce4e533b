/*
 * Binds the cart attribute row. inflate builds the view; bind finds its single text child and, if
 * it is missing, fails with the missing id's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of cell_attribute_cart: one attribute line of a cart item. */
public final class CellAttributeCartBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView attributeName;

    public CellAttributeCartBinding(LinearLayout rootView, TextView attributeName) {
        this.rootView = rootView;
        this.attributeName = attributeName;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CellAttributeCartBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CellAttributeCartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent without attaching and then added by hand, so the parent
        // still supplies layout parameters when attachToParent is false.
        View root = inflater.inflate(R.layout.cell_attribute_cart, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellAttributeCartBinding bind(View rootView) {
        int id;
        // The labelled block is left early when the view is missing and falls through to the error
        // below; a found view returns from inside it.
        missingId: {
            id = R.id.attributeName;
            TextView attributeName = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (attributeName == null) {
                break missingId;
            }
            return new CellAttributeCartBinding((LinearLayout) rootView, attributeName);
        }
        // The id's full resource name goes into the message, naming the view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
