/*
 * Callback popping the top back-stack entry; does nothing when no fragment manager is present.
 */
package com.ixritra.android.module.login

class SetPasswordPopBackStack(private val fragment: SetPasswordFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.fragmentManager?.popBackStack()
    }
}
