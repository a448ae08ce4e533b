/*
 * Hosts the photo-print editor. It obtains a PhotoPrintViewModel and adds a PhotoPrintFragment
 * with the project id and new-project flag. Proceeding is gated by two checks in order: first,
 * every saved slide must have components and every image component must have a photo; second, the
 * summed print quantities must not exceed the product's maximumPage. Only when both pass does the
 * base validateAndProceed run. createIntent also carries an optional voucher code.
 */
package com.ixritra.android.module.editor.bookeditor.photoprint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.core.main.ui.editor.bookeditor.photoprint.PhotoPrintFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorActivity

class PhotoPrintBookEditorActivity : BaseBookEditorActivity<PhotoPrintViewModel>() {

    override fun setupViewModel() {
        val vm = ViewModelProvider(this).get(PhotoPrintViewModel::class.java)
        bookEditorViewModel = vm
    }

    override fun setupLayout() {
        supportFragmentManager.beginTransaction().apply {
            val bundle = Bundle().apply {
                putString("project_id", projectId)
                putBoolean("arg_is_new_project", isNewProject)
            }
            val fragment = PhotoPrintFragment()
            fragment.arguments = bundle
            add(R.id.bookEditorActivityContainerLayout, fragment)
        }.commit()
    }

    override fun validateAndProceed() {
        val project = bookEditorViewModel.getProject()

        // A slide without components or with an image that has no photo yet is still being processed
        val canProceed = project.printboxProject.projectSave?.slides?.let { slides ->
            slides.none { slide: Slide ->
                if (slide.components.isEmpty()) {
                    return@none true
                }
                return@none slide.components.any { component: Component ->
                    component is ImageComponent && component.photo == null
                }
            }
        } ?: true

        // canProceed is also true when the project has no projectSave or no slides, so such a
        // project goes straight to the quantity check.
        if (!canProceed) {
            showErrorDialog(
                title = "Please wait",
                message = "You cannot proceed until all images are processed.",
                cancelable = false
            )
            return
        }

        bookEditorViewModel.let { viewModel ->
            val photoPrints = viewModel.repository.printsLiveData.value
            // Counts total copies across all prints, e.g. quantities 2, 3 and 1 give 6. A missing
            // print list counts as 0.
            val sum = photoPrints?.fold(0) { acc, photoPrint -> acc + photoPrint.quantity } ?: 0
            // Stored on the view model before the check, so totalQuantity holds the latest sum
            // even when the check below fails.
            viewModel.totalQuantity = sum
            // Compares copies with maximumPage, which defaults to 1 when no product size is
            // selected, not with the number of prints. With maximumPage 5, the sum of 6 above
            // shows the dialog and stops here.
            if (viewModel.totalQuantity > viewModel.maximumPage) {
                showErrorDialog(
                    title = getString(R.string.editor_max_quantity_reached_title),
                    message = getString(
                        R.string.editor_max_quantity_reached,
                        bookEditorViewModel.maximumPage
                    ),
                    cancelable = false
                )
                return
            }
        }
        // Reached only after both the processing check and the quantity check have passed.
        super.validateAndProceed()
    }



    override fun prepareForSave() {
        // noop
    }

    companion object IntentFactory {
        /**
         * Creates an intent that starts [PhotoPrintBookEditorActivity].
         */
        fun createIntent(
            context: Context,
            projectId: String,
            isNewProject: Boolean = true,
            voucherCode: String?
        ): Intent =
            Intent(context, PhotoPrintBookEditorActivity::class.java).apply {
                putExtra("project_id", projectId)
                putExtra("EXTRA_IS_NEW_PROJECT", isNewProject)
                // voucherCode may be null and is then stored as a null extra. isNewProject
                // defaults to true when the caller omits it.
                putExtra("extra_voucher_code", voucherCode)
            }
    }
}
