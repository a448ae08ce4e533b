/*
 * Builds the app's object graph by hand: the constructor runs initialize, which wires the context,
 * preferences, HTTP client, Gson and Retrofit providers into the repository, view model and screen
 * factories held in public fields. Providers wrapped in DoubleCheck create their object on the
 * first get() and return that same object afterwards, so the OkHttpClient.Builder, the
 * Retrofit.Builder, the Gson and every repository provider held in a field yield one shared
 * instance each. The create methods at the end build a new repository on each call. Each one makes
 * Retrofit clients for the main API, shipping or tenant host from those shared builders. Other
 * components, such as PhotoRepositoryProviders and SelectionComponent, read its public fields
 * directly.
 */
package app.di2;

import com.ixritra.android.data.api.ServerUrls;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixritra.android.data.api.AddressApi;
import com.ixritra.android.data.api.ShippingAddressValidationApi;
import com.ixritra.android.data.api.CityDeserializer;
import com.ixritra.android.data.api.HomePageApi;
import com.ixritra.android.data.api.FreePrintsApi;
import com.ixritra.android.data.api.EditorProjectApi;
import com.ixritra.android.data.api.CartApi;
import com.ixritra.android.data.api.LocationApi;
import com.ixritra.android.data.api.StateDeserializer;
import com.ixritra.android.data.api.VouchersApi;
import com.ixritra.android.data.model.City;
import com.ixritra.android.data.model.State;
import com.ixritra.android.data.repository.AddressRepository;
import com.ixritra.android.data.repository.AffiliateInformationRepository;
import com.ixritra.android.data.repository.CachedCompletedQueueItemRepository;
import com.ixritra.android.data.repository.CartRepository;
import com.ixritra.android.data.repository.DefaultPbLiveRepository;
import com.ixritra.android.data.repository.DeviceRepository;
import com.ixritra.android.data.repository.DorviRiaRepository;
import com.ixritra.android.data.repository.HomePageRepository;
import com.ixritra.android.data.repository.OrderRepository;
import com.ixritra.android.data.repository.PartnerRepository;
import com.ixritra.android.data.repository.ProductMenuRepository;
import com.ixritra.android.data.repository.ProjectEditingRepository;
import com.ixritra.android.data.repository.ProjectListingRepository;
import com.ixritra.android.data.repository.QueueRepository;
import com.ixritra.android.data.repository.UpgradeableComponentRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.data.repository.VouchersRepository;
import com.ixritra.android.data.repository.WebProductRepository;
import com.ixritra.android.data.serialisers.HomePageComponentDataDeserialiser;
import com.ixritra.android.module.photopicker.SocialMediaAuthRepository;
import com.ixritra.android.util.AnalyticsManager;
import com.ixritra.android.util.NotificationManagerPB;

import app.support.AppPreferences;
import dk.OrderSubmissionFactory;
import app.modules.AnalyticsModule;
import app.image.ImageDimensionReader;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import app.userdata.UserDataProvider;
import javax.inject.Provider;
import nh.ChainedProvider;
import nh.ConfigPairProvider;
import nh.HomePageApiFactory;
import nh.IndexedProvider;
import nh.NamedProvider;
import nh.SwitchedProvider;
import retrofit2.Retrofit;
import app.viewmodel.ProjectsViewModelProvider;
import retrofit2.converter.gson.GsonConverterFactory;
import app.checkout.address.CheckoutScreenFactory;
import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;
import app.search.SearchViewModelFactory;
import app.network3.GraphQlRequestBuilder;
import app.network3.SwitchProvider;
import di.ServiceFactory;
import app.di3.CachedQueueItemFactory;
import app.di3.CartRepositoryFactory;
import app.di3.CoreServiceFactory;
import app.di3.DorviRiaFactory;
import app.di3.FreePrintsFactory;
import app.di3.ProjectEditingFactory;
import app.di3.RepositoryFactory;
import app.di3.ProjectListingOrTransactionsFactory;
import app.di3.UserRepositoryFactory;
import app.di3.ViewModelFactory;
import app.di3.WebProductFactory;
import app.language.ui.LanguageScreenFactory;
import app.util2.AppUtils;

