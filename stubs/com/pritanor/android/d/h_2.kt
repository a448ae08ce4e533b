// Stand-in for an internal task of the in-app inbox SDK (its name is hidden; not on the class path):
// keeps the failure that its task reported.
package com.pritanor.android.d

class h_2 {
    var failure: Exception? = null

    companion object {
        @JvmStatic
        fun c(task: h_2, e: Exception) {
            task.failure = e
        }
    }
}
