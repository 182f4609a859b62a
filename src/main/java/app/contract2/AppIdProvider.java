package app.contract2;

/**
 * Read-only source of a display name; no setter is declared.
 */
public interface AppIdProvider {
    String getDisplayName();
}
