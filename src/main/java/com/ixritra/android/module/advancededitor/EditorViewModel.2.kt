package com.ixritra.android.module.advancededitor

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import editor.BaseEditorViewModel
import com.ixritra.android.R
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.createComponentOriginalRect
import com.ixritra.android.data.model.getPageCount
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.UpgradeableComponentRepository
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import com.ixritra.android.module.advancededitor.processors.UpgradeableComponentProcessor
import com.ixritra.android.module.advancededitor.processors.UpsellProcessor
import controller.EditorController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import app.ui2.SingleLiveEvent
import app.slides.PhotoTray
import app.slides.SlideEditor
import app.editor.state.ActionEvent
import app.editor.state.DialogEvent
import app.editor.state.EditorAction2
import app.editor.state.FrameColorEvent
import app.editor.state.FrameColorListEvent
import app.editor.state.NavigationEvent
import app.editor.state.SlideListAction
import app.editor.state.TextFieldAction
import app.editor.state.TrayAction
import app.editor.state.UpgradeEvent
import app.editor.state.UpgradeableComponentEvent
import extensions.getString
import util.scope
import app.util2.k_2
import java.util.UUID

/**
 * Turns editor navigation and upgrade actions into LiveData events. Every event value is posted to
 * the main looper rather than set in place, so these methods can be called from any thread.
 */
