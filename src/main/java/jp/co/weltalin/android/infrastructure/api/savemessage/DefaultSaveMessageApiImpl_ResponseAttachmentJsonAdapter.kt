/*
 * Converts between JSON objects and ResponseAttachment with Moshi, using one options table to map
 * the eighteen known keys to indexes. fromJson reads keys in any order into local variables. It
 * tracks in a bit mask which defaulted parameters were seen. It then calls the primary
 * constructor, or, when some were absent, the Kotlin synthetic defaults constructor, which is
 * found by reflection once and then cached. toJson writes all eighteen properties in a fixed
 * order, and both directions share the delegate adapters taken from the Moshi instance at
 * construction.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.ResponseAttachment

class DefaultSaveMessageApiImpl_ResponseAttachmentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResponseAttachment>() {
  /**
   * Key order here fixes the index selectName returns and so the branch taken in fromJson;
   * inserting or reordering a key means renumbering those branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("disposition", "filename",
      "partId", "size", "type", "subtype", "contentId", "downloadUrl", "internalDownloadUrl",
      "textExtractionUrl", "thumbnailUrl", "bidi", "virus", "scanResult", "included",
      "referringLinks", "objectId", "documentId")

  /**
   * Reused for every nullable string property, not just disposition.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "disposition")

  /**
   * Serves partId, type and downloadUrl, which have no defaults; fromJson turns a null result from
   * it into unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "partId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "size")

  /**
   * Shared by bidi and referringLinks; the parameterized type makes Moshi decode each list element
   * as a String.
   */
  private val stringListAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "bidi")

  @Volatile
  private var constructorRef: Constructor<ResponseAttachment>? = null

  /**
   * Capacity 66 is exact: 21 characters of prefix, 44 of the type name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.ResponseAttachment")
      append(')')
  }

  override fun fromJson(reader: JsonReader): ResponseAttachment {
    var _reader: JsonReader = reader
    // Starts with all 32 bits set; each defaulted parameter clears its own bit when its key is
    // read, so a bit still set later means use the default, with bit n matching constructor
    // parameter n (subtype is parameter 5 and clears 0x20).
    var _mask0 = -1
    _reader.beginObject()
    var disposition: String? = null
    var filename: String? = null
    var partId: String? = null
    var size: Long? = null
    var type: String? = null
    var subtype: String? = null
    var contentId: String? = null
    var downloadUrl: String? = null
    var internalDownloadUrl: String? = null
    var textExtractionUrl: String? = null
    var thumbnailUrl: String? = null
    var bidi: List<String>? = null
    var virus: String? = null
    var scanResult: String? = null
    var included: String? = null
    var referringLinks: List<String>? = null
    var objectId: String? = null
    var documentId: String? = null
    // A key that appears twice simply overwrites the earlier value, so the last one wins.
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        // An explicit JSON null for an optional key still clears the bit, so null is passed to the
        // constructor instead of the declared default.
        0 -> {
          disposition = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          filename = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffffffd.toInt()
        }
        // Required values: a JSON null fails at once, and these branches clear no bit because the
        // parameter has no default; a key that never appears is caught only after the loop.
        2 -> {
          partId = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("partId", "partId",
              _reader)
        }
        3 -> {
          size = longAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("size", "size", _reader)
        }
        4 -> {
          type = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("type", "type",
              _reader)
        }
        5 -> {
          subtype = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          contentId = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          downloadUrl = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("downloadUrl",
              "downloadUrl", _reader)
        }
        8 -> {
          internalDownloadUrl = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          textExtractionUrl = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          thumbnailUrl = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          bidi = stringListAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          virus = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xffffefff.toInt()
        }
        13 -> {
          scanResult = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          included = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          referringLinks = stringListAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          objectId = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          documentId = nullableStringAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffdffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // 0xfffc009c is the mask with exactly the fourteen optional bits cleared and the bits of
    // partId (2), size (3), type (4) and downloadUrl (7) still set, reached only when every
    // optional key appeared, so no defaults are needed.
    if (_mask0 == 0xfffc009c.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ResponseAttachment(
        disposition = disposition,
        filename = filename,
        partId = partId ?: throw Util.missingProperty("partId", "partId", _reader),
        size = size ?: throw Util.missingProperty("size", "size", _reader),
        type = type ?: throw Util.missingProperty("type", "type", _reader),
        subtype = subtype,
        contentId = contentId,
        downloadUrl = downloadUrl ?: throw Util.missingProperty("downloadUrl", "downloadUrl",
            _reader),
        internalDownloadUrl = internalDownloadUrl,
        textExtractionUrl = textExtractionUrl,
        thumbnailUrl = thumbnailUrl,
        bidi = bidi,
        virus = virus,
        scanResult = scanResult,
        included = included,
        referringLinks = referringLinks,
        objectId = objectId,
        documentId = documentId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ResponseAttachment> = this.constructorRef ?:
          ResponseAttachment::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, List::class.java,
          String::class.java, String::class.java, String::class.java, List::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask goes in as the extra Int argument and null fills the marker slot; for example a
      // body with only partId, size, type, downloadUrl and filename leaves mask 0xfffffffd, so bit
      // 0 makes disposition take its declared default while filename keeps the parsed value.
      return localConstructor.newInstance(
          disposition,
          filename,
          partId ?: throw Util.missingProperty("partId", "partId", _reader),
          size ?: throw Util.missingProperty("size", "size", _reader),
          type ?: throw Util.missingProperty("type", "type", _reader),
          subtype,
          contentId,
          downloadUrl ?: throw Util.missingProperty("downloadUrl", "downloadUrl", _reader),
          internalDownloadUrl,
          textExtractionUrl,
          thumbnailUrl,
          bidi,
          virus,
          scanResult,
          included,
          referringLinks,
          objectId,
          documentId,
          _mask0,
          null
      )
    }
  }

  /**
   * Writes all eighteen keys in declaration order without consulting defaults; null optional
   * values are handed to the nullable adapters, so whether such keys appear depends on the
   * writer's null setting.
   */
  override fun toJson(writer: JsonWriter, value_: ResponseAttachment?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("disposition")
    nullableStringAdapter.toJson(writer, value_.disposition)
    writer.name("filename")
    nullableStringAdapter.toJson(writer, value_.filename)
    writer.name("partId")
    stringAdapter.toJson(writer, value_.partId)
    writer.name("size")
    longAdapter.toJson(writer, value_.size)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("subtype")
    nullableStringAdapter.toJson(writer, value_.subtype)
    writer.name("contentId")
    nullableStringAdapter.toJson(writer, value_.contentId)
    writer.name("downloadUrl")
    stringAdapter.toJson(writer, value_.downloadUrl)
    writer.name("internalDownloadUrl")
    nullableStringAdapter.toJson(writer, value_.internalDownloadUrl)
    writer.name("textExtractionUrl")
    nullableStringAdapter.toJson(writer, value_.textExtractionUrl)
    writer.name("thumbnailUrl")
    nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
    writer.name("bidi")
    stringListAdapter.toJson(writer, value_.bidi)
    writer.name("virus")
    nullableStringAdapter.toJson(writer, value_.virus)
    writer.name("scanResult")
    nullableStringAdapter.toJson(writer, value_.scanResult)
    writer.name("included")
    nullableStringAdapter.toJson(writer, value_.included)
    writer.name("referringLinks")
    stringListAdapter.toJson(writer, value_.referringLinks)
    writer.name("objectId")
    nullableStringAdapter.toJson(writer, value_.objectId)
    writer.name("documentId")
    nullableStringAdapter.toJson(writer, value_.documentId)
    writer.endObject()
  }
}
