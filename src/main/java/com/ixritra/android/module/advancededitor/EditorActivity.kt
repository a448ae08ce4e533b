/*
 * Hosts the editor screen and routes between the EditorViewModel and the Android UI. loadData
 * creates the view model, hands it the editor params, starts its processing and adds the first
 * editor fragment, then observes two of its LiveData streams: attributesEvents becomes dialogs,
 * fragments or activity launches, and dialogState becomes app dialogs. initContent draws a Compose
 * toolbar whose trailing action follows the view model's button state. Toolbar taps, the back key,
 * lifecycle callbacks and activity results are all sent back as EditorAction values, so the view
 * model decides what happens and this class renders and routes. editorViewModel is assigned only
 * in loadData, so every other path that reads it needs loadData to have run first.
 */
package com.ixritra.android.module.advancededitor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.R
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.startEditing
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.layoutselector.EditorLayoutSelectorFragment
import com.ixritra.android.module.advancededitor.template.AttributeInfoActivity
import com.ixritra.android.module.advancededitor.template.TemplateSelectionFragment
import com.ixritra.android.module.advancededitor.upgradablecomponent.ProductUpgradesFragment
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.module.photopicker.PhotoPickerActivityExtraData
import com.ixritra.android.page.main.MainActivity
import editor.BaseEditorActivity
import app.base.BaseFragment
import theme.accentColor
import theme.AppBarTitleColor as toolbarTitleColor
import app.editor.state.ActionEvent
import app.editor.state.EditorEffect
import app.editor.dialogs.ProceedDialogListener
import androidx.compose.ui.platform.ComposeView
import com.ixritra.android.widgets.ShimmerSlideLoaderView
import app.editor.state.NavigationEvent
import app.editor.dialogs.SaveAndExitListener
import app.editor.dialogs.TemplateApplyListener
import app.editor.dialogs.EditorPickerListener
import app.ui2.PickerDialogFragment
import app.editor.upgrade.UpgradeableComponentDialog
import app.slides.SlideEditor
import app.editor.SlideEditorContainerFragment
import ui.FrameColorDialogFragment
import app.ui.TextInputFragment
import app.bookeditor.fragments.BookEditorOverlayFragment

/**
 * Editor activity typed on Slide, SlideEditor and EditorViewModel through BaseEditorActivity; it
 * keeps no editing state of its own beyond the view model reference.
 */
class EditorActivity : BaseEditorActivity<Slide, SlideEditor, EditorViewModel>() {
    companion object {
        /** The slide that a newly opened project shows first. */
        const val defaultIndex = 0
    }

