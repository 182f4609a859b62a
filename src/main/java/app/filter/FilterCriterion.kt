/*
 * Closed set of filter criterion cases, where only CriterionPerfectMatch carries a value.
 */
package app.filter

sealed interface FilterCriterion {

    object NoCriterion : FilterCriterion

    object EmptyCriterion : FilterCriterion

    data class CriterionPerfectMatch(val isMatchMoveFolder: Boolean) : FilterCriterion

    object ExactNameCriterion : FilterCriterion

    /**
     * A plain class rather than an object or data class, so two instances are equal only by
     * identity.
     */
    class DefaultCriterion : FilterCriterion {
        companion object
    }
}
