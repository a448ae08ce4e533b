/*
 * Shows a message and an e-mail address passed in through the fragment's arguments. newInstance
 * puts both strings into a Bundle under private keys. onCreateView inflates the layout, wraps its
 * root in a ViewBinding lambda and copies the two strings into their text views.
 */
package com.ixritra.android.module.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.base.BaseFragment
import com.ixritra.android.R

/** The account's details while the e-mail given for the update is checked: a message over that e-mail. */
class AccountDetailsFragment : BaseFragment<ViewBinding>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_account_details, container, false)
        binding = ViewBinding { rootView }
        // Without newInstance the arguments are null, so both text views get null text, which a
        // TextView shows as empty.
        rootView.findViewById<TextView>(R.id.accountDetailsMessage).text = arguments?.getString(ARGUMENT_MESSAGE)
        rootView.findViewById<TextView>(R.id.accountDetailsEmail).text = arguments?.getString(ARGUMENT_EMAIL)
        return rootView
    }

    companion object ArgumentsFactory {
        private const val ARGUMENT_MESSAGE = "argument_message"
        private const val ARGUMENT_EMAIL = "argument_email"

        fun newInstance(message: String, email: String): AccountDetailsFragment {
            val fragment = AccountDetailsFragment()
            fragment.arguments = Bundle().apply {
                putString(ARGUMENT_MESSAGE, message)
                putString(ARGUMENT_EMAIL, email)
            }
            return fragment
        }
    }
}
