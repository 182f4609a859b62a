/*
 * Themes the rows of a folder list dialog for one account. The row of the folder whose fid was
 * given to setHighlightFid gets the header color, and other rows get the alert background. Rows
 * come from the base adapter's string data and are matched by position to customData.
 * findHighlightPosition and getView share highlightPosition: getView stores the matched position,
 * and setHighlightFid resets it so the next lookup searches again. For accounts allowed
 * organization, non-highlighted rows also get a tinted status icon for main or promotion folders.
 */
package app.dialogs

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import account.AccountModel
import app.R
import app.account6.FolderModel
import app.adapter.BaseListAdapter
import app.util.DrawableUtils
import app.util.ThemeUtils
import app.util.ViewUtils
import telrebex.TelreBexUtils
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils

/**
 * Adapter for a folder list dialog that gives the folder set by [setHighlightFid]
 * a highlighted background.
 */
class HighlightedFolderAdapter(private val activity: Activity?,
                               layoutResourceId: Int,
                               textResourceId: Int,
                               data: List<String>,
                               private val customData: List<FolderModel>?,
                               private val accountModel: AccountModel?): BaseListAdapter<String>(activity,
                            layoutResourceId,
                            textResourceId,
                            data) {

    private var highlightFid:String? = null
    /**
     * 0 doubles as "not cached", so a highlight at position 0 is searched for again on every call.
     */
    private var highlightPosition:Int = 0

    private fun applyIconState(v: View, isMainOrPromotion: Boolean) {
        if (activity != null && accountModel != null) {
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
    }

    /**
     * Returns the cached highlighted position if one is set, otherwise the index of the folder
     * whose fid matches the highlighted fid, or -1 if there is none.
     */
    fun findHighlightPosition(): Int {
        // With no folder data or an empty fid there is nothing to highlight.
        if ((customData == null || TextUtils.isEmpty(highlightFid))) return -1
        if (highlightPosition > 0) return highlightPosition
        customData.forEach {
            if (highlightFid == it.fid) {
                // Returns the index of the first folder whose fid matches.
                return customData.indexOf(it)
            }
        }
        return -1
    }

    fun setHighlightFid(highLightFid: String) {
        this@HighlightedFolderAdapter.highlightFid = highLightFid
        // Clearing the cache makes the next getView search for the new fid instead of reusing the
        // old row.
        highlightPosition = 0
    }

    override fun getView(pos: Int, cv: View?, pr: ViewGroup): View {
        var cv = cv
        cv = super.getView(pos, cv, pr)
        // Without an activity, the row is returned as the base adapter built it, with no theming.
        if (activity == null) return cv
        val cachedDrawable = YMailDynamicThemeUtils.getManager(accountModel?.accountName)
        // Only a LinearLayout root is highlighted. For a fid at index 2, the first bind of
        // position 2 searches and gets 2, and that bind caches it so later lookups return 2
        // directly.
        if (cv is LinearLayout && (!TextUtils.isEmpty(highlightFid)) && pos == findHighlightPosition()) {
            highlightPosition = pos
            val drawable = DrawableUtils.createColorDrawable(cachedDrawable.getHeaderColor2(activity))
            ViewUtils.setBackgroundDrawable(cv, drawable)
        } else {
            if (accountModel != null && TelreBexUtils.isOrganizationAllowed(accountModel.accountName)) {
                customData?.let {
                    // Positions past the end of customData get no icon update.
                    if (pos <= it.size - 1) {
                        val folder = it[pos]
                        if (folder.isMainOrPromotion()) {
                            applyIconState(cv, true)
                        } else {
                            applyIconState(cv, false)
                        }
                    }
                }
            }
            // Resetting to the alert background also clears a highlight left on a recycled row.
            ViewUtils.setBackgroundDrawable(cv, cachedDrawable.getAlertDrawable(activity))
        }
        return cv
    }

}
