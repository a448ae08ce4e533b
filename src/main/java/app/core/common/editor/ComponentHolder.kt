package app.core.common.editor

import android.app.Application
import app.di.ServiceLocator
import app.di2.AppComponent
import com.ixritra.android.data.model.Component

/**
 * Holds the editors' injection component and what the book editor's pages share while one editor
 * is open. The book editor view models clear the shared pieces when they go away.
 */
object ComponentHolder {

    var appComponent: AppComponent? = null

    var editorComponent: EditorComponentImpl? = null

    /** The editor component under the name some view models read it by. */
    var component: EditorComponentImpl?
        get() = editorComponent
        set(value) {
            editorComponent = value
        }

    /** The page helpers the book editor's jump-to-page list uses while it is open. */
    var jumpPageHelpers: Any? = null

    /** The component selected on the page being edited. */
    var selectedComponent: Component? = null

    fun getAppComponent(application: Application): AppComponent =
        appComponent ?: ServiceLocator.provideAppRepository(application).also { appComponent = it }

    fun createAppComponent(application: Application): AppComponent = getAppComponent(application)

    /** The editor component, made from the app component the first time it is asked for. */
    fun getEditorComponent(application: Application): EditorComponentImpl =
        editorComponent ?: EditorComponentImpl(InjectorModule(), getAppComponent(application)).also {
            editorComponent = it
        }

    fun editorComponent(application: Application): EditorComponentImpl = getEditorComponent(application)

    fun getComponent(application: Application): EditorComponentImpl = getEditorComponent(application)
}
