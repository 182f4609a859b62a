/*
 * Converts a JSON object holding a single required folder entry into a FolderActionValueBean and
 * back. The nested folder object is delegated to the Folder adapter obtained from Moshi, so that
 * adapter's rules apply inside it. Keys other than folder are skipped when reading.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.Folder
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.FolderActionValueBean
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [FolderActionValueBean].
 */
public class MessageFilterApiImpl_FolderActionValueBeanJsonAdapter(
  moshi: Moshi,
): JsonAdapter<FolderActionValueBean>() {
  /**
   * Only one key is recognised, so selectName yields 0 for folder and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("folder")

  private val folderAdapter: JsonAdapter<Folder> = moshi.adapter(Folder::class.java,
      emptySet(), "folder")

  public override fun fromJson(reader: JsonReader): FolderActionValueBean {
    var folder: Folder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A folder key present with a JSON null throws unexpectedNull; a missing folder key is
          // caught after the loop with missingProperty.
          folder = folderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folder", "folder", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value keeps the reader positioned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result = FolderActionValueBean(
        folder = folder ?: throw Util.missingProperty("folder", "folder", reader)
    )
    return result
  }

  /**
   * Output always holds exactly one key, folder, whose contents come from the Folder adapter.
   */
  public override fun toJson(writer: JsonWriter, value_: FolderActionValueBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("folder")
    folderAdapter.toJson(writer, value_.folder)
    writer.endObject()
  }

  /**
   * Only a readable label for diagnostics.
   */
  public override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.FolderActionValueBean").append(')')
      }
}
