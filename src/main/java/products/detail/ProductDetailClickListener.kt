package products.detail

import android.view.View
import app.viewmodel.ProjectsAdapter
import com.ixritra.android.data.model.Project

/**
 * A tap on a project row in selection mode: the adapter's listener is told of the project, then
 * the row redraws its selection marker. Type 1 is an unavailable row, type 2 an available one;
 * both select the same way.
 */
class ProductDetailClickListener(
    private val type: Int,
    private val project: Project,
    private val holder: ProjectsAdapter.ProjectViewHolder,
    private val adapter: ProjectsAdapter
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener.onProjectSelected(project)
        holder.updateSelection(project)
    }
}
