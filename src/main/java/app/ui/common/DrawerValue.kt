/*
 * The two positions a DrawerState can rest in and save.
 */
package app.ui.common

enum class DrawerValue {
    Closed,
    Open
}
