package app.imap.response

// Either a received response or a progress value.
sealed class Update {

  class ResponseUpdate(val response: Response): Update()

  /**
   * Holds no response, so consumers must branch on the Update subtype first.
   */
  class ProgressUpdate(val progress: Int): Update()
}
