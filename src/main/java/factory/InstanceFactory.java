package factory;

/**
 * Makes an instance of T on each get().
 */
public interface InstanceFactory<T> {
    T get();
}
