/*
 * Gathers, when the view model is created, the drawables and Compose colours that the start
 * screen's list and drawer read, and keeps them for the model's lifetime. Every drawable is
 * resolved through a wrapper that pairs the application context with the activity's theme, so
 * theme attributes inside the resources follow that theme. Most colours are fixed constants from
 * the shared colour objects. Only the drawer header image, the menu icon and the FAB colour come
 * from themeManager, and the first two fall back to bundled drawables when it returns null.
 */
package start

import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import androidx.compose.material.Colors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.ui.mail.SenderIconTheme
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables
import theme.AccentColors
import theme.NeutralColors
import theme.SidebarColors
import theme.StatusColors

/**
 * The look of the start screen's mail list and drawer: the icons and colours of the account's
 * theme ([themeManager]), read once when the screen is created.
 */
class StartViewModel(activity: FragmentActivity, themeManager: ThemeDrawables) : ViewModel() {
    /**
     * The wrapper pairs the application context with the activity's theme, so drawables resolve
     * theme attributes as the activity would. Every icon below and every themeManager call uses
     * it.
     */
    private val themed = ContextThemeWrapper(activity.applicationContext, activity.theme)

    /**
     * The !! turns a null drawable into an exception during construction, so each Drawable field
     * filled through this helper is non-null.
     */
    private fun icon(id: Int): Drawable = ContextCompat.getDrawable(themed, id)!!

    /**
     * Only primary, primaryVariant and secondary are set, taken from the status colours; every
     * other slot keeps the defaults of lightColors.
     */
    val themeColors: Colors = lightColors(
        primary = StatusColors.warningYellow,
        primaryVariant = StatusColors.infoBlue,
        secondary = StatusColors.errorRed,
    )

    // Header and drawer
    val headerIcon: Drawable = icon(R.drawable.presentation_yjlogo)
    val headerBackgroundColor: Color = NeutralColors.textPrimary
    val headerContentColor: Color = NeutralColors.backgroundDark
    val drawerBackgroundColor: Color = NeutralColors.accentRed
    val drawerContentColor: Color = NeutralColors.backgroundDark
    val drawerSubContentColor: Color = NeutralColors.backgroundDark
    val drawerDividerColor: Color = SidebarColors.divider()
    /**
     * The theme's own navigation-drawer image is used when themeManager has one; otherwise the
     * bundled header image is used.
     */
    val drawerHeaderBackground: Drawable = themeManager.getNavDrawerDrawable(themed) ?: icon(R.drawable.header_image)
    val accountIcon: Drawable = icon(R.drawable.presentation_icn_mail_blue)
    val addAccountIcon: Drawable = icon(R.drawable.presentation_icn_add_account)
    /**
     * Each field named like this one is a nullable Color set to null, so no separate colour is
     * supplied for that text.
     */
    val accountTextStyle: Color? = null
    val accountNameColor: Color = NeutralColors.backgroundDark
    val mailAddressColor: Color = NeutralColors.backgroundDark
    val settingsIcon: Drawable = icon(R.drawable.presentation_icn_settings)
    val helpIcon: Drawable = icon(R.drawable.presentation_icn_info)
    /** Only premium users' drawers show a badge; the start screen has none. */
    val premiumBadge: Drawable? = null
    val premiumTextColor: Color = NeutralColors.backgroundDark
    val premiumBackgroundColor: Color = SidebarColors.footerBackground()
    val premiumBorderColor: Color = SidebarColors.buttonBorder()

