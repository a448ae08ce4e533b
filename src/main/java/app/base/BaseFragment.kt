/*
 * Holds an optional view binding, remembers the host activity when it is a BaseActivity, and
 * forwards keyboard, title, dialog and banner requests to that host, logging a message instead
 * when there is no such host. Only onCreate fills baseActivity, so those helpers forward only from
 * then on. Snackbars and toasts are built here directly. Adds go through the child fragment
 * manager and replaces through the parent one, and each is run at once.
 */
package app.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import logging.Logger
import app.databinding.MultiLayoutBinding
import com.androidadvance.topsnackbar.TSnackbar
import com.ixritra.android.BaseActivity
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.R
import androidx.viewbinding.ViewBinding

/**
 * Abstract Base Fragment
 */

@Suppress("unused")
abstract class BaseFragment<T : ViewBinding?> : Fragment() {

  /**
   * Cleared in onDestroyView because the fragment can outlive its view. Use binding only while the
   * view exists; reading it without a view throws.
   */
  var _binding: T? = null

  /**
   * The setter only writes _binding. The getter's !! is what throws NullPointerException when
   * _binding is null, for example when read after onDestroyView.
   */
  var binding: T
    get() = _binding!!
    set(value) {
      _binding = value
    }

  /**
   * Null unless the host is a BaseActivity at onCreate. In that case showSnackbar silently shows
   * nothing, while the other host helpers log instead.
   */
  var baseActivity: BaseActivity? = null

  /**
   * Created along with the fragment, so it uses the Looper of the constructing thread. Handler()
   * throws if that thread has no Looper.
   */
  val handler = Handler()


