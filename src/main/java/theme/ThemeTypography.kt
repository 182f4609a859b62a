package theme

import androidx.compose.material.Typography

/**
 * The default typography of AppTheme: Material's own text styles, which callers may replace.
 */
internal val AppTypography = Typography()
