package cylezo

/**
 * The outcome of bringing a folder's uid and date pairs up to date with the server. It carries no
 * values itself: the pairs are stored in the database as they arrive.
 */
class MailUidAndDate
