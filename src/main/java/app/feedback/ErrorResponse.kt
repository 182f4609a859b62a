/*
 * Immutable error body fields: status text, numeric code and message.
 */
package app.feedback

class ErrorResponse(val status: String, val code: Int, val message: String)
