/*
 * Builds a Moshi adapter for any enum implementing StringValued; T is reified so that enumValues
 * and the class name in the error message resolve at runtime.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.infra.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import json.StringValued

// Maps an enum to and from the string given by its toValue()
internal inline fun <reified T> createEnumStringJsonAdapter(): JsonAdapter<T> where T : Enum<T>, T : StringValued =
  object : JsonAdapter<T>() {
    @FromJson
    override fun fromJson(reader: JsonReader): T {
      val value = reader.nextString()
      // Matching is exact and case-sensitive, and the first equal constant wins; no match throws
      // IllegalArgumentException.
      return enumValues<T>().find { it.toValue() == value }
        ?: throw IllegalArgumentException("${T::class.java.simpleName}: $value is invalid.")
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: T?) {
      // A null enum writes JSON null.
      writer.value(value?.toValue())
    }
  }
