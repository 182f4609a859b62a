/*
 * Read-only contract that exposes a mid string; it declares no setter.
 */
package app.contract2;

public interface MidHolder {
    String getMid();
}
