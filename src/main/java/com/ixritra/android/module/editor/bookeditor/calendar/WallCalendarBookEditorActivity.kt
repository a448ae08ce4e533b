/*
 * Hosts the wall calendar editor: it shows WallCalendarEditorFragment for the given project,
 * backed by WallCalendarBookEditorViewModel, and is started through createIntent, which passes the
 * project id, the new-project flag and an optional voucher code as extras.
 */
package com.ixritra.android.module.editor.bookeditor.calendar

import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModelProvider

import com.ixritra.android.module.editor.bookeditor.BaseBookEditorActivity
import com.ixritra.android.R

import app.ui.screens.editor.book.calendar.fragments.WallCalendarEditorFragment

class WallCalendarBookEditorActivity : BaseBookEditorActivity<WallCalendarBookEditorViewModel>() {

    companion object {
        fun createIntent(
            context: Context,
            projectId: String,
            isNewProject: Boolean = true,
            voucherCode: String? = null
        ): Intent {
            // The extra keys are the same strings the landscape desk calendar activity uses.
            return Intent(context, WallCalendarBookEditorActivity::class.java)
                .putExtra("project_id", projectId)
                .putExtra("EXTRA_IS_NEW_PROJECT", isNewProject)
                .putExtra("extra_voucher_code", voucherCode)
        }
    }

    override fun setupLayout() {
        addFragment(
            R.id.bookEditorActivityContainerLayout,
            WallCalendarEditorFragment.newInstance(projectId, isNewProject)
        )
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(WallCalendarBookEditorViewModel::class.java)
    }

    /**
     * The body is empty, so this activity adds no work before a save.
     */
    override fun prepareForSave() {}
}
