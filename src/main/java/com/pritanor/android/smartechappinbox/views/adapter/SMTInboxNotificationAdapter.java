/*
 * Displays inbox messages in a list, choosing the row view for each message from its payload type.
 * getItemViewType maps the payload's type string to an integer code, onCreateViewHolder turns that
 * code into a matching view and holder, and onBindViewHolder hands the message to the holder. The
 * message list is supplied from outside through setMessages and held by reference. Removal, lookup
 * and status updates check the position against it first and do nothing when the list is missing
 * or the index is out of range.
 */
package com.pritanor.android.smartechappinbox.views.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData;
import com.pritanor.android.smartechappinbox.network.model.SMTPayload;
import com.pritanor.android.smartechappinbox.utility.SMTInboxNotificationType;
import com.pritanor.android.smartechappinbox.viewholders.SMTAudioViewHolder;
import com.pritanor.android.smartechappinbox.viewholders.SMTBigImageViewHolder;
import com.pritanor.android.smartechappinbox.viewholders.SMTCarouselViewHolder;
import com.pritanor.android.smartechappinbox.viewholders.SMTGifViewHolder;
import com.pritanor.android.smartechappinbox.viewholders.SMTInboxViewHolder;
import com.pritanor.android.smartechappinbox.viewholders.SMTLoadingViewHolder;
import com.pritanor.android.smartechappinbox.viewholders.SMTSimpleViewHolder;
import com.pritanor.android.smartechappinbox.views.SMTInboxAudioView;
import com.pritanor.android.smartechappinbox.views.SMTInboxCarouselView;
import com.pritanor.android.smartechappinbox.views.SMTInboxGifMessageView;
import com.pritanor.android.smartechappinbox.views.SMTInboxImageMessageView;
import com.pritanor.android.smartechappinbox.views.SMTInboxSimpleMessageView;
import com.pritanor.android.smartechappinbox.views.SMTLoadingView;

import java.util.List;
import java.util.Objects;

public final class SMTInboxNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Null until setMessages is called. The methods that read it check for null first, except
     * getNotificationList, which returns it as is.
     */
    private List<SMTInboxMessageData> mMessageList;
    /**
     * View-type codes produced by getItemViewType and matched in onCreateViewHolder. They only
     * need to be distinct from one another.
     */
    private final int TYPE_SIMPLE = 1;
    private final int TYPE_BIG_IMAGE = 2;
    private final int TYPE_AUDIO = 3;
    private final int TYPE_CAROUSEL_LANDSCAPE = 4;
    private final int TYPE_CAROUSEL_PORTRAIT = 5;
    private final int TYPE_GIF = 6;
    private final int TYPE_LOADING = 7;

    public SMTInboxNotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both carousel codes build the same view and holder. Any code that matches nothing falls
        // back to a simple message row.
        if (viewType == this.TYPE_CAROUSEL_LANDSCAPE) {
            return new SMTCarouselViewHolder(new SMTInboxCarouselView(this.context, null), this.context);
        } else if (viewType == this.TYPE_CAROUSEL_PORTRAIT) {
            return new SMTCarouselViewHolder(new SMTInboxCarouselView(this.context, null), this.context);
        } else if (viewType == this.TYPE_AUDIO) {
            return new SMTAudioViewHolder(new SMTInboxAudioView(this.context, null), this.context);
        } else if (viewType == this.TYPE_BIG_IMAGE) {
            return new SMTBigImageViewHolder(new SMTInboxImageMessageView(this.context, null), this.context);
        } else if (viewType == this.TYPE_GIF) {
            return new SMTGifViewHolder(new SMTInboxGifMessageView(this.context, null), this.context);
        } else if (viewType == this.TYPE_SIMPLE) {
            return new SMTSimpleViewHolder(new SMTInboxSimpleMessageView(this.context, null), this.context);
        } else if (viewType == this.TYPE_LOADING) {
            return new SMTLoadingViewHolder(new SMTLoadingView(this.context, null),
                    this.context);
        } else {
            return new SMTSimpleViewHolder(new SMTInboxSimpleMessageView(this.context, null), this.context);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<SMTInboxMessageData> list = this.mMessageList;
        if (list != null) {
            ((SMTInboxViewHolder) holder).bindView(list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        List<SMTInboxMessageData> list = this.mMessageList;
        return list != null ? list.size() : 0;
    }

    public final void removeItemAtPosition(int position) {
        List<SMTInboxMessageData> list = this.mMessageList;
        // Positions outside 0..size-1 are ignored. notifyItemRemoved animates just that row and
        // shifts the later ones, instead of redrawing the whole list.
        if (list != null && position > -1 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final List<SMTInboxMessageData> getNotificationList() {
        return this.mMessageList;
    }

    public final void setMessages(List<SMTInboxMessageData> list) {
        // Stores the caller's list without notifying the adapter, so the caller has to trigger a
        // refresh itself.
        this.mMessageList = list;
    }

    public final SMTInboxMessageData getItemFromPosition(int position) {
        SMTInboxMessageData smtInboxMessageData = null;
        List<SMTInboxMessageData> list = this.mMessageList;
        // Returns null when the list is missing or the position is out of range. For example,
        // position 5 in a 5-element list yields null.
        if (list != null && position > -1 && position < list.size()) {
            smtInboxMessageData = this.mMessageList.get(position);
        }
        return smtInboxMessageData;
    }

    public final void updateItemStatus(int position, String status) {
        List<SMTInboxMessageData> list = this.mMessageList;
        if (list != null && position > -1 && position < list.size()) {
            // Changes only the stored payload and sends no change notification, so the row shows
            // the new status the next time it is bound.
            list.get(position).getSmtPayload().setStatus(status);
        }
    }

    @Override
    public int getItemViewType(int position) {
        SMTInboxMessageData inboxMessageData;
        SMTPayload payload;
        // A null message or payload falls back to the simple type. The position itself is not
        // range-checked here.
        if (this.mMessageList != null && (inboxMessageData = this.mMessageList.get(position)) != null && (payload = inboxMessageData.getSmtPayload()) != null) {
            // Compares the payload type string against each known type in turn, and Objects.equals
            // tolerates a null type. An unmatched type yields TYPE_SIMPLE, the same as an explicit
            // simple type.
            return Objects.equals(payload.getType(), SMTInboxNotificationType.AUDIO.getType()) ? this.TYPE_AUDIO : Objects.equals(payload.getType(), SMTInboxNotificationType.BIG_IMAGE.getType()) ? this.TYPE_BIG_IMAGE : Objects.equals(payload.getType(), SMTInboxNotificationType.CAROUSEL_LANDSCAPE.getType()) ? this.TYPE_CAROUSEL_LANDSCAPE : Objects.equals(payload.getType(), SMTInboxNotificationType.CAROUSEL_PORTRAIT.getType()) ? this.TYPE_CAROUSEL_PORTRAIT : Objects.equals(payload.getType(), SMTInboxNotificationType.GIF.getType()) ? this.TYPE_GIF : Objects.equals(payload.getType(), SMTInboxNotificationType.SIMPLE.getType()) ? this.TYPE_SIMPLE : this.TYPE_SIMPLE;
        }
        return this.TYPE_SIMPLE;
    }

    /**
     * Same count as getItemCount: 0 when no list has been set.
     */
    public final int getListSize() {
        List<SMTInboxMessageData> list = this.mMessageList;
        return list != null ? list.size() : 0;
    }
}
