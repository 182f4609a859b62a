package app.folder

enum class ResultCode(val number: Int) {
  
  NONE(0),
  SUCCESS(1),
  FAILED(-1);
  
  companion object {
    
    /**
     * Matches the exact constant name, e.g. "SUCCESS", but not "success" or "1". Unknown names
     * give null.
     */
    @JvmStatic
    fun fromName(name: String?): ResultCode? {
      return ResultCode.values().find { it.name == name }
    }

    /** The constant stored under this number, or null. */
    @JvmStatic
    fun fromNumber(number: Int): ResultCode? = ResultCode.values().find { it.number == number }
  }
}
