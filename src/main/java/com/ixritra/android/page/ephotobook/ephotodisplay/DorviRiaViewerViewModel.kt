/*
 * Drives a photobook viewer screen. handleAction(GetViewerData) stores the details and builds the
 * image path list, the on-screen page labels and a parallel list of seek names; OpenPageSeek and
 * SeekToPage read those names later, so GetViewerData has to run first. DownloadOriginal asks the
 * repository to add the book's file to the cart. The mediator set up in init watches the
 * repository's addToCartResult and maps its status to dialogs, content and toolbar states.
 * handleEvent only forwards viewer events as effects, and apart from ShowViewerData and onCleared,
 * which set values directly, updates are posted to the main looper through PostValueRunnable.
 */
package com.ixritra.android.page.ephotobook.ephotodisplay

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.ixritra.android.R
import com.ixritra.android.data.api.AddToCartResponse
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.DorviriaViewerData
import com.ixritra.android.data.model.getMinResolutionBasePath
import com.ixritra.android.data.repository.DorviRiaRepository
import lib.app.main.data.resource.Status
import lib.app.main.di.ComponentHolder
import lib.app.main.di.component.AnalyticsComponentImpl
import lib.app.main.di.component.AnalyticsModule
import lib.app.main.page.base.BaseViewModel
import lib.app.main.util.PostValueRunnable
import lib.kit.extensions.common.getFormattedString
import extensions.getString
import lib.kit.extensions.common.shouldBeHandled

/**
 * Builds the viewer's page image paths and page labels from DorviriaDetails, and turns
 * add-to-cart results into ViewResult updates.
 */
