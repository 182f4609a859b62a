/*
 * Builds combinator parsers for an IMAP body structure and maps each match into model objects: NIL
 * slots become null, numbers become Long, and media-type tokens pick the matching MessagePart
 * class. Parsing enters at body, which accepts a parenthesized single-part or multipart form. A
 * single part reads its type, its fields and an optional extension block; a multipart reads nested
 * bodies, a subtype string and optional multipart extensions. The rules are object properties
 * initialized top to bottom, and body is only assigned in the final also block, so every rule that
 * recurses into body wraps it in Parser.lazy to defer the lookup until parse time.
 */
package app.grammar

import app.grammar.CoreRules.dquote
import app.grammar.CoreRules.sp
import app.grammar.ImapGrammar.astring
import app.grammar.ImapGrammar.nStringOrNil
import app.grammar.ImapGrammar.nilLiteral
import app.grammar.ImapGrammar.numberLiteral
import app.imap.nil.NilObject
import app.imap.response.envelope.Envelope
import app.message.model.MessagePart
import app.mime.BodyFields
import app.mime.Encoding
import mail.extension.BodyBasic
import mail.extension.BodyExtension
import mail.extension.Disposition
import mail.extension.MultipartExtension
import mail.mime.MediaType
import mail.mime.Subtype
import parser.Parser
import parser.ResultValue
import java.util.Locale

