/*
 * Holds memoized phone, Google Photos and Facebook photo repository providers, built from the
 * ImageLoader passed in and the app component's contextFactory. Each repository is created on the
 * first get() of its provider and reused afterwards. The PhotoRepositoryProvider and
 * DatabaseRepositoryProvider here take index 1, where AppComponent builds them with 0.
 */
package app.di2;

import com.ixritra.android.data.repository.FacebookPhotoRepository;
import com.ixritra.android.data.repository.GooglePhotosRepository;
import com.ixritra.android.data.repository.PhonePhotoRepository;

import dagger.internal.DoubleCheck;
import app.userdata.UserDataProvider;
import javax.inject.Provider;
import app.util2.ImageLoader;

public final class PhotoRepositoryProviders {

    public final AppComponent appComponent;
    public final SelectedPhotosComponent selectedPhotosComponent;


    public PhotoRepositoryProviders(AppComponent appComponent, SelectedPhotosComponent selectedPhotosComponent, ImageLoader context) {

        this.appComponent = appComponent;
        this.selectedPhotosComponent = selectedPhotosComponent;
        this.phonePhotoRepositoryProvider = DoubleCheck.provider(new UserDataProvider(0, context));
        this.googlePhotosRepositoryProvider = DoubleCheck.provider(new PhotoRepositoryProvider(context, appComponent.contextFactory, 1));
        this.facebookPhotoRepositoryProvider = DoubleCheck.provider(new DatabaseRepositoryProvider(context, appComponent.contextFactory, 1));
    }

    public Provider<PhonePhotoRepository> phonePhotoRepositoryProvider;
    public Provider<GooglePhotosRepository> googlePhotosRepositoryProvider;
    public Provider<FacebookPhotoRepository> facebookPhotoRepositoryProvider;

}
