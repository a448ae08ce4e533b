/*
 * Keeps the editor's current slide and component selection as indexes and resolves them through
 * the repository a subclass supplies; getSelectedComponent goes through getCurrentSlide, which
 * reads getDataRepository. reportError tags the crash reporter with project details before
 * logging.
 */
package editor

import android.app.Application
import app.slides.SlideEditor
import app.slides.SlideRepository
import app.ui2.ProjectViewModel
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.Slide
import crash.CrashReporter

abstract class BaseEditorViewModel
<slide: Slide, editorDataRepository : SlideRepository<slide>>
    (application: Application) : ProjectViewModel(application) {

    var slideIndex: Int = 0
    // -1 marks no selection; elementAtOrNull turns it, or any index past the list, into null.
    var componentIndex: Int = -1


    fun getSelectedComponent(): Component? {
        return getCurrentSlide().components.elementAtOrNull(componentIndex)
    }

    fun getCurrentSlide(): slide {
        return getDataRepository().getSlide(slideIndex) as slide
    }

    abstract fun getDataRepository():SlideEditor

    // A null product size is recorded as the text "null".
    fun reportError(message: String) {
        var name = project.printboxProject.productFamily.displayName
        val size = project.printboxProject.productFamily.selectedProductSize?.displayName


        CrashReporter.getInstance().put("project_id", project.id.toString())
        CrashReporter.getInstance().put("product_family_name", name.toString())
        CrashReporter.getInstance().put("product_size", size.toString())
        val ex = Exception(message)

        CrashReporter.getInstance().logException(ex)
    }

}
