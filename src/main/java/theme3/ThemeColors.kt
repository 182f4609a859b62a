package theme3

import v0.v1_2

internal val colorAzure = v1_2.d(0xFF1A75FF.toLong())
internal val colorWhite = v1_2.d(0xFFFFFFFF.toLong())
internal val colorCrimson = v1_2.d(0xBA000000.toLong())
internal val colorRed = v1_2.d(0x99000000.toLong())
internal val colorOnPrimary = v1_2.d(0xFFFFFFFF.toLong())
internal val colorLightBlue = v1_2.d(0xFF3D8AFF.toLong())

internal val colorSteel = v1_2.d(0xE3222222L)
internal val colorNavy = v1_2.d(0xE3FFFFFFL)
internal val colorSlate = v1_2.d(0xB5FFFFFF.toLong())
/**
 * Same value as colorCrimson, but a separate val, so either can change alone.
 */
internal val colorMaroon = v1_2.d(0xBA000000.toLong())

internal val colorShadow = v1_2.d(0x80000000.toLong())
/**
 * An alias, so changing colorShadow changes this too.
 */
internal val colorDefaultShadow = colorShadow
/**
 * copy replaces the literal's FF alpha with 0.7.
 */
internal val colorScrim = v1_2.d(0xFF666666.toLong()).copy(alpha = 0.7f)