    /**
     * Assigned in loadData; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var editorViewModel: EditorViewModel

    /**
     * Puts the toolbar into binding.variantTwo; the cast throws ClassCastException if that view is
     * not a ComposeView. The Row has three slots of weight 1f, so the title always takes the
     * middle third and stays centred whatever the trailing slot shows.
     */
    override fun initContent(params: Bundle?) {
        enableHomeButton()

        (binding.variantTwo as ComposeView).setContent {
            // observeAsState yields null until the LiveData has a value, which is why the Text
            // below falls back to "No Title".
            val title by editorViewModel.titleLiveData.observeAsState()

            // Null until buttonStateFlow emits, and that case lands in the when's else branch.
            val editorState by editorViewModel.buttonStateFlow.observeAsState()

            // Composable functions to display the Toolbar content
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp), // Fix the height of the Toolbar
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back button (Navigation icon)
                Box(modifier = Modifier.weight(1f)) {
                    // Goes through this class's onBackPressed override, so the tap becomes a view
                    // model navigation action rather than a direct finish.
                    IconButton(
                        onClick = { onBackPressed() },
                        modifier = Modifier.align(Alignment.CenterStart)
                    ) {
                        EditorActivityIcons.EditorActivityIcon()
                    }
                }

                // Centered Title
                Text(
                    text = title ?: "No Title",
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .wrapContentSize(Alignment.Center),
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6.copy(color = toolbarTitleColor)
                )

                // Picks the trailing action from the button state: StartAction or PauseAction give
                // the accent pill, StopAction gives Done, ResumeAction gives Save, and anything
                // else, including null, leaves an empty slot.
                when (editorState) {
                    ActionEvent.StartAction, ActionEvent.PauseAction -> {
                        // fillMaxHeight lets the pill be centred vertically inside the toolbar's
                        // 56.dp height.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(1f)
                        ) {
                            // clip comes before background so the accent fill takes the 10.dp
                            // rounded corners; the outer padding keeps the pill off the toolbar
                            // edge.
                            Box(
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .wrapContentHeight()
                                    .padding(10.dp)
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(accentColor)
                                    .align(Alignment.CenterEnd)
                                    .clickable {
                                        // A new Proceed instance is built for each tap.
                                        editorViewModel.processEditorViewAction(EditorAction.ProjectAction.Proceed())
                                    }
                            ) {
                                AutoSizeText(
                                    stringResource(R.string.editor_add_to_cart),
                                    TextStyle(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold),
                                    Modifier
                                        .align(Alignment.Center)
                                        .padding(10.dp)
                                )
                            }
                        }
                    }

                    // Done reuses the back-press action through handleDone.
                    ActionEvent.StopAction -> {
                        Box(modifier = Modifier.weight(1f)) {
                            Text(
                                text = stringResource(R.string.projects_menu_done),
                                modifier = Modifier
                                    .padding(10.dp)
                                    .clickable {
                                        handleDone()
                                    }
                                    .align(Alignment.CenterEnd),
                                color = accentColor,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    // Save sends SaveAndExitProject through handleSave.
                    ActionEvent.ResumeAction -> {
                        Box(modifier = Modifier.weight(1f)) {
                            Text(
                                text = stringResource(R.string.general_save),
                                modifier = Modifier
                                    .padding(10.dp)
                                    .clickable {
                                        handleSave()
                                    }
                                    .align(Alignment.CenterEnd),
                                color = accentColor,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    else -> {
                        // The empty weighted box keeps the right-hand third reserved, so the title
                        // does not move when no action is shown.
                        Box(modifier = Modifier.weight(1f))
                    }
                }
            }
        }

    }
    /**
     * Sends the same action as the system back key, carrying the number of fragment back stack
     * entries at the moment of the tap.
     */
    private fun handleDone() {
        editorViewModel.processNavigation(EditorAction.NavigationAction.NavigationBackPress(supportFragmentManager.backStackEntryCount))
    }

    /**
     * Asks the view model to save and exit; any closing of the screen has to arrive back as an
     * attributes event.
     */
    private fun handleSave() {
        editorViewModel.processEditorViewAction(EditorAction.ProjectAction.SaveAndExitProject)
    }

    /** BaseEditorActivity loads through loadData2. */
    override fun loadData2() = loadData()

    /**
     * Suppresses the StringFormatMatches lint check for the string lookups in this method.
     */
    @SuppressLint("StringFormatMatches")
    override fun loadData() {
        // ViewModelProvider(this) scopes the view model to this activity, so a recreated activity
        // gets the same instance back.
        editorViewModel = ViewModelProvider(this).get(EditorViewModel::class.java)

        // Throws NullPointerException if editorParams is null. The project is set before
        // startProcessing and before the initial fragment is chosen.
        editorViewModel.processEditorViewAction(EditorAction.ProjectAction.SetProject(editorParams!!))
        editorViewModel.startProcessing()
        // Runs before any observer is registered. LiveData still passes its latest value to an
        // observer once that observer becomes active.
        showInitialEditorFragment()

        // Every NavigationEvent goes to handleEvent; observe(this) stops delivery while the
        // activity is not at least started.
        editorViewModel.attributesEvents.observe(this) { event ->
            handleEvent(event)
        }
        // Maps each EditorEffect to a dialog. ShowDiscardEditsPrompt and ShowUnsavedChangesPrompt
        // only dismiss the current dialog, and ShowPhotoPicker opens the exit confirmation.
        editorViewModel.dialogState.observe(this) { dialogAction ->
            val missedTitle = getString(R.string.editor_did_you_miss_something)
            // Effects with no branch here fall to the empty else and show nothing. The month
            // picker preselects the name whose id matches selectedMonthId, or none when no month
            // matches.
            when (dialogAction) {
                is EditorEffect.ShowProgressDialog -> showProgressDialog(null, dialogAction.message)
                // Sent once the work behind a progress dialog is done (HideProgressDialog is never sent); the latter once a template is applied
                EditorEffect.ShowDiscardEditsPrompt, EditorEffect.ShowUnsavedChangesPrompt -> dismissDialogIfShowing()
                // A template picked on the template sheet: OK applies it
                is EditorEffect.ShowTemplateChangePrompt -> showAppDialog(getString(R.string.editor_dialog_title_change_template), getString(R.string.editor_dialog_message_change_template),
                    okayListener = TemplateApplyListener(this, dialogAction))
                is EditorEffect.ShowDialog -> showAppDialog(dialogAction.title, dialogAction.message, okayButtonText = dialogAction.customOkButton, cancelButtonVisible = false)
                is EditorEffect.ShowErrorDialog -> showGeneralError(dialogAction.errorMessage)
                is EditorEffect.ShowErrorDialogAndDismissActivity -> showGeneralError(dialogAction.errorMessage, true)
                is EditorEffect.ShowProjectIsPurchasedErrorDialog -> showGeneralError(dialogAction.errorMessage)
                is EditorEffect.ShowErrorForLowResAndMissingComponents -> showAppDialog(missedTitle, dialogAction.message,
                    okayButtonText = getString(R.string.editor_let_me_fix_it), cancelButtonVisible = false)
                // "All good" goes on to the cart past these checks; "Let me fix it" stays in the editor
                is EditorEffect.ShowWarningForLowResAndMissingComponents -> showAppDialog(missedTitle, dialogAction.message,
                    okayButtonText = getString(R.string.editor_let_me_fix_it), cancelButtonText = getString(R.string.editor_all_good),
                    selectionListener = ProceedDialogListener(this))
                // Back on the overview asks before leaving; the answer saves the project and exits.
                EditorEffect.ShowPhotoPicker -> showAppDialog(getString(R.string.dialog_title_exit_project),
                    getString(R.string.dialog_title_exit_project_message), okayButtonText = getString(R.string.general_yes_im_sure),
                    okayListener = SaveAndExitListener(this), cancelButtonText = getString(R.string.general_no))
                // The month banner's tap offers the calendar's months; EditorPickerListener takes the pick.
                is EditorEffect.ShowCalendarStartingMonthSelectorDialog -> PickerDialogFragment.Factory.newInstance(ArrayList(dialogAction.monthsList), null,
                    dialogAction.monthsList.find { it.id == dialogAction.selectedMonthId }?.name).also { it.listener = EditorPickerListener(this) }
                    .show(supportFragmentManager, "tag_month_picker")
                else -> {}
            }
        }
        editorViewModel.dialogEvents.observe(this) { event ->
        }
    }

    /**
     * Turns one navigation event into UI work. Some events show a dialog fragment under a fixed
     * tag, some close the screen, some start an activity, and some add a fragment to the main
     * container.
     */
    private fun handleEvent(event: NavigationEvent) {
        when (event) {
            is NavigationEvent.NavigateToHome -> {
                // show is not guarded by a tag lookup, so each delivered event opens another
                // UpgradeableComponentDialog; the same holds for the frame colour, template and
                // layout selector branches.
                UpgradeableComponentDialog().show(supportFragmentManager, "tag_editor_upgradable_components")
            }
            is NavigationEvent.NavigateToPreview -> {
                FrameColorDialogFragment().show(supportFragmentManager, "tag_frame_color_fragment")
            }
            is NavigationEvent.NavigateToSummary -> {
                TemplateSelectionFragment().show(supportFragmentManager, "tag_template_fragment")
            }
            // The back press arrives here after the view model has handled the back action.
            NavigationEvent.NavigateToAddress -> {
                hideKeyboard()
                // Calls super directly because this class's onBackPressed only forwards to the
                // view model; calling it here would send the back action again instead of popping
                // the fragment stack or closing the screen.
                super.onBackPressed()
            }
            // Closes without setResult, so the caller receives the default RESULT_CANCELED.
            NavigationEvent.NavigateToProfile -> {
                dismissDialogIfShowing()
                finish()
            }
            NavigationEvent.NavigateToOrders -> {
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                dismissDialogIfShowing()
                finish()
            }
            is NavigationEvent.NavigateToAttributeInfo -> {
                val additionalField = event.additionalField
                val intent = Intent(this, AttributeInfoActivity::class.java).apply {
                    // The receiving activity has to read this exact extra key.
                    putExtra("additional_field", additionalField)
                }
                startActivity(intent)
            }
            is NavigationEvent.NavigateToCart -> {
                // Opens MainActivity on tab 0 with a cart deeplink and passes on the free print
                // points earned.
                val deeplink = MainDeeplink(deepLinkHost = "cart")
                val intent = MainActivity.createIntent(
                    this,
                    freePrintPointsEarned = event.freePrintPointsEarned,
                    selectTab = 0,
                    deeplink = deeplink
                )
                startActivity(intent)
            }
            is NavigationEvent.NavigateToMyProjects -> {
                // Same entry point, but tab 3 and no deeplink.
                startActivity(MainActivity.createIntent(this, selectTab = 3))
            }
            is NavigationEvent.NavigateToProductUpgradesScreen -> addFragmentIfAbsent(
                1,
                ProductUpgradesFragment(),
                "tag_product_upgrades_fragment",
                "tag_product_upgrades_fragment"
            )

            is NavigationEvent.NavigateToPhotoPicker -> {
                val projectId = event.projectId
                val ignorePhotoCountLimits = event.ignorePhotoCountLimits
                val singlePhotoReplace = event.singlePhotoReplace
                val selectedPhotosReferenceKey = event.selectedPhotoReferenceKey
                // Copies the event's four fields into the picker's extra data object; the event's
                // selectedPhotoReferenceKey becomes selectedPhotosReferenceKey.
                val newData = PhotoPickerActivityExtraData(
                    projectId = projectId,
                    ignorePhotoLimits = ignorePhotoCountLimits,
                    singlePhotoReplace = singlePhotoReplace,
                    selectedPhotosReferenceKey = selectedPhotosReferenceKey,
                )
                val intent = Intent(this, PhotoPickerActivity::class.java)
                intent.putExtra("extra_photo_picker_data", newData)
                // Request code 100 is what onActivityResult matches to read back the selected
                // photos key.
                startActivityForResult(intent, 100)
            }
            is NavigationEvent.NavigateToSettings -> {
                // Tag checked first, so a repeated event while the slide editor is open adds
                // nothing. This uses the same tag as showInitialEditorFragment, but a different
                // tree path.
                addFragmentIfAbsent(
                    1,
                    SlideEditorContainerFragment(),
                    "tag_slide_editor_fragment",
                    "tag_stack_slide_editor_fragment"
                )
            }
            is NavigationEvent.NavigateToTextInput -> {
                // Applies the event's soft input mode to the window before the text input fragment
                // is added.
                window.setSoftInputMode(event.softInputMode)
                // Uses animation type 2, where the other added fragments here use 1.
                addFragmentIfAbsent(
                    2,
                    TextInputFragment(),
                    "tag_slide_editor_text_input_fragment",
                    "tag_stack_text_editor_fragment"
                )
            }
            is NavigationEvent.NavigateToLayoutSelector -> {
                EditorLayoutSelectorFragment().show(supportFragmentManager, "EditorLayoutSelector")
            }
            is NavigationEvent.NavigateToImageEditor -> {
                // Throws NullPointerException if the project id or its workspace json is null. The
                // event's component starts editing with this activity as the host.
                event.component.startEditing(
                    projectId = event.project.id!!,
                    editorType = event.project.editorType,
                    workspace = event.project.printboxProject.json!!,
                    spine = event.spine,
                    activity = this,
                    enableFreeFormCrop = event.isFreeStyleEnabled
                )
            }
            else -> {}
        }
    }

    /** The book skeleton's container and its three shimmering slides. */
    private fun bookShimmers(): Pair<View, List<ShimmerSlideLoaderView>> = binding.root.let { root ->
        root.findViewById<View>(R.id.bookShimmerLayouts) to listOf(
            R.id.slideOneShimmerLayout, R.id.slideTwoShimmerLayout, R.id.slideThreeShimmerLayout
        ).map { root.findViewById<ShimmerSlideLoaderView>(it) }
    }

    /**
     * Adds a fragment to the main container only while no fragment with this tag is attached.
     * animationType and treePath go to addFragment unchanged. For example, two NavigateToSettings
     * events in a row leave one SlideEditorContainerFragment.
     */
    fun addFragmentIfAbsent(animationType: Int, fragment: BaseFragment<*>, tag: String, treePath: String) {
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            addFragment(R.id.mainEditorFragmentContainerView, fragment, treePath, tag, animationType)
        }
    }

    /**
     * Chooses the first fragment from editorOptions. showOnlySlideEditor is checked first, so it
     * wins even if a book flag is also set; with no flag set, nothing is added. There is no tag
     * check, so each call adds a new fragment.
     */
    fun showInitialEditorFragment() {
        when {
            editorViewModel.editorOptions.showOnlySlideEditor -> {
                addFragment(
                    R.id.mainEditorFragmentContainerView,
                    SlideEditorContainerFragment(),
                    tag = "tag_slide_editor_fragment"
                )
            }
            editorViewModel.editorOptions.showBookAndSlideEditor || editorViewModel.editorOptions.showOnlyBookEditor -> {
                addFragment(
                    R.id.mainEditorFragmentContainerView,
                    BookEditorOverlayFragment(),
                    tag = "tag_book_editor_fragment"
                )
            }
            else -> {}
        }
    }

    /**
     * true hides variantThree and shows the book skeleton with its three slides shimmering; false
     * reverses both. bookShimmers looks the views up again on every call.
     */
    fun setMainLoadingState(isLoading: Boolean) {
        binding.apply {
            if (isLoading) {
                variantThree.visibility = View.GONE
                bookShimmers().first.visibility = View.VISIBLE
                bookShimmers().second.forEach { it.startShimmer() }
            } else {
                variantThree.visibility = View.VISIBLE
                bookShimmers().first.visibility = View.GONE
                bookShimmers().second.forEach { it.stopShimmer() }
            }
        }
    }
    /**
     * Same swap as setMainLoadingState, but for the single-slide skeleton with one shimmer view.
     */
    fun setSimpleLoadingState(isLoading: Boolean) {
        binding.apply {
            if (isLoading) {
                variantThree.visibility = View.GONE
                root.findViewById<View>(R.id.slideShimmerLayouts).visibility = View.VISIBLE
                root.findViewById<ShimmerSlideLoaderView>(R.id.slideEditorOneShimmerLayout).startShimmer()
            } else {
                variantThree.visibility = View.VISIBLE
                root.findViewById<View>(R.id.slideShimmerLayouts).visibility = View.GONE
                root.findViewById<ShimmerSlideLoaderView>(R.id.slideEditorOneShimmerLayout).stopShimmer()
            }
        }
    }

    /**
     * Never calls super here. Leaving or popping happens only when the view model answers with an
     * event, such as NavigateToAddress, which calls super.onBackPressed.
     */
    override fun onBackPressed() {
        editorViewModel.processNavigation(EditorAction.NavigationAction.NavigationBackPress(supportFragmentManager.backStackEntryCount))
    }

    /**
     * Sends results to the view model. The cancelled flag is resultCode == RESULT_CANCELED, and
     * any other result code counts as not cancelled. Unknown request codes go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Code 69 passes the raw Intent, which may be null, to CropPhoto.
            69 -> editorViewModel.processEditorViewAction(
                EditorAction.ProjectAction.CropPhoto(
                    resultCode == RESULT_CANCELED,
                    data
                )
            )
            // Matches the picker launch in handleEvent. A null data Intent or a missing extra
            // gives a null photosKey, which is passed on unchanged.
            100 -> {
                val photosKey = data?.getStringExtra("selectedPhotosReferenceKey")
                editorViewModel.processEditorViewAction(
                    EditorAction.ProjectAction.AddPhotos(
                        resultCode == RESULT_CANCELED,
                        photosKey
                    )
                )
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Asks the view model to save the project each time the activity leaves the foreground,
        // after super.onPause.
        editorViewModel.processEditorViewAction(EditorAction.ProjectAction.ProcessSaveProject)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including the first one after onCreate.
        editorViewModel.processEditorViewAction(EditorAction.ProjectAction.CheckCachedCompletedQueueItems)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent after super.onDestroy, so the view model is told about the teardown last.
        editorViewModel.processEditorViewAction(EditorAction.ProjectAction.ActivityBeingKilled)
    }
}
