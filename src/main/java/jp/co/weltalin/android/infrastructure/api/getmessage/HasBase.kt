/*
 * Requires implementers to expose a read-only base string.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

interface HasBase {
  val base: String
}
