package app.requestcode

sealed class RequestCodeRange(
    val baseRequestCode: Int,
    private val maxRequestCode: Int,
) {
    fun nextCode(incrementRequestCode: Int): Int {
        // until excludes maxRequestCode, so DefaultRange yields 1000 to 1098; 1099 returns 1000.
        val range = baseRequestCode until maxRequestCode
        val first = range.first
        // Falls back to the base code once the incremented code leaves the range.
        return if (incrementRequestCode > range.last || first > incrementRequestCode) baseRequestCode else incrementRequestCode
    }

    object DefaultRange : RequestCodeRange(1000, 1099)
}
