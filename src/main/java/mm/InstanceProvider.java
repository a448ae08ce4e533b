package mm;

/**
 * Hands out a value of T. Every provider of the injection component (AppComponent and its
 * sub-components) is reached through this type.
 */
public interface InstanceProvider<T> {
    T get();
}
