package ui.common

/**
 * Handed to a voice screen as its interaction callback; the screens read nothing through this
 * type yet.
 */
interface HintProvider
