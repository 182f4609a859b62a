/*
 * Lists the theme colors as enum constants, whose declaration order fixes their ordinals.
 */
package app.recommend

enum class ThemeColor {
    BLACK,
    BLUE,
    LILAC,
    GREEN,
    BABY_PINK;
}
