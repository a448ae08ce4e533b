/*
 * Booklet editor screen: it binds the activity to a BookletViewModel and places the booklet editor
 * fragment in its container. Before proceeding it runs three checks in order (odd last page index,
 * cover title length, minimum page count) and stops at the first that fails, with an alert.
 * prepareForSave regenerates the photo pages before the base class saves.
 */
package com.ixritra.android.module.editor.bookeditor.booklet

import android.content.Context
import android.content.Intent
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.R
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorActivity
import app.core.common.screen.editor.book.booklet.BookletBookEditorFragment
import app.kit.ui.extensions.isOdd

class BookletBookEditorActivity : BaseBookEditorActivity<BookletViewModel>() {
    override fun setupViewModel() {
        val viewModel = ViewModelProvider(this).get(BookletViewModel::class.java)
        bookEditorViewModel = viewModel
    }

    override fun setupLayout() {
        supportFragmentManager.commit {
            // projectId must be set before the layout is built; the !! throws when it is null.
            add(R.id.bookEditorActivityContainerLayout, BookletBookEditorFragment.newInstance(projectId!!, isNewProject))
        }
    }

    override fun validateAndProceed() {
        // A null index fails this check as well as an even one: for example index 7 passes, while
        // 6 or null shows the warning.
        if (bookEditorViewModel.getLastPageIndex()?.isOdd != true) {
            showAlertDialog(
                getString(R.string.warning),
                getString(R.string.editor_even_page_number, bookEditorViewModel.getLastPageIndex()),
                isCancelable = false
            )
        } else if (bookEditorViewModel.pageRepository.coverTitle != null &&
            bookEditorViewModel.pageRepository.coverTitle!!.length > BookletBookEditorFragment.MAX_TITLE_LENGTH
        ) {
            // Titles over MAX_TITLE_LENGTH characters block proceeding. The same limit is shown in the message.
            showAlertDialog(
                getString(R.string.editor_title_max_character_count_reached_title),
                getString(R.string.editor_title_max_character_count_reached_message, BookletBookEditorFragment.MAX_TITLE_LENGTH),
                isCancelable = false
            )
        } else {
            with(bookEditorViewModel) {
                // Example: a max page index of 9 against a minimum of 12 shows the limit dialog,
                // naming the product and the minimum.
                if (getMaxPageIndex() < getMinimumPageCount()) {
                    showAlertDialog(
                        getString(R.string.editor_min_limit_reached_title),
                        getString(R.string.editor_product_min_pages_count_reached_message, getProductName(), getMinimumPageCount())
                    )
                } else {
                    super.validateAndProceed()
                }
            }
        }
    }

    override fun prepareForSave() {
        bookEditorViewModel.regeneratePhotoPages()
    }

    companion object {
        /**
         * isNewProject defaults to true, so callers opening an existing project must pass false;
         * voucherCode may be null.
         */
        fun newIntent(context: Context, projectId: String, isNewProject: Boolean = true, voucherCode: String?) =
            Intent(context, BookletBookEditorActivity::class.java).apply {
                putExtra("project_id", projectId)
                putExtra("EXTRA_IS_NEW_PROJECT", isNewProject)
                putExtra("extra_voucher_code", voucherCode)
            }
    }
}
