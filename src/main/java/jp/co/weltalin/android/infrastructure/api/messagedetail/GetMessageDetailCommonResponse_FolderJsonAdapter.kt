/*
 * Converts between a JSON object and GetMessageDetailCommonResponse.Folder. The nested folderInfo
 * object is handed to the FolderInfo adapter from the same Moshi instance, and the assortments
 * array goes to a List<Assortment> adapter. fromJson reads keys in any order into nullable locals
 * and checks the required ones only after endObject. toJson writes all eight keys in alphabetical
 * order. folderInfo, isSystem, size, total and unread are required, while assortments, softDeleted
 * and unreadSoftDeleted may be null or missing.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.Assortment

internal class GetMessageDetailCommonResponse_FolderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetMessageDetailCommonResponse.Folder>() {
  /**
   * selectName returns a key's position in this list, so the numbers 0 to 7 in fromJson must
   * follow this order exactly.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("assortments", "folderInfo",
      "isSystem", "size", "softDeleted", "total", "unread", "unreadSoftDeleted")

  /**
   * Built from a parameterized List type, so Moshi reads each element with its adapter for
   * Assortment. fromJson passes the result through without a null check.
   */
  private val assortmentListAdapter: JsonAdapter<List<Assortment>?> =
      moshi.adapter<List<Assortment>?>(Types.newParameterizedType(List::class.java,
      Assortment::class.java), emptySet(), "assortments")

  private val folderInfoAdapter: JsonAdapter<GetMessageDetailCommonResponse.FolderInfo> =
      moshi.adapter(GetMessageDetailCommonResponse.FolderInfo::class.java, emptySet(),
      "folderInfo")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isSystem")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "size")

  /**
   * intAdapter is shared by total and unread, and nullableIntAdapter is shared by softDeleted and
   * unreadSoftDeleted. Which of the two a field uses decides whether that field accepts JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "softDeleted")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "total")

  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("GetMessageDetailCommonResponse.Folder")
      append(')')
  }

  override fun fromJson(reader: JsonReader): GetMessageDetailCommonResponse.Folder {
    var assortments: List<Assortment>? = null
    var folderInfo: GetMessageDetailCommonResponse.FolderInfo? = null
    var isSystem: Boolean? = null
    var size: Long? = null
    var softDeleted: Int? = null
    var total: Int? = null
    var unread: Int? = null
    var unreadSoftDeleted: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> assortments = assortmentListAdapter.fromJson(reader)
        // A JSON null for folderInfo, isSystem, size, total or unread throws at that key, before
        // the rest of the object is read.
        1 -> folderInfo = folderInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "folderInfo", "folderInfo", reader)
        2 -> isSystem = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSystem",
            "isSystem", reader)
        3 -> size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
            reader)
        4 -> softDeleted = nullableIntAdapter.fromJson(reader)
        5 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        6 -> unread = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unread", "unread",
            reader)
        // Unlike unread, unreadSoftDeleted keeps a JSON null as null.
        7 -> unreadSoftDeleted = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example:
    // {"folderInfo":{"fid":"f","name":"n"},"isSystem":false,"size":10,"total":3,"unread":1} builds
    // a Folder with assortments, softDeleted and unreadSoftDeleted all null. Dropping "size" from
    // that input throws missingProperty here.
    return GetMessageDetailCommonResponse.Folder(
        assortments = assortments,
        folderInfo = folderInfo ?: throw Util.missingProperty("folderInfo", "folderInfo", reader),
        isSystem = isSystem ?: throw Util.missingProperty("isSystem", "isSystem", reader),
        size = size ?: throw Util.missingProperty("size", "size", reader),
        softDeleted = softDeleted,
        total = total ?: throw Util.missingProperty("total", "total", reader),
        unread = unread ?: throw Util.missingProperty("unread", "unread", reader),
        unreadSoftDeleted = unreadSoftDeleted
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetMessageDetailCommonResponse.Folder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("assortments")
    assortmentListAdapter.toJson(writer, value_.assortments)
    writer.name("folderInfo")
    folderInfoAdapter.toJson(writer, value_.folderInfo)
    writer.name("isSystem")
    booleanAdapter.toJson(writer, value_.isSystem)
    writer.name("size")
    longAdapter.toJson(writer, value_.size)
    writer.name("softDeleted")
    nullableIntAdapter.toJson(writer, value_.softDeleted)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("unread")
    intAdapter.toJson(writer, value_.unread)
    writer.name("unreadSoftDeleted")
    nullableIntAdapter.toJson(writer, value_.unreadSoftDeleted)
    writer.endObject()
  }
}
