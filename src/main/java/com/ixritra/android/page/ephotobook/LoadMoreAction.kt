/*
 * Resets the fragment's endless scroll listener, then asks the fragment's view model to load
 * ephotobooks for the fragment's current details.
 */
package com.ixritra.android.page.ephotobook

import lib.app.main.page.ephotobook.EPhotobooksActions
import lib.app.main.page.ephotobook.EPhotobooksFragment

class LoadMoreAction(private val fragment: EPhotobooksFragment) : () -> Unit {
    override fun invoke() {
        fragment.endlessScrollListener.reset()
        fragment.dorviRiaViewModel.handleAction(EPhotobooksActions.LoadEPhotobooks(fragment.dorviriaDetails))
    }
}
