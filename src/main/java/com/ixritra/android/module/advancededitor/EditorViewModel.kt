/*
 * Serves as the editor screen's view model. The view hands it editor actions;
 * processEditorViewAction routes them by kind to the project, navigation, slide and view handlers,
 * which answer by posting effects, navigation events and slide or tray events to LiveData the view
 * observes. initialize must run first: it loads the stored project, picks the slide repository for
 * the project's editor type and wires the repositories' LiveData into mediators, which onCleared
 * detaches again. The mode is kept twice: editorStateLiveData holds the state last set, while
 * currentEditorState keeps the last base state, ShowWishlist or ShowNotifications, which
 * restoreCurrentState and resetEditorState return to. Saving, template application, face detection
 * and upscaling run on IO coroutines and report back by posting to the main looper, and several
 * helpers built in init receive this view model so they can read and change its state.
 */
package com.ixritra.android.module.advancededitor

import extensions.getString

import android.app.Application
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dao.ProjectDao
import app.di.ServiceLocator
import app.di3.ErrorEvent
import app.di3.ImageEditorRepository
import app.editor.dialogs.EditorObserver
import app.editor.state.ActionEvent
import app.editor.state.BookEditorFeature
import app.editor.state.DialogEvent
import app.editor.state.EditorEffect
import app.editor.state.EditorEffect.ShowBanner
import app.editor.state.EditorFeature
import app.editor.state.EditorFeature.EditorRepositoryType
import app.editor.state.FrameColorEvent
import app.editor.state.FrameColorListEvent
import app.editor.state.NavigationEvent
import app.editor.state.PopUpMenuFeature
import app.editor.state.PopUpMenuFeature.Feature as Feature2
import app.editor.state.SelectionEvent
import app.editor.state.SingletonAction
import app.editor.state.SlideEditorFeature
import app.editor.state.SlideListAction
import app.editor.state.TemplateListAction
import app.editor.state.TextFieldAction
import app.editor.state.TrayAction
import app.editor.state.UpdateEvent
import app.editor.state.UpgradeEvent
import app.editor.state.UpgradeableComponentEvent
import app.slides.NonBookClosestSlideRepository
import app.slides.NonBookPhotoSlideRepository
import app.slides.NonBookTemplateSlideRepository
import app.slides.PhotoTray
import app.slides.SlideEditor
import app.ui2.FontCache
import app.ui2.SingleLiveEvent
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.ixritra.android.R
import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.autocrop.FaceDetectorRepository.AutoCroppingStatus
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.ComponentRect
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.FontAssetData
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PhotoSource
import com.ixritra.android.data.model.PrintBoxPhotoRequestHeader
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.ProjectSave
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Template
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.data.model.allowChangePhotos
import com.ixritra.android.data.model.changePreset
import com.ixritra.android.data.model.changeTemplate
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.overviewSlideOffset
import com.ixritra.android.data.model.overviewSlidesPerRow
import com.ixritra.android.data.model.preRotateLandscapeImage
import com.ixritra.android.data.model.slideQuantityAdjustment
import com.ixritra.android.data.model.titleDetail
import com.ixritra.android.data.model.titleOverView
import com.ixritra.android.data.model.createComponentOriginalRect
import com.ixritra.android.data.model.frameColor
import com.ixritra.android.data.model.getAdditionalFields
import com.ixritra.android.data.model.getBleedData
import com.ixritra.android.data.model.getEmptyComponentCount
import com.ixritra.android.data.model.getMobileProjectStatusFromBatchQueueStatus
import com.ixritra.android.data.model.getPageCount
import com.ixritra.android.data.model.getPhotos
import com.ixritra.android.data.model.photos
import com.ixritra.android.data.model.userPhotos
import com.ixritra.android.data.model.isLeftSide
import com.ixritra.android.data.model.isPhotoCorrupted
import com.ixritra.android.data.model.parseToRightPage
import com.ixritra.android.data.model.removePhoto
import com.ixritra.android.data.model.resetComponentPositionAndDimension
import com.ixritra.android.data.model.resetCrop
import com.ixritra.android.data.model.sku
import com.ixritra.android.data.model.slidesAreEmpty
import com.ixritra.android.data.model.sortComponentsTopLeftToBottomRight
import com.ixritra.android.data.model.theme
import com.ixritra.android.data.model.toQueueItem
import com.ixritra.android.data.model.unableToUploadCount
import com.ixritra.android.data.model.updateAllImageComponents
import com.ixritra.android.data.model.createUploadQueueItem
import com.ixritra.android.data.model.isUpgradeable
import com.ixritra.android.data.repository.CachedCompletedQueueItemRepository
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.FontRepository
import com.ixritra.android.data.repository.ProductAttributeRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.data.repository.UpgradeableComponentRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.module.advancededitor.editorconfig.ComponentTapMode
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import com.ixritra.android.module.advancededitor.processors.PicsartProcessor
import com.ixritra.android.module.advancededitor.processors.RetryUploadProcessor
import com.ixritra.android.module.advancededitor.processors.UpgradeableComponentProcessor
import com.ixritra.android.module.advancededitor.processors.UpsellProcessor
import com.ixritra.android.module.advancededitor.repository.BookSlideRepository
import com.ixritra.android.module.advancededitor.repository.DefaultPicsartRepository
import com.ixritra.android.module.advancededitor.repository.SimpleBookSlideRepository
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.safeLet
import crash.CrashReporter
import editor.BaseEditorViewModel
import editor2.ComponentRectHolder
import editor2.PhotoStretchChecker
import editor2.ProjectEditController
import editor2.UpscaleTracker
import extensions.context
import extensions.detailTitleResOf
import extensions.editorFeatureOf
import extensions.titleResOf
import app.di2.SelectionComponent
import java.io.File
import java.net.URI
import java.util.Hashtable
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import logging.Logger
import session.EditorSession
import extensions.getQuantityString
import unnamed.GeneralUtils

/**
 * The type arguments tie the base view model to Slide items edited through a SlideEditor.
 * getDataRepository hands the base editorDataRepository, so nothing that reaches the data
 * repository may run before initialize has set it.
 */
class EditorViewModel(application: Application) : BaseEditorViewModel<Slide, SlideEditor>(application) {

    var selectedIndex: Int = 0
    lateinit var selectedItems: ArrayList<Any>
    /**
     * Set only by initialize. isBookMode, isSimpleMode and the cart voucher fallback read it, so
     * any of them called earlier throws the lateinit access exception.
     */
    lateinit var editorParams: EditorParams
    lateinit var slideEditor: SlideEditor

    /**
     * Core properties that are broadly used throughout the editor
     */

    /* Photo tray instance. */
    lateinit var photoTray: PhotoTray
    lateinit var fontRepository: FontRepository
    lateinit var faceDetectorRepository: FaceDetectorRepository
    val semaphore = Semaphore(1)

        var selectedIndexes: List<Int> = emptyList()
    val pageItems = ArrayList<Any>()

    /* Keeping a record of current state at any time */
    var currentEditorState: DialogEvent = DialogEvent.ShowHistory

    /**
     * Livedata useful for updating different views throughout the activity
     */
    var projectLiveData = MutableLiveData<ProjectSave>()
    var fontsLiveData = MutableLiveData<List<FontAssetData>>()
    var attributesLiveData = MutableLiveData<Unit>()
    var projectLiveData2 = MutableLiveData<ProjectSave>()
    var pageCountLiveData = MutableLiveData<Unit>()
    var pagesLiveData = MutableLiveData<List<Slide>>()
    var slideLiveData = MutableLiveData<Any>()
    var frameColorLiveData = MutableLiveData<Any>()
    var layoutLiveData = MutableLiveData<List<String>>()
    var attributeLiveData = MutableLiveData<Unit>()
    /**
     * Written only by setEditorState with setValue, and nulled with postValue in onCleared.
     * Because setValue is used, every caller of setEditorState, directly or through
     * transitionToState, restoreCurrentState or resetEditorState, has to be on the main thread.
     */
    val editorStateLiveData = MutableLiveData<DialogEvent>()
    /**
     * Carries SlideListAction events to the slide list: resets after attribute, font, enhance or
     * stretch changes, the slide list handed to the slide editor, and whatever the slide
     * repository emits through the source added in setupObservers.
     */
    val fontsEvents = MediatorLiveData<SlideListAction>()
    /**
     * Navigation channel. Every screen change the handlers ask for, from pickers to the text input
     * and profile exit, is posted here as a NavigationEvent; onCleared nulls it.
     */
    val attributesEvents = MediatorLiveData<NavigationEvent>()
    /**
     * Carries tray actions: the tray list sent when the slide editor opens, plus the photo tray's
     * own events added as a source in setupObservers.
     */
    val accessoryEvents = MediatorLiveData<TrayAction>()
    /**
     * Text input channel. The text, quantity and name flows set up the field through it, and
     * TextComponentContentChanged posts length filters and character removals through it while the
     * user types.
     */
    val dialogStateLiveData = MediatorLiveData<TextFieldAction>()
    /**
     * Receives template list results from showTemplateMenu, which the templates state source added
     * in setupObservers calls.
     */
    val productMenuEvents = MediatorLiveData<TemplateListAction>()
    val frameColorEvents = MediatorLiveData<UpdateEvent>()
    /**
     * Frame color screen updates: the call-to-action layout shown or hidden, the color list with
     * the current color, and the selection result after an attribute update.
     */
    val frameColorSelectionEvents = MediatorLiveData<FrameColorListEvent>()
    val dialogEvents = MediatorLiveData<UpgradeableComponentEvent>()
    /**
     * Main effect channel for dialogs, banners, the toolbar title and icon, scrolling and the
     * pop-up menu. setupObservers also adds four repository sources to it, which onCleared
     * removes.
     */
    val dialogState = MediatorLiveData<EditorEffect>()
    /**
     * updateButtonState is the only writer in this class, through dispatchValue.
     */
    val buttonStateFlow = SingleLiveEvent<ActionEvent>() // events that should be sent only once
    val titleLiveData = MutableLiveData<String>()
    /**
     * Holds mixed items. The LayoutAssetSelected branch stores the current slide's Photo objects
     * here, while flushPendingDownloads turns only its DownloadQueueItem entries into uploads and
     * then clears the whole list.
     */
    val pendingItems = arrayListOf<Any>()

    /**
     * Classes that are being used for general operations throughout the activity
     */
    lateinit var editorEventHandler: UpscaleTracker
    /**
     * Upscale processor. Its status drives flushPendingDownloads, cart navigation and banner
     * progress; resetPhotoProcessing and updateUpscaleProgress reset or cancel it.
     */
    lateinit var picsartProcessor: PicsartProcessor
    /**
     * Stretch checker. Proceed fills its positions and cursor, and the readjust banner click steps
     * through them.
     */
    lateinit var pageActionHandler: PhotoStretchChecker
    lateinit var componentRectHolder: ComponentRectHolder
    /**
     * Edit controller used for loading the project, setting slide quantities, calendar captions
     * and page removal; its editorState and project are read by the slide handlers.
     */
    lateinit var editorHelper: ProjectEditController
    lateinit var upsellProcessor: UpsellProcessor
    lateinit var retryUploadProcessor: RetryUploadProcessor
    lateinit var upgradeableComponentProcessor: UpgradeableComponentProcessor
    lateinit var queueRepository: QueueRepository
    lateinit var selectedPhotosRepository: SelectedPhotosRepository
    lateinit var userRepository: UserRepository
    lateinit var upgradeableComponentRepository: UpgradeableComponentRepository
    lateinit var cartRepository: CartRepository
    lateinit var cachedCompletedQueueItemRepository: CachedCompletedQueueItemRepository
    lateinit var productMenuRepository: ProductMenuRepository
    lateinit var analyticsManager: AnalyticsManager
    lateinit var imageEditorRepository: ImageEditorRepository
    lateinit var productAttributeRepository: ProductAttributeRepository

    /**
     * Created on the first photo pick. Each pick adds a fresh key, and removeSelectedPhotoKey and
     * removePhotoByKey drop keys again, checking isInitialized because a key may be removed before
     * any pick happened.
     */
    lateinit var selectedPhotosReferenceKeys: ArrayList<String>

    private lateinit var photoLiveData: MutableLiveData<List<Photo>>

    /**
     * Cursor into corruptedPhotoIndices for the corrupted-photo banner. Each click scrolls to the
     * slide at the cursor and then advances it, wrapping to 0 after the last entry.
     */
    var corruptedPhotoIndex = 0

    /**
     * Chosen in initialize from the editor repository type. Slide lists, counts, page limits,
     * photo placement and upload state all go through it, and setupObservers adds its events as a
     * source.
     */
    lateinit var editorDataRepository: SlideEditor

    /**
     * Positions of slides holding corrupted phone photos, rebuilt by updateCorruptedPhotoCount
     * only when such photos are found in book mode.
     */
    var corruptedPhotoIndices: List<Int> = mutableListOf()

    val itemList = ArrayList<Any?>()

    lateinit var editorMode: SingletonAction

    /**
     * Null until something sets it. Both isPlaybackOn and isPlaybackOff return false while it is
     * null, which hides layout and photo actions and keeps face auto-crop off.
     */
    var playbackToggle: PlaybackToggle? = null

    enum class PlaybackToggle { On, Off }

    /** The state last set through setEditorState; null before the first. */
    val currentState: DialogEvent?
        get() = editorStateLiveData.value

    /** The project's editor options, worked out from its editor type. */
    val editorOptions: EditorFeature
        get() = getEditorFeature()

    /** The book overview's settings for the project. */
    val editorConfig: BookEditorFeature
        get() = buildEditorConfig()

    /**
     * Rebuilt from the project's editor type on every call, so it reflects the current project but
     * returns a new object each time.
     */
    fun buildEditorConfig(): BookEditorFeature = getBookEditorFeature()

    /**
     * Slide editor settings. The title uses them while the base state is ShowNotifications.
     */
    fun buildOverviewConfig(): SlideEditorFeature = getSlideEditorFeature()

    /** The project may be edited: it is opened neither for a preview nor to fix its uploads. */
    fun isBookMode(): Boolean = !editorParams.isPreviewMode && !editorParams.isFixProjectMode

    /** The project is opened only to fix its failed uploads. */
    fun isSimpleMode(): Boolean = editorParams.isFixProjectMode

    /** The slide editor keeps a photo tray, so photos can be moved between pages. */
    fun canReorderSlides(): Boolean = buildEditorConfig().trayType.allowChangePhotos

    /** Photos may be added to or changed in the project. */
    fun canEditPhotos(): Boolean = buildEditorConfig().allowChangePhotos

    /** The fewest pages the product takes. */
    fun getPageCount(): Int = editorDataRepository.getMinPages(project)

    /** The most pages the product takes. */
    fun getOverviewCount(): Int = editorDataRepository.getMaxPages(project)

    /**
     * Same number as getOverviewCount. The photo picker guard, the quantity input and
     * getMaxQuantity all use it as the cap.
     */
    fun getMaxPagesLimit(): Int = getOverviewCount()

    /** The most copies of a page: as many as the product's page limit allows. */
    fun getMaxQuantity(): Int = getMaxPagesLimit()

    /**
     * init block
     */
    init {
        // The first helpers take only the application. Those given this receive a view model whose
        // repositories below and whose project are not set yet, so they can only use them later.
        photoTray = PhotoTray(application)
        fontRepository = FontRepository(application)
        faceDetectorRepository = FaceDetectorRepository(application)
        editorEventHandler = UpscaleTracker(this)
        picsartProcessor = PicsartProcessor(DefaultPicsartRepository(application))
        pageActionHandler = PhotoStretchChecker(this)
        componentRectHolder = ComponentRectHolder()
        editorHelper = ProjectEditController(this)
        upsellProcessor = UpsellProcessor(this)
        retryUploadProcessor = RetryUploadProcessor(this)
        upgradeableComponentProcessor = UpgradeableComponentProcessor(this)

        // The cast expects the service locator to return a SelectionComponent; any other type
        // throws ClassCastException and construction fails. The app component and the
        // selected-photos component supply every repository below.
        val editorRepositoryComponent = ServiceLocator.provideEditorRepository(application) as SelectionComponent
        val appComponent = editorRepositoryComponent.appComponent
        projectEditingRepository = appComponent.createProjectEditingRepository()
        queueRepository = appComponent.queueRepositoryProvider.get()
        selectedPhotosRepository = editorRepositoryComponent.selectedPhotosComponent.selectedPhotosRepositoryProvider.get()
        userRepository = appComponent.userRepositoryProvider.get()
        upgradeableComponentRepository = appComponent.upgradeableComponentRepositoryProvider.get()
        cartRepository = appComponent.cartRepositoryProvider.get()
        cachedCompletedQueueItemRepository = appComponent.cachedCompletedQueueItemRepositoryProvider.get()
        productMenuRepository = appComponent.productMenuRepositoryProvider.get()
        analyticsManager = appComponent.analyticsManagerProvider.get()
        imageEditorRepository = editorRepositoryComponent.imageEditorRepositoryProvider.get()
        // Built here from the app component's retrofit client, locale and analytics manager. Its
        // templates, frame colors, accessories and calendar months feed many of the handlers
        // below.
        productAttributeRepository = ProductAttributeRepository(
            appComponent.createAddressApiRetrofitClient(),
            appComponent.localeProvider.get(),
            appComponent.analyticsManagerProvider.get()
        )
    }

