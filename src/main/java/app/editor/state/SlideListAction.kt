/*
 * Closed set of slide-list actions: some carry a full slide list, others only positions, and one
 * carries nothing.
 */
package app.editor.state

import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide

sealed class SlideListAction {
    data class InitSlidesList(val slideList: List<Slide>) : SlideListAction()
    /**
     * Unlike the other initializers, this one also carries the project and a flag for re-running
     * feature setup.
     */
    data class InitSlidesListFromUpSell(
        val slideList: List<Slide>,
        val project: Project,
        val shouldReSetupFeatures: Boolean
    ) : SlideListAction()

    data class InitSlidesListFromBookToSlideEditor(val slideList: List<Slide>) : SlideListAction()
    data class UpdateListWithSingleEmptySlideAdded(val position: Int) : SlideListAction()
    data class UpdateListWithNewPhotosToProject(val slideList: List<Slide>) : SlideListAction()
    data class UpdateListWithDeletedSlide(val position: Int) : SlideListAction()
    data class UpdateSingleSlide(val position: Int) : SlideListAction()
    /**
     * Batches several positions in one action, versus the single position of UpdateSingleSlide.
     */
    data class UpdateSlidesAtPositions(val positions: List<Int>) : SlideListAction()

    object ResetSlidesAction : SlideListAction()
}
