/*
 * Shows a fixed list of OtherCompanyAccountItem entries in a RecyclerView. Each row is inflated
 * through data binding with the shared theme view model, and its icon and name are filled in when
 * it is bound. Taps on any row go to the single listener stored by setListener, which must be set
 * before a row is tapped.
 */
package jp.co.weltalin.android.ymail.presentation.account.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.account3.OtherCompanyAccountItem
import app.databinding.ThemeIconBindingBase
import jp.co.weltalin.android.ymail.R
import app.telrebex.viewmodel.DynamicThemeViewModel

internal class OtherAccountAdapter(
    private val otherCompanyAccountItems: List<OtherCompanyAccountItem>,
    private val themeViewModel: DynamicThemeViewModel
) : RecyclerView.Adapter<OtherAccountAdapter.OtherAccountViewHolder>() {

    /**
     * This is lateinit, so a tap before setListener throws UninitializedPropertyAccessException.
     */
    private lateinit var _listener: OnItemClickListener

    class OtherAccountViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        /**
         * Each view is looked up once per holder, on first access, and then cached by lazy.
         */
        val icon: ImageView by lazy { root.findViewById<ImageView>(R.id.other_service_account_icon) }
        val name: TextView by lazy { root.findViewById<TextView>(R.id.other_service_account_name) }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setListener(listener: OnItemClickListener) {
        this._listener = listener
    }

    override fun onBindViewHolder(holder: OtherAccountViewHolder, position: Int) {
        val item: OtherCompanyAccountItem = otherCompanyAccountItems[position]
        // A null icon or typeface leaves that view's current value untouched.
        item.iconDrawable?.let {
            holder.icon.setImageDrawable(it)
        }
        item.typeface?.let {
            holder.name.typeface = item.typeface
        }
        holder.name.text = item.name
        // The position captured here is the one current at bind time.
        holder.root.setOnClickListener { _listener.onItemClick(it, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherAccountViewHolder {
        val layout = R.layout.select_account_list_item
        val binding: ThemeIconBindingBase = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context), layout, parent, false)
        binding.setTheme(themeViewModel)
        return OtherAccountViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        return otherCompanyAccountItems.size
    }
}
