/*
 * Window width categories, ordered from narrowest to widest.
 */
package app.ui3;

public enum WidthClass {
    COMPACT,
    MEDIUM,
    EXPANDED;

    public static WidthClass[] all() {
        return new WidthClass[]{COMPACT, MEDIUM, EXPANDED};
    }
}
