/*
 * Supplies either the product menu DAO from the Room database or a new Google Photos repository,
 * depending on the type set at construction. One provider serves both branches: it must yield the
 * database when type is 0 and an Application otherwise, or the cast throws.
 */
package app.di2;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.ixritra.android.PBRoomDatabase;
import com.ixritra.android.data.repository.GooglePhotosRepository;
import com.ixritra.android.data.room.dao.ProductMenuRoomDao;

public final class PhotoRepositoryProvider implements Factory {
    public final Provider databaseProvider;
    public final Object owner;
    public final int type;

    public PhotoRepositoryProvider(Object owner, Provider databaseProvider, int type) {
        this.type = type;
        this.owner = owner;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public final Object get() {
        // 0: the product menu DAO, otherwise the Google Photos repository
        switch (type) {
            case 0:
                PBRoomDatabase database = (PBRoomDatabase) databaseProvider.get();
                ProductMenuRoomDao dao = database.productDao();
                // A null DAO becomes a NullPointerException here instead of being handed to
                // whatever injected it.
                if (dao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return dao;
            default:
                Application application = (Application) databaseProvider.get();
                return new GooglePhotosRepository(application);
        }
    }
}
