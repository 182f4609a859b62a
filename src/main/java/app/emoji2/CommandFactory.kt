/*
 * Builds IMAP command objects for folder management, XOAUTH2 login, appending, flagging, moving,
 * expunging, searching and fetching messages. Most factories return a lambda that assembles the
 * Command only when invoked, so work such as mapping UID lists into sequence sets runs again on
 * every invocation rather than once at factory time. Every message-addressing command is wrapped
 * in UidCommand, so the numbers passed in are treated as UIDs rather than message sequence
 * numbers. Folder names go through ModifiedUtf7.encode for create, delete and rename, but are
 * passed unencoded to append, select and move. Removing messages takes two steps: a delete factory
 * adds the \Deleted flag, and expungeCommand then removes the flagged messages from the currently
 * selected folder.
 */
package app.emoji2

import app.folder.MailFilter
import app.text.ModifiedUtf7
import email.Header.FieldName.ReferencesField
import email.Header.FieldName.UnknownField
import encoding.encode
import http.multipart.MimeMessage
import imap.flag.Flag
import imap.PartialRange
import imap.Seq.SequenceNumber
import imap.Seq.SequenceRange
import imap.SequenceSet
import imap2.ExpungeCommand
import imap2.FetchCommand
import imap2.FetchCommand.MessageDataItem
import imap2.FetchCommand.MessageDataItem.BodyPeekItem
import imap2.FetchCommand.Path
import imap2.FetchCommand.Section
import imap2.FetchCommand.Specifier.HeaderSpecifier as Specifier
import imap2.MoveCommand
import imap2.SearchCommand
import imap2.SearchCommand.SearchKey
import imap2.StoreCommand
import imap2.StoreCommand.StoreDataItem
import imap2.UidCommand
import command.ImapCommand
import mail.command.NoopImapCommand
import mail.imap.auth.AuthenticateCommand
import mail.imap.command.AppendCommand
import mail.imap.command.CreateCommand
import mail.imap.command.DeleteCommand
import mail.imap.command.ListCommand
import mail.imap.command.RenameCommand
import mail.imap.command.SelectCommand
import mail.imap.command.StatusAttribute
import mail.imap.literal.Literal
import mail.mime.Charset
import java.util.Date

/**
 * Every factory here except createParser returns a supplier: the command is only built when the
 * returned function is invoked. The second argument of Command is a label naming the
 * factory that produced it.
 */
object CommandFactory {
    /**
     * 指定folder内にメールを追加する
     */
    fun appendCommand(
        folderName: String,
        message: MimeMessage,
        flags: List<Flag>
    ): () -> Command = {
        Command(
            AppendCommand(
                Literal.of(folderName, Charsets.UTF_8),
                flags,
                null,
                message
            ),
            "CommandFactory.appendCommand"
        )
    }

    /**
     * XOAUTH2認証をおこなう
     *
     */
    fun authenticateCommand(
        authenticationId: String,
        accessToken: String
    ): () -> Command = {
        val encodedParam = "user=$authenticationId\u0001auth=Bearer $accessToken\u0001\u0001".encode()
        Command(
            AuthenticateCommand(
                "XOAUTH2",
                listOf(encodedParam)
            ),
            "CommandFactory.authenticateCommand"
        )
    }

    /**
     * 新しいフォルダを作成する
     * @param folderName フォルダ名
     */
    fun createCommand(
        folderName: String
    ): () -> Command = {
        Command(
            CreateCommand(
                Literal.of(ModifiedUtf7.encode(folderName), Charsets.UTF_8)
            ),
            "CommandFactory.createCommand"
        )
    }

    /**
     * すべてのメッセージに削除フラグを設定する
     */
    fun deleteAllMessagesCommand(
    ): () -> Command = {
        Command(
            UidCommand(
                StoreCommand(
                    SequenceSet(
                        setOf(
                            SequenceRange(
                                SequenceNumber.FixedNumber(1L),
                                SequenceNumber.Asterisk
                            )
                        )
                    ),
                    StoreDataItem.AddFlags(
                        listOf(Flag.FlagDeleted)
                    )
                )
            ),
            "CommandFactory.deleteAllMessageCommand"
        )
    }

