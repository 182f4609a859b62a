package dialogtag

/**
 * Fragment tags of dialogs that are looked up by tag, so one of a kind is on screen at a time.
 */
object DialogTags {

    /** Appeal dialogs. */
    enum class Appeal(val tag: String) {
        ALL_READ("all_read_appeal_dialog"),
    }
}
