/*
 * Image view implementing Checkable whose checked flag adds state_checked to the drawable state,
 * letting state-list drawables show it; setChecked refreshes that state only when the flag
 * actually changes.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView(context: Context, attrs: AttributeSet) :
    AppCompatImageView(context, attrs), Checkable {

    private var checked = false

    companion object {
        private val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    }

    override fun isChecked(): Boolean = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so state_checked can be merged without overflowing the array.
        val states = super.onCreateDrawableState(extraSpace + 1)
        if (checked) View.mergeDrawableStates(states, CHECKED_STATE)
        return states
    }

    override fun setChecked(checked: Boolean) {
        if (this.checked == checked) return
        this.checked = checked
        refreshDrawableState()
    }

    override fun toggle() {
        setChecked(!checked)
    }
}
