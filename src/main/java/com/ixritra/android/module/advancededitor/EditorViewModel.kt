package com.ixritra.android.module.advancededitor

import extensions.getString

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixritra.android.R
import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.FontAssetData
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.ProjectSave
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.getAdditionalFields
import com.ixritra.android.data.model.getFrameColor
import com.ixritra.android.data.model.getTheme
import com.ixritra.android.data.model.parseToRightPage
import com.ixritra.android.data.repository.CachedCompletedQueueItemRepository
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.FontRepository
import com.ixritra.android.data.repository.ProductAttributeRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.data.repository.UpgradeableComponentRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import com.ixritra.android.module.advancededitor.processors.PicsartProcessor
import com.ixritra.android.module.advancededitor.processors.RetryUploadProcessor
import com.ixritra.android.module.advancededitor.processors.UpgradeableComponentProcessor
import com.ixritra.android.module.advancededitor.processors.UpsellProcessor
import com.ixritra.android.module.advancededitor.repository.BookSlideRepository
import com.ixritra.android.module.advancededitor.repository.PicsartApiRepository
import com.ixritra.android.module.advancededitor.repository.SimpleBookSlideRepository
import com.ixritra.android.util.AnalyticsManager
import common.ifNotNull
import editor2.ComponentRectHolder
import editor2.PhotoStretchChecker
import editor2.ProjectEditController
import editor2.UpscaleTracker
import app.di.ServiceLocator
import editor.BaseEditorViewModel
import app.di3.ErrorEvent
import app.di3.ImageEditorRepository
import injection.ViewModelComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import app.slides.PhotoTray
import app.slides.SlideEditor
import app.editor.state.ActionEvent
import app.editor.state.DialogEvent
import app.editor.state.EditorAction2
import app.editor.state.EditorFeature
import state.EditorOptions.EditorRepositoryType
import app.editor.state.FrameColorEvent
import app.editor.state.FrameColorListEvent
import app.editor.state.NavigationEvent
import app.editor.state.SelectionEvent
import app.editor.state.SlideListAction
import app.editor.state.TemplateListAction
import app.editor.state.TextFieldAction
import app.editor.state.TrayAction
import app.editor.state.UpdateEvent
import app.editor.state.UpgradeableComponentEvent
import app.ui2.SingleLiveEvent

class EditorViewModel(application: Application) : BaseEditorViewModel<Slide, SlideEditor>(application) {

    var selectedIndex: Int = 0
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var selectedItems: ArrayList<Any>
    lateinit var editorParams: EditorParams
    lateinit var slideEditor: SlideEditor

    /**
     * Core properties that are broadly used throughout the editor
     */

    /* Photo tray instance. */
    lateinit var photoTray: PhotoTray
    lateinit var fontRepository: FontRepository
    lateinit var faceDetectorRepository: FaceDetectorRepository
    /**
     * With one permit, at most one coroutine holds it at a time.
     */
    val semaphore = Semaphore(1)

    var editorFeature: EditorFeature = EditorFeature.BookEditorFeature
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
    private var pageCountLiveData = MutableLiveData<Unit>()
    private var pagesLiveData = MutableLiveData<List<Slide>>()
    private var slideLiveData = MutableLiveData<Any>()
    private var frameColorLiveData = MutableLiveData<Any>()
    private var layoutLiveData = MutableLiveData<List<String>>()
    private var attributeLiveData = MutableLiveData<Unit>()
    val editorStateLiveData = MutableLiveData<DialogEvent>()
    val fontsEvents = MediatorLiveData<SlideListAction>()
    val attributesEvents = MediatorLiveData<NavigationEvent>()
    val accessoryEvents = MediatorLiveData<TrayAction>()
    val dialogStateLiveData = MediatorLiveData<TextFieldAction>()
    val productMenuEvents = MediatorLiveData<TemplateListAction>()
    val frameColorEvents = MediatorLiveData<UpdateEvent>()
    val frameColorSelectionEvents = MediatorLiveData<FrameColorListEvent>()
    val dialogEvents = MediatorLiveData<UpgradeableComponentEvent>()
    val dialogState = MediatorLiveData<EditorAction2>()
    val buttonStateFlow = SingleLiveEvent<ActionEvent>() // events that should be sent only once
    val titleLiveData = MutableLiveData<String>()
    val pendingItems = arrayListOf<Any>()

