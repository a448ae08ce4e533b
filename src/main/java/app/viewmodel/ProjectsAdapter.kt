/*
 * Lists projects in a RecyclerView from two groups, held in projectsByGroup under
 * available_projects and not_available_projects. Available projects come first, then one section
 * header row at the position equal to their count, then the unavailable projects. The header is
 * left out when no project is unavailable. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all rely on this layout, with view type 0 and a null project marking the
 * header. selectionMode decides how available rows look and which click listener they receive;
 * unavailable rows are dimmed.
 */
package app.viewmodel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CellProjectBinding
import app.databinding.MultiLayoutBinding
import app.clicks.MultiClickListener
import app.util2.ImageLoader
import com.ixritra.android.R
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.getFirstPhoto
import com.ixritra.android.data.model.slideQuantityAdjustment
import products.detail.ProductDetailClickListener
import java.util.HashMap

class ProjectsAdapter(
    val listener: ProjectsAdapterListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Stands for a group count of zero in getItemCount.
         */
        private const val UNSET = 0
    }

    /**
     * Replaced as a whole by submitList; a missing key counts as an empty group.
     */
    var projectsByGroup: HashMap<String, List<Project>> = HashMap()

    /**
     * Read only while binding, so a change shows only after the rows are rebound.
     */
    var selectionMode = false

    /**
     * Shows the projects under their groups, or all as available when no groups are given, and
     * redraws the list.
     */
    fun submitList(projects: List<Project>, groups: Map<String, List<Project>>? = null) {
        // With groups null and three projects, the map becomes one available_projects entry of
        // three. With no projects it stays empty. When groups are given, projects is ignored. The
        // map is copied into a new HashMap.
        projectsByGroup = HashMap(groups ?: if (projects.isEmpty()) emptyMap() else mapOf("available_projects" to projects))
        notifyDataSetChanged()
    }

    fun clearSelection(project: Project) {
        project.isSelectedForDelete = false
        // Available rows come first, so an index in that group is also the adapter position; the
        // row is rebound only when the group exists.
        val position = projectsByGroup["available_projects"]?.indexOf(project)
        if (position != null) {
            notifyItemChanged(position)
        }
    }

    fun countProjects(key: String): Int {
        return projectsByGroup[key]?.size ?: 0
    }

    override fun getItemCount(): Int {
        // With 3 available and 2 unavailable, this gives 3 + 1 + 2 = 6 rows including the header.
        // With 3 and 0 it gives 3 and no header. With 0 and 0 it gives 0. With 0 and 2 it gives 3,
        // with the header at position 0.
        val noAvailableProjects =
            countProjects("available_projects") == UNSET && countProjects("not_available_projects") == UNSET
        val notUnavailableProjects = countProjects("not_available_projects") == 0
        if (noAvailableProjects) {
            return UNSET
        } else if (notUnavailableProjects) {
            return countProjects("available_projects")
        }
        return countProjects("available_projects") + 1 + countProjects("not_available_projects")
    }

    override fun getItemViewType(position: Int): Int {
        // When no project is unavailable, the item count ends before this position, so the header
        // type is never requested.
        if (position == countProjects("available_projects")) {
            // show not available section header
            return 0
        }
        return 1
    }

    abstract inner class ProjectViewHolderBase(layout: ConstraintLayout) :
        RecyclerView.ViewHolder(layout) {
        abstract fun bind(project: Project?)
    }

    inner class ProjectNotAvailableViewHolder(private val binding: MultiLayoutBinding) :
        ProjectViewHolderBase(binding.constraintLayout) {

        /**
         * The project is not used; the header always shows the same string.
         */
        override fun bind(project: Project?) {
            val secondaryTextView = binding.tertiaryView as TextView
            secondaryTextView.text =
                binding.root.context.getString(R.string.projects_not_available_on_device)
        }
    }

    inner class ProjectViewHolder(private val binding: CellProjectBinding) :
        ProjectViewHolderBase(binding.root) {

        override fun bind(project: Project?) {
            // A null project leaves the row as it was.
            if (project == null) {
                return
            }
            val firstPhoto = project.getFirstPhoto
            val printboxProject = project.printboxProject
            val jsonProject = printboxProject.json
            // The image falls back from the project JSON thumbnail to the first photo's thumbnail,
            // then to its file URI, then to an empty string; null and empty values are both
            // skipped.
            val imageUrl = when {
                !jsonProject?.thumbnailUrl.isNullOrEmpty() -> jsonProject?.thumbnailUrl!!
                else -> when {
                    !firstPhoto?.thumbnailUrl.isNullOrEmpty() -> firstPhoto?.thumbnailUrl!!
                    else -> when {
                        !firstPhoto?.fileUriString.isNullOrEmpty() -> firstPhoto?.fileUriString!!
                        else -> ""
                    }
                }
            }
            ImageLoader.loadImage(binding.projectImageView, imageUrl, 0.4f, false, 20)

            binding.projectTitleTextView.text = printboxProject.name

            val productFamily = printboxProject.productFamily
            binding.projectTypeTextView.text = productFamily.displayName

            val editorType = project.editorType

            // A page count applies to Book, SimpleBook, SingleSlide and MultiSlides without slide
            // quantity adjustment. A photo count applies to Calendar and to MultiSlides with that
            // adjustment. MultiSlides falls into one of the two by that flag, and every other type
            // gets an empty caption.
            val useNoRemainingPagesText = editorType == EditorType.AdvanceEditor.Book ||
                    editorType == EditorType.AdvanceEditor.SimpleBook ||
                    editorType == EditorType.AdvanceEditor.SingleSlide ||
                    (editorType is EditorType.AdvanceEditor.MultiSlides &&
                            !project.slideQuantityAdjustment)
            val displayNumberOfPhotos =
                editorType == EditorType.AdvanceEditor.Calendar ||
                        (editorType is EditorType.AdvanceEditor.MultiSlides &&
                                project.slideQuantityAdjustment)

            val projectContentTextView = binding.projectContentTextView
            when {
                useNoRemainingPagesText -> {
                    // A page count of 24 shows projects_number_pages formatted with 24; a count of
                    // zero or a missing JSON project leaves the caption empty.
                    val pageCount = jsonProject?.pageCount ?: 0L
                    projectContentTextView.text = when {
                        pageCount > 0L -> projectContentTextView.context.getString(
                            R.string.projects_number_pages,
                            pageCount
                        )
                        else -> ""
                    }
                }
                displayNumberOfPhotos -> {
                    val nbrOfPhotos = jsonProject?.photoCount ?: 0L
                    val nbrOfPhotosString = when {
                        // One photo uses the singular string, 5 photos use the numbered string
                        // with 5, and zero or a missing count gives an empty string.
                        nbrOfPhotos > 0L -> when {
                            (nbrOfPhotos == 1L) -> projectContentTextView.context.getString(R.string.projects_one_photo)
                            else -> projectContentTextView.context.getString(
                                R.string.projects_number_photos,
                                nbrOfPhotos
                            )
                        }
                        else -> ""
                    }
                    projectContentTextView.text = nbrOfPhotosString
                }
                else -> {
                    projectContentTextView.text = ""
                }
            }

            var availableProject = false
            // Availability means membership in the available group, checked with the list's
            // contains, so it follows Project equality.
            if (projectsByGroup["available_projects"]?.contains(project) == true) {
                availableProject = true
            }

            val emptySelectionImageView = binding.emptySelectionImageView
            val selectionImageView = binding.selectionImageView
            val arrowImageView = binding.arrowImageView

            val constraintLayout = binding.root
            // Rows are recycled, so each branch sets the alpha and the indicator visibility again
            // for the bound project.
            if (availableProject) {
                constraintLayout.alpha = 1f
                if (!selectionMode) {
                    emptySelectionImageView.visibility = View.INVISIBLE
                    selectionImageView.visibility = View.INVISIBLE
                    arrowImageView.visibility = View.VISIBLE

                    constraintLayout.setOnClickListener(MultiClickListener(this@ProjectsAdapter, 7, project))
                } else {
                    arrowImageView.visibility = View.INVISIBLE
                    emptySelectionImageView.visibility = View.VISIBLE
                    // In selection mode the empty mark is always visible, while the filled mark
                    // follows isSelectedForDelete.
                    updateSelection(project)

                    constraintLayout.setOnClickListener(ProductDetailClickListener(2, project, this, this@ProjectsAdapter))

                }
            } else {
                // Unavailable rows are half transparent and show no indicators. In selection mode
                // a listener is still attached, and setOnClickListener makes the row clickable
                // again.
                constraintLayout.isClickable = false
                constraintLayout.isFocusable = false
                constraintLayout.alpha = 0.5f
                arrowImageView.visibility = View.GONE
                selectionImageView.visibility = View.GONE
                emptySelectionImageView.visibility = View.GONE
                if (selectionMode) {
                    constraintLayout.setOnClickListener(ProductDetailClickListener(1, project, this, this@ProjectsAdapter))
                }
            }
        }

        /**
         * Shows the filled selection mark only while the project is flagged for delete, and
         * otherwise keeps its space with INVISIBLE.
         */
        fun updateSelection(selectedProject: Project) {
            val isSelected = selectedProject.isSelectedForDelete
            binding.selectionImageView.visibility = when {
                isSelected -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With 3 available projects, position 3 is the header (null) and position 2 is available
        // index 2. Position 5 is unavailable index 5 - (3 + 1) = 1.
        val project = when {
            position == countProjects("available_projects") -> null
            position < countProjects("available_projects") -> {
                projectsByGroup["available_projects"]?.get(position)
            }
            else -> {
                projectsByGroup["not_available_projects"]?.get(position - (countProjects("available_projects")+1))
            }
        }
        (holder as ProjectViewHolderBase).bind(project)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 gets the section header layout; every other type gets the project cell.
        when (viewType) {
            0 -> {
                val section = LayoutInflater.from(parent.context).inflate(
                    R.layout.cell_project_section,
                    parent,
                    false
                ) as ConstraintLayout
                return ProjectNotAvailableViewHolder(
                    MultiLayoutBinding(section, null, section.findViewById(R.id.projectSectionTextView), 0)
                )
            }
            else -> {
                return ProjectViewHolder(
                    CellProjectBinding.bind(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.cell_project,
                            parent,
                            false
                        )
                    )
                )
            }
        }
    }

    /**
     * Callbacks for a selected or long-pressed project, supplied to the adapter as listener.
     */
    interface ProjectsAdapterListener {
        fun onProjectSelected(project: Project)
        fun onProjectLongPressed(project: Project)
    }
}
