package qualanex

class LogEvent(
  private val type: String,
  private val subtype: String,
  private val args: Map<String, Any?>
) {
  /**
   * Null values are dropped, and the result is empty if none remain.
   */
  private fun joinArgs(args: Map<String, Any?>) = args.filterValues { it != null }
      .map { "${it.key}=${it.value}" }.joinToString(";")

  override fun toString() = "$type/$subtype;${joinArgs(args)}"
}
