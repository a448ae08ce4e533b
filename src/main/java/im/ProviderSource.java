package im;

/**
 * Hands out the one value it was made with, such as the Application.
 */
public final class ProviderSource<T> implements ServiceProvider<T> {
    private final T instance;

    public ProviderSource(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