    /**
     * Classes that are being used for general operations throughout the activity
     */
    private lateinit var editorEventHandler: UpscaleTracker
    private lateinit var picsartProcessor: PicsartProcessor
    private lateinit var pageActionHandler: PhotoStretchChecker
    private lateinit var pageStateHolder: ComponentRectHolder
    private lateinit var editorHelper: ProjectEditController
    private lateinit var upsellProcessor: UpsellProcessor
    private lateinit var retryUploadProcessor: RetryUploadProcessor
    private lateinit var upgradeableComponentProcessor: UpgradeableComponentProcessor
    private lateinit var queueRepository: QueueRepository
    private lateinit var selectedPhotosRepository: SelectedPhotosRepository
    lateinit var userRepository: UserRepository
    private lateinit var upgradeableComponentRepository: UpgradeableComponentRepository
    private lateinit var cartRepository: CartRepository
    private lateinit var cachedCompletedQueueItemRepository: CachedCompletedQueueItemRepository
    private lateinit var productMenuRepository: ProductMenuRepository
    private lateinit var analyticsManager: AnalyticsManager
    private lateinit var imageEditorRepository: ImageEditorRepository
    lateinit var productAttributeRepository: ProductAttributeRepository

    /**
     * init block
     */
    init {
        photoTray = PhotoTray(application)
        fontRepository = FontRepository(application)
        faceDetectorRepository = FaceDetectorRepository(application)
        // The view model is passed out while the repositories below are still unassigned, so these
        // constructors must not read any lateinit property set later in this block, or they throw
        // UninitializedPropertyAccessException.
        editorEventHandler = UpscaleTracker(this)
        picsartProcessor = PicsartProcessor(PicsartApiRepository(getServiceProvider()))
        pageActionHandler = PhotoStretchChecker(this)
        pageStateHolder = ComponentRectHolder()
        editorHelper = ProjectEditController(this)
        upsellProcessor = UpsellProcessor(this)
        retryUploadProcessor = RetryUploadProcessor(this)
        upgradeableComponentProcessor = UpgradeableComponentProcessor(this)

        // The provided editor repository must be a ViewModelComponent, or this cast throws and the
        // view model cannot be created.
        val editorRepositoryComponent = ServiceLocator.provideEditorRepository(application) as ViewModelComponent
        val appComponent = editorRepositoryComponent.appComponent
        dataRepository = appComponent.scopedProjectEditingRepository()
        queueRepository = appComponent.queueRepositoryProvider.get()
        selectedPhotosRepository = editorRepositoryComponent.selectedPhotosComponent.selectedPhotosRepositoryProvider.get()
        userRepository = appComponent.userRepositoryProvider.get()
        upgradeableComponentRepository = appComponent.upgradeableComponentRepositoryProvider.get()
        cartRepository = appComponent.cartRepositoryProvider.get()
        cachedCompletedQueueItemRepository = appComponent.cachedCompletedQueueItemRepositoryProvider.get()
        productMenuRepository = appComponent.productMenuRepositoryProvider.get()
        analyticsManager = appComponent.analyticsManagerProvider.get()
        imageEditorRepository = editorRepositoryComponent.imageEditorRepositoryProvider.get()
        // Built here for this view model, with its own locale and analytics instances taken from
        // the providers.
        productAttributeRepository = ProductAttributeRepository(
            appComponent.createAddressApiRetrofitClient(),
            appComponent.localeProvider.get(),
            appComponent.analyticsManagerProvider.get()
        )
    }

    fun updateTitle() {
        val title = when {
            // Branch order matters: the two ShowAbout cases win over non-book mode, which wins
            // over the overview and editor titles.
            getCurrentState() is DialogEvent.ShowAbout && currentEditorState is DialogEvent.ShowWishlist ->
                getString(R.string.editor_add_page)

            getCurrentState() is DialogEvent.ShowAbout && currentEditorState is DialogEvent.ShowNotifications ->
                getString(R.string.editor_preset_select)

            !isBookMode() ->
                getString(R.string.editor_preview_project)

            currentEditorState == DialogEvent.ShowNotifications -> {
                getString(buildOverviewConfig().titleRes)
            }

            else -> getString(buildEditorConfig().titleRes)
        }

        // Each value is posted to the main looper so this can be called from any thread, and posts
        // run in order: the title LiveData is set before the title action reaches dialogState.
        Handler(Looper.getMainLooper()).post { titleLiveData.value = title }
        val titleAction = EditorAction2.UpdateEditorTitle(title)
        Handler(Looper.getMainLooper()).post { dialogState.value = titleAction }
    }

