/*
 * Keeps one shared Moshi instance, built with default settings and no added adapters.
 */
package app.network.util

import com.squareup.moshi.Moshi

internal object MoshiHolder {

    val moshi: Moshi = Moshi.Builder()
        .build()
}
