/*
 * Runs the editor's upsell flow. fetchUpsellData sends the current product config, paper and page
 * counts to the repository. processUpsellResult filters the returned offers, discounts their
 * prices, appends them to the repository's upsells list and shows the first in a dialog; when
 * nothing is offered it proceeds. processUpsellConfirmed turns the chosen offer into a Project
 * from the local product menu, then createUpsellPrintboxProject creates it on the server and swaps
 * it into the view model. saveUpsellCustomData later writes the recorded offer into the project
 * save. The upsell field carries the chosen offer between these calls, and dialog changes are
 * always posted to the main looper.
 */
package com.ixritra.android.module.advancededitor.processors

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.ProjectUpsellCustomData
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.getPageCount
import com.ixritra.android.data.model.getProductUpsellConfig
import com.ixritra.android.data.model.getSupportsPreRotation
import com.ixritra.android.data.model.theme
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.util.AnalyticsManager
import app.editor.state.EditorEffect as EditorDialog
import app.editor.state.EditorFeature.EditorRepositoryType
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.module.advancededitor.EditorEventObserver
import com.ixritra.android.util.safeLet
import extensions.getString
import app.slides.SlideEditor
import extensions.toProductFamily
import kotlin.random.Random
import kotlin.random.nextInt

/**
 * Holds no project state of its own: project, slideEditor and upsells read through the view model
 * on every access.
 */
class UpsellProcessor(val editorViewModel: EditorViewModel) {

    /**
     * The offer being applied; set in processUpsellConfirmed, cleared on failure in
     * createUpsellPrintboxProject and read by saveUpsellCustomData.
     */
    var upsell: Upsell? = null

    /**
     * Re-read on each access, so once createUpsellPrintboxProject assigns editorViewModel.project,
     * later uses of this.project see the new project.
     */
    private val project: Project
        get() = editorViewModel.project

    private val slideEditor: SlideEditor
        get() = editorViewModel.editorDataRepository

    /**
     * Repository-owned list; processUpsellResult appends to it and never clears it.
     */
    val upsells: List<Upsell>
        get() = editorViewModel.projectEditingRepository.upsells

