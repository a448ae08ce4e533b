package im;

import javax.inject.Provider;

/**
 * Builds its value through the wrapped provider on the first get() and returns that same value on
 * every later call, from any thread.
 */
public final class FactoryProvider<T> implements Provider<T> {
    private static final Object UNSET = new Object();

    private volatile Provider<T> provider;
    private volatile Object instance = UNSET;

    private FactoryProvider(Provider<T> provider) {
        this.provider = provider;
    }

    public static <T> Provider<T> of(Provider<T> provider) {
        if (provider == null) {
            throw new NullPointerException("provider cannot be null");
        }
        // A provider that already keeps its value is not wrapped a second time.
        if (provider instanceof FactoryProvider) {
            return provider;
        }
        return new FactoryProvider<>(provider);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = instance;
        if (result == UNSET) {
            synchronized (this) {
                result = instance;
                if (result == UNSET) {
                    result = provider.get();
                    instance = result;
                    // The value is kept, so the provider and what it holds can be released.
                    provider = null;
                }
            }
        }
        return (T) result;
    }
}
