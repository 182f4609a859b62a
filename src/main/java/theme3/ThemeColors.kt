package theme3

import androidx.compose.ui.graphics.Color

internal val colorAzure = Color(0xFF1A75FF.toLong())
internal val colorWhite = Color(0xFFFFFFFF.toLong())
internal val colorCrimson = Color(0xBA000000.toLong())
internal val colorRed = Color(0x99000000.toLong())
internal val colorOnPrimary = Color(0xFFFFFFFF.toLong())
internal val colorLightBlue = Color(0xFF3D8AFF.toLong())

internal val colorSteel = Color(0xE3222222L)
internal val colorNavy = Color(0xE3FFFFFFL)
internal val colorSlate = Color(0xB5FFFFFF.toLong())
/**
 * Same value as colorCrimson, but a separate val, so either can change alone.
 */
internal val colorMaroon = Color(0xBA000000.toLong())

internal val colorShadow = Color(0x80000000.toLong())
/**
 * An alias, so changing colorShadow changes this too.
 */
internal val colorDefaultShadow = colorShadow
/**
 * copy replaces the literal's FF alpha with 0.7.
 */
internal val colorScrim = Color(0xFF666666.toLong()).copy(alpha = 0.7f)
