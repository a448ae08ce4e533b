package app.di3;

import com.ixritra.android.data.repository.CachedCompletedQueueItemRepository;
import dagger.internal.Factory;

/**
 * Builds the repository of completed queue items; it needs nothing, so one factory serves all.
 */
public final class CachedQueueItemFactory implements Factory {
    @Override
    public final Object get() {
        return new CachedCompletedQueueItemRepository();
    }

    public static final class InstanceHolder {
        public static final CachedQueueItemFactory INSTANCE = new CachedQueueItemFactory();
    }
}
