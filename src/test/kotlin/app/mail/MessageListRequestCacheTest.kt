/*
 * Checks MessageListRequestCache.hasMatchingRequest against one stored pending request. A match
 * needs the same action and the same account, and also a folder id different from the one passed
 * in.
 */
package app.mail

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest.YMailGetMessageListParam
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import sync.listener.ActionListener.SyncAction

class MessageListRequestCacheTest {

    /**
     * Each pending request carries its folder id inside the list parameters; the other values are
     * the same for every request.
     */
    private fun pending(action: SyncAction, accountName: String, fid: String) =
        MessageListRequestCache.PendingMessageListRequest(
            action, accountName, null, YMailGetMessageListParam(fid, 20, null, 0, null, null), null, null
        )

    @Test
    fun theFolderJustLoadedAndOtherAccountsAreNotReplayed() {
        // getInstance returns a shared cache, so the test ends with clearRequests to remove the
        // request it added for this account.
        val cache = MessageListRequestCache.getInstance()
        cache.addRequest(pending(SyncAction.GetMoreMessages, "cache-test", "inbox"), "cache-test")

        // The folder of the stored request itself, "inbox", is not reported as a match.
        assertFalse(cache.hasMatchingRequest(SyncAction.GetMoreMessages, "inbox", "cache-test"))
        assertTrue(cache.hasMatchingRequest(SyncAction.GetMoreMessages, "sent", "cache-test"))
        // Different action, same folder and account: no match.
        assertFalse(cache.hasMatchingRequest(SyncAction.GetMessageList, "sent", "cache-test"))
        assertFalse(cache.hasMatchingRequest(SyncAction.GetMoreMessages, "sent", "other-account"))
        cache.clearRequests("cache-test")
    }
}