  /**
   * The safe cast leaves baseActivity null rather than throwing when the host is another kind of
   * activity.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    (activity as? BaseActivity)?.also {
      baseActivity = it
    }
  }

  override fun onDestroyView() {
    // Cleared before calling super, so nothing the fragment keeps points into the destroyed view
    // hierarchy.
    _binding = null
    super.onDestroyView()
  }

  fun hideKeyboard() {
    if (this.baseActivity != null) {
      // Forwards to the host's enableHomeButton, not to any keyboard call.
      this.baseActivity!!.enableHomeButton()
    } else {
      Logger.log("Please make sure you are extending Base Activity!")
    }
  }

  fun toggleTextFocus(editTextView: EditText, localFocus: Boolean) {
    if (this.baseActivity != null) {
      this.baseActivity!!.requestOrRemoveKeyboard(editTextView, localFocus)
    } else {
      Logger.log("Please make sure you are extending Base Activity!")
    }
  }

  fun showErrorMessage(message: String) {
    @Suppress("UnnecessaryVariable") val finalMessage = message
    if (this.baseActivity != null) {
      this.baseActivity!!.setActionBarTitle(finalMessage)
    } else {
      Logger.log("Please make sure you are extending Base Activity!")
    }
  }

  fun showAlert(title: String? = null, message: String? = null) {
    if (this.baseActivity != null) {
      // Title and message both default to null, and they reach showProgressDialog as null when
      // omitted.
      this.baseActivity!!.showProgressDialog(title, message)
    } else {
      Logger.log("Please make sure you are extending Base Activity!")
    }
  }

  fun dismissLoading() {
    if (this.baseActivity != null) {
      // Uses dismissAppDialog, while hideLoading uses dismissDialogIfShowing. The two differ only
      // in which host method runs.
      this.baseActivity!!.dismissAppDialog()
    } else {
      Logger.log("Please make sure you are extending Base Activity!")
    }
  }

  fun hideLoading() {
    if (this.baseActivity != null) {
      this.baseActivity!!.dismissDialogIfShowing()
    } else {
      Logger.log("Please make sure you are extending Base Activity!")
    }
  }

  fun showPopup(
    title: String? = null,
    message: String? = null,
    cancelable: Boolean = true,
    okayButtonText: String? = null,
    okayListener: CustomDialogFragment.OkayListener? = null,
    cancelButtonVisible: Boolean = true,
    cancelButtonText: String? = null,
    selectionListener: CustomDialogFragment.SelectionListener? = null,
    verticalButtons: Boolean = true
  ) {
    // apply returns the non-null activity, so the elvis branch runs only when baseActivity is
    // null, never because of what showAppDialog does.
    this.baseActivity?.apply {
      showAppDialog(
        title,
        message,
        cancelable,
        okayButtonText,
        okayListener,
        cancelButtonVisible,
        cancelButtonText,
        selectionListener,
        verticalButtons
      )
    } ?: Logger.log("Please make sure you are extending Base Activity!")
  }

  fun showSnackbar(
    message: String,
    textColor: Int = R.color.white,
    bgColor: Int = com.ixritra.android.R.color.navy_blue,
    duration: Int = TSnackbar.LENGTH_LONG
  ) {
    // textColor and bgColor are color resource ids, resolved against the host with
    // ContextCompat.getColor. The bar attaches to the activity's content view.
    this.baseActivity?.let { host ->
      TSnackbar.make(host.findViewById(android.R.id.content), message, duration).apply {
        view.setBackgroundColor(ContextCompat.getColor(host, bgColor))
        (view.findViewById<TextView>(R.id.snackbar_text).also { tv ->
          tv.setTextAppearance(com.ixritra.android.R.style.PB_Text_Body2_Bold)
          tv.setTextColor(ContextCompat.getColor(host, textColor))
          // Adds 6 px of extra spacing with multiplier 1, so a 20 px line becomes 26 px.
          tv.setLineSpacing(6f, 1f)
        })
        show()
      }
    }
  }

  // Fragment navigation with custom animation transitions
  fun addFragment(containerId: Int, fragment: BaseFragment<*>, tag: String? = null) {
    // Adds into this fragment's own childFragmentManager without a back stack entry.
    // executePendingTransactions then runs the add before the method returns.
    childFragmentManager.beginTransaction().apply {
      add(containerId, fragment, tag)
      commit()
    }

    childFragmentManager.executePendingTransactions()
  }

  fun replaceFragment(containerId: Int, fromFragment: Fragment, toFragment: BaseFragment<*>, backStackTag: String? = null) {
    replaceWithAnimation(containerId, fromFragment, toFragment, backStackTag, 0)
  }

  // animation: 0 fades, 1 slides horizontally, 2 slides vertically
  fun replaceWithAnimation(containerId: Int, currentFragment: Fragment, toFragment: BaseFragment<*>, backStackTag: String?, animation: Int) {
    // Uses parentFragmentManager, so the container must belong to the manager holding this
    // fragment, unlike addFragment, which nests inside it.
    parentFragmentManager.beginTransaction().let {
      // Each pair is given as enter, exit, popEnter, popExit. Any other value, say 3, matches no
      // branch, and the replace then runs with no custom animation.
      when (animation) {
        1 -> {
          it.setCustomAnimations(
            com.ixritra.android.R.anim.slide_in_right,
            com.ixritra.android.R.anim.slide_out_left,
            com.ixritra.android.R.anim.slide_in_left,
            com.ixritra.android.R.anim.slide_out_right
          )
        }
        2 -> {
          it.setCustomAnimations(
            com.ixritra.android.R.anim.slide_in_up,
            com.ixritra.android.R.anim.slide_out_down,
            com.ixritra.android.R.anim.slide_in_down,
            com.ixritra.android.R.anim.slide_out_up
          )
        }
        0 -> {
          it.setCustomAnimations(
            com.ixritra.android.R.anim.fade_in,
            com.ixritra.android.R.anim.fade_out,
            com.ixritra.android.R.anim.fade_in,
            com.ixritra.android.R.anim.fade_out
          )
        }
      }
      it.replace(containerId, toFragment, null)
      // With a null tag the replace is not put on the back stack, so Back does not restore the
      // previous fragment. With a tag, popping it plays the pop animations.
      backStackTag?.also { nonNullTag ->
        it.addToBackStack(nonNullTag)
      }
      it.commit()
      // commit() throws IllegalStateException once the host has saved its state, so this must run
      // before then. executePendingTransactions then applies the replace at once.
      parentFragmentManager.executePendingTransactions()
    }
  }

  fun showBanner(message: String) {
    if (this.baseActivity != null) {
      this.baseActivity!!.showGeneralError(message)
    } else {
      Logger.log("Please make sure you are extending Base Activity!")
    }
  }

  fun showToast(message: String, bgDrawable: Drawable?) {
    // The inflated layout's secondaryView must be a TextView or the cast below throws
    // ClassCastException. A null bgDrawable leaves the toast with no background.
    val layoutBinding = MultiLayoutBinding.inflateClaimVoucherToast(this.layoutInflater)
    layoutBinding.linearLayout.background = bgDrawable
    (layoutBinding.secondaryView as TextView).text = message
    val toast = Toast(context)
    toast.duration = Toast.LENGTH_SHORT
    // Pins the toast to the top, stretched across the width, offset 20 px horizontally and 20 px
    // vertically.
    toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 20, 20)
    toast.view = layoutBinding.linearLayout

    toast.show()

  }

  companion object {
    /** Shows the fragment's progress dialog under this title; 1, the progress kind, is the one kind callers pass. */
    @Suppress("UNUSED_PARAMETER")
    fun showAlertWithTitle(fragment: BaseFragment<*>, title: String?, kind: Int) {
      fragment.showAlert(title)
    }

    /** Dismisses the dialog that showAlertWithTitle opened, if it is still showing. */
    fun hideDialog(fragment: BaseFragment<*>) {
      fragment.hideLoading()
    }
  }
}
