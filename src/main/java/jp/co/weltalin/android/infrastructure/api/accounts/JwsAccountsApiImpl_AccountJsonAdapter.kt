/*
 * Converts between the JSON form of an account record and Account, using Moshi's streaming reader
 * and writer. Each member name is matched by position against a fixed name table, decoded by one
 * of a set of per-type adapters fetched from Moshi at construction, and kept in a local until the
 * object ends, when a single Account is built from all of them. Writing walks the same names in
 * the same order and encodes each property with the same adapter used to read it. No property is
 * required: an absent key and a JSON null both leave the property null.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import jp.co.weltalin.android.infrastructure.api.Link
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl.Account
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl.Collaborations
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl.DeliveryFolder
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl.Guidelines
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl.ImapInFolder
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl.MuaEnables

/**
 * Delegate adapters are fetched once in the constructor from the given Moshi instance and reused
 * on every call. All fields are vals, so the instance keeps no per-call state, and fromJson holds
 * its partial results only in locals.
 */
class JwsAccountsApiImpl_AccountJsonAdapter(moshi: Moshi) : JsonAdapter<Account>() {
    /**
     * selectName returns the position of a matched name in this list, and the when branches in
     * fromJson depend on those positions: 0 is id, 9 is accountVerified, 47 is farm. Adding,
     * removing or moving a name shifts every later index, so the branch numbers must be changed to
     * match. Three JSON names differ from their Kotlin properties: accountVerified, leaveOnServer
     * and forwardEmailVerified feed isAccountVerified, isLeaveOnServer and isForwardEmailVerified.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "link",
            "folderPrefix",
            "description",
            "isPrimary",
            "type",
            "sendingName",
            "email",
            "replyToAddress",
            "accountVerified",
            "loginId",
            "authType",
            "password",
            "serverUri",
            "outgoingServerUri",
            "leaveOnServer",
            "syncFolders",
            "ignoreFolders",
            "syncSince",
            "status",
            "createTime",
            "popinFolder",
            "deaFolder",
            "popinUseFilter",
            "signature",
            "signatureActive",
            "popOutSetting",
            "muaEnable",
            "forwardEmail",
            "forwardEmailVerified",
            "forwardSetting",
            "partnerCode",
            "priority",
            "unsetFields",
            "isSelected",
            "linkedAccounts",
            "isSending",
            "autoExpire",
            "notifySync",
            "popinRetrieveAll",
            "popinIndex",
            "colorIndicator",
            "chatPfIndex",
            "isPopinOnly",
            "guidelines",
            "collaborations",
            "hasPassword",
            "farm"
        )

    /**
     * A single String adapter serves every text field, including id, folderPrefix, email,
     * password, status and chatPfIndex. The trailing name is only the field Moshi associates with
     * this lookup, so it does not limit which properties may use the adapter.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id"
        )

    /**
     * Decodes the link member into Link through whatever adapter this Moshi instance provides for
     * that class.
     */
    private val linkAdapter: JsonAdapter<Link?> =
        moshi.adapter(
            Link::class.java,
            emptySet(),
            "link"
        )

