/*
 * Holds the data and category text views of one chip row, looked up once when the holder is
 * created so that binding code can reuse them without searching the view tree again.
 */
package com.pritanor.android.smartechappinbox.categorychips;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixritra.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    private TextView dataTextView;

    private TextView categoryTextView;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        // If the inflated layout lacks either id, the null check throws here, when the holder is
        // created, not later when it is bound.
        View findViewById = itemView.findViewById(R.id.data_text);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.data_text)");
        this.dataTextView = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.category_text);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.category_text)");
        this.categoryTextView = (TextView) findViewById2;
    }

    public final TextView getDataTextView() {
        return this.dataTextView;
    }

    /**
     * Both setters reject null, so the getters never return null.
     */
    public final void setDataTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.dataTextView = textView;
    }

    public final TextView getCategoryTextView() {
        return this.categoryTextView;
    }

    public final void setCategoryTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.categoryTextView = textView;
    }
}
