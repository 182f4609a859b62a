/*
 * Holds one beacon request: the target URL, optional headers, an optional listener and a flag for
 * adding a cache buster. Equality, hash and string form cover all four properties.
 */
package net.melvilia

class BeaconRequestData(val url: String, val headers: Map<String, String>?, listener: BeaconListener? = null, val cacheBusterEnabled: Boolean = false) {
  /** Currently, this is not used during beacon requesting. **/
  val listener: BeaconListener? = listener

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BeaconRequestData) return false

    if (url != other.url) return false
    if (headers != other.headers) return false
    if (listener != other.listener) return false
    if (cacheBusterEnabled != other.cacheBusterEnabled) return false

    return true
  }

  override fun hashCode(): Int {
    var result = url.hashCode()
    // A null headers map hashes to 0 through Kotlin's nullable hashCode extension, and a null
    // listener does the same.
    result = 31 * result + headers.hashCode()
    result = 31 * result + listener.hashCode()
    result = 31 * result + (if (cacheBusterEnabled) 1 else 0)
    return result
  }

  override fun toString(): String =
    "BeaconRequestData(url=$url, header=$headers, listener=$listener, cacheBusterEnabled=$cacheBusterEnabled)"
}
