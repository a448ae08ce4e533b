/*
 * Returns the given activity's view-model store each time it is invoked, as a no-argument function
 * object.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreLambda(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