    /**
     * Picks the title by checking, in order, the two ShowAbout flows, preview mode and the base
     * state; the first match wins. With currentState ShowAbout and currentEditorState ShowWishlist
     * the add-page text is used even outside book mode, since that check comes before the mode
     * check.
     */
    fun updateTitle() {
        val title = when {
            currentState is DialogEvent.ShowAbout && currentEditorState is DialogEvent.ShowWishlist ->
                getString(R.string.editor_add_page)

            currentState is DialogEvent.ShowAbout && currentEditorState is DialogEvent.ShowNotifications ->
                getString(R.string.editor_preset_select)

            !isBookMode() ->
                getString(R.string.editor_preview_project)

            currentEditorState == DialogEvent.ShowNotifications -> {
                getString(buildOverviewConfig().title)
            }

            else -> getString(buildEditorConfig().title)
        }

        // Posting to the main looper lets any thread call this method. The title LiveData and the
        // dialog effect get the same text.
        Handler(Looper.getMainLooper()).post { titleLiveData.value = title }
        val titleAction = EditorEffect.UpdateEditorTitle(title)
        Handler(Looper.getMainLooper()).post { dialogState.value = titleAction }
    }

    /**
     * ClearSelection reloads the editor's upgradeable components. SelectUpgradableComponent sends
     * one key and value through updateProjectAttributes; when either is null, nothing happens, not
     * even the progress dialog.
     */
    @Suppress("ComplexMethod")
    fun processEditorUpgradableComponentViewAction(action: SelectionEvent) {
        when (action) {
            is SelectionEvent.ClearSelection ->
                upgradeableComponentProcessor.loadEditorUpgradeableComponents()

            is SelectionEvent.SelectUpgradableComponent ->
                safeLet(action.key, action.value) { callbackKey, callbackValue ->
                    val progressDialog = EditorEffect.ShowProgressDialog(getString(R.string.dialog_title_loading))
                    Handler(Looper.getMainLooper()).post { dialogState.value = progressDialog }
                    // The callback runs only when updateProjectAttributes yields a non-null
                    // result. It then resets the slides so they redraw with the new attribute and
                    // shows the discard-edits prompt.
                    updateProjectAttributes(mapOf(callbackKey to callbackValue)) {
                        Handler(Looper.getMainLooper()).post { fontsEvents.value = SlideListAction.ResetSlidesAction }
                        Handler(Looper.getMainLooper()).post { dialogState.value = EditorEffect.ShowDiscardEditsPrompt }
                    }
                }

            else -> Unit
        }
    }

    /**
     * Acts only when the selected size lists an "accessories" upgradable component and the project
     * has a theme. It looks up that theme's accessories fields and enables the selection unless
     * there is exactly one field: one field gives false, while zero or two give true. A missing
     * fields list posts nothing.
     */
    fun processEnablingAccessories() {
        val selectedProductSize = project.printboxProject.productFamily.selectedProductSize
        val editorUpgradableComponents = selectedProductSize?.productConfig?.editorUpgradableComponents
        safeLet(editorUpgradableComponents, project.theme) { upgradableComponents, themeId ->
            if (upgradableComponents.contains("accessories")) {
                val additionalFields = productAttributeRepository.templates.getAdditionalFields(themeId, "accessories")
                additionalFields?.let { fields ->
                    val isEnabled = fields.size != 1
                    val toggleAction = EditorEffect.ToggleAccessorySelection(
                        isEnabled,
                        productAttributeRepository.accessories
                    )
                    Handler(Looper.getMainLooper()).post { dialogState.value = toggleAction }
                }
            }
        }
    }

