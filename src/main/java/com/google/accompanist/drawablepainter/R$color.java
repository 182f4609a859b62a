/*
 * Holds integer resource identifiers for two vector tint colors as constants.
 */
package com.google.accompanist.drawablepainter;

public final class R$color {
    public static final int vector_tint_color = 2131100473;
    public static final int vector_tint_theme_color = 2131100474;

    private R$color() {
    }
}
