/*
 * Converts DefaultMessageDetailApiImpl.Annotation, a pair of nested objects, to and from JSON,
 * handing each half to the adapter Moshi resolves for AnnotationEntity and AnnotationSet. Unlike
 * the flat string adapters, this one requires both properties: fromJson throws when either is
 * absent or explicitly null, so a successful read always yields both parts.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.AnnotationEntity
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.AnnotationSet

class DefaultMessageDetailApiImpl_AnnotationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultMessageDetailApiImpl.Annotation>() {
  /**
   * The JSON names start with capitals while the Kotlin properties start lowercase, and this list
   * holds the JSON spelling.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AnnotationEntity",
      "AnnotationSet")

  private val annotationEntityAdapter: JsonAdapter<AnnotationEntity> =
      moshi.adapter(AnnotationEntity::class.java, emptySet(), "annotationEntity")

  private val annotationSetAdapter: JsonAdapter<AnnotationSet> =
      moshi.adapter(AnnotationSet::class.java, emptySet(), "annotationSet")

  override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.Annotation {
    var annotationEntity: AnnotationEntity? = null
    var annotationSet: AnnotationSet? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null here fails at once through Util.unexpectedNull instead of being stored.
        0 -> annotationEntity =
            annotationEntityAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("annotationEntity", "AnnotationEntity", reader)
        1 -> annotationSet = annotationSetAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("annotationSet", "AnnotationSet", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Because this check runs after endObject, an object lacking either name is read to its end
    // before Util.missingProperty fails.
    return DefaultMessageDetailApiImpl.Annotation(
        annotationEntity = annotationEntity ?: throw Util.missingProperty("annotationEntity",
            "AnnotationEntity", reader),
        annotationSet = annotationSet ?: throw Util.missingProperty("annotationSet", "AnnotationSet",
            reader)
    )
  }

  /**
   * Both names are written in their capitalized JSON form, matching what fromJson expects.
   */
  override fun toJson(writer: JsonWriter, value_: DefaultMessageDetailApiImpl.Annotation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("AnnotationEntity")
    annotationEntityAdapter.toJson(writer, value_.annotationEntity)
    writer.name("AnnotationSet")
    annotationSetAdapter.toJson(writer, value_.annotationSet)
    writer.endObject()
  }

  /**
   * 60 = 21 + 38 + 1.
   */
  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.Annotation").append(')')
    }
}
