package app.mail3

import app.appeal.FolderDataModel
import app.appeal.FolderType
import mail.detail.MessageListDataModel
import mail.model.Domain
import java.util.regex.Matcher
import java.util.regex.Pattern

object MailUidHelper {

    private fun findFolderIdByType(
        folderList: List<FolderDataModel>?,
        folderType: FolderType
    ): String? {
        return folderList?.firstOrNull { it.type == folderType }?.folderId?.value
    }

    /**
     * uid 정규화.
     *
     * - IMAP: uid 값을 그대로 사용
     * - 그 외: 패턴에 맞으면 마지막 부분을 꺼내 "/" → "_", "+" → "-" 치환
     */
    fun normalizeUid(uid: String, isImap: Boolean): String? {
        // An empty uid yields null here, and only here; every other input yields a string.
        if (uid.isEmpty()) return null
        // IMAP uids are returned as they are, without the "/" and "+" substitution.
        if (isImap) return uid

        // 패턴에 맞으면 마지막 그룹에 치환 규칙 적용
        val re = "\\d+_\\d+_\\d+_\\d+_\\d+_(.+)"
        val pattern: Pattern = Pattern.compile(re)
        val matcher: Matcher = pattern.matcher(uid)
        var newUid = uid
        // A non-IMAP uid that does not fit the pattern is returned unchanged and unsanitized.
        if (matcher.matches()) {
            newUid = sanitizeUid(matcher.group(1))
        }
        return newUid
    }

    /** matchPosition이 0 이상이면 목록 사본에서 offsetMid를 제거해 반환하고, 아니면 빈 리스트를 반환 */
    fun removeAddedUid(
        rawAddedMailUidList: List<String>?,
        offsetMid: String?,
        matchPosition: Int
    ): List<String> {
        // A negative position returns an empty list, not the input list.
        if (matchPosition < 0) {
            return ArrayList()
        }
        // Works on a copy, so the caller's list is never modified. Only the first occurrence of
        // offsetMid is removed.
        val addedMailUidList = rawAddedMailUidList?.toMutableList() ?: mutableListOf()
        if (addedMailUidList.isNotEmpty()) {
            addedMailUidList.remove(offsetMid)
        }
        return addedMailUidList
    }

    /**
     * DKIM 도메인 중 headerFromDomain과 가장 매칭되는 항목을 선택한다.
     * 1. 완전 서브도메인 매칭: headerDomain의 suffix 중 "." + dkimDomain이 있는 경우 중 가장 긴 dkimDomain 반환
     * 2. 공통 suffix 매칭: suffix가 하나라도 겹치는 경우 중 "."이 가장 많은 dkimDomain 반환
     * 3. 마지막 dkimDomain 반환
     * 입력이 비어 있으면 빈 문자열을 반환한다.
     */
    fun pickMatchingDomain(
        dkimDomainJoinString: String?,
        headerFromDomain: String?,
    ): String {
        // Entries are not trimmed. An empty input string splits into one empty entry, so only a
        // null input reaches the early return.
        val dkimDomainList = dkimDomainJoinString?.split(",")
        if (dkimDomainList.isNullOrEmpty() || headerFromDomain.isNullOrBlank()) return ""

        val headerDomain = Domain(headerFromDomain)

        // 1. 완전 서브도메인 매칭: headerDomain의 suffix에 "." + dkimDomain이 있는 경우 (점 경계 확인) 중 가장 긴 dkimDomain
        val exactMatch = dkimDomainList
            .filter { dkimDomain -> headerDomain.dottedSuffixes().contains(".$dkimDomain") }
            .maxByOrNull { it.length }

        if (!exactMatch.isNullOrEmpty()) {
            return exactMatch
        }

        // 2. 공통 suffix 매칭: dkimDomain과 headerDomain의 suffix 교집합이 있는 경우 중 "."이 가장 많은 dkimDomain
        val commonSuffixMatch = dkimDomainList
            .filter { dkimDomain ->
                val dkimDomainObj = Domain(dkimDomain)
                val intersection = headerDomain.dottedSuffixes().intersect(
                    dkimDomainObj.dottedSuffixes()
                )
                intersection.isNotEmpty()
            }
            .maxByOrNull { it.count { c -> c == '.' } }

        if (commonSuffixMatch != null) {
            return commonSuffixMatch
        }

        // 3. 마지막 dkimDomain 반환
        return dkimDomainList.last()
    }

