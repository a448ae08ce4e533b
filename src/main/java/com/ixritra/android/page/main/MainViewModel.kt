/*
 * Drives the main screen. Init builds the repositories from the service locator. The handlers turn
 * activity, navigation and home events into analytics reports and into values on LiveData streams
 * that the view observes. The free prints flow runs fetchFreePrintsEnabled on the IO dispatcher,
 * keeps the result in public fields, and posts state, welcome-back and loading values back.
 * refreshFreePrints and runFreePrintsClaimActionApi run that fetch again. State is shared through
 * the user repository's shared preferences (cart count, free prints flags, session counter) and
 * the cart cached by the cart repository. Background work hands results back through
 * Handler(Looper.getMainLooper()).post, because LiveData.value may only be set on the main thread.
 */
package com.ixritra.android.page.main

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.deeplink.StateMapper
import app.di.ServiceLocator
import app.di3.FreePrintsRemote
import app.main.observers.BadgeEvent
import app.main.observers.ConfirmationEvent
import app.main.observers.FreePrintsState
import app.main.observers.HomeEvent
import app.main.observers.MainEvent
import app.main.observers.NavigationEvent
import app.main.observers.PageNavigationEvent
import app.main.observers.ResultEvent
import app.main.observers.UiEvent
import app.main.observers.WelcomeBackEvent
import com.freshchat.consumer.sdk.FaqOptions
import com.freshchat.consumer.sdk.Freshchat
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.FeatureFlags
import com.ixritra.android.data.model.FreePrints
import com.ixritra.android.data.model.FreePrintsAction
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.DefaultFreePrintsRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.ProjectEditingRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import unnamed.GeneralUtils
import com.ixritra.android.util.LocaleManager
import unnamed.MiscUtils
import com.ixritra.android.util.RemoteConfig
import com.ixritra.android.util.safeLet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import extensions.toProductFamily

/**
 * userRepository and deviceRepository are not declared in this class. Init assigns them, and
 * getUserState and isLoggedIn are also used from the superclass.
 */
class MainViewModel(application: Application) : SessionViewModel(application) {

    // Variables
    var freePrints: FreePrints? = null
    /**
     * Set from the action URL of each free prints action with the sharer type code and a non-empty
     * URL. It is only ever assigned here and never reset, so it keeps the value from the last
     * fetch that had such an action. processFreePrintsSharerDeepLink claims only when it is
     * non-null.
     */
    var freePrintsSharerUrl: String? = null
    /** The token that free prints were last fetched with. */
    private var freePrintsFetchedFor: String? = null
    /**
     * Copied from the fetched object only when that fetch reports free prints. The loop in
     * fetchFreePrintsEnabled scans it for the sharer URL.
     */
    var freePrintsActions: List<FreePrintsAction>? = null
    /**
     * Written on the IO dispatcher by the ViewStopped branch from the remote config flag. It stays
     * false until that first check completes.
     */
    var qrScannerEnabled = false
    /**
     * This and the next four fields are replaced in init by LiveData.map views of their
     * event sources. init runs during construction, so outside code only ever sees the mapped
     * versions.
     */
    var dialogState: LiveData<*> = MutableLiveData<Any>()
    /**
     * Carries cart count badges, Freshchat message badges and the reset badge, because all of them
     * are posted to cartCountEvents.
     */
    var cartItemCountState: LiveData<*> = MutableLiveData<Any>()
    var uploadStatusState: LiveData<*> = MutableLiveData<Any>()
    /**
     * Fed through navigationEvents by both handleNavigationAction and the Refreshed activity
     * event.
     */
    var navigationState: LiveData<*> = MutableLiveData<Any>()
    var toolbarState: LiveData<*> = MutableLiveData<Any>()
    /**
     * Holds this default text until a successful fetch with free prints replaces it with the
     * entitled credit as a string. A fetch without free prints keeps the last value.
     */
    var freePrintsCredit = "25"

    // Events
    private val dialogEvents = MediatorLiveData<UiEvent>()
    /**
     * One badge channel is shared by cart count, Freshchat unread and reset updates, so its
     * current value is whichever was posted last.
     */
    private val cartCountEvents = MediatorLiveData<BadgeEvent>()
    private val unreadCountEvents = MediatorLiveData<ResultEvent>()
    /**
     * Every writer except the Refreshed branch posts through the main looper.
     */
    private val navigationEvents = MediatorLiveData<PageNavigationEvent>()