    /**
     * フォルダを削除する
     *
     * @param folderName フォルダ名
     */
    fun deleteCommand(
        folderName: String
    ): () -> Command = {
        Command(
            DeleteCommand(
                Literal.of(ModifiedUtf7.encode(folderName), Charsets.UTF_8)
            ),
            "CommandFactory.deleteCommand"
        )
    }

    /**
     * 指定したuidのメッセージに削除フラグを設定する
     * @param uids UIDのリスト
     */
    fun deleteMessagesCommand(
        uids: List<Long>
    ): () -> Command = {
        val uidNumbers = uids.map { SequenceNumber.FixedNumber(it) }.toSet()
        Command(
            UidCommand(
                StoreCommand(
                    SequenceSet(uidNumbers),
                    StoreDataItem.AddFlags(
                        listOf(Flag.FlagDeleted)
                    )
                )
            ),
            "CommandFactory.deleteMessageCommand"
        )
    }

    /**
     * 削除フラグの付いたメッセージを完全に削除する
     */
    fun expungeCommand(

    ): () -> Command = {
        Command(
            ExpungeCommand(),
            "CommandFactory.expungeCommand"
        )
    }

    /**
     * すべてのフォルダの一覧とステータスを取得する
     */
    fun listStatusCommand(): () -> Command = {

        Command(
            ListCommand(
                null,
                Literal.of("", Charsets.UTF_8),
                listOf(Literal.of("*", Charsets.UTF_8)),
                setOf(
                    ListCommand.ReturnOption.SpecialUseReturnOption,
                    ListCommand.ReturnOption.StatusReturnOption(
                        setOf(
                            // • UIDNEXT: the next predicted UID value assigned to messages in the mailbox
                            // • UIDVALIDITY: the most recent UIDVALIDITY value assigned to messages in the mailbox
                            // • MESSAGES: the number of messages in the mailbox
                            // • UNSEEN: the number of messages without the \Seen flag set
                            StatusAttribute.MESSAGES,
                            StatusAttribute.UIDNEXT,
                            StatusAttribute.UIDVALIDITY,
                            StatusAttribute.UNSEEN
                        )
                    )
                )
            ),
            "CommandFactory.listStatusCommand"
        )
    }

    /**
     * 指定したuidのメッセージを指定したフォルダに移動する
     *
     * @param uids 移動するメールのUID一覧
     * @param destinationFolderName 移動先フォルダ名
     */
    fun moveCommand(
        uids: List<Long>,
        destinationFolderName: String
    ): () -> Command = {
        val uidNumbers = uids.map { SequenceNumber.FixedNumber(it) }.toSet()
        Command(
            UidCommand(
                MoveCommand(
                    SequenceSet(uidNumbers),
                    Literal.of(destinationFolderName, Charsets.US_ASCII)
                )
            ),
            "CommandFactory.moveCommand"
        )
    }

    /**
     * レスポンスパーサーを生成する
     */
    fun createParser(): ImapCommand {
        // Unlike the other factories, this returns an ImapCommand directly rather than a deferred
        // Command, and each call constructs a fresh NoopImapCommand instance.
        return NoopImapCommand()
    }

    /**
     * フォルダの名称を変更する
     * @param targetFolderName 変更対象フォルダ名
     * @param newFolderName 新しいフォルダ名
     */
    fun renameCommand(
        targetFolderName: String,
        newFolderName: String
    ): () -> Command = {
        Command(
            RenameCommand(
                Literal.of(ModifiedUtf7.encode(targetFolderName), Charsets.UTF_8),
                Literal.of(ModifiedUtf7.encode(newFolderName), Charsets.UTF_8)
            ),
            "CommandFactory.renameCommand"
        )
    }

    /**
     * 指定したuid以上のuidを取得する
     *
     * @param uid uid
     */
    fun searchHigherUidCommand(
        uid: Long
    ): () -> Command = {
        Command(
            UidCommand(
                SearchCommand(
                    Charset.UTF_8,
                    listOf(
                        SearchKey.UidKey(
                            SequenceSet(
                                setOf(
                                    SequenceRange(
                                        SequenceNumber.FixedNumber(uid),
                                        SequenceNumber.Asterisk
                                    )
                                )
                            )
                        )
                    )
                )
            ),
            "CommandFactory.searchHigherUidCommand"
        )
    }