    /**
     * ClearFrameColor redraws the frame color screen and SelectFrameColor changes the color; any
     * other event is ignored.
     */
    fun processFrameColorViewAction(action: FrameColorEvent) {
        when (action) {
            is FrameColorEvent.ClearFrameColor -> {
                // Nothing is shown until frame colors are loaded. The call-to-action layout
                // appears when cta is non-empty, and the list is posted with the project's current
                // color marked.
                productAttributeRepository.frameColors?.let { frameColors ->
                    val ui = if (frameColors.cta.isNullOrEmpty()) {
                        FrameColorListEvent.HideCtaInfo
                    } else {
                        FrameColorListEvent.ShowCtaInfoLayout(frameColors)
                    }
                    Handler(Looper.getMainLooper()).post { frameColorSelectionEvents.value = ui }
                    val frameColorList = FrameColorListEvent.UpdateFrameColorList(
                        frameColors.name,
                        productAttributeRepository.frameColorItems,
                        project.frameColor
                    )
                    Handler(Looper.getMainLooper()).post { frameColorSelectionEvents.value = frameColorList }
                }
            }

            is FrameColorEvent.SelectFrameColor -> {
                // Choosing the color the project already has returns early, so no attribute
                // update, slide reset or prompt happens.
                val existingFrameColor = project.frameColor
                val selectedFrameColor = action.frameColor
                when {
                    existingFrameColor == selectedFrameColor.id ->
                        return

                    else -> {
                        val progressDialog = EditorEffect.ShowProgressDialog(getString(R.string.dialog_title_loading))
                        Handler(Looper.getMainLooper()).post { dialogState.value = progressDialog }
                        // The color goes out under the "frame_colors" key. In the callback the
                        // selection reflects project.frameColor as it then stands, not the chosen
                        // id.
                        updateProjectAttributes(mapOf("frame_colors" to selectedFrameColor.id)) {
                            val selectionSuccess =
                                FrameColorListEvent.UpdateSelectionSuccess(project.frameColor)
                            Handler(Looper.getMainLooper()).post { frameColorSelectionEvents.value = selectionSuccess }
                            Handler(Looper.getMainLooper()).post { fontsEvents.value = SlideListAction.ResetSlidesAction }
                            Handler(Looper.getMainLooper()).post { dialogState.value = EditorEffect.ShowDiscardEditsPrompt }
                        }
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * Loads the fonts referenced by the project's additional fields.
     * @param project
     */
    private fun processGetFonts(project: Project) {
        // Runs only when the project save carries font asset data. Success and failure both reset
        // the slides so text redraws with whatever fonts are available; failure also shows the
        // finish prompt, and other result kinds do nothing.
        project.printboxProject.projectSave?.additionalFields?.fontAssetData?.let { fontAssetDataList ->
            viewModelScope.launch(Dispatchers.IO) {
                when (fontRepository.getFontAssetData(fontAssetDataList)) {
                    is ApiResult.Success -> {
                        Handler(Looper.getMainLooper()).post { fontsEvents.value = SlideListAction.ResetSlidesAction }
                    }
                    is ApiResult.Failure -> {
                        Handler(Looper.getMainLooper()).post { fontsEvents.value = SlideListAction.ResetSlidesAction }
                        Handler(Looper.getMainLooper()).post { dialogState.value = EditorEffect.ShowFinishPrompt }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Needs both the product family id and the current user's session id; if either is null the
     * request is skipped without notice. The language is fixed to "en" and the call's return value
     * is not used here.
     */
    private fun processGetProductAttributes() {
        viewModelScope.launch {
            val data = arrayOf(
                project.printboxProject.productFamily.id,
                userRepository.currentUser?.printBoxSessionId
            )

            // All entries are non-null here, so filterNotNull keeps both in order: index 0 is the
            // family id and index 1 the session id.
            if (data.all { it != null }) {
                val unwrappedData = data.filterNotNull()
                val productFamilyId = unwrappedData[0]
                val printBoxSessionId = unwrappedData[1]
                val productSizeId = project
                    .printboxProject
                    .productFamily.selectedProductSize?.valueId
                productAttributeRepository.getProductAttributes(
                    productFamilyId.toLong(),
                    printBoxSessionId,
                    productSizeId,
                    "en"
                )
            }
        }
    }

    /**
     * Close icon while the state is ShowAbout, back arrow otherwise. The back press handler calls
     * this again after leaving ShowAbout.
     */
    fun updateNavigationIcon() {
        @DrawableRes val iconRes = when {
            currentState is DialogEvent.ShowAbout -> R.drawable.ic_close_x
            else -> R.drawable.abc_ic_ab_back_material
        }
        val indicatorAction = EditorEffect.UpdateEditorHomeAsUpIndicator(iconRes)
        Handler(Looper.getMainLooper()).post { dialogState.value = indicatorAction }
    }

    /**
     * Turns every slide of the book into its right-hand page and posts them to the layout selector.
     */
    fun emitSlidePages() {
        // Only SlideRepository editors in book mode with more than one layout slide post a layout
        // selector; with one slide or fewer nothing is sent.
        if (editorOptions.editorRepositoryType is EditorRepositoryType.SlideRepository) {
            if ((editorDataRepository as BookSlideRepository).layoutAsset.slides.size > 1 && isBookMode()) {
                val slidePages: ArrayList<Page> = ArrayList()
                (editorDataRepository as SimpleBookSlideRepository).layoutAsset.slides.forEachIndexed { index, slide ->
                    val slideCopy: Slide = slide.deepCopy()
                    // parseToRightPage works on the deep copy, so the layout asset's own slides
                    // are left as they were.
                    val page = slideCopy.parseToRightPage(index, 0)
                    // Pages without a scale type are left out.
                    if (page.scaleType != "") {
                        slidePages.add(page)
                    }
                }
                val layoutSelector = EditorEffect.SetLayoutSelector(
                    slidePages,
                    project.printboxProject.coverThemeName
                )
                Handler(Looper.getMainLooper()).post { dialogState.value = layoutSelector }
            }
        }
    }


    /**
     * Reports the action to analytics, then handles one navigation kind. The when checks run in
     * order, so every NavigateToPhotoPicker subtype lands in the first branch, and most branches
     * set a dialog state, post a NavigationEvent and refresh the button and title.
     */
    fun processNavigation(navigation: EditorAction.NavigationAction) {

        analyticsManager.reportEditorAction(navigation)
        when {
            navigation is EditorAction.NavigationAction.NavigateToPhotoPicker -> {

                // Counts pages from the slide count. In ShowWishlist a pick is refused once that
                // count reaches the limit: with a limit of 100 and 100 pages the limit dialog
                // shows instead of the picker.
                val availablePhotosCount = project.getPageCount(editorDataRepository.slideCount)

                if (currentEditorState is DialogEvent.ShowWishlist && availablePhotosCount >= getMaxPagesLimit()) {
                    val event = EditorEffect.ShowMaxPageLimitReachedDialog(
                        project.printboxProject.productFamily.selectedProductSize?.displayName,
                        getMaxPagesLimit()
                    )
                    Looper.getMainLooper().let {
                        Handler(it).post {
                            dialogState.value = event
                        }
                    }
                } else {
                    // A new random key names this pick's selection. AddPhotos later uses it to
                    // load the cached photos, and removeSelectedPhotoKey drops it.
                    val refKey = UUID.randomUUID().toString()
                    if (!this::selectedPhotosReferenceKeys.isInitialized)
                        selectedPhotosReferenceKeys = arrayListOf()
                    selectedPhotosReferenceKeys.add(refKey)

                    // A project without an id throws here.
                    val projectId = project.id!!
                    // The video filter flag is true for every picker request except WithLimits,
                    // and only SinglePhotoReplace asks for a single photo.
                    val includeVideoFilter = navigation !is EditorAction.NavigationAction.NavigateToPhotoPicker.WithLimits
                    val singlePhotoPick = navigation is EditorAction.NavigationAction.NavigateToPhotoPicker.SinglePhotoReplace

                    val event = NavigationEvent.NavigateToPhotoPicker(projectId, refKey, includeVideoFilter, singlePhotoPick)

                    // A single replace sets DialogResult.Cancelled and a multi pick sets
                    // Confirmed; neither becomes the base state, so resetEditorState returns to
                    // the state the pick started from.
                    if (singlePhotoPick)
                        setEditorState(DialogEvent.DialogResult.Cancelled)
                    else
                        setEditorState(DialogEvent.DialogResult.Confirmed)

                    Looper.getMainLooper().let {
                        Handler(it).post {
                            attributesEvents.value = event
                        }
                    }
                }
            }
            // From ShowNotifications with the slide editor on, the base state first switches to
            // ShowWishlist, then ShowTerms is set on top and the summary screen opens.
            navigation is EditorAction.NavigationAction.NavigateToTemplatePicker -> {
                if (currentEditorState is DialogEvent.ShowNotifications && editorOptions.slideEditorEnabled)
                    transitionToState(DialogEvent.ShowWishlist)

                setEditorState(DialogEvent.ShowTerms)

                Looper.getMainLooper().let {
                    Handler(it).post {
                        attributesEvents.value = NavigationEvent.NavigateToSummary
                    }
                }

                // Templates are fetched only when none are loaded, so repeated visits reuse the
                // loaded list.
                if (productAttributeRepository.templates.isEmpty())
                    processGetProductAttributes()
            }

            // ShowPrivacy is a transient state; a back press with history restores the base state
            // from it.
            navigation is EditorAction.NavigationAction.NavigateToFrameColorPicker -> {
                setEditorState(DialogEvent.ShowPrivacy)

                Looper.getMainLooper().let {
                    Handler(it).post {
                        attributesEvents.value = NavigationEvent.NavigateToPreview
                    }
                }
            }
            navigation is EditorAction.NavigationAction.NavigateToAttributeInfo -> {
                Looper.getMainLooper().let {
                    Handler(it).post {
                        attributesEvents.value = NavigationEvent.NavigateToAttributeInfo(navigation.additionalField)
                    }
                }
            }

            // While ShowOffers is the state, Proceed applies the selected upgrades instead of
            // proceeding. Attributes are fetched only if no templates are loaded.
            navigation is EditorAction.NavigationAction.NavigateToEditorUpgradableComponents -> {
                setEditorState(DialogEvent.ShowOffers)
                Looper.getMainLooper().let {
                    Handler(it).post {
                        attributesEvents.value = NavigationEvent.NavigateToHome
                    }
                }

                if (productAttributeRepository.templates.isEmpty())
                    processGetProductAttributes()
            }

            // Drops any transient state and returns to the base state.
            navigation is EditorAction.NavigationAction.NavigateToGeneralEditorState -> resetEditorState()

            navigation is EditorAction.NavigationAction.NavigateToUpgradeableComponents -> {

                Looper.getMainLooper().let {
                    Handler(it).post {
                        dialogState.value = EditorEffect.ShowProgressDialog(getString(R.string.dialog_message_loading_upgradeables))
                    }
                }

                // The progress dialog is posted before the load starts. The false argument differs
                // from the true used after an upgrade list update.
                upgradeableComponentProcessor.loadUpgradeableComponents(false)
            }
            navigation is EditorAction.NavigationAction.NavigateToCart -> {
                // Upscaling stops fully first, flushing pending downloads while the processor
                // still reports RUNNING.
                resetPhotoProcessing(true)

                Looper.getMainLooper().let {
                    Handler(it).post {
                        dialogState.value = EditorEffect.ShowProgressDialog(getString(R.string.editor_dialog_message_adding_to_cart))
                    }
                }
                // The project's promotion voucher wins; the editor params' voucher is used only
                // when the project has none.
                val voucher = project.promotionVoucher?.voucherCode ?: editorParams.voucherCode

                // Upsell data is saved on the calling thread before the cart request starts on IO.
                upsellProcessor.saveUpsellCustomData()
                viewModelScope.launch(Dispatchers.IO) {
                    addProjectToCartAndHandle(voucher)
                }
            }

            navigation is EditorAction.NavigationAction.NavigateToProjectList -> {

                // The preference flag is set before the navigation is posted.
                userRepository.sharedPreferenceManager.setShouldUpdateProjectList(true)

                Looper.getMainLooper().let {
                    Handler(it).post {
                        attributesEvents.value = NavigationEvent.NavigateToMyProjects
                    }
                }
            }

            navigation is EditorAction.NavigationAction.NavigateToSlideEditor -> {

                (navigation as? EditorAction.NavigationAction.NavigateToSlideEditor)?.let {
                    // Opens only when the slide editor is enabled and the project is editable.
                    // ShowNotifications becomes the base state, the slide position is stored, then
                    // the slide list, the tray photos and the navigation are posted in that order.
                    if (editorOptions.slideEditorEnabled && isBookMode()) {
                        val slidePosition = it.position
                        setEditorState(DialogEvent.ShowNotifications)
                        slideIndex = (slidePosition)

                        val slidesAction = SlideListAction.InitSlidesListFromBookToSlideEditor(editorDataRepository.slides)
                        val trayAction = TrayAction.InitTrayList(photoTray.photos)

                        Looper.getMainLooper().let {

                            Handler(it).post {
                                fontsEvents.value = slidesAction
                            }

                            Handler(it).post {
                                accessoryEvents.value = trayAction
                            }

                            Handler(it).post {
                                attributesEvents.value = NavigationEvent.NavigateToSettings
                            }
                        }

                        updateButtonState()
                        updateTitle()
                    }
                }
            }
            navigation is EditorAction.NavigationAction.NavigateToTextInput -> {

                // Only editable projects open the text input. DialogChoice.Retry is the state
                // DoneEditingText reads as a text component edit.
                if (isBookMode()) {
                    val textComponent = navigation.textComponentView
                    // The result is discarded; DoneEditingText reads the component's originalRect
                    // later to undo width changes when the text is cleared.
                    getSelectedComponent()?.createComponentOriginalRect()

                    // This value is the config's softInputMode, which the text input navigation
                    // receives.
                    val inputMaxLenght = buildEditorConfig().softInputMode
                    setEditorState(DialogEvent.DialogChoice.Retry)

                    Looper.getMainLooper().let {
                        Handler(it).post {
                            dialogStateLiveData.value = TextFieldAction.SetUpTextForTextComponent(
                                textComponent
                            )
                        }

                        Handler(it).post {
                            attributesEvents.value = NavigationEvent.NavigateToTextInput(softInputMode = inputMaxLenght)
                        }
                    }
                    updateButtonState()
                }
            }
            navigation is EditorAction.NavigationAction.NavigationBackPress -> {
                // Any back stack entry counts as history; the four step-back rules below all need
                // it.
                val hasHistory = (navigation as? EditorAction.NavigationAction.NavigationBackPress)?.backStackCount!! >= 1
                when {
                    // Outside ShowHistory and in book mode, the first matching rule picks the step
                    // back. ShowAbout over ShowWishlist moves to ShowLicenses, ShowAbout over
                    // ShowNotifications restores the base state, ShowNotifications with the slide
                    // editor goes to ShowWishlist, and the terms, privacy, text input and offers
                    // states restore the base state.
                    currentEditorState != DialogEvent.ShowHistory && isBookMode() -> {
                        if (hasHistory && currentState is DialogEvent.ShowAbout && currentEditorState == DialogEvent.ShowWishlist) {
                            transitionToState(state = DialogEvent.ShowLicenses)
                            updateNavigationIcon()
                        } else if (hasHistory && currentState is DialogEvent.ShowAbout && currentEditorState == DialogEvent.ShowNotifications) {
                            restoreCurrentState()
                            updateNavigationIcon()
                        } else if (hasHistory && currentState == DialogEvent.ShowNotifications && editorOptions.slideEditorEnabled) {
                            transitionToState(state = DialogEvent.ShowWishlist)
                        } else if ((hasHistory && (currentState == DialogEvent.ShowTerms || currentState == DialogEvent.ShowPrivacy || currentState is DialogEvent.DialogChoice || currentState == DialogEvent.ShowOffers))) {
                            restoreCurrentState()
                        } else {
                            // At the base state, an empty or null slide list shows the book
                            // preview and stops. Otherwise, with no upsell loaded yet the photo
                            // picker effect is shown, and with one loaded the template picker
                            // effect.
                            if (currentState == currentEditorState && isBookMode() && editorDataRepository.slides.isNullOrEmpty()) {
                                Looper.getMainLooper().let { looper ->
                                    Handler(looper).post {
                                        dialogState.value = EditorEffect.ShowBookPreview
                                    }
                                }
                                return
                            }
                            if (currentState == currentEditorState && isBookMode() && upsellProcessor.upsell == null) {
                                Looper.getMainLooper().let { looper ->
                                    Handler(looper).post {
                                        dialogState.value = EditorEffect.ShowPhotoPicker
                                    }
                                }
                            } else if (currentState == currentEditorState && isBookMode()) {
                                Looper.getMainLooper().let { looper ->
                                    Handler(looper).post {
                                        dialogState.value = EditorEffect.ShowTemplatePicker
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // ShowHistory, preview and the mode for fixing uploads all leave the
                        // editor through NavigateToProfile.
                        Looper.getMainLooper().let { looper ->
                            Handler(looper).post {
                                attributesEvents.value = NavigationEvent.NavigateToProfile
                            }
                        }
                    }
                }
            }
            navigation is EditorAction.NavigationAction.NavigateToLayoutSelector -> {

                (navigation as? EditorAction.NavigationAction.NavigateToLayoutSelector)?.let {
                    // The position is stored as slideIndex before ShowAbout is set on top of the
                    // base state.
                    slideIndex = it.position
                    val position = slideIndex
                    setEditorState(DialogEvent.ShowAbout)

                    // Over ShowWishlist the selector gets the layout asset at -1, no current slide
                    // id and 0. Over ShowNotifications it gets the asset for the stored position,
                    // the current slide's layout id and the slide count. Any other base state
                    // posts nothing but still refreshes title and buttons.
                    when (currentEditorState) {
                        is DialogEvent.ShowWishlist -> {
                            val event = NavigationEvent.NavigateToLayoutSelector(
                                editorDataRepository.getLayoutAssetAt(-1),
                                null,
                                0
                            )
                            Looper.getMainLooper().let {
                                Handler(it).post {
                                    attributesEvents.value = event
                                }
                            }
                        }
                        is DialogEvent.ShowNotifications -> {
                            val event = NavigationEvent.NavigateToLayoutSelector(
                                editorDataRepository.getLayoutAssetAt(position),
                                getCurrentSlide().layoutAssetSlideId,
                                editorDataRepository.slideCount
                            )
                            Looper.getMainLooper().let {
                                Handler(it).post {
                                    attributesEvents.value = event
                                }
                            }
                        }
                        else -> {}
                    }

                    updateTitle()
                    updateButtonState()
                    analyticsManager
                }
            }
            navigation is EditorAction.NavigationAction.NavigateToImageEditor -> {

                (navigation as? EditorAction.NavigationAction.NavigateToImageEditor)?.let { editor ->
                    val component = editor.component
                    val componentPosition: Int = editor.componentPosition

                    // ShowHelp is set and the component index stored before sizing, so the image
                    // editor flow can find the selected component.
                    setEditorState(DialogEvent.ShowHelp)
                    componentIndex = componentPosition

                    // The repository sizes the component for the stored slide; data.first is the
                    // aspect ratio that the image editor opens with.
                    val data = editorDataRepository.computeComponentSize(
                        component,
                        slideIndex,
                        project
                    )

                    val finalAspectRatio = data.first

                    // yields null when the aspect ratio or the target data is missing
                    val editorOpened = safeLet(finalAspectRatio, data.second) { _, _ ->
                        NavigatingToImageEditorHandler(component, data, this).invoke(data, 0f, 1f)
                    }

                    // A null result reports the error and shows the general error dialog instead
                    // of opening the image editor.
                    if (editorOpened == null) {
                        reportError("Error cannot go to editor, aspectRatio is null!")
                        Looper.getMainLooper().let {
                            Handler(it).post {
                                dialogState.value = EditorEffect.ShowErrorDialog(getString(R.string.dialog_error_general_message_something_went_wrong))
                            }
                        }
                    }

                    analyticsManager
                }
            }

            // Stores the slide position and sets DialogChoice.Decline, the state DoneEditingText
            // reads as a quantity input. The field is prefilled with the current quantity, the
            // maximum quantity and the page limit as strings; the last two are equal, since
            // getMaxQuantity returns getMaxPagesLimit.
            navigation is EditorAction.NavigationAction.NavigateToTextInputForQuantityUpdate -> {

                (navigation as? EditorAction.NavigationAction.NavigateToTextInputForQuantityUpdate)?.let { update ->
                    val position = update.position
                    val availableQuantity = update.quantity

                    slideIndex = (position)
                    val testMaxLength = buildEditorConfig().softInputMode

                    setEditorState(DialogEvent.DialogChoice.Decline)

                    val inputQuantity = availableQuantity.toString()
                    val maxQuantity = getMaxQuantity().toString()
                    val maxPages = getMaxPagesLimit().toString()

                    Looper.getMainLooper().let {
                        Handler(it).post {
                            dialogStateLiveData.value = TextFieldAction.SetUpTextForQuantity(
                                inputQuantity, maxQuantity, maxPages
                            )
                        }
                        Handler(it).post {
                            attributesEvents.value = NavigationEvent.NavigateToTextInput(softInputMode = testMaxLength)
                        }
                    }

                    updateButtonState()
                }
            }

            // This object is matched by equality. DialogChoice.Accept marks the input as the
            // project name, and the field starts empty.
            navigation == EditorAction.NavigationAction.NavigateToProjectNameEditor -> {

                val inputMaxLenght = buildEditorConfig().softInputMode
                setEditorState(DialogEvent.DialogChoice.Accept)

                Looper.getMainLooper().let {
                    Handler(it).post {
                        dialogStateLiveData.value = TextFieldAction.ResetTextAction
                    }
                    Handler(it).post {
                        attributesEvents.value = NavigationEvent.NavigateToTextInput(softInputMode = inputMaxLenght)
                    }
                }

                updateButtonState()
            }
        }
    }

    /**
     * setEditorState runs at once on the calling thread, while the NavigateToAddress event is
     * posted. Button state and title are refreshed afterwards, so they see the new state.
     */
    private fun transitionToState(state: DialogEvent) {
        Looper.getMainLooper().let {
            setEditorState(state)
            Handler(it).post { attributesEvents.value = NavigationEvent.NavigateToAddress }
        }
        updateButtonState()
        updateTitle()
    }

    /**
     * Returns to the base state, for example from ShowAbout over ShowWishlist back to
     * ShowWishlist, with the same navigation, button and title refresh as any transition.
     */
    fun restoreCurrentState() {
        transitionToState(currentEditorState)
    }

    fun processUpgradeAction(action: UpgradeEvent) {

        // Sends every selected upgradeable pair whose key and value are both non-null, dropping
        // any pair with a null. When the update yields a result, the project is written to the
        // local store and the upgradeable components reload with true.
        fun showUpgradeList() {
            Looper.getMainLooper().let {
                Handler(it).post {
                    dialogState.value = EditorEffect.ShowProgressDialog(getString(R.string.dialog_message_processing_project))
                }
            }

            updateProjectAttributes(upgradeableComponentRepository.getSelectedValuesMap().mapNotNull { (key, value) -> safeLet(key, value) { k, v -> k to v } }.toMap()) {

                Looper.getMainLooper().let {
                    Handler(it).post {
                        dialogState.value = EditorEffect.ShowProgressDialog(getString(R.string.dialog_message_loading_upgradeables))
                    }
                }

                ProjectDao().writeModel(project)
                upgradeableComponentProcessor.loadUpgradeableComponents(true)
            }
        }

        when {
            // A default Proceed runs with every check on.
            action == UpgradeEvent.ClearUpgrades -> processProjectAction(EditorAction.ProjectAction.Proceed())
            action is UpgradeEvent.CheckForUpdateAttribute -> {
                val attribute = action
                val showDialog = {
                    processUpgradeAction(UpgradeEvent.ShowUpgradeList)
                }


                // Nothing happens before the mappings are loaded or when no mapping matches
                // upgradeableKey.
                val mappings = upgradeableComponentProcessor.upgradeableComponentsMapping ?: return
                mappings.find { it.name == attribute.upgradeableKey }?.let { settings ->

                    val hasChildrenEnabled = settings.childrenNames.isNotEmpty()
                    val isActive = settings.childrenNames.count { upgradeableComponentRepository.getUpgradeableComponentNames().contains(it) }

                    // isValid holds only when the mapping has children, none of them is already an
                    // upgradeable component name, and the chosen value is not in
                    // valueIdsWithoutChildren. With children a and b and a already present,
                    // isActive is 1 and no dialog shows.
                    val isValid = !(!hasChildrenEnabled || isActive > 0 || settings.valueIdsWithoutChildren.contains(attribute.attributeValue))

                    if (isValid) {
                        showDialog()
                    }
                }
            }

            action is UpgradeEvent.ShowAttributePreviewDialog -> Looper.getMainLooper().let {
                Handler(it).post {
                    dialogState.value = EditorEffect.ShowAttributePreviewDialog(action.upgradeableName, action.attribute)
                }
            }

            // Hiding the dialog empties the repository's component list, so a later list starts
            // from nothing.
            action == UpgradeEvent.HideUpgradeDialog -> upgradeableComponentRepository.components.clear()
            action == UpgradeEvent.ShowUpgradeList -> showUpgradeList()
        }
    }

    fun processProjectAction(projectAction: EditorAction.ProjectAction) {
        // Every project action is reported before it is handled; the cases without is compare
        // object values by equality.
        analyticsManager.reportEditorAction(projectAction)

        // UI events are always delivered on the main thread
        when (projectAction) {
            is EditorAction.ProjectAction.SetProject -> initialize(projectAction.editorParams)
            is EditorAction.ProjectAction.ProcessSaveProject -> {
                // Saves only at the base state, in book mode, and when slidesAreEmpty is false.
                // Pending downloads are flushed first, and the save runs in a new IO scope that is
                // not viewModelScope, so clearing the view model does not cancel it.
                if (currentState == currentEditorState && isBookMode() && !project.printboxProject.slidesAreEmpty()) {
                    flushPendingDownloads()
                    Logger.debug("Saving project save")
                    CoroutineScope(Dispatchers.IO).launch {
                        processSavingProject()
                    }
                }
            }
            is EditorAction.ProjectAction.ApplyTemplate -> {
                processApplyTemplate(projectAction.template, false)
            }
            is EditorAction.ProjectAction.CheckCachedCompletedQueueItems -> {
                // Loads cached completed items for the project; the call's return value is not
                // used here.
                project.id?.let { cachedCompletedQueueItemRepository.getAllCachedCompletedQueueItems(it) }
            }
            is EditorAction.ProjectAction.UpdateProjectName -> {
                project.printboxProject.name = projectAction.projectName
            }
            is EditorAction.ProjectAction.SaveAndExitProject -> {
                // ShowContact is set and the saving dialog posted before auto-crop is checked. The
                // report records whether auto-crop was running, and a running auto-crop is
                // cancelled before saving.
                setEditorState(DialogEvent.ShowContact)

                val progressDialog = EditorEffect.ShowProgressDialog(getString(R.string.dialog_message_saving_your_project))
                Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = progressDialog })

                val isAutoCropInProgress = faceDetectorRepository.status == FaceDetectorRepository.AutoCroppingStatus.RUNNING
                analyticsManager.reportExitEditor(isAutoCropInProgress)
                if (isAutoCropInProgress) {
                    cancelAutoCrop()
                }
                // The save-and-exit work runs in its own IO scope, so it is not cancelled with
                // viewModelScope.
                CoroutineScope(Dispatchers.IO).launch {
                    processSavingAndExitingProject()
                }
            }

            EditorAction.ProjectAction.ActivityBeingKilled -> {
                // Only a RUNNING upscale is stopped, with the full reset that also clears its
                // queue and counters.
                if (picsartProcessor.status == PicsartProcessor.UpscaledStatus.RUNNING) {
                    resetPhotoProcessing(true)
                }

                CoroutineScope(Dispatchers.IO).launch {
                    processActivityBeingKilled()
                }
            }
            is EditorAction.ProjectAction.AddPhotos -> {
                // A cancelled photo pick drops the pending selection key and resets the state; picked
                // photos are cached under their key, and placed once the repository reports them ready.
                if (projectAction.isCanceled) {
                    projectAction.selectedPhotoReferenceKey?.let {
                        removeSelectedPhotoKey(it)
                    }
                    resetEditorState()
                } else projectAction.selectedPhotoReferenceKey?.let {
                    // The photos selected under the key are copied into a new list, an empty one
                    // when there are none, and handed to the phone photo cache.
                    selectedPhotosRepository.cachePhonePhotos(it, ArrayList<Photo?>(selectedPhotosRepository.selectedPhotos[it].orEmpty()), context)
                }
            }
            is EditorAction.ProjectAction.CropPhoto -> {
                val isCanceled = projectAction.isCanceled
                val uCropIntent = projectAction.uCropIntent
                // A crop counts only when it was not cancelled and came with an intent; otherwise
                // the component index is cleared.
                if (!isCanceled && uCropIntent != null) {
                    val imageComponent = getSelectedComponent() as? ImageComponent
                    imageComponent?.let {
                        val photo = imageComponent.photo
                        // The result handler runs only when the component has a photo and the
                        // image editor holds an edited phone photo.
                        safeLet(photo, imageEditorRepository.getPhonePhoto()) { componentPhoto, editedPhoto ->
                            CropPhotoResultHandler(imageComponent, this).invoke(componentPhoto, editedPhoto)
                        }
                        // The crop is applied to the stored slide even when the result handler
                        // above was skipped.
                        editorDataRepository.applyCropResult(uCropIntent, slideIndex, imageComponent, project)
                        // A null batched queue or no item for this photo skips the uploading
                        // notice.
                        val batchedQueue = queueRepository.getBatchedQueue(project.id!!)
                        val existingQueueItem = batchedQueue?.queueItems?.firstOrNull { queueItem ->
                            queueItem.photo == imageComponent.photo
                        }
                        if (existingQueueItem != null) {
                            editorDataRepository.onPhotoUploading(existingQueueItem)
                        }
                    }
                } else {
                    componentIndex = -1
                }
                // Both the completed and the cancelled path end by returning to the base state.
                resetEditorState()
            }
            is EditorAction.ProjectAction.Proceed -> {
                // Runs on IO and stops at the first blocking condition, in this order: auto-crop
                // running, upgrade selection open, untitled name, missing upsell data, page
                // limits, missing cover, unfinished downloads, unavailable frame color, low-res or
                // empty content, stretched photos. Each ignore flag skips only its own check; when
                // nothing blocks, the save step runs on the main thread.
                viewModelScope.launch(Dispatchers.IO) {
                    val ignoreLowResAndComponentCheck = projectAction.ignoreLowResAndComponentCheck
                    val ignoreProjectNameCheck = projectAction.ignoreProjectNameCheck
                    val ignoreUpsellCheck = projectAction.ignoreUpsellCheck
                    val ignoreStretchCheck = projectAction.ignoreStretchCheck

                    if (faceDetectorRepository.status == FaceDetectorRepository.AutoCroppingStatus.RUNNING) {
                        // auto-crop is still running, show its banner instead of proceeding
                        val bannerType = EditorEffect.ShowBanner.BannerType.AutoCropBannerType()
                        val autoCropBanner = EditorEffect.ShowBanner.ShowAutoCropBanner(bannerType)
                        Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = autoCropBanner })
                        return@launch
                    }

                    // In ShowOffers this action applies the selected upgrades on the main thread
                    // instead of proceeding.
                    if (currentState is DialogEvent.ShowOffers) {
                        withContext(Dispatchers.Main) {
                            applySelectedUpgradeableComponents()
                        }
                        return@launch
                    }

                    // A null name counts as untitled, and the comparison ignores case, so a name
                    // typed as the untitled text in any case also stops here.
                    val name = project.printboxProject.name ?: getString(R.string.general_untitled)
                    val nameEmpty = name.equals(getString(R.string.general_untitled), ignoreCase = true)

                    if (!ignoreProjectNameCheck && nameEmpty) {
                        withContext(Dispatchers.Main) {
                            processProceedActionNavigation()
                        }
                        return@launch
                    }

                    // With no upsell loaded the data is fetched and this run stops; declining
                    // later re-runs Proceed with ignoreUpsellCheck set.
                    if (!ignoreUpsellCheck && upsellProcessor.upsell == null) {
                        upsellProcessor.fetchUpsellData()
                        return@launch
                    }
                    if (!ignoreLowResAndComponentCheck) {
                        val lowResCount = editorDataRepository.countLowResolutionComponents()
                        // A slide counts as empty when it has no user photos, whatever theme
                        // images it holds.
                        val emptySlideCount = editorDataRepository.slides.count { it.userPhotos.isEmpty() }
                        var emptyComponentCount = 0
                        for (slide in editorDataRepository.slides) {
                            emptyComponentCount += slide.getEmptyComponentCount()
                        }
                        // Upload failures count as 0 when the project has no id or no batched
                        // queue.
                        val failedUploads = project.id?.let { queueRepository.getBatchedQueue(it) }?.unableToUploadCount() ?: 0
                        val pageCount = project.getPageCount(editorDataRepository.slideCount)

                        // A limit of 0 turns its check off. With a minimum of 20, a maximum of 100
                        // and 18 pages the minimum dialog shows; with 120 pages the maximum dialog
                        // shows.
                        val minContentNotSufficient = getPageCount() > 0 && pageCount < getPageCount()
                        val maxContentNotSufficient = getOverviewCount() > 0 && pageCount > getOverviewCount()

                        val projectId = project.id!!
                        val photoSource = PhotoSource.INSTAGRAM
                        val instagramItems = queueRepository.getBatchedQueue(projectId)
                            ?.queueItems
                            ?.filter { it.photo?.photoSource == photoSource }
                            ?: ArrayList()
                        // Items that are still DownloadQueueItem count as unfinished. With 5
                        // INSTAGRAM items of which 2 still download, the pair is (3, 5) and
                        // Proceed stops with that message.
                        val downloadingCount = instagramItems.count { it is DownloadQueueItem }
                        // (finished, total) instagram downloads
                        val instagramDownloads = Pair(instagramItems.size - downloadingCount, instagramItems.size)
                        val instagramInProgress = instagramDownloads.first != instagramDownloads.second

                        // Only book repositories need a cover: the check fails when no slide has
                        // the COVER page attribute.
                        val editorRepositoryDoesNotHaveCover =
                            editorOptions.editorRepositoryType == EditorRepositoryType.BookRepository &&
                                editorDataRepository.slides.none { slide -> slide.designServicePageAttribute == DesignServicePageAttributes.COVER }

                        val frameColor = project.frameColor
                        // A set frame color that is not among the loaded frame color items blocks
                        // Proceed; with no items loaded, any set color blocks.
                        val physicalFrameColorNotAvailable = !frameColor.isNullOrBlank() &&
                            productAttributeRepository.frameColorItems.none { attributeFrameColor -> attributeFrameColor.id == project.frameColor }

                        if (minContentNotSufficient) {
                            val productName = project.printboxProject.productFamily.displayName
                            val title = getString(R.string.editor_min_limit_reached_title)
                            val message = String.format(getString(R.string.editor_product_min_pages_count_reached_message), productName, getPageCount())
                            val dialog = EditorEffect.ShowDialog(title, message, null)
                            Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = dialog })
                            return@launch
                        }

                        if (maxContentNotSufficient) {
                            val productName = project.printboxProject.productFamily.displayName
                            val title = getString(R.string.editor_max_limit_reached_title)
                            val message = String.format(getString(R.string.editor_product_max_pages_count_reached_message), productName, getOverviewCount())
                            val dialog = EditorEffect.ShowDialog(title, message, null)
                            Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = dialog })
                            return@launch
                        }

                        if (editorRepositoryDoesNotHaveCover) {
                            val dialog = EditorEffect.ShowDialog(getString(R.string.general_oops), getString(R.string.book_editor_choose_a_cover_photo), getString(R.string.book_editor_lets_do_this))
                            Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = dialog })
                            return@launch
                        }

                        var emptyMessage = ""

                        if (instagramInProgress) {
                            val message = String.format(getString(R.string.editor_unfinished_instagram_downloads), instagramDownloads.first, instagramDownloads.second)
                            val dialog = EditorEffect.ShowDialog("", message, getString(R.string.ok_got_it))
                            Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = dialog })
                            return@launch
                        }

                        if (physicalFrameColorNotAvailable) {
                            val message = String.format(getString(R.string.editor_frame_color_not_available), project.frameColor)
                            val dialog = EditorEffect.ShowDialog("", message, getString(R.string.ok_got_it))
                            Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = dialog })
                            return@launch
                        }

                        // Messages are joined in this order: low-res, empty pages, failed uploads,
                        // empty components. Empty components in a SlideRepository editor post the
                        // error effect; every other case posts the warning effect ending in the
                        // are-you-sure text.
                        if (emptySlideCount > 0 || lowResCount > 0 || emptyComponentCount > 0 || failedUploads > 0) {

                            if (lowResCount > 0) {
                                emptyMessage = getQuantityString(R.plurals.editor_lowres_count, lowResCount)
                            }
                            if (emptySlideCount > 0) {
                                emptyMessage = emptyMessage + getQuantityString(R.plurals.editor_there_are_empty_page, emptySlideCount)
                            }

                            if (failedUploads > 0) {
                                val failedCountText = String.format(getString(R.string.editor_prompt_broken_images), failedUploads)
                                emptyMessage = "$emptyMessage$failedCountText\n"
                            }

                            if (emptyComponentCount > 0) {
                                val text = String.format(getString(R.string.editor_prompt_content_slide_empty_component), emptyComponentCount)
                                emptyMessage = "$emptyMessage$text\n"
                            }
                            if (emptyComponentCount > 0 && editorOptions.editorRepositoryType is EditorRepositoryType.SlideRepository) {
                                emptyMessage = "$emptyMessage${getString(R.string.editor_prompt_fill_empty_image_boxes)}"
                                val errorDialog = EditorEffect.ShowErrorForLowResAndMissingComponents(emptyMessage)
                                Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = errorDialog })
                            } else {
                                emptyMessage = "$emptyMessage${getString(R.string.editor_are_you_sure_want_to_proceed)}"
                                val warningDialog = EditorEffect.ShowWarningForLowResAndMissingComponents(emptyMessage)
                                Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = warningDialog })
                            }
                            return@launch
                        }
                    }

