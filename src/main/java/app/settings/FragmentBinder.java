/*
 * Callback type that receives a BaseContactFragment through bind.
 */
package app.settings;

public interface FragmentBinder {
    void bind(BaseContactFragment fragment);
}
