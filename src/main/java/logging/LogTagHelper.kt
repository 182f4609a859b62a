package logging

/**
 * Log tags made from class or screen names, cut to the length android.util.Log accepts for a tag.
 */
object LogTagHelper {
    private const val MAX_TAG_LENGTH = 23

    @JvmStatic
    fun createLogTag(name: String): String = name.take(MAX_TAG_LENGTH)
}
