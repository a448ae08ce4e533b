package im;

import mm.InstanceProvider;

/**
 * A provider that builds a new value on each get(). FactoryProvider.of wraps one so that the value
 * is built once.
 */
public interface ServiceProvider<T> extends InstanceProvider<T> {
}