    // Share
    private val sharerResult = MutableLiveData<ApiResult<Unit>>()
    /**
     * Read-only view of sharerResult. Only processFreePrintsSharerDeepLink sets it, from a
     * coroutine on viewModelScope's main dispatcher, so it sets the value directly.
     */
    val sharerResultData: LiveData<ApiResult<Unit>> = sharerResult

    // Repositories
    lateinit var analyticsManager: AnalyticsManager
    /**
     * Init assigns each of these lateinit repositories before the constructor returns, so they are
     * ready before any public method can run.
     */
    private lateinit var cartRepository: CartRepository
    private lateinit var productMenuRepository: ProductMenuRepository
    private lateinit var queueRepository: QueueRepository
    private lateinit var projectEditingRepository: ProjectEditingRepository
    /**
     * Built in init as a new DefaultFreePrintsRepository around the app component's free prints
     * API, rather than taken from a provider like the others.
     */
    private lateinit var freePrintsRepository: FreePrintsRemote

    // Free prints
    private val freePrintsStateEvents = MutableLiveData<FreePrintsState>()
    /**
     * Carries ShowFreePrintsFeatures or FreePrintsHide. The NavigateToSearch branch reads its
     * current value to find the free prints product family.
     */
    val freePrintsStateData: LiveData<FreePrintsState> = freePrintsStateEvents
    /**
     * Starts as ConfirmationYes. refreshFreePrints posts ConfirmationNo. Only a fetch that
     * actually launches its coroutine posts ConfirmationYes back, whether or not the request
     * succeeds.
     */
    private val loadingEvents = MutableLiveData<ConfirmationEvent>(ConfirmationEvent.ConfirmationYes)
    val loadingEventsData: LiveData<ConfirmationEvent> = loadingEvents
    /**
     * Declared internal rather than private, so code in the same module can also post to it.
     * fetchFreePrintsEnabled posts the three WelcomeBack events here.
     */
    internal val freePrintsFeatureEvents = MutableLiveData<WelcomeBackEvent>()
    val freePrintsFeatureData: LiveData<WelcomeBackEvent> = freePrintsFeatureEvents

    /**
     * Dependencies are wired before the user-state source is added. That source calls
     * fetchFreePrintsEnabled, which reads userRepository and freePrintsRepository.
     */
    init {
        val toolbarEvents = MutableLiveData<Any>()

        // provideAppRepository is called once with the Application. Each field below is taken from
        // its provider, or created by its factory, at construction.
        getApplication<Application>().let { app ->
            val appComponent = ServiceLocator.provideAppRepository(app)

            userRepository = appComponent.userRepositoryProvider.get()
            deviceRepository = appComponent.deviceRepositoryProvider.get()

            analyticsManager = appComponent.analyticsManagerProvider.get()
            cartRepository = appComponent.cartRepositoryProvider.get()
            productMenuRepository = appComponent.productMenuRepositoryProvider.get()
            queueRepository = appComponent.queueRepositoryProvider.get()
            // Made by a factory call on the app component, not taken from a provider.
            projectEditingRepository = appComponent.createProjectEditingRepository()
            freePrintsRepository = DefaultFreePrintsRepository(appComponent.createFreePrintsApi())
        }

        // A change of the signed-in user closes the dialogs opened for the previous one and
        // fetches the free prints again, for the new user (onCreate's fetch was for this one).
        dialogEvents.addSource(getUserState()) {
            // The source callback runs on the main thread, and only while dialogEvents is active,
            // meaning while the mapped dialogState has an active observer. That is why the value
            // is set directly here.
            dialogEvents.value = UiEvent.DismissAllDialogs
            // Compares the current token with the token of the last fetch. Example: fetched for
            // user A, then user B signs in, so the tokens differ and a fetch runs. If the same
            // user's state is emitted again, the tokens are equal and nothing is fetched.
            if ((userRepository.getUser()?.token ?: "") != freePrintsFetchedFor) fetchFreePrintsEnabled()
        }
        // map gives a derived LiveData that observes dialogEvents only while it has active
        // observers itself. So without an observer on dialogState, neither the mapping nor the
        // user-state source above runs.
        dialogState = this.dialogEvents.map(StateMapper(11))
        // These casts only widen to nullable types. The maps re-expose the mediators as read-only
        // LiveData.
        cartItemCountState = this.cartCountEvents.map { it as BadgeEvent? }
        uploadStatusState = this.unreadCountEvents.map { it as ResultEvent? }
        navigationState = this.navigationEvents.map(StateMapper(12))
        toolbarState = toolbarEvents.map { it as FeatureFlags? }
    }

