/*
 * Holds the text view of an account row, so the adapter can set its text without searching the
 * view again.
 */
package app.ui

import jp.co.weltalin.android.ymail.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * アカウントリストに表示するアカウント情報の表示項目
 */
class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView = itemView.findViewById(R.id.notification_popup_account)
}
