package app.telemetry

/**
 * Fetch types.
 */
sealed class FetchType(val name: String) {
    /**
     * Attachment fetch
     */
    object Attachment2 : FetchType("attachment")

    /**
     * Content fetch
     */
    object Content2 : FetchType("content")

    /**
     * Failed to load mail detail
     */
    object FailedLoadMailDetail : FetchType("failed_load_mail_detail")

    /**
     * Failed to load more of the mail detail
     */
    object FailedLoadMailDetailMore : FetchType("failed_load_mail_detail_more")

    /**
     * Thumbnail fetch. Unlike the other entries, its name keeps the fetch_ prefix.
     */
    object FetchThumbnail : FetchType("fetch_thumbnail")

    /**
     * Mail header fetch
     */
    object Header : FetchType("header")

    /**
     * Star setting
     */
    object Star : FetchType("star")
}
