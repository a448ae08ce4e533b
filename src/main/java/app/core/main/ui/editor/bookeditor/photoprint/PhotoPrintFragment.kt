/*
 * Shows the photo prints of a view model shared with the host activity in a vertical list, and
 * acts as the list adapter's listener. After the list starts observing printsLiveData, the
 * fragment loads the theme JSON and then builds the prints from the project; both steps run on
 * every view creation. A reported change reaches the view model only when notifyChange is true.
 */
package app.core.main.ui.editor.bookeditor.photoprint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.data.model.PhotoPrint
import com.ixritra.android.module.editor.bookeditor.photoprint.PhotoPrintViewModel

/** The photo prints editor's page: one row a print, with its photo and its number of copies. */
class PhotoPrintFragment : Fragment(), PhotoPrintBookEditorListAdapter.Listener {

    lateinit var viewModel: PhotoPrintViewModel
    val adapter = PhotoPrintBookEditorListAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_photo_print_book_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity()).get(PhotoPrintViewModel::class.java)
        view.findViewById<RecyclerView>(R.id.photoPrintList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@PhotoPrintFragment.adapter
        }
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
        viewModel.repository.printsLiveData.observe(viewLifecycleOwner) { adapter.submit(it) }
        viewModel.loadThemeJson()
        viewModel.initPhotoPrintsFromProject()
    }

    /**
     * Changes reported with notifyChange false are ignored here.
     */
    override fun onPhotoPrintChanged(photoPrint: PhotoPrint, notifyChange: Boolean) {
        if (notifyChange) viewModel.notifyPhotoPrintsChanged()
    }
}
