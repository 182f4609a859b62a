package app.contract2;

/**
 * Read-only source of an app id; no setter is declared.
 */
public interface AppIdProvider {
    String getAppId();
}
