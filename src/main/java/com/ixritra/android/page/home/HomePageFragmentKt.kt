/*
 * Renders the home page as a pull-to-refresh vertical list of sections, plus a gradient
 * free-prints banner used as one of those sections. HomeComposable reads the ordered section list
 * from HomePageViewModel and picks a section composable for each entry by its page component type.
 * Each section gets its state from the entry's own StateFlow or from LiveData held by the home,
 * projects, DorviRia or main view model. Taps flow back as actions or navigation requests to those
 * view models, and many also emit an analytics event through the shared report helper. A refresh
 * gesture reloads the home page, the project list and the owner's DorviRia list together.
 */
package com.ixritra.android.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LiveData
import android.content.Intent
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.ixritra.android.R
import com.ixritra.android.data.repository.HomeSectionTypes
import com.ixritra.android.page.dorviria.DorviRiaViewModel
import com.ixritra.android.page.home.ui.AnnouncementSection
import com.ixritra.android.page.home.ui.BannerSection
import com.ixritra.android.page.home.ui.NewArrivalSection
import com.ixritra.android.page.home.ui.ProductCarouselSection
import com.ixritra.android.page.home.ui.ProductMenuSection
import com.ixritra.android.page.home.ui.ShareItSection
import com.ixritra.android.page.home.ui.YourProjectIsWaitingSection
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.main.MainViewModel
import com.ixritra.android.page.newarrivals.NewArrivalsActivity
import com.ixritra.android.page.profile.ui.NeedHelpSection
import com.ixritra.android.page.projects.ProjectsViewModel
import app.dorviria.DorviriaListEvent
import app.dorviria.ListState
import app.main.observers.DorviriaListState
import app.main.observers.FreePrintsState
import app.main.observers.HomeEvent
import app.main.observers.HomeInteraction
import app.main.observers.NavigationAction
import app.main.observers.NavigationEvent
import app.main.observers.ProductMenusState
import app.main.observers.ProjectAction
import app.main.observers.ProjectsState
import app.main.observers.ResultEvent
import extensions.getString
import java.text.DateFormat
import java.util.Calendar
import session.SessionState
import theme.FreePrintsGradientEnd
import theme.FreePrintsGradientStart

/**
 * Builds the whole home screen from the four view models. Only mainViewModel may be null, and the
 * sections that depend on it then fall back to defaults or ignore taps.
 */