public final class AppComponent implements UserDataStore {

    /**
     * Gives instance code an explicit handle on the component; createHomePageRepository reads
     * appModule through it.
     */
    public final AppComponent appComponent = this;
    /**
     * Both modules have the AnalyticsModule type. dataModule feeds the HTTP client, Gson, url and
     * Retrofit builder providers, while appModule feeds the per-API providers (IndexedProvider,
     * SwitchedProvider, ChainedProvider, NamedProvider, ConfigPairProvider) built on top of them.
     */
    public final AnalyticsModule appModule;
    public final AnalyticsModule dataModule;
    /**
     * Read directly only by createVouchersRepository; everything else reaches the same Application
     * through contextFactory or appContext.
     */
    public final Application application;

    /**
     * Returns the Application given to initialize; appContext is its memoized wrapper, so both
     * yield the same object.
     */
    public Factory contextFactory;
    public Provider<String> userAgent;
    public Provider<Context> appContext;
    public Provider<AppPreferences> localeProvider;
    public Provider<String> uniquePhoneId;
    /**
     * Memoized, so HttpClientProvider, the Retrofit builder provider, homePageApiFactory,
     * NamedProvider, ConfigPairProvider and the create methods all receive and change one shared
     * OkHttpClient.Builder.
     */
    public Provider<OkHttpClient.Builder> httpClientBuilderProvider;
    public Provider<OkHttpClient> httpClientProvider;
    public SwitchProvider apiClientProvider;
    /**
     * Neither MultiConfigProvider is memoized: each get() of gsonBuilderProvider returns a fresh
     * GsonBuilder and each get() of apiUrlProvider parses the url again.
     */
    public MultiConfigProvider apiUrlProvider;
    public MultiConfigProvider gsonBuilderProvider;
    public Provider<Gson> gsonProvider;
    /**
     * One shared builder as well; each caller sets baseUrl on it right before build(), because the
     * last baseUrl set is the one the next build() picks up.
     */
    public Provider<Retrofit.Builder> retrofitBuilderProvider;
    public ServiceRetrofitProvider serviceRetrofitProvider;
    public ServiceFactory serviceFactory;
    public SwitchedProvider firstNetworkProvider;
    public SwitchedProvider secondNetworkProvider;
    public Provider<AnalyticsManager> analyticsManagerProvider;
    public Provider<UserRepository> userRepositoryProvider;
    public FreePrintsFactory freePrintsFactory;
    public HomePageApiFactory homePageApiFactory;
    public Provider<ProductMenuRepository> productMenuRepositoryProvider;
    public SearchViewModelFactory searchViewModelFactory;
    public Provider<SocialMediaAuthRepository> socialMediaAuthRepositoryProvider;
    public IndexedProvider indexedProvider;
    public Provider<QueueRepository> queueRepositoryProvider;
    public Provider<ProjectListingRepository> projectListingRepositoryProvider;
    public Provider<DeviceRepository> deviceRepositoryProvider;
    public ProjectsViewModelProvider projectsViewModelProvider;
    public ServiceFactory serviceFactory2;
    public Provider<CartRepository> cartRepositoryProvider;
    public SwitchProvider switchProvider;
    public CheckoutScreenFactory checkoutScreenFactory;
    public Provider<OrderRepository> orderRepositoryProvider;
    public OrderSubmissionFactory orderSubmissionFactory;
    public ProjectListingOrTransactionsFactory repositoryFactory2;
    public ViewModelFactory viewModelFactory;
    public ViewModelFactory viewModelFactory2;
    public RepositoryFactory repositoryFactory;
    public LanguageScreenFactory languageScreenFactory;
    public Provider<NotificationManagerPB> notificationManagerProvider;
    public Provider<CachedCompletedQueueItemRepository> cachedCompletedQueueItemRepositoryProvider;
    public Provider<AffiliateInformationRepository> affiliateInformationRepositoryProvider;
    public Provider<UpgradeableComponentRepository> upgradeableComponentRepositoryProvider;
    public Provider<DorviRiaRepository> dorviRiaRepositoryProvider;
    public Provider<PartnerRepository> partnerRepositoryProvider;
    public Provider<WebProductRepository> webProductRepositoryProvider;
    public DorviRiaFactory dorviRiaFactory;

