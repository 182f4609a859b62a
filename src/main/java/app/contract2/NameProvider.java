package app.contract2;

/**
 * Read-only source of a name; no setter is declared.
 */
public interface NameProvider {
    String getName();
}
