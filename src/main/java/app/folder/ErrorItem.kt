package app.folder

/**
 * Error information for failed operations.
 *
 * @property errorCode Code identifying the error
 * @property errorMessage Error description
 */
data class ErrorItem(
  val errorCode: String,
  val errorMessage: String,
  val throwable: Throwable? = null,
  val type: String? = null,
  val relatedUrl: String? = null
)