    /**
     * The ImageDimensionReader and AppUtils are not stored; they reach only initialize, which
     * hands them to the photo and database repository providers and to the uniquePhoneId factory.
     */
    public AppComponent(ImageDimensionReader providesLocalPhotoRemoteDataContext, AnalyticsModule appModule, AppUtils module, AnalyticsModule dataModule, Application instance) {
        this.appModule = appModule;
        this.dataModule = dataModule;
        this.application = instance;
        // initialize components of AppComponent
        initialize(providesLocalPhotoRemoteDataContext, appModule, module, dataModule, instance);
    }

    /**
     * Fields are assigned in dependency order. Java passes a field's current value, so a field
     * read as an argument before its own assignment would hand null to that factory. Any
     * reordering must keep every provider ahead of its first use.
     */
    private void initialize(ImageDimensionReader providesLocalPhotoRemoteDataContext, AnalyticsModule appModule, AppUtils module, AnalyticsModule dataModule, Application instance) {

        // Checked first so a missing Application fails here with a clear message, before any
        // provider captures it.
        if (instance == null) {
            throw new NullPointerException("instance cannot be null");
        }
        // contextFactory and appContext both come from this one InstanceFactory over the
        // application.
        this.contextFactory = InstanceFactory.create(instance);

        // userAgent and uniquePhoneId are read by OkHttpClientBuilderProvider, which passes both
        // to its HeaderInterceptor.
        this.userAgent = DoubleCheck.provider(new ConfigProvider(dataModule, 1));
        this.appContext = DoubleCheck.provider(this.contextFactory);

        // Memoized preferences built from the raw contextFactory; they must exist before
        // uniquePhoneId, which takes them as an argument.
        this.localeProvider = DoubleCheck.provider(new CoreServiceFactory(this.contextFactory, 3));
        this.uniquePhoneId = DoubleCheck.provider(new RepositoryFactory(module, this.appContext, this.localeProvider));

        // ShippingUrlProvider of kind 0 returns null, so OkHttpClientBuilderProvider skips the
        // logging interceptor; the builder comes out with 60 second timeouts and only the header
        // interceptor.
        this.httpClientBuilderProvider = DoubleCheck.provider(new OkHttpClientBuilderProvider(dataModule, this.userAgent, this.uniquePhoneId, DoubleCheck.provider(new ShippingUrlProvider(dataModule, 0))));
        // Because httpClientBuilderProvider is memoized, HttpClientProvider sets its HTTP/2 and
        // HTTP/1.1 protocol list on the very builder the Retrofit builder and create methods also
        // receive. Any client built from that builder after the first httpClientProvider.get()
        // carries that list.
        this.httpClientProvider = DoubleCheck.provider(new HttpClientProvider(dataModule, this.httpClientBuilderProvider));

        this.apiClientProvider = new SwitchProvider(this.httpClientProvider, this.localeProvider, 0);

        this.apiUrlProvider = new MultiConfigProvider(dataModule, 1);
        this.gsonBuilderProvider = new MultiConfigProvider(dataModule, 0);

        // One Gson for the whole graph; the GsonConverterFactoryProvider below takes this memoized
        // provider, so its converter wraps that same Gson.
        this.gsonProvider = DoubleCheck.provider(new ServiceFactory(dataModule, this.gsonBuilderProvider));

        this.retrofitBuilderProvider = DoubleCheck.provider(new RetrofitBuilderProvider(dataModule, this.httpClientBuilderProvider, DoubleCheck.provider(new GsonConverterFactoryProvider(dataModule, this.gsonProvider))));

        // serviceRetrofitProvider is the common base of the many IndexedProvider, SwitchedProvider
        // and ChainedProvider instances below, each pairing it with appModule and its own index.
        this.serviceRetrofitProvider = new ServiceRetrofitProvider(dataModule, this.apiUrlProvider, this.retrofitBuilderProvider);
        IndexedProvider userServiceProvider = new IndexedProvider(appModule, this.serviceRetrofitProvider, 3);
        this.serviceFactory = new ServiceFactory(this.apiClientProvider, userServiceProvider, 0);

        this.firstNetworkProvider = new SwitchedProvider(appModule, this.serviceRetrofitProvider, 5);
        this.secondNetworkProvider = new SwitchedProvider(appModule, this.serviceRetrofitProvider, 1);

        this.analyticsManagerProvider = DoubleCheck.provider(new CoreServiceFactory(this.appContext, 2));
        // Needs serviceFactory, both SwitchedProviders, localeProvider and
        // analyticsManagerProvider, so those assignments must stay above this line.
        this.userRepositoryProvider = DoubleCheck.provider(new UserRepositoryFactory(this.contextFactory, this.serviceFactory, this.firstNetworkProvider, this.secondNetworkProvider, this.localeProvider, this.analyticsManagerProvider));

        this.freePrintsFactory = new FreePrintsFactory(new SwitchedProvider(appModule, this.serviceRetrofitProvider, 4), 2);
        // Holds appModule, the api url, the GsonBuilder provider and the shared client builder.
        // createHomePageRepository does not use this instance; it calls the static
        // HomePageApiFactory.create instead.
        this.homePageApiFactory = new HomePageApiFactory(appModule, this.apiUrlProvider, this.gsonBuilderProvider, this.httpClientBuilderProvider);

        // A nested memoized chain: a DatabaseRepositoryProvider with index 0 feeds a
        // PhotoRepositoryProvider with index 0, both given the ImageDimensionReader, and that
        // result goes to DorviRiaFactory with homePageApiFactory, the api client and analytics.
        this.productMenuRepositoryProvider = DoubleCheck.provider(new DorviRiaFactory(this.homePageApiFactory, this.apiClientProvider, this.analyticsManagerProvider, DoubleCheck.provider(new PhotoRepositoryProvider(providesLocalPhotoRemoteDataContext, DoubleCheck.provider(new DatabaseRepositoryProvider(providesLocalPhotoRemoteDataContext, this.contextFactory, 0)), 0)), 1));

        this.searchViewModelFactory = new SearchViewModelFactory(this.freePrintsFactory, this.productMenuRepositoryProvider, this.analyticsManagerProvider, this.userRepositoryProvider);

        this.socialMediaAuthRepositoryProvider = DoubleCheck.provider(new WebProductFactory(this.appContext, this.serviceFactory, 1));

        // Shared by the project editing, project listing and upgradeable component factories.
        this.indexedProvider = new IndexedProvider(appModule, this.serviceRetrofitProvider, 2);
        // queueRepositoryProvider, projectListingRepositoryProvider and deviceRepositoryProvider
        // are assigned inside this argument list. checkoutScreenFactory, orderSubmissionFactory,
        // languageScreenFactory and dorviRiaFactory read them later, so this line must run before
        // theirs.
        this.projectsViewModelProvider = new ProjectsViewModelProvider(this.queueRepositoryProvider = DoubleCheck.provider(new RepositoryFactory(this.appContext, this.socialMediaAuthRepositoryProvider, new ProjectEditingFactory(this.appContext, this.apiClientProvider, this.indexedProvider, new ChainedProvider(appModule, new ApiRetrofitProvider(dataModule, new ConfigProvider(dataModule, 0), this.retrofitBuilderProvider), 3)), 0)), this.projectListingRepositoryProvider = DoubleCheck.provider(new ProjectListingOrTransactionsFactory(this.appContext, this.apiClientProvider, this.indexedProvider, 0)), this.productMenuRepositoryProvider, this.contextFactory, this.userRepositoryProvider, this.deviceRepositoryProvider = DoubleCheck.provider(new ViewModelFactory(this.contextFactory, new IndexedProvider(appModule, this.serviceRetrofitProvider, 0), this.localeProvider, 0)), this.analyticsManagerProvider);

        // Pairs a NamedProvider over the api url and shared client builder with a ChainedProvider
        // over a RemoteRetrofitProvider that receives the shipping url from ShippingUrlProvider
        // kind 1; checkout and order submission both take it.
        this.serviceFactory2 = new ServiceFactory(new NamedProvider(appModule, this.apiUrlProvider, this.httpClientBuilderProvider), new ChainedProvider(appModule, new RemoteRetrofitProvider(dataModule, new ShippingUrlProvider(dataModule, 1), this.retrofitBuilderProvider), 4), 1);

        this.cartRepositoryProvider = DoubleCheck.provider(new CartRepositoryFactory(this.contextFactory, this.apiClientProvider, new ChainedProvider(appModule, this.serviceRetrofitProvider, 0), this.productMenuRepositoryProvider, this.analyticsManagerProvider, this.localeProvider));

        // Shared by checkoutScreenFactory, repositoryFactory2, viewModelFactory and
        // repositoryFactory; viewModelFactory2 uses its own FreePrintsFactory instead.
        this.switchProvider = new SwitchProvider(new IndexedProvider(appModule, this.serviceRetrofitProvider, 1), new IndexedProvider(appModule, this.serviceRetrofitProvider, 4), 1);
        this.checkoutScreenFactory = new CheckoutScreenFactory(this.contextFactory, this.serviceFactory2, this.analyticsManagerProvider, this.userRepositoryProvider, this.deviceRepositoryProvider, this.queueRepositoryProvider, this.localeProvider, this.cartRepositoryProvider, this.switchProvider);

        this.orderRepositoryProvider = DoubleCheck.provider(new ServiceFactory(this.localeProvider, new ConfigPairProvider(appModule, this.apiUrlProvider, this.gsonBuilderProvider, this.httpClientBuilderProvider), 2));
        this.orderSubmissionFactory = new OrderSubmissionFactory(this.contextFactory, this.serviceFactory2, this.userRepositoryProvider, this.deviceRepositoryProvider, this.orderRepositoryProvider, this.projectListingRepositoryProvider, this.queueRepositoryProvider, this.analyticsManagerProvider, this.productMenuRepositoryProvider);

        this.repositoryFactory2 = new ProjectListingOrTransactionsFactory(this.switchProvider, this.userRepositoryProvider, this.analyticsManagerProvider, 1);
        this.viewModelFactory = new ViewModelFactory(this.switchProvider, this.userRepositoryProvider, this.analyticsManagerProvider, 2);
        // Uses the same ChainedProvider arguments as createFreePrintsApi, but as a separate,
        // unmemoized instance.
        this.viewModelFactory2 = new ViewModelFactory(new FreePrintsFactory(new ChainedProvider(appModule, this.serviceRetrofitProvider, 1), 0), this.userRepositoryProvider, this.analyticsManagerProvider, 1);
        this.repositoryFactory = new RepositoryFactory(this.switchProvider, this.userRepositoryProvider, this.analyticsManagerProvider, 2);
        this.languageScreenFactory = new LanguageScreenFactory(this.contextFactory, new CoreServiceFactory(new ChainedProvider(appModule, this.serviceRetrofitProvider, 2), 1), this.userRepositoryProvider, this.deviceRepositoryProvider);

        this.notificationManagerProvider = DoubleCheck.provider(new FreePrintsFactory(this.appContext, 3));
        // Takes the static INSTANCE held by CachedQueueItemFactory; DoubleCheck still memoizes the
        // repository that factory returns.
        this.cachedCompletedQueueItemRepositoryProvider = DoubleCheck.provider(CachedQueueItemFactory.InstanceHolder.INSTANCE);
        this.affiliateInformationRepositoryProvider = DoubleCheck.provider(new CoreServiceFactory(this.contextFactory, 0));

        this.upgradeableComponentRepositoryProvider = DoubleCheck.provider(new RepositoryFactory(this.appContext, this.apiClientProvider, this.indexedProvider, 1));
        this.dorviRiaRepositoryProvider = DoubleCheck.provider(new DorviRiaFactory(new SwitchedProvider(appModule, this.serviceRetrofitProvider, 0), this.localeProvider, this.analyticsManagerProvider, this.productMenuRepositoryProvider, 0));
        this.partnerRepositoryProvider = DoubleCheck.provider(new FreePrintsFactory(new SwitchedProvider(appModule, this.serviceRetrofitProvider, 2), 1));
        this.webProductRepositoryProvider = DoubleCheck.provider(new WebProductFactory(this.appContext, this.apiClientProvider, 0));
        // dorviRiaFactory gets its own SwitchedProvider (index 3) wrapped in a UserDataProvider.
        DorviRiaFactory temp = new DorviRiaFactory(this.contextFactory, new UserDataProvider(1, new SwitchedProvider(appModule, this.serviceRetrofitProvider, 3)),
                this.userRepositoryProvider, this.deviceRepositoryProvider, 2);
        this.dorviRiaFactory = temp;
    }

