package theme

import androidx.compose.ui.graphics.Color

/**
 * Fixed colors of the sidebar's footer and buttons, taken from the neutral palette.
 */
object SidebarColors {
    fun footerBackground(): Color = NeutralColors.backgroundLight

    fun divider(): Color = NeutralColors.backgroundDark

    fun buttonBorder(): Color = NeutralColors.backgroundDark
}
