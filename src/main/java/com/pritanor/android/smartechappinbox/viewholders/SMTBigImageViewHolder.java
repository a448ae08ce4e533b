/*
 * Holds the row view for an inbox message in a RecyclerView. bindView forwards each message to the
 * wrapped SMTBaseView, and the holder keeps only the view and the Context it was created with.
 */
package com.pritanor.android.smartechappinbox.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData;
import com.pritanor.android.smartechappinbox.views.SMTBaseView;

public final class SMTBigImageViewHolder extends RecyclerView.ViewHolder implements SMTInboxViewHolder {

    private final SMTBaseView view;
    private final Context context;

    public SMTBigImageViewHolder(SMTBaseView view, Context context) {
        super(view);
        this.view = view;
        this.context = context;
    }

    @Override
    public void bindView(SMTInboxMessageData notification) {
        // When the row is recycled for another position, the new message is set on the same view
        // instance.
        this.view.setNotificationData(notification);
    }

    public final Context getContext() {
        return this.context;
    }

    public final SMTBaseView getView() {
        return this.view;
    }

}