    /**
     * 指定したuid以上かつ指定日時以降の未読メッセージのUIDを検索する
     *
     * @param date 検索開始日時（エポックミリ秒）
     * @param uid UID
     */
    fun appendWithDateCommand(
        date: Long,
        uid: Long
    ): () -> Command = {
        Command(
            UidCommand(
                SearchCommand(
                    Charset.UTF_8,
                    listOf(
                        SearchKey.NotKey(
                            SearchKey.SeenKey()
                        ),
                        SearchKey.UidKey(
                            SequenceSet(
                                setOf(
                                    SequenceRange(
                                        SequenceNumber.FixedNumber(uid),
                                        SequenceNumber.Asterisk
                                    )
                                )
                            )
                        ),
                        SearchKey.SinceKey(Date(date).toImapDate())
                    )
                )
            ),
            "CommandFactory.appendCommand"
        )
    }

    /**
     * フォルダを選択する
     * @param folderName フォルダ名
     */
    fun selectCommand(
        folderName: String
    ): () -> Command = {
        Command(
            SelectCommand(
                Literal.of(folderName, Charsets.UTF_8)
            ),
            "CommandFactory.selectCommand"
        )
    }

    /**
     * 指定したuidのメッセージのフラグを変更（星/既読）する
     *
     * @param uids UIDのリスト
     */
    fun storeCommand(
        uids: List<Long>,
        flagType: String
    ): (() -> Command)? {
        // The flag type is matched as an exact, case-sensitive string, so "star" or " STAR" falls
        // through to else. An unknown type makes storeCommand itself return null before any lambda
        // exists, so callers must handle a null supplier. STAR/UNSTAR add or remove \Flagged, and
        // READ/UNREAD add or remove \Seen. REPLIED and FORWARDED only ever add their flags. The
        // dollar sign in the keyword is escaped so Kotlin does not treat it as a string template.
        val dataItem = when (flagType) {
            "STAR" -> StoreDataItem.AddFlags(
                listOf(Flag.FlagFlagged)
            )

            "READ" -> StoreDataItem.AddFlags(
                listOf(Flag.FlagSeen)
            )

            "UNSTAR" -> StoreDataItem.RemoveFlags(listOf(Flag.FlagFlagged))
            "UNREAD" -> StoreDataItem.RemoveFlags(listOf(Flag.FlagSeen))
            "REPLIED" -> StoreDataItem.AddFlags(listOf(Flag.FlagAnswered))
            "FORWARDED" -> StoreDataItem.AddFlags(listOf(Flag.FlagKeyword("\$Forwarded")))
            else -> return null
        }
        // The data item is chosen eagerly and captured by the returned lambda. Only the UID
        // mapping and the Command construction are deferred until the supplier is invoked.
        return {
            // Converting to a set drops repeated UIDs, so [5, 5, 7] becomes the two numbers {5,
            // 7}. This mapping is repeated on every invocation of the supplier.
            val uidNumbers = uids.map { SequenceNumber.FixedNumber(it) }.toSet()
            Command(
                UidCommand(
                    StoreCommand(
                        SequenceSet(uidNumbers),
                        dataItem
                    )
                ),
                "CommandFactory.storeCommand"
            )
        }
    }

    /**
     * 指定したuidのメッセージからAttachmentを取得する
     *
     * @param uid UID
     * @param partId partId一覧
     */
    fun uidFetchForDownloadAttachmentCommand(
        uid: Long,
        partId: List<Long>
    ): () -> Command = {
        val section = if (partId.isEmpty()) {
            // With no part path, the TEXT section of the whole message is requested, meaning the
            // body without its top-level header. BODY.PEEK fetches it without setting \Seen on the
            // server.
            Section(Specifier.TextSpecifier)
        } else {
            // The part path is spread into Path as individual numbers. For example, [1, 2]
            // addresses nested part 1.2 of the message, and [3] addresses the third top-level
            // part.
            Section(Path(*partId.toLongArray()))
        }

        Command(
            UidCommand(
                FetchCommand(
                    SequenceSet(setOf(SequenceNumber.FixedNumber(uid))),
                    setOf(
                        BodyPeekItem(
                            section
                        )
                    )
                )
            ),
            "CommandFactory.uidFetchForDownloadAttachmentCommand"
        )
    }