    /**
     * Every read and write goes through model, which defaults to this. Passing another
     * MainViewModel therefore updates that one. The order is: check the preference, record the
     * token, fetch on IO, then post results to the main looper.
     */
    fun fetchFreePrintsEnabled(model: MainViewModel = this) {
        // The preference defaults to true, so only an explicit false skips the fetch. That path
        // posts FreePrintsHide instead.
        if (model.userRepository.sharedPreferenceManager.preferences.getBoolean("key_free_prints", true)) {
            val user = model.userRepository.getUser()
            // A signed-out user is not skipped; the request goes out with the fallback token.
            val userToken = user?.token ?: ""
            val store = model.userRepository.sharedPreferenceManager.store
            // The token is recorded before the request starts. The user-state listener in init
            // therefore treats this token as fetched while the request is in flight, and also
            // after it fails.
            model.freePrintsFetchedFor = userToken

            // Without a store nothing is requested, and no state, welcome-back or loading value is
            // posted.
            if (store != null) model.viewModelScope.launch(Dispatchers.IO) {
                // Runs on the IO dispatcher. Any result other than Success skips straight to the
                // final loading post.
                val result = model.freePrintsRepository.getFreePrints(userToken, store)
                if (result is ApiResult.Success) {
                    // The data is read as nullable. A null body takes the else branch, just like a
                    // response without free prints.
                    val freePrints = (result as ApiResult.Success<FreePrints?>).data
                    // hasFreePrints is compared with true, so a null flag counts as false.
                    if (freePrints != null && freePrints.hasFreePrints == true) {
                        // These fields are written on the IO thread. The UI learns of them only
                        // through the main-looper posts that follow.
                        model.freePrints = freePrints
                        model.freePrintsActions = freePrints.freePrintsAction
                        model.freePrintsCredit = freePrints.freePrintsEntitledCredit.toString()
                        model.freePrintsActions?.let { actionList ->
                            for (action in actionList) {
                                // Each matching action overwrites the URL, so when several match,
                                // the last one in the list wins.
                                if (action.actionTypeCode == "SDSHR") {
                                    val actionUrl = action.actionUrl
                                    if (actionUrl != null && actionUrl.isNotEmpty()) {
                                        model.freePrintsSharerUrl = action.actionUrl
                                    }
                                }
                            }
                        }

                        model.freePrints?.let { fp ->
                            val isLoggedIn = model.isLoggedIn()
                            // isLoggedIn was read on the IO thread and is captured here. The
                            // posted state carries the login status as it was at fetch time.
                            Handler(Looper.getMainLooper()).post {
                                model.freePrintsStateEvents.value = FreePrintsState.ShowFreePrintsFeatures(fp, isLoggedIn)
                            }
                            // The pbx family id is also saved under key_free_prints_id.
                            // NavigateToSearch in this class reads the family from the posted
                            // state, not from this preference.
                            MiscUtils.putStringPref(
                                model.userRepository.sharedPreferenceManager.preferences,
                                "key_free_prints_id",
                                fp.productFamily?.pbxFamilyId.toString()
                            )
                        } ?: run {
                            Handler(Looper.getMainLooper()).post {
                                model.freePrintsStateEvents.value = FreePrintsState.FreePrintsHide
                            }
                        }

                        val prefs = model.userRepository.sharedPreferenceManager.preferences
                        if (model.freePrints != null) {
                            // The first successful fetch with free prints sets the first-use flag
                            // and posts WelcomeBackDismiss. Later fetches take the else branch.
                            if (!prefs.getBoolean("key_free_prints_first_use", false)) {
                                GeneralUtils.putBooleanPref(prefs, "key_free_prints_first_use", true)
                                Handler(Looper.getMainLooper()).post {
                                    model.freePrintsFeatureEvents.value = WelcomeBackEvent.WelcomeBackDismiss
                                }
                            } else {
                                val freePrintsBalance = model.freePrints?.freePrintsBalance
                                val isMonthly = prefs.getBoolean("key_free_prints_monthly", false)
                                // Example: the second fetch has a balance of 5 and the monthly
                                // flag is false, so the flag is set and WelcomeBackDialog(5) is
                                // posted. Later fetches find the flag set and post nothing, since
                                // nothing here clears it. A null balance also passes this check
                                // and is shown as 0 by the fallback below.
                                if (!isMonthly && freePrintsBalance != 0) {
                                    // apply() changes the in-memory preferences at once and writes
                                    // to disk in the background. A fetch running right after
                                    // already sees the flag.
                                    prefs.edit().putBoolean("key_free_prints_monthly", true).apply()
                                    val balance = model.freePrints?.freePrintsBalance ?: 0
                                    Handler(Looper.getMainLooper()).post {
                                        model.freePrintsFeatureEvents.value = WelcomeBackEvent.WelcomeBackDialog(balance)
                                    }
                                }
                            }
                        }
                    } else {
                        // Only the cached object is cleared. The actions, credit and sharer URL
                        // from earlier fetches are kept.
                        model.freePrints = null
                        Handler(Looper.getMainLooper()).post {
                            model.freePrintsStateEvents.value = FreePrintsState.FreePrintsHide
                        }
                        // A separate post after the hide. Both run on the main looper in the order
                        // they were posted.
                        Handler(Looper.getMainLooper()).post {
                            model.freePrintsFeatureEvents.value = WelcomeBackEvent.WelcomeBackShow
                        }
                    }
                }
                // Runs after any branch's posts, and also after a result other than Success. The
                // loading indicator ends whenever this coroutine ran.
                Handler(Looper.getMainLooper()).post {
                    model.loadingEvents.value = ConfirmationEvent.ConfirmationYes
                }
            }
        } else {
            // With the preference off, the cached freePrints is left as it is and only the hide
            // state is posted.
            Handler(Looper.getMainLooper()).post {
                model.freePrintsStateEvents.value = FreePrintsState.FreePrintsHide
            }
        }
    }

