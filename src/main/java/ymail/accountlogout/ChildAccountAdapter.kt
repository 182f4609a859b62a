/*
 * Feeds a RecyclerView with a plain list of account names, one row per string, each shown after a
 * leading "・" bullet; rows are inflated from the child item layout and each holder looks up its
 * text view once.
 */
package ymail.accountlogout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ymail.R

class ChildAccountAdapter(
    private val childAccountItems: List<String>
) : RecyclerView.Adapter<ChildAccountAdapter.ChildAccountViewHolder>() {
    override fun getItemCount(): Int {
        return childAccountItems.size
    }

    override fun onBindViewHolder(holder: ChildAccountViewHolder, position: Int) {
        holder.name.text = "・${childAccountItems[position]}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildAccountViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ChildAccountViewHolder(
            inflater.inflate(R.layout.layout_account_child_item, parent, false)
        )
    }

    class ChildAccountViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val name: TextView by lazy {
            // Resolved on first access and then kept for the holder's lifetime, so rebinding a
            // recycled row reuses the same view.
            rootView.findViewById<TextView>(R.id.accountNameView)!!
        }
    }
}
