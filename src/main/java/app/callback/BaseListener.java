/*
 * A two-method callback: onResult receives an untyped Object, and onCancel receives nothing.
 */
package app.callback;

public interface BaseListener {
    void onResult(Object result);

    void onCancel();
}
