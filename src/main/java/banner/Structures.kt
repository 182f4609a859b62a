package banner

/**
 * Receives the events of feedback shown inside the banner itself. The i-icon view takes one when
 * it is bound; callers that show no in-banner feedback pass null.
 */
interface Structures