    /**
     * Returns without any dialog when there is no current user.
     */
    private suspend fun createUpsellPrintboxProject(theme: String?, project: Project) {
        val currentUser = editorViewModel.userRepository.currentUser ?: return

        val projectEditingRepository = editorViewModel.projectEditingRepository
        val printboxProjectResult = projectEditingRepository.createPrintboxProject(
            project,
            currentUser,
            editorViewModel.userRepository.sharedPreferenceManager.store ?: "",
            theme
        )

        if (printboxProjectResult is ApiResult.Failure) {
            upsell = null
            // Message priority is the API errors, then the exception's localized message, then the
            // generic string.
            val errorMessage = printboxProjectResult.errors ?: (printboxProjectResult.rawException?.localizedMessage
                ?: editorViewModel.getString(R.string.dialog_error_general_message_something_went_wrong))

            val errorDialog = EditorDialog.ShowErrorDialog(errorMessage)
            // Posted so the dialog state is assigned on the main thread, as in every other dialog
            // update here.
            Handler(Looper.getMainLooper()).post {
                editorViewModel.dialogState.value = errorDialog
            }
        } else if (printboxProjectResult is ApiResult.Success) {
            var success = false
            val printboxProject = printboxProjectResult.data
            if (printboxProject != null) {
                // Reads the pre-swap project; the !! operators throw if it has no selected size or
                // attributes.
                val productSize = this.project.printboxProject.productFamily.selectedProductSize!!
                val attributeValues = productSize.attributeValues!!

                val slides = slideEditor.slides
                // Records the original family, attributes and slide count so saveUpsellCustomData
                // can store them with the new project.
                val customData = ProjectUpsellCustomData(
                    this.project.printboxProject.productFamily.id,
                    attributeValues,
                    slides.size,
                    null
                )
                upsell?.projectUpsellCustomData = customData

                // set target product config
                val targetProductConfig = upsell?.actions?.attributeValues?.baseProductConfig

                // Captured from the old project because it is needed after the swap, in
                // reorderSlides.
                val editorType = this.project.editorType

                // reuse promotion voucher if exists
                printboxProject.promotionVoucher = this.project.promotionVoucher

                // replace current project with the upsell one
                editorViewModel.project = printboxProject

                // From here this.project is the newly created printbox project.
                this.project.printboxProject.mobileProjectStatus = MobileProjectStatus.CREATED

                // Empty string is stored when the offer has no target config.
                this.project.printboxProject.productFamily.selectedProductSize?.attributeValues
                    ?.put("base_product_config", targetProductConfig ?: "")

                val familyId = upsell?.actions?.family?.id
                // Without a target family the new project starts with cleared slides; with one the
                // editor is reinitialized for the new project id and the existing slides are
                // reordered into it.
                if (familyId.isNullOrEmpty()) {
                    slideEditor.clearSlides(this.project)
                } else {
                    val fontsEvents = editorViewModel.fontsEvents

                    // The old events source is detached before initialize and the current
                    // repository's events are attached afterwards.
                    fontsEvents.removeSource(slideEditor.events)

                    // Captured before initialize so the slides can be passed back in after
                    // reinitialization.
                    val existingSlides = slideEditor.slides
                    // Throws if the server returned a project without an id.
                    val projectId = printboxProject.id!!

                    editorViewModel.initialize(EditorParams(projectId, isNewProject = true))

                    fontsEvents.addSource(editorViewModel.editorDataRepository.events, EditorEventObserver(editorViewModel, 0))

                    val newProductSize = this.project.getProductUpsellConfig(targetProductConfig)

                    // Rotation falls back to 0 when no config matches the target.
                    val rotation = newProductSize?.portraitImageRotation ?: 0
                    slideEditor.reorderSlides(
                        this.project,
                        existingSlides,
                        rotation,
                        editorType.getSupportsPreRotation()
                    )
                }

                // Reached in both branches, so the template menu opens for any created project.
                editorViewModel.showTemplateMenu(editorViewModel.productAttributeRepository.templates)
                success = true
            }
            // success stays false only when the server returned no project data.
            if (!success) {
                upsell = null

                val errorDialog = EditorDialog.ShowErrorDialog(
                    editorViewModel.getString(R.string.dialog_error_general_message_something_went_wrong)
                )
                Handler(Looper.getMainLooper()).post {
                    editorViewModel.dialogState.value = errorDialog
                }
            }
        }
    }

    suspend fun fetchUpsellData() {
        val loadingDialog = EditorDialog.ShowProgressDialog(
            editorViewModel.getString(R.string.dialog_title_loading)
        )
        Handler(Looper.getMainLooper()).post {
            editorViewModel.dialogState.value = loadingDialog
        }

        // Missing values are sent as empty strings rather than aborting.
        val familyId = project.printboxProject.productFamily.id ?: ""
        val sessionToken = editorViewModel.userRepository.currentUser?.token ?: ""

        val selectedProductSize = project.printboxProject.productFamily.selectedProductSize
        val productConfig = selectedProductSize?.attributeValues?.get("product_config") ?: ""
        val paper = selectedProductSize?.attributeValues?.get("paper") ?: ""

        val repoType = editorViewModel.editorOptions.editorRepositoryType
        // For Default and Slide repositories both counts come from
        // project.getPageCount(slideCount). Other types send slides.size as pages and slideCount
        // as spreads.
        val usePageCount = repoType is EditorRepositoryType.DefaultRepository ||
                repoType is EditorRepositoryType.SlideRepository

        val pageCount = if (usePageCount) {
            project.getPageCount(slideEditor.slideCount)
        } else {
            slideEditor.slides.size
        }

        val spreadCount = if (usePageCount) pageCount else slideEditor.slideCount

        val upsellProjectResult = editorViewModel.projectEditingRepository.upsellProject(
            familyId,
            productConfig,
            paper,
            pageCount,
            spreadCount,
            sessionToken
        )

        // A failure proceeds only when it carries errors; one without is reported as an error.
        if (upsellProjectResult is ApiResult.Failure) {
            if (upsellProjectResult.errors != null) {
                proceed()
            } else {
                val errorDialog = EditorDialog.ShowErrorDialog(
                    editorViewModel.getString(R.string.dialog_error_general_message_something_went_wrong)
                )
                Handler(Looper.getMainLooper()).post {
                    editorViewModel.dialogState.value = errorDialog
                }
            }
        } else if (upsellProjectResult is ApiResult.Loading) {
            // A Loading result is not waited on; the editor proceeds without an offer.
            proceed()
        } else if (upsellProjectResult is ApiResult.Success) {
            val data = upsellProjectResult.data

            // A null list still goes to processUpsellResult, which proceeds on null; only an empty
            // list proceeds here directly.
            if (data == null || data.isNotEmpty()) {
                processUpsellResult(data)
            } else {
                proceed()
            }
        }
    }

