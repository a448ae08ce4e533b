package app.di2;

import com.ixritra.android.data.repository.AddressRepository;
import com.ixritra.android.data.repository.DefaultPbLiveRepository;
import com.ixritra.android.data.repository.HomePageRepository;

/**
 * The repositories that AppComponent builds anew on each call.
 */
public interface UserDataStore {
    DefaultPbLiveRepository createPbLiveRepository();

    HomePageRepository createHomePageRepository();

    AddressRepository createAddressRepository();
}
