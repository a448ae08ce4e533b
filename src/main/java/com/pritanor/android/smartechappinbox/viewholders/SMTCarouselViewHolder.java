/*
 * Adapts a single SMTBaseView to RecyclerView's holder model. Binding a message only calls
 * setNotificationData on that view, so all per-message display comes from the view, while this
 * holder supplies the view and its Context to callers.
 */
package com.pritanor.android.smartechappinbox.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData;
import com.pritanor.android.smartechappinbox.views.SMTBaseView;

public final class SMTCarouselViewHolder extends RecyclerView.ViewHolder implements SMTInboxViewHolder {

    private final SMTBaseView view;
    private final Context context;

    public SMTCarouselViewHolder(SMTBaseView view, Context context) {
        // Passing the view to super makes it this holder's itemView, the object RecyclerView
        // measures, attaches and recycles.
        super(view);
        this.view = view;
        this.context = context;
    }

    @Override
    public void bindView(SMTInboxMessageData notification) {
        this.view.setNotificationData(notification);
    }

    public final Context getContext() {
        return this.context;
    }

    public final SMTBaseView getView() {
        return this.view;
    }

}
