/*
 * Stand-in of the web mail API's mailbox calls: the user's mailboxes (`/ws/v3/mailboxes`), the accounts of a mailbox
 * (its own address), and the attributes the app reads at start: the default From address and the user's features
 * (a free mailbox: no paid features, with ads); the fetch of mail from the user's external (POP) mailboxes, and the
 * revival of a deactivated mailbox.
 */
package standin.mail

import standin.StandIns

object Mailbox {
    private const val BOX = "/ws/v3/mailboxes/@.id==*"

    fun install() {
        MailStandIn.on("GET", "/ws/v3/mailboxes") { call, _ ->
            mapOf("mailboxes" to listOf(mapOf("id" to MailStore.mailboxId(call.user), "email" to MailStore.address(call.user), "isPrimary" to true)))
        }
        MailStandIn.on("GET", "$BOX/accounts") { call, _ ->
            mapOf("accounts" to listOf(mapOf("id" to "1", "type" to "FREE", "email" to MailStore.address(call.user), "loginId" to call.user,
                "sendingName" to call.user, "description" to "", "isPopinOnly" to false, "accountVerified" to true)) +
                MailStore.popAccounts(call.user).mapIndexed { i, pop ->
                    mapOf("id" to "${i + 2}", "type" to "POPIN", "email" to pop.email, "loginId" to pop.login, "sendingName" to pop.login,
                        "description" to "", "isPopinOnly" to true, "popinIndex" to i + 1, "serverUri" to "pop3://${pop.email.substringAfter('@')}",
                        "accountVerified" to true)
                })
        }
        // Moves what each chosen external mailbox holds (all of them when the request names none) into the inbox.
        MailStandIn.on("POST", "/ws/v3/popin/mailboxes/@.id==*/accounts/fetch") { call, _ ->
            val chosen = (call.json["index"] as? List<*>)?.map { (it as Number).toInt() }
            mapOf("fetchResults" to MailStore.popAccounts(call.user).withIndex().filter { chosen == null || it.index + 1 in chosen }.map { (_, pop) ->
                val inbox = StandIns.mail.managers.imapHostManager.getInbox(pop)
                val fetched = inbox.messages.toList()
                fetched.forEach { MailStore.deliver(call.user, it.mimeMessage) }
                inbox.deleteAllMessages()
                mapOf("numFetched" to fetched.size, "status" to "success")
            })
        }
        // A deactivated mailbox answers every call with Client.AccountDeactivated until it is revived.
        MailStandIn.on("POST", "/ws/mail/v2.0/gw/revivemailbox") { call, _ ->
            MailStore.attributes(call.user).remove("deactivated")
            emptyMap<String, Any>()
        }
        MailStandIn.on("GET", "$BOX/attributes/@.id==defaultFrom") { call, _ ->
            mapOf("value" to mapOf("defaultFrom" to (MailStore.attributes(call.user)["defaultFrom"] ?: MailStore.address(call.user))))
        }
        MailStandIn.on("GET", "$BOX/attributes/@.id==userAttributes") { _, _ ->
            mapOf("value" to mapOf("recreateStatus" to 0, "isJPAntiVirus" to false, "isJPPremium" to false, "isJPYmobile" to false,
                "isJPMailPlus" to false, "isJPMynameAddress" to false, "isJPZmail" to false, "hasAds" to true, "farm" to 0))
        }
    }
}
