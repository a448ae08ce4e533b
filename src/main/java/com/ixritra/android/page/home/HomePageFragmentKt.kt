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
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.ixritra.android.R
import com.ixritra.android.data.model.FreePrints
import com.ixritra.android.data.repository.HomeSectionTypes
import com.ixritra.android.page.dorviria.DorviRiaViewModel
import com.ixritra.android.page.home.ui.AnnouncementSection
import com.ixritra.android.page.home.ui.BannerSection
import com.ixritra.android.page.home.ui.NeedHelpSection
import com.ixritra.android.page.home.ui.NewArrivalSection
import com.ixritra.android.page.home.ui.ProductCarouselSection
import com.ixritra.android.page.home.ui.ProductMenuSection
import com.ixritra.android.page.home.ui.ShareItSection
import com.ixritra.android.page.home.ui.YourProjectIsWaitingSection
import com.ixritra.android.page.main.MainViewModel
import com.ixritra.android.page.projects.ProjectsViewModel
import dates.DateUtils
import extensions.getString
import java.util.Calendar
import java.util.Date
import theme.FreePrintsGradientEnd
import theme.FreePrintsGradientStart
import uievent.EPhotobookEvent
import uimodel.AnalyticsEvent
import uimodel.FreePrintsState
import app.main.observers.HomeEvent
import uimodel.HomeNavigation
import uimodel.MainEvent
import uimodel.ProjectsEvent

/**
 * Builds the home page from the section list in homePageViewModel. Each section type draws its own
 * block and routes clicks to the view model that owns the action, usually with an analytics event.
 */
