/*
 * Picks the agreement settings that apply at a given moment from a fetched config. It returns null
 * when the config is inactive for Android or when no agreement's period covers the date. Otherwise
 * it builds a CurrentConfig from the config's version and timeouts plus the chosen agreement's
 * cache duration and type.
 */
package agreement.data

import app.logging.Logger
import app.logging.LoggerHolder
import clock.CurrentTime
import java.util.Date
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ConfigResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.CurrentConfig

internal object CurrentConfigResolver {
    private val logger: Logger = LoggerHolder.logger

    fun resolveCurrentConfig(
        config: ConfigResponse,
        currentDate: Date? = null
    ): CurrentConfig? {
        // Callers can pass a fixed date for repeatable results; otherwise the current time is
        // used.
        val date = currentDate ?: CurrentTime.now()
        if (!config.isActive.android) {
            return null
        }

        val filteredAgreements = config.agreements
            .filter { agreement ->
                try {
                    val periodStart = agreement.periodStart.time
                    val periodEnd = agreement.periodEnd.time
                    val dateTime = date.time
                    // Both bounds are inclusive, so a date exactly equal to periodStart or
                    // periodEnd still matches.
                    periodStart <= dateTime && dateTime <= periodEnd
                } catch (e: Exception) {
                    // A failure while reading one agreement's dates drops only that agreement, so
                    // the others can still match.
                    logger.logError("Date Parse Failed", e)
                    return@filter false
                }
            }

        // This check is needed because maxWith throws on an empty list.
        if (filteredAgreements.isEmpty()) {
            return null
        }

        // Latest period start wins; the index over the reversed list breaks ties.
        val firstMatchingAgreement = filteredAgreements
            .reversed()
            .withIndex()
            .maxWith(compareBy<IndexedValue<ConfigResponse.Agreements>>({ it.value.periodStart }, { it.index }))
            .value

        // Example: matches at config positions 0 and 1 with equal starts get reversed indices 1
        // and 0, so position 0 wins.
        return CurrentConfig(
            config.agreementVersion,
            firstMatchingAgreement.cacheDurationSec,
            firstMatchingAgreement.agreementType,
            config.timeout.getPpa,
            config.timeout.putPpa
        )
    }
}
