/*
 * Lists highlight notification titles in a RecyclerView for one account. Each created row gets a
 * background from that account's theme, and each bound row gets its title and a click handler. A
 * click is passed with the row position and its data to the listener given to
 * setOnItemClickListener, which must be set before any row is clicked.
 */
package app.ui

import jp.co.weltalin.android.ymail.R
import account.AccountModel
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification.HighlightNotificationData
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils

class HighlightNotificationAdapter(
    private val context: ContextThemeWrapper,
    private val highlightNotificationDataList: List<HighlightNotificationData>,
    private val accountModel: AccountModel
) :
    RecyclerView.Adapter<HighlightNotificationAdapter.HighlightViewHolder>() {

    /**
     * リスナー変数
     */
    lateinit var listener: OnItemClickListener

    /**
     * オンクリックリスナーの設定
     *
     * @param listener リスナー
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        // Replaces any earlier listener; until this runs the lateinit field is unset, so a row
        // click throws.
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return highlightNotificationDataList.size
    }

    class HighlightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.highlight_notification_name)
    }

    /**
     * テーマ情報をもつクラスを取得する
     *
     * @return テーマ情報
     */
    fun getThemeManager(yid: String): ThemeDrawables {
        // Looks up theme data by the given id; the adapter passes the account name.
        return YMailDynamicThemeUtils.getManager(yid)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HighlightViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(
                    R.layout.group_highlight_in_notification_list_item,
                    parent,
                    false
                )
        // The background is set only when a view is created, so a reused row keeps the drawable
        // from its creation.
        ViewUtils.setBackgroundDrawable(
            view,
            getThemeManager(accountModel.accountName).getAlertDrawable(context)
        )
        return HighlightViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: HighlightViewHolder,
        position: Int
    ) {
        val highlightNotificationData = highlightNotificationDataList[position]
        holder.nameView.text = highlightNotificationData.title
        holder.itemView.setOnClickListener {
            // The position and item are the ones captured when this row was bound.
            listener.onItemClick(it, position, highlightNotificationDataList[position])
        }
    }

    interface OnItemClickListener {

        /**
         * 項目を選択時
         *
         * @param view 選択したビュー
         * @param position 選択した位置
         * @param info 選択した項目の通知データ
         */
        fun onItemClick(view: View, position: Int, info: HighlightNotificationData)
    }
}
