/*
 * Shows each folder of an account with a checkbox that is ticked when the folder is not in the
 * list of folders excluded from notification. getView builds or reuses a row and its ViewHolder,
 * and bindItem sets the name and the tick. For accounts that pass the organization check,
 * updateCheckIcon also shows a theme-tinted icon on main or promotion folders.
 */
package app.ui

import jp.co.weltalin.android.ymail.R
import account.AccountModel
import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import app.account6.FolderModel
import app.mail.apix.MailApis
import app.util.ThemeUtils
import telrebex.TelreBexUtils
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import protocol.ProtocolType

/**
 * フォルダごとの通知設定を表示するためのアダプタ
 */
class YMailFolderNotificationSettingListAdapter(
    private val activity: Activity,
    folderList: List<FolderModel>,
    notNotificationFolderList: List<String>?,
    private val accountModel: AccountModel
) : ArrayAdapter<FolderModel?>(
    activity, R.layout.folder_selection_dialog_item,
    android.R.id.text1, folderList
) {
    /**
     * Holds folder ids or names for which notification is off; null means every folder counts as
     * enabled.
     */
    private var notNotificationFolders: List<String>? = null

    init {
        setNotNotificationFolders(notNotificationFolderList)
    }

    private fun updateCheckIcon(view: View, isInboxOrPromotion: Boolean) {
        val checkIcon = view.findViewById<ImageView>(R.id.notifyCheckIcon)
        // Rows whose layout has no check icon are left unchanged.
        if (checkIcon == null) {
            return
        }
        checkIcon.visibility = if (isInboxOrPromotion) View.VISIBLE else View.GONE
        val themeManager: ThemeDrawables =
            YMailDynamicThemeUtils.getManager(
                accountModel.accountName
            )
        // The icon is tinted with a colour taken from the account's theme.
        @ColorInt var primaryColor: Int =
            TelreBexUtils.getThemeColor(context as ContextThemeWrapper,
                themeManager, false)
        ThemeUtils.tintDrawable(checkIcon.getDrawable(), primaryColor)
    }

    private fun bindItem(holder: ViewHolder?, folder: FolderModel?) {
        if (holder == null || folder == null) {

            return
        }

        holder.nameView!!.text = folder.getName()
        // Which key is matched depends on the account's API mode: under JWS_V3 it is the folder
        // id, otherwise the folder name. For example, with the list ["Spam"] and another mode, a
        // folder named Spam is unchecked and every other folder is checked.
        val enabled: Boolean = if (notNotificationFolders != null) {
            val path =
                if (MailApis.getApiModeForAccount(
                        context,
                        accountModel
                    ) == ProtocolType.JWS_V3
                ) {
                    folder.getFid()
                } else {
                    folder.getName()
                }
            !notNotificationFolders!!.contains(path)
        } else {
            true
        }

        holder.checkBox!!.isChecked = enabled
        // The checkbox gets the account name only when its class implements IAccountProvider.
        if (holder.checkBox is IAccountProvider) {
            (holder.checkBox as IAccountProvider)
                .setAccountName(accountModel.accountName)
        }
    }

    fun setNotNotificationFolders(notNotificationFolders: List<String>?) {
        this.notNotificationFolders = notNotificationFolders
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder?
        if (convertView == null) {
            // The parent ArrayAdapter inflates the row layout and fills text1 from the item;
            // bindItem then overwrites that text with the folder name.
            convertView = super.getView(position, null, parent)
            holder = ViewHolder()
            holder.nameView = convertView.findViewById(android.R.id.text1)
            holder.checkBox = convertView.findViewById(R.id.folderCheckbox)
            convertView.setTag(holder)
        } else {
            holder = convertView.getTag() as ViewHolder
        }
        // A null item returns the row without binding it.
        val folder = getItem(position) ?: return convertView
        bindItem(holder, folder)
        if (TelreBexUtils.isOrganizationAllowed(accountModel.accountName)) {
            updateCheckIcon(convertView, folder.isMainOrPromotion())
        }
        return convertView
    }

    internal class ViewHolder {
        var nameView: TextView? = null
        var checkBox: CheckBox? = null
    }
}
