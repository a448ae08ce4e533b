/*
 * Shows a screen for renaming a project, loading it into a ProjectNameViewModel by the "projectId"
 * extra. Apply and Cancel taps go through one debounced listener, which checks the trimmed text
 * and either posts a ResultDataWrapper to the view model's result LiveData on the main looper or
 * asks the view model to save the name. Observers registered in initViewModel react to that result
 * and to the repository's project LiveData. onCreate sets up the view model before the views,
 * because initViews reads the loaded project for the hint.
 */
package com.ixritra.android.module.editor

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import app.kit.ext.viewmodel.getStringResource
import app.core.main.ViewIds
import app.shared.core.livedata.PostValueRunnable
import app.shared.core.ui.projectname.ProjectNameResultObserver
import app.shared.core.ui.projectname.ProjectNameStateObserver
import app.shared.core.ui.projectname.ProjectNameTextWatcher
import app.shared.core.ui.projectname.ProjectNameViewModel
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.shared.DebounceClickListener
import com.ixritra.android.widgets.TextInputLayoutPB

class ProjectNameActivity : BaseActivity() {
    private lateinit var viewModel: ProjectNameViewModel
    private val debounceListener = ApplyCancelClickListener()

    /**
     * One instance serves both buttons and tells them apart by comparing the clicked view with
     * each button looked up by id.
     */
    private inner class ApplyCancelClickListener : DebounceClickListener() {
        override fun onDebouncedClick(view: View) {
            val editText: TextInputEditText = findViewById(ViewIds.projectNameEditText)
            val text = editText.text?.trim().toString()

            if (view == findViewById<Button>(ViewIds.projectNameApplyButton)) {
                showProgressDialog(null, getString(R.string.editor_save_project_name))
                if (text.isNotEmpty()) {
                    val nameViewModel = viewModel
                    // Status starts at 0 and stays 0 unless the length check below sets it, which
                    // decides which result is posted.
                    nameViewModel.status = 0
                    // Names longer than 128 characters are rejected with error code 40
                    if (text.length > 128) {
                        nameViewModel.status = 40
                        val liveData = nameViewModel.result
                        val message = nameViewModel.getStringResource(R.string.error_form_too_many_characters)
                        // The limit is passed as the format argument of the string resource, so
                        // the message and the check share the same number.
                        val format = String.format(message, 128)
                        // Posting through a main-looper Handler hands the value to
                        // ProjectNameResultObserver on the UI thread, after this click handler has
                        // returned.
                        Handler(Looper.getMainLooper()).post(PostValueRunnable(liveData, ResultDataWrapper<Project>(40, error = format)))
                    }

                    // A 10-character name leaves status 0, so code 0 is posted; a 130-character
                    // name was given code 40 above, so this branch is skipped.
                    if (nameViewModel.status == 0) {
                        Handler(Looper.getMainLooper()).post(PostValueRunnable(nameViewModel.result, ResultDataWrapper<Project>(0)))
                    }
                } else {
                    // With empty input the project's current name is saved again; the !! throws if
                    // that name is null.
                    viewModel.saveProjectName(viewModel.project.printboxProject.name!!)
                }
            } else if (view == findViewById<Button>(ViewIds.projectNameCancelButton)) {
                setResult(Activity.RESULT_CANCELED)
                onBackPressed()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        initViews(savedInstanceState)
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ProjectNameViewModel::class.java)
        // Without the extra the activity finishes; if the id is not found, the view model keeps
        // whatever project it already holds.
        val projectId = intent.getStringExtra("projectId")
        if (projectId != null) {
            val project = viewModel.projectRepository.findProject(projectId)
            if (project != null) {
                viewModel.project = project
            }
        } else {
            finish()
        }

        // Both observers are bound to this activity's lifecycle, so they stop receiving values
        // once it is destroyed.
        viewModel.result.observe(this, ProjectNameResultObserver(this))
        viewModel.projectRepository.projectLiveData.observe(this, ProjectNameStateObserver(this))
    }

    private fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_project_name)
        val editText: TextInputEditText = findViewById(ViewIds.projectNameEditText)
        val textInputLayout: TextInputLayoutPB = findViewById(ViewIds.projectNameInputLayout)

        editText.addTextChangedListener(ProjectNameTextWatcher(textInputLayout))

        findViewById<Button>(ViewIds.projectNameApplyButton).setOnClickListener(debounceListener)
        findViewById<Button>(ViewIds.projectNameCancelButton).setOnClickListener(debounceListener)

        findViewById<TextInputEditText>(ViewIds.projectNameEditText).requestFocus()
        // The current name is shown only as a hint, so the field starts empty; pressing Apply
        // while it is still empty keeps that name.
        findViewById<TextInputEditText>(ViewIds.projectNameEditText).hint = viewModel.project.printboxProject.name
    }

    override fun hideKeyboard() {
        // The null check covers calls made before setContentView has inflated the layout.
        if (findViewById<TextInputEditText>(ViewIds.projectNameEditText) != null) {
            setKeyboardVisible(false, findViewById<TextInputEditText>(ViewIds.projectNameEditText))
        }
    }

    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
        // Zero animation resources turn off the closing transition.
        overridePendingTransition(0, 0)
    }

    companion object {
        /** The name screen for the project of this id, as the editors start it for a result. */
        fun newIntent(context: android.content.Context, projectId: String): android.content.Intent =
            android.content.Intent(context, ProjectNameActivity::class.java).putExtra("projectId", projectId)
    }
}
