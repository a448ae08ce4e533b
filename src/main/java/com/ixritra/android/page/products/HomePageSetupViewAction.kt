/*
 * Refreshes the home screen by pushing a refresh event through the fragment's event LiveData, then
 * clearing it. After that it asks the projects and dorviRia view models to reload their data.
 */
package com.ixritra.android.page.products

import app.core.base.ui.ephotobook.request.EPhotobookRequest
import app.core.base.ui.home.HomeFragment
import app.core.base.ui.state.HomeAction
import app.main.observers.HomeEvent
import app.core.base.ui.state.ProjectsAction

class HomePageSetupViewAction(val fragment: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.eventLiveData.value = HomeEvent.Dispatch(HomeAction.Refresh)
        // Clear is set right after Dispatch, so an observer that starts observing later sees only
        // Clear and the refresh is not delivered twice.
        fragment.eventLiveData.value = HomeEvent.Clear
        // Projects reload and e-ixritra request run after the home refresh is dispatched.
        fragment.projectsViewModel.handleAction(ProjectsAction.Reload)
        fragment.dorviRiaViewModel.handleAction(EPhotobookRequest(false, "owner"))
    }
}
