package app.main.core.module.editor.bookeditor.simplebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.editor.ComponentHolder
import app.core.common.screen.editor.book.booklet.BookPageAdapter
import com.ixritra.android.R
import com.ixritra.android.module.editor.bookeditor.simplebook.SimpleBookCoverTitleActivity
import com.ixritra.android.module.editor.bookeditor.simplebook.SimpleBookViewModel

/**
 * The simple book editor's pages: its covers, spread and pages with their photos, and the cover's
 * title, which the cover title screen edits. A new book takes the photos picked for it (under its
 * project id); one reopened shows the pages of its slides in the layout its cover was made in.
 */
class SimpleBookFragment : Fragment() {

    lateinit var viewModel: SimpleBookViewModel
    val adapter = BookPageAdapter()

    private val coverTitle = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val title = result.data?.getStringExtra("projectTitle")
        if (result.resultCode == Activity.RESULT_OK && title != null) {
            viewModel.repository.coverTitle = title
            viewModel.repository.updateCoverPages(viewModel.project)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_book_pages_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity()).get(SimpleBookViewModel::class.java)
        val repository = viewModel.repository
        view.findViewById<RecyclerView>(R.id.bookPageList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SimpleBookFragment.adapter
        }
        repository.pages.observe(viewLifecycleOwner) { adapter.submit(it) }
        repository.pageTransactionStates.observe(viewLifecycleOwner) { adapter.submit(repository.pages.value.orEmpty()) }
        view.findViewById<Button>(R.id.bookCoverTitleButton).setOnClickListener {
            coverTitle.launch(Intent(requireContext(), SimpleBookCoverTitleActivity::class.java)
                .putExtra("title", repository.coverTitle).putExtra("max_character", MAX_TITLE_LENGTH))
        }
        if (repository.pages.value == null) {
            viewModel.applyThemes()
            if (requireArguments().getBoolean("arg_is_new_project")) viewModel.onPhotosAdded(requireArguments().getString("project_id"))
            else viewModel.applyCoverScaleType()
        }
    }

    companion object {
        /** The longest cover title the editor lets go on (its check before the cart). */
        const val MAX_TITLE_LENGTH = 25

        /** A new editor starts with no component of an earlier one selected. */
        fun initialize() {
            ComponentHolder.selectedComponent = null
        }
    }
}
