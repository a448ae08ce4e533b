/*
 * Makes a LinearLayout act as a radio group for SettingRadioButton children, so that checking one
 * button unchecks the button recorded in checkedId and the new id is reported to one
 * OnCheckedChangeListener. HierarchyChangeForwarder attaches the shared ButtonCheckListener to
 * each button as it is added and passes hierarchy events on to any outside listener. While the
 * group changes a button's state itself, ignoreCheckChanges is set so ButtonCheckListener does not
 * react to that change.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class SettingsRadioGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Id of the checked button, or -1 when none is checked; it is written only through
     * updateCheckedId.
     */
    var checkedId = -1
        private set

    /**
     * The group's own hierarchy listener; an outside listener set later becomes its delegate
     * instead of replacing it.
     */
    private val hierarchyChangeForwarder: HierarchyChangeForwarder
    /**
     * One shared instance is added to and removed from each button's listener list, so the removal
     * in onChildViewRemoved finds the same object.
     */
    private val buttonCheckListener = ButtonCheckListener()

    private var checkedChangeListener:
            OnCheckedChangeListener? = null
    private var ignoreCheckChanges = false

    interface OnCheckedChangeListener {
        fun onCheckedChanged(
            group: SettingsRadioGroup,
            checkedId: Int)
    }

    init {
        hierarchyChangeForwarder = HierarchyChangeForwarder()
        // Calls super because the overridden setOnHierarchyChangeListener only stores a delegate.
        super.setOnHierarchyChangeListener(hierarchyChangeForwarder)
    }

    private fun updateCheckedId(checkedId: Int) {
        this.checkedId = checkedId
    }

    override fun addView(view: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (view is SettingRadioButton) {
            val button = view as SettingRadioButton
            if (button.isChecked) {
                if (button.id == View.NO_ID) {
                    button.id = View.generateViewId()
                }
                // Unchecking the previous button fires its listeners, so the flag stops
                // ButtonCheckListener from handling it. For example, with checkedId 5, adding a
                // checked button 7 silently unchecks 5 and records 7, and the outside listener is
                // not called.
                ignoreCheckChanges = true
                if (checkedId != -1) {
                    val checked = findViewById<View?>(checkedId)
                    if (checked is SettingRadioButton) {
                        checked.setChecked(false)
                    }
                }
                ignoreCheckChanges = false
                updateCheckedId(button.id)
            }
        }
        super.addView(view, index, params)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Reapplies the checked state to the recorded button after inflation, with the flag set so
        // nothing is reported.
        if (checkedId != -1) {
            ignoreCheckChanges = true
            val view = findViewById<View?>(checkedId)
            if (view is SettingRadioButton) {
                view.setChecked(true)
            }
            ignoreCheckChanges = false
            updateCheckedId(checkedId)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only direct children are enabled or disabled.
        for (i in 0 until getChildCount()) {
            getChildAt(i).setEnabled(enabled)
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        checkedChangeListener = listener
    }

    override fun setOnHierarchyChangeListener(listener: ViewGroup.OnHierarchyChangeListener) {
        // Only the delegate is replaced, so the forwarder keeps wiring buttons to the group.
        hierarchyChangeForwarder?.delegate = listener
    }

    inner class ButtonCheckListener : SettingRadioButton.OnCheckedChangeListener {
        override fun onCheckedChanged(view: View) {

            if (ignoreCheckChanges) return

            // An uncheck matters only for the recorded button: it reports -1 and clears the id.
            // Unchecks of other buttons are ignored.
            if (view is SettingRadioButton && !view.isChecked) {
                if (view.id == checkedId) {
                    checkedChangeListener?.onCheckedChanged(this@SettingsRadioGroup, -1)
                    updateCheckedId(-1)
                }
                return
            }

            // The view was checked, so the previous button is unchecked silently before the new id
            // is reported.
            ignoreCheckChanges = true

            if (checkedId != -1) {
                val view = findViewById<View?>(checkedId)
                if (view is SettingRadioButton) {
                    view.setChecked(false)
                }
            }
            ignoreCheckChanges = false

            val id: Int = view.id
            val listener: OnCheckedChangeListener? = checkedChangeListener
            // The listener is called before updateCheckedId, so checkedId still holds the old id
            // during the callback.
            listener?.onCheckedChanged(this@SettingsRadioGroup, id)
            updateCheckedId(id)
        }
    }

    // Registers the group with its radio buttons and passes hierarchy events on to the outside listener
    inner class HierarchyChangeForwarder : ViewGroup.OnHierarchyChangeListener {
        var delegate: ViewGroup.OnHierarchyChangeListener? = null

        override fun onChildViewAdded(parent: View, child: View) {
            // Only direct SettingRadioButton children of this group are wired. The id is generated
            // here because the group finds buttons by id.
            if (parent === this@SettingsRadioGroup && child is SettingRadioButton) {
                val id = child.getId()
                if (id == NO_ID) {
                    child.id = View.generateViewId()
                }
                child.checkedChangeListeners.add(buttonCheckListener)
            }
            if (delegate != null) {
                delegate?.onChildViewAdded(parent, child)
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent === this@SettingsRadioGroup && child is SettingRadioButton) {
                child.checkedChangeListeners.remove(buttonCheckListener)
            }
            if (delegate != null) {
                delegate?.onChildViewRemoved(parent, child)
            }
        }
    }
}