    /**
     * UIDの指定してメール詳細の取得に必要な情報を取得する
     */
    fun uidFetchForMessageDetailCommand(
        uids: List<Long>
    ): () -> Command = {
        val uidNumbers = uids.map { SequenceNumber.FixedNumber(it) }.toSet()
        Command(
            UidCommand(
                FetchCommand(
                    SequenceSet(uidNumbers),
                    setOf(
                        MessageDataItem.UidItem,
                        MessageDataItem.InternalDateItem,
                        MessageDataItem.FlagsItem,
                        MessageDataItem.EnvelopeItem,
                        MessageDataItem.BodyStructureItem,
                        BodyPeekItem(
                            Section(
                                Specifier.HeaderFieldsSpecifier(
                                    setOf(
                                        ReferencesField,
                                        UnknownField("Return-Path"),
                                        UnknownField("DKIM-Signature"),
                                        UnknownField("Authentication-Results")
                                    )
                                )
                            )
                        ),
                        MessageDataItem.RfcHeaderItem
                    )
                )
            ),
            "CommandFactory.uidFetchForMessageDetailCommand"
        )
    }

    /**
     * 指定したuidのリスト表示に必要な情報を取得する
     *
     */
    fun uidFetchForMessageListCommand(
        uids: List<Long>
    ): () -> Command = {
        val uidNumbers = uids.map { SequenceNumber.FixedNumber(it) }.toSet()
        Command(
            UidCommand(
                FetchCommand(
                    SequenceSet(uidNumbers),
                    setOf(
                        MessageDataItem.UidItem,
                        MessageDataItem.InternalDateItem,
                        MessageDataItem.FlagsItem,
                        MessageDataItem.EnvelopeItem,
                        MessageDataItem.BodyStructureItem,
                        BodyPeekItem(
                            Section(
                                Specifier.HeaderFieldsSpecifier(
                                    setOf(
                                        ReferencesField,
                                        UnknownField("Return-Path"),
                                        UnknownField("DKIM-Signature"),
                                        UnknownField("Authentication-Results")
                                    )
                                )
                            )
                        ),
                        MessageDataItem.RfcHeaderItem
                    )
                )
            ),
            "CommandFactory.uidFetchForMessageListCommand"
        )
    }

    /**
     * 指定したuidのメッセージからMultipartの中身のあるPartIdのリストに対してテキストを取得する
     *
     * @param uid UID
     * @param partId partId一覧
     */
    fun uidFetchForMessageTextCommand(
        uid: Long,
        partId: List<Long>,
        partialRange: PartialRange?
    ): () -> Command = {
        val section = if (partId.isEmpty()) {
            // As in the attachment fetch, an empty part list falls back to the TEXT section of the
            // whole message. The fetch still uses BODY.PEEK, so reading the text leaves the \Seen
            // flag untouched.
            Section(Specifier.TextSpecifier)
        } else {
            // Each number in partId becomes one level of the section path, for example [2, 1] for
            // part 2.1. The partialRange argument is passed unchanged into BodyPeekItem alongside
            // this section.
            Section(Path(*partId.toLongArray()))
        }

        Command(
            UidCommand(
                FetchCommand(
                    SequenceSet(setOf(SequenceNumber.FixedNumber(uid))),
                    setOf(
                        BodyPeekItem(
                            section,
                            partialRange
                        )
                    )
                )
            ),
            "CommandFactory.uidFetchForMessageTextCommand"
        )
    }

