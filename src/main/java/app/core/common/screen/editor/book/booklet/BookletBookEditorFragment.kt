/*
 * Shows a booklet's pages in a vertical list, read from the page repository of a view model shared
 * with the host activity, and opens the cover title screen to edit the cover's title. The list is
 * resubmitted when the pages change and also when the repository's transaction state changes, so
 * rows rebind even when the page list itself is not replaced. A cover title result is written to
 * the repository, and then the cover is refreshed from the project. Pages are loaded only when the
 * repository has none yet, so a recreated view reuses the pages it already has.
 */
package app.core.common.screen.editor.book.booklet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.module.editor.bookeditor.booklet.BookletCoverTitleActivity
import com.ixritra.android.module.editor.bookeditor.booklet.BookletViewModel

/**
 * The booklet editor's pages: its cover and pages with their photos, and the cover's title, which
 * the cover title screen edits. A new booklet takes the photos picked for it; one reopened shows
 * the pages of its slides.
 */
class BookletBookEditorFragment : Fragment() {

    /**
     * Taken from the activity's ViewModelProvider, so this fragment shares the page repository
     * with the rest of the booklet editor; it is assigned in onViewCreated.
     */
    lateinit var viewModel: BookletViewModel
    val adapter = BookPageAdapter()

    /**
     * Registered as a field initializer, because the Activity Result API needs registration before
     * the fragment starts. The result is ignored unless it is RESULT_OK and carries a
     * "projectTitle" extra.
     */
    private val coverTitle = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val title = result.data?.getStringExtra("projectTitle")
        if (result.resultCode == Activity.RESULT_OK && title != null) {
            // The new title is stored first, so refreshCover runs with it already in place.
            viewModel.pageRepository.coverTitle = title
            viewModel.pageRepository.refreshCover(viewModel.project)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_book_pages_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity()).get(BookletViewModel::class.java)
        val repository = viewModel.pageRepository
        view.findViewById<RecyclerView>(R.id.bookPageList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@BookletBookEditorFragment.adapter
        }
        repository.pages.observe(viewLifecycleOwner) { adapter.submit(it) }
        // Resubmits the current pages, or an empty list if none are loaded yet, each time the
        // transaction state changes.
        repository.transactionState.observe(viewLifecycleOwner) { adapter.submit(repository.pages.value.orEmpty()) }
        view.findViewById<Button>(R.id.bookCoverTitleButton).setOnClickListener {
            // The screen gets the current title under "title" and the length limit under
            // "max_character".
            coverTitle.launch(Intent(requireContext(), BookletCoverTitleActivity::class.java)
                .putExtra("title", repository.coverTitle).putExtra("max_character", MAX_TITLE_LENGTH))
        }
        // A null value means nothing has been loaded into the shared repository yet. Themes are
        // updated first, then a new project takes the photos of "project_id" and a reopened one
        // reloads its pages.
        if (repository.pages.value == null) {
            viewModel.updateThemes()
            if (requireArguments().getBoolean("arg_is_new_project")) viewModel.onPhotosUpdated(requireArguments().getString("project_id"))
            else viewModel.reloadPages()
        }
    }

    companion object {
        /** The longest cover title the editor lets go on (its check before the cart). */
        const val MAX_TITLE_LENGTH = 25

        /**
         * onViewCreated reads these arguments with requireArguments, so the fragment must be made
         * through this method.
         */
        fun newInstance(projectId: String, isNewProject: Boolean) = BookletBookEditorFragment().apply {
            arguments = bundleOf("project_id" to projectId, "arg_is_new_project" to isNewProject)
        }
    }
}
