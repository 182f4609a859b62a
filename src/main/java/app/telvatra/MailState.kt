/*
 * Models the states of a mail check as serializable values, and readResolve keeps each object
 * state a single instance after deserialization.
 */
package app.telvatra

import java.io.Serializable

sealed interface MailState : Serializable {

  object Idle : MailState {
    private fun readResolve(): Any = Idle
  }

  object Loading : MailState {
    private fun readResolve(): Any = Loading
  }

  object Failed : MailState {
    private fun readResolve(): Any = Failed
  }

  data class NewMailCount(val count: Int, val folderId: String?) : MailState
}
