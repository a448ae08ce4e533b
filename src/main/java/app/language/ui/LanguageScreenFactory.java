/*
 * A Dagger factory over four raw providers. Each get() builds a new DefaultLanguagePickerViewModel
 * from the application and the language repository. It then sets the user and device repositories
 * as fields after construction.
 */
package app.language.ui;

import android.app.Application;
import app.di3.SuspendingLoader;
import com.ixritra.android.data.repository.DeviceRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.page.language.DefaultLanguagePickerViewModel;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Builds the language picker's view model over the store's language list. */
public final class LanguageScreenFactory implements Factory {
    public final Provider applicationProvider;
    public final Provider languageRepositoryProvider;
    public final Provider userRepositoryProvider;
    public final Provider deviceRepositoryProvider;

    public LanguageScreenFactory(Provider applicationProvider, Provider languageRepositoryProvider,
                                 Provider userRepositoryProvider, Provider deviceRepositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.languageRepositoryProvider = languageRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.deviceRepositoryProvider = deviceRepositoryProvider;
    }

    @Override
    public final Object get() {
        // The providers are raw types, so each result is cast to the type the constructor or field
        // takes. A provider bound to another type fails here with a ClassCastException.
        DefaultLanguagePickerViewModel viewModel = new DefaultLanguagePickerViewModel((Application) applicationProvider.get(),
                (SuspendingLoader) languageRepositoryProvider.get());
        // These two repositories are assigned only after the constructor returns, so they are not
        // set while it runs.
        viewModel.userRepository = (UserRepository) userRepositoryProvider.get();
        viewModel.deviceRepository = (DeviceRepository) deviceRepositoryProvider.get();
        return viewModel;
    }
}
