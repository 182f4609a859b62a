package banner

/**
 * Receives the events of an ad's feedback popup. The i-icon views take one when they are bound;
 * callers that have no popup to follow pass null.
 */
interface AccountModel
