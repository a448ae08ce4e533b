/*
 * Turns a DorviriaDetails into an ordered list of page image URLs and matching labels for a page
 * viewer, and reports results through three LiveData streams: effects, toolbarState and
 * errorEffects. Each UI event arrives as either a NavigationAction or a ViewerAction and is
 * matched in a when block. Most results are posted to the main looper through a Handler.
 * GetViewerData must be handled with non-null details before PageSeekRequest, SeekToPage or
 * getPagesSeekNames, because those read the lateinit pagesSeekNames. AddToCart starts a repository
 * call in viewModelScope.
 */
package com.ixritra.android.page.dorviria.ephotodisplay

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import com.ixritra.android.R
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.DorviriaViewerData
import com.ixritra.android.data.model.minResolutionBasePath
import com.ixritra.android.data.repository.DorviRiaRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.launch
import extensions.getString

class DorviRiaViewerViewModel(application: Application) :
    SessionViewModel(application) {

    /**
     * GetViewerData sets this directly, which LiveData allows only on the main thread; the other
     * effects are posted through a main-looper Handler.
     */
    val effects = MutableLiveData<ViewerEffect>()

    val toolbarState = MutableLiveData<ToolbarState>()
    val errorEffects = MutableLiveData<ErrorEffect>()

    var dorviriaDetails: DorviriaDetails? = null
    /**
     * Assigned only while handling GetViewerData with non-null details, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pagesSeekNames: ArrayList<String>

    lateinit var dorviRiaRepository: DorviRiaRepository
    lateinit var analyticsManager: AnalyticsManager

    init {
        // Forces initialization of the constants object
        ViewerConstants.ViewerConstantsA

        // userRepository and deviceRepository are inherited from SessionViewModel; isLoggedIn and
        // addDorviriaToCart rely on them being set here.
        val component = ServiceLocator.provideAppRepository(application)
        this.userRepository = component.userRepositoryProvider.get();
        this.deviceRepository = component.deviceRepositoryProvider.get()
        this.dorviRiaRepository = component.dorviRiaRepositoryProvider.get()
        this.analyticsManager = component.analyticsManagerProvider.get()
    }


    fun getPagesSeekNames() = pagesSeekNames

    /**
     * Handles navigation action - this does not hold any effects
     */
    fun handleNavigationAction(action: NavigationAction) {
        // Each action maps to exactly one ErrorEffect. Posting to the main looper lets this be
        // called from any thread, but observers see the value only after the current main-thread
        // message finishes.
        when (action) {
            NavigationAction.MenuAction -> {
                Handler(Looper.getMainLooper()).post {
                    errorEffects.value = ErrorEffect.ErrorGeneric
                }
            }
            NavigationAction.BackAction -> {
                // Analytics is tracked only for a logged-in user, who then gets ErrorNone; a
                // logged-out user gets ErrorGeneric.
                if (isLoggedIn()) {

                    // Forces initialization of the constants object
                    ViewerConstants.ViewerConstantsB
                    analyticsManager.trackBackNavigation()

                    Handler(Looper.getMainLooper()).post {
                        errorEffects.value = ErrorEffect.ErrorNone
                    }
                } else {
                    Handler(Looper.getMainLooper()).post {
                        errorEffects.value = ErrorEffect.ErrorGeneric
                    }
                }

            }
            NavigationAction.ShareAction -> {

                // Forces initialization of the constants object
                ViewerConstants.ViewerConstantsA

                Handler(Looper.getMainLooper()).post {
                    errorEffects.value = ErrorEffect.ErrorShare
                }
            }
            NavigationAction.CartAction -> {
                Handler(Looper.getMainLooper()).post {
                    errorEffects.value = ErrorEffect.ErrorCart
                }
            }
            NavigationAction.OrderAction -> {
                Handler(Looper.getMainLooper()).post {
                    errorEffects.value = ErrorEffect.ErrorLogin
                }
            }
        }
    }

    /**
     * Handles viewer action - this can hold some effects
     */
    fun handleViewerAction(action: ViewerAction) {
        when (action) {
            is ViewerAction.GetViewerData -> {

                dorviriaDetails = action.dorviriaDetails

                // With null details nothing is emitted, and pagesSeekNames keeps its previous
                // state, possibly still uninitialized.
                dorviriaDetails?.let {


                    // The arguments are positional, so addToCart = purchasable (true when null)
                    // and share = isOwner; addedToCart keeps its default of false.
                    var toolbar = ToolbarState.ToolbarStateShow(
                        it.purchasable ?: true,
                        it.isOwner
                    )
                    Handler(Looper.getMainLooper()).post {
                        toolbarState.value = toolbar
                    }
                    val minResolutionBasePath = it.minResolutionBasePath
                    // Every image URL is imageUrl + minResolutionBasePath + filename.
                    val imagesBasePath = it.imageUrl + minResolutionBasePath

                    // The resulting order is: [null, front cover] when hasCover, the inner front
                    // cover when endPaper, every filename containing "page" in its source order,
                    // the inner back cover, then [back cover, null]. With covers, the list
                    // therefore starts and ends with null.
                    val pagesFilenames = ArrayList<String?>()
                    val pagesNames = ArrayList<String>()
                    pagesSeekNames = ArrayList()

                    val content = it.content
                    var endPaperIdx = 0
                    if (content != null) {
                        if (content.hasCover) {
                            pagesFilenames.add(null)
                            pagesFilenames.add(imagesBasePath + content.images.filenames.firstOrNull {
                                it.contains("front_cover") && !it.contains("inner_front_cover")
                            })
                        }

                        if (content.endPaper) {
                            pagesFilenames.add(imagesBasePath + content.images.filenames.firstOrNull {
                                it.contains("inner_front_cover")
                            })
                        }

                        content.images.filenames.filter {
                            it.contains("page")
                        }.forEach {
                            pagesFilenames.add(imagesBasePath + it)
                        }

                        if (content.endPaper) {
                            pagesFilenames.add(imagesBasePath + content.images.filenames.firstOrNull {
                                it.contains("inner_back_cover")
                            })
                        }

                        if (content.hasCover) {
                            pagesFilenames.add(imagesBasePath + content.images.filenames.firstOrNull {
                                it.contains("back_cover") && !it.contains("inner_back_cover")
                            })
                            pagesFilenames.add(null)
                        }

                        // pagesCount drops two files for covers and two for end papers. Example:
                        // 24 filenames with both flags gives 20.
                        var pagesCount = content.images.filenames.size
                        if (content.hasCover) {
                            pagesCount -= 2
                            pagesNames.add(getString(R.string.editor_cover))
                            pagesSeekNames.add(getString(R.string.editor_cover))
                        }
                        // endPaperIdx becomes 1 here, so the spread loop starts at index 1 and
                        // numbering continues from page 1.
                        if (content.endPaper) {
                            pagesCount -= 2
                            val endPageName = getString(
                                R.string.dorviria_view_page_number,
                                "${endPaperIdx++ + 1}"
                            )
                            pagesNames.add("$endPageName / $pagesCount")
                            pagesSeekNames.add(endPageName)
                        }

                        // Example with both flags and pagesCount 20: pageCountHalf is 10 and the
                        // loop runs for indices 1..9, producing 2-3, 4-5 … 18-19. The closing end
                        // paper then takes page 20. With covers only and pagesCount 20, the loop
                        // runs 0..9 and produces 1-2 … 19-20.
                        val pageCountHalf = pagesCount / 2
                        var lastPageNumber = endPaperIdx
                        for (index in endPaperIdx until pageCountHalf) {

                            val firstPageNumber = lastPageNumber + 1
                            lastPageNumber += 2
                            // Display labels append " / total" and use "a-b" with no spaces. Seek
                            // labels omit the total and use "a - b", so the two lists must not be
                            // compared with each other.
                            pagesNames.add(
                                getString(
                                    R.string.dorviria_view_page_number,
                                    "$firstPageNumber-$lastPageNumber"
                                ) + " / $pagesCount"
                            )
                            val pageString = getString(
                                R.string.dorviria_view_page_number,
                                "$firstPageNumber - $lastPageNumber"
                            )

                            pagesSeekNames.add(pageString)
                        }

                        if (content.endPaper) {
                            val numberPage = lastPageNumber + 1
                            val endPageString =
                                getString(R.string.dorviria_view_page_number, numberPage.toString())

                            pagesNames.add("$endPageString / $pagesCount")
                            pagesSeekNames.add(endPageString)
                        }
                        if (content.hasCover) {
                            pagesNames.add(getString(R.string.editor_back_cover))
                            pagesSeekNames.add(getString(R.string.editor_back_cover))
                        }
                    }

                    // This shadows the inner pagesCount. It counts every filename, including
                    // covers and end papers, and is 0 when content is null.
                    val pagesCount = content?.images?.filenames?.size ?: 0



                    val data = DorviriaViewerData(pagesFilenames, pagesNames, pagesCount)
                    effects.value = ViewerEffect.ShowViewerData(data)
                }
            }
            ViewerAction.PageSeekRequest -> {
                // The dialog receives the same list instance that SeekToPage searches, so a
                // selected name matches exactly.
                val effect = ViewerEffect.ShowPageSeekDialog(pagesSeekNames)
                Handler(Looper.getMainLooper()).post {
                    effects.value = effect
                }
            }
            is ViewerAction.SeekToPage -> {
                // indexOf returns the first match, so duplicate labels resolve to the earliest
                // position. An unknown name (-1) emits nothing.
                val index = pagesSeekNames.indexOf(action.pageName)
                if (index >= 0) {
                    val effect = ViewerEffect.SeekToPageIndex(index)
                    Handler(Looper.getMainLooper()).post {
                        effects.value = effect
                    }
                }
            }
            ViewerAction.AddToCart -> {
                // A missing fileId silently skips the cart call, while a logged-out user gets
                // ErrorLogin.
                if (isLoggedIn()) {

                    dorviriaDetails?.url?.fileId?.let {
                        addDorviriaToCart(it)
                    }
                } else {
                    Handler(Looper.getMainLooper()).post {
                        errorEffects.value = ErrorEffect.ErrorLogin
                    }
                }
            }
        }
    }

    /**
     * The launched call is tied to viewModelScope, so it is cancelled when the view model is
     * cleared. Its result is not observed here.
     */
    private fun addDorviriaToCart(fileId: String) {
        viewModelScope.launch {
            dorviRiaRepository.addDorviriaToCart(userRepository.getUser(), fileId)
        }
    }

    /**
     * Describes view states and some additional wrappers around dialog calls
     */
    sealed class ViewerEffect {
        object ShowSomething : ViewerEffect()
        object ShowSeekDialogRequest : ViewerEffect()
        data class ShowViewerData(val data: DorviriaViewerData) : ViewerEffect()
        data class ShowPageSeekDialog(val pagesNamesList: List<String>) : ViewerEffect()
        data class SeekToPageIndex(val pageIndex: Int) : ViewerEffect()
        data class ShowProgressDialog(val title: String?, val message: String) :
            ViewerEffect() {
            /**
             * Builds a progress dialog effect with no title.
             */
            constructor(message: String) : this(null, message)
        }

        data class ShowErrorDialog(val message: String?) :
            ViewerEffect()
    }

    /**
     * Describes view actions that could occur to the view model
     */
    sealed class ViewerAction {
        /**
         * A null payload makes GetViewerData a no-op.
         */
        data class GetViewerData(val dorviriaDetails: DorviriaDetails?) :
            ViewerAction()

        object PageSeekRequest : ViewerAction()
        /**
         * pageName must be one of the strings from pagesSeekNames, because lookup uses exact
         * equality.
         */
        data class SeekToPage(val pageName: String) : ViewerAction()
        object AddToCart: ViewerAction()
    }

    /**
     * Describes visibility and state of some lines of toolbar
     */
    sealed class ToolbarState {
        object ToolbarStateHidden : ToolbarState()
        /**
         * GetViewerData fills only the first two fields by position.
         */
        data class ToolbarStateShow(
            val addToCart: Boolean = false,
            val share: Boolean = false,
            val addedToCart: Boolean = false
        ) : ToolbarState()
    }

    /**
     * Describes navigation interaction with user
     */
    sealed class NavigationAction {
        object MenuAction : NavigationAction()
        object BackAction : NavigationAction()
        object ShareAction : NavigationAction()
        object CartAction : NavigationAction()
        object OrderAction : NavigationAction()
    }

    /**
     * These values are delivered through errorEffects. ErrorNone is posted only for a logged-in
     * back navigation; each other value marks a specific navigation or cart outcome.
     */
    sealed class ErrorEffect {
        object ErrorNone : ErrorEffect()
        object ErrorGeneric : ErrorEffect()
        object ErrorLogin : ErrorEffect()
        object ErrorShare : ErrorEffect()
        object ErrorCart : ErrorEffect()
    }

    sealed class ViewerConstants {
        object ViewerConstantsA : ViewerConstants()
        object ViewerConstantsB : ViewerConstants()
    }
}
