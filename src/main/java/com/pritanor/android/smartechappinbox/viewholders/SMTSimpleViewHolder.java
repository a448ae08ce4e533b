/*
 * Wraps an SMTBaseView so RecyclerView can show one inbox message per row. The holder stores the
 * view and its Context, and bindView hands each message to the view unchanged, which makes the
 * view the only place message data is held.
 */
package com.pritanor.android.smartechappinbox.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData;
import com.pritanor.android.smartechappinbox.views.SMTBaseView;

public final class SMTSimpleViewHolder extends RecyclerView.ViewHolder implements SMTInboxViewHolder {

    private final SMTBaseView view;
    private final Context context;

    public SMTSimpleViewHolder(SMTBaseView view, Context context) {
        super(view);
        this.view = view;
        this.context = context;
    }

    @Override
    public void bindView(SMTInboxMessageData notification) {
        // The message object is passed on as received, with no checks or copying in this holder.
        this.view.setNotificationData(notification);
    }

    public final Context getContext() {
        return this.context;
    }

    public final SMTBaseView getView() {
        return this.view;
    }

}
