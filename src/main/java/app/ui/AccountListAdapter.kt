/*
 * Shows one row per account in a RecyclerView, inflating a layout and wrapping it in
 * AccountViewHolder, then writing each account's display address into that holder's text view.
 */
package app.ui

import jp.co.weltalin.android.ymail.R
import account.AccountModel
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * アカウントリストに表示するアカウント情報
 */
class AccountListAdapter(
    private val context: Context,
    private val accountList: List<AccountModel>
) : RecyclerView.Adapter<AccountViewHolder>() {
    companion object {

        const val PADDING = 8
    }

    override fun getItemCount(): Int {
        return accountList.size
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val account = accountList[position]
        // The row text is the display address with a middle-dot prefix, so an address a@b shows as
        // ・a@b.
        holder.nameView.text = "・${account.displayAddress}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.account_list_item_layout, parent, false)
        return AccountViewHolder(view)
    }
}
