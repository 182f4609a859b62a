package app.mail2

/**
 * The answer of a saved IMAP message. The APPEND reply carries nothing the app keeps, so a save
 * that succeeded is told by this object's presence alone.
 */
class SaveMessageResponse
