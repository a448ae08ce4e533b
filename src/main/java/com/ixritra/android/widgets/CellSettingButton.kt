/*
 * A settings row built as a ConstraintLayout that inflates its own layout, looks up its child
 * views once and sets them up from XML attributes. The constructor inflates, requires every child,
 * wraps them in CellSettingButtonBinding, then reads the styled attributes to set text, colour,
 * icon, the left text drawable and which parts are shown. The public setters reuse the held
 * binding and settingSwitch, so they can change text, icon or colour at any time after
 * construction.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.ixritra.android.R
import com.ixritra.android.util.setVisibleOrGone
import com.ixritra.android.widgets.CellSettingButtonBinding

class CellSettingButton : ConstraintLayout {

    /**
     * Holds the looked-up child views so the setters don't have to search the view tree again.
     */
    private val binding: CellSettingButtonBinding
    /**
     * Exposed so callers can read or listen to the toggle; it is the same SwitchCompat that is
     * passed into binding.
     */
    val settingSwitch: SwitchCompat

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // Passing this as the root attaches the layout's children directly to this view, which is
        // why the lookups below search this.
        LayoutInflater.from(context).inflate(R.layout.cell_setting_button, this)

        // Every child of the inflated layout is required
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        // Each lookup throws with the resource name instead of leaving a null, so a layout that
        // lacks one of these IDs fails at construction rather than on a later use.
        val arrowImageView = ViewBindings.findChildViewById<ImageView>(this, R.id.arrowImageView)
            ?: throw missingView(R.id.arrowImageView)
        val bottomBorder = ViewBindings.findChildViewById<View>(this, R.id.bottomBorder)
            ?: throw missingView(R.id.bottomBorder)
        val buttonTextView = ViewBindings.findChildViewById<TextView>(this, R.id.buttonTextView)
            ?: throw missingView(R.id.buttonTextView)
        val iconImageView = ViewBindings.findChildViewById<ImageView>(this, R.id.iconImageView)
            ?: throw missingView(R.id.iconImageView)
        val notificationImageView = ViewBindings.findChildViewById<ImageView>(this, R.id.notificationImageView)
            ?: throw missingView(R.id.notificationImageView)
        val switchView = ViewBindings.findChildViewById<SwitchCompat>(this, R.id.settingSwitch)
            ?: throw missingView(R.id.settingSwitch)
        val topBorder = ViewBindings.findChildViewById<View>(this, R.id.topBorder)
            ?: throw missingView(R.id.topBorder)

        // Arguments are positional, so their order must match the binding's constructor.
        binding = CellSettingButtonBinding(
            this,
            arrowImageView,
            bottomBorder,
            buttonTextView,
            iconImageView,
            notificationImageView,
            switchView,
            topBorder
        )
        settingSwitch = switchView

        // Foreground on a view that is not a FrameLayout is only available from API 23, so older
        // devices get no touch feedback; the theme's selectableItemBackground is resolved to a
        // resource ID and loaded as the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            foreground = ContextCompat.getDrawable(context, outValue.resourceId)
        }

        // Values are read by position in the CellSettingButton styleable, so each index below must
        // match that array's order; an absent attribute falls back to the default passed in.
        val attributes: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CellSettingButton, 0, 0)
        try {
            // The same string ID is given to both the label and the switch's own text.
            val textId = attributes.getResourceId(7, 0)
            setText(textId)
            setSwitchText(textId)

            val colorID = attributes.getResourceId(8, R.color.colorText)
            setTextColor(colorID)

            // Arrow and top border default to shown; icon, switch and notification default to
            // gone.
            val arrowVisible = attributes.getBoolean(2, true)
            arrowImageView.setVisibleOrGone(arrowVisible)

            // With no icon attribute this passes 0, which ImageView treats as clearing the image.
            val iconResID = attributes.getResourceId(0, 0)
            setIcon(iconResID)

            val iconVisible = attributes.getBoolean(3, false)
            iconImageView.setVisibleOrGone(iconVisible)

            val switchVisible = attributes.getBoolean(5, false)
            settingSwitch.setVisibleOrGone(switchVisible)

            val topBorderVisible = attributes.getBoolean(6, true)
            topBorder.setVisibleOrGone(topBorderVisible)

            val notificationVisible = attributes.getBoolean(4, false)
            notificationImageView.setVisibleOrGone(notificationVisible)

            val textDrawableLeftId = attributes.getResourceId(1, 0)
            // 0 means the attribute was absent, so the text keeps whatever compound drawables the
            // layout gave it.
            if (textDrawableLeftId != 0) {
                buttonTextView.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(context, textDrawableLeftId),
                    null,
                    null,
                    null
                )
            }
        } finally {
            // Done in finally so the TypedArray is always released, even if one of the setters
            // above throws.
            attributes.recycle()
        }
    }

    fun setText(@StringRes textId: Int) {
        binding.buttonTextView.setText(textId)
    }

    fun setSwitchText(@StringRes textId: Int) {
        settingSwitch.setText(textId)
    }

    fun setIcon(@DrawableRes iconId: Int) {
        binding.iconImageView.setImageResource(iconId)
    }

    fun setTextColor(@ColorRes colorId: Int) {
        // The colour resource is resolved to a colour int first, because
        // TextView.setTextColor(Int) expects a colour value, not an ID.
        binding.buttonTextView.setTextColor(ContextCompat.getColor(context, colorId))
    }
}
