/*
 * Builds a Moshi adapter for any enum implementing IntValued; T is reified so that enumValues and
 * the class name in the error message resolve at runtime.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.infra.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import json.IntValued

// Maps an enum to and from the int given by its toValue()
internal inline fun <reified T> createEnumIntJsonAdapter(): JsonAdapter<T> where T : Enum<T>, T : IntValued =
  object : JsonAdapter<T>() {
    @FromJson
    override fun fromJson(reader: JsonReader): T {
      // A linear scan returns the first constant whose int matches; an unmatched int throws
      // IllegalArgumentException.
      val value = reader.nextInt()
      return enumValues<T>().find { it.toValue() == value }
        ?: throw IllegalArgumentException("${T::class.java.simpleName}: $value is invalid.")
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: T?) {
      // A null enum writes JSON null.
      writer.value(value?.toValue())
    }
  }