                    // Stretch marking goes through the checker's view model. Slide positions with
                    // stretched photos are stored and the banner cursor restarts at the first one.
                    if (!ignoreStretchCheck) {
                        val stretchChecker = pageActionHandler
                        val viewModel = stretchChecker.viewModel
                        val storeCode = viewModel.userRepository.sharedPreferenceManager.store
                        viewModel.editorDataRepository.checkStretchedPhotos(storeCode, viewModel.project, viewModel.editorDataRepository.slides, null, null)
                        val stretchedSlides = viewModel.editorDataRepository.slides.filter { slide ->
                            slide.nonThemeImageTypeComponents.any { it.isPhotoStretched }
                        }
                        stretchChecker.stretchedPhotoPositions = stretchedSlides.map { it.position }
                        stretchChecker.currentIndex = 0
                        // Uses the same test as the filter above, so it is true exactly when
                        // positions were stored; the slides then reset and both the warning and
                        // the readjust banner are shown.
                        val hasStretchedPhotos = viewModel.editorDataRepository.slides.any { slide ->
                            slide.nonThemeImageTypeComponents.any { it.isPhotoStretched }
                        }
                        if (hasStretchedPhotos) {
                            val refresh = SlideListAction.ResetSlidesAction
                            Handler(Looper.getMainLooper()).post(Runnable { viewModel.fontsEvents.value = refresh })
                            val stretchedPhotoDialog = EditorEffect.ShowStretchedPhotosWarning(viewModel.editorOptions)
                            Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = stretchedPhotoDialog })
                            val readjustPhotoBanner = EditorEffect.ShowReadjustPhotoBanner
                            Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = readjustPhotoBanner })
                            return@launch
                        }
                    }

                    // Every check passed or was skipped; the save step runs on the main thread.
                    withContext(Dispatchers.Main) {
                        processProceedActionSave()
                    }
                }
            }
            is EditorAction.ProjectAction.DoneEditingText -> {
                val resultText = projectAction.resultText
                val editorState = currentState
                // The current state tells what was edited: Retry is a text component, Accept the
                // project name, Decline a page quantity.
                if (editorState == DialogEvent.DialogChoice.Retry) {
                    val textComponent = getSelectedComponent() as? TextComponent
                    textComponent?.apply {
                        val repository = editorDataRepository
                        val position = slideIndex
                        val componentState = componentRectHolder.componentRect

                        text = resultText

                        // Cleared text goes back to the original x and width. Otherwise the box
                        // measured while typing replaces them only when it is wider: with width
                        // 0.3 and a measured width of 0.4 the measured x and width are taken.
                        if (text.isNullOrEmpty() && originalRect != null) {
                            x = originalRect!!.x
                            width = originalRect!!.width
                        } else if (componentState != null && componentState.width > width) {
                            x = componentState.x
                            width = componentState.width
                        }

                        // The slide at the stored position redraws its text; then the state
                        // returns to base and the component index is cleared.
                        repository.events.postValue(SlideEditor.SlideEvent.SlidePositionEvent.UpdateText(position))
                    }
                    restoreCurrentState()
                    componentIndex = -1
                } else if (editorState == DialogEvent.DialogChoice.Accept) {
                    // A non-blank name is saved on IO behind a progress dialog. A blank name
                    // returns to the base state and proceeds without the name check, so the
                    // earlier name stays.
                    if (resultText.isNotBlank()) {
                        project.printboxProject.name = resultText
                        viewModelScope.launch(Dispatchers.IO) {
                            processTextEditingDone()
                        }
                        val progressDialog = EditorEffect.ShowProgressDialog(getString(R.string.editor_save_project_name))
                        Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = progressDialog })
                    } else {
                        restoreCurrentState()
                        processProjectAction(EditorAction.ProjectAction.Proceed(ignoreProjectNameCheck = true))
                    }
                } else if (editorState == DialogEvent.DialogChoice.Decline && !resultText.isNullOrBlank()) {
                    // Only non-blank input reaches here; blank input in the quantity state matches
                    // no branch and leaves the state as it is.
                    try {
                        var pageCountText = resultText
                        pageCountText = pageCountText.trim()
                        var newPageCount = pageCountText.toIntOrNull()

                        // clamp the entered page count to the product's limits
                        newPageCount = when {
                            // With limits 20 and 100: "abc" gives 20, 15 gives 20, 150 gives 100,
                            // and 50 stays 50. A value equal to a limit takes that limit.
                            newPageCount == null -> getPageCount()
                            newPageCount <= getPageCount() -> getPageCount()
                            newPageCount >= getOverviewCount() -> getOverviewCount()
                            else -> newPageCount
                        }
                        // The state returns to base before the quantity is applied to the stored
                        // slide.
                        restoreCurrentState()
                        editorHelper.setSlideQuantity(slideIndex, newPageCount)
                    } catch (e: NumberFormatException) {
                        restoreCurrentState()
                        editorHelper.setSlideQuantity(slideIndex, getPageCount())
                    }
                }
            }
            is EditorAction.ProjectAction.GetFonts -> {
                processGetFonts(project)
            }
            is EditorAction.ProjectAction.PhotoUploadFailBannerClick -> {
                // Scrolls to the failed upload at the retry cursor, then advances it and wraps to
                // 0: with positions 2 and 7, clicks scroll to 2, 7, 2. Nothing moves when no
                // positions are pending or the book is blocked.
                val snackBarType = projectAction.snackBarType
                val processor = retryUploadProcessor
                val viewModel = processor.editorViewModel
                viewModel.analyticsManager.reportTapOnBookEditorSnackBar(snackBarType)
                if (processor.reuploadPositions.isNotEmpty() && !viewModel.editorOptions.isBookBlocked) {
                    val position = processor.reuploadPositions[processor.retryCount]
                    val scrollAction = EditorEffect.ScrollToPosition(position)
                    Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = scrollAction })
                    val lastIndex = processor.reuploadPositions.size - 1
                    processor.retryCount = if (processor.retryCount < lastIndex) processor.retryCount + 1 else 0
                }
            }
            is EditorAction.ProjectAction.ConfirmUpsellProject -> {
                viewModelScope.launch {
                    processUpsellConfirmation(projectAction.upsellData)
                }
            }
            is EditorAction.ProjectAction.DeclineUpsellProject -> {
                // Declining re-runs Proceed without the name and upsell checks.
                val proceed = EditorAction.ProjectAction.Proceed(ignoreProjectNameCheck = true, ignoreUpsellCheck = true)
                upsellProcessor.editorViewModel.processProjectAction(proceed)
            }
            is EditorAction.ProjectAction.CancelProgressBarAction -> {
                // A confirmed cancel stops what the banner stands for, auto-crop or photo
                // enhancing (the partial reset), then refreshes upscale and corrupted-photo state.
                // An unconfirmed one shows the banner of that type again.
                if (projectAction.isConfirmed) {
                    when (projectAction.bannerType) {
                        is EditorEffect.ShowBanner.BannerType.AutoCropBannerType -> {
                            cancelAutoCrop()
                        }
                        is EditorEffect.ShowBanner.BannerType.PhotoEnhanceBannerType -> {
                            analyticsManager.reportEnhanceStopAll(picsartProcessor.queuedPhotos.size, picsartProcessor.upscaleCount.get())
                            resetPhotoProcessing(false)
                        }
                        else -> {}
                    }
                    editorEventHandler.refreshUpscaleState()
                    updateCorruptedPhotoCount()
                } else {
                    val bannerOfType = EditorEffect.ShowBanner.ShowBannerOfType(projectAction.bannerType)
                    Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = bannerOfType })
                }
            }
            is EditorAction.ProjectAction.ExitProject -> {
                val navigateToProfile = NavigationEvent.NavigateToProfile
                Handler(Looper.getMainLooper()).post(Runnable { attributesEvents.value = navigateToProfile })
            }
            is EditorAction.ProjectAction.TextComponentContentChanged -> {
                // Keeps typed text inside its card while the user types. Unrotated text is
                // measured in view pixels against page edges and bleed; rotated text only compares
                // widths.
                val textComponent = getSelectedComponent() as? TextComponent
                textComponent?.let {
                    if (textComponent.rotation == 0) {
                        val editable = projectAction.editable
                        val textComponentView = projectAction.textComponentView
                        val string = projectAction.string
                        val stringWidth = projectAction.stringWidth

                        val productFamily = project.printboxProject.productFamily
                        // maxWidth divided by the component's relative width gives the slide width
                        // in pixels, and dividing by pagePerSlide gives one page. With maxWidth
                        // 300 and width 0.5 the slide is 600 wide, and with 2 pages per slide each
                        // page is 300.
                        val cardTextWidth = textComponentView.maxWidth / textComponent.width
                        val cardWidth = cardTextWidth / productFamily.pagePerSlide
                        val isLeftSide = textComponent.isLeftSide()
                        val bleedData = project.getBleedData(slideIndex)

                        // Bleed is a fraction of the slide width; missing bleed data counts as no
                        // padding.
                        val paddingLeft = (bleedData?.leftBleedInPercentage ?: 0f) * cardTextWidth
                        val paddingRight = (bleedData?.rightBleedInPercentage ?: 0f) * cardTextWidth

                        // On two-page slides, right-side text may not start before the middle and
                        // left-side text may not end after it; single-page slides span from 0 to
                        // the full width.
                        val leftMinimumX = if (productFamily.pagePerSlide == 2 && !isLeftSide) cardWidth else 0f

                        val maximumX = if (productFamily.pagePerSlide == 2 && isLeftSide) cardWidth else cardTextWidth

                        // right edge of the text
                        val minX = when {
                            textComponent.textAlign == "right" -> textComponentView.x + textComponentView.maxWidth.toFloat()
                            textComponent.textAlign == "center" -> (textComponentView.x + (textComponentView.maxWidth / 2).toFloat()) + (stringWidth / 2)
                            else -> textComponentView.x + stringWidth
                        }

                        // left edge of the text
                        val maxX = when {
                            textComponent.textAlign == "right" -> textComponentView.x + textComponentView.maxWidth.toFloat() - stringWidth
                            textComponent.textAlign == "center" -> (textComponentView.x + (textComponentView.maxWidth / 2).toFloat()) - (stringWidth / 2)
                            else -> textComponentView.x
                        }

                        // Left-aligned text is never stopped at the left edge and right-aligned
                        // text never at the right, since it grows away from that edge.
                        // Left-aligned text at x 100 with width 250 on a 300 page ends at 350,
                        // past 300, so input is capped.
                        val reachLeftLimit = textComponent.textAlign != "left" && maxX < leftMinimumX + paddingLeft
                        val reachRightLimit = textComponent.textAlign != "right" && minX > maximumX - paddingRight

                        val actions: List<TextFieldAction>

                        if (reachLeftLimit || reachRightLimit) {
                            // Past a limit, input is capped at one character fewer than now and
                            // the extra character removed; a single character is kept.
                            val maxLength = if (string.length > 1) string.length - 1 else string.length

                            actions = listOf(
                                TextFieldAction.ApplyInputFilter(InputFilter.LengthFilter(maxLength)),
                                TextFieldAction.RemoveExceedCharacter(editable, maxLength),
                            )
                        } else if (maxX == leftMinimumX + paddingLeft || minX == maximumX - paddingRight) {
                            // Text that ends exactly at the limit is capped at its current length;
                            // below it, the filter is cleared.
                            val maxLength = string.length
                            actions = listOf(TextFieldAction.ApplyInputFilter(InputFilter.LengthFilter(maxLength)))
                        } else {
                            actions = listOf(TextFieldAction.ClearInputFilterAction)
                        }

                        // Stores the measured box in slide-relative units for DoneEditingText,
                        // taking y, height and aspect ratio from the original rect, or 0 when
                        // there is none. A left edge of 150 on a 600 slide gives x 0.25.
                        componentRectHolder.componentRect = ComponentRect(maxX / cardTextWidth, textComponent.originalRect?.y ?: 0f, stringWidth / cardTextWidth, textComponent.originalRect?.height ?: 0f, textComponent.originalRect?.aspectRatio)

                        actions.forEach { result ->
                            Handler(Looper.getMainLooper()).post(Runnable { dialogStateLiveData.value = result })
                        }
                    } else {
                        // For rotated text, stringWidth is compared with the text view's maximum
                        // width, ignoring bleed and page halves.
                        val editable = projectAction.editable
                        val string = projectAction.string
                        val maxLength = projectAction.stringWidth
                        val textViewMaxWidth = projectAction.textViewMaxWidth
                        val actions: List<TextFieldAction>

                        if (maxLength > textViewMaxWidth) {
                            val maximumChar = if (string.length > 1) string.length - 1 else string.length
                            actions = listOf(TextFieldAction.ApplyInputFilter(InputFilter.LengthFilter(maximumChar)), TextFieldAction.RemoveExceedCharacter(editable, maximumChar))
                        } else if (maxLength == textViewMaxWidth) {
                            actions = listOf(TextFieldAction.ApplyInputFilter(InputFilter.LengthFilter(string.length)))
                        } else {
                            actions = listOf(TextFieldAction.ClearInputFilterAction)
                        }

                        actions.forEach { result ->
                            Handler(Looper.getMainLooper()).post(Runnable { dialogStateLiveData.value = result })
                        }
                    }
                }
            }
            EditorAction.ProjectAction.LowResBannerClick -> {
                // Same cycling as the other banner clicks: scroll to the slide at the cursor, then
                // advance and wrap to 0 after the last low-res position.
                if (editorEventHandler.selectedSlidePositions.isNotEmpty()) {
                    val viewModel = editorEventHandler.viewModel
                    if (!viewModel.editorOptions.isBookBlocked) {
                        val position = editorEventHandler.selectedSlidePositions[editorEventHandler.currentIndex]
                        val scrollAction = EditorEffect.ScrollToPosition(position)
                        Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = scrollAction })
                        editorEventHandler.currentIndex = if (editorEventHandler.currentIndex >= editorEventHandler.selectedSlidePositions.size - 1) 0 else editorEventHandler.currentIndex + 1
                    }
                }
            }
            EditorAction.ProjectAction.CorruptedPhotoBannerClick -> {
                // Positions come from the last updateCorruptedPhotoCount run that found corrupted
                // photos in book mode.
                if (corruptedPhotoIndices.isNotEmpty()) {
                    if (!editorOptions.isBookBlocked) {
                        val position = corruptedPhotoIndices[corruptedPhotoIndex]
                        val scrollAction = EditorEffect.ScrollToPosition(position)
                        Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = scrollAction })
                        corruptedPhotoIndex = if (corruptedPhotoIndex >= corruptedPhotoIndices.size - 1) 0 else corruptedPhotoIndex + 1
                    }
                }
            }
            // A project without an id throws here. After reporting the event, only a non-empty set
            // of upscalable photos shows the progress banner sized to their count and the
            // upload-in-progress effect, then queues them.
            EditorAction.ProjectAction.PicsArtUpscaleBannerClick -> {
                val projectId = project.id!!
                analyticsManager.reportEventWithSku("picsart_fix_photos_apply", project.sku)
                val photosToUpscale = editorEventHandler.collectUpscalablePhotos()
                if (photosToUpscale.isNotEmpty()) {
                    val totalPhotosToUpscale = photosToUpscale.size
                    val photoEnhanceBannerType = EditorEffect.ShowBanner.BannerType.PhotoEnhanceBannerType()
                    val showBanner = EditorEffect.ShowBanner.ShowBannerWithProgress(totalPhotosToUpscale, false, photoEnhanceBannerType, editorOptions)
                    Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = showBanner })
                    val enablePhotoTrayButton = EditorEffect.ShowPhotoUploadInProgress

                    Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = enablePhotoTrayButton })

                    picsartProcessor.addPhotosToUpscale(projectId, photosToUpscale)
                }
            }
            EditorAction.ProjectAction.ReadjustPhotoBannerClick -> {
                val stretchChecker = pageActionHandler
                // Steps through the stretched slide positions stored by Proceed, wrapping to the
                // first after the last.
                if (stretchChecker.stretchedPhotoPositions.isNotEmpty()) {
                    val viewModel = stretchChecker.viewModel
                    if (!viewModel.editorOptions.isBookBlocked) {
                        val position = stretchChecker.stretchedPhotoPositions[stretchChecker.currentIndex]
                        val scrollAction = EditorEffect.ScrollToPosition(position)
                        Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = scrollAction })
                        stretchChecker.currentIndex = if (stretchChecker.currentIndex >= stretchChecker.stretchedPhotoPositions.size - 1) 0 else stretchChecker.currentIndex + 1
                    }
                }
            }
            is EditorAction.ProjectAction.LowResBannerShowEvent -> {
                analyticsManager.reportEventWithSku("lowres_display", project.sku)
            }
            is EditorAction.ProjectAction.PicsartFixButtonShowEvent -> {
                analyticsManager.reportEventWithSku("picsart_fix_photos_display", project.sku)
            }
            is EditorAction.ProjectAction.ResetTemplate -> {
                // Applies the first loaded template; true skips the first-time hint.
                productAttributeRepository.templates.firstOrNull()?.let { defaultTemplate ->
                    processApplyTemplate(defaultTemplate, true)
                }
            }
            is EditorAction.ProjectAction.ReApplyTemplate -> {
                // Reapplies the loaded template whose id equals the project theme, if any.
                productAttributeRepository.templates.firstOrNull { it.id == project.theme }?.let {
                    processApplyTemplate(it, true)
                }
            }
            is EditorAction.ProjectAction.ConfirmUpsell -> {
                // Logs the chosen option's name to CleverTap, AppsFlyer and Firebase Analytics
                // when it has one. With 3 upsells, confirming index 1 shows index 2, and
                // confirming index 2 confirms that upsell for the project.
                val upsellIndex = projectAction.upsellIndex
                val nextUpsellIndex = upsellIndex + 1
                val hasRemainingUpsells = upsellProcessor.upsells.size - nextUpsellIndex > 0
                val viewModel = upsellProcessor.editorViewModel
                upsellProcessor.upsells.getOrNull(upsellIndex)?.let {
                    it.content?.let {
                        val upsellOption = it.name
                        if (upsellOption != null) {
                            val context = viewModel.analyticsManager.appContext
                            val cleverTapProperties = hashMapOf<String, Any>("upsell_option" to upsellOption)
                            CleverTapAPI.getDefaultInstance(context, null)?.pushEvent("upsell_yes", cleverTapProperties)
                            val appsFlyerValues = hashMapOf<String, Any>("upsell_option" to upsellOption)
                            AppsFlyerLib.getInstance().logEvent(context, "upsell_yes", appsFlyerValues.toMap())
                            val bundle = Bundle()
                            bundle.putString("upsell_option", upsellOption)
                            FirebaseAnalytics.getInstance(context).logEvent("upsell_yes", bundle)
                        }
                    }
                }
                if (hasRemainingUpsells) {
                    val nextUpsell = upsellProcessor.upsells.getOrNull(nextUpsellIndex)
                    if (nextUpsell != null) {
                        upsellProcessor.upsell = nextUpsell
                        val nextUpsellDialog = EditorEffect.ShowUpsellDialog(nextUpsell, nextUpsellIndex)
                        Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = nextUpsellDialog })
                    }
                } else {
                    val upsell = upsellProcessor.upsells.getOrNull(upsellIndex)
                    if (upsell != null) {
                        viewModel.processProjectAction(EditorAction.ProjectAction.ConfirmUpsellProject(upsell))
                    }
                }
            }
            is EditorAction.ProjectAction.DeclineUpsell -> {
                // Logs the decline to all three analytics libraries without an option. Declining
                // the first upsell declines them all and proceeds; declining a later one confirms
                // the one before it, so declining index 2 confirms index 1.
                val upsellIndex = projectAction.upsellIndex
                val context = upsellProcessor.editorViewModel.analyticsManager.appContext
                CleverTapAPI.getDefaultInstance(context, null)?.pushEvent("upsell_no")
                val appsFlyerValues = HashMap<String, Any>()
                AppsFlyerLib.getInstance().logEvent(context, "upsell_no", appsFlyerValues.toMap())
                val bundle = Bundle()
                FirebaseAnalytics.getInstance(context).logEvent("upsell_no", bundle)
                val viewModel = upsellProcessor.editorViewModel
                if (upsellIndex == 0) {
                    viewModel.processProjectAction(EditorAction.ProjectAction.DeclineUpsellProject)
                } else {
                    val upsell = upsellProcessor.upsells.getOrNull(upsellIndex - 1)
                    upsell?.let {
                        viewModel.processProjectAction(EditorAction.ProjectAction.ConfirmUpsellProject(it))
                    }
                }
            }
            EditorAction.ProjectAction.MonthPickerBannerClicked -> {
                val calendarMonths = productAttributeRepository.calendarMonths
                // A starting month must exist here, since its id is taken with !!. postValue lets
                // this case run off the main thread.
                val selectedStartingMonthId = productAttributeRepository.findStartingMonth(project)!!.id
                dialogState.postValue(EditorEffect.ShowCalendarStartingMonthSelectorDialog(calendarMonths, selectedStartingMonthId))
            }
            is EditorAction.ProjectAction.CalendarMonthSelected -> {
                val calendarMonth = projectAction.calendarMonth

                // Only the first product size gets the starting month; then the banner updates and
                // calendar captions are applied again.
                project.printboxProject.productFamily.productSizes?.firstOrNull()?.setCalendarStartingMonth(calendarMonth.id)
                dialogState.postValue(EditorEffect.SetCalendarMonthBanner(calendarMonth, false))
                editorHelper.applyCalendarCaptions()
            }
            is EditorAction.ProjectAction.RetryUpload -> {
                // A project without an id throws here; a photo that does not convert to a queue
                // item starts nothing.
                val queueItem = projectAction.component.photo?.toQueueItem(project.id!!)

                queueItem?.apply {
                    val context = context
                    val projectId = project.id!!
                    val queueItems = arrayListOf(this)
                    // The queue service gets just this item and starts in the foreground; the last
                    // flag is set outside book mode.
                    val intent = QueueManagerService.IntentFactory.createFixIntent(context, projectId, queueItems, !isBookMode())
                    ContextCompat.startForegroundService(context, intent)
                }
            }
            else -> {}
        }
    }

    /**
     * Sets the params and, when one is stored, the project, then picks the repository, wires
     * observers, loads the project, sets the base state, refreshes the toolbar and starts
     * attribute, result and link work. With no stored project the project keeps whatever it
     * already held.
     */
    fun initialize(editorParams: EditorParams) {
        this.editorParams = editorParams
        val storedProject = ProjectDao().readModel(editorParams.projectId)
        if (storedProject != null) {
            project = storedProject
        }
        // Each kind of editor edits its slides through its own repository
        editorDataRepository = when (editorOptions.editorRepositoryType) {
            is EditorRepositoryType.BookRepository -> BookSlideRepository(context)
            is EditorRepositoryType.SlideRepository -> SimpleBookSlideRepository(context)
            is EditorRepositoryType.TemplateRepository -> NonBookTemplateSlideRepository(context)
            is EditorRepositoryType.PresetRepository -> NonBookClosestSlideRepository(context)
            else -> NonBookPhotoSlideRepository(context)
        }
        // The month banner is queued only when the project has a starting month. It uses
        // setValue, so this must run on the main thread.
        productAttributeRepository.findStartingMonth(project)?.let { month ->
            dialogState.value = EditorEffect.SetCalendarMonthBanner(month, true)
        }
        // Must follow the repository choice, because the slide repository's events are added as a
        // source.
        setupObservers()
        // Loading comes after the observers are wired, so the mediators are in place for what the
        // repository emits while loading.
        editorHelper.loadProject(project)
        // The editor opens on its base state: the book overview, or the slide editor when that is all it shows
        setEditorState(if (editorOptions.showOnlySlideEditor) DialogEvent.ShowNotifications else DialogEvent.ShowWishlist)
        updateButtonState()
        updateTitle()
        updateNavigationIcon()
        // The product attributes fetch runs on viewModelScope and its outcome is not awaited.
        processGetProductAttributes()
        startProcessing()
        fetchPrintboxUrlInBackground()
    }

    /**
     * The link fetch runs on the IO dispatcher in viewModelScope, so initialize returns at once
     * and clearing the view model cancels the fetch.
     */
    private fun fetchPrintboxUrlInBackground() {
        // Runs on the IO dispatcher, so initialize returns without waiting for the fetch.
        viewModelScope.launch(Dispatchers.IO) {
            fetchPrintboxUrlIfNeeded()
        }
    }

    /**
     * Resets the selected-photo repository and session selection, nulls the main event LiveData,
     * stops font downloads and the face detector, clears the slide repository and typeface cache,
     * and removes every source setupObservers added. Work started in separate CoroutineScope
     * instances keeps running.
     */
    override fun onCleared() {
        val repository = selectedPhotosRepository
        repository.selectedPhotos.clear()
        repository.copiedCount.set(0)
        repository.alreadyExistCount.set(0)
        repository.failedPhotos.clear()
        repository.processingStatus.postValue(null)
        EditorSession.selectedItem = null
        EditorSession.selectedSlide = null
        attributesEvents.postValue(null)
        dialogState.postValue(null)
        editorStateLiveData.postValue(null)
        fontsEvents.postValue(null)
        // Any font download still running is cancelled.
        fontRepository.downloadManager.cancelAll()
        faceDetectorRepository.scope.cancel()
        faceDetectorRepository.detector.close()
        // The lateinit repository is read here, so the view model should only be cleared after
        // initialize has set it; otherwise this access throws.
        editorDataRepository.clearState()
        // Drop cached typefaces
        FontCache.typefaces.clear()
        dialogState.removeSource(selectedPhotosRepository.processingStatus)
        fontsEvents.removeSource(editorDataRepository.events)
        accessoryEvents.removeSource(photoTray.trayEvents)
        dialogState.removeSource(queueRepository.queueItemLiveData)
        dialogState.removeSource(cachedCompletedQueueItemRepository.completedQueueItems)
        dialogState.removeSource(productAttributeRepository.accessoriesState)
        productMenuEvents.removeSource(productAttributeRepository.templatesState)
    }

    // Applies a slide action from the editor and posts the resulting events
    fun handleSlideAction(action: EditorAction.SlideAction) {
        // Each slide action is reported before it is handled.
        analyticsManager.reportEditorAction(action)
        when (action) {
            is EditorAction.SlideAction.AddEmptyPage -> {
                // Adding a page opens the layout selector for that position, and only when the
                // config allows adding pages.
                if (buildEditorConfig().addPage) {
                    processNavigation(
                        EditorAction.NavigationAction.NavigateToLayoutSelector(
                            action.position
                        )
                    )
                }
            }

            is EditorAction.SlideAction.DeletePage -> {
                // Without remove-page support the action is ignored.
                if (!buildEditorConfig().removePage.enabled) {
                    return
                }
                val position = action.position
                val pagesCount = editorHelper.project.getPageCount(
                    editorHelper.editorState.slideCount
                )
                // At or below the minimum the page stays and the limit dialog shows: with a
                // minimum of 20 and 20 pages, nothing is removed.
                if (pagesCount <= editorHelper.editorState.getMinPages(editorHelper.project)) {
                    val productSizeDisplayName =
                        editorHelper.project.printboxProject.productFamily.selectedProductSize?.displayName
                    Handler(Looper.getMainLooper()).post(
                        Runnable { editorHelper.viewModel.dialogState.value = EditorEffect.ShowMinPageLimitReachedDialog(
                                productSizeDisplayName,
                                editorHelper.editorState.getMinPages(editorHelper.project)
                            ) }
                    )
                } else {
                    editorHelper.editorState.removeSlide(
                        editorHelper.project,
                        position
                    )
                }
            }

            is EditorAction.SlideAction.DeletePhotoFromSlide -> {
            }

            is EditorAction.SlideAction.LayoutAssetSelected -> {
                val slide = action.selectedLayoutAssetSlide

                // Over ShowWishlist the chosen layout slide is inserted at slideIndex; over
                // ShowNotifications the current slide is refilled in the new layout.
                when (currentEditorState) {
                    is DialogEvent.ShowWishlist -> {
                        editorDataRepository.insertSlide(slideIndex, project, slide)
                    }

                    is DialogEvent.ShowNotifications -> {
                        val photos = getCurrentSlide().imageTypeComponents
                            .sortComponentsTopLeftToBottomRight()
                            .filter { it.photo != null }
                            .map { it.photo!! }

                        val slideSize = slide.imageTypeComponents.size
                        val photoSize = photos.size

                        // Four photos going into a three-slot layout send the fourth to the tray.
                        // Two photos into three slots with four pending items take at most one
                        // pending photo, not already on the slide, out of the tray.
                        if (photoSize > slideSize) {
                            // photos that don't fit the new layout go back to the tray
                            photoTray.addPhotos(
                                photos.slice(
                                    slideSize until photos.size
                                )
                            )
                        } else if (photos.size < slideSize && photos.size < pendingItems.size) {
                            // take pending photos out of the tray to fill the free slots
                            val availableSlotsInTray = slideSize - photos.size
                            // Removes this slide's photos from the pending items, leaving tray
                            // candidates; a cast to Photo follows, so only photos should be
                            // pending.
                            val deductedPhotos =
                                pendingItems - photos.toSet()

                            deductedPhotos.forEachIndexed { index, photo ->
                                if (index < availableSlotsInTray) {
                                    photoTray.removePhoto(photo as Photo)
                                }
                            }
                        }

                        // if this is assigning for the first time
                        // remember the photos of the current slide
                        if (pendingItems.isEmpty()) {
                            pendingItems.addAll(
                                getCurrentSlide().imageTypeComponents
                                    .sortComponentsTopLeftToBottomRight()
                                    .filter { it.photo != null }
                                    .map { it.photo!! }
                            )
                        }

                        // Fills from pendingItems, not from the slide itself, so the photos
                        // remembered on the first change are reused on later changes until
                        // pendingItems is cleared.
                        editorDataRepository.fillSlideWithPhotos(
                            project,
                            pendingItems.filterIsInstance<Photo>(),
                            slide.deepCopy(),
                            getCurrentSlide()
                        )
                    }

                    else -> {
                    }
                }
            }

            is EditorAction.SlideAction.MovePhotoFromSlideImageComponentToTray -> {
                // Without a photo nothing happens. The matching component on the stored slide
                // loses its photo and resets its position and size; the photo goes to the tray
                // even when no component matches.
                val photo = action.imageComponent.photo
                if (photo != null) {
                    with(editorHelper.editorState) {

                        // remove from existing slide component
                        slides.getOrNull(editorHelper.viewModel.slideIndex)
                            ?.nonThemeImageTypeComponents?.firstOrNull { it.id == action.imageComponent.id }
                            ?.let {
                                it.removePhoto()
                                it.resetComponentPositionAndDimension()
                                // notify slides
                                events.postValue(
                                    SlideEditor.SlideEvent.SlidePositionEvent.RemovePhotos(
                                        editorHelper.viewModel.slideIndex
                                    )
                                )
                            }
                    }
                    // add to tray
                    editorHelper.viewModel.photoTray.addPhotos(listOf(photo))
                }

            }

            is EditorAction.SlideAction.SwapPhotosWithSlideImageComponentAndTray -> {
                // The tray photo moves into the component, both crops reset, and the component's
                // old photo takes the tray photo's place in the tray.
                val editorDataRepository = editorHelper.editorState
                val project = editorHelper.project
                with(action) {

                    // Swap photo locations
                    editorDataRepository.updatePhotoFile(
                        project,
                        trayPhoto,
                        componentId
                    )

                    editorHelper.viewModel.photoTray.let { trayAdapter ->
                        trayAdapter.trayEvents.let { liveData ->
                            trayPhoto.resetCrop()
                            componentPhoto.resetCrop()

                            // The tray photo must be in the tray list: indexOf gives -1 otherwise
                            // and the assignment throws.
                            trayAdapter.photos.indexOf(trayPhoto)
                                .apply {
                                    trayAdapter.photos[this] = componentPhoto
                                }
                            Handler(Looper.getMainLooper()).post(
                                Runnable { liveData.value = PhotoTray.TrayEvent.ReplacePhotoInTraySuccess(
                                        trayPhoto,
                                        componentPhoto
                                    ) }
                            )
                        }
                    }
                }
            }

            is EditorAction.SlideAction.SwapEmptyComponentWithPhotoInTray -> {
                // The tray photo fills the empty component and leaves the tray.
                val editorDataRepository = editorHelper.editorState
                val project = editorHelper.project
                with(action) {
                    editorDataRepository.updatePhotoFile(project, trayPhoto, componentId)
                    editorHelper.viewModel.photoTray.removePhoto(trayPhoto)
                }
            }

            is EditorAction.SlideAction.SwapPhotos -> {
                // Two components exchange photos through the repository, which also receives both
                // photos.
                action.run {
                    editorHelper.editorState.replacePhoto(
                        project = editorHelper.project,
                        sourceComponentId = sourceComponentId,
                        targetComponentId = targetComponentId,
                        sourcePhoto = sourcePhoto,
                        targetPhoto = targetPhoto
                    )
                }
            }

            is EditorAction.SlideAction.SwapPhotoToEmptyImageComponent -> {
                action.run {
                    editorHelper.editorState.updatePhotoInfo(
                        project = editorHelper.project,
                        sourceComponentId = sourceComponentId,
                        targetComponentId = targetComponentId,
                        sourcePhoto = sourcePhoto
                    )
                }
            }

            is EditorAction.SlideAction.ImageComponentClick -> {

                val (editorActionView, component, componentPosition) = action
                // The flags combine editor layout (book only, slide only or both) with the tap
                // mode to decide which of the branches below handles the tap.
                val isClickable =
                    editorOptions.showBookAndSlideEditor && currentEditorState == DialogEvent.ShowNotifications &&
                            (editorOptions.componentTapMode == ComponentTapMode.FULL || editorOptions.componentTapMode == ComponentTapMode.CALENDAR)

                val showBasicClickable = editorOptions.showOnlyBookEditor &&
                        editorOptions.componentTapMode == ComponentTapMode.NONE

                val showImageEditor = editorOptions.showOnlySlideEditor &&
                        editorOptions.componentTapMode != ComponentTapMode.BASIC

                val showRefreshWithBasicOptions = editorOptions.showOnlyBookEditor &&
                        editorOptions.componentTapMode == ComponentTapMode.BASIC

                val showRefreshWithImageEditor = editorOptions.showBookAndSlideEditor &&
                        editorOptions.componentTapMode == ComponentTapMode.BASIC

                val isPicsArtPhoto = component.photo?.upscaleStatus == 2

                // A photo whose upscaleStatus is 2 ignores the tap before anything is selected.
                if (isPicsArtPhoto) return

                // Init absolute path of uri
                component.photo?.run {
                    if (absolutePath == null) {
                        if (fileUriString?.startsWith("file://") == true) {
                            absolutePath = File(URI(fileUriString)).absolutePath
                        } else {
                            // Not a file uri: report it
                            "fileUriString is $fileUriString".let { errorMessage ->
                                CrashReporter.getInstance().log(errorMessage)
                                Logger.error(errorMessage)
                            }
                        }
                    }
                }

                // The selection is stored before any menu or navigation, so the handlers that
                // follow find the component and its slide.
                setSelectedComponent(component, componentPosition)

                val isReview = isBookMode()

                val refreshPhoto = retryUploadProcessor

                // Main book click for review
                if (isReview && (isClickable || showBasicClickable || showImageEditor)) {

                    // An empty slot opens the picker for a single replacement photo.
                    if (component.photo == null) {

                        processNavigation(EditorAction.NavigationAction.NavigateToPhotoPicker.SinglePhotoReplace)

                    } else if (component.photo?.fileUriString != null) {

                        val hasReupload =
                            !refreshPhoto.allPhotosRequireReupload() && refreshPhoto.photosThatRequireReupload[component.photoId] != null

                        val isAttempted =
                            refreshPhoto.allPhotosRequireReupload() || refreshPhoto.photosAttempted[component.photoId] != null

                        // Menu entries get running indexes only when shown; hidden ones carry -1.
                        // In book mode with no reupload needed: entry 0 is (false, -1), entry 1 is
                        // (attempted, 0), entries 2 and 3 are (true, 1) and (true, 2).
                        val clickables = arrayListOf<Feature2>()

                        var index = 0

                        if (hasReupload)
                            clickables.add(Feature2(hasReupload, index++))
                        else
                            clickables.add(Feature2(hasReupload, -1))

                        if (isBookMode() || isAttempted)
                            clickables.add(Feature2(isAttempted, index++))
                        else
                            clickables.add(Feature2(isAttempted, -1))

                        clickables.add(Feature2(true, index++))

                        clickables.add(Feature2(isBookMode(), index++))

                        // The menu receives entries 1, 2 and 3 first and the reupload entry last.
                        Handler(Looper.getMainLooper()).post(
                            Runnable { dialogState.value = EditorEffect.SetupAndShowPopUpMenu(
                                    editorActionView, component, componentPosition,
                                    PopUpMenuFeature(
                                        clickables[1], clickables[2], clickables[3],
                                        clickables[0]
                                    )
                                ) }
                        )
                    }

                    // Basic click for review
                } else if (isReview && showRefreshWithBasicOptions) {

                    if (component.photo == null) {

                        processNavigation(EditorAction.NavigationAction.NavigateToPhotoPicker.SinglePhotoReplace)

                    } else if (component.photo?.fileUriString != null) {
                        processNavigation(
                            EditorAction.NavigationAction.NavigateToImageEditor(
                                component,
                                componentPosition
                            )
                        )
                    }

                    // refresh is clickable in review
                } else if (isReview && showRefreshWithImageEditor) {

                    // Here the image editor opens even when the component has no photo.
                    processNavigation(
                        EditorAction.NavigationAction.NavigateToImageEditor(
                            component,
                            componentPosition
                        )
                    )

                    // Edit mode with photo
                } else if (isSimpleMode()) {

                    // Only components whose photo has a URI get the three-entry menu; the
                    // attempted entry is indexed only when attempted.
                    if (component.photo?.fileUriString != null) {
                        val isAttempted =
                            refreshPhoto.allPhotosRequireReupload() || refreshPhoto.photosAttempted[component.photoId] != null

                        val clickables = arrayListOf<Feature2>()

                        var index = 0

                        if (isAttempted)
                            clickables.add(Feature2(isAttempted, index++))
                        else
                            clickables.add(Feature2(isAttempted, -1))

                        clickables.add(Feature2(true, index++))

                        clickables.add(Feature2(true, index++))

                        Handler(Looper.getMainLooper()).post(
                            Runnable { dialogState.value = EditorEffect.SetupAndShowPopUpMenu(
                                    editorActionView, component, componentPosition,
                                    PopUpMenuFeature(
                                        clickables[0], clickables[1], clickables[2]
                                    )
                                ) }
                        )
                    }
                }
            }

            is EditorAction.SlideAction.TextComponentClick -> {
                val (editorActionView, component, componentPosition) = action
                // Text taps count only in book mode: in the slide editor of a two-editor setup, or
                // in any single-editor setup.
                val isClickable =
                    isBookMode() && ((editorOptions.showBookAndSlideEditor && currentEditorState == DialogEvent.ShowNotifications)
                            || editorOptions.showOnlyBookEditor || editorOptions.showOnlySlideEditor)

                if (isClickable) {
                    setSelectedComponent(component, componentPosition)
                    processNavigation(EditorAction.NavigationAction.NavigateToTextInput(editorActionView))
                }
            }

            is EditorAction.SlideAction.ScaleTypeSelected -> {
                action.selectedLayoutAssetSlide.let { changeTo ->

                    if (editorOptions.editorRepositoryType is EditorRepositoryType.SlideRepository) {

                        // Any cropped book photo triggers the warning; the cover theme name is
                        // then set and the project reloaded either way.
                        val hasCroppedBookPhotos =
                            editorDataRepository.slides
                                .any {
                                    it.nonThemeImageTypeComponents
                                        .any { component -> component.photo?.photoCrop != null }
                                }

                        if (hasCroppedBookPhotos) {
                            Handler(Looper.getMainLooper()).post(
                                Runnable { dialogState.value = EditorEffect.CropResetWarning }
                            )
                        }

                        val repository = editorDataRepository as SimpleBookSlideRepository
                        project.printboxProject.coverThemeName = changeTo

                        editorHelper.loadProject(project)
                    }
                }
            }

            is EditorAction.SlideAction.UpdateQuantity -> {
                // The quantity goes to the edit controller for the slide at the given position.
                editorHelper.setSlideQuantity(action.position, action.quantity)
            }

            is EditorAction.SlideAction.UpdateDesignServiceSlideAttribute -> {
                val position = action.position
                val newValue = action.designServicePageAttribute

                // Update value
                val slide = editorHelper.editorState as? NonBookPhotoSlideRepository
                // Only NonBookPhotoSlideRepository editors handle this. Choosing the value a slide
                // already has turns it back to CONTENT, so tapping COVER on a cover page makes it
                // a content page.
                slide?.let {
                    // Toggle to default value
                    val value =
                        when (it.slides[position].designServicePageAttribute == newValue) {
                            true -> DesignServicePageAttributes.CONTENT
                            false -> newValue
                        }

                    // The value is set directly on the slide, then the event is posted so the
                    // slide at that position redraws its attribute.
                    it.slides[position].designServicePageAttribute = value
                    Handler(Looper.getMainLooper()).post(
                        Runnable { it.events.value = SlideEditor.SlideEvent.SlidePositionEvent.UpdatePageAttribute(
                                position
                            ) }
                    )
                }
            }

            is EditorAction.SlideAction.LayoutAssetSelectedFromSlideLayoutPicker -> {
                val selectedLayoutAssetSlide = action.selectedLayoutAssetSlide

                // Only while the base state is ShowNotifications: the current slide is refilled
                // with its own photos in the new layout.
                val editorState = currentEditorState as? DialogEvent.ShowNotifications
                editorState?.let {
                    val photos = editorHelper.viewModel.getCurrentSlide().photos

                    editorHelper.editorState.fillSlideWithPhotos(
                        editorHelper.project,
                        photos,
                        selectedLayoutAssetSlide.deepCopy(),
                        editorHelper.viewModel.getCurrentSlide()
                    )
                }
            }

            else -> {
            }
        }
    }

    fun onViewAction(viewAction: EditorAction.ViewAction) {
        analyticsManager.reportEditorAction(viewAction)
        when (viewAction) {
            is EditorAction.ViewAction.ToggleAddMode -> {
                // Add and delete modes toggle: when ShowLicenses or ShowReviews is already set,
                // the same action returns to the base state.
                setEditorState(if (currentState == DialogEvent.ShowLicenses) currentEditorState else DialogEvent.ShowLicenses)
            }
            is EditorAction.ViewAction.ToggleDeleteMode -> {
                setEditorState(if (currentState == DialogEvent.ShowReviews) currentEditorState else DialogEvent.ShowReviews)
            }
            is EditorAction.ViewAction.ReportPageLoadEditorUpgrades -> {
                analyticsManager
            }
            else -> {
            }
        }
    }
    fun removeSelectedPhotoKey(key: String) {
        if (::selectedPhotosReferenceKeys.isInitialized) {
            selectedPhotosReferenceKeys.remove(key)
        }
    }

    /**
     * Sets the base state again, ending any transient state.
     */
    fun resetEditorState() {
        setEditorState(currentEditorState)
    }

    /**
     * ShowWishlist and ShowNotifications are the base states stored in currentEditorState, which
     * starts as ShowHistory; every other state is transient and leaves it unchanged. All states go
     * to editorStateLiveData with setValue, so this must run on the main thread.
     */
    fun setEditorState(editorState: DialogEvent) {
        if (editorState == DialogEvent.ShowWishlist || editorState == DialogEvent.ShowNotifications) {
            currentEditorState = editorState
        }
        editorStateLiveData.value = editorState
        analyticsManager

        when (editorOptions.editorRepositoryType) {
            is EditorFeature.EditorRepositoryType.BookRepository -> {
                when (editorState) {
                    DialogEvent.ShowWishlist -> {
                    }
                    DialogEvent.ShowNotifications -> {
                    }
                    else -> {
                    }
                }
            }
            is EditorFeature.EditorRepositoryType.SlideRepository -> {
            }
            is EditorFeature.EditorRepositoryType.PresetRepository -> {
                when (editorState) {
                    DialogEvent.ShowWishlist -> {
                    }
                    DialogEvent.ShowNotifications -> {
                    }
                    else -> {
                    }
                }
            }
            is EditorFeature.EditorRepositoryType.DefaultRepository -> {
            }
            is EditorFeature.EditorRepositoryType.TemplateRepository -> {
                when (editorState) {
                    DialogEvent.ShowWishlist -> {
                    }
                    DialogEvent.ShowNotifications -> {
                    }
                    else -> {
                    }
                }
            }
            is EditorFeature.EditorRepositoryType.NoRepository -> {
                when (editorState) {
                    DialogEvent.ShowWishlist -> {
                    }
                    DialogEvent.ShowNotifications -> {
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }



    fun showTemplateMenu(templates: List<Template>?) {
        val selectedVariant =
            project
                .printboxProject
                .productFamily
                .selectedProductSize
        val productSizeID = selectedVariant?.valueId

        // Templates without product configs fit every size; others must list the selected size's
        // value id.
        val filteredTemplates =
            templates?.filter { template ->
                template.productConfigs.isNullOrEmpty() ||
                        template.productConfigs.contains(productSizeID)
            }

        // An empty filtered list shows the empty-menu error, while a null input stays null and is
        // posted as a success. setValue means the templates source has to deliver on the main
        // thread.
        productMenuEvents.value =
            if (filteredTemplates?.isEmpty() == true) {
                TemplateListAction.TemplateListLoadingError(
                    getString(R.string.product_menu_empty)
                )
            } else {
                TemplateListAction.TemplateListLoadingSuccess(filteredTemplates)
            }
    }

    /**
     * The base view model reaches slides through this, so it needs initialize to have run.
     */
    override fun getDataRepository(): SlideEditor {
        return editorDataRepository
    }

    fun startAutoCrop() {
        val slides = editorDataRepository.slides
        val photos = arrayListOf<Photo>()
        slides.forEach {
            photos.addAll(it.userPhotos)
        }

        // Slide photos come first, then tray photos, for the banner count and face marking.
        val allPhotos = ArrayList(photos + photoTray.photos)
        val prefs = userRepository.sharedPreferenceManager.preferences
        // apply returns the flag read before the write: the first call sees true and stores false,
        // and later calls see false.
        val isFirstUse =
            prefs.getBoolean(KEY_IS_FIRST_AUTO_CROP_USE, true).apply {
                prefs
                    .edit()
                    .putBoolean(
                        KEY_IS_FIRST_AUTO_CROP_USE,
                        false,
                    )
                    .apply()
            }
        // The progress banner is skipped only in the slide editor of a two-editor setup.
        val isNotificationsActive = currentEditorState is DialogEvent.ShowNotifications
        if (!(editorOptions.showBookAndSlideEditor && isNotificationsActive)) {
            val banner =
                EditorEffect.ShowBanner.ShowBannerWithProgress(
                    allPhotos.size,
                    isFirstUse,
                    EditorEffect.ShowBanner.BannerType.AutoCropBannerType(),
                    editorOptions,
                )
            Handler(Looper.getMainLooper()).post {
                dialogState.value = banner
            }
        }
        // Photos are marked only when auto-crop is enabled; detection then runs on the phone
        // photos alone.
        markFaceDetecting(allPhotos)
        val phonePhotos =
            allPhotos.filterIsInstance<PhonePhoto>()
        detectFacesForAddedPhotos(ArrayList(phonePhotos))
    }

    fun startQueueForAddedItems(added: List<QueueItem>) {
        // An empty list starts nothing. In book mode the project is merged and saved on IO before
        // the queue service starts.
        if (added.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                if (isBookMode()) {
                    mergeSlidesAndSaveProject()
                }
                // The service's last flag is set when the project is not in book mode.
                val isSlideMode = !isBookMode()
                val intent =
                    QueueManagerService.IntentFactory.createFixIntent(
                        context,
                        project.id!!,
                        ArrayList(added),
                        isSlideMode,
                    )
                ContextCompat.startForegroundService(context, intent)
            }
        }
    }

    /**
     * Saves in a scope that is not viewModelScope, then calls the package-level function of the
     * same name on the main thread.
     */
    fun startQueueServiceForNewProject() {
        CoroutineScope(Dispatchers.IO).launch {
            mergeSlidesAndSaveProject()
            withContext(Dispatchers.Main) {
                com.ixritra.android.module.advancededitor.startQueueServiceForNewProject(this@EditorViewModel)
            }
        }
    }

    fun cancelAutoCrop() {
        val currentSlides = editorDataRepository.slides
        val photos = arrayListOf<Photo>()
        currentSlides.forEach {
            photos.addAll(it.userPhotos)
        }
        val allPhotos = ArrayList(photos + photoTray.photos)
        // The report pairs the total photo count with the detector's processed count.
        val completedCount = faceDetectorRepository.processedCount.get()
        val remainingCount = allPhotos.size
        analyticsManager
            .reportAutoCropCancelled(remainingCount, completedCount)

        val detectorScope = faceDetectorRepository.scope
        val isAutoCroppingCancelled =
            faceDetectorRepository.status == AutoCroppingStatus.CANCELLED
        val isScopeActive = detectorScope.isActive
        // False only when the status is already CANCELLED and the scope is inactive, so a second
        // cancel skips the cleanup and only reposts the banner.
        if (!isAutoCroppingCancelled || isScopeActive) {
            detectorScope.cancel()
            faceDetectorRepository.detector.close()
            photoTray.photos.forEach {
                it.isFaceDetecting = false
            }
            Handler(Looper.getMainLooper()).post {
                photoTray.trayEvents.value =
                    PhotoTray.TrayEvent.UpdatePhotosInTraySuccess(photoTray.photos)
            }
            editorDataRepository.slides.forEach {
                it.imageTypeComponents.forEach { component ->
                    component.photo?.isFaceDetecting = false
                }
            }
            Handler(Looper.getMainLooper()).post {
                editorDataRepository.events.value =
                    SlideEditor.SlideEvent.UpdateAllSlidesSuccess(
                        editorDataRepository.slides,
                    )
            }
        }
        // The status ends as CANCELLED and the default banner shows in every case.
        faceDetectorRepository.status = AutoCroppingStatus.CANCELLED
        val banner =
            EditorEffect.ShowBanner.ShowDefaultBanner(EditorEffect.ShowBanner.BannerType.AutoCropBannerType())
        Handler(Looper.getMainLooper())
            .post {
                dialogState.value = banner
            }
    }

    fun removePhotoByKey(key: String?) {
        // A null key is ignored; otherwise the key and its selected photos are dropped.
        if (key != null) {
            removeSelectedPhotoKey(key)
            selectedPhotosRepository.selectedPhotos.remove(key)
        }
    }

    fun resetPhotoProcessing(fullEnhance: Boolean) {
        val editorDataRepository = editorDataRepository
        val project = this.project

        // Collects slide photos with upscale status 3, 4 or PHOTO_PUBLISH_FAILED, but only those
        // equal to PHOTO_PUBLISH_FAILED are reset below.
        val allFailedPhotos =
            editorDataRepository.slides.map { slide ->
                val components = slide.nonThemeImageTypeComponents

                val publishFailedComponents =
                    components.filter { component ->
                        val upscaleStatus = component.photo?.upscaleStatus
                        upscaleStatus == 3 || upscaleStatus == 4 || upscaleStatus == PHOTO_PUBLISH_FAILED
                    }

                publishFailedComponents.mapNotNull { it.photo }
            }

        // Each reset clears the status on the photo and in the repository by photo id.
        allFailedPhotos.flatten().forEach { photo ->
            if (photo.upscaleStatus == PHOTO_PUBLISH_FAILED) {
                Logger.log("Resetting upscale status for $photo at ${photo.upscaleStatus}")
                photo.upscaleStatus = null
                editorDataRepository.updateUpscaleStatus(null, photo.id)
            }
        }

        // Runs before the processor is stopped, since it acts only while the status is still
        // RUNNING.
        flushPendingDownloads()
        // A full reset clears the queue, time and count and cancels the processor scope; otherwise
        // the processor's own reset is used. Either way the enhance banner returns to default and
        // the slides reset.
        if (fullEnhance) {
            picsartProcessor.queuedPhotos.clear()
            picsartProcessor.totalUpscaleTime.set(0L)
            picsartProcessor.upscaleCount.set(0)
            picsartProcessor.scope.cancel()
        } else {
            picsartProcessor.reset()
        }
        // Reset banner
        val banner =
            EditorEffect.ShowBanner.ShowDefaultBanner(EditorEffect.ShowBanner.BannerType.PhotoEnhanceBannerType())
        Handler(Looper.getMainLooper())
            .post {
                dialogState.value = banner
            }
        val action = SlideListAction.ResetSlidesAction
        Handler(Looper.getMainLooper()).post {
            fontsEvents.value = action
        }
    }

    /**
     * The status is RUNNING before the banner update and before the photos are queued on IO.
     */
    fun detectFacesForAddedPhotos(allPhotos: ArrayList<Photo>) {
        faceDetectorRepository.status = AutoCroppingStatus.RUNNING
        updateFaceDetectionProgress()
        viewModelScope.launch(Dispatchers.IO) {
            faceDetectorRepository.addPhotosToProcess(allPhotos)
        }
    }

    /**
     * Refreshes every photo's corrupted flag but counts only phone photos. In book mode with any
     * found, the warning shows and the banner positions are rebuilt from the first; otherwise the
     * auto-crop prompt shows and earlier positions stay.
     */
    fun updateCorruptedPhotoCount() {
        var totalCorruptedPhotos = 0
        editorDataRepository.slides.forEach { slide ->
            var slidesCorruptedPhotos = 0
            slide.nonThemeImageTypeComponents.forEach {
                val photo = it.photo
                if (photo != null) {
                    it.photo?.isCorrupted = photo.isPhotoCorrupted()
                }
                if (it.photo is PhonePhoto && it.photo?.isCorrupted!!) {
                    slidesCorruptedPhotos++
                }
            }

            totalCorruptedPhotos += slidesCorruptedPhotos
        }

        if (totalCorruptedPhotos > 0 && isBookMode()) {
            Handler(Looper.getMainLooper()).post {
                dialogState.value = EditorEffect.ShowCorruptedImageWarning(totalCorruptedPhotos)
            }
            // Slides that hold corrupted phone photos
            val slidesCorruptedPhotos =
                editorDataRepository.slides.filter { slide ->
                    slide.nonThemeImageTypeComponents.any {
                        it.photo is PhonePhoto && it.photo?.isCorrupted!!
                    }
                }
            // Positions of those slides
            corruptedPhotoIndices = slidesCorruptedPhotos.map { it.position }
            corruptedPhotoIndex = 0
        } else {
            // No corrupted photos to report: show the auto-crop prompt
            Handler(Looper.getMainLooper()).post {
                dialogState.value = EditorEffect.ShowAutoCropPrompt
            }
        }
    }

    /**
     * slideIndex becomes the position of the slide that contains the component, or -1 when none
     * does; the component index is stored as given.
     */
    fun setSelectedComponent(component: Component, componentIndex: Int) {
        val slide = editorDataRepository.slides.firstOrNull { it.components.contains(component) }
        slideIndex = slide?.position ?: -1
        this.componentIndex = componentIndex
    }

    // Overview configuration for each editor type
    fun getBookEditorFeature(): BookEditorFeature {
        val project = this.project
        // Types not listed get a default BookEditorFeature. Book alone has a cover, and Calendar
        // uses a fixed two-column grid and never allows photo changes.
        return when (val editorType = project.editorType) {
            EditorType.AdvanceEditor.Book -> BookEditorFeature(
                isBook = true,
                trayType = BookEditorFeature.TrayType.Standard(true),
                allowChangePhotos = true,
                hasCover = true,
                changeTemplate = project.changeTemplate,
                changePreset = project.changePreset,
                layoutManager = BookEditorFeature.LayoutManager.Default,
                title = titleResOf(project.titleOverView)
            )
            EditorType.AdvanceEditor.SimpleBook -> BookEditorFeature(
                isBook = false,
                trayType = BookEditorFeature.TrayType.Standard(true),
                allowChangePhotos = true,
                hasCover = false,
                fixedLayout = true,
                changeTemplate = project.changeTemplate,
                changePreset = project.changePreset,
                pagedOverview = true,
                layoutManager = BookEditorFeature.LayoutManager.Default,
                title = titleResOf(project.titleOverView)
            )
            is EditorType.AdvanceEditor.MultiSlides -> BookEditorFeature(
                isBook = false,
                trayType = BookEditorFeature.TrayType.Extended(project.allowChangePhotos),
                isSlideEditor = true,
                allowChangePhotos = project.allowChangePhotos,
                hasCover = false,
                changeTemplate = project.changeTemplate,
                changePreset = project.changePreset,
                layoutManager = BookEditorFeature.LayoutManager.GridLayoutManager(project.overviewSlidesPerRow),
                title = titleResOf(project.titleOverView),
                slideQuantityAdjustment = project.slideQuantityAdjustment,
                preRotateLandscapeImage = project.preRotateLandscapeImage
            )
            EditorType.AdvanceEditor.Calendar -> BookEditorFeature(
                isBook = false,
                trayType = BookEditorFeature.TrayType.Standard(false),
                allowChangePhotos = false,
                hasCover = false,
                fixedLayout = true,
                changeTemplate = project.changeTemplate,
                changePreset = project.changePreset,
                pagedOverview = true,
                layoutManager = BookEditorFeature.LayoutManager.GridLayoutManager(2),
                title = titleResOf(project.titleOverView),
                overviewSlideOffset = project.overviewSlideOffset
            )
            EditorType.AdvanceEditor.SingleSlide -> BookEditorFeature(
                isBook = false,
                trayType = BookEditorFeature.TrayType.Standard(project.allowChangePhotos),
                isSlideEditor = true,
                allowChangePhotos = project.allowChangePhotos,
                hasCover = false,
                changeTemplate = project.changeTemplate,
                changePreset = project.changePreset,
                layoutManager = BookEditorFeature.LayoutManager.Default,
                title = titleResOf(project.titleDetail)
            )
            is EditorType.AdvanceEditor.DesignService -> BookEditorFeature(
                isBook = false,
                trayType = BookEditorFeature.TrayType.Extended(project.allowChangePhotos),
                isSlideEditor = true,
                allowChangePhotos = project.allowChangePhotos,
                addPhotos = project.allowChangePhotos,
                hasCover = false,
                layoutManager = BookEditorFeature.LayoutManager.StaggeredGridLayoutManager(project.overviewSlidesPerRow),
                title = titleResOf(project.titleOverView),
                preRotateLandscapeImage = false
            )
            else -> BookEditorFeature()
        }
    }

    /**
     * Does nothing unless face auto-crop is enabled.
     */
    fun markFaceDetecting(photos: ArrayList<Photo>) {
        if (isFaceAutoCropEnabled()) {
            for (item in photos) {
                item.isFaceDetecting = true
            }
        }
    }

    fun updateFaceDetectionProgress() {
        val photos = editorDataRepository.slides.flatMap { it.userPhotos }.toMutableList()
        photos.addAll(photoTray.photos)
        // Done photos are those not flagged as detecting. With 10 photos and 3 still detecting the
        // banner shows 7 of 10.
        val detectedCount = photos.count { !it.isFaceDetecting }
        val photoSize = photos.size
        // The count banner is hidden in the slide editor when the editor feature asks for that.
        val hideBanner =
            getEditorFeature().hideBannerWhileSlideEditing && currentEditorState is DialogEvent.ShowNotifications
        if (!hideBanner) {
            val bannerWithCount = ShowBanner.ShowBannerWithPhotoCount(
                detectedCount,
                photoSize,
                ShowBanner.BannerType.FaceDetectionBannerType(),
                getEditorFeature()
            )
            Handler(Looper.getMainLooper()).post { dialogState.setValue(bannerWithCount) }
        }
        // Equal counts, including 0 of 0, mean done: the status becomes READY, completion is
        // reported with time in seconds, and upscale and corrupted state are refreshed.
        if (detectedCount == photoSize) {
            val defaultBanner = ShowBanner.ShowDefaultBanner(ShowBanner.BannerType.FaceDetectionBannerType())
            Handler(Looper.getMainLooper()).post { dialogState.setValue(defaultBanner) }
            faceDetectorRepository.status = FaceDetectorRepository.AutoCroppingStatus.READY
            analyticsManager.reportAutoCropCompleted(
                false,
                faceDetectorRepository.processedCount.get(),
                faceDetectorRepository.totalConsumedTime.get() / 1000,
                project
            )
            editorEventHandler.refreshUpscaleState()
            updateCorruptedPhotoCount()
        }
    }

    // Applies a finished download to the tray, then starts face detection and upscale handling for it
    fun onQueueItemDownloaded(item: DownloadQueueItem) {
        // Updates the tray photo with the item's id to the downloaded path and URI. With auto-crop
        // on, slide and tray photos without detected faces are queued for detection and upscaling,
        // and any upscale status the item carries is copied to the repository and the tray.
        editorDataRepository.onPhotoDownloaded(project, item)
        val tray = photoTray
        var updatedIndex = -1
        // When several tray photos share the id, each is updated and the last one is posted.
        tray.photos.forEachIndexed { index, photo ->
            if (item.itemId == photo.id) {
                tray.photos[index].absolutePath = item.destinationAbsolutePath
                tray.photos[index].fileUriString = item.destinationFileUriString
                updatedIndex = index
            }
        }
        if (updatedIndex >= 0) {
            val event = PhotoTray.TrayEvent.UpdatePhotoInTraySuccess(tray.photos[updatedIndex])
            Handler(Looper.getMainLooper()).post { tray.trayEvents.setValue(event) }
        }
        // Only photos whose detectedFaces is still null are sent again, so finished photos are not
        // detected twice.
        if (isFaceAutoCropEnabled()) {
            val photos = ArrayList<Photo>()
            val itemId = item.itemId!!
            val component = editorDataRepository.slides.firstNotNullOfOrNull { slide ->
                slide.nonThemeImageTypeComponents.firstOrNull { it.photo?.id == itemId }
            }
            if (component != null) {
                if (component.photo?.detectedFaces == null) {
                    photos.add(component.photo!!)
                }
            }
            val trayPhoto = tray.photos.firstOrNull { it.id == item.itemId!! }
            if (trayPhoto != null && trayPhoto.detectedFaces == null) {
                photos.add(trayPhoto)
            }
            if (photos.isNotEmpty()) {
                markFaceDetecting(photos)
                detectFacesForAddedPhotos(photos)
                upscaleNewlyAddedPhotos(photos)
            }
        }
        if (item.photo?.upscaleStatus != null) {
            val id = item.photo?.id!!
            editorDataRepository.updateUpscaleStatus(item.photo?.upscaleStatus, id)
            val photoId = item.photo?.id!!
            tray.updateUpscaleStatus(item.photo?.upscaleStatus!!, photoId)
            updateUpscaleProgress()
        }
    }

    /**
     * Worked out from the project on each call.
     */
    fun getEditorFeature(): EditorFeature {
        return editorFeatureOf(project)
    }

    fun updateUpscaleProgress() {
        val upscaleCounts = picsartProcessor.run { upscaleCount.get() to queuedPhotos.size }
        // A READY processor only gets the default banner.
        if (picsartProcessor.status == PicsartProcessor.UpscaledStatus.READY) {
            val bannerType = ShowBanner.BannerType.PhotoEnhanceBannerType()
            val defaultBanner = ShowBanner.ShowDefaultBanner(bannerType)
            Handler(Looper.getMainLooper()).post { dialogState.setValue(defaultBanner) }
            return
        }
        val (upscaleCount, photoSize) = upscaleCounts
        val bannerType = ShowBanner.BannerType.PhotoEnhanceBannerType()
        val editorFeature = getEditorFeature()
        val bannerWithCount = ShowBanner.ShowBannerWithPhotoCount(upscaleCount, photoSize, bannerType, editorFeature)
        Handler(Looper.getMainLooper()).post { dialogState.setValue(bannerWithCount) }
        // Once the count reaches the queue size (5 of 5) the banner resets, state refreshes,
        // pending downloads flush, the processor resets and completion is reported.
        if (upscaleCount == photoSize) {
            val doneBannerType = ShowBanner.BannerType.PhotoEnhanceBannerType()
            val defaultBanner = ShowBanner.ShowDefaultBanner(doneBannerType)
            Handler(Looper.getMainLooper()).post { dialogState.setValue(defaultBanner) }
            editorEventHandler.refreshUpscaleState()
            updateCorruptedPhotoCount()
            flushPendingDownloads()
            picsartProcessor.reset()
            analyticsManager.reportEnhanceCompleted(
                photoSize,
                upscaleCount,
                picsartProcessor.totalUpscaleTime.get(),
                project.sku
            )
        }
    }

    /**
     * Falls back to the base state when no state has been set yet.
     */
    fun getCurrentDialogState(): DialogEvent? {
        return editorStateLiveData.value ?: currentEditorState
    }

    /**
     * Runs the package-level updater on IO; onResult is invoked only for a non-null result.
     */
    fun updateProjectAttributes(attributes: Map<String, String>, onResult: (JsonObject) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            com.ixritra.android.module.advancededitor.updateProjectAttributes(this@EditorViewModel, attributes) { it?.let(onResult) }
        }
    }

    fun getSlideCount(): Int {
        return editorDataRepository.slideCount
    }

    /**
     * Photos that do not convert to a queue item are dropped.
     */
    fun uploadPhotos(photos: List<Photo>) {
        val items = photos.mapNotNull { it.toQueueItem(project.id!!) }
        val list = items.toList()
        startQueueForAddedItems(list ?: emptyList())
    }

    /**
     * Counts image slots that are not theme images, filled or empty.
     */
    fun getPhotoSlotCount(): Int {
        return editorDataRepository.slides.sumOf { it.nonThemeImageTypeComponents.size }
    }

    /**
     * Only while an upscale is RUNNING: pending downloads become upload items and start the queue,
     * then pendingItems is cleared in full, stored photos included.
     */
    fun flushPendingDownloads() {
        if (picsartProcessor.status == PicsartProcessor.UpscaledStatus.RUNNING) {
            val uploadItems = pendingItems.filterIsInstance<DownloadQueueItem>().map { it.createUploadQueueItem() }.toList()
            startQueueForAddedItems(uploadItems)
            pendingItems.clear()
        }
    }

    fun upscaleNewlyAddedPhotos(photos: ArrayList<Photo>) {
        viewModelScope.launch(Dispatchers.IO) {
            picsartProcessor.addPhotosToUpscale(project.id!!, photos)
        }
    }

    // Copy of the photos selected under the key; an empty selection is handed off and yields null
    fun getSelectedPhotos(key: String): MutableList<Photo>? {
        // A missing key returns null and removes nothing.
        val photos = selectedPhotosRepository.selectedPhotos[key]
        if (photos != null && photos.isEmpty()) {
            removePhotoByKey(key)
        } else if (photos != null) {
            return photos.toMutableList()
        }
        return null
    }

    // Slide editor configuration for each editor type
    fun getSlideEditorFeature(): SlideEditorFeature {
        val project = this.project
        // MultiSlides and SingleSlide add 32 of content padding, and DesignService hides photo,
        // layout and text actions; other types get defaults.
        return when (val editorType = project.editorType) {
            EditorType.AdvanceEditor.Book -> SlideEditorFeature(
                showPhotoActions = true,
                showLayoutPicker = true,
                showTextActions = true,
                title = detailTitleResOf(project.titleDetail)
            )
            is EditorType.AdvanceEditor.MultiSlides -> SlideEditorFeature(
                showPhotoActions = true,
                showLayoutPicker = true,
                showTextActions = true,
                title = detailTitleResOf(project.titleDetail),
                contentPadding = 32
            )
            is EditorType.AdvanceEditor.Calendar -> SlideEditorFeature(
                showPhotoActions = true,
                showLayoutPicker = true,
                showTextActions = true,
                title = detailTitleResOf(project.titleDetail)
            )
            EditorType.AdvanceEditor.SingleSlide -> SlideEditorFeature(
                showPhotoActions = true,
                showLayoutPicker = true,
                showTextActions = true,
                title = detailTitleResOf(project.titleDetail),
                contentPadding = 32
            )
            is EditorType.AdvanceEditor.DesignService -> SlideEditorFeature(
                showPhotoActions = false,
                showLayoutPicker = false,
                showTextActions = false,
                title = detailTitleResOf(project.titleDetail),
                isDesignService = true
            )
            else -> SlideEditorFeature()
        }
    }

    /**
     * The slide editor's padding applies while the base state is ShowNotifications, the book
     * editor's otherwise.
     */
    fun getContentPadding(): Int {
        return if (currentEditorState is DialogEvent.ShowNotifications) {
            getSlideEditorFeature().contentPadding
        } else {
            getBookEditorFeature().contentPadding
        }
    }

    /**
     * Starts from the project's tray, appends the given photos and posts TraysInitSuccess with
     * setValue, so it must run on the main thread.
     */
    fun setupPhotoTray(photos: List<Photo>?) {
        val project = this.project
        val tray = photoTray
        tray.photos = project.photoTray
        if (photos != null) {
            tray.photos.addAll(photos)
        }
        tray.trayEvents.setValue(PhotoTray.TrayEvent.TraysInitSuccess(tray.photos))
    }

    /**
     * Needs the layout picker in the slide editor settings and playback on.
     */
    fun isLayoutActionsVisible(): Boolean {
        return getSlideEditorFeature().showLayoutPicker && isPlaybackOn()
    }

    /**
     * Needs auto-crop in the editor feature, no cancelled and stopped detector, and playback on.
     * && binds tighter than ||, so ALWAYS enables it alone, while ASK_EVERY_TIME also needs the
     * pending flag.
     */
    fun isFaceAutoCropEnabled(): Boolean {
        var enabled = false
        if (getEditorFeature().autoCrop) {
            val repository = faceDetectorRepository
            val cancelled = repository.status == FaceDetectorRepository.AutoCroppingStatus.CANCELLED &&
                !repository.scope.isActive
            if (!cancelled && isPlaybackOn()) {
                val option = userRepository.sharedPreferenceManager.autoCropOption
                if (userRepository.sharedPreferenceManager.autoCropOption == FaceDetectorRepository.AutoCropOptions.ALWAYS ||
                    option == FaceDetectorRepository.AutoCropOptions.ASK_EVERY_TIME &&
                    userRepository.sharedPreferenceManager.autoCropPending
                ) {
                    enabled = true
                }
            }
        }
        return enabled
    }

    fun isPlaybackOn(): Boolean {
        return playbackToggle == PlaybackToggle.On
    }

    fun isPlaybackOff(): Boolean {
        return playbackToggle == PlaybackToggle.Off
    }

    /**
     * Same rule as the layout actions, with showPhotoActions.
     */
    fun isPhotoActionsVisible(): Boolean {
        return getSlideEditorFeature().showPhotoActions && isPlaybackOn()
    }

    /** The project has been set, which initialize does before anything reads it. */
    fun isProjectInitialized(): Boolean = runCatching { project }.isSuccess

    /**
     * Reads the product family's upgradeable flag; updateButtonState uses it to choose between
     * Pause and Start.
     */
    fun isUpgradeable(): Boolean {
        return project.printboxProject.productFamily.isUpgradeable
    }


    /**
     * Runs the pre-save step, then, with a project set, takes the status from the batched queue
     * when one maps and updates image components from the queue before writing the project to the
     * local store.
     */
    suspend fun mergeSlidesAndSaveProject(): Unit = withContext(Dispatchers.IO) {
        customProcessBeforeSave()
        Logger.log("Ran custom process before saving project to db");
        if (isProjectInitialized()) {
            // update project with current projectStatus and add photoComponent from queue
            val photoQueue = project.id?.let { queueRepository.getBatchedQueue(it) }
            photoQueue?.let { queue ->
                val projectStatus: MobileProjectStatus? = queue.getMobileProjectStatusFromBatchQueueStatus()
                if (projectStatus !== null)
                    project.printboxProject.mobileProjectStatus = projectStatus
                project.updateAllImageComponents(queue)
            }
        }
        ProjectDao().writeModel(project)
    }

    fun processApplyTemplate(template: Template, areNotFirstTime: Boolean = false) {
        val isFirstTemplateChange = userRepository.sharedPreferenceManager.preferences.getBoolean("key_is_first_template_change_use", true)
        // The first change only shows a hint and clears the first-use preference; later changes,
        // or any call with areNotFirstTime, go to the overload that takes headers on IO.
        if (isFirstTemplateChange && !areNotFirstTime) {
            // Show hint
            val templateChangePrompt = EditorEffect.ShowTemplateChangePrompt(template)
            Handler(Looper.getMainLooper()).post { dialogState.value = templateChangePrompt }
            GeneralUtils.putBooleanPref(userRepository.sharedPreferenceManager.preferences, "key_is_first_template_change_use", false)
        } else {
            // Show progress dialog while applying template
            val progressDialog = EditorEffect.ShowProgressDialog(getString(R.string.editor_fragment_progress_dialog_loading_photos))
            Handler(Looper.getMainLooper()).post { dialogState.value = progressDialog }
            // Both currency and store must be present; a missing one throws here, after the
            // progress dialog has already been posted.
            val currency = userRepository.sharedPreferenceManager.currency!!
            val store = userRepository.sharedPreferenceManager.store!!
            val headers = PrintBoxPhotoRequestHeader(currency = currency, store = store)
            viewModelScope.launch(Dispatchers.IO) { processApplyTemplate(template, headers) }
        }
    }

    fun updateButtonState() {
        // The first match wins: simple mode needing every reupload gives Resume, the slide editor
        // in a two-editor setup gives Stop, the base state in book mode gives Pause when
        // upgradeable and Start otherwise, ShowTerms gives Start, and anything else gives Reset.
        val state = when {
            isSimpleMode() && retryUploadProcessor.allPhotosRequireReupload() -> ActionEvent.ResumeAction
            currentState == DialogEvent.ShowNotifications && editorOptions.showBookAndSlideEditor -> ActionEvent.StopAction
            currentState == currentEditorState && isUpgradeable() && isBookMode() ->  ActionEvent.PauseAction
            currentState == currentEditorState && isBookMode() -> ActionEvent.StartAction
            currentState is DialogEvent.ShowTerms -> ActionEvent.StartAction
            else -> ActionEvent.ResetAction
        }
        buttonStateFlow.dispatchValue(state)
    }

    /**
     * Routes an editor action to the member that handles its kind.
     */
    fun processEditorViewAction(action: EditorAction) {
        when (action) {
            is EditorAction.ProjectAction -> processProjectAction(action)
            is EditorAction.NavigationAction -> processNavigation(action)
            is EditorAction.SlideAction -> handleSlideAction(action)
            is EditorAction.ViewAction -> onViewAction(action)
        }
    }

    /**
     * Selection events go to the upgradeable component handler.
     */
    fun processEditorViewAction(action: SelectionEvent) {
        processEditorUpgradableComponentViewAction(action)
    }

    /**
     * Frame color events go to the frame color handler.
     */
    fun processAttributeViewAction(action: FrameColorEvent) {
        processFrameColorViewAction(action)
    }

    /**
     * Collects the face detection and upscale results for as long as the view model lives.
     */
    fun startProcessing() {
        // Two collectors start on viewModelScope, so they stop when the view model is cleared.
        viewModelScope.launch { collectFaceDetectionResults() }
        viewModelScope.launch { collectUpscaleResults() }
    }

    /**
     * Hands the repositories' events to the editor's observers; onCleared removes these sources.
     */
    private fun setupObservers() {
        // Needs editorDataRepository, so it runs after initialize picks it; each source stays
        // until onCleared removes it.
        fontsEvents.addSource(editorDataRepository.events, EditorEventObserver(this, 0))
        accessoryEvents.addSource(photoTray.trayEvents, EditorEventObserver(this, 1))
        dialogState.addSource(cachedCompletedQueueItemRepository.completedQueueItems, EditorEventObserver(this, 2))
        dialogState.addSource(queueRepository.queueItemLiveData, EditorQueueObserver(this, 0))
        dialogState.addSource(productAttributeRepository.accessoriesState, EditorQueueObserver(this, 1))
        dialogState.addSource(selectedPhotosRepository.processingStatus, EditorObserver(this, 0))
        // Template state results reach showTemplateMenu with their data.
        productMenuEvents.addSource(productAttributeRepository.templatesState) { showTemplateMenu(it.data) }
    }

    fun startProjectSaveUpload() {
        startProjectSaveUpload(this)
    }

    fun postErrorMessage(message: String? = null, rebuildFlow: Boolean = true, dismissActivity: Boolean = false) {
        postErrorMessage(this, message, rebuildFlow, dismissActivity)
    }

    companion object {
        /**
         * Upscale status that resetPhotoProcessing sets back to null.
         */
        const val PHOTO_PUBLISH_FAILED = 2
        /**
         * Preference key for the first auto-crop use, cleared on the first startAutoCrop.
         */
        const val KEY_IS_FIRST_AUTO_CROP_USE = "key_is_first_auto_crop_use"

        /**
         * Updates the template selection in [liveData] and validates the project theme once [result] has status 2.
         * @param result
         */
        fun onProjectThemeUpdated(
            liveData: MediatorLiveData<EditorEffect>,
            viewModel: EditorViewModel,
            result: ErrorEvent<*>
        ) {
            // The template switch shows only when the config allows templates and more than one is
            // loaded; theme validation then runs on IO. Other statuses do nothing.
            if (result.status == 2) {
                liveData.value = EditorEffect.ToggleTemplateSelection(
                    viewModel.buildEditorConfig().showTemplates &&
                        viewModel.productAttributeRepository.templates.size > 1
                )
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.currentProjectThemeValidation()
                }
            }
        }

        /**
         * Runs in viewModelScope on its main dispatcher, so clearing the view model cancels the
         * upload coroutine.
         */
        fun startProjectSaveUpload(editorViewModel: EditorViewModel) {
            editorViewModel.viewModelScope.launch {
                uploadProjectSave(editorViewModel)
            }
        }

        /**
         * A null message falls back to the general error text, and dismissActivity picks the
         * dismissing dialog. rebuildFlow, on by default, returns to the base state at once on the
         * calling thread, which must then be the main thread.
         */
        @JvmStatic
        fun postErrorMessage(
            editorViewModel: EditorViewModel,
            message: String? = null,
            rebuildFlow: Boolean = true,
            dismissActivity: Boolean = false
        ) {
            val showErrorMessage = message
                ?: editorViewModel.getString(R.string.dialog_error_general_message_something_went_wrong)
            val action = if (dismissActivity) {
                EditorEffect.ShowErrorDialogAndDismissActivity(showErrorMessage)
            } else {
                EditorEffect.ShowErrorDialog(showErrorMessage)
            }
            Handler(Looper.getMainLooper()).post { editorViewModel.dialogState.value = action }
            if (rebuildFlow) {
                editorViewModel.resetEditorState()
            }
        }
    }
}