@Composable
fun HomeComposable(
    homePageViewModel: HomePageViewModel,
    projectsViewModel: ProjectsViewModel,
    dorviRiaViewModel: DorviRiaViewModel,
    mainViewModel: MainViewModel?
) {
    val state by homePageViewModel.isLoaded.collectAsState()
    val homePageSections = homePageViewModel.sections

    // The indicator shows whenever the home content is not loaded. A pull reloads the home
    // sections, the projects and the owner's ePhotobooks, and records a pull-to-refresh analytics
    // event first.
    SwipeRefresh(
        // Refreshing while the page content is not loaded
        state = rememberSwipeRefreshState(isRefreshing = !state),
        onRefresh = {
            homePageViewModel.onEvent(HomeEvent.TrackAnalytics(AnalyticsEvent.PullToRefresh))
            homePageViewModel.onEvent(HomeEvent.Refresh)
            projectsViewModel.onEvent(ProjectsEvent.Refresh)
            dorviRiaViewModel.onEvent(EPhotobookEvent.Load("owner"))
        },
        indicator = { swipeRefreshState, refreshTrigger ->
            SwipeRefreshIndicator(state = swipeRefreshState, refreshTriggerDistance = refreshTrigger)
        }
    ) {
        // A null section list and an empty one both fall back to an empty scrollable Column, so a
        // pull gesture on a blank page still reaches SwipeRefresh and can reload.
        homePageSections?.let { homePageSection ->
            if (homePageSection.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(0.dp, 0.dp, 0.dp, 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    for (pageSectionPairData in homePageSection) {
                        // Sections render in list order, and each is matched on its component
                        // name; a name that matches none of these branches is skipped without
                        // output.
                        when (pageSectionPairData.component1().getPageComponent()) {
                            HomeSectionTypes.NEWARRIVAL.getValue() -> {
                                // Click lambdas read this section's component name from here, so
                                // analytics events report which section was tapped.
                                val passedPageSectionPairData = pageSectionPairData
                                NewArrivalSection(newArrivalSectionData = homePageViewModel.newArrivalState.observeAsState().value, onCardClick = { partner, index ->
                                    homePageViewModel.onEvent(HomeEvent.PartnerClick(partner, index))
                                    homePageViewModel.onEvent(HomeEvent.TrackAnalytics(AnalyticsEvent.ItemClick(passedPageSectionPairData.component1().getPageComponent(), index,partner.getDisplayName(),"app")))
                                }, onViewAllClick = {
                                    mainViewModel?.onEvent(MainEvent.OpenNewArrivals)
                                    homePageViewModel.onEvent(HomeEvent.TrackAnalytics(AnalyticsEvent.ViewAll("","viewall_newarrivals_display")))
                                })
                            }
                            HomeSectionTypes.PROJECTS.getValue() -> {
                                val passedPageSectionPairData = pageSectionPairData
                                YourProjectIsWaitingSection(projectList = projectsViewModel.projectsState.observeAsState().value,{ projectId, title, index ->
                                    projectsViewModel.onEvent(ProjectsEvent.OpenProject(projectId))
                                    // Project clicks are tracked with the project title as label
                                    // and "app" as destination.
                                    homePageViewModel.onEvent(HomeEvent.TrackAnalytics(AnalyticsEvent.ItemClick(passedPageSectionPairData.component1().getPageComponent(), index, title, "app")))
                                }, {
                                    // onViewAllClick
                                    homePageViewModel.onNavigationEvent(HomeNavigation.Projects)
                                })
                            }
                            HomeSectionTypes.ANNOUNCEMENT.getValue() -> {
                                val passedPageSectionPairData = pageSectionPairData
                                AnnouncementSection(pageSectionPairData.component2().collectAsState().value, {actionUrl,title ->
                                    homePageViewModel.onEvent(HomeEvent.OpenUrl(actionUrl))
                                    // An announcement is tracked with index 0 and its action URL
                                    // as the analytics destination.
                                    homePageViewModel.onEvent(HomeEvent.TrackAnalytics(AnalyticsEvent.ItemClick(passedPageSectionPairData.component1().getPageComponent(), 0, title, actionUrl)))
                                })
                            }
                            HomeSectionTypes.NEEDHELP.getValue() -> {
                                // When mainViewModel is null, NeedHelpSection gets a null state
                                // and all three click callbacks do nothing.
                                val needHelpState = mainViewModel?.needHelpState?.observeAsState()
                                NeedHelpSection(
                                    needHelpState?.value,
                                    onAskUsClick = { loggedIn ->
                                        if (loggedIn) {
                                            mainViewModel?.onEvent(MainEvent.AskUsLoggedIn)
                                        } else {
                                            mainViewModel?.onEvent(MainEvent.AskUsLoggedOut)
                                        }
                                    },
                                    onChatClick = {
                                        mainViewModel?.onEvent(MainEvent.OpenChat)
                                    },
                                    onCallClick = {
                                        mainViewModel?.onEvent(MainEvent.OpenCall)
                                    }
                                )
                            }
                            HomeSectionTypes.SHAREIT.getValue() -> {
                                val lastOrderDetails by dorviRiaViewModel.lastOrderDetails.observeAsState()
                                ShareItSection(
                                    lastOrderDetails = lastOrderDetails,
                                    onMoreClick = { dorviRiaDetails ->
                                        homePageViewModel.onNavigationEvent(HomeNavigation.DorviRiaDetail(dorviRiaDetails))
                                    },
                                    onShareClick = {
                                        homePageViewModel.onNavigationEvent(HomeNavigation.Share)
                                    }
                                )
                            }
                            // The banner reads its state from mainViewModel, so with a null model
                            // it renders nothing.
                            HomeSectionTypes.FREEPRINTSBANNER.getValue() -> {
                                FreePrintsBanner(
                                    model = mainViewModel,
                                    onClick = {
                                        mainViewModel?.onEvent(MainEvent.OpenFreePrints)
                                    }
                                )
                            }
                            HomeSectionTypes.PRODUCTLISTCAROUSEL.getValue() -> {
                                val passedPageSectionPairData = pageSectionPairData
                                ProductCarouselSection(
                                    pageSectionPairData.component2().collectAsState().value,
                                    { code,name,index,promoVoucher ->
                                        code?.let{
                                            homePageViewModel.onEvent(HomeEvent.ProductClick(it,promoVoucher))
                                            homePageViewModel.onEvent(HomeEvent.TrackAnalytics(AnalyticsEvent.ItemClick(passedPageSectionPairData.component1().getPageComponent(), index, name, it)))
                                        }
                                    },
                                    {
                                        // "View all" opens the product list for this section's
                                        // data id, filtered by the given code.
                                        code ->
                                        homePageViewModel.onNavigationEvent(HomeNavigation.ProductList(passedPageSectionPairData.component1().getPageComponentDataId(),code))
                                        homePageViewModel.onEvent(HomeEvent.TrackAnalytics(AnalyticsEvent.ViewAll(code, "viewall_productlistcarousel")))
                                    },{
                                        // The code click fires only when the section itself
                                        // carries a code.
                                        passedPageSectionPairData.component1().getCode()?.let {
                                            homePageViewModel.onEvent(HomeEvent.CodeClick(it))
                                        }
                                    }
                                )
                            }
                            HomeSectionTypes.PRODUCTMENU.getValue() -> {
                                val passedPageSectionPairData = pageSectionPairData
                                val matrixData by homePageViewModel.productMenuState.observeAsState()

                                val productData by homePageViewModel.productRepository.products.observeAsState()

                                // A signed-in user gets a greeting with their first name;
                                // otherwise the generic welcome text is shown.
                                val data = homePageViewModel.userRepository.getUser()
                                val message = if (data != null) {
                                    homePageViewModel.getString(R.string.home_welcome_user,data.getFirstName()!!)
                                } else {
                                    homePageViewModel.getString(R.string.home_welcome)
                                }

                                ProductMenuSection(matrixProductData = matrixData, productData, message, {
                                    productMenuData,index ->
                                    homePageViewModel.onNavigationEvent(HomeNavigation.ProductDetail(productMenuData.code,null,null,null))

                                    homePageViewModel.onEvent(HomeEvent.TrackAnalytics(AnalyticsEvent.ItemClick(passedPageSectionPairData.component1().getPageComponent(), index, productMenuData.name, "app")))
                                },{
                                    // The last callback switches the main screen to tab 0.
                                    mainViewModel?.onEvent(MainEvent.SelectTab(0))
                                })
                            }
                            HomeSectionTypes.BANNER.getValue() -> {
                                val passedPageSectionPairData = pageSectionPairData

                                // A banner without an action URL ignores the click and is not
                                // tracked.
                                BannerSection(pageSectionPairData.component2().collectAsState().value, { bannerSectionData, index ->
                                    bannerSectionData.getActionUrl()?.let { code ->
                                        homePageViewModel.onEvent(HomeEvent.OpenUrl(code))
                                        homePageViewModel.onEvent(HomeEvent.TrackAnalytics(AnalyticsEvent.ItemClick(passedPageSectionPairData.component1().getPageComponent(), index, bannerSectionData.getTitle(), code)))
                                    }
                                })
                            }


                        }
                    }
                }

            } else {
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
        } ?: run {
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
 * Free-prints promotion row, shown only when mainViewModel holds a Loaded state with
 * isBannerVisible set. The row shows the balance, a message and a "print now" button that calls
 * onClick.
 */
@Composable
fun FreePrintsBanner(model: MainViewModel?,onClick: () -> Unit) {
    // This is null when model is null or the LiveData has not emitted yet; any state other than
    // Loaded, or a hidden banner, renders nothing.
    val value = ((model?.freePrintsState)?.observeAsState())?.value

    if((value is FreePrintsState.Loaded)){
        if(value.isBannerVisible){
            val data : FreePrints? = value.freePrints
            // A missing FreePrints counts as a zero balance, which selects the refresh-reward
            // message below instead of the redeem message.
            val freePrintsRefreshCount:Int =(data?.getFreePrintsBalance()?:0)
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
                // Weights 7 and 3 split the row width 70/30 between the text column and the
                // button.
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
                    // A non-zero balance asks the user to redeem before the month ends; a zero
                    // balance shows the reward amount and the formatted next refresh date.
                    val message = if(freePrintsRefreshCount != 0) {
                        stringResource(R.string.free_prints_banner_redeem_before_month_end)
                    }else{
                        val calendar = Calendar.getInstance()// Note this is current month.
                        val currentYear: Int = calendar.get(Calendar.YEAR)
                        val currentMonth: Int = calendar.get(Calendar.MONTH)

                        // Reaching here means value is FreePrintsState.Loaded, which can only come
                        // from a non-null model, so model!! cannot throw on this path.
                        stringResource(
                            R.string.free_prints_banner_refresh_reward,
                            model!!.freePrintsReward,
                            DateUtils.format(DateUtils.nextRefreshDate(Date()))
                        )
                    }
                    Text(
                        text = message,
                        modifier = Modifier.padding(start = 10.dp),
                        color = Color.White,
                        style = MaterialTheme.typography.body2
                    )
                }
                // Padding comes before the clip, so the white rounded button, and its tap area,
                // sit 10dp in from the row's right edge.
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
                    // The button text uses the gradient's end color, so it matches the banner
                    // background.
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
