/*
 * Maps an unread-count resource to true only when its status is SUCCESS; the paired account and
 * folder data is not read.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import account.AccountModel
import app.appeal.FolderList
import app.folder.Resource
import app.folder.ResourceStatus

internal class UnreadCountSuccessMapper {

    public fun invoke(resource: Resource<List<Pair<AccountModel, FolderList>>>): Boolean {
        return resource.status == ResourceStatus.SUCCESS
    }
}
