package app.mail2

/**
 * The answer of a draft saved through the mail repository. The save returns nothing the app
 * keeps, so a saved draft is told by this object's presence alone.
 */
class DraftMessageResponse
