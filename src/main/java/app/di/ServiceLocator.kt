/*
 * Builds editor dependencies lazily and caches each one in a private field, so repeated calls
 * return the same instance for the life of the process. The providers form a chain: the editor
 * component needs the session component, which needs the app component. The first call to any of
 * them creates whichever earlier links are still missing. Once a component is cached, the
 * Application passed to later calls is not used.
 */
package app.di

import android.app.Application
import app.modules.AnalyticsModule
import app.di2.AppComponent
import app.di2.PhotoRepositoryProviders
import app.di2.SelectedPhotosComponent
import app.di2.SelectionComponent
import app.di2.UserDataStore
import app.editor.EditorProvider
import app.image.ImageDimensionReader
import app.session.SessionProvider
import app.util2.AppUtils
import views.ViewFinder

object ServiceLocator {
    private var appRepository: AppComponent? = null
    private var bookRepository: SelectionComponent? = null
    private var sessionProvider: SelectedPhotosComponent? = null
    private var sharedComponent: PhotoRepositoryProviders? = null

    fun provideAppRepository(application: Application): AppComponent {
        appRepository?.let { return it }
        val appComponent = AppComponent(
            ImageDimensionReader(),
            AnalyticsModule(),
            AppUtils(),
            AnalyticsModule(),
            application
        )
        appRepository = appComponent
        return appComponent
    }

    fun provideEditorRepository(application: Application): EditorProvider {
        // A cached SelectionComponent is returned directly as the EditorProvider. Building a new
        // one first reuses or creates the session component.
        bookRepository?.let { return it }
        val sessionProvider = provideSessionComponent(application)
        val analyticsModule = AnalyticsModule()
        // provideSessionComponent only ever returns a SelectedPhotosComponent, so this cast holds.
        val bookEditorComponent = SelectionComponent((sessionProvider as SelectedPhotosComponent).appComponent, sessionProvider.self, analyticsModule)
        bookRepository = bookEditorComponent
        return bookEditorComponent
    }

    fun provideSessionComponent(application: Application): SessionProvider {
        sessionProvider?.let { return it }
        val appRepository = provideAppRepository(application)
        // The new component takes the appComponent property of the cached AppComponent, not the
        // AppComponent itself.
        val photoDownloadComponent = SelectedPhotosComponent(appRepository.appComponent, ViewFinder)
        sessionProvider = photoDownloadComponent
        return photoDownloadComponent
    }
}
