package talverex

import app.filter.MiffyFilterItem
import java.io.Serializable

/**
 * ItemWithSender and ItemWithDefaultFolder implement Serializable, so their MiffyFilterItem must serialize too; NoAppeal doesn't.
 */
sealed interface MailItemAction {
    data class ItemWithSender(
        val miffyItem: MiffyFilterItem,
        val fromAddress: String,
    ) : MailItemAction, Serializable

    data class ItemWithDefaultFolder(
        val miffyItem: MiffyFilterItem,
        val defaultFolderId: String,
        val defaultFolderName: String,
        val isNotify: Boolean,
        val fromAddress: String,
    ) : MailItemAction, Serializable

    object NoAppeal : MailItemAction
}
