package app.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.ixritra.android.R
import com.ixritra.android.widgets.StatefulRecyclerView

/**
 * View binding of fragment_photo_picker, the page of one photo source: the album's top bar (back,
 * name, cancel), the refreshable grid of photos with its empty state and loading bar, and the
 * action button (the camera, or a sign-in).
 */
class FragmentPhotoPickerBinding private constructor(
    private val rootView: LinearLayout,
    val topBarLinearLayout: LinearLayout,
    val backButton: ImageButton,
    val albumNameText: TextView,
    val cancelButton: Button,
    val swipeRefresh: SwipeRefreshLayout,
    val recyclerView: StatefulRecyclerView,
    val emptyStateLayout: TextView,
    val loadingProgressBar: ProgressBar,
    val actionButton: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    // The same views under the names that some of the pages use.
    val photoPickerRecyclerView: StatefulRecyclerView get() = recyclerView
    val swipeRefreshContainer: SwipeRefreshLayout get() = swipeRefresh
    val emptyStateView: TextView get() = emptyStateLayout
    val emptyView: TextView get() = emptyStateLayout
    val actionView: Button get() = actionButton
    val photoRecyclerView: StatefulRecyclerView get() = recyclerView
    val retryButton: Button get() = actionButton

    companion object {
        @JvmStatic
        fun bind(root: View): FragmentPhotoPickerBinding = FragmentPhotoPickerBinding(
            root as LinearLayout,
            root.findViewById(R.id.topBarLinearLayout),
            root.findViewById(R.id.backButton),
            root.findViewById(R.id.albumNameText),
            root.findViewById(R.id.cancelButton),
            root.findViewById(R.id.swipeRefresh),
            root.findViewById(R.id.recyclerView),
            root.findViewById(R.id.emptyStateLayout),
            root.findViewById(R.id.loadingProgressBar),
            root.findViewById(R.id.actionButton)
        )
    }
}
