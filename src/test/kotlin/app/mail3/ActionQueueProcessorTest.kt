/*
 * Checks how ActionQueueProcessor.reduceActions thins a queue of actions on one message. In both
 * cases the returned list holds the earlier action that a later one supersedes.
 */
package app.mail3

import app.folder.MailAction
import app.queue.ActionQueueDataModel
import org.junit.Assert.assertEquals
import org.junit.Test

class ActionQueueProcessorTest {
    /**
     * Every action targets the same message uid-1 and carries its type's priority, so only rowId,
     * type and folder differ between actions.
     */
    private fun action(rowId: Long, type: MailAction, folderId: String = "inbox") =
        ActionQueueDataModel(rowId, 1L, "auth", folderId, "uid-1", type.priority, 0)

    @Test
    fun laterOppositeFlagMakesTheEarlierOneRedundant() {
        val read = action(1, MailAction.READ)
        val unread = action(2, MailAction.UNREAD)
        assertEquals(listOf(read), ActionQueueProcessor.reduceActions(listOf(read, unread)))
    }

    @Test
    fun chainedMovesCollapseIntoTheLastMoveFromTheFirstSource() {
        val first = action(1, MailAction.MOVE, folderId = "A")
        val second = action(2, MailAction.MOVE, folderId = "B")
        // The later move is expected to be rewritten in place so that it starts from the first
        // move's source folder, A.
        assertEquals(listOf(first), ActionQueueProcessor.reduceActions(listOf(first, second)))
        assertEquals("A", second.folderId)
    }
}
