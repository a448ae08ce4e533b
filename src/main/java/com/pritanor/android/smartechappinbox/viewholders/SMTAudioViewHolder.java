/*
 * Wraps one SMTBaseView as a RecyclerView row for an inbox message. Through the SMTInboxViewHolder
 * contract it passes each bound message straight to that view, which does the rendering, so the
 * holder itself keeps no message state.
 */
package com.pritanor.android.smartechappinbox.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData;
import com.pritanor.android.smartechappinbox.views.SMTBaseView;

public final class SMTAudioViewHolder extends RecyclerView.ViewHolder implements SMTInboxViewHolder {

    private final SMTBaseView view;
    private final Context context;

    public SMTAudioViewHolder(SMTBaseView view, Context context) {
        // The same view becomes the holder's item view and is also kept in the field, so getView
        // returns the row RecyclerView lays out.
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
