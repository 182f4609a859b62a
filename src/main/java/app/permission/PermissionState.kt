/*
 * Lists four permission states: UNDEFINED, NEUTRAL, ALLOW and DENY.
 */
package app.permission

enum class PermissionState {
    UNDEFINED, NEUTRAL, ALLOW, DENY
}
