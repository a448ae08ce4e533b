package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.ixritra.android.R

/** View binding of activity_login: the app bar with its toolbar, and the frame that holds the login fragments. */
class ActivityLoginBinding private constructor(
    private val rootView: LinearLayout,
    val appbarLayout: AppbarLayoutBinding,
    val loginFrame: FrameLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    /** The included app bar: its layout and its toolbar. */
    class AppbarLayoutBinding(private val rootView: AppBarLayout, val toolbar: Toolbar) : ViewBinding {
        override fun getRoot(): View = rootView
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding {
            val root = inflater.inflate(R.layout.activity_login, null, false) as LinearLayout
            val appbar = root.findViewById<AppBarLayout>(R.id.appbarLayout)
            return ActivityLoginBinding(
                root,
                AppbarLayoutBinding(appbar, appbar.findViewById(R.id.toolbar)),
                root.findViewById(R.id.loginFrame)
            )
        }
    }
}
