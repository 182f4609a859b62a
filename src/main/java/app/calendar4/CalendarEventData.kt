/*
 * Builds a calendar add-event link for a mail item: buildAddCalendarLink passes the subject and
 * description through encodedTruncated, the mail link through buildUrl and the start and end times
 * from EventTime, and returns a UrlTarget that keeps the base URL and the query string apart.
 */
package app.calendar4

data class CalendarEventData(private val subject: PostAddCalendarSubject, private val description: PostAddCalendarDescription,
    private val mailUrl: PostAddCalendarMailUrl, private val date: EventTime) {
    /**
     * Values are inserted as given; no escaping happens here.
     */
    fun buildQuery(subject: String, description: String, mailUrl: String, startDate: String, endDate: String): String =
            "summary=$subject&startTime=$startDate&endTime=$endDate&allDay=false&url=$mailUrl&description=$description&source=mail"

    fun buildAddCalendarLink(): ShareTarget {
        return ShareTarget.UrlTarget("https://calendar.example/add/?enableScheme=1",
                buildQuery(subject.encodedTruncated(), description.encodedTruncated(), mailUrl.buildUrl(),
                        date.getStartTime(), date.getEndTime()))
    }

    override fun toString(): String =
            "PostAddCalendarDataDetail(subject=$subject, description=$description, mailUrl=$mailUrl, date=$date)"

    companion object {
    }
}
