package app.emoji2

import app.imap.response.Response2
import app.imap.response.message.MessageAttribute
import app.mail.model.UidAndDate

/**
 * UID SEARCHの結果からUID一覧を取り出す
 */
fun List<Response2>.collectUids(): List<Long> =
    filterIsInstance<Response2.Data.Search>().flatMap { it.numbers }

/**
 * UIDとINTERNALDATEのFETCH結果からUIDと日時（エポックミリ秒）の組を取り出す
 * Messages without either item are left out.
 */
fun List<Response2>.toUidDates(): List<UidAndDate> =
    filterIsInstance<Response2.MessageData.Fetch>().mapNotNull { fetch ->
        val uid = fetch.attributes.filterIsInstance<MessageAttribute.Uid>().firstOrNull()?.uid
        val date = fetch.attributes.filterIsInstance<MessageAttribute.InternalDate>().firstOrNull()?.date
        if (uid != null && date != null) UidAndDate(uid, date.time) else null
    }
