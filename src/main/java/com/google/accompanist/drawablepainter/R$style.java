/*
 * Holds the single integer resource identifier of the DialogWindowTheme style.
 */
package com.google.accompanist.drawablepainter;

public final class R$style {
    public static final int DialogWindowTheme = 2131886448;

    private R$style() {
    }
}
