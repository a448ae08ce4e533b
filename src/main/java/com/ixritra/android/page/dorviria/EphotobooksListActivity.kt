/*
 * Shows the e-photobook list screen by hosting EPhotobooksListFragment in a fragment container.
 * onCreate first obtains the view model and then builds the content. Building the content wraps
 * the inflated layout in a binding, sets the title and the home button, and adds the fragment only
 * when there is no saved state.
 */
package com.ixritra.android.page.dorviria

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import app.databinding.TaggedLayoutBinding
import views.ViewFinder

class EphotobooksListActivity : BaseActivity() {

    private lateinit var binding: TaggedLayoutBinding

    private lateinit var viewModel: DorviRiaDetailsViewModel


    /**
     * Inflates the layout, sets the title and shows the list fragment.
     * @param savedInstanceState
     */
    override fun initContent(savedInstanceState: Bundle?) {
        val root: View = layoutInflater.inflate(R.layout.activity_dorviria_list, null, false)
        // The container is looked up by ID, and the lookup throws with the resource name if the
        // layout lacks it, so a broken layout fails at startup and not later.
        val fragmentContainer =
            ViewFinder.findChildViewById(R.id.dorviriaListFragmentContainer, root) as FragmentContainerView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                            root.resources.getResourceName(R.id.dorviriaListFragmentContainer)
                )
        // The cast requires the layout root to be a ConstraintLayout; any other root type throws a
        // ClassCastException here.
        binding = TaggedLayoutBinding(0, fragmentContainer, root as ConstraintLayout)

        val actionBarTitle = getString(R.string.dorviria_activty_title)
        setActionBarTitle(actionBarTitle)
        setContentView(binding.layout)

        enableHomeButton()

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would put a second copy in the container.
        if (savedInstanceState == null) {
            val ixriTraFragment = EPhotobooksListFragment()
            val fm = this@EphotobooksListActivity.supportFragmentManager
            val ft = fm.beginTransaction()
            ft.add(R.id.dorviriaListFragmentContainer, ixriTraFragment, null)
            ft.commit()
        }
    }

    /**
     * Creates the view model.
     */
    override fun loadData2() {
        viewModel =
                ViewModelProvider(this).get(
                    DorviRiaDetailsViewModel::class.java
                )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProvider returns the same instance across configuration changes, and this runs
        // before initContent, so the view model exists before any content is built.
        loadData2()

        initContent(savedInstanceState)
    }

}
