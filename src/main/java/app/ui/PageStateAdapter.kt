package app.ui

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.briletra.names.UiPageList
import app.settings.BaseDialogFragment

/**
 * ページを表示するためのアダプタ
 */
class PageStateAdapter(fragmentActivity: FragmentActivity,  private val uiPageList: UiPageList) : FragmentStateAdapter(fragmentActivity){
    override fun getItemCount(): Int {
        return uiPageList.pages.size
    }

    /**
     * Returns the fragment already held in the page list for that position, rather than building a
     * new one.
     */
    override fun createFragment(position: Int): BaseDialogFragment {
        return uiPageList.pages[position]
    }
}
