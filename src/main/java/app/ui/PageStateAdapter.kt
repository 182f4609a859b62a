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
     * Builds a new fragment of the class held in the page list for that position, as the pager
     * asks again for a page whose fragment it has dropped.
     */
    override fun createFragment(position: Int): BaseDialogFragment {
        return uiPageList.pages[position].javaClass.getDeclaredConstructor().newInstance()
    }
}
