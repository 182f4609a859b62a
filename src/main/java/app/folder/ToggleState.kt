package app.folder

/**
 * Toggle state of a setting, identified by a numeric code.
 */
enum class ToggleState(val number: Int) {
  NEUTRAL(0),
  ENABLED(1),
  DISABLED(2),
  LATER(3);
  
  companion object {
    
    /**
     * Returns null for any number outside 0 to 3 rather than a default state.
     */
    fun fromNumber(number: Int): ToggleState? {
      return ToggleState.values().find { it.number == number }
    }
  }
}