class EditorViewModel(
    val photoTray: PhotoTray,
    private val editorController: EditorController,
    val upsellProcessor: UpsellProcessor,
    val upgradeableComponentProcessor: UpgradeableComponentProcessor,
    private val semaphore: Semaphore
) : BaseEditorViewModel<Slide, SlideEditor>() {

    /**
     * Holds one reference key per photo picker launch. It is created on first use, and keys build
     * up across launches.
     */
    lateinit var selectedPhotosReferenceKeys: ArrayList<String>

    private lateinit var editorParams: EditorParams

    /**
     * Stays null until a state is stored, so restoreCurrentState can pass null on to
     * transitionToState.
     */
    private var currentEditorState: DialogEvent? = null

    private lateinit var projectLiveData2: MutableLiveData<Project?>

    private lateinit var photoLiveData: MutableLiveData<List<Photo>>

    private lateinit var pagesLiveData: MutableLiveData<List<Slide>>

    private lateinit var slideLiveData: MutableLiveData<Slide?>

    private lateinit var layoutLiveData: MutableLiveData<List<LayoutAsset>>

    private lateinit var attributeLiveData: MutableLiveData<Any?>

    private val fontsEvents = MediatorLiveData<SlideListAction>()

    private val attributesEvents = MediatorLiveData<NavigationEvent>()

    private val accessoryEvents = MediatorLiveData<TrayAction>()

    private val dialogStateLiveData = MediatorLiveData<TextFieldAction>()

    private val frameColorEvents = MediatorLiveData<FrameColorEvent>()

    private val frameColorSelectionEvents = MediatorLiveData<FrameColorListEvent>()

    private val dialogEvents = MediatorLiveData<UpgradeableComponentEvent>()

    private val dialogState = MediatorLiveData<EditorAction2>()

    val buttonStateFlow = SingleLiveEvent<ActionEvent>()

    lateinit var upgradeableComponentRepository: UpgradeableComponentRepository

    lateinit var cartRepository: CartRepository

    private val titleLiveData = MutableLiveData<String>()

    fun navigate(navigation: EditorAction.NavigationAction) {

        analyticsManager.trackNavigation(navigation)
        when {
            navigation is EditorAction.NavigationAction.NavigateToPhotoPicker -> {

                // Page count worked out from the current slide count. It is compared against the
                // page limit below.
                val availablePhotosCount = project.getPageCount(editorDataRepository.getSlideCount())

                // In the ShowWishlist state with the page limit reached, the limit dialog is shown
                // instead of the picker. No reference key is recorded in that case.
                if (currentEditorState is DialogEvent.ShowWishlist && availablePhotosCount >= getMaxPagesLimit()) {
                    val event = EditorAction2.ShowMaxPageLimitReachedDialog(
                        project.printboxProject.productFamily.selectedProductSize?.displayName,
                        getMaxPagesLimit()
                    )
                    // LiveData.setValue must run on the main thread. Posting also delays delivery
                    // until this call returns, so the state changes made here take effect before
                    // observers react.
                    Looper.getMainLooper().let {
                        Handler(it).post {
                            dialogState.value = event
                        }
                    }
                } else {
                    // A fresh key for each launch lets a picker result be matched to the request
                    // that opened it.
                    val refKey = UUID.randomUUID().toString()
                    if (!this::selectedPhotosReferenceKeys.isInitialized)
                        selectedPhotosReferenceKeys = arrayListOf()
                    selectedPhotosReferenceKeys.add(refKey)

                    val projectId = project.id!!
                    // Only the WithLimits variant turns the video filter off. SinglePhotoReplace
                    // is the only variant that stores the Cancelled result rather than Confirmed.
                    val includeVideoFilter = navigation !is EditorAction.NavigationAction.NavigateToPhotoPicker.WithLimits
                    val singlePhotoPick = navigation is EditorAction.NavigationAction.NavigateToPhotoPicker.SinglePhotoReplace

                    val event = NavigationEvent.NavigateToPhotoPicker(projectId, refKey, includeVideoFilter, singlePhotoPick)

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
            navigation is EditorAction.NavigationAction.NavigateToTemplatePicker -> {
                // From ShowNotifications with the slide editor on, transitionToState first moves
                // to ShowWishlist and posts its own event. The state is then overwritten with
                // ShowTerms.
                if (currentEditorState is DialogEvent.ShowNotifications && editorOptions.slideEditorEnabled)
                    transitionToState(DialogEvent.ShowWishlist)

                setEditorState(DialogEvent.ShowTerms)

                Looper.getMainLooper().let {
                    Handler(it).post {
                        attributesEvents.value = NavigationEvent.NavigateToSummary
                    }
                }

                // Product attributes are fetched only when none are loaded yet. Repeated visits
                // reuse the loaded set.
                if (productAttributeRepository.attributes.isNullOrEmpty())
                    processGetProductAttributes()
            }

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

            navigation is EditorAction.NavigationAction.NavigateToEditorUpgradableComponents -> {
                setEditorState(DialogEvent.ShowOffers)
                Looper.getMainLooper().let {
                    Handler(it).post {
                        attributesEvents.value = NavigationEvent.NavigateToHome
                    }
                }

                if (productAttributeRepository.attributes.isNullOrEmpty())
                    processGetProductAttributes()
            }

            navigation is EditorAction.NavigationAction.NavigateToGeneralEditorState -> resetEditorState()

            navigation is EditorAction.NavigationAction.NavigateToUpgradeableComponents -> {

                Looper.getMainLooper().let {
                    Handler(it).post {
                        dialogState.value = EditorAction2.ShowProgressDialog(getString(R.string.dialog_message_loading_upgradeables))
                    }
                }

                upgradeableComponentProcessor.loadUpgradeableComponents(false)
            }
            navigation is EditorAction.NavigationAction.NavigateToCart -> {
                // Photo processing is reset, and the upsell is stopped further down, before the
                // cart coroutine starts.
                resetPhotoProcessing(true)

                Looper.getMainLooper().let {
                    Handler(it).post {
                        dialogState.value = EditorAction2.ShowProgressDialog(getString(R.string.editor_dialog_message_adding_to_cart))
                    }
                }
                // The project's own promotion voucher wins over the one passed in the editor
                // params.
                val voucher = project.promotionVoucher?.voucherCode ?: editorParams.voucherCode

                upsellProcessor.stopProcessing()
                scope().launch(Dispatchers.IO) {
                    addProjectToCart(voucher)
                }
            }

            navigation is EditorAction.NavigationAction.NavigateToProjectList -> {

                userRepository.settings.setProjectListRefreshRequested(true)

                Looper.getMainLooper().let {
                    Handler(it).post {
                        attributesEvents.value = NavigationEvent.NavigateToMyProjects
                    }
                }
            }

            navigation is EditorAction.NavigationAction.NavigateToSlideEditor -> {

                (navigation as? EditorAction.NavigationAction.NavigateToSlideEditor)?.let {
                    // Does nothing unless the slide editor is enabled and the editor is in book
                    // mode.
                    if (editorOptions.slideEditorEnabled && isBookMode) {
                        val slidePosition = it.position
                        setEditorState(DialogEvent.ShowNotifications)
                        // slideIndex is set before the slide list is built, so later title and
                        // button updates see the new position.
                        slideIndex = (slidePosition)

                        val slidesAction = SlideListAction.InitSlidesListFromBookToSlideEditor(editorDataRepository.slides)
                        val trayAction = TrayAction.InitTrayList(photoTray.photos)

                        // Posts to one looper run in order. The slide list and tray are therefore
                        // in place before the settings navigation is delivered.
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

                        processButtonState()
                        updateTitle()
                    }
                }
            }
            navigation is EditorAction.NavigationAction.NavigateToTextInput -> {

                // Outside book mode this action is ignored and no state changes.
                if (isBookMode) {
                    val textComponent = navigation.textComponentView
                    selectedComponent?.createComponentOriginalRect()

                    val inputMaxLenght = maxSlides
                    setEditorState(DialogEvent.DialogChoice.Retry)

                    Looper.getMainLooper().let {
                        Handler(it).post {
                            dialogStateLiveData.value = TextFieldAction.SetUpTextForTextComponent(
                                textComponent
                            )
                        }

                        Handler(it).post {
                            attributesEvents.value = NavigationEvent.NavigateToTextInput(maxInputLength = inputMaxLenght)
                        }
                    }
                    processButtonState()
                }
            }
            navigation is EditorAction.NavigationAction.NavigationBackPress -> {
                // hasHistory is true when the back stack holds at least one entry.
                val hasHistory = (navigation as? EditorAction.NavigationAction.NavigationBackPress)?.backStackCount!! >= 1
                when {
                    // In the ShowHistory state, or outside book mode, back press always navigates
                    // to the profile.
                    currentEditorState != DialogEvent.ShowHistory && isBookMode -> {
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
                            // With no slides, only the book preview dialog is posted. The return
                            // keeps the photo picker and template picker checks below from also
                            // firing.
                            if (currentState == currentEditorState && isBookMode && editorDataRepository.slides.isNullOrEmpty()) {
                                Looper.getMainLooper().let { looper ->
                                    Handler(looper).post {
                                        dialogState.value = EditorAction2.ShowBookPreview
                                    }
                                }
                                return
                            }
                            // With no current upsell the photo picker dialog is shown, otherwise
                            // the template picker. Nothing is posted when currentState differs
                            // from currentEditorState.
                            if (currentState == currentEditorState && isBookMode && upsellProcessor.currentUpsell == null) {
                                Looper.getMainLooper().let { looper ->
                                    Handler(looper).post {
                                        dialogState.value = EditorAction2.ShowPhotoPicker
                                    }
                                }
                            } else if (currentState == currentEditorState && isBookMode) {
                                Looper.getMainLooper().let { looper ->
                                    Handler(looper).post {
                                        dialogState.value = EditorAction2.ShowTemplatePicker
                                    }
                                }
                            }
                        }
                    }
                    else -> {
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
                    // The position is stored in slideIndex and read back, so the layout lookup
                    // below uses the same index as the rest of the editor.
                    slideIndex = it.position
                    val position = slideIndex
                    setEditorState(DialogEvent.ShowAbout)

                    // ShowWishlist asks for layout asset -1 with no slide id and count 0.
                    // ShowNotifications uses the current slide and the real slide count. Any other
                    // state posts nothing, but the title and buttons are still refreshed.
                    when (currentEditorState) {
                        is DialogEvent.ShowWishlist -> {
                            val event = NavigationEvent.NavigateToLayoutSelector(
                                editorDataRepository.getLayoutAsset(-1),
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
                                editorDataRepository.getLayoutAsset(position),
                                currentSlide.layoutAssetSlideId,
                                editorDataRepository.getSlideCount()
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
                    processButtonState()
                    analyticsManager
                }
            }
            navigation is EditorAction.NavigationAction.NavigateToImageEditor -> {

                (navigation as? EditorAction.NavigationAction.NavigateToImageEditor)?.let { editor ->
                    val component = editor.component
                    val componentPosition: Int = editor.componentPosition

                    setEditorState(DialogEvent.ShowHelp)
                    // componentIndex is set here. The lookup below uses slideIndex, which was set
                    // by an earlier navigation.
                    componentIndex = componentPosition

                    val data = editorDataRepository.getImageEditorData(
                        component,
                        slideIndex,
                        project
                    )

                    val finalAspectRatio = data.first

                    // yields null when the aspect ratio or the target data is missing
                    val editorOpened = k_2.o0(data, finalAspectRatio, data.second) { _, _ ->
                        processNavigatingToImageEditor(component, data)
                    }

                    // The failure is reported and a general error dialog is shown. The state has
                    // already been switched to ShowHelp.
                    if (editorOpened == null) {
                        reportError("Error cannot go to editor, aspectRatio is null!")
                        Looper.getMainLooper().let {
                            Handler(it).post {
                                dialogState.value = EditorAction2.ShowErrorDialog(getString(R.string.dialog_error_general_message_something_went_wrong))
                            }
                        }
                    }

                    analyticsManager
                }
            }

            navigation is EditorAction.NavigationAction.NavigateToTextInputForQuantityUpdate -> {

                (navigation as? EditorAction.NavigationAction.NavigateToTextInputForQuantityUpdate)?.let { update ->
                    val position = update.position
                    val availableQuantity = update.quantity

                    slideIndex = (position)
                    // maxSlides is used as the text input length limit here, as it is for the
                    // other text input paths.
                    val testMaxLength = maxSlides

                    setEditorState(DialogEvent.DialogChoice.Decline)

                    // Quantity and both limits are passed as strings for the text field setup.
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
                            attributesEvents.value = NavigationEvent.NavigateToTextInput(maxInputLength = testMaxLength)
                        }
                    }

                    processButtonState()
                }
            }

            navigation == EditorAction.NavigationAction.NavigateToProjectNameEditor -> {

                val inputMaxLenght = maxSlides
                setEditorState(DialogEvent.DialogChoice.Accept)

                Looper.getMainLooper().let {
                    Handler(it).post {
                        dialogStateLiveData.value = TextFieldAction.ResetTextAction
                    }
                    Handler(it).post {
                        attributesEvents.value = NavigationEvent.NavigateToTextInput(maxInputLength = inputMaxLenght)
                    }
                }

                processButtonState()
            }
        }
    }

    /**
     * setEditorState runs right away. Only the NavigateToAddress event is deferred, so the button
     * state and title are computed from the new state.
     */
    private fun transitionToState(state: DialogEvent?) {
        Looper.getMainLooper().let {
            setEditorState(state)
            Handler(it).post { attributesEvents.value = NavigationEvent.NavigateToAddress }
        }
        processButtonState()
        updateTitle()
    }

    /**
     * Applies the stored editor state again through transitionToState, so the navigation event,
     * button state and title are all refreshed.
     */
    fun restoreCurrentState() {
        transitionToState(currentEditorState)
    }

    fun processProductUpgradesViewAction(action: UpgradeEvent) {

        fun showUpgradeList() {
            Looper.getMainLooper().let {
                Handler(it).post {
                    dialogState.value = EditorAction2.ShowProgressDialog(getString(R.string.dialog_message_processing_project))
                }
            }

            // Runs after the project attributes are updated with the selected values. The updated
            // project is cached before the upgradeable components are reloaded.
            updateProjectAttributes(upgradeableComponentRepository.selectedValuesMap) {

                Looper.getMainLooper().let {
                    Handler(it).post {
                        dialogState.value = EditorAction2.ShowProgressDialog(getString(R.string.dialog_message_loading_upgradeables))
                    }
                }

                projectCache.update(project)
                upgradeableComponentProcessor.loadUpgradeableComponents(true)
            }
        }

        when {
            // Clearing upgrades hands over to the project Proceed action.
            action == UpgradeEvent.ClearUpgrades -> processProjectAction(EditorAction.ProjectAction.Proceed())
            action is UpgradeEvent.CheckForUpdateAttribute -> {
                val attribute = action
                val showDialog = {
                    processProductUpgradesViewAction(UpgradeEvent.ShowUpgradeList)
                }


                // Ends silently when no mappings are loaded. A key with no matching mapping also
                // does nothing.
                val mappings = upgradeableComponentProcessor.upgradeableComponentsMapping ?: return
                mappings.find { it.name == attribute.upgradeableKey }?.let { settings ->

                    val hasChildrenEnabled = settings.childrenNames.isNotEmpty()
                    val isActive = settings.childrenNames.count { upgradeableComponentProcessor.upgradeableComponentRepository.upgradeableComponentNames.contains(it) }

                    // True only when the mapping has children, none of those children is among the
                    // current component names, and the chosen value is not listed as having no
                    // children. Example: children [a, b], current names without a or b, value not
                    // in valueIdsWithoutChildren gives true, and the upgrade list opens. If either
                    // child is already present, it gives false.
                    val isValid = !(!hasChildrenEnabled || isActive > 0 || settings.valueIdsWithoutChildren.contains(attribute.attributeValue))

                    if (isValid) {
                        showDialog()
                    }
                }
            }

            action is UpgradeEvent.ShowAttributePreviewDialog -> Looper.getMainLooper().let {
                Handler(it).post {
                    dialogState.value = EditorAction2.ShowAttributePreviewDialog(action.upgradeableName, action.attribute)
                }
            }

            // Hiding the dialog empties the repository's component list.
            action == UpgradeEvent.HideUpgradeDialog -> upgradeableComponentRepository.components.clear()
            action == UpgradeEvent.ShowUpgradeList -> showUpgradeList()
        }
    }
}