    /**
     * Returns null when no family id can be resolved, no size matches the config or the family
     * cannot be converted; otherwise builds a project with only that size and the current name.
     */
    private suspend fun initializeUpsellProject(
        upsellProductConfig: String,
        upsellFamilyId: String?
    ): Project? {
        // The offer's family wins; the current project's family is the fallback.
        val currentFamilyId = upsellFamilyId
            ?: project.printboxProject.productFamily.id
            ?: return null

        val productConfigResult = editorViewModel.productMenuRepository.productMenuRoomDao
            .getProductSizeByFamilyAndAttributeValue(currentFamilyId, upsellProductConfig)
            ?: return null

        val name = project.printboxProject.name
        val productSizes = listOfNotNull(productConfigResult.productSize)
        val productFamily = productConfigResult.productFamily?.toProductFamily(productSizes) ?: return null

        return Project(
            printboxProject = PrintboxProject(productFamily = productFamily, name = name)
        )
    }

    suspend fun processUpsellConfirmed(upsell: Upsell) {
        val loadingDialog = EditorDialog.ShowProgressDialog(
            editorViewModel.getString(R.string.dialog_title_loading)
        )
        Handler(Looper.getMainLooper()).post {
            editorViewModel.dialogState.value = loadingDialog
        }

        var success = false

        val productConfig = upsell.actions?.attributeValues?.productConfig
        if (productConfig != null) {
            val familyId = upsell.actions?.family?.id

            val upsellProject = initializeUpsellProject(productConfig, familyId)
            if (upsellProject != null) {
                // Set before createUpsellPrintboxProject because that method reads the field.
                this.upsell = upsell
                // Saves the current project's slides before it is replaced.
                editorViewModel.mergeSlidesAndSaveProject()
                createUpsellPrintboxProject(project.theme, upsellProject)
                // Marks only that a project was resolved; server failures are reported inside
                // createUpsellPrintboxProject.
                success = true
            }
        }

        // The error dialog replaces the loading dialog through the same state value.
        if (!success) {
            val errorDialog = EditorDialog.ShowErrorDialog(
                editorViewModel.getString(R.string.dialog_upsell_upsize_error)
            )
            Handler(Looper.getMainLooper()).post {
                editorViewModel.dialogState.value = errorDialog
            }
        }
    }

    /**
     * Both flags set, so the Proceed action skips the project-name and upsell checks.
     */
    private fun proceed() {
        val proceedAction = EditorAction.ProjectAction.Proceed(
            ignoreProjectNameCheck = true,
            ignoreUpsellCheck = true
        )

        editorViewModel.processEditorViewAction(proceedAction)
    }

