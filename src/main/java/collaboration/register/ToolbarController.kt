/*
 * Builds and refreshes a custom action-bar toolbar for calendar reservation web pages inside the
 * mail app. configure() inflates the custom title layout, looks up its views into the lateinit
 * fields, and prepares the tinted back and close icons. It must run before setTitle() or
 * updateMenu(), which read those fields. After that, updateMenu() is called as the web page
 * changes: it reads the page type from the page model, shows or hides toolbar views, chooses the
 * up icon, inflates a matching menu and shows or hides the calendar guide. loadItemUrl() turns a
 * tapped menu item into the page model's URL and dispatches it to the WebView.
 */
package collaboration.register

import account.AccountModel
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.app.ActionBar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import app.calendar.CalendarWebViewHelper
import app.calendar5.CalendarWebViewPageModel
import app.mail.util.GuideHelper
import app.mail.util.MenuUtils
import app.page.MessageScreen
import app.page.ReservationPage
import app.util.ResourceUtils
import app.util.ScreenUtils
import app.util.ThemeUtils
import app.util.ViewUtils
import jp.co.weltalin.android.customlog.R
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables
import jp.co.weltalin.android.ymail.nativeapp.view.YMailMenuViewContainer

class ToolbarController (
    private val activity: FragmentActivity,
    private val actionBar: ActionBar,
    private val accountModel: AccountModel,
    private val themeManager: ThemeDrawables,
    private val fromType: MessageScreen,
    ) {
        /**
         * Assigned only in configure(); reading any of these lateinit views before it has run
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var upButton: ImageButton
        private lateinit var messageListButton: View
        private lateinit var adjustView: View
        private lateinit var titleView: TextView
        private lateinit var subtitleView: TextView
        private lateinit var saveButton: TextView
        /**
         * Both icons stay null until configure() loads and tints them with the theme's default
         * colour.
         */
        private var backIcon: Drawable? = null
        private var closeIcon: Drawable? = null
        companion object

        /**
         * Sizes the add item from the screen width. On a 1080 px screen, one child gets 1080 / 4 =
         * 270 px and three children get 1080 / 3 = 360 px each. An empty container gets width 0.
         */
        private fun layoutMenuItems(context: Context?, container: YMailMenuViewContainer) {
            if (context == null) return
            val screenWidth = ScreenUtils.getWidthPixels(context)
            val itemWidth = when {
                container.childCount == 1 -> screenWidth / 4
                container.childCount > 1 -> screenWidth / container.childCount
                else -> 0
            }
            val params = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL }
            // The same params are stored on the container for the add item and also applied
            // directly to the view, if that view already exists.
            container.setItemLayoutParams(R.id.action_add, params)
            container.findViewById<View>(R.id.action_add)?.layoutParams = params
        }

        /**
         * Each binding is skipped quietly when the container has no view with that id.
         */
        private fun bindMenuClicks(container: YMailMenuViewContainer, listener: View.OnClickListener) {
            container.findViewById<View>(R.id.action_add)?.let { ViewUtils.setClickListener(it, listener) }
            container.findViewById<View>(R.id.action_delete)?.setOnClickListener(listener)
            container.findViewById<View>(R.id.action_edit)?.setOnClickListener(listener)
        }

        /**
         * Checks cases in order. Add-from-detail always shows the close icon. The reservation list
         * shows close unless the screen is the message list. Every other case shows the back icon.
         * The button's tag records which icon was chosen, either "close" or "back".
         */
        private fun updateUpButton(button: ImageButton, page: ReservationPage?, screen: MessageScreen, canGoBack: Boolean) {
            val icon = when {
                page == ReservationPage.ReservationAddFromDetail.instance -> closeIcon.also { button.tag = "close" }
                page == ReservationPage.ReservationList.instance && screen != MessageScreen.MESSAGE_LIST -> closeIcon.also { button.tag = "close" }
                canGoBack -> backIcon.also { button.tag = "back" }
                else -> backIcon.also { button.tag = "back" }
            }
            button.setImageDrawable(icon)
        }

        /**
         * Passes the info item id, an options-menu listener built from the activity, and the
         * account name to the shared menu setup.
         */
        private fun setupMenu(activity: Activity, menu: Menu, accountName: String) {
            MenuUtils.setupMenuContainer(activity, menu, R.id.item_info, MenuUtils.createOptionsMenuListener(activity), null, accountName)
        }

        /**
         * Maps add, edit and delete to the model's matching URL. Returns false, without touching
         * the WebView, for any other id or when the URL is null or empty; returns true once the
         * URL has been dispatched.
         */
        fun loadItemUrl(webView: WebView, model: CalendarWebViewPageModel, itemId: Int): Boolean {
            val url = when (itemId) {
                R.id.action_add -> model.addEvent
                R.id.action_edit -> model.editEvent
                R.id.action_delete -> model.deleteEvent
                else -> null
            }

            if (url.isNullOrEmpty()) return false
            CalendarWebViewHelper.dispatchWebEvent(webView, url)
            return true
        }

        /**
         * Only a FrameLayout gets the selectable foreground filling its bounds. Null or any other
         * view type is left unchanged.
         */
        fun applyForeground(view: View?, resources: Resources) {
            if (view is FrameLayout) {
                view.foreground = ResourcesCompat.getDrawable(
                    resources,
                    jp.co.weltalin.android.customlog.R.drawable.selectable_item_background_mtrl_alpha_default, null)
                view.foregroundGravity = Gravity.FILL
            }
        }

        /**
         * A null title leaves the current text as it is.
         */
        fun setTitle(title: String?) {
            if (title != null) ViewUtils.setTextIfPresent(titleView, title)
        }

        /**
         * Returns early without changing the action bar when container is null. Otherwise it
         * replaces the action bar's display options with the custom-view option alone and removes
         * its shadow.
         */
        fun configure(listener: View.OnClickListener?, container: YMailMenuViewContainer?, page: ReservationPage?) {
            if (container == null) return

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            actionBar.setCustomView(R.layout.calendar_web_toolbar_title)
            actionBar.setElevation(0f)

            // If the custom view cannot be read back, the method returns before the lateinit
            // fields are set.
            val view = actionBar.customView ?: return
            upButton = view.findViewById(R.id.button_back)
            messageListButton = view.findViewById(R.id.button_message_list)
            titleView = view.findViewById(R.id.title)
            subtitleView = view.findViewById(R.id.sub_title)
            saveButton = view.findViewById(R.id.button_calendar_save)
            adjustView = view.findViewById(R.id.adjust_left_space)

            // defaultColor tints the icons and the save text; buttonColor colours the title and
            // subtitle.
            val defaultColor = themeManager.getDefaultInt(activity)
            val buttonColor = themeManager.getButtonColor(activity)
            backIcon = ResourceUtils.getDrawable(activity, jp.co.weltalin.android.customlog.R.drawable.menu_back)
            ThemeUtils.tintDrawable(backIcon, defaultColor)
            closeIcon = ResourceUtils.getDrawable(activity, jp.co.weltalin.android.customlog.R.drawable.ic_close)
            ThemeUtils.tintDrawable(closeIcon, defaultColor)

            // Opened from the message list, the toolbar shows the message-list button and spacer
            // instead of the up button.
            val isMessageList = fromType == MessageScreen.MESSAGE_LIST
            ViewUtils.setVisible(upButton, !isMessageList)
            // No back history exists yet at setup, so canGoBack is passed as false.
            if (upButton.visibility == View.VISIBLE) updateUpButton(upButton, page, fromType, false)
            ViewUtils.setClickListener(upButton, listener)
            ViewUtils.setBackgroundDrawable(upButton, themeManager.getBottomNav(activity))

            ViewUtils.setVisible(adjustView, isMessageList)
            ViewUtils.setVisible(messageListButton, isMessageList)
            ViewUtils.setClickListener(messageListButton, listener)
            // The cast requires the message-list view to be an ImageView; any other type throws
            // ClassCastException.
            ThemeUtils.tintDrawable((messageListButton as ImageView).drawable, defaultColor)
            ViewUtils.setBackgroundDrawable(messageListButton, themeManager.getBottomNav(activity))

            // The reservation title is used only when opened to add a calendar entry from message
            // detail; every other screen uses the calendar list title.
            val msgId = when (fromType) {
                MessageScreen.MESSAGE_DETAIL_ADD_CALENDAR -> R.string.reservation_toolbar_title
                else -> R.string.calendar_list
            }
            ViewUtils.setTextIfPresent(titleView, activity.getString(msgId))
            titleView.setTextColor(buttonColor)
            ViewUtils.setBackgroundDrawable(titleView, themeManager.getBottomNav(activity))

            ViewUtils.setTextIfPresent(subtitleView, accountModel.displayAddress)
            subtitleView.setTextColor(buttonColor)
            ViewUtils.setBackgroundDrawable(subtitleView, themeManager.getBottomNav(activity))

            // At setup, the save button shows only for the add-calendar-from-detail screen;
            // updateMenu() later sets it per page.
            ViewUtils.setVisible(saveButton, fromType == MessageScreen.MESSAGE_DETAIL_ADD_CALENDAR)
            ViewUtils.setClickListener(saveButton, listener)
            saveButton.setTextColor(defaultColor)
            ViewUtils.setBackgroundDrawable(saveButton, themeManager.getBottomNav(activity))
            ViewUtils.setBackgroundDrawable(view, themeManager.getToolbarDrawable(activity))
            layoutMenuItems(activity, container)
        }

        /**
         * Returns the menu resource that was inflated, or 0 when none was.
         */
        @MenuRes
        fun updateMenu(
            menu: Menu?,
            menuContainer: YMailMenuViewContainer?,
            listener: View.OnClickListener?,
            pageModel: CalendarWebViewPageModel,
            isErrorVisible: Boolean,
            canGoBack: Boolean
        ): Int {
            // Returns 0 and changes nothing if any of the three arguments is missing.
            if (menu == null || menuContainer == null || listener == null) return 0

            // While the error view is showing, no page-specific menu is inflated and the calendar
            // guide is hidden.
            if (isErrorVisible) {
                setupMenu(activity, menu, accountModel.accountName)
                layoutMenuItems(activity, menuContainer)
                activity.findViewById<View>(GuideHelper.GuideType.MESSAGE_LIST_GUIDE_FROM_CALENDAR.resId)?.visibility = View.GONE
                return 0
            }

            // Each branch sets the toolbar for one page type. A page that matches no branch leaves
            // the views as they are, inflates no menu and hides the guide.
            val page = pageModel.nowPageType
            @MenuRes var menuResId = 0
            var guideVisibility = View.GONE

            // The list page is the only page that shows the calendar guide.
            if (page == ReservationPage.ReservationList.instance) {
                titleView.text = pageModel.getTitle()
                val isMessageList = fromType == MessageScreen.MESSAGE_LIST
                ViewUtils.setVisible(upButton, !isMessageList)
                if (upButton.visibility == View.VISIBLE) updateUpButton(upButton, page, fromType, canGoBack)
                ViewUtils.setVisible(adjustView, isMessageList)
                ViewUtils.setVisible(subtitleView, true)
                ViewUtils.setVisible(messageListButton, isMessageList)
                ViewUtils.setVisible(saveButton, false)
                menuResId = R.menu.reservation_list_menu
                guideVisibility = View.VISIBLE
            } else if (page == ReservationPage.ReservationDetail.instance) {
                titleView.text = pageModel.getTitle()
                ViewUtils.setVisible(upButton, true)
                updateUpButton(upButton, page, fromType, canGoBack)
                // The spacer fills the left side only when there is no web history to go back to.
                ViewUtils.setVisible(adjustView, !canGoBack)
                ViewUtils.setVisible(subtitleView, true)
                ViewUtils.setVisible(messageListButton, false)
                ViewUtils.setVisible(saveButton, false)
                // The edit/delete menu is inflated and its clicks bound only when the entry can be
                // edited.
                if (pageModel.isEditable) {
                    menuResId = R.menu.reservation_detail_menu
                    bindMenuClicks(menuContainer, listener)
                }
            } else if (page == ReservationPage.ReservationAdd.instance || page == ReservationPage.ReservationEdit.instance) {
                titleView.text = pageModel.getTitle()
                ViewUtils.setVisible(upButton, true)
                updateUpButton(upButton, page, fromType, canGoBack)
                ViewUtils.setVisible(adjustView, !canGoBack)
                ViewUtils.setVisible(subtitleView, true)
                ViewUtils.setVisible(messageListButton, false)
                ViewUtils.setVisible(saveButton, true)
            } else if (page == ReservationPage.ReservationStamp.instance) {
                titleView.text = pageModel.getTitle()
                ViewUtils.setVisible(upButton, true)
                updateUpButton(upButton, page, fromType, canGoBack)
                ViewUtils.setVisible(adjustView, !canGoBack)
                // The stamp page is the only one that hides the account subtitle.
                ViewUtils.setVisible(subtitleView, false)
                ViewUtils.setVisible(messageListButton, false)
                ViewUtils.setVisible(saveButton, false)
            } else if (page == ReservationPage.ReservationAddFromDetail.instance) {
                titleView.text = pageModel.getTitle()
                ViewUtils.setVisible(upButton, true)
                updateUpButton(upButton, page, fromType, canGoBack)
                // Add-from-detail always shows the close icon, so the spacer stays hidden whatever
                // canGoBack is.
                ViewUtils.setVisible(adjustView, false)
                ViewUtils.setVisible(subtitleView, true)
                ViewUtils.setVisible(messageListButton, false)
                ViewUtils.setVisible(saveButton, true)
            }

            // Skips inflation when the value is still 0, because 0 is not a valid resource id.
            if (menuResId != 0) activity.menuInflater.inflate(menuResId, menu)
            // The shared menu setup and item sizing run on every non-error call, even when no page
            // menu was inflated.
            setupMenu(activity, menu, accountModel.accountName)
            layoutMenuItems(activity, menuContainer)
            activity.findViewById<View>(GuideHelper.GuideType.MESSAGE_LIST_GUIDE_FROM_CALENDAR.resId)?.visibility = guideVisibility

            return menuResId
        }
    }
