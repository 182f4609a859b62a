/*
 * Counts requests as ceil(n/500) plus ceil(n/200) plus one; for example, 450 mails give 1 + 3 + 1
 * = 5, and 0 mails give 1.
 */
package app.mail3

object RequestCounter {

    fun countRequests(mailCount: Int): Int {
        val number500Batch = mailCount / 500

        var totalCount = if (mailCount % 500 > 0) number500Batch + 1 else number500Batch
        val number200Batch = mailCount / 200

        totalCount += if (mailCount % 200 > 0) number200Batch + 1 else number200Batch

        return totalCount + 1
    }

}
