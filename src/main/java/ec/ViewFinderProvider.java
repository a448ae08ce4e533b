package ec;

import com.ixritra.android.data.repository.SelectedPhotosRepository;
import dagger.internal.Factory;

/** Kind 2 builds the repository of the photos that the user has selected. */
public final class ViewFinderProvider implements Factory {
    public final int kind;
    public final Object module;

    public ViewFinderProvider(int kind, Object module) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public final Object get() {
        if (kind == 2) {
            return new SelectedPhotosRepository();
        }
        throw new IllegalArgumentException("no repository has kind " + kind);
    }
}