    /**
     * 指定したuidのインデックスのリスト表示に必要な情報を取得する
     *
     */
    fun uidFetchForNewMessagesCommand(
        uids: List<Long>
    ): () -> Command = {
        val uidNumbers = uids.map { SequenceNumber.FixedNumber(it) }.toSet()
        Command(
            UidCommand(
                FetchCommand(
                    SequenceSet(uidNumbers),
                    setOf(
                        MessageDataItem.UidItem,
                        MessageDataItem.InternalDateItem,
                        MessageDataItem.EnvelopeItem
                    )
                )
            ),
            "CommandFactory.uidFetchForNewMessagesCommand"
        )
    }

    /**
     * 指定したuidのメッセージからInternalDateを取得する
     *
     * @param uids UIDのリスト
     */
    fun uidFetchInternalDateCommand(
        uids: List<Long>
    ): () -> Command = {
        val uidNumbers = uids.map { SequenceNumber.FixedNumber(it) }.toSet()
        Command(
            UidCommand(
                FetchCommand(
                    SequenceSet(uidNumbers),
                    setOf(
                        MessageDataItem.UidItem,
                        MessageDataItem.InternalDateItem
                    )
                )
            ),
            "CommandFactory.uidFetchInternalDateCommand"
        )
    }

    /**
     * 指定したフィルタと検索語でメッセージのUIDを検索する
     * 検索語は差出人・宛先・CC・BCC・件名・本文のいずれかに一致するものを対象とする
     *
     */
    fun uidSearchCommand(
        filter: MailFilter,
        searchTerm: String?
    ): () -> Command = {
        val searchKeys: List<SearchKey> = when (filter) {
            // The `when` is used as an expression over MailFilter, so it must cover every enum
            // value. Adding a new filter value will not compile until a branch for it is added
            // here.
            MailFilter.READ -> SearchKey.SeenKey()
            // IMAP has no dedicated unseen key in this builder set, so unread is expressed as NOT
            // SEEN, which matches messages lacking the \Seen flag.
            MailFilter.UNREAD -> SearchKey.NotKey(SearchKey.SeenKey())
            MailFilter.FLAG -> SearchKey.FlaggedKey()
            // ALL matches every message in the folder. Below, it is dropped whenever a search term
            // is present, because pairing it with the term would not narrow the result.
            MailFilter.ALL -> SearchKey.AllKey()
        }.let { filterKey ->
            if (!searchTerm.isNullOrBlank()) {
                // This local function builds a new Literal on each call, so each of the six search
                // keys below receives its own Literal instance rather than sharing one. Inside
                // this branch, searchTerm is known to be non-null and non-blank.
                fun searchTermSupplier(): Literal {
                    return Literal.of(searchTerm, Charsets.UTF_8)
                }
                // IMAP OR takes exactly two operands, so the six criteria are nested right to left
                // as OR FROM t (OR TO t (OR CC t (OR BCC t (OR SUBJECT t BODY t)))). A message
                // matches if any one of those fields contains the term.
                val searchTermKey = SearchKey.OrKey(
                    SearchKey.FromKey(searchTermSupplier()),
                    SearchKey.OrKey(
                        SearchKey.ToKey(searchTermSupplier()),
                        SearchKey.OrKey(
                            SearchKey.CcKey(searchTermSupplier()),
                            SearchKey.OrKey(
                                SearchKey.BccKey(searchTermSupplier()),
                                SearchKey.OrKey(
                                    SearchKey.SubjectKey(searchTermSupplier()),
                                    SearchKey.BodyKey(searchTermSupplier())
                                )
                            )
                        )
                    )
                )
                // Top-level search keys in an IMAP SEARCH are combined with AND. For example,
                // UNREAD with the term "invoice" sends NOT SEEN together with the OR chain, which
                // finds only unread messages mentioning the term. ALL contributes nothing, so it
                // is omitted.
                if (filter == MailFilter.ALL)
                    listOf(searchTermKey)
                else
                    listOf(filterKey, searchTermKey)
            } else {
                // A null, empty or whitespace-only term such as "  " skips text matching entirely,
                // and the search uses the filter key alone.
                listOf(filterKey)
            }
        }

        Command(
            UidCommand(SearchCommand(Charset.UTF_8, searchKeys)),
            "CommandFactory.uidSearchCommand"
        )
    }
}
