/*
 * Base screen for slide editors: onCreate inflates the editor layout, finds its shimmer loaders,
 * app bar and fragment container by ID, and wraps them in binding objects. The resulting
 * ConstraintBinding is kept in binding, and its root becomes the content view. Editor settings are
 * then read from the launching intent into editorParams. loadData2 and initContent run after that,
 * in that order, so both can rely on the views and params being set.
 */
package editor

import android.os.Bundle
import android.os.Handler
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import com.ixritra.android.widgets.ShimmerSlideLoaderView
import app.databinding.ConstraintBinding
import app.databinding.ShimmerCellBinding
import app.databinding.SwitchableViewHolder
import app.slides.SlideRepository
import views.ViewFinder

/**
 * Generic over the slide type, its repository and a view model built on both; onCreate itself uses
 * none of them.
 */
abstract class BaseEditorActivity
<slide : Slide , editorDataRepository : SlideRepository<slide> , editorViewModel : BaseEditorViewModel<slide, editorDataRepository> > : BaseActivity()
{

    // Created with the no-argument constructor, so it posts to the looper of the thread that
    // constructs the activity.
    val handler = Handler()
    // Set only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var binding: ConstraintBinding
    // Stays null when the intent is missing, lacks the extra, or holds a value that is not
    // EditorParams.
    var editorParams: EditorParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds the editor layout by hand; a missing child view fails with its resource name
        val view = layoutInflater.inflate(R.layout.activity_base_editor, null, false)
        // The three slide loaders are searched inside this container, not the root, so they must
        // be its children.
        val bookShimmerLayouts = ViewFinder.findChildViewById(R.id.bookShimmerLayouts, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bookShimmerLayouts))
        val slideOneShimmerLayout = ViewFinder.findChildViewById(R.id.slideOneShimmerLayout, bookShimmerLayouts) as ShimmerSlideLoaderView?
            ?: throw NullPointerException("Missing required view with ID: " + bookShimmerLayouts.resources.getResourceName(R.id.slideOneShimmerLayout))
        val slideThreeShimmerLayout = ViewFinder.findChildViewById(R.id.slideThreeShimmerLayout, bookShimmerLayouts) as ShimmerSlideLoaderView?
            ?: throw NullPointerException("Missing required view with ID: " + bookShimmerLayouts.resources.getResourceName(R.id.slideThreeShimmerLayout))
        val slideTwoShimmerLayout = ViewFinder.findChildViewById(R.id.slideTwoShimmerLayout, bookShimmerLayouts) as ShimmerSlideLoaderView?
            ?: throw NullPointerException("Missing required view with ID: " + bookShimmerLayouts.resources.getResourceName(R.id.slideTwoShimmerLayout))
        // Casting the container to LinearLayout throws ClassCastException if the layout declares
        // another view type.
        val bookShimmerBinding = SwitchableViewHolder(
            bookShimmerLayouts as LinearLayout,
            slideOneShimmerLayout,
            slideThreeShimmerLayout,
            slideTwoShimmerLayout,
            3
        )
        // A cast to a nullable type lets a missing view reach the elvis throw, while a view of the
        // wrong type throws ClassCastException instead.
        val editorAppBarLayout = ViewFinder.findChildViewById(R.id.editorAppBarLayout, view) as ComposeView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.editorAppBarLayout))
        val mainEditorFragmentContainerView = ViewFinder.findChildViewById(R.id.mainEditorFragmentContainerView, view) as FragmentContainerView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mainEditorFragmentContainerView))
        val slideShimmerLayouts = ViewFinder.findChildViewById(R.id.slideShimmerLayouts, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.slideShimmerLayouts))
        val slideEditorOneShimmerLayout = ViewFinder.findChildViewById(R.id.slideEditorOneShimmerLayout, slideShimmerLayouts) as ShimmerSlideLoaderView?
            ?: throw NullPointerException("Missing required view with ID: " + slideShimmerLayouts.resources.getResourceName(R.id.slideEditorOneShimmerLayout))
        val slideShimmerBinding = ShimmerCellBinding(6, slideEditorOneShimmerLayout, slideShimmerLayouts as ConstraintLayout)
        // The inflated root must be a ConstraintLayout, or this cast throws.
        binding = ConstraintBinding(
            view as ConstraintLayout,
            bookShimmerBinding,
            editorAppBarLayout,
            mainEditorFragmentContainerView,
            slideShimmerBinding,
            0
        )
        // Showing binding's root makes the looked-up views the ones on screen.
        setContentView(binding.constraintLayout)

        intent?.let {
            editorParams = it.getSerializableExtra("extra_editor_params")  as? EditorParams
        }

        loadData2()
        initContent(savedInstanceState)

    }


}
