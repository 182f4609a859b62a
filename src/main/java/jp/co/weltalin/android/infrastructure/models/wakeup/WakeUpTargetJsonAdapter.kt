/*
 * Converts between JSON and WakeUpTarget, whose everyone and condition fields have declared
 * defaults and whose versions field may be null. fromJson records in mask0 which of the defaulted
 * fields the JSON supplied. When both are present, it calls the constructor directly. Otherwise it
 * uses a cached reflective default-argument constructor, so the missing fields take their
 * defaults. toJson writes all three keys.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WakeUpTargetJsonAdapter(moshi: Moshi) : JsonAdapter<WakeUpTarget>() {
    private val options: JsonReader.Options = JsonReader.Options.of("everyone", "condition",
      "versions")

    private val everyoneAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "everyone")

    private val conditionAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
        String::class.java), emptySet(), "condition")

    private val versionsAdapter: JsonAdapter<Versions> = moshi.adapter<Versions>(Versions::class.java,
        emptySet(), "versions")

    @Volatile
    private var constructorRef: Constructor<WakeUpTarget>? = null

    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("WakeUpTarget").append(')')
    }

    public override fun fromJson(reader: JsonReader): WakeUpTarget {
        // false is only a placeholder. When the key is absent, bit 0x1 stays set and the
        // constructor uses the declared default true instead.
        var everyone: Boolean? = false
        var condition: List<String>? = null
        var versions: Versions? = null
        // Bit 0x1 tracks everyone and bit 0x2 tracks condition; a cleared bit means the JSON
        // supplied that value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    everyone = everyoneAdapter.fromJson(reader)
                    if (everyone == null) {
                        throw Util.unexpectedNull("everyone", "everyone", reader)
                    }
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    condition = conditionAdapter.fromJson(reader)
                    if (condition == null) {
                        throw Util.unexpectedNull("condition", "condition", reader)
                    }
                    mask0 = mask0 and 0x2.inv()
                }
                // versions has no null check, so a JSON null and a missing key both give null.
                2 -> versions = versionsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"everyone":false} clears only 0x1, which leaves mask0 at 0xFFFFFFFE. That
        // is not 0x3.inv() (0xFFFFFFFC), so the reflective path runs and condition becomes
        // emptyList().
        if (mask0 == 0x3.inv()) {
            return WakeUpTarget(
                    everyone = everyone!!,
                    condition = condition as List<String>,
                    versions = versions
            )
        }
        // The cache works as in the other adapters: the constructor is looked up once and stored
        // in the volatile field for later calls.
        val localConstructor: Constructor<WakeUpTarget> = this.constructorRef ?:
                WakeUpTarget::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        List::class.java, Versions::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // The trailing null fills the DefaultConstructorMarker parameter. For each bit still set
        // in mask0, the constructor ignores the passed argument and uses the declared default.
        return localConstructor.newInstance(everyone, condition, versions, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: WakeUpTarget?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("everyone")
        everyoneAdapter.toJson(writer, value_.everyone)
        writer.name("condition")
        conditionAdapter.toJson(writer, value_.condition)
        writer.name("versions")
        versionsAdapter.toJson(writer, value_.versions)
        writer.endObject()
    }
}