    @Override
    public final DefaultPbLiveRepository createPbLiveRepository() {
        // A new repository on each call, built on the memoized application context.
        return new DefaultPbLiveRepository(this.appContext.get());
    }

    /** The free prints client, made on the same Retrofit as the free prints repository's. */
    public final FreePrintsApi createFreePrintsApi() {
        // The cast throws ClassCastException if this ChainedProvider's get() returns another type;
        // a new ChainedProvider is made on every call.
        return (FreePrintsApi) new ChainedProvider(appModule, this.serviceRetrofitProvider, 1).get();
    }

    @Override
    public final HomePageRepository createHomePageRepository() {
        // Each call builds a new HomePageApi through the static HomePageApiFactory.create, giving
        // it a fresh GsonBuilder that writes nulls, the shared client builder and a
        // HomePageComponentDataDeserialiser.
        HttpUrl endpoint = HttpUrl.Companion.parse(ServerUrls.of("https://api.albumshop.example"));
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        OkHttpClient.Builder httpClientBuilder = this.httpClientBuilderProvider.get();
        HomePageApi client = HomePageApiFactory.create(appComponent.appModule, endpoint, gsonBuilder, httpClientBuilder, new HomePageComponentDataDeserialiser());
        GraphQlRequestBuilder retrofitClient = createAddressApiRetrofitClient();
        return new HomePageRepository(client, retrofitClient, this.localeProvider.get());
    }

