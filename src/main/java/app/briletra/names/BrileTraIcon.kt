package app.briletra.names

import app.recommend.BrileTraStatusList

/**
 * The picture on the first step of the recommended settings, one for each on/off state of its
 * four steps: the introduction (theme, new-mail and highlight notifications together), Gmail,
 * smart category and calendar. The flow is never shown with all of them on (isAllEnabled
 * excludes it), which leaves fifteen states.
 */
enum class BrileTraIcon {
    Pattern1, Pattern2, Pattern3, Pattern4, Pattern5, Pattern6, Pattern7, Pattern8,
    Pattern9, Pattern10, Pattern11, Pattern12, Pattern13, Pattern14, Pattern15,
}

/**
 * Pattern1 is nothing on; each step that is on adds its weight (introduction 8, Gmail 4, smart
 * category 2, calendar 1), e.g. only Gmail on is Pattern5. All on shares Pattern15.
 */
fun BrileTraStatusList.toIcon(): BrileTraIcon {
    var mask = 0
    if (isThemeEnabled() && isNewMailEnabled() && isHighlightNotificationEnabled()) mask = mask or 8
    if (isGmailEnabled()) mask = mask or 4
    if (isSmartCategoryEnabled()) mask = mask or 2
    if (isCollaborationCalendarEnabled()) mask = mask or 1
    return BrileTraIcon.values()[mask.coerceAtMost(BrileTraIcon.values().size - 1)]
}
