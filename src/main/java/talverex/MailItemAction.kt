package talverex

import app.filter.FilterMiffyItem
import java.io.Serializable

/**
 * A1 and A2 implement Serializable, so their FilterMiffyItem must serialize too; Discard doesn't.
 */
sealed interface MailItemAction {
    data class A1(
        val miffyItem: FilterMiffyItem,
        val fromAddress: String,
    ) : MailItemAction, Serializable

    data class A2(
        val miffyItem: FilterMiffyItem,
        val defaultFolderId: String,
        val defaultFolderName: String,
        val isNotify: Boolean,
        val fromAddress: String,
    ) : MailItemAction, Serializable

    object Discard : MailItemAction
}
