/*
 * Builds one of five dialog layouts from public fields that the caller sets before the fragment is
 * shown. onCreateDialog checks the flags in a fixed order (progress, then three buttons, upsell,
 * attribute preview, and finally the plain dialog), so the first true flag wins and the rest are
 * ignored. Each branch inflates its layout into an AlertDialog.Builder, assigns the lateinit view
 * fields that layout has, and fills or hides them depending on which fields are null. Button
 * clicks call the matching listener with this fragment and then dismiss it. The show override adds
 * the fragment through a transaction, and that transaction leads to onCreateDialog.
 */
package com.ixritra.android.shared

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.R
import com.ixritra.android.data.model.UpgradeableComponent

import app.util2.ImageLoader

/**
 * Configured entirely through mutable public fields rather than arguments, so a recreated instance
 * starts again from the defaults below.
 */
class CustomDialogFragment : DialogFragment() {

    /**
     * Drawable shown in the three-button and plain dialogs; when it is null the image view is
     * hidden.
     */
    var imageResourceId: Int? = null
    /**
     * Read only by the upsell dialog, which loads it through ImageLoader; when it is null the
     * image view is hidden.
     */
    var imageUrl: String? = null
    /**
     * Read only in three-button mode; when it is false the middle button is hidden and gets no
     * click listener.
     */
    var showMiddleButton = false
    var middleButtonText: String? = null

    // Cancel
    // A field for the Java click listeners of app/ui2, which read it directly.
    @JvmField
    var cancelListener: CancelListener? = null

    /**
     * Upsell mode only: replaces the price text when it is not null, otherwise the layout's own
     * text stays.
     */
    var currentPrice: String? = null
    /**
     * Handed to ImageLoader.loadAttributePreview in attribute-preview mode.
     */
    var attributes: UpgradeableComponent.UpgradeableComponentAttributes? = null
    var subtitle: String? = null

    /**
     * Assigned only in the upsell branch, so reading this field or the one below in any other mode
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dialogUpgradeButton: Button
    lateinit var dialogCurrentPriceTextView: TextView
    var extraTextView: TextView? = null
    var closeButton: ImageButton? = null

    // General
    lateinit var dialogOkayButton: Button
    /**
     * Like the other lateinit views, each is set only by the branches whose layouts contain it;
     * the upsell branch sets no okay or middle button.
     */
    lateinit var dialogCancelButton: Button
    /**
     * Assigned only in three-button mode.
     */
    lateinit var dialogMiddleButton: Button
    lateinit var dialogTitleTextView: TextView
    lateinit var dialogMessageTextView: TextView
    lateinit var dialogImageView: ImageView
    /**
     * These two are assigned only in progress mode; isProgressDialogInitialized checks them.
     */
    lateinit var progressDialogTitleTextView: TextView
    lateinit var progressDialogMessageTextView: TextView
    /**
     * These four flags are checked in the order progress, three buttons, upsell, attribute
     * preview; with none set, the plain dialog is built.
     */
    var showAttributePreview: Boolean = false
    var showUpsell: Boolean = false
    var showThreeButtons: Boolean = false
    var showProgress: Boolean = false
    /**
     * Three-button and plain dialogs hide the title when it is null or blank; progress and upsell
     * hide it only when it is null, so an empty string there shows an empty title.
     */
    var title: String? = null
    var message: String? = null
    // Named apart on the JVM from DialogFragment.setCancelable, which onCreateDialog calls with it.
    @set:JvmName("setCancelableOption")
    var cancelable: Boolean = true
    /**
     * Also labels the upgrade button in upsell mode.
     */
    var okayButtonText: String? = null
    // A field for the Java click listeners of app/ui2, which read it directly.
    @JvmField
    var okayListener: OkayListener? = null
    /**
     * Read by the three-button and plain dialogs; the upsell dialog always shows its cancel
     * button.
     */
    var cancelButtonVisible = true
    var cancelButtonText: String? = null
    // A field for the Java click listeners of app/ui2, which read it directly.
    @JvmField
    var selectionListener: SelectionListener? = null
    /**
     * Plain dialog only: picks the vertical or side-by-side layout, and with it the set of view
     * ids looked up below.
     */
    var verticalButtons = true