// Parsers for the BODY / BODYSTRUCTURE grammar of IMAP responses.
object BodyParser {

/**
 * Entry rule shared by the nested-message and multipart rules. It is assigned at the end of object
 * initialization, so reading it directly from an earlier initializer would throw
 * UninitializedPropertyAccessException.
 */
lateinit var body: Parser

// "(" string SP string *(SP string SP string) ")" / nil
private val bodyFieldParameters: Parser = Parser.literal("(")
    .thenList(
        Parser.sepByOne(
            Parser.seq(
                astring.then(sp),
                astring
            ).map { value ->
                val list = value.item as List<*>
                // Each name/value pair becomes one Parameter. sepByOne needs at least one pair, so
                // an empty "()" matches neither branch, and only NIL stands for no parameters.
                ResultValue.Single(BodyFields.Parameter(list[0].toString(), list[1].toString()))
            },
            sp
        )
    )
    .then(Parser.literal(")"))
    .or(nilLiteral)
private val bodyFieldId: Parser = nStringOrNil
private val bodyFieldDescription: Parser = nStringOrNil

/**
 * Quoted well-known tokens map to the dedicated Encoding objects. Anything else, such as a quoted
 * "X-UUENCODE", falls through to astring and is kept as Encoding.Other with its text.
 */
private val bodyFieldEncoding: Parser = Parser.alt(
    dquote.thenList(
        Parser.alt(
            *listOf(
                "7BIT" to Encoding.SevenBit,
                "8BIT" to Encoding.EightBit,
                "BINARY" to Encoding.Binary,
                "BASE64" to Encoding.Base64Encoding,
                "QUOTED-PRINTABLE" to Encoding.QuotedPrintable
            ).map { (token, encoding) ->
                Parser.literal(token, true)
                    .map { ResultValue.Single(encoding) }
            }.toTypedArray()
        )
    ).then(dquote),
    astring.map { value -> ResultValue.Single(Encoding.Other(value.item.toString())) }
)
private val bodyFieldOctets: Parser = numberLiteral

private val bodyFields: Parser = Parser.seq(
    bodyFieldParameters.then(sp),
    bodyFieldId.then(sp),
    bodyFieldDescription.then(sp),
    bodyFieldEncoding.then(sp),
    bodyFieldOctets
).map { value ->
    val list = value.item as List<*>
    // Positions follow the seq above: parameters, id, description, encoding, octets. NIL in the
    // first three becomes null; encoding and octets have no NIL branch, so they are cast and
    // converted directly, e.g. octets "2279" becomes 2279L.
    val parameters = if (list[0] is NilObject) null else list[0] as List<BodyFields.Parameter>
    val id = if (list[1] is NilObject) null else list[1].toString()
    val description = if (list[2] is NilObject) null else list[2].toString()
    val encoding = list[3] as Encoding
    val octets = list[4].toString().toLong()
    ResultValue.Single(BodyFields(parameters, id, description, encoding, octets))
}

private val bodyTypeBasic: Parser = Parser.seq(
    ImapSyntax.bodyTypes.then(sp),
    bodyFields
)
private val bodyFieldLines: Parser = numberLiteral

/**
 * A message/rfc822 part embeds its own envelope and a full nested body, so this rule recurses
 * through the lazy body reference before reading the line count.
 */
private val bodyTypeMessage: Parser = Parser.seq(
    ImapSyntax.rfc822Body.then(sp),
    bodyFields.then(sp),
    EnvelopeGrammar.envelope.then(sp),
    Parser.lazy(lazy { body }).then(sp),
    bodyFieldLines
)
/**
 * Text parts add a line count after the common fields, which becomes the Long passed to
 * MessageBody.Text.
 */
private val bodyTypeText: Parser = Parser.seq(
    ImapSyntax.textBody.then(sp),
    bodyFields.then(sp),
    bodyFieldLines
)
private val bodyFieldMd5: Parser = nStringOrNil

// "(" string SP body-fld-param ")" / nil
private val bodyFieldDisposition: Parser = Parser.seq(
    Parser.literal("(").thenList(astring).then(sp),
    bodyFieldParameters.then(Parser.literal(")"))
).map { value ->
    val list = value.item as List<*>
    // list[0] is the disposition type and list[1] its parameters. The type is compared after
    // lowercasing with Locale.US, so "ATTACHMENT" yields Attachment, while an unknown type like
    // "Form-Data" keeps its original spelling in Other.
    val parameters = if (list[1] is NilObject) null else list[1] as List<BodyFields.Parameter>
    val type = list[0].toString().lowercase(Locale.US)
    val disposition = when (type) {
        "inline" -> Disposition.Inline(parameters)
        "attachment" -> Disposition.Attachment(parameters)
        else -> Disposition.Other(list[0].toString(), parameters)
    }
    ResultValue.Single(disposition)
}.or(nilLiteral)

/**
 * A single language string is wrapped in a one-element list, so the bare and parenthesized forms
 * both give a list. NIL stays NIL for the extension mappings to turn into null.
 */
private val bodyFieldLanguage: Parser = Parser.alt(
    nilLiteral,
    astring.map { value -> ResultValue.Multiple(listOf(value.item)) },
    Parser.literal("(").thenList(Parser.sepByOne(astring, sp)).then(Parser.literal(")"))
)
private val bodyFieldLocation: Parser = nStringOrNil

private val bodyExtension: Parser = run {
    // Extensions may nest, so the rule refers to itself lazily.
    lateinit var bodyExtensionInner: Parser
    bodyExtensionInner = Parser.alt(
        nStringOrNil.map { value ->
            ResultValue.Single(
                if (value.item is NilObject) BodyExtension.NoValue else BodyExtension.Text(value.item.toString())
            )
        },
        numberLiteral.map { value -> ResultValue.Single(BodyExtension.Number(value.item.toString().toLong())) },
        Parser.literal("(")
            .thenList(Parser.sepByOne(Parser.lazy(lazy { bodyExtensionInner }), sp))
            .then(Parser.literal(")"))
            .map { value -> ResultValue.Single(BodyExtension.Group(value.item as List<BodyExtension>)) }
    )
    // Returned only after the assignment above, so the lazy reference inside the group branch
    // resolves to this same parser.
    bodyExtensionInner
}

/**
 * Alternatives run from longest to shortest so that trailing optional fields are consumed when
 * present. Each yields a list of 1, 2, 3 or 5 items in the order md5, disposition, language,
 * location, extensions.
 */
private val bodyExtensionSinglePart: Parser = Parser.alt(
    Parser.seq(
        bodyFieldMd5.then(sp),
        bodyFieldDisposition.then(sp),
        bodyFieldLanguage.then(sp),
        bodyFieldLocation,
        sp.thenList(bodyExtension).many()
    ),
    Parser.seq(
        bodyFieldMd5.then(sp),
        bodyFieldDisposition.then(sp),
        bodyFieldLanguage
    ),
    Parser.seq(
        bodyFieldMd5.then(sp),
        bodyFieldDisposition
    ),
    bodyFieldMd5.map { value -> ResultValue.Multiple(listOf(value.item)) }
).map { value ->
    val list = value.item as List<*>
    val md5 = if (list[0] is NilObject) null else list[0].toString()
    // The size checks cover the shorter forms. With only md5 present the list has one item, so
    // disposition, language, location and extensions are all null.
    val disposition = if (list.size > 1 && list[1] !is NilObject) list[1] as Disposition else null
    val language = if (list.size > 2 && list[2] !is NilObject) list[2] as List<String> else null
    val location = if (list.size > 3 && list[3] !is NilObject) list[3].toString() else null
    val extensions = if (list.size > 4 && list[4] !is NilObject) list[4] as List<BodyExtension> else null
    ResultValue.Single(BodyBasic(md5, disposition, language, location, extensions))
}

/**
 * The form with extension data is listed before the bare form. Both yield two items, so list[1] is
 * always present and is either a BodyBasic or NIL.
 */
val bodyTypeSinglePart: Parser = Parser.alt(
    Parser.seq(
        Parser.alt(bodyTypeText, bodyTypeMessage, bodyTypeBasic).then(sp),
        bodyExtensionSinglePart
    ),
    // Without extension data the extension slot is filled with NIL.
    Parser.alt(bodyTypeText, bodyTypeMessage, bodyTypeBasic)
        .map { value -> ResultValue.Multiple(listOf(value.item, NilObject)) }
).map { value ->
    val list = value.item as List<*>
    // typeAndFields is the output of the chosen type rule: media types and fields for basic, plus
    // lines for text, or plus envelope, nested body and lines for message. mediaTypes holds the
    // MediaType followed by its Subtype.
    val typeAndFields = list[0] as List<*>
    val mediaTypes = typeAndFields[0] as List<*>
    val partExtension = if (list[1] is NilObject) null else list[1] as BodyBasic
    val mediaType = mediaTypes[0] as MediaType
    val part: MessagePart.MessageBody = when (mediaType) {
        MediaType.Text -> MessagePart.MessageBody.Text(
            mediaTypes[1] as Subtype.TextSubtype,
            typeAndFields[1] as BodyFields,
            typeAndFields[2].toString().toLong(),
            partExtension
        )
        // getOrNull with safe casts means that if typeAndFields has only two items, envelope,
        // nested body and lines come out null rather than failing with an index error.
        MediaType.Message -> MessagePart.MessageBody.Message(
            mediaTypes[1] as Subtype.MessageSubtype,
            typeAndFields[1] as BodyFields,
            typeAndFields.getOrNull(2) as? Envelope,
            typeAndFields.getOrNull(3) as? MessagePart,
            typeAndFields.getOrNull(4)?.toString()?.toLong(),
            partExtension
        )
        MediaType.Application -> MessagePart.MessageBody.Application(
            mediaTypes[1] as Subtype.ApplicationSubtype,
            typeAndFields[1] as BodyFields,
            partExtension
        )
        MediaType.Audio -> MessagePart.MessageBody.Audio(
            mediaTypes[1] as Subtype.AudioSubtype,
            typeAndFields[1] as BodyFields,
            partExtension
        )
        MediaType.Image -> MessagePart.MessageBody.Image(
            mediaTypes[1] as Subtype.ImageSubtype,
            typeAndFields[1] as BodyFields,
            partExtension
        )
        MediaType.Video -> MessagePart.MessageBody.Video(
            mediaTypes[1] as Subtype.VideoSubtype,
            typeAndFields[1] as BodyFields,
            partExtension
        )
        is MediaType.Other -> MessagePart.MessageBody.Other(
            mediaTypes[0] as MediaType.Other,
            mediaTypes[1] as Subtype.CustomSubtype,
            typeAndFields[1] as BodyFields,
            partExtension
        )
        // A multipart media type reaching the single-part mapping is rejected with
        // IllegalArgumentException instead of being built as a part.
        MediaType.Multipart -> throw IllegalArgumentException("SinglePart expected.")
    }
    ResultValue.Single(part)
}

/**
 * Same shape and size handling as the single-part extension, but the first slot holds body
 * parameters rather than an MD5, so list[0] becomes the parameters.
 */
private val bodyExtensionMultipart: Parser = Parser.alt(
    Parser.seq(
        bodyFieldParameters.then(sp),
        bodyFieldDisposition.then(sp),
        bodyFieldLanguage.then(sp),
        bodyFieldLocation,
        sp.thenList(bodyExtension).many()
    ),
    Parser.seq(
        bodyFieldParameters.then(sp),
        bodyFieldDisposition.then(sp),
        bodyFieldLanguage
    ),
    Parser.seq(
        bodyFieldParameters.then(sp),
        bodyFieldDisposition
    ),
    bodyFieldParameters.map { value -> ResultValue.Multiple(value.items) }
).map { value ->
    val list = value.item as List<*>
    val parameters = if (list[0] is NilObject) null else list[0] as List<BodyFields.Parameter>
    val disposition = if (list.size > 1 && list[1] !is NilObject) list[1] as Disposition else null
    val language = if (list.size > 2 && list[2] !is NilObject) list[2] as List<String> else null
    val location = if (list.size > 3 && list[3] !is NilObject) list[3].toString() else null
    val extensions = if (list.size > 4 && list[4] !is NilObject) list[4] as List<BodyExtension> else null
    ResultValue.Single(MultipartExtension(parameters, disposition, language, location, extensions))
}

/**
 * The form with extension data is tried first. The bare form yields two items, so the size check
 * on list[2] below turns a missing extension into null.
 */
private val bodyTypeMultipart: Parser = Parser.alt(
    Parser.seq(
        Parser.lazy(lazy { body }).exactly(1).then(sp),
        ImapSyntax.stringLiteral.then(sp),
        bodyExtensionMultipart
    ),
    Parser.seq(
        Parser.lazy(lazy { body }).exactly(1).then(sp),
        ImapSyntax.stringLiteral
    )
).map { value ->
    val list = value.item as List<*>
    // Subtype matching lowercases with Locale.US, so "MIXED" gives Mixed, and an unrecognized
    // "related" is kept verbatim as MultipartCustom.
    val subtype = when (list[1].toString().lowercase(Locale.US)) {
        "digest" -> Subtype.MultipartSubtype.Digest
        "alternative" -> Subtype.MultipartSubtype.Alternative
        "mixed" -> Subtype.MultipartSubtype.Mixed
        "parallel" -> Subtype.MultipartSubtype.Parallel
        else -> Subtype.MultipartSubtype.MultipartCustom(list[1].toString())
    }
    val parts = list[0] as List<MessagePart>
    val multipartExtension = if (list.size > 2) list[2] as MultipartExtension else null
    ResultValue.Single(MessagePart.Multipart(parts, subtype, multipartExtension))
}.also {
    // Assigning body inside also runs once the multipart parser exists, so the entry rule can use
    // it as the fallback after single parts. From here on, the lazy references in bodyTypeMessage
    // and bodyTypeMultipart see this value.
    body = Parser.literal("(")
        .thenList(bodyTypeSinglePart.or(it))
        .then(Parser.literal(")"))
}
}