    /**
     * Handles the view's lifecycle and button events. Most branches do their work on the IO
     * dispatcher and post results back to the main looper.
     */
    fun handleActivityAction(activityAction: MainEvent) {
        when (activityAction) {
            is MainEvent.PlayClicked -> {                // MainEvent.PlayClicked
                viewModelScope.launch(Dispatchers.IO) {
                    val user = userRepository.getUser()
                    // A signed-out user gets a null count, which is passed to the badge as is.
                    val count: Int? = if (user != null) {
                        // The user's cart is fetched from the server first; a failed fetch leaves no cart.
                        userRepository.sharedPreferenceManager.store?.takeIf { isLoggedIn() }?.let { cartRepository.getCartFromApi(user, it) }
                        // Reads the repository's cached cart after the optional refresh. With no
                        // cart, the count falls back to key_cart_item_count, default 0. Example: a
                        // cart with 3 items gives 3; no cart and a saved count of 2 gives 2.
                        val cart = cartRepository.cart
                        (cart?.cartItems?.size)
                            ?: userRepository.sharedPreferenceManager.preferences.getInt("key_cart_item_count", 0)
                    } else null

                    Handler(Looper.getMainLooper()).post {
                        cartCountEvents.value = BadgeEvent.CartBadgeEvent.UpdateCartBadge(count)
                    }
                }
            }

            is MainEvent.RetryClicked -> {               // MainEvent.RetryClicked
                val sharedPref = userRepository.sharedPreferenceManager
                val notLoggedCount = sharedPref.preferences.getInt("key_session_user_not_logged_in", 0)
                val hasLoggedIn = sharedPref.preferences.getBoolean("key_has_user_login_before", false)
                // The progress dialog is hidden only after at least 3 not-logged-in sessions for a
                // user who has never logged in. Example: count 3 and never logged in hides it;
                // count 5 after an earlier login does nothing.
                if (notLoggedCount >= 3 && !hasLoggedIn) {
                    Handler(Looper.getMainLooper()).post {
                        dialogEvents.value = UiEvent.HideProgressDialog
                    }
                }
            }

            is MainEvent.ViewResumed -> {                // MainEvent.ViewResumed
                // First refreshes the cart badge through the PlayClicked branch, then checks
                // queues in a separate coroutine. The two run independently, with no fixed order
                // between their posts.
                handleActivityAction(MainEvent.PlayClicked)
                val shouldSkipQueue = activityAction.shouldNotCheckQueueToStartService
                viewModelScope.launch(Dispatchers.IO) {
                    // When the queue check is skipped, an error toast is posted and hasQueues is
                    // false, so no info toast follows.
                    val hasQueues = if (!shouldSkipQueue) {
                        // The batched queues are only tested for emptiness here.
                        val queues = queueRepository.getBatchedQueuesToRun(false)
                        queues.isNotEmpty()
                    } else {
                        Handler(Looper.getMainLooper()).post {
                            dialogEvents.value = UiEvent.ShowErrorToast
                        }
                        false
                    }

                    if (hasQueues) {
                        Handler(Looper.getMainLooper()).post {
                            dialogEvents.value = UiEvent.ShowInfoToast
                        }
                    }
                }
            }

            is MainEvent.ViewDestroyed -> {               // MainEvent.ViewDestroyed
                // Resets the not-logged-in session counter that the RetryClicked branch compares
                // against 3.
                userRepository.sharedPreferenceManager.preferences.edit()
                    .putInt("key_session_user_not_logged_in", 0).apply()
            }

            is MainEvent.ViewStarted -> {               // MainEvent.ViewStarted
                val app = getApplication<Application>()
                // The unread count arrives through a Freshchat callback, which posts back to the
                // main looper before touching LiveData.
                Freshchat.getInstance(app).getUnreadCountAsync { _, unreadCount ->
                    val unread = unreadCount > 0
                    Handler(Looper.getMainLooper()).post {
                        // Any positive unread count becomes 1 and zero becomes null, so the badge
                        // shows presence, not the number.
                        cartCountEvents.value = BadgeEvent.UpdateFreshChatMessageBadge(if (unread) 1 else null)
                    }
                }
            }

            is MainEvent.ViewStopped -> {               // MainEvent.ViewStopped
                viewModelScope.launch(Dispatchers.IO) {
                    // The flag is fetched again on every stop. The reset badge is posted only when
                    // the flag is on.
                    qrScannerEnabled = RemoteConfig.getFeatureEnabilityFromServer(RemoteConfig.PARAMETER.FEATURE_QR_SCANNER)
                    if (qrScannerEnabled) {
                        Handler(Looper.getMainLooper()).post {
                            cartCountEvents.value = BadgeEvent.ResetBadge
                        }
                    }
                }
            }

            is MainEvent.ScreenOpened -> {              // MainEvent.ScreenOpened
                Handler(Looper.getMainLooper()).post {
                    // A null count clears the cart badge.
                    cartCountEvents.value = BadgeEvent.CartBadgeEvent.UpdateCartBadge(null)
                }
            }

            is MainEvent.BackPressed -> {               // MainEvent.BackPressed
                // The language code is read on the calling thread, before the coroutine starts.
                val languageCode = LocaleManager.getLanguageCode2()
                val user = userRepository.getUser()
                // The block takes a non-null token and store, so it runs only when the user has a
                // token and a store is saved. Otherwise nothing is checked.
                safeLet(
                    user?.token,
                    userRepository.sharedPreferenceManager.store
                ) { token: String, store: String ->
                        viewModelScope.launch(Dispatchers.IO) {
                            val uploaded = projectEditingRepository.checkProjectUploadStatus(token, store, languageCode)
                            // The info toast is posted only when the status check returns true.
                            if (uploaded) {
                                Handler(Looper.getMainLooper()).post {
                                    dialogEvents.value = UiEvent.ShowInfoToast
                                }
                            }
                        }
                    }
            }

            is MainEvent.Refreshed -> {               // MainEvent.Refreshed
                // Set directly, without a main-looper post, so this branch has to be called on the
                // main thread.
                navigationEvents.value = PageNavigationEvent.NavigateToWishlistPage
            }

            is MainEvent.Dismissed -> {               // MainEvent.Dismissed
                // Only reads the analytics manager, which fails if it was never initialized
                if (isLoggedIn()) {
                    analyticsManager
                } else {
                    analyticsManager
                }
            }

            is MainEvent.Loaded -> {               // MainEvent.Loaded
                // Only reads the analytics manager, which fails if it was never initialized
                analyticsManager
            }
        }
    }

