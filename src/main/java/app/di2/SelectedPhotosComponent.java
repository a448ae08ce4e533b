/*
 * Scopes one SelectedPhotosRepository: the provider made from the ViewFinder module is memoized,
 * so every get() within this component returns the same repository. It also keeps the app
 * component it was created for.
 */
package app.di2;

import com.ixritra.android.data.repository.SelectedPhotosRepository;

import ec.ViewFinderProvider;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import app.session.SessionProvider;
import views.ViewFinder;

public final class SelectedPhotosComponent implements SessionProvider {


    public final AppComponent appComponent;
    public final SelectedPhotosComponent self = this;


    public SelectedPhotosComponent(AppComponent appComponent, ViewFinder module) {
        this.appComponent=appComponent;
        this.selectedPhotosRepositoryProvider = DoubleCheck.provider(new ViewFinderProvider(2, module));
    }

    public Provider<SelectedPhotosRepository> selectedPhotosRepositoryProvider;

}
