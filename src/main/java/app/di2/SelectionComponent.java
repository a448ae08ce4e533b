/*
 * Builds the image editor providers on top of the app component and a SelectedPhotosComponent: a
 * memoized ImageEditorRepository made from the given module, the app's contextFactory and
 * analytics provider, and a SwitchProvider combining that repository with analytics.
 */
package app.di2;

import app.modules.AnalyticsModule;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import app.editor.EditorProvider;
import app.network3.SwitchProvider;
import app.di3.ImageEditorRepository;
import app.di3.ViewModelFactory;

public final class SelectionComponent implements EditorProvider {

    public final AppComponent appComponent;

    public final SelectedPhotosComponent selectedPhotosComponent;

    public SelectionComponent(AppComponent appComponent, SelectedPhotosComponent selectedPhotosComponent, AnalyticsModule moduleRef) {
        this.appComponent = appComponent;
        this.selectedPhotosComponent = selectedPhotosComponent;
        this.imageEditorRepositoryProvider = DoubleCheck.provider(new ViewModelFactory(moduleRef, appComponent.contextFactory, appComponent.analyticsManagerProvider));
        // Needs imageEditorRepositoryProvider assigned on the line above; swapping the two lines
        // would pass null.
        this.switchProvider = new SwitchProvider(imageEditorRepositoryProvider, appComponent.analyticsManagerProvider, 2);
    }

    public Provider<ImageEditorRepository> imageEditorRepositoryProvider;
    public SwitchProvider switchProvider;

}
