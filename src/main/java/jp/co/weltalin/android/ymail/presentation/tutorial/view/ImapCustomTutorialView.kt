/*
 * A four-page tutorial pager that inflates its own layout, attaches a ViewPager with an inline
 * adapter, and keeps four indicator views in step with the selected page. The adapter builds each
 * page when it is needed. It picks the image from the position, from the account store's mail-app
 * tutorial flag and from whether notifications are off on SDK O or later. In portrait, the first
 * page can also show a note with both accounts' masked addresses. Pages read the lateinit
 * accounts, so setAccounts must run before the pager builds a page, or the read throws. Scroll and
 * selection events are passed on to one optional outside listener.
 */
package jp.co.weltalin.android.ymail.presentation.tutorial.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.mail.AccountConfigHolder
import app.mail.util.AppUtils
import app.util.ViewUtils

import account.AccountModel

import jp.co.weltalin.android.customlog.R as CustomLogR
import jp.co.weltalin.android.customlog.R

import notification.NotificationChannelManager

class ImapCustomTutorialView(
    context: Context,
    attr: AttributeSet
) : RelativeLayout(context, attr), ViewPager.OnPageChangeListener {
    private val viewPager: ViewPager
    private val indicators: MutableList<View>
    /**
     * Holds the last state given to onPageScrollStateChanged. The initial 0 equals
     * ViewPager.SCROLL_STATE_IDLE.
     */
    private var scrollState = 0
    private lateinit var currentAccount: AccountModel
    private lateinit var rootAccount: AccountModel
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Page 0 picks the mail-app or plain first image, and page 1 is fixed. Page 2 switches to a
     * notification image when the prompt applies. Every other index, including 3, gets intropeg4;
     * for example, page 2 with notifications off on SDK 33 yields
     * bg_intropeg_pushnotificationsetting.
     */
    private fun getTutorialImageId(
        page: Int,
        isMailAppTutorial: Boolean,
        isNeedShowNotification: Boolean
    ): Int {
        return when (page) {
            Companion.MIN_PAGE ->
                if (isMailAppTutorial) R.drawable.bg_intropeg1_for_mailapp
                else R.drawable.bg_intropeg1
            Companion.MIN_PAGE + 1 -> R.drawable.bg_intropeg2
            Companion.MIN_PAGE + 2 -> {
                if (isNeedShowNotification) {
                    getNotificationTutorialImageId()
                } else {
                    R.drawable.bg_intropeg3
                }
            }
            else -> R.drawable.bg_intropeg4
        }
    }

    private fun getNotificationTutorialImageId(): Int {
        // Up to and including S_V2 the older settings image is used; later SDKs get the
        // push-notification image.
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            R.drawable.bg_intropeg_notificationsetting
        } else {
            R.drawable.bg_intropeg_pushnotificationsetting
        }
    }

    /**
     * Below SDK O this is false whatever the notification state; from O on, it is true only while
     * notifications are disabled.
     */
    private fun shouldShowNotificationPrompt(): Boolean {
        val notificationManager = NotificationChannelManager.getInstance(context)
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !notificationManager.areNotificationsEnabled()
    }

    private fun setupViewPagerFor(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(this)
        // With four pages and a limit of 3, every page lies within reach of any other, so built
        // pages are kept rather than rebuilt, and their account and notification checks are not
        // redone when the user swipes back.
        viewPager.offscreenPageLimit = Companion.OFFSCREEN_PAGE_LIMIT
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return Companion.MAX_PAGES
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Each page object is the inflated view itself, so an identity check is enough.
                return view === `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(getContext())
                    .inflate(R.layout.mailapp_view_tutorial_item, container, false)
                val viewGroup = view as ViewGroup
                val image = viewGroup.findViewById<View>(CustomLogR.id.image) as ImageView
                val isPortrait =
                    AppUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT
                // Only the portrait layout shows the account note; otherwise a detached placeholder is used
                var emailNoteText = TextView(getContext())
                if (isPortrait) {
                    emailNoteText = viewGroup.findViewById<View>(R.id.userinfo_text) as TextView
                }
                // Looked up from the current account's name each time a page is built.
                val isMailAppTutorial =
                    AccountConfigHolder.resolveAccountStoreForApp(
                        currentAccount.accountName
                    ).isImapLoginFromYmailTutorial
                val shouldShowNotificationPrompt = shouldShowNotificationPrompt()
                when (position) {
                    Companion.MIN_PAGE -> {
                        if (isPortrait) {
                            // The note gets text and the 0 setting only when both display
                            // addresses are non-empty and this is not a mail-app tutorial; every
                            // other portrait case passes 4.
                            if (currentAccount.displayAddress.length > 0) {
                                if (rootAccount.displayAddress.length > 0) {
                                    if (isMailAppTutorial) {
                                        ViewUtils.setVisibility(emailNoteText, 4)
                                        emailNoteText.text = ""
                                    } else {
                                        ViewUtils.setVisibility(emailNoteText, 0)
                                        // The current address is masked to 20 characters and the
                                        // root address to 18, then both go into the format string.
                                        emailNoteText.text = getContext().getString(
                                            R.string.intro_email_name_note,
                                            currentAccount
                                                .getMaskedMailAddress(Companion.MAX_ADDRESS_STRLEN),
                                            rootAccount
                                                .getMaskedMailAddress(Companion.MAX_ROOTACCOUNT_ADDRESS_STRLEN)
                                        )
                                    }
                                } else {
                                    ViewUtils.setVisibility(emailNoteText, 4)
                                }
                            } else {
                                ViewUtils.setVisibility(emailNoteText, 4)
                            }
                        }
                        image.setImageResource(
                            getTutorialImageId(
                                position,
                                isMailAppTutorial,
                                shouldShowNotificationPrompt
                            )
                        )
                    }
                    // MAX_PAGE is 3, so this branch covers positions 1 to 3, and together with
                    // MIN_PAGE it matches all four positions from getCount.
                    Companion.MIN_PAGE + 1, Companion.MIN_PAGE + 2, Companion.MAX_PAGE -> {
                        ViewUtils.setVisibility(emailNoteText, 4)
                        image.setImageResource(
                            getTutorialImageId(
                                position,
                                isMailAppTutorial,
                                shouldShowNotificationPrompt
                            )
                        )
                    }
                }
                // The view added here is also the returned key, which isViewFromObject and
                // destroyItem depend on.
                container.addView(viewGroup)
                return viewGroup
            }

            override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
                container.removeView(view as View)
            }
        }
    }

    /**
     * True whenever the pager is idle, on any page; it does not check the current index.
     */
    val isFirstPage: Boolean
        get() = scrollState == ViewPager.SCROLL_STATE_IDLE

    fun goToPage(page: Int) {
        viewPager.currentItem = page
    }

    fun focusPager() {
        // Moves focus rightwards inside the pager, which can advance to the next page.
        viewPager.arrowScroll(View.FOCUS_RIGHT)
    }

    /**
     * Both accounts are read by instantiateItem, so this call has to come before the pager builds
     * a page.
     */
    fun setAccounts(currentAccount: AccountModel, rootAccount: AccountModel) {
        this.currentAccount = currentAccount
        this.rootAccount = rootAccount
    }

    override fun onPageScrolled(page: Int, offset: Float, offsetPixels: Int) {
        if (null != pageChangeListener) {
            pageChangeListener!!.onPageScrolled(page, offset, offsetPixels)
        }
    }

    override fun onPageSelected(page: Int) {
        // Both drawables are fetched again on every selection. The loop over 0..3 relies on init
        // having added exactly four indicators in page order.
        val selectedIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_intro_on, null)
        val unselectedIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_intro_off, null)
        for (i in Companion.MIN_PAGE..Companion.MAX_PAGE) {
            val indicator = indicators[i]
            if (i == page) {
                ViewUtils.setBackgroundDrawable(indicator, selectedIcon)
            } else {
                ViewUtils.setBackgroundDrawable(indicator, unselectedIcon)
            }
        }
        if (null != pageChangeListener) {
            pageChangeListener!!.onPageSelected(page)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Stored before forwarding, so a listener that reads isFirstPage sees the new state.
        scrollState = state
        if (null != pageChangeListener) {
            pageChangeListener!!.onPageScrollStateChanged(state)
        }
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageChangeListener = listener
    }

    companion object {
        private const val MIN_PAGE = 0
        private const val MAX_ADDRESS_STRLEN = 20
        private const val MAX_ROOTACCOUNT_ADDRESS_STRLEN = 18
        private const val MAX_PAGES = 4
        private const val OFFSCREEN_PAGE_LIMIT = 3
        /**
         * Index of the last page, 3, derived from the page count of 4.
         */
        private const val MAX_PAGE = MAX_PAGES - 1
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.mailapp_view_tutorial, this)
        viewPager = view.findViewById<View>(R.id.imap_tutorial_pager) as ViewPager
        // Registers this view as the pager's listener and sets the adapter before the indicator
        // list is filled.
        setupViewPagerFor(viewPager)
        // item1 to item4 are added in order, so each list index equals the page index used in
        // onPageSelected.
        val indicator1 = findViewById<View>(R.id.item1)
        val indicator2 = findViewById<View>(R.id.item2)
        val indicator3 = findViewById<View>(R.id.item3)
        val indicator4 = findViewById<View>(R.id.item4)
        indicators = ArrayList()
        indicators.add(indicator1)
        indicators.add(indicator2)
        indicators.add(indicator3)
        indicators.add(indicator4)
    }
}
