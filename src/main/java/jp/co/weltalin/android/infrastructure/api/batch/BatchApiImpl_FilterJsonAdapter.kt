/*
 * Converts a Filter to and from a JSON object with eight keys, of which only select is required.
 * fromJson reads the keys in any order and records in the bit mask mask0 which of the seven keys
 * backed by constructor defaults were present. When all seven were seen, it calls the Filter
 * constructor directly. Otherwise it calls the defaults-aware constructor by reflection and passes
 * the mask, so that absent parameters take their declared defaults. toJson always writes all eight
 * keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

public class BatchApiImpl_FilterJsonAdapter(moshi: Moshi) : JsonAdapter<BatchApiImpl.Filter>() {
  private val options: JsonReader.Options = JsonReader.Options.of("part", "iterator", "range",
      "select", "exportSelect", "exportResponse", "importIds", "filtersMatch")

  /**
   * Shared by part, exportSelect and importIds. Their values come back as whatever Moshi's untyped
   * adapter builds, such as maps, lists, strings, doubles or booleans.
   */
  private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "part")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "iterator")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "range")

  private val mapAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "select")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "exportResponse")

  private val filtersMatchAdapter: JsonAdapter<BatchApiImpl.FiltersMatch> =
      moshi.adapter(BatchApiImpl.FiltersMatch::class.java, emptySet(), "filtersMatch")

  @Volatile
  private var constructorRef: Constructor<BatchApiImpl.Filter>? = null

  public override fun toString(): String {
    return buildString(41) {
      append("GeneratedJsonAdapter(").append("BatchApiImpl.Filter").append(')') 
    }
  }

  public override fun fromJson(reader: JsonReader): BatchApiImpl.Filter {
    var part: Any? = null
    var iterator: String? = null
    var range: Long? = null
    var select: Map<String, String>? = null
    var exportSelect: Any? = null
    var exportResponse: Boolean? = null
    var importIds: Any? = null
    var filtersMatch: BatchApiImpl.FiltersMatch? = null
    // Starts with every bit set. Bit i is cleared when the key at options index i is read, even if
    // its value is null, so an explicit null overrides the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          part = anyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          iterator = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          range = longAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // select has no default, so its bit (0x8) is never cleared, and a null value is rejected
          // here.
          select =
              mapAdapter.fromJson(reader) ?: throw unexpectedNull("select", "select", reader)
        }
        4 -> {
          exportSelect = anyAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          exportResponse = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          importIds = anyAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          filtersMatch = filtersMatchAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff08 is -1 with bits 0, 1, 2, 4, 5, 6 and 7 cleared, which means all seven optional
    // keys were read. Bit 3, for select, stays set.
    if (mask0 == 0xffffff08.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BatchApiImpl.Filter(
          part = part,
          iterator = iterator,
          range = range,
          select = select ?: throw missingProperty("select", "select", reader),
          exportSelect = exportSelect,
          exportResponse = exportResponse,
          importIds = importIds,
          filtersMatch = filtersMatch
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor 
      @Suppress("UNCHECKED_CAST")
      var localConstructorRef = this.constructorRef
      if (localConstructorRef == null) {
        // The parameter types must match the eight properties in order, followed by the Int mask
        // and the marker type, or the lookup fails.
        localConstructorRef = BatchApiImpl.Filter::class.java.getDeclaredConstructor(Any::class.java,
            String::class.java, Long::class.javaObjectType, Map::class.java, Any::class.java,
            Boolean::class.javaObjectType, Any::class.java,
            BatchApiImpl.FiltersMatch::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructorRef
      }
      // Example: with only select and iterator present, mask0 is 0xfffffffd. The cleared bit 1
      // keeps the iterator that was read, while the bits still set give the other six optional
      // parameters their defaults. The final null fills the marker slot.
      val `value_` = localConstructorRef.newInstance(part, iterator, range, select ?:
          throw missingProperty("select", "select", reader), exportSelect, exportResponse, importIds,
          filtersMatch, mask0, null)
      return `value_`
    }
  }

  public override fun toJson(writer: JsonWriter, `value_`: BatchApiImpl.Filter?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("part")
    anyAdapter.toJson(writer, value_.part)
    writer.name("iterator")
    stringAdapter.toJson(writer, value_.iterator)
    writer.name("range")
    longAdapter.toJson(writer, value_.range)
    writer.name("select")
    mapAdapter.toJson(writer, value_.select)
    writer.name("exportSelect")
    anyAdapter.toJson(writer, value_.exportSelect)
    writer.name("exportResponse")
    booleanAdapter.toJson(writer, value_.exportResponse)
    writer.name("importIds")
    anyAdapter.toJson(writer, value_.importIds)
    writer.name("filtersMatch")
    filtersMatchAdapter.toJson(writer, value_.filtersMatch)
    writer.endObject()
  }
}
