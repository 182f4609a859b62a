package app.wakeup

/**
 *  Item Class of Information.
 */
data class WakeUpNotification(val availability: WakeUpState,
                              val target: WakeUpRule,
                              val content: List<WakeUpContent>) {
    /**
     * Picks a random item on each call. An empty content list throws NoSuchElementException.
     */
    fun getFirstContent(): WakeUpContent {
        return content.random()
    }

    fun isAvailable(userConditions: List<UserCondition>,
                    osVersion: Int,
                    applicationVersion: Int): Boolean {
        if (availability is WakeUpState.Idle) {
            return false // Unused skip!
        }
        when (target) {
            is WakeUpRule.Default -> { return true } // normal
            is WakeUpRule.Specify -> {
                // appVersion is checked against applicationVersion and osVersion against
                // osVersion, and both must match.
                if (!target.appVersion.supportsVersion(applicationVersion) ||
                    !target.osVersion.supportsVersion(osVersion)) {
                    return false
                }
                // Every rule must be satisfied by userConditions. An empty rule list passes.
                val booleanList = target.condition.map { user -> user.isSatisfied(userConditions) }
                if (booleanList.contains(false)) {
                    return false
                }
            }
            else -> { throw NoWhenBranchMatchedException() }
        }
        return true
    }
}
