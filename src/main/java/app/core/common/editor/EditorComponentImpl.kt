package app.core.common.editor

import app.di2.AppComponent
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.module.editor.EditorViewModel
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorViewModel

/**
 * The editors' injection component: hands each editor view model the app's repositories. The
 * photo selection is the one the photo picker fills, so the editor reads what was picked.
 */
class EditorComponentImpl(val injectorModule: InjectorModule, val appComponent: AppComponent) {

    fun inject(viewModel: EditorViewModel) {
        val app = appComponent
        viewModel.projectEditingRepository = app.createProjectEditingRepository()
        viewModel.queueRepository = app.queueRepositoryProvider.get()
        viewModel.selectedPhotosRepository = selectedPhotosRepository()
        viewModel.userRepository = app.userRepositoryProvider.get()
        viewModel.upgradeableComponentRepository = app.upgradeableComponentRepositoryProvider.get()
        viewModel.cartRepository = app.cartRepositoryProvider.get()
        viewModel.productMenuRepository = app.productMenuRepositoryProvider.get()
        if (viewModel is BaseBookEditorViewModel) {
            viewModel.analyticsManager = app.analyticsManagerProvider.get()
            viewModel.cachedCompletedQueueItemRepository = app.cachedCompletedQueueItemRepositoryProvider.get()
        }
    }

    /** The photo tiles editor also gets the store of its tiles, one for each editor opened. */
    fun inject(viewModel: com.ixritra.android.module.editor.bookeditor.phototiles.PhotoTilesBookEditorViewModel) {
        inject(viewModel as EditorViewModel)
        viewModel.photoTilesRepository = com.ixritra.android.data.repository.PhotoTilesRepository(appComponent.appContext.get())
    }

    /** The design service editor also gets the helper that keeps its slides. */
    fun inject(viewModel: com.ixritra.android.module.editor.bookeditor.designservice.DesignServiceBookEditorViewModel) {
        inject(viewModel as EditorViewModel)
        viewModel.slideHelper = com.ixritra.android.shared.SlideHelper(appComponent.appContext.get())
    }

    /** A calendar book editor also gets the store of its prints, one for each editor opened. */
    fun inject(viewModel: com.ixritra.android.module.editor.bookeditor.calendar.BaseCalendarBookEditorViewModel) {
        inject(viewModel as EditorViewModel)
        viewModel.calendarEditorRepository = com.ixritra.android.data.repository.CalendarEditorRepository()
    }

    /** A calendar slide editor gets the store of its prints and a slide helper. */
    fun inject(viewModel: com.ixritra.android.module.editor.slideeditor.calendar.BaseCalendarSlideEditorViewModel) {
        inject(viewModel as EditorViewModel)
        viewModel.calendarEditorRepository = com.ixritra.android.data.repository.CalendarEditorRepository()
        viewModel.slideHelper = com.ixritra.android.shared.SlideHelper(appComponent.appContext.get())
    }

    /** The upgrade screen's view model: the project store, the upgrades, the cart and the user. */
    fun inject(viewModel: com.ixritra.android.page.upgradeablecomponents.UpgradeableComponentViewModel) {
        viewModel.projectEditingRepository = appComponent.createProjectEditingRepository()
        viewModel.upgradeableComponentRepository = appComponent.upgradeableComponentRepositoryProvider.get()
        viewModel.cartRepository = appComponent.cartRepositoryProvider.get()
        viewModel.userRepository = appComponent.userRepositoryProvider.get()
        viewModel.sharedPreferenceManager = appComponent.localeProvider.get()
    }

    /** The single-canvas slide editor also gets the helper that keeps its slides. */
    fun inject(viewModel: com.ixritra.android.module.editor.slideeditor.singlecanvas.SingleCanvasSlideEditorViewModel) {
        inject(viewModel as EditorViewModel)
        viewModel.slideHelper = com.ixritra.android.shared.SlideHelper(appComponent.appContext.get())
    }

    /** The photo tiles' slide editor gets the store of its tiles and a slide helper. */
    fun inject(viewModel: app.main.core.module.editor.bookeditor.phototiles.PhotoTilesSlideEditorViewModel) {
        inject(viewModel as EditorViewModel)
        viewModel.photoTilesRepository = com.ixritra.android.data.repository.PhotoTilesRepository(appComponent.appContext.get())
        viewModel.slideHelper = com.ixritra.android.shared.SlideHelper(appComponent.appContext.get())
    }

    /** The design service's slide editor gets the helper that keeps its slides. */
    fun inject(viewModel: com.ixritra.android.module.editor.slideeditor.designservice.DesignServiceSlideEditorViewModel) {
        inject(viewModel as EditorViewModel)
        viewModel.slideHelper = com.ixritra.android.shared.SlideHelper(appComponent.appContext.get())
    }

    private fun selectedPhotosRepository(): SelectedPhotosRepository {
        val provider = app.di.ServiceLocator.provideEditorRepository(appComponent.appContext.get().applicationContext as android.app.Application)
        return (provider as app.di2.SelectionComponent).selectedPhotosComponent.selectedPhotosRepositoryProvider.get()
    }

    class Builder {
        private var injectorModule = InjectorModule()
        private lateinit var appComponent: AppComponent

        fun injectorModule(injectorModule: InjectorModule) = apply { this.injectorModule = injectorModule }

        fun appComponent(appComponent: AppComponent) = apply { this.appComponent = appComponent }

        fun application(application: android.app.Application) = appComponent(ComponentHolder.getAppComponent(application))

        fun build() = EditorComponentImpl(injectorModule, appComponent)
    }

    companion object {
        fun builder() = Builder()
    }
}
