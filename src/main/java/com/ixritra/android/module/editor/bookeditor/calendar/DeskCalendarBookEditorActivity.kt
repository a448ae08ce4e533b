/*
 * Opens the desk calendar editor. newIntent packs the project id, new-project flag and voucher
 * code into extras, and setupViewModel gives the base activity a DeskCalendarBookEditorViewModel.
 * setupLayout places a DeskCalendarBookEditorFragment in the container, passing the project id and
 * flag as arguments.
 */
package com.ixritra.android.module.editor.bookeditor.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import app.ixritra.common.ui.editor.calendar.desk.DeskCalendarBookEditorFragment

import com.ixritra.android.R
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorActivity

class DeskCalendarBookEditorActivity: BaseBookEditorActivity<DeskCalendarBookEditorViewModel>() {

    companion object {
        /**
         * isNewProject defaults to true, and the voucher code may be null.
         */
        fun newIntent(context: Context, projectId: String, isNewProject: Boolean = true, voucherCode: String?) : Intent {
            return Intent(context, DeskCalendarBookEditorActivity::class.java)
                .putExtra("project_id", projectId)
                .putExtra("EXTRA_IS_NEW_PROJECT", isNewProject)
                .putExtra("extra_voucher_code", voucherCode)
        }
    }

    override fun setupViewModel() {
        setBookEditorViewModel(ViewModelProvider(this).get(DeskCalendarBookEditorViewModel::class.java))
    }

    /**
     * No extra work is done here before a save.
     */
    override fun prepareForSave() = Unit

    override fun setupLayout() {
        val projectId = getProjectId()
        val isNewProject = this.isNewProject

        val deskCalendarBookEditorFragment = DeskCalendarBookEditorFragment()

        // The flag goes under arg_is_new_project here, not under the intent's EXTRA_IS_NEW_PROJECT
        // key.
        deskCalendarBookEditorFragment.arguments = Bundle().apply {
            putString("project_id", projectId)
            putBoolean("arg_is_new_project", isNewProject)
        }

        replaceFragment(R.id.bookEditorActivityContainerLayout, deskCalendarBookEditorFragment)
    }

}
