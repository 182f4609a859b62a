package appeal

/**
 * The mail farms an all-read appeal bucket targets. The bucket value lists farm numbers separated
 * by commas; a missing or blank value targets every farm.
 */
data class AllReadAppealFarm(private val farms: Set<Int>?) {

    /** Whether a user on [farm] is targeted. */
    fun contains(farm: Int): Boolean = farms == null || farms.contains(farm)

    companion object {
        val ALL = AllReadAppealFarm(null)

        fun fromValue(value: String?): AllReadAppealFarm {
            if (value.isNullOrBlank()) return ALL
            return AllReadAppealFarm(value.split(',').mapNotNull { it.trim().toIntOrNull() }.toSet())
        }
    }
}
