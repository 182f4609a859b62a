/*
 * Holds one Moshi instance, built once with default settings, for shared use.
 */
package app.json

import com.squareup.moshi.Moshi

object MoshiHolder {
    val moshi: Moshi = Moshi.Builder().build()
}
