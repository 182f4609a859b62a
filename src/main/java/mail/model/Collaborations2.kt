/*
 * Wraps an optional Calendar2 as the calendar part of a collaborations value.
 */
package mail.model

data class Collaborations2(val calendar: Calendar2?)
