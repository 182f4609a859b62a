/*
 * Reads and writes BatchApiImpl.Request objects for Moshi, covering seventeen JSON keys, including
 * the recursive requests list and the key id, which maps to the apiName property. fromJson
 * collects each key into a local and rejects a null or absent method, id or uri. It also tracks in
 * a bitmask which of the other fourteen keys appeared. When all fourteen appeared it calls the
 * primary constructor; otherwise it calls a reflected defaults constructor, caching it in the
 * volatile constructor field for later calls. Nullable properties of the same type share one
 * adapter, so payloadTypeAdapter and anyAdapter each serve several keys.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

//
// Generated code. Do not modify.
//
class BatchApiImpl_RequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BatchApiImpl.Request>() {
  /**
   * Positions in this list are the indices matched in fromJson; position 3 is id, which is read
   * into apiName.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("payloadType", "filters", "method", "id", "payload", "uri", "requests",
      "responseType", "payloadParts", "payloadString", "payloadFromExport", "parts", "suppressResponse",
      "filterResponsePayload", "onEmpty", "onFailure", "applyFilterOn")

  private val payloadTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "payloadType")

  private val filtersAdapter: JsonAdapter<BatchApiImpl.Filter?> = moshi.adapter(BatchApiImpl.Filter::class.java, emptySet(), "filters")

  /**
   * Non-null String adapter shared by method, id and uri, the three keys that have no default.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "method")

  /**
   * Shared by payload, parts, filterResponsePayload, onEmpty and onFailure, which decode into
   * plain Moshi values such as maps, lists, strings, doubles and booleans.
   */
  private val anyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "payload")

  /**
   * Each element of a nested requests list goes through Moshi's adapter for Request, so requests
   * can nest inside requests.
   */
  private val requestsAdapter: JsonAdapter<List<BatchApiImpl.Request>?> = moshi.adapter(Types.newParameterizedType(List::class.java, BatchApiImpl.Request::class.java), emptySet(), "requests")

  private val payloadPartsAdapter: JsonAdapter<List<BatchApiImpl.Part>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BatchApiImpl.Part::class.java), emptySet(), "payloadParts")

  private val suppressResponseAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "suppressResponse")

  /**
   * Lazily filled cache of the defaults constructor; a race between threads only repeats the
   * reflective lookup.
   */
  @Volatile
  private var constructor: Constructor<BatchApiImpl.Request>? = null

  override fun fromJson(reader: JsonReader): BatchApiImpl.Request {
    var payloadType: String? = null
    var filters: BatchApiImpl.Filter? = null
    var method: String? = null
    var apiName: String? = null
    var payload: Any? = null
    var uri: String? = null
    var requests: List<BatchApiImpl.Request>? = null
    var responseType: String? = null
    var payloadParts: List<BatchApiImpl.Part>? = null
    var payloadString: String? = null
    var payloadFromExport: String? = null
    var parts: Any? = null
    var suppressResponse: Boolean? = null
    var filterResponsePayload: Any? = null
    var onEmpty: Any? = null
    var onFailure: Any? = null
    var applyFilterOn: String? = null

      reader.beginObject()
      // Starts with all 32 bits set. Each defaulted key clears its own bit, by parameter position:
      // bit 0 payloadType, bit 1 filters, bit 4 payload, then bits 6 to 16 for requests through
      // applyFilterOn.
      var mask0 = -1
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            // payloadTypeAdapter is a nullable String adapter, so an explicit null is stored and
            // still counts as present in the mask.
            payloadType = payloadTypeAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            filters = filtersAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            // Bit 2 is never cleared for method, nor bit 3 for id or bit 5 for uri, because these
            // have no defaults; a JSON null fails at once.
            method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method", reader)
          }
          3 -> {
            // The error names both the property apiName and the JSON key id.
            apiName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiName", "id", reader)
          }
          4 -> {
            payload = anyAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
          }
          5 -> {
            uri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
          }
          6 -> {
            requests = requestsAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
          }
          7 -> {
            responseType = payloadTypeAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
          }
          8 -> {
            payloadParts = payloadPartsAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
          }
          9 -> {
            payloadString = payloadTypeAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
          }
          10 -> {
            payloadFromExport = payloadTypeAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
          }
          11 -> {
            parts = anyAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
          }
          12 -> {
            suppressResponse = suppressResponseAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffefff.toInt()
          }
          13 -> {
            filterResponsePayload = anyAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffdfff.toInt()
          }
          14 -> {
            onEmpty = anyAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffbfff.toInt()
          }
          15 -> {
            onFailure = anyAdapter.fromJson(reader)
            mask0 = mask0 and 0xffff7fff.toInt()
          }
          16 -> {
            applyFilterOn = payloadTypeAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffeffff.toInt()
          }
        }
      }
      reader.endObject()
      // 0xfffe002c has bits 0 to 16 clear except 2, 3 and 5 (0x2c), so all fourteen defaulted keys
      // were read. Example: an object missing only onEmpty leaves bit 14 set, giving 0xfffe402c,
      // and takes the reflection path.
      if (mask0 == 0xfffe002c.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return BatchApiImpl.Request(
            payloadType = payloadType,
            filters = filters,
            method = method ?: throw Util.missingProperty("method", "method", reader),
            apiName = apiName ?: throw Util.missingProperty("apiName", "id", reader),
            payload = payload,
            uri = uri ?: throw Util.missingProperty("uri", "uri", reader),
            requests = requests,
            responseType = responseType,
            payloadParts = payloadParts,
            payloadString = payloadString,
            payloadFromExport = payloadFromExport,
            parts = parts,
            suppressResponse = suppressResponse,
            filterResponsePayload = filterResponsePayload,
            onEmpty = onEmpty,
            onFailure = onFailure,
            applyFilterOn = applyFilterOn
        )
      }

      // Parameter types must match the primary constructor's seventeen parameters in order,
      // followed by the Int mask and the marker class, or getDeclaredConstructor throws
      // NoSuchMethodException.
      @Suppress("UNCHECKED_CAST", "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
      val localConstructor: Constructor<BatchApiImpl.Request> = this.constructor ?:
          BatchApiImpl.Request::class.java.getDeclaredConstructor(String::class.java, BatchApiImpl.Filter::class.java,
          String::class.java, String::class.java, Any::class.java, String::class.java,
          List::class.java, String::class.java, List::class.java, String::class.java,
          String::class.java, Any::class.java, Boolean::class.javaObjectType, Any::class.java,
          Any::class.java, Any::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructor = it
      }
      // A missing method, id or uri throws missingProperty while the arguments are built, before
      // the constructor runs; the mask picks which of the other arguments take Kotlin defaults.
      return localConstructor.newInstance(
          payloadType,
          filters,
          method ?: throw Util.missingProperty("method", "method", reader),
          apiName ?: throw Util.missingProperty("apiName", "id", reader),
          payload,
          uri ?: throw Util.missingProperty("uri", "uri", reader),
          requests,
          responseType,
          payloadParts,
          payloadString,
          payloadFromExport,
          parts,
          suppressResponse,
          filterResponsePayload,
          onEmpty,
          onFailure,
          applyFilterOn,
          mask0,
          null
      )
  }

  /**
   * Writes all seventeen keys in a fixed order, with apiName under id; whether null-valued keys
   * appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: BatchApiImpl.Request?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("payloadType")
    payloadTypeAdapter.toJson(writer, value_.payloadType)
    writer.name("filters")
    filtersAdapter.toJson(writer, value_.filters)
    writer.name("method")
    stringAdapter.toJson(writer, value_.method)
    writer.name("id")
    stringAdapter.toJson(writer, value_.apiName)
    writer.name("payload")
    anyAdapter.toJson(writer, value_.payload)
    writer.name("uri")
    stringAdapter.toJson(writer, value_.uri)
    writer.name("requests")
    requestsAdapter.toJson(writer, value_.requests)
    writer.name("responseType")
    payloadTypeAdapter.toJson(writer, value_.responseType)
    writer.name("payloadParts")
    payloadPartsAdapter.toJson(writer, value_.payloadParts)
    writer.name("payloadString")
    payloadTypeAdapter.toJson(writer, value_.payloadString)
    writer.name("payloadFromExport")
    payloadTypeAdapter.toJson(writer, value_.payloadFromExport)
    writer.name("parts")
    anyAdapter.toJson(writer, value_.parts)
    writer.name("suppressResponse")
    suppressResponseAdapter.toJson(writer, value_.suppressResponse)
    writer.name("filterResponsePayload")
    anyAdapter.toJson(writer, value_.filterResponsePayload)
    writer.name("onEmpty")
    anyAdapter.toJson(writer, value_.onEmpty)
    writer.name("onFailure")
    anyAdapter.toJson(writer, value_.onFailure)
    writer.name("applyFilterOn")
    payloadTypeAdapter.toJson(writer, value_.applyFilterOn)
    writer.endObject()
  }

  /**
   * Capacity 42 is the exact length: 21 for the prefix, 20 for BatchApiImpl.Request and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BatchApiImpl.Request").append(')')
    }
}
