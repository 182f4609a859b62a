/*
 * Converts DefaultMessageDetailApiImpl.AnnotateOption to and from JSON, using three shared boxed
 * adapters for its string, boolean and integer fields so that nulls stay representable. fromJson
 * records in a bit mask which names appeared. When all eight appear it calls the primary
 * constructor. Otherwise it calls the Kotlin defaults constructor, so absent fields get the
 * class's default values rather than null. That constructor is found by reflection and cached.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DefaultMessageDetailApiImpl_AnnotateOptionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultMessageDetailApiImpl.AnnotateOption>() {
  /**
   * Branch numbers 0 to 7 in fromJson and the bit numbers in mask0 both follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("annotateText",
      "annotateAttachment", "annotateUnique", "maxAnnotations", "usePreference", "excludeTerms",
      "excludeTypes", "includeTypes")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "annotateText")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "annotateAttachment")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxAnnotations")

  @Volatile
  private var constructorRef: Constructor<DefaultMessageDetailApiImpl.AnnotateOption>? = null

  override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.AnnotateOption {
    var annotateText: String? = null
    // Null alone cannot tell an absent key from an explicit JSON null, so which fields were
    // actually read is tracked separately in mask0.
    var annotateAttachment: Boolean? = null
    var annotateUnique: Boolean? = null
    var maxAnnotations: Int? = null
    var usePreference: Boolean? = null
    var excludeTerms: String? = null
    var excludeTypes: String? = null
    var includeTypes: String? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          annotateText = stringAdapter.fromJson(reader)
          // A name that appears with a JSON null still clears its bit, so that field becomes null
          // instead of taking its default.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          annotateAttachment = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          annotateUnique = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          maxAnnotations = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          usePreference = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          excludeTerms = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          excludeTypes = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          includeTypes = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Eight cleared low bits leave 0xffffff00. Example: if only annotateText and maxAnnotations
    // appear, bits 0 and 3 are cleared, mask0 is 0xfffffff6, and the else branch runs.
    if (mask0 == 0xffffff00.toInt()) {
      // All properties were present, so the primary constructor can be called directly.
      return DefaultMessageDetailApiImpl.AnnotateOption(
          annotateText = annotateText,
          annotateAttachment = annotateAttachment,
          annotateUnique = annotateUnique,
          maxAnnotations = maxAnnotations,
          usePreference = usePreference,
          excludeTerms = excludeTerms,
          excludeTypes = excludeTypes,
          includeTypes = includeTypes
      )
    } else {
      // Missing properties take their defaults through the synthetic defaults constructor.
      val localConstructor: Constructor<DefaultMessageDetailApiImpl.AnnotateOption> =
          this.constructorRef ?: DefaultMessageDetailApiImpl.AnnotateOption::class.java
          .getDeclaredConstructor(String::class.java, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the declared parameters, then the mask, whose set bits tell Kotlin to
      // substitute each parameter's default, then a null marker that only selects this
      // constructor.
      return localConstructor.newInstance(
          annotateText,
          annotateAttachment,
          annotateUnique,
          maxAnnotations,
          usePreference,
          excludeTerms,
          excludeTypes,
          includeTypes,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes all eight names in option order. Null values are passed on, and the writer's
   * serializeNulls setting decides whether they appear.
   */
  override fun toJson(writer: JsonWriter, value_: DefaultMessageDetailApiImpl.AnnotateOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("annotateText")
    stringAdapter.toJson(writer, value_.annotateText)
    writer.name("annotateAttachment")
    booleanAdapter.toJson(writer, value_.annotateAttachment)
    writer.name("annotateUnique")
    booleanAdapter.toJson(writer, value_.annotateUnique)
    writer.name("maxAnnotations")
    integerAdapter.toJson(writer, value_.maxAnnotations)
    writer.name("usePreference")
    booleanAdapter.toJson(writer, value_.usePreference)
    writer.name("excludeTerms")
    stringAdapter.toJson(writer, value_.excludeTerms)
    writer.name("excludeTypes")
    stringAdapter.toJson(writer, value_.excludeTypes)
    writer.name("includeTypes")
    stringAdapter.toJson(writer, value_.includeTypes)
    writer.endObject()
  }

  /**
   * 64 = 21 for the prefix + 42 for the type name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.AnnotateOption")
          .append(')')
    }
}
