/*
 * Base RecyclerView adapter for the editor's slide pager, holding the current project and a
 * hasPendingChanges flag.
 */
package app.editor.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide

abstract class BaseSlideEditorViewPagerAdapter<slide : Slide>
    (var project: Project)
    : RecyclerView.Adapter<BaseSlideEditorViewPagerAdapter.ViewPagerSlideViewHolder<slide>>() {
    @JvmField var hasPendingChanges: Boolean = false

    abstract class ViewPagerSlideViewHolder<slide : Slide>(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)
}