@Composable
fun HomeComposable(
    homePageViewModel: HomePageViewModel,
    projectsViewModel: ProjectsViewModel,
    dorviRiaViewModel: DorviRiaViewModel,
    mainViewModel: MainViewModel?
) {
    // True means the page content has loaded. The refresh indicator below shows its inverse, so it
    // spins until the first load or a reload completes.
    val state by homePageViewModel.loadingState.collectAsState()
    // Each entry pairs a section descriptor with a StateFlow of that section's content. The list
    // order is the order the sections appear on screen.
    val homePageSections = homePageViewModel.sectionPairs
    val context = LocalContext.current
    // Every tap is reported as a home section event: section, position, label and destination.
    val report = { section: String?, index: Int, label: String?, destination: String ->
        homePageViewModel.handleAction(
            HomeInteraction.EventReporting(HomeEvent.HomeSection(section, index, label, destination))
        )
    }

    // A pull fires four independent requests in sequence: one analytics event, the home page
    // reload, the project list reload and the owner's DorviRia list reload. Only the home loading
    // state drives the indicator, so it can stop while the other two lists are still loading.
    SwipeRefresh(
        // Refreshing while the page content is not loaded
        state = rememberSwipeRefreshState(isRefreshing = !state),
        onRefresh = {
            homePageViewModel.handleAction(HomeInteraction.EventReporting(HomeEvent.HomeBackPress))
            homePageViewModel.handleAction(HomeInteraction.HomeRefreshRequest)
            projectsViewModel.onAction(ProjectAction.LoadProjects)
            dorviRiaViewModel.handleAction(DorviriaListEvent.LoadList("owner"))
        },
        indicator = { swipeRefreshState, refreshTrigger ->
            SwipeRefreshIndicator(state = swipeRefreshState, refreshTriggerDistance = refreshTrigger)
        }
    ) {
        // An empty section list falls back to an empty scrollable Column, so a pull gesture on a
        // blank page still reaches SwipeRefresh and can reload.
        if (homePageSections.isNotEmpty()) {
            // The bottom padding comes after verticalScroll, so it sits inside the scrolled
            // content and appears as 24dp of space below the last section, not as a fixed gap
            // under the viewport.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(0.dp, 0.dp, 0.dp, 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Sections are drawn in list order. A type that appears twice is drawn twice, each
                // time with its own descriptor and StateFlow.
                for ((section, sectionState) in homePageSections) {
                    val component = section.pageComponent
                    // The when has no else branch, so a page component string that matches none of
                    // the known HomeSectionTypes values renders nothing and takes no space.
                    when (component) {
                        HomeSectionTypes.NEWARRIVAL.value -> {
                            // Unlike most sections, this one reads the view model's homeSections
                            // LiveData instead of sectionState. Its view-more tap starts
                            // NewArrivalsActivity directly through the context rather than going
                            // through processNavigation.
                            NewArrivalSection(
                                state = homePageViewModel.homeSections.observeAsState().value,
                                onPartnerClick = { partner, index ->
                                    homePageViewModel.handleAction(HomeInteraction.PartnerSelected(partner, index))
                                    report(component, index, partner.displayName, "app")
                                },
                                onViewMoreClick = {
                                    context.startActivity(Intent(context, NewArrivalsActivity::class.java))
                                    homePageViewModel.handleAction(
                                        HomeInteraction.EventReporting(HomeEvent.HomeViewAllTap("", "viewall_newarrivals_display"))
                                    )
                                }
                            )
                        }
                        HomeSectionTypes.PROJECTS.value -> {
                            // Until the projects LiveData emits its first value, observeAsState
                            // yields null and the section is shown as Loading.
                            YourProjectIsWaitingSection(
                                state = projectsViewModel.projectListState.observeAsState().value ?: ProjectsState.Loading,
                                onProjectClick = { projectId, title, index ->
                                    projectsViewModel.onAction(ProjectAction.GetProject(projectId))
                                    report(component, index, title, "app")
                                },
                                onViewMoreClick = {
                                    homePageViewModel.processNavigation(NavigationAction.NavigateToHelp)
                                }
                            )
                        }
                        HomeSectionTypes.ANNOUNCEMENT.value -> {
                            // The announcement is a single item, so its tap is always reported at
                            // position 0. The action URL doubles as the reported destination.
                            AnnouncementSection(sectionState.collectAsState().value) { actionUrl, title ->
                                homePageViewModel.handleAction(HomeInteraction.BannerSelected(actionUrl))
                                report(component, 0, title, actionUrl)
                            }
                        }
                        HomeSectionTypes.NEEDHELP.value -> {
                            // When mainViewModel is null all three click callbacks do nothing.
                            @Suppress("UNCHECKED_CAST")
                            val chatState = (mainViewModel?.uploadStatusState as LiveData<ResultEvent?>?)?.observeAsState()
                            NeedHelpSection(
                                onFAQItemClick = { mainViewModel?.handleNavigationAction(NavigationEvent.NavigateToCart) },
                                onEmailUsItemClick = { mainViewModel?.handleNavigationAction(NavigationEvent.NavigateToProjects) },
                                chatState = chatState?.value ?: ResultEvent.ResetResultState,
                                onChatButtonClick = { mainViewModel?.handleNavigationAction(NavigationEvent.NavigateToFreshChat("home")) }
                            )
                        }
                        HomeSectionTypes.SHAREIT.value -> {
                            // The user's own e-photobooks.
                            val ownerList by dorviRiaViewModel.liveDataByKey.getValue(DorviRiaViewModel.LIST_OWNER).observeAsState()
                            ShareItSection(
                                state = when (val list = ownerList) {
                                    is ListState.Loaded -> DorviriaListState.DorviriaListLoaded(list.dorviRiaItems)
                                    ListState.Loading -> DorviriaListState.DorviriaListLoading
                                    ListState.Empty -> DorviriaListState.DorviriaListEmpty
                                    else -> null
                                },
                                onItemClick = { dorviRiaDetails ->
                                    homePageViewModel.processNavigation(NavigationAction.NavigateToDorviRiaDetails(dorviRiaDetails))
                                },
                                onArrowClick = {
                                    homePageViewModel.processNavigation(NavigationAction.NavigateToProfile)
                                }
                            )
                        }
                        HomeSectionTypes.FREEPRINTSBANNER.value -> {
                            // The banner renders only while the main view model reports
                            // ShowFreePrintsFeatures. Otherwise this section is empty.
                            FreePrintsBanner(
                                model = mainViewModel,
                                onClick = {
                                    mainViewModel?.handleNavigationAction(NavigationEvent.NavigateToSearch)
                                }
                            )
                        }
                        HomeSectionTypes.PRODUCTLISTCAROUSEL.value -> {
                            // The product code is reported as the destination. The same code keys
                            // the carousel selection and the voucher-bearing action.
                            ProductCarouselSection(
                                state = sectionState.collectAsState().value,
                                onItemClick = { code, name, index, promoVoucher ->
                                    homePageViewModel.handleAction(HomeInteraction.ProductCarouselSelected(code, promoVoucher))
                                    report(component, index, name, code)
                                },
                                onViewMoreClick = { code ->
                                    // "View all" opens the product list for this section's data
                                    // id, under the given title.
                                    homePageViewModel.processNavigation(
                                        NavigationAction.NavigateToProductCarouselActivity(section.pageComponentDataId, code)
                                    )
                                    homePageViewModel.handleAction(
                                        HomeInteraction.EventReporting(HomeEvent.HomeViewAllTap(code, "viewall_productlistcarousel"))
                                    )
                                },
                                onTimerEnd = {
                                    // A section whose sale ended is marked as errored, when it
                                    // carries a code.
                                    section.code?.let { homePageViewModel.handleAction(HomeInteraction.PageSectionExpired(it)) }
                                }
                            )
                        }
                        HomeSectionTypes.PRODUCTMENU.value -> {
                            // Before the partner menu LiveData emits, the section shows
                            // ProductMenusState.Loading.
                            val menuState by homePageViewModel.partnerMenuSections.observeAsState()

                            // The user is fetched again on every recomposition of this branch.
                            // Both the greeting and the session state are derived from it.
                            val user = homePageViewModel.userRepository.getUser()
                            // A signed-in user with a null first name still gets the personalised
                            // greeting, with an empty string formatted in place of the name.
                            val message = if (user != null) {
                                homePageViewModel.getString(R.string.home_welcome_user, user.firstName.orEmpty())
                            } else {
                                homePageViewModel.getString(R.string.home_welcome)
                            }
                            // Signed-in status is inferred only from whether a user object exists.
                            val sessionState = if (user != null) SessionState.Ready else SessionState.SignedOut

                            // The view-more tap switches to the first tab only when the hosting
                            // context is a MainActivity. In any other host the safe cast yields
                            // null and the tap does nothing.
                            ProductMenuSection(
                                state = menuState ?: ProductMenusState.Loading,
                                sessionState = sessionState,
                                welcomeText = message,
                                onProductMenuClick = { productMenu, index ->
                                    homePageViewModel.processNavigation(
                                        NavigationAction.NavigateToProductDetailPage(productMenu.id, null, productMenu.code, null)
                                    )
                                    report(component, index, productMenu.displayName, "app")
                                },
                                onViewMoreClick = {
                                    (context as? MainActivity)?.selectTab(0)
                                }
                            )
                        }
                        HomeSectionTypes.BANNER.value -> {
                            // Banners with a null actionUrl are ignored entirely on tap. Neither a
                            // navigation action nor an analytics event is sent.
                            BannerSection(sectionState.collectAsState().value) { banner, index ->
                                banner.actionUrl?.let { actionUrl ->
                                    homePageViewModel.handleAction(HomeInteraction.BannerSelected(actionUrl))
                                    report(component, index, banner.title, actionUrl)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Both fillMaxSize and verticalScroll keep this empty column full-screen and
            // scrollable, so the pull gesture has content to act on.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Empty Page
            }
        }
    }
}


/**
 * Shows the remaining free-prints balance with either a redeem reminder or the next refresh date,
 * and a pill-shaped button that calls onClick. Only the ShowFreePrintsFeatures state draws
 * anything.
 */
@Composable
fun FreePrintsBanner(model: MainViewModel?,onClick: () -> Unit) {
    // A null model, a null freePrintsStateData, or no value yet all give null here. Null fails the
    // type check below and renders nothing.
    val value = ((model?.freePrintsStateData)?.observeAsState())?.value

    if((value is FreePrintsState.ShowFreePrintsFeatures)){
        run {
            val data = value.freePrints
            // A missing free-prints payload or a missing balance both count as a zero balance,
            // which selects the refresh-date message.
            val freePrintsRefreshCount:Int =(data?.freePrintsBalance?:0)
            // Inside the row, the 7f and 3f weights split the width 70/30 between the text column
            // and the button, after the outer 10dp padding is taken off.
            Row(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .wrapContentHeight()
                    .padding(10.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Brush.horizontalGradient(listOf(FreePrintsGradientStart, FreePrintsGradientEnd))),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .weight(7f)
                ) {
                    Text(
                        text = stringResource(R.string.free_prints_banner_balance, freePrintsRefreshCount),
                        modifier = Modifier.padding(start = 10.dp),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.body2
                    )
                    // A balance of, say, 3 shows the redeem-before-month-end line. A balance of 0
                    // shows the credit amount and the date it refreshes.
                    val message = if(freePrintsRefreshCount != 0) {
                        stringResource(R.string.free_prints_banner_redeem_before_month_end)
                    }else{
                        // The balance refreshes on the first day of next month.
                        val calendar = Calendar.getInstance()
                        // The day is set to 1 before adding a month, so the add always starts from
                        // the first. For example, 31 January becomes 1 January and then 1
                        // February, giving a MEDIUM-format date in the device locale.
                        calendar.set(Calendar.DAY_OF_MONTH, 1)
                        calendar.add(Calendar.MONTH, 1)

                        // Reaching here means value is ShowFreePrintsFeatures, which can only come
                        // from a non-null model, so model!! cannot throw on this path.
                        stringResource(
                            R.string.free_prints_banner_refresh_reward,
                            model!!.freePrintsCredit,
                            DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.time)
                        )
                    }
                    Text(
                        text = message,
                        modifier = Modifier.padding(start = 10.dp),
                        color = Color.White,
                        style = MaterialTheme.typography.body2
                    )
                }
                // Clip comes before clickable and background, so both the touch ripple and the
                // white fill are confined to the rounded 20dp pill shape.
                Box(
                    modifier = Modifier
                        .height(35.dp)
                        .weight(3f)
                        .padding(end = 10.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .alignByBaseline()
                        .clickable { onClick() }
                        .background(Color.White)
                ) {
                    // The label uses the gradient's end colour, bold, centred inside the white
                    // pill with 10dp of side padding.
                    Text(
                        text = stringResource(R.string.free_prints_banner_print_now),
                        modifier = Modifier
                            .padding(start = 10.dp, end = 10.dp)
                            .align(Alignment.Center),
                        style = MaterialTheme.typography.body2.copy(
                            color = FreePrintsGradientEnd,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }

        }
    }


}