    /**
     * Filters the upsells (frequency, slide count range), applies the promotion voucher to their prices,
     * adds them to the list of actual upsells and shows the first one
     */
    private suspend fun processUpsellResult(upsellList: List<Upsell>?) {
        if (upsellList != null) {
            // One inclusive 0..100 draw is shared by all items, and an item is kept when the draw
            // is at most its frequency. For example, with a draw of 42 an item at 30 is skipped
            // and one at 50 kept; 100 always passes and a null frequency passes only on 0.
            val rand = Random.nextInt(0..100)

            for (item in upsellList) {
                if (rand > (item.frequency ?: 0)) {
                    continue
                }

                val upsellFamilyId = item.actions?.family?.id
                val productConfig = item.actions?.attributeValues?.productConfig

                // The photo-range check runs only when both family and config are present; a
                // failed lookup skips the item.
                if (!upsellFamilyId.isNullOrEmpty() && !productConfig.isNullOrEmpty()) {
                    val upsellProductConfig = editorViewModel.productMenuRepository.productMenuRoomDao
                        .getProductSizeByFamilyAndAttributeValue(upsellFamilyId, productConfig)
                        ?.productSize ?: continue

                    // check product attribute
                    val slidesCount = slideEditor.slides.size

                    val photosSettings = upsellProductConfig.photosSettings
                    // A missing maxPhotos becomes 0, so any non-empty slide set is rejected.
                    val minPhotos = photosSettings?.get("minPhotos") ?: 0
                    val maxPhotos = photosSettings?.get("maxPhotos") ?: 0

                    if (slidesCount < minPhotos || slidesCount > maxPhotos) {
                        continue
                    }
                }

                // Apply voucher data
                val promotionVoucher = project.promotionVoucher
                // The price is lowered in place on the item, e.g. 40 with 25% becomes 40 -
                // 25*40/100 = 30.
                if (promotionVoucher != null && promotionVoucher.isVoucherValid()) {
                    safeLet(promotionVoucher, item.price?.current) { promotionVoucher, price ->
                        item.price!!.current = (price.toDouble() - (promotionVoucher.discountPercentage.toDouble() * price.toDouble() / 100)).toFloat()
                    }
                }

                editorViewModel.projectEditingRepository.upsells.add(item)
            }

            // Checks the whole repository list, including items added by earlier calls.
            if (upsells.isEmpty()) {
                proceed()
            } else {
                val upsell = upsells.firstOrNull()
                if (upsell != null) {
                    reportUpsellDisplay(upsell)

                    // The first stored offer is shown with index 0.
                    val upsellDialog = EditorDialog.ShowUpsellDialog(upsell, 0)
                    Handler(Looper.getMainLooper()).post {
                        editorViewModel.dialogState.value = upsellDialog
                    }
                } else {
                    proceed()
                }
            }
        } else {
            proceed()
        }
    }

    /**
     * Sends the same upsell_display event with the option name to CleverTap, AppsFlyer and
     * Firebase; nothing is sent when the content has no name.
     */
    private fun reportUpsellDisplay(upsell: Upsell) {
        val upsellOption = upsell.content?.name ?: return

        val context = editorViewModel.analyticsManager.appContext

        // getDefaultInstance can return null, in which case CleverTap is skipped.
        CleverTapAPI.getDefaultInstance(context, null)?.pushEvent(
            "upsell_display",
            hashMapOf<String, Any>("upsell_option" to upsellOption)
        )

        AppsFlyerLib.getInstance().logEvent(
            context,
            "upsell_display",
            hashMapOf<String, Any>("upsell_option" to upsellOption)
        )

        FirebaseAnalytics.getInstance(context).logEvent(
            "upsell_display",
            Bundle().apply {
                putString("upsell_option", upsellOption)
            }
        )
    }

    /**
     * Does nothing unless an upsell with custom data was recorded by createUpsellPrintboxProject.
     */
    fun saveUpsellCustomData() {
        val upsell = upsell ?: return
        val customData = upsell.projectUpsellCustomData ?: return

        val isScalableRepoType = editorViewModel.editorOptions.editorRepositoryType is EditorRepositoryType.DefaultRepository ||
                editorViewModel.editorOptions.editorRepositoryType is EditorRepositoryType.SlideRepository

        // For Default and Slide repositories the quantity is one more than getPageCount's result;
        // otherwise it is the slide list size.
        customData.upsellSlideQuantity = if (isScalableRepoType) {
            project.getPageCount(slideEditor.slideCount) + 1
        } else {
            slideEditor.slides.size
        }

        // When projectSave is null the map is built but the write below has nowhere to go.
        val customDataMap = project.printboxProject.projectSave?.customData
            ?: hashMapOf()

        val additionalContent = JsonObject()
        // The custom data is stored as a JSON string under "upsell" and replaces any existing
        // additionalContent entry.
        additionalContent.addProperty("upsell", Gson().toJson(customData))

        customDataMap["additionalContent"] = additionalContent
        project.printboxProject.projectSave?.customData = customDataMap
    }
}
