/*
 * Builds the search screen's view model for dependency injection: four injected providers and one
 * locally made dispatcher provider each yield one argument to a single constructor call.
 */
package app.search;

import app.support.CoroutineDispatchers;
import app.support.DispatcherProvider;

import com.ixritra.android.data.repository.ProductMenuRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.page.search.DefaultSearchViewModel;
import com.ixritra.android.util.AnalyticsManager;

import javax.inject.Provider;

import dagger.internal.Factory;

import search.SearchRepository;

/**
 * Each get builds a new DefaultSearchViewModel from the current provider values. The dispatchers
 * are a new DispatcherProvider each time, not from a caller.
 */
public final class SearchViewModelFactory implements Factory {

   public final Provider<SearchRepository> configProvider;
   public final Provider<CoroutineDispatchers> dispatcherProvider;
   public final Provider<UserRepository> userRepositoryProvider;
   public final Provider<ProductMenuRepository> menuRepositoryProvider;
   public final Provider<AnalyticsManager> analyticsProvider;

   /**
    * Parameters come in a different order from the fields and from the view model's arguments, so
    * callers must pass the menu repository second and the user repository last.
    */
   public SearchViewModelFactory(Provider<SearchRepository> configProvider,
         Provider<ProductMenuRepository> menuRepositoryProvider,
         Provider<AnalyticsManager> analyticsProvider,
         Provider<UserRepository> userRepositoryProvider) {
      this.configProvider = configProvider;
      this.menuRepositoryProvider = menuRepositoryProvider;
      this.analyticsProvider = analyticsProvider;
      this.userRepositoryProvider = userRepositoryProvider;
      // The method reference makes each get on this provider call the DispatcherProvider
      // constructor.
      this.dispatcherProvider = DispatcherProvider::new;
   }

   @Override
   public final Object get() {
      SearchRepository searchRepository = this.configProvider.get();
      ProductMenuRepository menuRepository = this.menuRepositoryProvider.get();
      AnalyticsManager analyticsManager = this.analyticsProvider.get();
      UserRepository userRepository = this.userRepositoryProvider.get();
      CoroutineDispatchers dispatchers = this.dispatcherProvider.get();
      // Arguments go in the order search repository, menu repository, analytics, user repository,
      // dispatchers; configProvider is the one that supplies the search repository.
      return new DefaultSearchViewModel(searchRepository, menuRepository, analyticsManager, userRepository, dispatchers);
   }
}
