/*
 * Creates either the Room database or the Facebook photo repository, picked by the type given at
 * construction. Both branches cast the application provider's value to Application, so that
 * provider must supply one. Each get builds a new object, and the owner field is not read.
 */
package app.di2;

import android.app.Application;

import androidx.room.RoomDatabase;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.ixritra.android.PBRoomDatabase;
import com.ixritra.android.data.repository.FacebookPhotoRepository;

public final class DatabaseRepositoryProvider implements Factory {

    public final Object owner;
    public final Provider applicationProvider;
    public final int type;

    public DatabaseRepositoryProvider(Object owner, Provider applicationProvider, int type) {
        this.type = type;
        this.owner = owner;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public final Object get() {
        // 0: the Room database, otherwise the Facebook photo repository
        switch (type) {
            case 0:
                Application application = (Application) applicationProvider.get();
                // The database is stored under the name given here, so changing it opens a
                // different database.
                RoomDatabase.Builder<PBRoomDatabase> builder = new RoomDatabase.Builder<>(application, PBRoomDatabase.class, "pb-room-database");
                builder.addMigrations(PBRoomDatabase.MIGRATION_1_2, PBRoomDatabase.MIGRATION_2_3);
                // For any version change the added migrations cannot bridge, Room drops and
                // recreates the tables, so stored rows are lost.
                builder.fallbackToDestructiveMigration();
                // This turns off Room's check that rejects queries on the main thread.
                builder.allowMainThreadQueries();
                return builder.build();
            default:
                Application applicationParam = (Application) applicationProvider.get();
                return new FacebookPhotoRepository(applicationParam);
        }

    }
}