    /**
     * Runs when the fragment's dialog is created, after show commits; any field set after that has
     * no effect on the current dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var builder: AlertDialog.Builder
        val view: View?
        if (showProgress) {
            builder = AlertDialog.Builder(activity, R.style.PB_ProgressDialog)
            val inflater = activity?.layoutInflater
            view = inflater?.inflate(R.layout.fragment_dialog_progress, null)
            isCancelable = false
            // The block runs only when inflation returned a view; if the activity is null, the
            // builder is created without a view.
            view?.run {

                builder.setView(this)

                progressDialogTitleTextView = this.findViewById(R.id.progressDialogTitleTextView)
                progressDialogMessageTextView = this.findViewById(R.id.progressDialogMessageTextView)

                if (title != null) {
                    progressDialogTitleTextView.text = title
                } else {
                    progressDialogTitleTextView.visibility = View.GONE
                }

                if (message != null) {
                    progressDialogMessageTextView.text = message
                } else {
                    progressDialogMessageTextView.visibility = View.GONE
                }
            }
            return builder.create()
        } else if (showThreeButtons) {
            // Three-button mode uses the vertical layout and the same view ids as the plain
            // dialog's vertical variant.
            builder = AlertDialog.Builder(activity)
            val inflater = activity?.layoutInflater
            view = inflater?.inflate(R.layout.fragment_dialog_three_buttons_vertical, null)
            isCancelable = cancelable
            view?.run {
                builder.setView(this)
                dialogOkayButton = findViewById(R.id.verticalDialogOkayButton)
                okayButtonText?.let {
                    dialogOkayButton.text = it
                }

                dialogMiddleButton = findViewById(R.id.verticalDialogMiddleButton)
                middleButtonText?.let {
                    dialogMiddleButton.text = it
                }

                dialogCancelButton = findViewById(R.id.verticalDialogCancelButton)
                cancelButtonText?.let {
                    dialogCancelButton.text = it
                }

                dialogTitleTextView = findViewById(R.id.centerDialogTitleTextView)
                dialogMessageTextView = findViewById(R.id.centerDialogMessageTextView)
                dialogImageView = findViewById(R.id.dialogImageView)

                // The Scroller, scroll bar and ScrollingMovementMethod let a long message scroll
                // inside its TextView instead of growing the dialog.
                dialogMessageTextView.setScroller(Scroller(activity))
                dialogMessageTextView.isVerticalScrollBarEnabled = true
                dialogMessageTextView.movementMethod = ScrollingMovementMethod()

                if (title.isNullOrBlank()) {
                    dialogTitleTextView.visibility = View.GONE
                } else {
                    dialogTitleTextView.text = title
                }

                if (message != null) {
                    dialogMessageTextView.text = message
                } else {
                    dialogMessageTextView.visibility = View.GONE
                }

                if (imageResourceId != null) {
                    // The !! is needed because a mutable property cannot be smart-cast after the
                    // null check.
                    dialogImageView.setImageResource(imageResourceId!!)
                } else {
                    dialogImageView.visibility = View.GONE
                }

                // Each click calls the listener first and then dismisses, so the listener still
                // sees the dialog showing.
                dialogOkayButton.setOnClickListener {
                    okayListener?.onOkayClicked(this@CustomDialogFragment)
                    dismiss()
                }

                if (cancelButtonVisible) {
                    dialogCancelButton.setOnClickListener {
                        cancelListener?.onCancelClicked(this@CustomDialogFragment)
                        dismiss()
                    }
                } else {
                    dialogCancelButton.visibility = View.GONE
                }

                if (showMiddleButton) {
                    dialogMiddleButton.setOnClickListener {
                        selectionListener?.onSelected(this@CustomDialogFragment)
                        dismiss()
                    }
                } else {
                    dialogMiddleButton.visibility = View.GONE
                }
            }
            return builder.create()
        } else if (showUpsell) {

            // Upsell uses its own style, and the okay text goes to the upgrade button instead of
            // an okay button.
            builder = AlertDialog.Builder(activity, R.style.UpsellDialog)
            val inflater = activity?.layoutInflater
            view = inflater?.inflate(R.layout.fragment_dialog_upsell, null)
            isCancelable = cancelable

            view?.run {

                builder.setView(this)
                dialogCurrentPriceTextView = findViewById(R.id.dialogCurrentPriceTextView)
                dialogTitleTextView = findViewById(R.id.upsellDialogTitleTextView)
                dialogMessageTextView = findViewById(R.id.upsellDialogMessageTextView)
                dialogUpgradeButton = findViewById(R.id.upsellDialogUpgradeButton)
                dialogCancelButton = findViewById(R.id.upsellDialogCancelButton)
                dialogImageView = findViewById(R.id.dialogImageView)

                okayButtonText?.let {
                    dialogUpgradeButton.text = it
                }
                cancelButtonText?.let {
                    dialogCancelButton.text = it
                }

                currentPrice?.let {
                    dialogCurrentPriceTextView.text = it
                }

                if (title != null) {
                    dialogTitleTextView.text = title
                } else {
                    dialogTitleTextView.visibility = View.GONE
                }

                // run returns Unit after the assignment, so the elvis branch runs only when
                // message is null.
                message?.run {
                    dialogMessageTextView.text = this
                } ?: run {
                    dialogMessageTextView.visibility = View.GONE
                }

                dialogMessageTextView.setScroller(Scroller(activity))
                dialogMessageTextView.isVerticalScrollBarEnabled = true
                dialogMessageTextView.movementMethod = ScrollingMovementMethod()

                // Loads the remote image into dialogImageView; when imageUrl is null, the view is
                // hidden instead.
                imageUrl?.run {
                    ImageLoader.loadImage(
                        dialogImageView, this@CustomDialogFragment.context, this, false, 0, 60
                    )
                } ?: run {
                    dialogImageView.visibility = View.GONE
                }

                dialogUpgradeButton.setOnClickListener {
                    okayListener?.onOkayClicked(this@CustomDialogFragment)
                    dismiss()
                }
                dialogCancelButton.setOnClickListener {
                    cancelListener?.onCancelClicked(this@CustomDialogFragment)
                    dismiss()
                }
            }
            return builder.create()
        } else if (showAttributePreview) {
            builder = AlertDialog.Builder(activity)
            val inflater = activity?.layoutInflater
            view = inflater?.inflate(R.layout.fragment_dialog_upgradeable_attribute, null)
            // Always cancelable, whatever the cancelable field says.
            isCancelable = true

            // The builder gets its view only inside ImageLoader's callback, so the dialog created
            // on the next line carries that view only if the callback has already run.
            setupAttributePreviewDialogView(builder, view)

            return builder.create()

        } else {
            builder = AlertDialog.Builder(activity)
            val inflater = activity?.layoutInflater
            // With verticalButtons true the ids are the vertical* and center* ones; with false
            // they are dialogOkayButton, dialogTitleTextView and so on.
            view = if (verticalButtons) {
                inflater?.inflate(R.layout.fragment_dialog_vertical_button, null)
            } else {
                inflater?.inflate(R.layout.fragment_dialog, null)
            }
            isCancelable = cancelable
            view?.run {
                builder.setView(this)

                dialogOkayButton = if (verticalButtons) {
                    findViewById(R.id.verticalDialogOkayButton)
                } else {
                    findViewById(R.id.dialogOkayButton)
                }
                okayButtonText?.let {
                    dialogOkayButton.text = it
                }

                dialogCancelButton = if (verticalButtons) {
                    findViewById(R.id.verticalDialogCancelButton)
                } else {
                    findViewById(R.id.dialogCancelButton)
                }
                cancelButtonText?.let {
                    dialogCancelButton.text = it
                }

                dialogTitleTextView = if (verticalButtons) {
                    findViewById(R.id.centerDialogTitleTextView)
                } else {
                    findViewById(R.id.dialogTitleTextView)
                }
                dialogMessageTextView = if (verticalButtons) {
                    findViewById(R.id.centerDialogMessageTextView)
                } else {
                    findViewById(R.id.dialogMessageTextView)
                }
                dialogImageView = findViewById(R.id.dialogImageView)

                dialogMessageTextView.setScroller(Scroller(activity))
                dialogMessageTextView.isVerticalScrollBarEnabled = true
                dialogMessageTextView.movementMethod = ScrollingMovementMethod()

                if (title.isNullOrBlank()) {
                    dialogTitleTextView.visibility = View.GONE
                } else {
                    dialogTitleTextView.text = title
                }

                if (message != null) {
                    dialogMessageTextView.text = message
                } else {
                    dialogMessageTextView.visibility = View.GONE
                }

                if (imageResourceId != null) {
                    dialogImageView.setImageResource(imageResourceId!!)
                } else {
                    dialogImageView.visibility = View.GONE
                }

                dialogOkayButton.setOnClickListener {
                    okayListener?.onOkayClicked(this@CustomDialogFragment)
                    dismiss()
                }

                if (cancelButtonVisible) {
                    dialogCancelButton.setOnClickListener {
                        cancelListener?.onCancelClicked(this@CustomDialogFragment)
                        // Here a cancel click fires both the cancel and selection listeners, in
                        // that order, before dismissing.
                        selectionListener?.onSelected(this@CustomDialogFragment) // the callers' "not now" (showUpdateDialog, the cart's, payment's)
                        dismiss()
                    }
                } else {
                    dialogCancelButton.visibility = View.GONE
                    // Without a cancel button the okay button gets a fixed start margin
                    val params = dialogOkayButton.layoutParams as ConstraintLayout.LayoutParams
                    // setMargins sets the left margin to 12 dp converted to pixels and keeps the
                    // top, right and bottom margins.
                    params.setMargins(
                        NumberHelpers.dpToPx(12, this@CustomDialogFragment.context), params.topMargin, params
                            .rightMargin, params.bottomMargin
                    )
                    // Assigning the params back makes the button lay itself out again with the new
                    // margin.
                    dialogOkayButton.layoutParams = params
                }
            }
            return builder.create()
        }
    }

    /** True once a progress dialog has looked up its title and message views. */
    fun isProgressDialogInitialized() =
        ::progressDialogTitleTextView.isInitialized && ::progressDialogMessageTextView.isInitialized