    /**
     * Builds a new Gson on each call, apart from the one gsonProvider shares. serializeNulls
     * writes null fields as JSON null, and the two adapters take over parsing of State and City
     * values. Only createAddressRepository uses it, for the LocationApi client.
     */
    private Gson createGson() {
        GsonBuilder stateDeserializer = new GsonBuilder();
        stateDeserializer.serializeNulls();
        stateDeserializer.registerTypeAdapter(State.class, new StateDeserializer());
        stateDeserializer.registerTypeAdapter(City.class, new CityDeserializer());
        return stateDeserializer.create();
    }

    @Override
    public final AddressRepository createAddressRepository() {
        AppPreferences preferences = localeProvider.get();
        // get base shipping url
        HttpUrl serverUrl = HttpUrl.Companion.parse(ServerUrls.of("https://shipping.api.albumshop.example"));

        Gson gson = createGson();
        // The same memoized builder the rest of the graph uses.
        OkHttpClient.Builder httpClientBuilder = httpClientBuilderProvider.get();
        // shipping client with its own gson converter
        Retrofit.Builder shippingBuilder = new Retrofit.Builder();
        // The OkHttpClient is built straight from the shared builder, so it keeps the timeouts and
        // headers but not the protocol list that HttpClientProvider sets.
        shippingBuilder.callFactory(new OkHttpClient(httpClientBuilder));
        // The converter must be added before build() so that LocationApi responses pass through
        // the State/City deserializers.
        shippingBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        shippingBuilder.baseUrl(serverUrl);
        LocationApi shippingApi = shippingBuilder.build().create(LocationApi.class);
        // create retrofit client
        GraphQlRequestBuilder addressClient = createAddressApiRetrofitClient();
        // AddressApi goes to the main API host through createRetrofit, while LocationApi and the
        // validation client target the shipping host.
        AddressApi addressApi = createRetrofit().create(AddressApi.class);

        // create shipping validation url
        HttpUrl validationUrl = HttpUrl.Companion.parse(ServerUrls.of("https://shipping.api.albumshop.example"));
        // This is the shared Retrofit.Builder, so the validation client uses whatever converters
        // that builder holds, not the State/City Gson above. Its baseUrl is set just before
        // build() because other callers set it too.
        Retrofit.Builder endpoint1 = retrofitBuilderProvider.get();
        endpoint1.baseUrl(validationUrl);
        ShippingAddressValidationApi shippingAddressValidationApi2 = endpoint1.build().create(ShippingAddressValidationApi.class);

        // construct final obj
        return new AddressRepository(preferences, shippingApi, addressClient, addressApi, shippingAddressValidationApi2);
    }