    @Suppress("ComplexMethod")
    fun processEditorUpgradableComponentViewAction(action: SelectionEvent) {
        when (action) {
            is SelectionEvent.ClearSelection ->
                upgradeableComponentProcessor.loadEditorUpgradeableComponents()

            is SelectionEvent.SelectUpgradableComponent ->
                ifNotNull(action.key, action.value) { callbackKey, callbackValue ->
                    val progressDialog = EditorAction2.ShowProgressDialog(getString(R.string.dialog_title_loading))
                    // The progress dialog is queued before the update starts; on completion the
                    // slide reset is posted before the discard prompt.
                    Handler(Looper.getMainLooper()).post { dialogState.value = progressDialog }
                    updateProjectAttributes(mapOf(callbackKey to callbackValue)) {
                        Handler(Looper.getMainLooper()).post { fontsEvents.value = SlideListAction.ResetSlidesAction }
                        Handler(Looper.getMainLooper()).post { dialogState.value = EditorAction2.ShowDiscardEditsPrompt }
                    }
                }

            else -> Unit
        }
    }

    private fun processEnablingAccessories() {
        val selectedProductSize = getProject().printboxProject.productFamily.selectedProductSize
        val editorUpgradableComponents = selectedProductSize?.productConfig?.editorUpgradableComponents
        // Nothing is posted when the size has no upgradable components, the project has no theme,
        // "accessories" is not listed or no fields exist for the theme.
        ifNotNull(editorUpgradableComponents, getProject().getTheme()) { upgradableComponents, themeId ->
            if (upgradableComponents.contains("accessories")) {
                val additionalFields = productAttributeRepository.templates.getAdditionalFields(themeId, "accessories")
                additionalFields?.let { fields ->
                    val isEnabled = fields.size != 1
                    val toggleAction = EditorAction2.ToggleAccessorySelection(
                        isEnabled,
                        productAttributeRepository.accessories
                    )
                    Handler(Looper.getMainLooper()).post { dialogState.value = toggleAction }
                }
            }
        }
    }

