/*
 * Holds the ARGB colors used by the two color schemes, plus shadow and scrim colors. The top byte
 * is alpha; for example, 0xE3222222 is a dark gray at about 89% opacity.
 */
package theme3

import androidx.compose.ui.graphics.Color

internal val colorAzure = Color(0xFF1A75FF)
internal val colorWhite = Color(0xFFFFFFFF)
internal val colorCrimson = Color(0xBA000000)
internal val colorRed = Color(0x99000000)
internal val colorOnPrimary = Color(0xFFFFFFFF)
internal val colorLightBlue = Color(0xFF3D8AFF)

internal val colorSteel = Color(0xE3222222L)
internal val colorNavy = Color(0xE3FFFFFFL)
internal val colorSlate = Color(0xB5FFFFFF)
internal val colorMaroon = Color(0xBA000000)

internal val colorShadow = Color(0x80000000)
internal val colorDefaultShadow = colorShadow
/**
 * copy replaces the opaque alpha with 0.7, so the gray is drawn at 70% opacity.
 */
internal val colorScrim = Color(0xFF666666).copy(alpha = 0.7f)
