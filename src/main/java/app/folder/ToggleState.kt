package app.folder

import java.util.Locale

/**
 * Toggle state of a setting, identified by a numeric code.
 */
enum class ToggleState(val number: Int) {
  NEUTRAL(0),
  ENABLED(1),
  DISABLED(2),
  LATER(3);

  /**
   * The state as the server and the logs name it: the constant name in lower case, e.g. "later".
   */
  val value: String
    get() = name.lowercase(Locale.ROOT)
  
  companion object {

    /**
     * Returns null for a null or unknown name.
     */
    @JvmStatic
    fun fromValue(value: String?): ToggleState? {
      return ToggleState.values().find { it.value == value }
    }
    
    /**
     * Returns null for any number outside 0 to 3 rather than a default state.
     */
    fun fromNumber(number: Int): ToggleState? {
      return ToggleState.values().find { it.number == number }
    }
  }
}