    /**
     * The boxed Boolean class is requested instead of the primitive, so the adapter's type is
     * Boolean? and a JSON null can be held. All twelve flag fields share it, from isPrimary
     * through hasPassword.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "isPrimary"
        )

    /**
     * Types.newParameterizedType builds the List<ImapInFolder> type, because a plain class literal
     * cannot carry the element type. Both syncFolders and ignoreFolders are read and written
     * through this adapter.
     */
    private val syncFoldersAdapter: JsonAdapter<List<ImapInFolder>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ImapInFolder::class.java),
            emptySet(),
            "syncFolders"
        )

    /**
     * The boxed Long adapter is shared by syncSince, createTime, priority and autoExpire.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "syncSince"
        )

    /**
     * popinFolder and deaFolder share this adapter because both hold a DeliveryFolder.
     */
    private val popinFolderAdapter: JsonAdapter<DeliveryFolder?> =
        moshi.adapter(
            DeliveryFolder::class.java,
            emptySet(),
            "popinFolder"
        )

    private val muaEnableAdapter: JsonAdapter<MuaEnables?> =
        moshi.adapter(
            MuaEnables::class.java,
            emptySet(),
            "muaEnable"
        )

    /**
     * The parameterized type tells Moshi that the elements are strings.
     */
    private val unsetFieldsAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "unsetFields"
        )

    /**
     * Elements are requested as the boxed Integer class, which is the Java type an Int takes
     * inside a generic List.
     */
    private val linkedAccountsAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "linkedAccounts"
        )

    /**
     * popinIndex, colorIndicator and farm share this boxed Int adapter.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "popinIndex"
        )

    /**
     * Guidelines and Collaborations are nested objects. Each is read and written by whatever
     * adapter this Moshi instance supplies for its class, and that adapter may enforce required
     * members of its own.
     */
    private val guidelinesAdapter: JsonAdapter<Guidelines?> =
        moshi.adapter(
            Guidelines::class.java,
            emptySet(),
            "guidelines"
        )

    private val collaborationsAdapter: JsonAdapter<Collaborations?> =
        moshi.adapter(
            Collaborations::class.java,
            emptySet(),
            "collaborations"
        )

    /**
     * Reads one JSON object and returns an Account. Each of the 48 properties starts as null and
     * changes only when its key is read, so {"id":"a1","farm":3} gives an Account with id "a1",
     * farm 3 and every other property null. A repeated key is decoded again and the later value
     * overwrites the earlier one. The reader must be at the start of an object, or beginObject
     * throws.
     */
    override fun fromJson(reader: JsonReader): Account {
        // Named accountId here but passed as the id argument; it is filled from key id, index 0.
        var accountId: String? = null
        var link: Link? = null
        var folderPrefix: String? = null
        var description: String? = null
        var isPrimary: Boolean? = null
        var type: String? = null
        var sendingName: String? = null
        var email: String? = null
        var replyToAddress: String? = null
        var isAccountVerified: Boolean? = null
        var loginId: String? = null
        var authType: String? = null
        var password: String? = null
        var serverUri: String? = null
        var outgoingServerUri: String? = null
        var isLeaveOnServer: Boolean? = null
        var syncFolders: List<ImapInFolder>? = null
        var ignoreFolders: List<ImapInFolder>? = null
        var syncSince: Long? = null
        var status: String? = null
        var createTime: Long? = null
        var popinFolder: DeliveryFolder? = null
        var deaFolder: DeliveryFolder? = null
        var popinUseFilter: Boolean? = null
        var signature: String? = null
        var signatureActive: Boolean? = null
        var popOutSetting: String? = null
        var muaEnable: MuaEnables? = null
        var forwardEmail: String? = null
        var isForwardEmailVerified: Boolean? = null
        var forwardSetting: String? = null
        var partnerCode: String? = null
        var priority: Long? = null
        var unsetFields: List<String>? = null
        var isSelected: Boolean? = null
        var linkedAccounts: List<Int>? = null
        var isSending: Boolean? = null
        var autoExpire: Long? = null
        var notifySync: Boolean? = null
        var popinRetrieveAll: Boolean? = null
        var popinIndex: Int? = null
        var colorIndicator: Int? = null
        var chatPfIndex: String? = null
        var isPopinOnly: Boolean? = null
        var guidelines: Guidelines? = null
        var collaborations: Collaborations? = null
        var hasPassword: Boolean? = null
        var farm: Int? = null
        // After the opening brace is consumed, hasNext stays true until the matching closing
        // brace. Nested objects and arrays are consumed whole by the delegates, so this loop only
        // ever sees this object's own names.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next name with options. On a match it consumes the name and
            // returns its index; on no match it returns -1 and leaves the name unread.
            when (reader.selectName(options)) {
                // Each branch hands the reader to a delegate that consumes exactly one value,
                // which leaves the reader at the next name or at the closing brace.
                0 -> accountId =
                    stringAdapter.fromJson(reader)

                1 -> link =
                    linkAdapter.fromJson(reader)

                2 -> folderPrefix =
                    stringAdapter.fromJson(reader)

                3 -> description =
                    stringAdapter.fromJson(reader)

                4 -> isPrimary =
                    booleanAdapter.fromJson(reader)

                5 -> type =
                    stringAdapter.fromJson(reader)

                6 -> sendingName =
                    stringAdapter.fromJson(reader)

                7 -> email =
                    stringAdapter.fromJson(reader)

                8 -> replyToAddress =
                    stringAdapter.fromJson(reader)

                // Key accountVerified, at index 9, is stored as isAccountVerified.
                9 -> isAccountVerified =
                    booleanAdapter.fromJson(reader)

                10 -> loginId =
                    stringAdapter.fromJson(reader)

                11 -> authType =
                    stringAdapter.fromJson(reader)

                12 -> password =
                    stringAdapter.fromJson(reader)

                13 -> serverUri =
                    stringAdapter.fromJson(reader)

                14 -> outgoingServerUri =
                    stringAdapter.fromJson(reader)

                // Key leaveOnServer, at index 15, is stored as isLeaveOnServer.
                15 -> isLeaveOnServer =
                    booleanAdapter.fromJson(reader)

                16 -> syncFolders =
                    syncFoldersAdapter.fromJson(reader)

                // Uses the same List<ImapInFolder> adapter as syncFolders, and the two lists are
                // decoded independently.
                17 -> ignoreFolders =
                    syncFoldersAdapter.fromJson(reader)

                18 -> syncSince =
                    longAdapter.fromJson(reader)

                19 -> status =
                    stringAdapter.fromJson(reader)

                20 -> createTime =
                    longAdapter.fromJson(reader)

                21 -> popinFolder =
                    popinFolderAdapter.fromJson(reader)

                // deaFolder reuses the DeliveryFolder adapter of popinFolder.
                22 -> deaFolder =
                    popinFolderAdapter.fromJson(reader)

                23 -> popinUseFilter =
                    booleanAdapter.fromJson(reader)

                24 -> signature =
                    stringAdapter.fromJson(reader)

                25 -> signatureActive =
                    booleanAdapter.fromJson(reader)

                26 -> popOutSetting =
                    stringAdapter.fromJson(reader)

                27 -> muaEnable =
                    muaEnableAdapter.fromJson(reader)

                28 -> forwardEmail =
                    stringAdapter.fromJson(reader)

                // Key forwardEmailVerified, at index 29, is stored as isForwardEmailVerified.
                29 -> isForwardEmailVerified =
                    booleanAdapter.fromJson(reader)

                30 -> forwardSetting =
                    stringAdapter.fromJson(reader)

                31 -> partnerCode =
                    stringAdapter.fromJson(reader)

                32 -> priority =
                    longAdapter.fromJson(reader)

                33 -> unsetFields =
                    unsetFieldsAdapter.fromJson(reader)

                34 -> isSelected =
                    booleanAdapter.fromJson(reader)

                35 -> linkedAccounts =
                    linkedAccountsAdapter.fromJson(reader)

                36 -> isSending =
                    booleanAdapter.fromJson(reader)

                37 -> autoExpire =
                    longAdapter.fromJson(reader)

                38 -> notifySync =
                    booleanAdapter.fromJson(reader)

                39 -> popinRetrieveAll =
                    booleanAdapter.fromJson(reader)

                40 -> popinIndex =
                    integerAdapter.fromJson(reader)

                41 -> colorIndicator =
                    integerAdapter.fromJson(reader)

                42 -> chatPfIndex =
                    stringAdapter.fromJson(reader)

                43 -> isPopinOnly =
                    booleanAdapter.fromJson(reader)

                44 -> guidelines =
                    guidelinesAdapter.fromJson(reader)

                45 -> collaborations =
                    collaborationsAdapter.fromJson(reader)

                46 -> hasPassword =
                    booleanAdapter.fromJson(reader)

                47 -> farm =
                    integerAdapter.fromJson(reader)

                -1 -> {
                    // Handles an unknown key. selectName left the name unread, so skipName drops
                    // it, and skipValue then discards the whole value, including any nested object
                    // or array. Extra members therefore do not stop the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Must run before the return, so that a caller reading an enclosing array or object finds
        // the reader just past this object.
        reader.endObject()
        // Arguments are passed by name, so the order of Account's parameters does not matter here.
        // Any property whose key never appeared is passed as null.
        return Account(
            id = accountId,
            link = link,
            folderPrefix = folderPrefix,
            description = description,
            isPrimary = isPrimary,
            type = type,
            sendingName = sendingName,
            email = email,
            replyToAddress = replyToAddress,
            isAccountVerified = isAccountVerified,
            loginId = loginId,
            authType = authType,
            password = password,
            serverUri = serverUri,
            outgoingServerUri = outgoingServerUri,
            isLeaveOnServer = isLeaveOnServer,
            syncFolders = syncFolders,
            ignoreFolders = ignoreFolders,
            syncSince = syncSince,
            status = status,
            createTime = createTime,
            popinFolder = popinFolder,
            deaFolder = deaFolder,
            popinUseFilter = popinUseFilter,
            signature = signature,
            signatureActive = signatureActive,
            popOutSetting = popOutSetting,
            muaEnable = muaEnable,
            forwardEmail = forwardEmail,
            isForwardEmailVerified = isForwardEmailVerified,
            forwardSetting = forwardSetting,
            partnerCode = partnerCode,
            priority = priority,
            unsetFields = unsetFields,
            isSelected = isSelected,
            linkedAccounts = linkedAccounts,
            isSending = isSending,
            autoExpire = autoExpire,
            notifySync = notifySync,
            popinRetrieveAll = popinRetrieveAll,
            popinIndex = popinIndex,
            colorIndicator = colorIndicator,
            chatPfIndex = chatPfIndex,
            isPopinOnly = isPopinOnly,
            guidelines = guidelines,
            collaborations = collaborations,
            hasPassword = hasPassword,
            farm = farm
        )
    }

    /**
     * Writes value as one JSON object whose 48 names come in the same order as options. Each
     * property is handed to its delegate even when it is null, so how a null property is written
     * depends on that delegate and on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: Account?
    ) {
        // A null Account is rejected instead of being written as JSON null. Callers that need null
        // output wrap this adapter with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output names are string literals kept apart from options, so renaming a key means
        // changing it in both places, or the written JSON will no longer read back.
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("link")
        linkAdapter.toJson(writer, value.link)
        writer.name("folderPrefix")
        stringAdapter.toJson(writer, value.folderPrefix)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("isPrimary")
        booleanAdapter.toJson(writer, value.isPrimary)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("sendingName")
        stringAdapter.toJson(writer, value.sendingName)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("replyToAddress")
        stringAdapter.toJson(writer, value.replyToAddress)
        // Written as accountVerified, not isAccountVerified, so that fromJson matches it at index
        // 9 when reading it back.
        writer.name("accountVerified")
        booleanAdapter.toJson(writer, value.isAccountVerified)
        writer.name("loginId")
        stringAdapter.toJson(writer, value.loginId)
        writer.name("authType")
        stringAdapter.toJson(writer, value.authType)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("serverUri")
        stringAdapter.toJson(writer, value.serverUri)
        writer.name("outgoingServerUri")
        stringAdapter.toJson(writer, value.outgoingServerUri)
        // Written as leaveOnServer so that it reads back at index 15.
        writer.name("leaveOnServer")
        booleanAdapter.toJson(writer, value.isLeaveOnServer)
        writer.name("syncFolders")
        syncFoldersAdapter.toJson(writer, value.syncFolders)
        writer.name("ignoreFolders")
        // ignoreFolders is written through the same list adapter as syncFolders.
        syncFoldersAdapter.toJson(writer, value.ignoreFolders)
        writer.name("syncSince")
        longAdapter.toJson(writer, value.syncSince)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("createTime")
        longAdapter.toJson(writer, value.createTime)
        writer.name("popinFolder")
        popinFolderAdapter.toJson(writer, value.popinFolder)
        writer.name("deaFolder")
        popinFolderAdapter.toJson(writer, value.deaFolder)
        writer.name("popinUseFilter")
        booleanAdapter.toJson(writer, value.popinUseFilter)
        writer.name("signature")
        stringAdapter.toJson(writer, value.signature)
        writer.name("signatureActive")
        booleanAdapter.toJson(writer, value.signatureActive)
        writer.name("popOutSetting")
        stringAdapter.toJson(writer, value.popOutSetting)
        writer.name("muaEnable")
        muaEnableAdapter.toJson(writer, value.muaEnable)
        writer.name("forwardEmail")
        stringAdapter.toJson(writer, value.forwardEmail)
        // Written as forwardEmailVerified so that it reads back at index 29.
        writer.name("forwardEmailVerified")
        booleanAdapter.toJson(writer, value.isForwardEmailVerified)
        writer.name("forwardSetting")
        stringAdapter.toJson(writer, value.forwardSetting)
        writer.name("partnerCode")
        stringAdapter.toJson(writer, value.partnerCode)
        writer.name("priority")
        longAdapter.toJson(writer, value.priority)
        writer.name("unsetFields")
        unsetFieldsAdapter.toJson(writer, value.unsetFields)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value.isSelected)
        writer.name("linkedAccounts")
        linkedAccountsAdapter.toJson(writer, value.linkedAccounts)
        writer.name("isSending")
        booleanAdapter.toJson(writer, value.isSending)
        writer.name("autoExpire")
        longAdapter.toJson(writer, value.autoExpire)
        writer.name("notifySync")
        booleanAdapter.toJson(writer, value.notifySync)
        writer.name("popinRetrieveAll")
        booleanAdapter.toJson(writer, value.popinRetrieveAll)
        writer.name("popinIndex")
        integerAdapter.toJson(writer, value.popinIndex)
        writer.name("colorIndicator")
        integerAdapter.toJson(writer, value.colorIndicator)
        writer.name("chatPfIndex")
        stringAdapter.toJson(writer, value.chatPfIndex)
        writer.name("isPopinOnly")
        booleanAdapter.toJson(writer, value.isPopinOnly)
        writer.name("guidelines")
        guidelinesAdapter.toJson(writer, value.guidelines)
        writer.name("collaborations")
        collaborationsAdapter.toJson(writer, value.collaborations)
        writer.name("hasPassword")
        booleanAdapter.toJson(writer, value.hasPassword)
        writer.name("farm")
        integerAdapter.toJson(writer, value.farm)
        // Closes the object opened at the start; each delegate has already closed any nested value
        // it wrote.
        writer.endObject()
    }

    /**
     * Capacity 48 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 26
     * for "JwsAccountsApiImpl.Account" and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.Account").append(')')
        }
}