    /**
     * Passes the inflated view and the attributes to ImageLoader, which hands back the view that
     * the builder should show.
     */
    private fun setupAttributePreviewDialogView(builder: AlertDialog.Builder, view: View?) {
        ImageLoader.loadAttributePreview(view, attributes) { dialogView ->
            builder.setView(dialogView)
        }
    }

    /**
     * Adding the fragment with container id 0 puts no view in a layout, so it appears only as its
     * dialog. commit is asynchronous and throws if the manager has already saved its state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(0, this, tag)
        ft.commit()
    }

    /**
     * Each listener receives the dialog so the caller can tell dialogs apart or read their fields.
     */
    // The Java callers' setters (the fields above are public, so Kotlin generates none).
    fun setCancelListener(listener: CancelListener?) { cancelListener = listener }
    fun setOkayListener(listener: OkayListener?) { okayListener = listener }
    /**
     * Kotlin callers can assign the fields directly; these give the same result.
     */
    fun setSelectionListener(listener: SelectionListener?) { selectionListener = listener }

    /**
     * Called by the middle button in three-button mode and by the cancel button in the plain
     * dialog.
     */
    interface SelectionListener {
        fun onSelected(dialog: CustomDialogFragment)
    }

    /**
     * Called by the cancel button in the three-button, upsell and plain dialogs; not called by
     * back-press or outside-touch dismissal.
     */
    interface CancelListener {
        fun onCancelClicked(dialog: CustomDialogFragment)
    }

    /**
     * Called by the okay button, or by the upgrade button in upsell mode.
     */
    interface OkayListener {
        fun onOkayClicked(dialog: CustomDialogFragment)
    }
}