    /**
     * Turns home events into analytics calls. The first three all use reportHasLogin with their
     * own event name and the current login state.
     */
    fun trackHomeEvent(event: HomeEvent) {
        when (event) {
            is HomeEvent.HomeStart -> analyticsManager.reportHasLogin("home_faq", isLoggedIn())
            is HomeEvent.HomeReset -> analyticsManager.reportHasLogin("home_inbox", isLoggedIn())
            is HomeEvent.HomeRefresh -> analyticsManager.reportHasLogin("home_email_us", isLoggedIn())
            is HomeEvent.PageVisit -> analyticsManager.reportTabDisplay(
                event.pagePosition,
                userRepository.sharedPreferenceManager.store
            )
            is HomeEvent.SupportChat -> analyticsManager.reportSupportChat(event.screenName, event.isUserLoggedIn)
            is HomeEvent.HomeSection -> analyticsManager.reportHomeSection(
                event.sectionName ?: "",
                event.cardNumber + 1,
                event.cardName ?: "",
                event.action,
                isLoggedIn().toString()
            )
            // The home page's own view model reports these two.
            is HomeEvent.HomeBackPress, is HomeEvent.HomeViewAllTap -> {}
        }
    }

    /**
     * Claims the sharer action for the URL saved by the last free prints fetch. Nothing happens,
     * and sharerResultData gets no value, when the user is signed out or the URL, token or store
     * is missing.
     */
    fun processFreePrintsSharerDeepLink() {
        // No dispatcher is given, so this runs on viewModelScope's main dispatcher. That is why
        // sharerResult.value is set directly below.
        viewModelScope.launch {
            if (userRepository.isLoggedIn()) {
                val userToken = userRepository.getUser()?.token
                val store = userRepository.sharedPreferenceManager.store
                if (freePrintsSharerUrl != null && userToken != null && store != null) {
                    val result = freePrintsRepository.claimSharerAction(freePrintsSharerUrl!!, store, userToken)
                    // Each result is rewrapped as ApiResult<Unit>. Success data is dropped;
                    // failure errors are kept.
                    when (result) {
                        is ApiResult.Success -> sharerResult.value = ApiResult.Success(Unit)
                        is ApiResult.Failure -> sharerResult.value = ApiResult.Failure(result.errors)
                        ApiResult.Loading -> sharerResult.value = ApiResult.Loading
                    }
                }
            }
        }
    }

