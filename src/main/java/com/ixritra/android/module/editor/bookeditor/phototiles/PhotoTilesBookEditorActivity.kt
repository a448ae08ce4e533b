/*
 * Hosts the photo tiles editor through the base activity's hooks. setupViewModel gets the view
 * model from a ViewModelProvider and hands it to the base class. setupLayout then puts the editor
 * fragment, built from projectId and isNewProject, into the container layout. createIntent builds
 * the launching intent with the project id and the new-project flag as extras.
 */
package com.ixritra.android.module.editor.bookeditor.phototiles

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.source.main.ui.module.editor.tiles.PhotoTilesBookEditorFragment
import com.ixritra.android.R
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorActivity

class PhotoTilesBookEditorActivity : BaseBookEditorActivity<PhotoTilesBookEditorViewModel>() {

    companion object {
        fun createIntent(context: Context, projectId: String, isNewProject: Boolean = true, voucherCode: String? = null): Intent {
            // voucherCode is not forwarded, the extra is always null
            val intent = Intent(context, PhotoTilesBookEditorActivity::class.java).putExtra("project_id", projectId)
                    .apply { putExtra("EXTRA_IS_NEW_PROJECT", isNewProject)
                        putExtra("extra_voucher_code", null as String?) }
            return intent
        }
    }

    override fun setupViewModel() {
        // A provider scoped to this activity returns the same view model after configuration
        // changes, so editor state outlives recreation.
        val bookEditorViewModel = ViewModelProvider(this).get(PhotoTilesBookEditorViewModel::class.java)
        setBookEditorViewModel(bookEditorViewModel)
    }

    override fun setupLayout() {
        // Uses add, so every call places another fragment in the container rather than replacing
        // one.
        supportFragmentManager.beginTransaction()
                .add(R.id.bookEditorActivityContainerLayout, PhotoTilesBookEditorFragment.newInstance(projectId, isNewProject))
                .commit()
    }

    override fun prepareForSave() {

    }

}
