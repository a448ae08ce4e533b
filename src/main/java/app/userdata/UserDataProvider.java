package app.userdata;

import com.ixritra.android.data.repository.PhonePhotoRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Kind 0 gives the phone's photo source; any other kind hands on the value of the wrapped
 * provider.
 */
public final class UserDataProvider implements Factory {
    public final int kind;
    public final Object source;

    public UserDataProvider(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        return kind == 0 ? new PhonePhotoRepository() : ((Provider) source).get();
    }
}
