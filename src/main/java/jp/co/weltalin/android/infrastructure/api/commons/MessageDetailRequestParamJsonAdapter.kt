/*
 * Converts MessageDetailRequestParam to and from a JSON object with Moshi, mapping each property
 * to a fixed JSON key. Some keys differ from the property names, such as "fid" for folderId and
 * "message" for messages. Reading walks the object once and matches each key to its position in
 * the options table. It hands each value to a per-type adapter and clears one bit of a mask for
 * every optional key it sees. When the object ends, the mask decides between calling the
 * constructor directly, when every optional key appeared, and calling Kotlin's default-argument
 * constructor through reflection; that constructor is looked up once and cached in a volatile
 * field. Writing emits every key in a fixed order and rejects a null top-level value.
 */
package jp.co.weltalin.android.infrastructure.api.commons

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.AnnotateOption
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.QtAnnotate
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.RequestMessage
import java.lang.reflect.Constructor

/**
 * MessageDetailRequestParam 用の JsonAdapter.
 *
 * 必須パラメータは"fid"のみ.
 */
class MessageDetailRequestParamJsonAdapter(moshi: Moshi) : JsonAdapter<MessageDetailRequestParam>() {

    /**
     * Key order is the contract with fromJson: selectName returns the position in this list, so
     * index 0 is "fid" and index 25 is "message", and inserting or reordering a key means
     * renumbering the when branches and their mask bits to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fid", "enableRetry", "textToHtml",
        "htmlToText", "urlDetection", "urlDetectionLimit", "urlDetectionExtras", "emailDetection",
        "emailDetectionLimit", "emailComposeUrl", "truncateAt", "charsetHint", "displayPref", "ftpUrlDetection",
        "phoneNumDetection", "MessageHeaders", "showFBInfo", "FBInfoTTL", "showConnections", "yosEnv",
        "getAllMessageHeaders", "bidiDetection", "overrideYivForYca", "qtAnnotate", "annotateOption", "message"
    )

    /**
     * Used only for "fid"; a JSON null for that key comes back as null and is turned into an error
     * at the call site in fromJson.
     */
    private val folderIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "folderId")
    /**
     * One adapter serves every Boolean property; javaObjectType asks for the boxed type so that a
     * JSON null reads as Kotlin null instead of failing.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, setOf(), "enableRetry")
    /**
     * Shared by urlDetectionLimit, emailDetectionLimit, truncateAt and fbInfoTtl, all of which may
     * be null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(), "urlDetectionLimit")
    /**
     * Shared by every optional String property, unlike folderIdAdapter, which serves only the
     * required key.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(),
        "urlDetectionExtras"
    )
    /**
     * Nested types get their adapters from the same Moshi instance, so their JSON shape is
     * whatever that instance's adapter for them defines.
     */
    private val qtAnnotateAdapter: JsonAdapter<QtAnnotate?> = moshi.adapter(QtAnnotate::class.java, setOf(),
        "qtAnnotate"
    )
    private val getAnnotateOptionAdapter: JsonAdapter<AnnotateOption?> = moshi.adapter(AnnotateOption::class.java, setOf(),
        "annotateOption"
    )
    /**
     * The list type is built as a parameterized type so that Moshi can resolve the RequestMessage
     * element adapter; it reads and writes the JSON key "message", not "messages".
     */
    private val messagesAdapter: JsonAdapter<List<RequestMessage>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RequestMessage::class.java),
        setOf(), "messages"
    )

    /**
     * Stays null until the first read that lacks an optional key. Volatile makes a stored
     * reference visible to other threads, and concurrent first reads may each repeat the same
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MessageDetailRequestParam>? = null

    /**
     * Every local starts null, so an absent key leaves its value null and its mask bit set. A key
     * that appears twice keeps the later value, because the assignment repeats and clearing the
     * same bit again changes nothing.
     */
    override fun fromJson(reader: JsonReader): MessageDetailRequestParam {
        var folderId: String?= null
        var enableRetry: Boolean? = null
        var textToHtml: Boolean? = null
        var htmlToText: Boolean? = null
        var urlDetection: Boolean? = null
        var urlDetectionLimit: Int? = null
        var urlDetectionExtras: String? = null
        var emailDetection: Boolean? = null
        var emailDetectionLimit: Int? = null
        var emailComposeUrl: String? = null
        var truncateAt: Int? = null
        var charsetHint: String? = null
        var displayPref: String? = null
        var ftpUrlDetection: Boolean? = null
        var phoneNumDetection: Boolean? = null
        var messageHeaders: String? = null
        var showFbInfo: Boolean? = null
        var fbInfoTtl: Int? = null
        var showConnections: Boolean? = null
        var yosEnv: String? = null
        var allMessageHeadersFlag: Boolean? = null
        var bidiDetection: Boolean? = null
        var overrideYivForYca: Boolean? = null
        var qtAnnotate: QtAnnotate? = null
        var annotateOption: AnnotateOption? = null
        var messages: List<RequestMessage>? = null
        // All 32 bits start set. Bit i stands for the property at options index i, and a set bit
        // means "not supplied, use the default". Bit 0 (fid) and bits 26 to 31 are never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "fid" fails at once through unexpectedNull, while an absent
                // "fid" is only detected after the object ends, through missingProperty.
                0 -> folderId = folderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folderId", "fid", reader)
                1 -> {
                    enableRetry = booleanAdapter.fromJson(reader)
                    // Clears bit 1 only: -1 and 0xfffffffd gives 0xfffffffd. A JSON null still
                    // clears the bit, so an explicit null is passed to the constructor instead of
                    // the declared default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    textToHtml = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    htmlToText = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    urlDetection = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    urlDetectionLimit = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    urlDetectionExtras = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    emailDetection = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    emailDetectionLimit = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    emailComposeUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    truncateAt = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    charsetHint = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    displayPref = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    ftpUrlDetection = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    phoneNumDetection = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    messageHeaders = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    showFbInfo = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    fbInfoTtl = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    showConnections = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    yosEnv = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    allMessageHeadersFlag = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    bidiDetection = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    overrideYivForYca = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    qtAnnotate = qtAnnotateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    annotateOption = getAnnotateOptionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    // This branch clears bit 25, the highest optional bit, for the JSON key
                    // "message".
                    messages = messagesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: after selectName returns -1 the name is still
                    // pending, so skipName consumes it and skipValue discards the whole value,
                    // including nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfc000001 has bit 0 and bits 26 to 31 set and bits 1 to 25 all cleared, which happens
        // only when all 25 optional keys appeared, so no default is needed. With only "fid" and
        // "enableRetry" present the mask is 0xfffffffd, and the else branch runs.
        if (mask0 == 0xfc000001.toInt()) {
            return MessageDetailRequestParam(
                folderId = folderId ?: throw Util.missingProperty("folderId", "fid", reader),
                enableRetry = enableRetry,
                textToHtml = textToHtml,
                htmlToText = htmlToText,
                urlDetection = urlDetection,
                urlDetectionLimit = urlDetectionLimit,
                urlDetectionExtras = urlDetectionExtras,
                emailDetection = emailDetection,
                emailDetectionLimit = emailDetectionLimit,
                emailComposeUrl = emailComposeUrl,
                truncateAt = truncateAt,
                charsetHint = charsetHint,
                displayPref = displayPref,
                ftpUrlDetection = ftpUrlDetection,
                phoneNumDetection = phoneNumDetection,
                messageHeaders = messageHeaders,
                showFbInfo = showFbInfo,
                fbInfoTtl = fbInfoTtl,
                showConnections = showConnections,
                yosEnv = yosEnv,
                allMessageHeadersFlag = allMessageHeadersFlag,
                bidiDetection = bidiDetection,
                overrideYivForYca = overrideYivForYca,
                qtAnnotate = qtAnnotate,
                annotateOption = annotateOption,
                messages = messages
            )
        } else {
            // The parameter list mirrors the property order: 26 property types, then the int mask
            // and the marker that Kotlin's default-argument constructor takes.
            // getDeclaredConstructor matches exact parameter classes, so the boxed and primitive
            // choices here must match that constructor.
            @Suppress("UNCHECKED_CAST")
            val constructorRef = this.constructorRef
                ?: MessageDetailRequestParam::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java, Boolean::class.javaObjectType, Int::class.javaObjectType,
                    Boolean::class.javaObjectType, String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, QtAnnotate::class.java,
                    AnnotateOption::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }

            // Passes the collected mask so that Kotlin applies the declared default for each
            // parameter whose bit is still set. Any exception thrown inside the constructor
            // arrives wrapped in InvocationTargetException.
            return constructorRef.newInstance(
                folderId ?: throw Util.missingProperty("folderId", "fid", reader),
                enableRetry,
                textToHtml,
                htmlToText,
                urlDetection,
                urlDetectionLimit,
                urlDetectionExtras,
                emailDetection,
                emailDetectionLimit,
                emailComposeUrl,
                truncateAt,
                charsetHint,
                displayPref,
                ftpUrlDetection,
                phoneNumDetection,
                messageHeaders,
                showFbInfo,
                fbInfoTtl,
                showConnections,
                yosEnv,
                allMessageHeadersFlag,
                bidiDetection,
                overrideYivForYca,
                qtAnnotate,
                annotateOption,
                messages,
                mask0,
                /*DefaultConstructorMarker=*/null)
        }
    }

    /**
     * Writes every property under its JSON key, using the same adapters fromJson reads with, so a
     * written object reads back through the same key table.
     */
    override fun toJson(writer: JsonWriter, value: MessageDetailRequestParam?) {
        // A null top-level value is rejected instead of being written as JSON null; callers that
        // need null must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key strings here must match the options table exactly; a mismatched key would read
        // back through the unknown-name branch and be skipped.
        writer.name("fid")
        folderIdAdapter.toJson(writer, value.folderId)
        writer.name("enableRetry")
        booleanAdapter.toJson(writer, value.enableRetry)
        writer.name("textToHtml")
        booleanAdapter.toJson(writer, value.textToHtml)
        writer.name("htmlToText")
        booleanAdapter.toJson(writer, value.htmlToText)
        writer.name("urlDetection")
        booleanAdapter.toJson(writer, value.urlDetection)
        writer.name("urlDetectionLimit")
        intAdapter.toJson(writer, value.urlDetectionLimit)
        writer.name("urlDetectionExtras")
        stringAdapter.toJson(writer, value.urlDetectionExtras)
        writer.name("emailDetection")
        booleanAdapter.toJson(writer, value.emailDetection)
        writer.name("emailDetectionLimit")
        intAdapter.toJson(writer, value.emailDetectionLimit)
        writer.name("emailComposeUrl")
        stringAdapter.toJson(writer, value.emailComposeUrl)
        writer.name("truncateAt")
        intAdapter.toJson(writer, value.truncateAt)
        writer.name("charsetHint")
        stringAdapter.toJson(writer, value.charsetHint)
        writer.name("displayPref")
        stringAdapter.toJson(writer, value.displayPref)
        writer.name("ftpUrlDetection")
        booleanAdapter.toJson(writer, value.ftpUrlDetection)
        writer.name("phoneNumDetection")
        booleanAdapter.toJson(writer, value.phoneNumDetection)
        writer.name("MessageHeaders")
        stringAdapter.toJson(writer, value.messageHeaders)
        writer.name("showFBInfo")
        booleanAdapter.toJson(writer, value.showFbInfo)
        writer.name("FBInfoTTL")
        intAdapter.toJson(writer, value.fbInfoTtl)
        writer.name("showConnections")
        booleanAdapter.toJson(writer, value.showConnections)
        writer.name("yosEnv")
        stringAdapter.toJson(writer, value.yosEnv)
        writer.name("getAllMessageHeaders")
        booleanAdapter.toJson(writer, value.allMessageHeadersFlag)
        writer.name("bidiDetection")
        booleanAdapter.toJson(writer, value.bidiDetection)
        writer.name("overrideYivForYca")
        booleanAdapter.toJson(writer, value.overrideYivForYca)
        writer.name("qtAnnotate")
        qtAnnotateAdapter.toJson(writer, value.qtAnnotate)
        writer.name("annotateOption")
        getAnnotateOptionAdapter.toJson(writer, value.annotateOption)
        // The list property is written under "message", the same key that fromJson reads at index
        // 25.
        writer.name("message")
        messagesAdapter.toJson(writer, value.messages)
        writer.endObject()
    }

    /**
     * Capacity 47 is the exact length of the result: 21 characters for the prefix, 25 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("MessageDetailRequestParam").append(')')
    }
}
