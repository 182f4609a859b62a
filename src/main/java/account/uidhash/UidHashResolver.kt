/*
 * Derives an account hash by salting the id with a LUID found among the given pairs, or with a
 * newly created one when none matches.
 */
package account.uidhash

import account.AccountHash
import app.digest.Luid
import app.digest.UuidFactory
import app.digest.LuidMatcher.findMatchingLuid
import app.digest.SaltedHash.hashWithSalt

/**
 * LUIDを元にUID Hashを算出する
 */
internal object UidHashResolver {
    fun resolveUidHash(
        yahooId: String,
        lUidHashPairs: List<Pair<Luid, String>>,
        callback: (list: List<Pair<Luid, String>>, newPair: Pair<Luid, AccountHash>) -> Unit,
    ): AccountHash {
        // LUIDを取得(存在しない場合は新規作成する)
        val (luid, isNew) = findMatchingLuid(yahooId, lUidHashPairs)?.let { Pair(it, false) }
            ?: Pair(UuidFactory.create(), true)

        // UID Hash を作成(IDとLUIDから算出)
        val uidHash = hashWithSalt(yahooId, luid.value).let(::AccountHash)
        // LUIDが新規作成された場合はコールバックで通知する
        if (isNew) {
            // Only a new LUID is reported, with the unchanged input list, so the caller can store
            // the added pair.
            callback(lUidHashPairs, Pair(luid, uidHash))
        }
        return uidHash
    }
}
