/*
 * Stand-in of the web mail API's mailbox calls: the user's mailboxes (`/ws/v3/mailboxes`), the accounts of a mailbox
 * (its own address), and the attributes the app reads at start: the default From address and the user's features
 * (a free mailbox: no paid features, with ads).
 */
package standin.mail

object Mailbox {
    private const val BOX = "/ws/v3/mailboxes/@.id==*"

    fun install() {
        MailStandIn.on("GET", "/ws/v3/mailboxes") { call, _ ->
            mapOf("mailboxes" to listOf(mapOf("id" to MailStore.mailboxId(call.user), "email" to MailStore.address(call.user), "isPrimary" to true)))
        }
        MailStandIn.on("GET", "$BOX/accounts") { call, _ ->
            mapOf("accounts" to Settings.accounts(call.user, listOf(mapOf("id" to "1", "type" to "FREE", "email" to MailStore.address(call.user), "loginId" to call.user,
                "sendingName" to call.user, "description" to "", "isPopinOnly" to false, "accountVerified" to true))))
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
