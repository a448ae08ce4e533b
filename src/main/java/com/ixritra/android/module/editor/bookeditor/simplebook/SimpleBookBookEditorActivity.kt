/*
 * Drives the simple-book editor: it creates SimpleBookViewModel, adds a SimpleBookFragment
 * carrying the project id and the new-project and view-mode flags, and sends view model state to
 * SimpleBookStateObserver. The companion builds the launch intent and exposes activity members,
 * including the private validateAndSave, to helper classes that receive the activity. Saving
 * starts in validateAndProceed. Without a project name it opens ProjectNameActivity under request
 * code 101 and resumes in onActivityResult. With a name, saveProject either starts the save or,
 * once a save result exists, runs validateAndSave, whose checks either show a dialog and unblock
 * the view or request the save.
 */
package com.ixritra.android.module.editor.bookeditor.simplebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.common.util.editor.formatPrice
import app.kit.editor.utils.EditorUtils.isEvenPageCount
import app.main.core.module.editor.bookeditor.simplebook.SimpleBookFragment
import app.main.core.module.editor.bookeditor.simplebook.SimpleBookStateObserver
import app.main.core.module.editor.bookeditor.simplebook.UpsellNegativeAction
import app.main.core.module.editor.bookeditor.simplebook.UpsellPositiveAction
import com.ixritra.android.R
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.module.editor.ProjectNameActivity
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorActivity
import java.math.BigDecimal

class SimpleBookBookEditorActivity : BaseBookEditorActivity<SimpleBookViewModel>() {

    companion object {

        fun getViewModelOf(activity: SimpleBookBookEditorActivity): SimpleBookViewModel {
            return activity.bookEditorViewModel
        }

        fun hideProgress(activity: SimpleBookBookEditorActivity) {
            activity.unblockView()
        }

        fun continueEditing(activity: SimpleBookBookEditorActivity) {
            activity.validateAndSave()
        }

        fun setNewProjectFlag(activity: SimpleBookBookEditorActivity, isNewProject: Boolean) {
            activity.isNewProject = isNewProject
        }

        /**
         * Any null content field, such as the title, message, image or call to action, is passed
         * to the dialog as null.
         */
        fun showUpsellDialog(
            activity: SimpleBookBookEditorActivity,
            upsell: Upsell,
            upsellIndex: Int
        ) {
            val upsellTitle = upsell.content?.title
            val upsellMessage: String? = upsell.content?.description
            val price = upsell.price?.current

            val upsellImageUrl: String? = upsell.content?.imageUrl

            val upsellCta: String? = upsell.content?.cta

            var upsellPrice: String? = null
            // With no current price, upsellPrice stays null and that null is still used as a
            // format argument below.
            if (price != null) {
                // The price goes to a string and then into a BigDecimal, which formatPrice formats
                // with the pricing currency's code (empty if null) and locale; for example 12.5
                // becomes "12.5" and then BigDecimal("12.5") before formatting.
                upsellPrice = price.toString()
                upsellPrice = BigDecimal(upsellPrice!!).formatPrice(
                    activity.bookEditorViewModel.pricing.currency.code ?: "",
                    locale = activity.bookEditorViewModel.pricing.currency.locale)
            }

            // The dialog's price line joins the currency symbol, empty if null, with the formatted
            // price through the string resource.
            val currentUpsellPriceText = activity.getString(
                R.string.dialog_upsell_current_price,
                activity.bookEditorViewModel.pricing.currency.symbol ?: "",
                upsellPrice)
            val upsellNegativeText = activity.getString(R.string.general_no_thanks)

            // Both actions carry upsellIndex, so whichever button is pressed reports which upsell
            // it answers.
            val upsellPositiveAction = UpsellPositiveAction(activity, upsellIndex)
            val upsellNegativeAction = UpsellNegativeAction(activity, upsellIndex)

            activity.showDialog(upsellTitle, upsellMessage, currentUpsellPriceText,
                positiveButtonText = upsellCta, positiveAction = upsellPositiveAction,
                negativeButtonText = upsellNegativeText, negativeAction = upsellNegativeAction,
                imageUrl = upsellImageUrl)
        }

        /**
         * isNewProject defaults to true and voucherCode has no default but may be null. The extra
         * keys differ from the fragment argument keys used in setupLayout.
         */
        fun newIntent(
            context: Context,
            projectId: String,
            isNewProject: Boolean = true,
            isViewMode: Boolean = false,
            voucherCode: String?
        ): Intent {
            val intent = Intent(context, SimpleBookBookEditorActivity::class.java)
            intent.putExtra("project_id", projectId)
            intent.putExtra("EXTRA_IS_NEW_PROJECT", isNewProject)
            intent.putExtra("extra_is_view_mode", isViewMode)
            intent.putExtra("extra_voucher_code", voucherCode)
            return intent
        }
    }

    override fun setupViewModel() {
        bookEditorViewModel = ViewModelProvider(this).get(SimpleBookViewModel::class.java)
    }

    override fun setupLayout() {
        var simpleBookFragment: SimpleBookFragment

        val transaction = supportFragmentManager.beginTransaction()

        val projectId = projectId
        val isNewProject = isNewProject
        val isViewMode = isViewMode

        val bundle = Bundle()

        // initialize runs before the fragment is constructed.
        SimpleBookFragment.initialize()

        bundle.putString("project_id", projectId)
        bundle.putBoolean("arg_is_new_project", isNewProject)
        bundle.putBoolean("arg_is_view_mode", isViewMode)

        simpleBookFragment = SimpleBookFragment()
        simpleBookFragment.arguments = bundle

        // The fragment is added into bookEditorActivityContainerLayout; commit only schedules the
        // transaction, so the fragment is not attached when this method returns.
        transaction.add(R.id.bookEditorActivityContainerLayout, simpleBookFragment)
        transaction.commit()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // SimpleBookStateObserver receives this activity and gets state changes only while the
        // activity's lifecycle allows it.
        bookEditorViewModel.state.observe(this, SimpleBookStateObserver(this))
    }

