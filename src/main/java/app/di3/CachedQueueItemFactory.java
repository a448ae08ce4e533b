package app.di3;

import com.ixritra.android.data.repository.CachedCompletedQueueItemRepository;
import im.ServiceProvider;

/**
 * Builds the repository of completed queue items; it needs nothing, so one factory serves all.
 */
public final class CachedQueueItemFactory implements ServiceProvider {
    @Override
    public final Object get() {
        return new CachedCompletedQueueItemRepository();
    }

    public static final class InstanceHolder {
        public static final CachedQueueItemFactory INSTANCE = new CachedQueueItemFactory();
    }
}