    fun processFrameColorViewAction(action: FrameColorEvent) {
        when (action) {
            is FrameColorEvent.ClearFrameColor -> {
                // Without frame colors nothing is posted for ClearFrameColor.
                productAttributeRepository.frameColors?.let { frameColors ->
                    val ui = if (frameColors.cta.isNullOrEmpty()) {
                        FrameColorListEvent.HideCtaInfo
                    } else {
                        FrameColorListEvent.ShowCtaInfoLayout(frameColors)
                    }
                    Handler(Looper.getMainLooper()).post { frameColorSelectionEvents.value = ui }
                    val frameColorList = FrameColorListEvent.UpdateFrameColorList(
                        frameColors.name,
                        getProject().getFrameColor(),
                        productAttributeRepository.frameColorItems
                    )
                    Handler(Looper.getMainLooper()).post { frameColorSelectionEvents.value = frameColorList }
                }
            }

            is FrameColorEvent.SelectFrameColor -> {
                val existingFrameColor = getProject().getFrameColor()
                val selectedFrameColor = action.frameColor
                when {
                    // Choosing the color already set returns at once, with no progress dialog and
                    // no update.
                    existingFrameColor == selectedFrameColor.id ->
                        return

                    else -> {
                        val progressDialog = EditorAction2.ShowProgressDialog(getString(R.string.dialog_title_loading))
                        Handler(Looper.getMainLooper()).post { dialogState.value = progressDialog }
                        updateProjectAttributes(mapOf("frame_colors" to selectedFrameColor.id)) {
                            // The frame color is read again inside the callback so the event
                            // carries the value after the update.
                            val selectionSuccess =
                                FrameColorListEvent.UpdateSelectionSuccess(getProject().getFrameColor())
                            Handler(Looper.getMainLooper()).post { frameColorSelectionEvents.value = selectionSuccess }
                            Handler(Looper.getMainLooper()).post { fontsEvents.value = SlideListAction.ResetSlidesAction }
                            Handler(Looper.getMainLooper()).post { dialogState.value = EditorAction2.ShowDiscardEditsPrompt }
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
        // No coroutine starts when the project has no font asset data, so slides are not reset
        // here.
        project.printboxProject.projectSave?.additionalFields?.fontAssetData?.let { fontAssetDataList ->
            viewModelScope.launch(Dispatchers.IO) {
                // Slides are reset whether loading succeeds or fails; only a failure adds the
                // finish prompt, and other results post nothing.
                when (fontRepository.getFontAssetData(fontAssetDataList)) {
                    is ApiResult.Success -> {
                        Handler(Looper.getMainLooper()).post { fontsEvents.value = SlideListAction.ResetSlidesAction }
                    }
                    is ApiResult.Failure -> {
                        Handler(Looper.getMainLooper()).post { fontsEvents.value = SlideListAction.ResetSlidesAction }
                        Handler(Looper.getMainLooper()).post { dialogState.value = EditorAction2.ShowFinishPrompt }
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun processGetProductAttributes() {
        // No dispatcher is given, so this runs on viewModelScope's main dispatcher and is
        // cancelled when the view model is cleared.
        viewModelScope.launch {
            val data = arrayOf(
                getProject().printboxProject.productFamily.id,
                userRepository.user?.printBoxSessionId
            )

            // A missing product family id or session id skips the request entirely, with no error
            // posted.
            if (data.all { it != null }) {
                // filterNotNull keeps the order, so after the check above index 0 is the product
                // family id and index 1 is the session id.
                val unwrappedData = data.filterNotNull()
                val productFamilyId = unwrappedData[0]
                val printBoxSessionId = unwrappedData[1]
                val productSizeId = getProject()
                    .printboxProject
                    .productFamily.selectedProductSize?.valueId
                // The id is converted with toLong, and the locale is always "en".
                productAttributeRepository.getProductAttributes(
                    projectEntityId = productFamilyId.toLong(),
                    sessionId = printBoxSessionId,
                    productSizeId = productSizeId,
                    locale = "en"
                )
            }
        }
    }

    fun updateNavigationIcon() {
        @DrawableRes val iconRes = when {
            // ShowAbout gets a close icon; every other state gets the back arrow.
            getCurrentState() is DialogEvent.ShowAbout -> R.drawable.ic_close_x
            else -> R.drawable.abc_ic_ab_back_material
        }
        val indicatorAction = EditorAction2.UpdateEditorHomeAsUpIndicator(iconRes)
        Handler(Looper.getMainLooper()).post { dialogState.value = indicatorAction }
    }

    /**
     * Turns every slide of the book into its right-hand page and posts them to the layout selector.
     */
    fun emitSlidePages() {
        val editorConfig = getEditorOptions()
        if (editorConfig.editorRepositoryType is EditorRepositoryType.SlideRepository) {
            // Layout pages are built only for a slide repository in book mode with at least two
            // slides.
            if ((getEditorDataRepository() as BookSlideRepository).getLayoutAsset().slides.size > 1 && isBookMode()) {
                val slidePages: ArrayList<Page> = ArrayList()
                (getEditorDataRepository() as SimpleBookSlideRepository).getLayoutAsset().slides.forEachIndexed { index, slide ->
                    val slideCopy: Slide = slide.deepCopy()
                    // The index is the slide's position in the asset, counted before any page is
                    // left out.
                    val page = slideCopy.parseToRightPage(index, 0)
                    // Pages without a scale type are left out.
                    if (page.scaleType != "") {
                        slidePages.add(page)
                    }
                }
                val layoutSelector = EditorAction2.SetLayoutSelector(
                    slidePages,
                    (getEditorDataRepository() as SimpleBookSlideRepository).getCoverThemeName(getProject())
                )
                Handler(Looper.getMainLooper()).post { dialogState.value = layoutSelector }
            }
        }
    }

    companion object {

        /**
         * Updates the template selection in [liveData] and validates the project theme once [result] has status 2.
         * @param result
         */
        fun onProjectThemeUpdated(
            liveData: MediatorLiveData<EditorAction2>,
            viewModel: EditorViewModel,
            result: ErrorEvent
        ) {
            // Any other status leaves both the template toggle and the validation untouched.
            if (result.status == 2) {
                // Template selection is offered only when the editor config shows templates and
                // there are at least two templates to choose from.
                liveData.value = EditorAction2.ToggleTemplateSelection(
                    viewModel.buildEditorConfig().showTemplates &&
                        viewModel.productAttributeRepository.templates.size > 1
                )
                // The ToggleTemplateSelection value above is set directly, so this function must
                // be called on the main thread; only the theme validation moves to IO.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    currentProjectThemeValidation(viewModel)
                }
            }
        }

        private fun startProjectSaveUpload(editorViewModel: EditorViewModel) {
            // Runs on the main dispatcher of viewModelScope and stops with it; the upload itself
            // decides where its work runs.
            editorViewModel.viewModelScope.launch {
                uploadProjectSave(editorViewModel)
            }
        }

        private fun postErrorMessage(
            editorViewModel: EditorViewModel,
            message: String? = null,
            rebuildFlow: Boolean = true,
            dismissActivity: Boolean = false
        ) {
            // A null message falls back to the generic error text.
            val showErrorMessage = message
                ?: editorViewModel.getString(R.string.dialog_error_general_message_something_went_wrong)
            // dismissActivity only picks which dialog action is sent; the reset above does not
            // depend on it.
            val action = if (dismissActivity) {
                EditorAction2.ShowErrorDialogAndDismissActivity(showErrorMessage)
            } else {
                EditorAction2.ShowErrorDialog(showErrorMessage)
            }
            // The dialog is only queued here, so resetEditorState runs before the error action
            // reaches observers.
            Handler(Looper.getMainLooper()).post { editorViewModel.dialogState.value = action }
            if (rebuildFlow) {
                // The editor state is reset unless the caller passes false.
                editorViewModel.resetEditorState()
            }
        }
    }
}
