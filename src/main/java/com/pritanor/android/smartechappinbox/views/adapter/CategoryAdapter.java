/*
 * Shows inbox categories as rows, each with a name and a checkbox that reflects the category's
 * stored state. The adapter keeps the caller's list itself rather than a copy. A checkbox click
 * first tells the listener the row position and then writes the checkbox's checked state back into
 * that category, so the caller's list ends up holding the user's choices.
 */
package com.pritanor.android.smartechappinbox.views.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixritra.android.R;
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private ItemClickListener itemClickListener;

    /**
     * Shared with the caller, so state changes made by clicks are visible through the caller's own
     * reference.
     */
    private ArrayList<SMTInboxCategory> categoryList;

    /**
     * Looks up the two row views once per inflated row, so binding a recycled row does not search
     * its view hierarchy again.
     */
    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView category_name;

        private CheckBox category_checkbox;

        public CategoryViewHolder(View view) {
            super(view);
            this.category_name = (TextView) view.findViewById(R.id.category_name);
            this.category_checkbox = (CheckBox) view.findViewById(R.id.category_checkbox);
        }

        public final TextView getCategory_name() {
            return this.category_name;
        }

        public final void setCategory_name(TextView textView) {
            this.category_name = textView;
        }

        public final CheckBox getCategory_checkbox() {
            return this.category_checkbox;
        }

        public final void setCategory_checkbox(CheckBox checkBox) {
            this.category_checkbox = checkBox;
        }
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }

    public CategoryAdapter(ArrayList<SMTInboxCategory> categoryList, ItemClickListener itemClickListener) {
        this.categoryList = categoryList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.smt_category_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, final int position) {

        SMTInboxCategory inboxCategory = this.categoryList.get(position);

        categoryViewHolder.getCategory_name().setText(inboxCategory.getName());
        // Rebinding resets the checkbox from the stored state, so a recycled row does not keep the
        // previous category's tick.
        categoryViewHolder.getCategory_checkbox().setChecked(inboxCategory.getState());
        // The lambda captures this bind's position, and each rebind replaces the previous listener
        // on the recycled checkbox.
        categoryViewHolder.getCategory_checkbox().setOnClickListener(view -> onCategoryClick(this, position, categoryViewHolder, view));
    }

    // Notifies the listener and stores the new checked state of the category
    private static final void onCategoryClick(CategoryAdapter this$0, int position, CategoryViewHolder holder, View view) {

        // The listener runs before the new state is stored. Inside itemClick the category still
        // holds its old state, while the checkbox already shows the toggled one.
        this$0.itemClickListener.itemClick(position);
        this$0.categoryList.get(position).setState(holder.getCategory_checkbox().isChecked());
    }

    @Override
    public int getItemCount() {
        return this.categoryList.size();
    }

    public final ItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    public final void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
