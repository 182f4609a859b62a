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
    fun fromName(name: String): ResultCode? {
      return ResultCode.values().find { it.name == name }
    }
  }
}
