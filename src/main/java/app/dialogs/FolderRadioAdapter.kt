/*
 * Binds each folder-name row of a radio-list dialog, checking the radio button whose folder fid
 * equals highLightFid. ArrayAdapter builds the rows from folderNameList, and they are then matched
 * by position to folderList, so both lists must stay in the same order. For accounts allowed
 * organization, a status icon is shown only for main or promotion folders and is tinted with the
 * account's theme color. Every row gets the account's alert background.
 */
package app.dialogs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RadioButton
import account.AccountModel
import app.R
import app.account6.FolderModel
import app.util.ThemeUtils
import app.util.ViewUtils
import telrebex.TelreBexUtils
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils

/**
 * Lists folder names with a radio button that is checked for the folder matching [highLightFid].
 */
class FolderRadioAdapter(
    private val activity: Activity,
    layoutResourceId: Int,
    textResourceId: Int,
    folderNameList: MutableList<String>,
    private val folderList: MutableList<FolderModel>,
    private val accountModel: AccountModel,
    private val highLightFid: String
) : ArrayAdapter<String>(activity, layoutResourceId, textResourceId, folderNameList) {

    /**
     * Does nothing if the row has no statusIcon; otherwise sets its visibility and re-tints its
     * drawable on each bind.
     */
    private fun applyIconState(v: View, isMainOrPromotion: Boolean) {
        val button = v.findViewById<ImageView>(R.id.statusIcon)
        if (button != null) {
            if (isMainOrPromotion) {
                button.visibility = View.VISIBLE
            } else {
                button.visibility = View.GONE
            }
            val drawables = YMailDynamicThemeUtils.getManager(accountModel.accountName)
            val tint = TelreBexUtils.getThemeColor(activity, drawables, false)
            ThemeUtils.tintDrawable(button.drawable, tint)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getView(position, convertView, parent)
        val drawables = YMailDynamicThemeUtils.getManager(accountModel.accountName)
        // Rows beyond folderList still draw but keep no check or icon state; with 3 folders,
        // position 3 skips this block.
        if (position <= folderList.size - 1) {
            val folder = folderList[position]
            val cb = v.findViewById<View>(android.R.id.checkbox) as RadioButton
            cb.isChecked = folder.fid == highLightFid
            if (TelreBexUtils.isOrganizationAllowed(accountModel.accountName)) {
                applyIconState(v, folder.isMainOrPromotion())
            }
        }
        ViewUtils.setBackgroundDrawable(v, drawables.getAlertDrawable(activity))
        return v
    }

}
