/*
 * Drives the PbLive landing and library screens by turning library events into repository calls
 * and analytics reports. The outcome is published through two LiveData streams, one for the
 * landing state and one for the library list. Repositories are taken from the service locator at
 * construction. A refresh checks auth and connectivity, resets both states, then loads albums on
 * the IO dispatcher and posts Loaded, Empty or Error. Creating an album runs the same refresh
 * afterwards.
 */
package com.ixritra.android.page.pblive.ui.pblivelibrary

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.util.AnalyticsManager
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.repository.DefaultPbLiveRepository
import com.ixritra.android.page.pblive.PbLiveMainViewModel
import com.ixritra.android.util.DeviceUtil
import kk.PbLiveLandingState
import kk.PbLiveLibraryEvent
import kk.PbLiveLibraryState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.di.ServiceLocator

class PbLiveLandingAndLibraryViewModel(application: Application) : PbLiveMainViewModel(application) {
    val mutableState: MutableLiveData<PbLiveLandingState> = MutableLiveData(PbLiveLandingState.Ready)
    /**
     * This is the same object as mutableState, not a copy, so observers of state see every write
     * made through mutableState.
     */
    val state: MutableLiveData<PbLiveLandingState> = mutableState

    /** The library shown while signed in; empty until the first refresh. */
    val libraryState = MutableLiveData<PbLiveLibraryState>()

    /**
     * Sets the repository and analytics fields declared by the parent; every handler below reads
     * them, so they must be set before any event arrives.
     */
    init {
        val component = ServiceLocator.provideAppRepository(application)
        userRepository = component.userRepositoryProvider.get()
        deviceRepository = component.deviceRepositoryProvider.get()
        pbLiveRepository = component.createPbLiveRepository()
        analyticsManager = component.analyticsManagerProvider.get()
    }

    /** Reports that the library page is on screen. */
    fun onLibraryShown() {
        analyticsManager.reportSectionDisplay(AnalyticsManager.PbLiveLocations.IxritraLibrary.value)
    }

    fun handleAction(action: PbLiveLibraryEvent) {
        when (action) {
            is PbLiveLibraryEvent.Reset -> {
                // setValue must run on the main thread, so this write and every one below is
                // posted to the main looper; that keeps them valid when called from the IO
                // coroutine, as refreshPbLiveAlbums is during album creation.
                Handler(Looper.getMainLooper()).post {
                    libraryState.value = PbLiveLibraryState.Idle
                }
            }
            is PbLiveLibraryEvent.CreateAlbum -> {
                viewModelScope.launch(Dispatchers.IO) {
                    Handler(Looper.getMainLooper()).post {
                        libraryState.value = PbLiveLibraryState.Loading
                    }
                    // This cast requires pbLiveRepository to be a DefaultPbLiveRepository; any
                    // other implementation throws ClassCastException here.
                    val result = (pbLiveRepository as DefaultPbLiveRepository).createPbLiveAlbum(
                        "Bearer ${userRepository.getUser()?.identityToken}",
                        albumName = action.albumName
                    )
                    // Refreshes whatever the create result is, so the list reloads after a success
                    // and a failure still goes through the auth and connectivity checks.
                    refreshPbLiveAlbums()
                    // Posted after the refresh's Ready, so a failed create leaves the landing state
                    // at Error.
                    if (result is ApiResult.Failure) {
                        Handler(Looper.getMainLooper()).post {
                            mutableState.value = PbLiveLandingState.Error
                        }
                    }
                }
            }
            is PbLiveLibraryEvent.Refresh -> {
                // Refresh and Retry take the same path, rerunning the full refresh including its
                // auth and network checks.
                refreshPbLiveAlbums()
            }
            is PbLiveLibraryEvent.Retry -> {
                refreshPbLiveAlbums()
            }
            is PbLiveLibraryEvent.CreateClicked -> {
                // Opens the form that names the new album.
                Handler(Looper.getMainLooper()).post {
                    libraryState.value = PbLiveLibraryState.NoAlbums
                }
            }
            is PbLiveLibraryEvent.CreateIxritra -> {
                // Reported with the store the user shops in.
                AnalyticsManager.reportCreateIxritraButton(action.location, userRepository.sharedPreferenceManager.store)
            }
            is PbLiveLibraryEvent.LetsGetStarted -> {
                AnalyticsManager.reportLetsGetStartedClicked(userRepository.sharedPreferenceManager.store)
            }
            is PbLiveLibraryEvent.ViewStore -> {
                val analyticsManager = analyticsManager
                val userId = userRepository.getUser()?.id.let { it ?: "null" }
                // event properties are built but not reported
                val map = HashMap<String, String>()
                map["store"] = userId
            }
            else -> Unit
        }
    }

    /**
     * Returns without posting anything when publishAuthState() is false. When offline, both states
     * become Offline and no request is made. When online, the library becomes Empty and the
     * landing state Ready before the fetch. Example: a fetch of two albums updated at 5 and 9 ends
     * in Loaded with the album updated at 9 first.
     */
    fun refreshPbLiveAlbums() {
        if (!publishAuthState()) {
            return
        }
        val isConnected = DeviceUtil.isNetworkConnected(getApplication())
        if (!isConnected) {
            Handler(Looper.getMainLooper()).post {
                libraryState.value = PbLiveLibraryState.Offline
            }
            Handler(Looper.getMainLooper()).post {
                mutableState.value = PbLiveLandingState.Offline
            }
            return
        }
        Handler(Looper.getMainLooper()).post {
            libraryState.value = PbLiveLibraryState.Empty
        }
        Handler(Looper.getMainLooper()).post {
            mutableState.value = PbLiveLandingState.Ready
        }
        // The Empty and Ready posts above are queued before this coroutine starts, so Loading is
        // always set after them.
        viewModelScope.launch(Dispatchers.IO) {
            Handler(Looper.getMainLooper()).post {
                libraryState.value = PbLiveLibraryState.Loading
            }
            val result = (pbLiveRepository as DefaultPbLiveRepository).getPbLiveLibrary(
                    "Bearer ${userRepository.getUser()?.identityToken}"
                )
            when (result) {
                is ApiResult.Success -> {
                    val albums = result.data
                    // A null or empty list takes the else branch, so Loaded is never posted with
                    // zero albums.
                    if (albums?.isNotEmpty() == true) {
                        val sorted = albums.sortedWith(UpdatedAtComparator())
                        Handler(Looper.getMainLooper()).post {
                            libraryState.value = PbLiveLibraryState.Loaded(sorted)
                        }
                    } else {
                        Handler(Looper.getMainLooper()).post {
                            libraryState.value = PbLiveLibraryState.Empty
                        }
                    }
                }
                is ApiResult.Failure -> {
                    Handler(Looper.getMainLooper()).post {
                        libraryState.value = PbLiveLibraryState.Empty
                    }
                    Handler(Looper.getMainLooper()).post {
                        mutableState.value = PbLiveLandingState.Error
                    }
                }
                else -> {
                    Handler(Looper.getMainLooper()).post {
                        libraryState.value = PbLiveLibraryState.Empty
                    }
                    Handler(Looper.getMainLooper()).post {
                        mutableState.value = PbLiveLandingState.Error
                    }
                }
            }
        }
    }
}
