/*
 * Carries one SMTBaseView row through RecyclerView's create, bind and recycle steps. Each bind
 * replaces the view's message data through setNotificationData, so the view must accept a new
 * message for every position it is reused at.
 */
package com.pritanor.android.smartechappinbox.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData;
import com.pritanor.android.smartechappinbox.views.SMTBaseView;

public final class SMTGifViewHolder extends RecyclerView.ViewHolder implements SMTInboxViewHolder {

    private final SMTBaseView view;
    private final Context context;

    public SMTGifViewHolder(SMTBaseView view, Context context) {
        super(view);
        this.view = view;
        this.context = context;
    }

    @Override
    public void bindView(SMTInboxMessageData notification) {
        // No data is cached here; every bind goes straight to the view.
        this.view.setNotificationData(notification);
    }

    public final Context getContext() {
        return this.context;
    }

    public final SMTBaseView getView() {
        return this.view;
    }

}
