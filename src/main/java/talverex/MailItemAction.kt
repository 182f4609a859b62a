package talverex

import app.filter.MiffyFilterItem
import java.io.Serializable

/**
 * A1 and A2 implement Serializable, so their MiffyFilterItem must serialize too; Discard doesn't.
 */
sealed interface MailItemAction {
    data class A1(
        val miffyItem: MiffyFilterItem,
        val fromAddress: String,
    ) : MailItemAction, Serializable

    data class A2(
        val miffyItem: MiffyFilterItem,
        val defaultFolderId: String,
        val defaultFolderName: String,
        val isNotify: Boolean,
        val fromAddress: String,
    ) : MailItemAction, Serializable

    object Discard : MailItemAction
}
