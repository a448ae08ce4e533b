/*
 * Builds a message row from one inflated layout and fills it from a message's payload; subclasses
 * change only the media placeholder. The constructor looks up the five child views once.
 * setNotificationData sets every text and visibility on each call, so a recycled row can show
 * another message.
 */
package com.pritanor.android.smartechappinbox.views

import android.content.Context
import android.graphics.Typeface
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.ixritra.android.R
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageStatus
import com.pritanor.android.smartechappinbox.utility.SMTInboxUtility

/**
 * One inbox row: title, body, category and age of the message; a title in bold marks a message
 * not yet viewed. Each kind of message shows its media placeholder through mediaIcon.
 */
open class SMTBaseView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Zero means no media; subclasses give a drawable resource id. It is read only in
     * setNotificationData, after construction, so the override is already in place.
     */
    protected open val mediaIcon: Int = 0

    private val title: TextView
    private val body: TextView
    private val category: TextView
    private val time: TextView
    private val media: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.smt_inbox_message_view, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        title = ViewCompat.requireViewById(this, R.id.smt_inbox_title)
        body = ViewCompat.requireViewById(this, R.id.smt_inbox_body)
        category = ViewCompat.requireViewById(this, R.id.smt_inbox_category)
        time = ViewCompat.requireViewById(this, R.id.smt_inbox_time)
        media = ViewCompat.requireViewById(this, R.id.smt_inbox_media)
    }

    open fun setNotificationData(notification: SMTInboxMessageData) {
        val payload = notification.getSmtPayload()
        title.text = payload.getTitle()
        // Bold at rank 1 or below. "delivered" gives 1 and a null or unknown status gives 0, so
        // both are bold; "viewed" (2) and higher are normal.
        title.setTypeface(null,
            if (SMTInboxUtility.getIntInboxStatusFromString(payload.getStatus()) <= SMTInboxMessageStatus.DELIVERED.value)
                Typeface.BOLD else Typeface.NORMAL)
        body.text = payload.getBody()
        category.text = payload.getCategory()
        // A null or empty category hides the label so it leaves no gap.
        category.visibility = if (payload.getCategory().isNullOrEmpty()) View.GONE else View.VISIBLE
        time.text = if (payload.getPublishedDate() > 0)
            // Relative to now, e.g. "5 minutes ago"; a date of 0 or less shows blank.
            DateUtils.getRelativeTimeSpanString(payload.getPublishedDate()) else ""
        if (mediaIcon != 0) {
            media.setImageResource(mediaIcon)
            // The media URL only becomes the content description; the image shown is the kind's
            // placeholder icon.
            media.contentDescription = payload.getMediaUrl()
            media.visibility = View.VISIBLE
        } else {
            media.visibility = View.GONE
        }
    }
}
