/*
 * Wake-up notification content: typed title and summary, optional icons, launch information,
 * candidate hours and log.
 */
package app.wakeup

data class WakeUpContent(
    val title: Title,
    val summary: Summary,
    val icon: Icon,
    val launch: WakeUpLaunchInformation,
    val hourCandidate: List<WakeUpHour>,
    val log: WakeUpLog,
) {

    /**
     * @param [type] テキストの種類
     */
    data class Title(val type: WakeUpTextType, val text: WakeUpText)

    data class Summary(val type: WakeUpTextType, val text: WakeUpText)

    data class Icon(val normal: WakeUpIconUrl? = null, val large: WakeUpIconUrl? = null)

    /**
     * Returns a random hour candidate; throws NoSuchElementException when the list is empty.
     */
    fun firstHourCandidate(): WakeUpHour = hourCandidate.random()
}
