/*
 * Backs a list row that shows no message content. Its bindView ignores the message it is given, so
 * the SMTBaseView is displayed as it was built and stays the same across positions when the row is
 * reused.
 */
package com.pritanor.android.smartechappinbox.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData;
import com.pritanor.android.smartechappinbox.views.SMTBaseView;

public final class SMTLoadingViewHolder extends RecyclerView.ViewHolder implements SMTInboxViewHolder {

    private final SMTBaseView view;
    private final Context context;

    public SMTLoadingViewHolder(SMTBaseView view, Context context) {
        // The view still becomes the item view, so this row takes up space in the list even though
        // no data is bound to it.
        super(view);
        this.view = view;
        this.context = context;
    }

    @Override
    public void bindView(SMTInboxMessageData notification) {
        // we don't have to do anything here
    }

    public final Context getContext() {
        return this.context;
    }

    public final SMTBaseView getView() {
        return this.view;
    }

}
