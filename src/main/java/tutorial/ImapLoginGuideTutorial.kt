package tutorial

/**
 * The IMAP login guide tutorial to show; a null item means no tutorial is shown.
 */
data class ImapLoginGuideTutorial(val item: TutorialItem?)
