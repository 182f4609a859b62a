/*
 * Read-only contract that exposes a ymumid string to its callers.
 */
package app.contract2;

public interface YmumidHolder {
    String getYmumid();
}