class DorviRiaViewerViewModel(application: Application) :
    BaseViewModel(application) {

    /**
     * The repository is built on first access to dorviRiaRepository, which init already triggers
     * when it adds the add-to-cart source.
     */
    private val repositoryLazy = lazy { DorviRiaRepository(application) }
    private val dorviRiaRepository: DorviRiaRepository
        get() = repositoryLazy.value

    /**
     * Filled by GetViewerData; because it is lateinit, OpenPageSeek or SeekToPage before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pagesSeekNames: ArrayList<String>
    /**
     * Last details passed to GetViewerData, possibly null; the add-to-cart handler reads its owner
     * flag and DownloadOriginal its file id.
     */
    private var details: DorviriaDetails? = null

    private val viewResultMediator = MediatorLiveData<ViewResult?>()

    /**
     * Exposes the mediator as read-only LiveData through an identity map, so only this class can
     * push results.
     */
    val viewResultLiveData: LiveData<ViewResult?>

    /**
     * Show lists which toolbar actions are offered; after a successful add-to-cart, addToCart is
     * false and addedToCart is true.
     */
    sealed class ToolbarState {
        data class Show(
            val addToCart: Boolean = false,
            val share: Boolean = false,
            val addedToCart: Boolean = false
        ) : ToolbarState()
        object ToolbarHidden : ToolbarState()
    }

    val toolbarState = MutableLiveData<ToolbarState>()
    val effects: MutableLiveData<ViewerEffect> = MutableLiveData()



    sealed class ViewerEvent {
        object ToggleToolbar : ViewerEvent()
        object DismissEvent : ViewerEvent()

        object ExitEvent : ViewerEvent()

    }

    sealed class ViewerEffect {
        object ShowToolbarEffect: ViewerEffect()
        object DismissEffect: ViewerEffect()
        object ExitEffect: ViewerEffect()
    }

    init {
        viewResultLiveData = viewResultMediator.map { it }

        // Create the shared component on first use
        if (ComponentHolder.component == null) {
            ComponentHolder.component = AnalyticsComponentImpl.builder()
                .analyticsModule(AnalyticsModule(application))
                .build()
        }
        // The !! relies on the block above having set the component whenever it was missing.
        ComponentHolder.component!!.inject(this)

        viewResultMediator.addSource(
            dorviRiaRepository.addToCartResult
        ) { fileResponse ->

            if (fileResponse.shouldBeHandled()) {
                // A response whose status matches no branch, including a null status, is ignored.
                when (fileResponse?.status) {
                    Status.LOADING -> {
                                Handler(Looper.getMainLooper()).post( PostValueRunnable(
                                    viewResultMediator,
                                    ViewResult.ShowProgressDialog(
                                        message = getString(R.string.dialog_title_loading)
                                    )
                                ))
                    }
                    Status.SUCCESS -> {
                        val addToCartResponse: AddToCartResponse? =
                            fileResponse.data
                        // A success without a body is reported as a general error.
                        if (addToCartResponse != null) {
                            // Add to cart
                            val user = userManager.userPreferences
                            // Flags the cart as changed in the user preferences.
                            user.setCartChanged(true)
                            // Without stored details the share button stays hidden.
                            val owner = details?.isOwner ?: false
                            // The toolbar switches to the added state and drops add-to-cart, while
                            // share still follows ownership as in GetViewerData.
                            Handler(Looper.getMainLooper()).post(PostValueRunnable(
                                toolbarState,
                                ToolbarState.Show(share = owner, addedToCart = true)
                            ))
                            // Both posts go to the same main-looper Handler queue, so the toolbar
                            // update runs before ShowContent.
                            Handler(Looper.getMainLooper()).post( PostValueRunnable(viewResultMediator, ViewResult.ShowContent))
                        } else {
                            // Show error
                            Handler(Looper.getMainLooper()).post( PostValueRunnable(viewResultMediator,
                                ViewResult.ShowErrorDialog(
                                    getString(R.string.dialog_error_general_message_something_went_wrong)
                                )
                            ))
                        }
                    }
                    Status.ERROR -> {
                       // HideLoading is queued before the error dialog, so observers see loading
                       // end first.
                       Handler(Looper.getMainLooper()).post( PostValueRunnable(viewResultMediator, ViewResult.HideLoading))
                       Handler(Looper.getMainLooper()).post( PostValueRunnable(viewResultMediator,
                            ViewResult.ShowErrorDialog(fileResponse.message)
                        ))
                    }
                }
            }
        }
    }

    /**
     * Clears the last result, stops observing the repository and resets its add-to-cart value, so
     * a later observer of that LiveData does not receive the old response.
     */
    override fun onCleared() {
        viewResultMediator.value = null
        viewResultMediator.removeSource(dorviRiaRepository.addToCartResult)
        dorviRiaRepository.addToCartResult.value = null
    }

    sealed class ViewResult {
        data class ShowViewerData(val data: DorviriaViewerData) : ViewResult()
        data class ShowPageSeekDialog(val pagesNamesList: List<String>) : ViewResult()
        data class SeekToPageIndex(val pageIndex: Int) : ViewResult()
        data class ShowProgressDialog(
            val title: String? = null,
            val message: String
        ) : ViewResult()

        object HideLoading : ViewResult()
        object ShowContent : ViewResult()

        data class ShowErrorDialog(val message: String?) : ViewResult()
    }

    /**
     * Each event maps to exactly one effect, posted to effects.
     */
    fun handleEvent(action: ViewerEvent) {
        when (action) {
            ViewerEvent.ToggleToolbar -> Handler(Looper.getMainLooper()).post(PostValueRunnable(effects, ViewerEffect.ShowToolbarEffect))
            ViewerEvent.DismissEvent -> Handler(Looper.getMainLooper()).post(PostValueRunnable(effects, ViewerEffect.DismissEffect))
            ViewerEvent.ExitEvent -> Handler(Looper.getMainLooper()).post(PostValueRunnable(effects, ViewerEffect.ExitEffect))
        }
    }

    sealed class ViewerAction {
        data class GetViewerData(val dorviriaDetails: DorviriaDetails?) : ViewerAction()
        object OpenPageSeek : ViewerAction()
        data class SeekToPage(val pageName: String) : ViewerAction()
        object DownloadOriginal : ViewerAction()
    }

    fun handleAction(action: ViewerAction) {
        when (action) {
            is ViewerAction.GetViewerData -> {
                // Details are stored even when null, which replaces the previous ones; a null
                // value produces no output.
                details = action.dorviriaDetails
                details?.let { details ->
                    val isOwner = details.isOwner
                    // The toolbar offers add-to-cart, and share only when the user is the owner.
                    Handler(Looper.getMainLooper()).post(PostValueRunnable(
                        toolbarState,
                        ToolbarState.Show(addToCart = true, share = isOwner)
                    ))

                    val basePath = details.imageUrl
                    // Each image path is the image URL, then the minimum-resolution base path,
                    // then the file name.
                    val fullSizeImagesBasePath: String =
                        basePath + details.getMinResolutionBasePath()
                    // pagesList holds image paths in reading order, with a null before the front
                    // cover and after the back cover when there is a cover; pageNamesList holds
                    // the labels.
                    val pagesList = ArrayList<String?>()
                    val pageNamesList = ArrayList<String>()
                    pagesSeekNames = ArrayList()

                    // Understand pages structure
                    val content = details.content

                    if (content.hasCover) {
                        // Add front cover in first position
                        pagesList.add(null)
                        // Takes the first name containing front_cover but not inner_front_cover,
                        // because the inner name also contains front_cover.
                        pagesList.add(fullSizeImagesBasePath + (content.images.filenames.firstOrNull { it.contains("front_cover") && !it.contains("inner_front_cover") }))
                    }
                    if (content.endPaper) {
                        // Add inner front cover page
                        pagesList.add(fullSizeImagesBasePath + (content.images.filenames.firstOrNull { it.contains("inner_front_cover") }))
                    }

                    // Add regular pages
                    val filteredList = content.images.filenames.filter { it.contains("page") }
                    // Only names containing page are added, in list order. For example, with
                    // front_cover, inner_front_cover, page_1 to page_4, inner_back_cover and
                    // back_cover and both flags set, pagesList ends as: null, front cover, inner
                    // front cover, four pages, inner back cover, back cover, null, which is ten
                    // entries.
                    filteredList.forEach { fileName ->
                        pagesList.add(fullSizeImagesBasePath + fileName)
                    }

                    when {
                        // With a cover, the back mirrors the front: the inner back cover when
                        // there are end papers, then the back cover and a closing null.
                        content.hasCover -> {
                            // Add back cover
                            if (content.endPaper) {
                                pagesList.add(fullSizeImagesBasePath + (content.images.filenames.firstOrNull { it.contains("inner_back_cover") }))
                            }
                            // Excludes inner_back_cover for the same reason as the front cover
                            // match.
                            pagesList.add(fullSizeImagesBasePath + (content.images.filenames.firstOrNull { it.contains("back_cover") && !it.contains("inner_back_cover") }))
                            pagesList.add(null)
                        }
                        // Without a cover, end papers add only the inner back cover.
                        content.endPaper -> {
                            // Add end paper page if no cover
                            pagesList.add(fullSizeImagesBasePath + (content.images.filenames.firstOrNull { it.contains("inner_back_cover") }))
                        }
                    }

                    // counter starts at the number of file names and drops by two for each pair of
                    // cover files, leaving the regular page count shown in the labels; in the
                    // example it goes 8, 6, 4.
                    var counter = content.images.filenames.size

                    // Counts the regular pages already labelled; it is used to number the next
                    // label.
                    var adjustedIndex = 0

                    if (content.hasCover) {
                        counter -= 2
                        pageNamesList.add(getString(R.string.editor_cover))
                        pagesSeekNames.add(getString(R.string.editor_cover))
                    }
                    // With end papers, the first and last regular pages are labelled alone and the
                    // rest in pairs.
                    if (content.endPaper) {
                        adjustedIndex++
                        counter -= 2
                        val seekItemName = getFormattedString(
                            R.string.dorviria_view_page_number,
                            "1"
                        )
                        pageNamesList.add("$seekItemName / $counter")
                        pagesSeekNames.add(seekItemName)
                    }

                    // Adds one label per pair of pages after any single first page. In the example
                    // the range is 1..1, so one label for pages 2 and 3 is added and adjustedIndex
                    // becomes 3; with no end papers and four pages the range is 0..1, giving 1-2
                    // and 3-4.
                    for (i in adjustedIndex..(counter / 2) - 1) {
                        // num comes from adjustedIndex, which advances by two each pass.
                        val num = adjustedIndex + 1
                        val seekItemName = getFormattedString(
                            R.string.dorviria_view_page_number,
                            "$num-${num + 1}"
                        )
                        // Display labels add " / counter" and write the range without spaces,
                        // while seek names have spaces and no total; the two lists differ in text
                        // but match in position.
                        pageNamesList.add(seekItemName + " / $counter")
                        pagesSeekNames.add(
                            getFormattedString(
                                R.string.dorviria_view_page_number,
                                "$num - ${num + 1}"
                            )
                        )

                        adjustedIndex += 2
                    }

                    // The last regular page gets a single label; in the example adjustedIndex is
                    // 3, so it is page 4.
                    if (content.endPaper) {
                        val seekItemName = getFormattedString(
                            R.string.dorviria_view_page_number,
                            "${adjustedIndex + 1}"
                        )
                        pageNamesList.add("$seekItemName / $counter")
                        pagesSeekNames.add(seekItemName)
                    }

                    if (content.hasCover) {
                        pageNamesList.add(getString(R.string.editor_back_cover))
                        pagesSeekNames.add(getString(R.string.editor_back_cover))
                    }

                    // pagesCount is the raw file count, covers included, not the size of pagesList
                    // or of the labels.
                    val pagesCount = details.content.images.filenames.size
                    val data = DorviriaViewerData(pagesList, pageNamesList, pagesCount)
                    // Set directly rather than posted, so this action must run on the main thread.
                    viewResultMediator.value = ViewResult.ShowViewerData(data)
                }
            }
            // The dialog receives pagesSeekNames, so the names it offers are exactly the ones
            // SeekToPage can match.
            ViewerAction.OpenPageSeek -> Handler(Looper.getMainLooper()).post( PostValueRunnable(
                viewResultMediator,
                ViewResult.ShowPageSeekDialog(pagesSeekNames)
            ))
            is ViewerAction.SeekToPage -> {
                // The name must equal a seek name exactly; the index is its position among the
                // labels (cover, single pages, pairs), not a pagesList index, and unknown names
                // are ignored.
                val index = pagesSeekNames.indexOf(action.pageName)
                if (index >= 0) {
                    Handler(Looper.getMainLooper()).post(PostValueRunnable(
                        viewResultMediator,
                        ViewResult.SeekToPageIndex(index)
                    ))
                }
            }

            ViewerAction.DownloadOriginal -> {
                // Nothing happens without stored details or a file id; the user token may be null.
                details?.url?.fileId?.let {
                    dorviRiaRepository.addToCart(
                        userManager.user?.token,
                        it,
                    )
                }
            }
        }
    }
}
