/*
 * Shared base for the app's screens. onCreate fetches the user repository from the service locator
 * and takes the title from the manifest label. attachBaseContext wraps the context in the saved
 * locale, and every onResume starts a background session renewal. Most dialogs go through the
 * single appDialog field: showAppDialog, showProgressDialog and showUpgradeableComponentDialog
 * each dismiss or reuse the previous one and show under one fragment tag. Action-bar state lives
 * in homeEnabled, hasCustomTitle and actionBarTitle, and updateActionBar re-applies it whenever
 * setActionBarTitle or enableHomeButton changes it.
 */
package com.ixritra.android

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.SparseLongArray
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction.TRANSIT_UNSET
import app.base.BaseFragment
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.data.model.toUri
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.util.LocaleManager
import app.databinding.MultiLayoutBinding
import app.di.ServiceLocator
import io.evdezo.hanselsdk.Evdezo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Base for screens: fetches the user repository, applies the saved locale and keeps at most one
 * shared dialog reference. Subclasses override the steps they use (loadData2 or loadData,
 * initContent or setupView, setupViewModel, subscribeData) and call them from onCreate.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var userRepository: UserRepository

    /**
     * Maps a menu item id to the epoch millis of its last click, for isRepeatedClick; created on
     * first use and cleared in onDestroy.
     */
    protected val clickedMenuIdsMap: SparseLongArray by lazy { SparseLongArray() }

    /**
     * The one dialog this screen tracks; each show helper that builds a CustomDialogFragment
     * replaces it, and onDestroy sets it to null. Exposed to Java as a plain field.
     */
    @JvmField var appDialog: CustomDialogFragment? = null

    /**
     * Drives setDisplayHomeAsUpEnabled in updateActionBar; only enableHomeButton sets it, and
     * nothing here sets it back to false.
     */
    private var homeEnabled = false
    /**
     * Once setActionBarTitle runs, this stays true, which hides the home logo and turns on the
     * custom view in updateActionBar.
     */
    private var hasCustomTitle = false
    /**
     * Text written into the action_bar_title view by updateActionBar; empty until
     * setActionBarTitle is called.
     */
    @JvmField
    protected var actionBarTitle: String = ""

    /**
     * Empty hooks: the onCreate here calls none of them, so a subclass that overrides one must
     * call it itself.
     */
    open fun loadData2() {}

    open fun loadData() {}

    open fun initContent(savedInstanceState: Bundle?) {}

    open fun setupView(savedInstanceState: Bundle?) {}

    open fun setupViewModel() {}

    open fun subscribeData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set right after super.onCreate so subclass code and onResume can use it.
        userRepository = ServiceLocator
            .provideAppRepository(application)
            .userRepositoryProvider.get()

        // Uses this activity's manifest label as the title when it has one; labelRes 0 means there
        // is no label resource, so the title is left as it is.
        try {
            val activityInfo = packageManager.getActivityInfo(
                componentName, PackageManager.GET_META_DATA
            )
            if (activityInfo.labelRes != 0) {
                setTitle(activityInfo.labelRes)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing component only logs the stack trace, and creation goes on with the default
            // title.
            e.printStackTrace()
        }

        // Passes the launching intent's data URI string, which is null when the intent has no
        // data, to the SDK's test-device pairing on every creation.
        Evdezo.pairTestDevice(intent.dataString)
    }

    override fun onDestroy() {
        // Drops the click stamps and the dialog reference before the base teardown, so the
        // destroyed activity keeps no reference to the dialog fragment.
        clickedMenuIdsMap.clear()
        appDialog = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Runs on an IO thread in a new scope that is not tied to the activity, so it is not
        // cancelled when the screen goes away; it starts again on every resume.
        CoroutineScope(Dispatchers.IO).launch {
            userRepository.renewPrintboxSessionIfExpiring()
        }
    }

    override fun attachBaseContext(base: Context) {
        // Reuses the shared localized context when one exists. Otherwise it builds one from base
        // with the stored language, so the screen reads its resources in the saved locale.
        val context = LocaleManager.localizedContext
            ?: LocaleManager.createLocalizedContext(base, LocaleManager.loadLanguage(base))
        super.attachBaseContext(context)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like back; the item is still passed to the base class, and
        // its result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /** Shows the keyboard on [view], which gets the focus, or hides it. */
    fun toggleKeyboard(view: View, show: Boolean) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            // Focus comes first, because showSoftInput acts on the focused view.
            view.requestFocus()
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /** [toggleKeyboard] with the arguments the other way round, as the editor screens call it. */
    fun setKeyboardVisible(visible: Boolean, view: View) = toggleKeyboard(view, visible)

    /** The same, under the name the booklet screens call it by. */
    fun hideKeyboard(visible: Boolean, view: View) = toggleKeyboard(view, visible)

    /**
     * Hides the keyboard for whichever view has focus; does nothing when no view has focus.
     */
    open fun hideKeyboard() {
        currentFocus?.let { view ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Adds fragment on top of what containerId holds and removes nothing. A back-stack entry is
     * recorded only when backStackTag is given, so back then pops it. The default TRANSIT_UNSET
     * (-1) matches no case below, so there is no animation unless 0, 1 or 2 is passed.
     */
    protected fun addFragment(
        @IdRes containerId: Int,
        fragment: BaseFragment<*>,
        backStackTag: String? = null,
        tag: String? = null,
        animType: Int = TRANSIT_UNSET
    ) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // 0: fade, 1: slide horizontally, 2: slide vertically; any other value: no animation
        when (animType) {
            0 -> transaction
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            1 -> transaction
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            2 -> transaction
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_up)
        }

        if (backStackTag != null) {
            transaction.add(containerId, fragment, tag)
                .addToBackStack(backStackTag)
        } else {
            transaction.add(containerId, fragment, tag)
        }
        transaction.commit()
        // Runs the commit now instead of on a later main-loop pass, so the fragment is attached
        // and can be found by tag when this returns. Like commit, it must run on the main thread,
        // and committing after state is saved throws IllegalStateException.
        fragmentManager.executePendingTransactions()
    }

    /** Shows [fragment] in [container] in place of what it held, with a fade. */
    fun replaceFragment(@IdRes container: Int, fragment: Fragment) = replaceFragment(container, fragment, fragment)

    /**
     * Replaces every fragment added to container with addedFragment, without a tag. It adds a
     * back-stack entry only when backStackTag is given, and it fades by default.
     */
    fun replaceFragment(
        @IdRes container: Int,
        removedFragment: Fragment,
        addedFragment: Fragment,
        backStackTag: String? = null,
        animType: Int = 0
    ) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // 0: fade, 1: slide horizontally; any other value: no animation
        when (animType) {
            0 -> transaction.setCustomAnimations(
                R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out
            )
            1 -> transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right
            )
        }

        // With a null tag, findFragmentByTag cannot find the new fragment later.
        transaction.replace(container, addedFragment, null)
        if (backStackTag != null) {
            transaction.addToBackStack(backStackTag)
        }
        transaction.commit()
        // Applied at once, so the new fragment is in place when this returns.
        fragmentManager.executePendingTransactions()
    }

    /**
     * Dismisses any earlier app dialog first, so this helper keeps at most one on screen. It then
     * builds a CustomDialogFragment from the arguments, stores it in appDialog and shows it under
     * DIALOG_FRAGMENT_TAG. showProgress is forced off, so this is always the message form.
     */
    fun showAppDialog(
        title: String? = null,
        message: String? = null,
        cancelable: Boolean = true,
        okayButtonText: String? = null,
        okayListener: CustomDialogFragment.OkayListener? = null,
        cancelButtonVisible: Boolean = true,
        cancelButtonText: String? = null,
        selectionListener: CustomDialogFragment.SelectionListener? = null,
        verticalButtons: Boolean = true,
        @DrawableRes imageResourceId: Int? = null
    ) {
        if (appDialog != null) {
            dismissAppDialog()
        }

        appDialog = CustomDialogFragment().apply {
            this.showProgress = false
            this.title = title
            this.message = message
            this.cancelable = cancelable
            this.okayButtonText = okayButtonText
            this.okayListener = okayListener
            this.cancelButtonVisible = cancelButtonVisible
            this.cancelButtonText = cancelButtonText
            this.selectionListener = selectionListener
            this.verticalButtons = verticalButtons
            this.imageResourceId = imageResourceId
            // show only commits a transaction, so appDialog.dialog stays null until that
            // transaction runs; until then, showProgressDialog and dismissDialogIfShowing see no
            // shown dialog.
            show(supportFragmentManager, DIALOG_FRAGMENT_TAG)
        }
    }

    /**
     * If a progress dialog is already on screen, only its title and message views are updated in
     * place. Otherwise any app dialog is dismissed and a new progress dialog is shown. Example:
     * calling showProgressDialog("Saving", null) twice leaves one dialog; the second call shows
     * "Saving" as the title and hides the message view.
     */
    fun showProgressDialog(title: String? = null, message: String? = null) {
        // Both checks must pass before the progress text views are touched; isShowing also proves
        // the dialog window exists.
        if (appDialog?.dialog?.isShowing == true && appDialog?.isProgressDialogInitialized() == true) {
            if (title != null) {
                appDialog?.progressDialogTitleTextView?.visibility = View.VISIBLE
                appDialog?.progressDialogTitleTextView?.text = title
            } else {
                appDialog?.progressDialogTitleTextView?.visibility = View.GONE
            }
            if (message != null) {
                appDialog?.progressDialogMessageTextView?.visibility = View.VISIBLE
                appDialog?.progressDialogMessageTextView?.text = message
            } else {
                appDialog?.progressDialogMessageTextView?.visibility = View.GONE
            }
        } else {
            dismissAppDialog()
            appDialog = CustomDialogFragment().apply {
                this.showProgress = true
                this.title = title
                this.message = message
                show(supportFragmentManager, DIALOG_FRAGMENT_TAG)
            }
        }
    }

    /**
     * Falls back to the generic error text when message is null. With closeCurrentScreen, OK
     * finishes the activity; otherwise no OK listener is passed. Cancel is hidden, so OK is the
     * only button.
     */
    fun showGeneralError(message: String? = null, closeCurrentScreen: Boolean = false) {
        val errorMessage = message ?: getString(R.string.dialog_error_general_message_something_went_wrong)

        val listener: CustomDialogFragment.OkayListener? = if (closeCurrentScreen) {
                object : CustomDialogFragment.OkayListener {
                    override fun onOkayClicked(dialog: CustomDialogFragment) {
                        finish()
                    }
                }
            } else {
                null
            }

        showAppDialog(
            title = getString(R.string.general_error), message = errorMessage,
            okayListener = listener,
            cancelButtonVisible = false, cancelButtonText = null, selectionListener = null
        )
    }

    /** Shows the progress dialog with no title or message. */
    open fun showLoading() = showProgressDialog()

    /**
     * Closes appDialog's window only when it is showing; appDialog still points at the fragment
     * afterwards.
     */
    fun hideLoading() = dismissDialogIfShowing()

    /**
     * Does nothing when appDialog is null. dismissAllowingStateLoss does not throw after
     * onSaveInstanceState, and appDialog itself is not cleared here.
     */
    fun dismissAppDialog() {
        appDialog?.dismissAllowingStateLoss()
    }

    /**
     * Dismisses the app dialog immediately if it is currently showing.
     */
    fun dismissDialogIfShowing() {
        appDialog?.dialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Sets [actionBarTitle] with [title] and [hasCustomTitle] to true.
     *
     * @param [title] title to display on the action bar.
     */
    open fun setActionBarTitle(title: String) {
        hasCustomTitle = true
        actionBarTitle = title
        setToolbarTitle(title) // to the bar itself: no layout holds the action_bar_title view that updateActionBar fills
        updateActionBar()
    }

    /**
     * Re-applies the stored flags. Then, if the layout has an action_bar_title TextView, it fills
     * it and pads its left side so the title sits 75 dp left of screen center.
     */
    private fun updateActionBar() {
        supportActionBar?.let { supportActionBar ->
            with(supportActionBar) {
                setDisplayShowTitleEnabled(true)
                // setDisplayOptions replaces the whole flag set with title-only, so the three
                // calls after it decide up, home and custom view from the stored state.
                setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE)
                setDisplayHomeAsUpEnabled(homeEnabled)
                setDisplayShowHomeEnabled(!hasCustomTitle)
                setDisplayShowCustomEnabled(hasCustomTitle)
            }
        }

        (findViewById<View>(R.id.action_bar_title) as? TextView)?.let { textView ->
            textView.text = actionBarTitle
            textView.paint.measureText(actionBarTitle)

            findViewById<TextView>(R.id.action_bar_title)?.let { view ->
                view.text = actionBarTitle
                val textLength = view.paint.measureText(actionBarTitle).toInt()
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val devicePixelWidth = displayMetrics.widthPixels
                val paddingEnd =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75.0f, resources.displayMetrics).toInt()
                // Example: on a 1080 px screen at density 3 (75 dp = 225 px), a title 300 px wide
                // gets 540 - 150 - 225 = 165 px of left padding; the other three sides get a fixed
                // 10 px.
                view.setPadding(devicePixelWidth / 2 - textLength / 2 - paddingEnd, 10, 10, 10)
            }
        }
    }

    /**
     * Re-applies the action bar so the arrow shows now; its clicks reach onOptionsItemSelected as
     * android.R.id.home and go back.
     */
    fun enableHomeButton() {
        homeEnabled = true
        updateActionBar()
    }

    /**
     * A prompt that cannot be dismissed by going back. "Update now" opens the app's store page,
     * then closes this activity and those below it with the same affinity. The second button, when
     * shown, dismisses the dialog and then runs onNotNow if one is given.
     */
    protected fun showUpdateDialog(cancelButtonVisible: Boolean, onNotNow: (() -> Unit)?) {
        showAppDialog(
            title = getString(R.string.update_dialog_new_version_title),
            message = getString(R.string.update_dialog_new_version_normal_body),
            cancelable = false,
            okayButtonText = getString(R.string.update_dialog_option_update_now),
            okayListener = object : CustomDialogFragment.OkayListener {
                override fun onOkayClicked(dialog: CustomDialogFragment) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        "https://play.google.com/store/apps/details?id=com.ixritra.android".toUri
                    )
                    startActivity(intent)
                    finishAffinity()
                }
            },
            cancelButtonVisible = cancelButtonVisible,
            cancelButtonText = getString(R.string.update_dialog_option_not_now),
            selectionListener = DismissCallback(onNotNow)
        )
    }

    /**
     * Showing uses toggleSoftInput with SHOW_FORCED, which acts on the window and not on editText,
     * and hides the keyboard if it is already up; editText is used only when hiding.
     */
    fun requestOrRemoveKeyboard(editText: EditText, focusSet: Boolean) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (focusSet) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        } else if (!focusSet) {
            inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    /**
     * Returns true if the same menu item was clicked again within 500 ms.
     */
    protected fun isRepeatedClick(item: MenuItem?): Boolean {
        return if (item != null) {
            // -1 marks an id never clicked. The stamp is stored before the check, so every call
            // restarts the 500 ms window, and abs also counts a clock step back of up to 500 ms.
            // Example: clicks at 1000, 1400 and 1950 ms give false, true, false.
            val lastClickTime = clickedMenuIdsMap.get(item.itemId, -1L)
            val currentMillis = System.currentTimeMillis()
            clickedMenuIdsMap.put(item.itemId, currentMillis)
            lastClickTime != -1L && abs(currentMillis - lastClickTime) <= 500L
        } else {
            false
        }
    }

    /**
     * secondaryView must be a TextView, or the cast throws ClassCastException. The short toast
     * spans the top width, offset 20 px on each axis.
     */
    protected fun showToast(message: String, drawable: Drawable?) {
        val customToastBinding = MultiLayoutBinding.inflateClaimVoucherToast(layoutInflater)
        customToastBinding.linearLayout.background = drawable
        (customToastBinding.secondaryView as TextView).text = message

        Toast(this).apply {
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 20, 20)
            view = customToastBinding.linearLayout
            show()
        }
    }

    /**
     * Starts MainActivity from its IntentFactory with the arguments null and 3; this screen is not
     * finished.
     */
    open fun navigateToMain() {
        val intent = MainActivity.IntentFactory.createIntent(this, null, 3)
        startActivity(intent)
    }

    /**
     * Same single-dialog rule as showAppDialog, but in attribute-preview form; subtitle and
     * attributes may both be null.
     */
    protected fun showUpgradeableComponentDialog(
        subtitle: String?,
        attributes: UpgradeableComponent.UpgradeableComponentAttributes?
    ) {
        if (appDialog != null) {
            dismissAppDialog()
        }

        appDialog = CustomDialogFragment().apply {
            this.showAttributePreview = true
            this.subtitle = subtitle
            this.attributes = attributes
            show(supportFragmentManager, DIALOG_FRAGMENT_TAG)
        }
    }

    /**
     * The editors' message dialog (MessageDialogFragment): each button hands the dialog to its
     * listener; isHtml shows the message as HTML.
     */
    fun showMessageDialog(
        title: String?,
        message: String?,
        isHtml: Boolean = false,
        positiveButtonText: String? = null,
        positiveButtonListener: app.core.shared.ui.MessageDialogFragment.OnButtonDialogClickListener? = null,
        isCancellable: Boolean = true,
        negativeButtonText: String? = null,
        negativeButtonListener: app.core.shared.ui.MessageDialogFragment.OnNegativeButtonDialogClickListener? = null
    ) {
        // Not stored in appDialog, so dismissAppDialog, hideLoading and onDestroy leave it alone;
        // it is shown under the message dialog's own tag.
        app.core.shared.ui.MessageDialogFragment().apply {
            this.title = title
            this.message = message
            this.isHtml = isHtml
            this.positiveButtonText = positiveButtonText
            this.positiveButtonListener = positiveButtonListener
            this.negativeButtonText = negativeButtonText
            this.negativeButtonListener = negativeButtonListener
            this.isCancelable = isCancellable
            show(supportFragmentManager, app.core.shared.ui.MessageDialogFragment.TAG)
        }
    }

    /** The screen's toolbar (R.id.toolbar) as its action bar, with the up button when showHome. */
    fun setupToolbar(showHome: Boolean) {
        // Does nothing when the layout has no R.id.toolbar. enableHomeButton still runs then, and
        // it only acts if the theme supplies an action bar.
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }
        if (showHome) enableHomeButton()
    }

    fun setToolbarTitle(title: String) {
        // No effect while there is no action bar, so call it after setupToolbar.
        supportActionBar?.title = title
    }

    /**
     * Same as showGeneralError with the screen left open; a null message gives the generic text.
     */
    fun showErrorDialog(message: String?) = showGeneralError(message)

    /** An error with its own title, closed by its one button (or, when cancelable, by going back). */
    fun showErrorDialog(title: String?, message: String?, cancelable: Boolean, positiveText: String? = null, dismissOnPositive: Boolean = true) =
        showMessageDialog(title, message, positiveButtonText = positiveText ?: getString(R.string.general_close), isCancellable = cancelable)

    /**
     * Error dialog with only the OK button and no OK listener; because it goes through
     * showAppDialog, it replaces any current app dialog.
     */
    fun showServiceUnavailableDialog(message: String?) = showAppDialog(
        title = getString(R.string.general_error), message = message, cancelButtonVisible = false
    )

    /** Called as the user leaves the screen for good; screens add what must happen then. */
    open fun onLeave() {}

    /** Shows or hides the action bar. */
    fun showToolbar(show: Boolean) {
        supportActionBar?.let { if (show) it.show() else it.hide() }
    }

    /** Called as a screen is left for good, before it finishes. */
    open fun onBeforeExit() {}

    companion object {

        const val DEFAULT_FLAGS = 0

        /**
         * Tag shared by every dialog shown through appDialog, so the fragment manager holds them
         * all under one name.
         */
        private const val DIALOG_FRAGMENT_TAG = "PBAppDialogFragment"
    }
}
