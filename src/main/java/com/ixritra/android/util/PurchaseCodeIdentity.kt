/*
 * A String-to-String function object that returns the given code unchanged.
 */
package com.ixritra.android.util

object PurchaseCodeIdentity : (String) -> String {
    override fun invoke(code: String): String = code
}
