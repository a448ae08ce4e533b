/*
 * Hosts the design-service book editor. It obtains a DesignServiceBookEditorViewModel for the base
 * activity and adds a DesignServiceFragment that receives the project id and new-project flag.
 * When the user proceeds, at least one slide must be marked as the cover before control passes to
 * the base's project-name check. createIntent builds the launching intent with the project id and
 * new-project flag as extras.
 */
package com.ixritra.android.module.editor.bookeditor.designservice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.core.main.ui.editor.bookeditor.designservice.DesignServiceFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorActivity

class DesignServiceEditorActivity : BaseBookEditorActivity<DesignServiceBookEditorViewModel>() {

    override fun setupViewModel() {
        // ViewModelProvider(this) scopes the view model to this activity, so the same instance
        // survives configuration changes.
        val vm = ViewModelProvider(this).get(DesignServiceBookEditorViewModel::class.java)
        bookEditorViewModel = vm
    }

    override fun setupLayout() {
        supportFragmentManager.beginTransaction().apply {
            val bundle = Bundle().apply {
                // The fragment's arguments use the key "arg_is_new_project", not the
                // "EXTRA_IS_NEW_PROJECT" key that createIntent writes.
                putString("project_id", projectId)
                putBoolean("arg_is_new_project", isNewProject)
            }
            val fragment = DesignServiceFragment()
            fragment.arguments = bundle
            add(R.id.bookEditorActivityContainerLayout, fragment)
        }.commit()
    }

    override fun validateAndProceed() {

        // True as soon as any one slide carries the COVER attribute. An empty slide list gives
        // false and so the error dialog.
        val hasCover =
            bookEditorViewModel.slideHelper.slides.any { it.designServicePageAttribute == DesignServicePageAttributes.COVER }

        if (!hasCover) {
            showErrorDialog(
                title = getString(R.string.general_oops),
                message = getString(R.string.book_editor_choose_a_cover_photo),
                positiveText = getString(R.string.book_editor_lets_do_this),
                cancelable = false,
                dismissOnPositive = true
            )
        } else {
            // Hands over to the base's project-name check rather than to super.validateAndProceed.
            checkProjectNameAndProceed()
        }
    }

    override fun prepareForSave() {
        // noop
    }

    companion object IntentFactory {
        /**
         * Creates an intent that starts [DesignServiceEditorActivity].
         */
        fun createIntent(
            context: Context,
            projectId: String,
            isNewProject: Boolean
        ): Intent =
            Intent(context, DesignServiceEditorActivity::class.java).apply {
                // The same "project_id" key is used here and in the fragment bundle.
                putExtra(
                    "project_id",
                    projectId
                )
                putExtra("EXTRA_IS_NEW_PROJECT", isNewProject)
            }
    }
}
