/*
 * Base for authentication fragments, generic over their binding, holding a shared authentication
 * view model that must be assigned before use.
 */
package app.login.listeners

import androidx.viewbinding.ViewBinding
import app.base.BaseFragment
import com.ixritra.android.module.login.SharedAuthenticationViewModel

abstract class AuthBaseFragment<T : AppViewModel, B : ViewBinding>: BaseFragment<B>() {

    lateinit var sharedAuthenticationViewModel: SharedAuthenticationViewModel
}
