/*
 * A checkable settings row with a title, a subtitle and a top border, used as a radio option. Its
 * title, subtitle, initial checked state and border visibility come from the SettingRadioButton
 * styleable. setChecked passes the state to any Checkable direct child, notifies every registered
 * OnCheckedChangeListener and refreshes the drawable state, so state_checked selectors follow it.
 * A click can only check the row; unchecking is left to setChecked or toggle called from
 * elsewhere.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixritra.android.R
import app.databinding.TwoTextViewBinding
import views.ViewFinder

class SettingRadioButton constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), Checkable {

    private var checked = false
    internal val checkedChangeListeners = ArrayList<OnCheckedChangeListener>()

    val binding: TwoTextViewBinding = run {
        LayoutInflater.from(context).inflate(R.layout.cell_setting_radio_button, this)
        // Looked up only so that a layout without the indicator fails here; the view itself is not
        // kept.
        ViewFinder.findChildViewById(R.id.checkIndicatorImageView, this) as CheckableImageView?
            ?: missingView(R.id.checkIndicatorImageView)
        TwoTextViewBinding(
            ViewFinder.findChildViewById(R.id.radioSubtitleTextView, this) as TextView?
                ?: missingView(R.id.radioSubtitleTextView),
            ViewFinder.findChildViewById(R.id.radioTitleTextView, this) as TextView?
                ?: missingView(R.id.radioTitleTextView),
            ViewFinder.findChildViewById(R.id.topBorder, this)
                ?: missingView(R.id.topBorder)
        )
    }

    init {
        isFocusable = true
        isClickable = true

        context.obtainStyledAttributes(attrs, R.styleable.SettingRadioButton, 0, 0).run {
            try {
                binding.secondView.setText(getResourceId(3, 0))
                binding.firstView.setText(getResourceId(2, 0))
                // Runs while checked is still false, so a true attribute goes through setChecked
                // and its child updates.
                setChecked(getBoolean(0, checked))
                binding.thirdView.visibility =
                    if (getBoolean(1, false)) VISIBLE else GONE
            } finally {
                recycle()
            }
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so that state_checked can be merged in when the row is
        // checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    override fun performClick(): Boolean {
        // Clicking a row that is already checked is ignored and returns false, so it acts like a
        // radio button that cannot be unchecked by tapping.
        if (isChecked()) {
            return false
        }
        toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // Does nothing when the state is unchanged, so listeners fire only on real changes.
        if (this.checked != checked) {
            this.checked = checked
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is Checkable) {
                    (child as Checkable).setChecked(checked)
                }
            }
            for (listener in checkedChangeListeners) {
                listener.onCheckedChanged(this)
            }
            refreshDrawableState()
        }
    }

    override fun toggle() {
        setChecked(!checked)
    }

    private fun missingView(id: Int): Nothing {
        throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View)
    }

    companion object {
        val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_checked)
    }
}
