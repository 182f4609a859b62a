/*
 * Lets callers pass a Getter whose value the implementation resolves and returns.
 */
package app.callback2;

public interface ValueProvider {
    public interface Getter<T> {
        public T get();
    }
    public <T> T resolve(Getter<T> getter);
}