    fun sanitizeUid(uid: String): String {
        if (uid.isEmpty()) return uid
        return uid.replace(Regex("/"), "_").replace(Regex("\\+"), "-")
    }

    /**
     * Returns null if either list is null or empty. Otherwise it returns requested non-system
     * folders first, in folderIdList order, followed by the DRAFT, SENT, TRASH and BULK folders in
     * that order. In both groups a folder is kept only if totalCount > 0.
     */
    fun collectFolderIds(
        folderIdList: List<String>?,
        folderList: List<FolderDataModel>?,
    ): List<String>? {
        if (folderIdList.isNullOrEmpty() || folderList.isNullOrEmpty()) {
            return null
        }

        val tmpFolderList = ArrayList<FolderDataModel>()
        for (folderId in folderIdList) {
            // A duplicate id in folderIdList adds its folder twice.
            tmpFolderList.addAll(folderList.filter { folder -> folder.folderId.value == folderId })
        }

        val mailUidFolderList = tmpFolderList.filter { folder -> !folder.isSystem && folder.totalCount > 0 }
        val mailUidFolderIdList = ArrayList(mailUidFolderList.map { it.folderId.value })

        // This shadows the parameter. The typed folders are added even if they are not in the
        // requested ids, and isSystem is not checked for them.
        val folderIdList = listOfNotNull(
            findFolderIdByType(folderList, FolderType.DRAFT),
            findFolderIdByType(folderList, FolderType.SENT),
            findFolderIdByType(folderList, FolderType.TRASH),
            findFolderIdByType(folderList, FolderType.BULK),
        )

        val tmpFolderList2 = ArrayList<FolderDataModel>()
        for (folderId in folderIdList) {
            tmpFolderList2.addAll(folderList.filter { folder -> folder.folderId.value == folderId })
        }
        val mailUidFolderList2 = tmpFolderList2.filter { folder -> folder.totalCount > 0 }
        mailUidFolderIdList.addAll(mailUidFolderList2.map { it.folderId.value })
        return mailUidFolderIdList
    }

    /**
     * offsetMid 다음 위치부터 최대 100개(size 이하)의 uid에 해당하는 메시지만 골라
     * offsetMid의 위치와 함께 반환한다.
     */
    fun pageMessagesByUid(
        messageList: List<MessageListDataModel>?,
        addedUidList: List<String>?,
        size: Int,
        offsetMid: String?
    ): Pair<List<MessageListDataModel>?, Int> {
        // offsetMid가 없으면 목록을 그대로 위치 0으로 반환
        if (offsetMid == null) return Pair(messageList, 0)


        if (messageList.isNullOrEmpty()) {
            return Pair(messageList, -1)
        }
        if (addedUidList.isNullOrEmpty()) {
            return Pair(emptyList(), -1)
        }

        val match = addedUidList.firstOrNull { it == offsetMid }
        val matchPosition = if (match == null) {
            -1 to -1
        } else {
            val index = addedUidList.indexOf(match)
            (index + 1) to index
        }

        // The page starts one past offsetMid, so offsetMid itself is excluded. size must lie
        // between index + 1 and addedUidList.size, or subList throws. Example: offsetMid at index
        // 9, size 250 gives uids 10..109.
        val uidRange = if (matchPosition.first >= 0) {
            addedUidList.subList(matchPosition.first, (matchPosition.first + 100).coerceAtMost(size))
        } else {
            return Pair(emptyList(), -1)
        }

        // The result keeps messageList order, not uid order.
        val resultMessages = messageList.filter { message ->
            uidRange.contains(message.uid)
        }

        // Returns offsetMid's own index, not the page start.
        return Pair(resultMessages, matchPosition.second)
    }
}
