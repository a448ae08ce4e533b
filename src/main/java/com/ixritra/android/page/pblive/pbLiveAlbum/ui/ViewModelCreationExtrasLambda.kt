/*
 * Returns the given activity's default view-model creation extras each time it is invoked, as a
 * no-argument function object.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasLambda(private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return activity.defaultViewModelCreationExtras
    }
}
