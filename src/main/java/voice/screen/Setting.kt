/*
 * A three-valued setting: explicitly on, explicitly off, or left at default.
 */
package voice.screen

enum class Setting {
    ON,
    OFF,
    DEFAULT
}
