/*
 * Loads the home page sections and keeps those that are active inside their time window. Each kept
 * section is published with its own state flow, which starts as loading. It then fetches every
 * section's component data concurrently on the IO dispatcher and updates the matching flows.
 * sectionPairs is cleared and loadingState set false first; loadingState turns true once the
 * section request resolves, whatever the result.
 */
package com.ixritra.android.page.home

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import app.main.observers.HomeComponentState
import app.main.observers.HomeNavigationEvent
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.repository.HomeSectionTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import extensions.parseDate
import java.util.Date

suspend fun HomePageViewModel.loadHomeSections() {
    sectionPairs = listOf()
    loadingState.value = false
    val responseResult = homePageRepository.getHomeSections(isLoggedIn())
    when (responseResult) {
        is ApiResult.Failure -> {
            when (responseResult.errorCode) {
                -47 -> {
                    // This error code posts a navigation event on the main thread
                    Handler(Looper.getMainLooper()).post {
                        navigationEvents.value = HomeNavigationEvent.NavigateToHelpEvent
                    }
                }
            }
            // loadingState ends true on failure too, so it marks completion, not success.
            loadingState.value = true
        }
        is ApiResult.Loading -> {
            loadingState.value = true
        }
        is ApiResult.Success -> {
            // If data or pageContainers is null, the !! throws NullPointerException.
            val sections = responseResult.data?.pageContainers!!.filter { homeContainerResponse ->
                if (homeContainerResponse.timeToEnd != null && homeContainerResponse.timeToLive != null) {
                    val timeToEnd = homeContainerResponse.timeToEnd?.let {
                        it.parseDate("yyyy-MM-dd HH:mm:ss")
                    }
                    val timeToLive = homeContainerResponse.timeToLive?.let {
                        it.parseDate("yyyy-MM-dd HH:mm:ss")
                    }
                    val now = Date()
                    // Both bounds are exclusive, with timeToLive as the start: with live at
                    // 10:00:00 and end at 12:00:00, a section is kept at 11:00 but dropped at
                    // exactly 12:00:00.
                    val isOk = now.after(timeToLive) && now.before(timeToEnd)
                    (homeContainerResponse.isActive && isOk)
                } else {
                    // A section missing either bound is kept, even when isActive is false.
                    true
                }
            }


            // this load fills the sections that it publishes: a second load (the user state's) may replace the
            // property meanwhile with its own, while the page, told nothing new (loading stays true), shows these
            val pairs = sections.map {
                Pair(it, MutableStateFlow<HomeComponentState>(HomeComponentState.HomeComponentLoading))
            }.also { this.sectionPairs = it }

            this.loadingState.value = true

            viewModelScope.launch(Dispatchers.IO) {
                // Starts one request per section, each for its own id alone. A section without
                // pageComponentDataId yields null, which matches none of the branches below, so
                // its flow stays loading.
                val homeComponentDataAsync = pairs.map {
                    async {
                        it.first.pageComponentDataId?.let { id ->
                            homePageRepository.getHomeComponentData(arrayListOf(id))
                        }
                    }
                }
                val homeComponentDataList = homeComponentDataAsync.awaitAll()
                homeComponentDataList.forEachIndexed { index, apiResult ->
                    if (apiResult is ApiResult.Success) {
                        // A successful result is matched by code against every announcement,
                        // banner or product-list carousel pair, not only the pair at its index.
                        // Pairs of other component types are never marked loaded.
                        pairs.forEach {
                            it.first.pageComponent?.let { component ->
                                when (component) {
                                    HomeSectionTypes.ANNOUNCEMENT.value,
                                    HomeSectionTypes.BANNER.value,
                                    HomeSectionTypes.PRODUCTLISTCAROUSEL.value -> {
                                        apiResult.data?.firstOrNull { d -> it.first.code == d?.code }?.let { dataItem ->
                                            it.second.value = HomeComponentState.HomeComponentLoaded(
                                                dataItem
                                            )
                                        }
                                    }
                                }

                            }


                        }
                    } else if (apiResult is ApiResult.Failure || apiResult is ApiResult.Loading) {
                        // awaitAll keeps the order of pairs, so a failure marks only the section
                        // at the same index as an error.
                        pairs.getOrNull(index)?.second?.value = HomeComponentState.HomeComponentError
                    }
                }
            }
        }
    }
}