    /**
     * Turns each NavigationEvent into one PageNavigationEvent on navigationEvents, in some
     * branches after an analytics report. The pairs are fixed by the branches below; the observer
     * decides what each page event opens.
     */
    fun handleNavigationAction(navigationAction: NavigationEvent) {
        when (navigationAction) {
            // TabNavigationEvent

            // TabNavigationEvent.NavigateToHomeTab
            NavigationEvent.TabNavigationEvent.NavigateToHomeTab -> {               // TabNavigationEvent.NavigateToHomeTab
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = PageNavigationEvent.DefaultPageNavigation.NavigateToCheckoutPage
                }
            }

            // TabNavigationEvent.NavigateToOrdersTab
            NavigationEvent.TabNavigationEvent.NavigateToOrdersTab -> {               // TabNavigationEvent.NavigateToOrdersTab
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = PageNavigationEvent.DefaultPageNavigation.NavigateToLoginPage
                }
            }

            // TabNavigationEvent.NavigateToAccountTab
            NavigationEvent.TabNavigationEvent.NavigateToAccountTab -> {               // TabNavigationEvent.NavigateToAccountTab
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = PageNavigationEvent.DefaultPageNavigation.NavigateToSignUpPage
                }
            }

            // TabNavigationEvent.NavigateToStoreTab
            NavigationEvent.TabNavigationEvent.NavigateToStoreTab -> {               // TabNavigationEvent.NavigateToStoreTab
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = PageNavigationEvent.DefaultPageNavigation.NavigateToOnboardingPage
                }
            }

            // NavigateToProjects
            is NavigationEvent.NavigateToProjects -> {               // NavigateToProjects
                // Sends the same analytics report that trackHomeEvent makes for HomeRefresh,
                // before the navigation post.
                trackHomeEvent(HomeEvent.HomeRefresh)
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = PageNavigationEvent.NavigateToAddressPage
                }
            }

            // NavigateToSettings
            is NavigationEvent.NavigateToSettings -> {               // NavigateToSettings
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = PageNavigationEvent.NavigateToCartPage
                }
            }

            // NavigateToCart
            is NavigationEvent.NavigateToCart -> {               // NavigateToCart
                trackHomeEvent(HomeEvent.HomeStart)
                val kaptureChatEnabled = userRepository.sharedPreferenceManager.preferences
                    .getBoolean("key_kapture_chat", true)
                // key_kapture_chat defaults to true, so the page event is posted unless the
                // preference is explicitly false. In that case the Freshchat FAQ opens directly
                // instead.
                if (kaptureChatEnabled) {
                    Handler(Looper.getMainLooper()).post {
                        navigationEvents.value = PageNavigationEvent.NavigateToPaymentPage
                    }
                } else {
                    // Runs on the calling thread and opens the FAQ with the Application context.
                    showFreshChatFaq()
                }
            }

            // NavigateToFreshChat
            is NavigationEvent.NavigateToFreshChat -> {               // NavigateToFreshChat
                // sourceScreen is asserted non-null, so this event must carry a source screen.
                trackHomeEvent(HomeEvent.SupportChat(navigationAction.sourceScreen!!, isLoggedIn()))
                // The chat button opens the chat page, or Freshchat's conversations where the chat page is off (as the FAQ does).
                val chatPage = userRepository.sharedPreferenceManager.preferences.getBoolean("key_kapture_chat", true)
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = if (chatPage) PageNavigationEvent.NavigateToOrdersPage else PageNavigationEvent.NavigateToPreviewPage
                }
            }

            // NavigateToCleverTapInbox
            is NavigationEvent.NavigateToCleverTapInbox -> {               // NavigateToCleverTapInbox
            }

            // NavigateToNotifications
            is NavigationEvent.NavigateToNotifications -> {               // NavigateToNotifications
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = PageNavigationEvent.NavigateToSearchPage
                }
            }

            is NavigationEvent.NavigateToDiscover -> {               // NavigateToDiscover
                // The section display is reported with the current store before the page event is
                // queued.
                analyticsManager.reportSectionDisplay(userRepository.sharedPreferenceManager.store)
                val code = navigationAction.groupCode
                // The group code from the navigation event is passed on unchanged.
                val navEvent = PageNavigationEvent.NavigateToDiscoverPage(code)
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = navEvent
                }
            }

            is NavigationEvent.NavigateToProfile -> {               // NavigateToProfile
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = PageNavigationEvent.NavigateToHomePage
                }
            }

            is NavigationEvent.NavigateToWishlist -> {               // NavigateToWishlist
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = PageNavigationEvent.NavigateToSettingsPage
                }
            }

            is NavigationEvent.NavigateToSearch -> {               // NavigateToSearch
                // Runs on IO because it queries the product menu database.
                viewModelScope.launch(Dispatchers.IO) {
                    // If the last posted state is not ShowFreePrintsFeatures, including while such
                    // a post is still queued, nothing happens.
                    val stateData = freePrintsStateEvents.value
                    if (stateData is FreePrintsState.ShowFreePrintsFeatures) {
                        val freePrints = stateData.freePrints
                        // Without a product family, an empty pbx id is used for the lookup below.
                        val pbxId = if (freePrints != null && freePrints.productFamily != null)
                            freePrints.productFamily.pbxFamilyId.toString()
                        else ""

                        // The pbx id is the catalogue family's id; its sizes are read by the family's code.
                        val productFamily = productMenuRepository.productMenuRoomDao.getProductFamily(pbxId)
                        // A family without a code ends the coroutine before the size lookup.
                        if (productFamily?.code == null) {
                            analyticsManager
                            return@launch
                        }
                        val familyWithAttrs = productMenuRepository.productMenuRoomDao
                            .getProductFamilyWithSizesByCode(productFamily.code)
                        val fam = familyWithAttrs?.productFamily
                        if (fam != null) {
                            val sizesCount = familyWithAttrs.productSizes.size
                            // More than one size opens the product detail page. One size or none
                            // goes straight to the photo picker, with the family converted
                            // together with its sizes. Example: 3 sizes gives the detail page; 1
                            // size gives the picker.
                            val navEvent: PageNavigationEvent = if (sizesCount > 1) {
                                // orEmpty sends empty strings when the menu id or the family id is
                                // missing.
                                PageNavigationEvent.NavigateToProductDetailPage(fam.productMenuId.orEmpty(), fam.id.orEmpty())
                            } else {
                                PageNavigationEvent.NavigateToPhotoPickerPage(
                                    fam.toProductFamily(familyWithAttrs.productSizes)
                                )
                            }
                            Handler(Looper.getMainLooper()).post {
                                navigationEvents.value = navEvent
                            }
                        }
                        analyticsManager
                    }
                }
            }

            is NavigationEvent.NavigateToHelp -> {               // NavigateToHelp
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = PageNavigationEvent.NavigateToPreviewPage
                }
            }
        }
    }

    /**
     * Looks at the cached cart's items for this project. If any has an upsell, the user is asked
     * first through ShowEditProjectDialogWithUpsell; otherwise the item is removed at once. No
     * cart or no matching item counts as no upsell.
     */
    fun confirmRemoveCartItem(project: Project, title: String, message: String) {
        val projectId = project.id
        val items = cartRepository.cart?.cartItems
        // Matches by project id, so every cart item of the project is checked.
        val matching = items?.filter { it.projectId == projectId }
        val hasUpsell = matching?.any { it.cartItemUpsell != null } ?: false
        if (hasUpsell) {
            Handler(Looper.getMainLooper()).post {
                dialogEvents.value = UiEvent.ShowEditProjectDialogWithUpsell(title, message, project)
            }
        } else {
            removeCartItemAndNavigateToEditor(project)
        }
    }

    /**
     * ConfirmationNo is posted before the fetch starts. The fetch's ConfirmationYes is posted to
     * the same looper only after its request, so No is always seen first.
     */
    fun refreshFreePrints() {
        Handler(Looper.getMainLooper()).post {
            loadingEvents.value = ConfirmationEvent.ConfirmationNo
        }
        fetchFreePrintsEnabled(this)
    }

    /**
     * Needs both a user and a store. Without either it returns before the progress dialog is
     * shown.
     */
    fun removeCartItemAndNavigateToEditor(project: Project) {
        val user = userRepository.getUser() ?: return
        val store = userRepository.sharedPreferenceManager.store ?: return

        Handler(Looper.getMainLooper()).post {
            dialogEvents.value = UiEvent.ShowProgressDialog(getApplication<Application>().getString(R.string.cart_dialog_removing_item))
        }

        viewModelScope.launch(Dispatchers.IO) {
            // project.id is asserted non-null, so the project passed in must have an id.
            val idList = listOf(project.id!!)
            val result = cartRepository.removeItemsFromCart(idList, user, store, project)
            when (result) {
                is ApiResult.Success -> {
                    // On success, the dialogs are dismissed first. When openingProject is present,
                    // the editor event is posted next, in that order on the main looper.
                    val success = result.data
                    val projectOpen = success?.openingProject
                    Handler(Looper.getMainLooper()).post {
                        dialogEvents.value = UiEvent.DismissAllDialogs
                    }
                    if (projectOpen != null) {
                        Handler(Looper.getMainLooper()).post {
                            dialogEvents.value = UiEvent.NavigateToEditorBasedOnViewResult(projectOpen)
                        }
                    }
                }
                is ApiResult.Failure -> {
                    Handler(Looper.getMainLooper()).post {
                        // A failure shows the generic error dialog with the errors from the
                        // result.
                        dialogEvents.value = UiEvent.ShowGenericErrorDialog(result.errors)
                    }
                }
                else -> {
                    // Any other result, such as Loading, only dismisses the dialogs.
                    Handler(Looper.getMainLooper()).post {
                        dialogEvents.value = UiEvent.DismissAllDialogs
                    }
                }
            }
        }
    }

    /**
     * Claims the action on IO. Only on success does it run the fetch again through
     * refreshFreePrints, so the new state and balance are posted. A failure posts nothing.
     */
    fun runFreePrintsClaimActionApi(i: Int, freePrintsAction: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = freePrintsRepository.claimAction(freePrintsAction, i)
            if (result is ApiResult.Success) {
                refreshFreePrints()
            }
        }
    }

    /**
     * Sets the Freshchat user properties for store and country, then opens the FAQ screen.
     * Contact-us entries are shown only for stores listed in key_fresh_chat_stores.
     */
    fun showFreshChatFaq() {
        val store = userRepository.sharedPreferenceManager.store
        val prefs = userRepository.sharedPreferenceManager.preferences
        val set = prefs.getStringSet("key_fresh_chat_stores", null)
        // The saved set is copied into a list before the lookup. With no saved set, no store is
        // allowed.
        val allowedStores = if (set != null) {
            val list = ArrayList<String>()
            list.addAll(set)
            list
        } else null

        val isAllowed = allowedStores?.contains(store) ?: false
        val app = getApplication<Application>()
        val displayCountry = userRepository.sharedPreferenceManager.countryDisplayName
        // Only non-null values are added, so a missing store or country leaves that property
        // unset.
        val props = HashMap<String, String>()
        if (store != null) props["store"] = store
        if (displayCountry != null) props["user_country"] = displayCountry
        Freshchat.getInstance(app).setUserProperties(props)

        val options = FaqOptions()
        // For a store that is not allowed, contact-us is hidden on FAQ screens, on the app bar and
        // in the not-helpful prompt. For an allowed store, only the app bar setting is turned on
        // explicitly; the other two keep their FaqOptions defaults.
        if (!isAllowed) {
            options.showContactUsOnFaqScreens(false)
            options.showContactUsOnAppBar(false)
            options.showContactUsOnFaqNotHelpful(false)
        } else {
            options.showContactUsOnAppBar(true)
        }
        Freshchat.showFAQs(app, options)
    }


    /** Set once the profile's date of birth shows the user is 18 or older; never cleared. */
    var is18PlusVerified = false
        /**
         * Only set18PlusVerified changes it, so outside code can read the flag but not reset it.
         */
        private set

    /**
     * Sets the flag to true; calling it again changes nothing.
     */
    fun set18PlusVerified() {
        is18PlusVerified = true
    }
}