    /**************************
     * Private fun
     */
    private fun saveProject() {
        // No save result means the first pass, which shows the loading dialog and starts the save.
        // An existing result sends control to validateAndSave.
        val saveResult = bookEditorViewModel!!.saveResult
        if (saveResult == null) {
            // Show Dialog
            showLoadingDialog(getString(R.string.dialog_title_loading),
                getString(R.string.dialog_message_processing_project)
            )
            // Start Save Process
            val viewModel = bookEditorViewModel
            // Missing values fall back to 0 pages and empty strings, so startSave always gets
            // non-null arguments.
            val selectedPageCount = viewModel!!.extraPageCount ?: 0
            val productFamilyId = viewModel!!.project.printboxProject.productFamily.id ?: ""
            val token = viewModel!!.user.token ?: ""
            val selectedProductSize =
                viewModel.project.printboxProject.productFamily.selectedProductSize ?: null
            // The product_config and paper attributes come from the selected size. A missing size,
            // map or key gives "".
            val productConfigKey = selectedProductSize?.attributeValues?.get("product_config") ?: ""
            val paperKey = selectedProductSize?.attributeValues?.get("paper") ?: ""

            viewModel.startSave(productFamilyId, productConfigKey, paperKey, selectedPageCount, token)
        } else {
            validateAndSave()
        }
    }

    override fun validateAndProceed() {
        val hasProjectName = bookEditorViewModel!!.hasProjectName()
        if (hasProjectName) {
            saveProject()
        } else {
            // Show Dialog to get the name
            blockView()
            val projectId = projectId!!

            this.startActivityForResult(ProjectNameActivity.newIntent(this, projectId),
                101)
        }
    }

    override fun proceedToSave() {
        // saveRequested is set before saveProjectAndProceed, just as in the final branch of
        // validateAndSave.
        bookEditorViewModel!!.saveRequested = true
        saveProjectAndProceed()
    }

    private fun validateAndSave() {
        val viewModel = bookEditorViewModel

        // Pages are rebuilt before low-resolution images are counted, so the count reflects the
        // current layout.
        viewModel!!.rebuildPages()

        val emptyPages = viewModel.countLowResImages()
        val downloadCounts = queueCounts
        var pendingDownloads = true
        // queueCounts is a pair; equal halves mean no download is pending, so (5, 5) clears the
        // flag while (3, 5) keeps it.
        if (downloadCounts.first == downloadCounts.second) {
            pendingDownloads = false
        }

        val selectedScaleType = viewModel.repository.selectedScaleType
        // The checks run in this order and only the first failure shows its dialog: empty scale
        // type, then missing or odd extra page count, then title length, then minimum pages, then
        // pending downloads, then low-resolution images.
        if (selectedScaleType == "") {
            showMessageDialog(getString(R.string.general_oops),
                getString(R.string.book_editor_re_select_layout), cancelable = false)
        } else if (viewModel?.extraPageCount == null || viewModel.extraPageCount?.let {
                !isEvenPageCount(
                    it
                )
            } == true
        ) {
            showMessageDialog(getString(R.string.warning),
                getString(R.string.editor_even_page_number, viewModel?.extraPageCount), cancelable = false)

        } else if ((viewModel.repository.title?.length ?: 0) > SimpleBookFragment.MAX_TITLE_LENGTH) {
            showMessageDialog(getString(R.string.editor_title_max_character_count_reached_title),
                getString(R.string.editor_title_max_character_count_reached_message, SimpleBookFragment.MAX_TITLE_LENGTH), cancelable = false)

        } else if (viewModel.availablePageCount < viewModel.minimumPageCount) {
            val productName = viewModel.productName
            showMessageDialog(
                getString(R.string.editor_min_limit_reached_title),
                getString(R.string.editor_product_min_pages_count_reached_message, productName, viewModel.minimumPageCount))
        } else if (pendingDownloads) {
            showMessageDialog("", String.format(
                getString(R.string.editor_unfinished_instagram_downloads),
                downloadCounts.first, downloadCounts.second),
                positiveButtonText = getString(R.string.ok_got_it))

        } else if (emptyPages > 0) {
            showEmptyPagesDialog(emptyPages, 0)
        } else {
            // The return skips unblockView, so the view stays blocked while the save runs; every
            // dialog branch above falls through to unblockView.
            viewModel.saveRequested = true
            saveProjectAndProceed()
            return
        }

        unblockView()
    }

    override fun prepareForSave() {
        var viewModel = bookEditorViewModel

        // Photo components are refreshed before the save starts.
        viewModel!!.refreshPhotoComponents()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result unblocks first. Code 101 with RESULT_OK blocks again, because saving
        // continues from here.
        unblockView()
        when (requestCode) {
            101 -> if (resultCode == Activity.RESULT_OK) {
                blockView()
                if (data != null) {
                    val projectName = data.getStringExtra("extraProjectNameReturned")
                    // A missing name extra leaves the project name unchanged, but saveProject
                    // still runs.
                    if (projectName != null) {
                        bookEditorViewModel!!.updateProjectName(projectName)
                    }
                }

                // Save Project
                saveProject()
            } else {
                // A cancelled name prompt clears saveRequested, so no save stays pending.
                unblockView()
                bookEditorViewModel!!.saveRequested = false
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
