/*
 * Serializable holder pairing an account id, a ymumid string and an inbox tab type.
 */
package app.account2

import app.appeal.InboxTabType
import java.io.Serializable

class Account2(
    private var accountId: Long,
    val ymumid: String,
    var attribute: InboxTabType
) : Serializable
