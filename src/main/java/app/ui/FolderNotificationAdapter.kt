package app.ui

import account.AccountModel
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import app.account6.FolderModel
import app.mail.apix.MailApis
import jp.co.weltalin.android.ymail.R
import protocol.ProtocolType

/**
 * The folder rows of the folder notification setting screen. A folder's box is checked while its
 * new mail is notified, that is while it is not among the excluded folders. JWS_V3 accounts
 * store their exclusions by folder id, other accounts by folder name, so a row is matched the
 * same way the screen stores it.
 */
class FolderNotificationAdapter(
    context: Context,
    folders: List<FolderModel>,
    excludedFolders: List<String>,
    account: AccountModel
) : ArrayAdapter<FolderModel>(context, R.layout.ymail_folder_notification_item, android.R.id.text1, ArrayList(folders)) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val byFolderId: Boolean = MailApis.getApiModeForAccount(context, account) == ProtocolType.JWS_V3
    private var excluded: List<String> = excludedFolders.toList()

    /** The stored exclusions changed; null means none are stored. */
    fun setNotNotificationFolders(folders: List<String>?) {
        excluded = folders.orEmpty()
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.ymail_folder_notification_item, parent, false)
        val folder = getItem(position)
        view.findViewById<TextView>(android.R.id.text1).text = folder?.getName()
        val key = if (byFolderId) folder?.getFid() else folder?.getName()
        view.findViewById<CheckBox>(R.id.checkBox).isChecked = key == null || key !in excluded
        return view
    }
}
