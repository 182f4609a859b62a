/*
 * Converts BatchApiImpl.Responses to and from JSON for Moshi, mapping the id key to apiName
 * alongside headers, response, responseString and httpCode. This adapter has no bitmask or cached
 * constructor: each call to fromJson ends in the primary constructor once the object closes. id,
 * headers and httpCode are required, so a null value fails while reading and an absent key fails
 * at construction. response and responseString may be null or missing.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

//
// Generated code. Do not modify.
//
class BatchApiImpl_ResponsesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BatchApiImpl.Responses>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "headers", "response", "responseString", "httpCode")

  private val apiNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "apiName")

  private val headersAdapter: JsonAdapter<List<BatchApiImpl.Headers>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BatchApiImpl.Headers::class.java), emptySet(), "headers")

  private val responseAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "response")

  private val responseStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "responseString")

  /**
   * Primitive int adapter; a JSON null is caught by the unexpectedNull check in fromJson rather
   * than stored.
   */
  private val httpCodeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "httpCode")

  /**
   * Capacity 44 is the exact length: 21 for the prefix, 22 for BatchApiImpl.Responses and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("BatchApiImpl.Responses").append(')')
    }

  override fun fromJson(reader: JsonReader): BatchApiImpl.Responses {
    var apiName: String? = null
    var headers: List<BatchApiImpl.Headers>? = null
    var response: Any? = null
    var responseString: String? = null
    var httpCode: Int? = null

       reader.beginObject()
           while (reader.hasNext()) {
               // Indices follow the options list: 0 id, 1 headers, 2 response, 3 responseString, 4
               // httpCode. A repeated key overwrites the earlier value.
               when (reader.selectName(options)) {
                 -1 -> {
                   // Unknown name, skip it.
                   reader.skipName()
                   reader.skipValue()
                 }
                 0 -> {
                   apiName = apiNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiName", "id", reader)
                 }
                 1 -> {
                   headers = headersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headers", "headers", reader)
                 }
                 2 -> {
                   // response goes through Moshi's Object adapter, so it arrives as a map, list,
                   // string, double, boolean or null.
                   response = responseAdapter.fromJson(reader)
                 }
                 3 -> {
                   responseString = responseStringAdapter.fromJson(reader)
                 }
                 4 -> {
                   httpCode = httpCodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("httpCode", "httpCode", reader)
                 }
               }
           }
             reader.endObject()
         // Required keys are checked only after the whole object is consumed, so a missing id is
         // reported after any unknown keys have been skipped.
         return BatchApiImpl.Responses(
       apiName = apiName ?: throw Util.missingProperty("apiName", "id", reader),
       headers = headers ?: throw Util.missingProperty("headers", "headers", reader),
       response = response,
       responseString = responseString,
       httpCode = httpCode ?: throw Util.missingProperty("httpCode", "httpCode", reader)
         )
  }

  /**
   * Writes the five keys in the fixed order id, headers, response, responseString, httpCode;
   * value_ must not be null unless the adapter is wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: BatchApiImpl.Responses?) {
     if (value_ == null) {
           throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
       }
             writer.beginObject()
                 writer.name("id")
               apiNameAdapter.toJson(writer, value_.apiName)
               writer.name("headers")
               headersAdapter.toJson(writer, value_.headers)
               writer.name("response")
               responseAdapter.toJson(writer, value_.response)
               writer.name("responseString")
               responseStringAdapter.toJson(writer, value_.responseString)
               writer.name("httpCode")
               httpCodeAdapter.toJson(writer, value_.httpCode)
                 writer.endObject()
  }
}
