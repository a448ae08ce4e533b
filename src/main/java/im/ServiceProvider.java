package im;

import javax.inject.Provider;

/**
 * A provider that builds a new value on each get(). FactoryProvider.of wraps one so that the value
 * is built once.
 */
public interface ServiceProvider<T> extends Provider<T> {
}
