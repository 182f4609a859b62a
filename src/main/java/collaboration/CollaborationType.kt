package collaboration

/**
 * number is the integer form of each type, so CALENDAR is 1.
 */
enum class CollaborationType(val number: Int) {
    NONE(0),
    CALENDAR(1);

    companion object
}
