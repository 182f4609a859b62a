/*
 * Holds the null constant that LogFormatter returns when it cannot build a line.
 */
package ads.util;

public final class Defaults {
    public static final String PLACEHOLDER = null;
}
