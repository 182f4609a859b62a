package app.contract2;

/**
 * Read-only source of a nickname; no setter is declared.
 */
public interface NameProvider {
    String getNickname();
}