    /**
     * Makes a new GraphQlRequestBuilder on each call over the one memoized OkHttpClient and
     * AppPreferences. The first httpClientProvider.get(), here or elsewhere, is what sets the
     * protocol list on the shared builder.
     */
    public final GraphQlRequestBuilder createAddressApiRetrofitClient() {
        return new GraphQlRequestBuilder(this.httpClientProvider.get(), this.localeProvider.get());
    }

    public final Retrofit createRetrofit() {
        // A new Retrofit on each call, pointed at the main API base url. AddressApi, CartApi
        // and VouchersApi are all created from it.
        HttpUrl endpoint = HttpUrl.Companion.parse(ServerUrls.of("https://api.albumshop.example"));
        // baseUrl is set and build() called in one step, since other callers reuse this same
        // builder with their own urls.
        Retrofit.Builder builderBuilder = this.retrofitBuilderProvider.get();
        builderBuilder.baseUrl(endpoint);
        return builderBuilder.build();
    }

    /**
     * Needs two Retrofit instances: CartApi on the main API host and EditorProjectApi on the
     * separate tenant host.
     */
    public final ProjectEditingRepository createProjectEditingRepository() {
        Context context = this.appContext.get();
        GraphQlRequestBuilder retrofitClient = createAddressApiRetrofitClient();
        Retrofit apiRetrofit = createRetrofit();
        CartApi projectApi = apiRetrofit.create(CartApi.class);
        HttpUrl endpoint = HttpUrl.Companion.parse(ServerUrls.of("https://tenant.printbox.example/"));
        // The shared builder still holds the main API url set by createRetrofit above; setting the
        // tenant url replaces it before this build().
        Retrofit.Builder builderBuilder = this.retrofitBuilderProvider.get();
        builderBuilder.baseUrl(endpoint);
        Retrofit retrofit = builderBuilder.build();
        EditorProjectApi printBoxApi = retrofit.create(EditorProjectApi.class);
        return new ProjectEditingRepository(context, retrofitClient, projectApi, printBoxApi);
    }

    public final VouchersRepository createVouchersRepository() {
        GraphQlRequestBuilder retrofitClient = createAddressApiRetrofitClient();
        Retrofit retrofit = createRetrofit();
        VouchersApi voucherApi = retrofit.create(VouchersApi.class);
        // Uses the application field directly; it is the same object appContext returns.
        return new VouchersRepository(this.application, retrofitClient, voucherApi);
    }
}