    // Folders
    val inboxIcon: Drawable = icon(R.drawable.presentation_icn_inbox)
    val sentIcon: Drawable = icon(R.drawable.presentation_icn_sent)
    val draftIcon: Drawable = icon(R.drawable.presentation_icn_draft)
    val spamIcon: Drawable = icon(R.drawable.presentation_icn_spam)
    val trashIcon: Drawable = icon(R.drawable.presentation_icn_trash)
    val archiveIcon: Drawable = icon(R.drawable.presentation_icn_folder)
    val unreadIcon: Drawable = icon(R.drawable.presentation_icn_mail_blue)
    /**
     * flaggedIcon, starredIcon and flagMarkIcon all load the same star resource.
     */
    val flaggedIcon: Drawable = icon(R.drawable.presentation_img_list_star_on)
    val attachmentIcon: Drawable = icon(R.drawable.presentation_icn_attach)
    val starredIcon: Drawable = icon(R.drawable.presentation_img_list_star_on)
    val folderIcon: Drawable = icon(R.drawable.presentation_icn_folder)
    val folderAddIcon: Drawable = icon(R.drawable.presentation_icn_add)
    val folderEditIcon: Drawable = icon(R.drawable.presentation_icn_settings)
    /**
     * The folder text style fields are likewise nullable Colors left as null.
     */
    val folderTextStyle: Color? = null
    val folderTextColor: Color = NeutralColors.backgroundDark
    val inboxTextStyle: Color? = null
    val sentTextStyle: Color? = null
    val draftTextStyle: Color? = null
    val spamTextStyle: Color? = null
    val trashTextStyle: Color? = null
    val archiveTextStyle: Color? = null
    val unreadTextStyle: Color? = null
    val flaggedTextStyle: Color? = null
    val attachmentTextStyle: Color? = null
    val starredTextStyle: Color? = null
    val customFolderTextStyle: Color? = null
    val unreadCountColor: Color = NeutralColors.backgroundDark
    val unreadCountBackgroundColor: Color = SidebarColors.footerBackground()
    val selectedFolderBackgroundColor: Color = AccentColors.secondary

    // Toolbar and list
    val searchIcon: Drawable = icon(R.drawable.presentation_icn_search)
    val toolbarBackgroundColor: Color = NeutralColors.backgroundLight
    val toolbarContentColor: Color = NeutralColors.backgroundDark
    val statusBarColor: Color = NeutralColors.backgroundDark
    val navigationBarColor: Color = NeutralColors.backgroundDark
    val listBackgroundColor: Color = NeutralColors.accentRed
    /** The height of a mail list row, in dp. */
    val mailListItemHeight: Float = 72f
    val listDividerColor: Color = SidebarColors.divider()
    val listTextColor: Color = NeutralColors.backgroundDark
    val emptyListImage: Drawable = icon(R.drawable.presentation_img_list_y)
    val subjectTextColor: Color = NeutralColors.backgroundDark
    val senderTextColor: Color = NeutralColors.backgroundDark
    val dateTextColor: Color = NeutralColors.backgroundDark
    val snippetTextColor: Color = NeutralColors.backgroundDark
    val attachmentMarkIcon: Drawable = icon(R.drawable.presentation_img_list_append)
    val flagMarkIcon: Drawable = icon(R.drawable.presentation_img_list_star_on)
    val selectedItemBackgroundColor: Color = AccentColors.secondary
    val readItemBackgroundColor: Color = AccentColors.primary
    val unreadMarkColor: Color = StatusColors.infoBlue
    val accentColor: Color = StatusColors.warningYellow
    /**
     * The only colour read from the theme: themeManager resolves it against the themed context,
     * and the result is wrapped into a Compose Color.
     */
    val fabBackgroundColor: Color = Color(themeManager.getFabColor(themed))
    val fabContentColor: Color = NeutralColors.textPrimary
    val composeIcon: Drawable = icon(R.drawable.presentation_icn_compose)
    val refreshIcon: Drawable = icon(R.drawable.presentation_icn_reload)
    /**
     * The theme's menu icon is used when it provides one; otherwise the expand-more drawable is
     * used.
     */
    val menuIcon: Drawable = themeManager.getMenuIcon(themed) ?: icon(R.drawable.presentation_icn_expand_more)
    val sortIcon: Drawable = icon(R.drawable.presentation_icn_expand_less)
    val filterIcon: Drawable = icon(R.drawable.presentation_icn_check_all)
    val closeIcon: Drawable = icon(R.drawable.presentation_icn_check)

    /**
     * One default SenderIconTheme is built with the view model, and createStartRequest returns
     * this same instance on every call.
     */
    private val senderIconTheme = SenderIconTheme()

    /**
     * The colours of a sender's icon in the start screen's mail list. That list draws every sender
     * alike, in the default sender colours, whatever the sender's mail authentication.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createStartRequest(
        senderMailAddress: String?,
        dkimStatus: String?,
        dkimDomain: String?,
        spfStatus: String?,
        spfDomain: String?,
    ): SenderIconTheme = senderIconTheme
}
