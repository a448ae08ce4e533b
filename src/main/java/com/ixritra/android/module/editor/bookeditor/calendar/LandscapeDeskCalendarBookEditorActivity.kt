/*
 * Hosts the landscape desk calendar editor: it shows DeskCalendarEditorFragment for the given
 * project and pairs it with LandscapeDeskCalendarBookEditorViewModel. Callers start it through
 * createIntent, which passes the project id, the new-project flag and an optional voucher code as
 * extras.
 */
package com.ixritra.android.module.editor.bookeditor.calendar

import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModelProvider

import com.ixritra.android.module.editor.bookeditor.BaseBookEditorActivity
import com.ixritra.android.R

import app.ui.screens.editor.book.calendar.fragments.DeskCalendarEditorFragment

class LandscapeDeskCalendarBookEditorActivity :
    BaseBookEditorActivity<LandscapeDeskCalendarBookEditorViewModel>() {

    companion object {
        fun createIntent(
            context: Context,
            projectId: String,
            isNewProject: Boolean = true,
            voucherCode: String? = null
        ): Intent {
            // The voucher extra is put even when it is null, and isNewProject defaults to true.
            return Intent(context, LandscapeDeskCalendarBookEditorActivity::class.java)
                .putExtra("project_id", projectId)
                .putExtra("EXTRA_IS_NEW_PROJECT", isNewProject)
                .putExtra("extra_voucher_code", voucherCode)
        }
    }

    override fun setupLayout() {
        addFragment(
            R.id.bookEditorActivityContainerLayout,
            DeskCalendarEditorFragment.newInstance(projectId, isNewProject)
        )
    }

    override fun setupViewModel() {
        // ViewModelProvider(this) scopes the view model to this activity, so it outlives
        // configuration changes.
        viewModel =
            ViewModelProvider(this).get(LandscapeDeskCalendarBookEditorViewModel::class.java)
    }

    override fun prepareForSave() {}
}
