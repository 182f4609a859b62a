/*
 * Holds two module-internal flags, one for initialization and one for targeting.
 */
package app.adstate

data class YMobileUserAdState(internal val isInitialized: Boolean, internal val isTarget: Boolean)
