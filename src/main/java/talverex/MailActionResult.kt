/*
 * Five possible outcomes of a mail action, each a single stateless object.
 */
package talverex

	sealed interface MailActionResult {
	    object Success : MailActionResult
	    object Failure : MailActionResult
	    object Cancelled : MailActionResult
	    object Skipped : MailActionResult
	    object Pending : MailActionResult
	}
