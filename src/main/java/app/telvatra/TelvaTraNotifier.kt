/*
 * Builds and posts a notification whose custom layouts hold a row of tiles, each opening
 * StartActivity with extras naming the tapped tile, above a banner whose text follows the data's
 * not-launched-days bucket. refresh is the entry point: it checks the account data and the setting
 * state, then posts the notification or cancels it. buildNotification picks one layout or a
 * collapsed/expanded pair by API level, and each layout builder assembles tiles through the
 * per-tile builders, all drawing request codes from one shared counter. Posting and cancelling use
 * one fixed tag and id, so each post replaces the last.
 */
package app.telvatra

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.mail.AccountConfigHolder
import app.mail.util.CrashReporter
import app.mail4.PendingIntentFlags
import app.privolix.DaysBucket
import app.privolix.TelvaTraData
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivity
import jp.co.weltalin.android.ymail.presentation.notificationsetting.NotificationSettingState
import jp.co.weltalin.android.ymail.receiver.YMailBroadcastReceiver
import notification.NotificationManagerWrapper

class TelvaTraNotifier(
    private val context: Context,
    private val manager: NotificationManagerWrapper
) {
    /**
     * Request code for the next tile PendingIntent. It is incremented after each use and never
     * reset, so codes keep rising across refreshes (2000, 2001, ...). Distinct codes matter
     * because the tile intents differ only in extras, which Intent equality ignores; with a shared
     * code, FLAG_CANCEL_CURRENT would cancel the PendingIntent of the tile built just before.
     */
    private var nextRequestCode: Int = 2000

    private fun createActivityPendingIntent(intent: Intent): PendingIntent {
        return PendingIntent.getActivity(
            context, nextRequestCode++,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Builds the broadcast sent to YMailBroadcastReceiver when the notification is deleted. It
     * uses the fixed REQUEST_CODE_TELVATRA_DELETE rather than the counter, so every build targets
     * the same PendingIntent slot.
     */
    private fun createDeleteIntent(context: Context): PendingIntent {
        val intent = Intent(context, YMailBroadcastReceiver::class.java)
        intent.action = DELETE_QUICK_TOOL
        return PendingIntent.getBroadcast(
            context,
            REQUEST_CODE_TELVATRA_DELETE,
            intent,
            PendingIntentFlags.withImmutableFlag(0)
        )
    }

    /**
     * Builds the new-mail count tile. Tapping it launches with MailState.NewMailCount(count, null)
     * and the sidebar flag from data. Only the collapsed variant also receives notLaunchedDays.
     */
    private fun buildSideBarItem(data: TelvaTraData, isCollapsed: Boolean): TelvaTraItem {
        val count = data.newMailCount
        val tile = if (isCollapsed) {
            RemoteContent.CardContent.CountCard.Collapsed(
                context,
                createActivityPendingIntent(buildLaunchIntent(data).also {
                    it.putExtra(
                        KEY_QUICK_TOOL_LAUNCH_MAIL_STATE,
                        MailState.NewMailCount(count, null)
                    )
                    it.putExtra(
                        KEY_QUICK_TOOL_SHOW_SIDEBAR,
                        data.isOpenSidebar
                    )
                }),
                count,
                data.notLaunchedDays
            )
        } else {
            RemoteContent.CardContent.CountCard.Normal(
                context,
                createActivityPendingIntent(buildLaunchIntent(data).also {
                    it.putExtra(
                        KEY_QUICK_TOOL_LAUNCH_MAIL_STATE,
                        MailState.NewMailCount(count, null)
                    )
                    it.putExtra(
                        KEY_QUICK_TOOL_SHOW_SIDEBAR,
                        data.isOpenSidebar
                    )
                }),
                count
            )
        }

        return tile.toWidget()
    }

    /**
     * Builds the tile whose launch intent carries MailState.Failed; as with the count tile, only
     * the collapsed variant gets notLaunchedDays.
     */
    private fun buildFeatureItem(data: TelvaTraData, isCollapsed: Boolean): TelvaTraItem {

        val tile = if (isCollapsed) {
            RemoteContent.CardContent.Tile.Collapsed(
                context,
                createActivityPendingIntent(buildLaunchIntent(data).also {
                    it.putExtra(
                        KEY_QUICK_TOOL_LAUNCH_MAIL_STATE,
                        MailState.Failed
                    )
                }),
                data.notLaunchedDays
            )
        } else {
            RemoteContent.CardContent.Tile.Normal(
                context,
                createActivityPendingIntent(buildLaunchIntent(data).also {
                    it.putExtra(
                        KEY_QUICK_TOOL_LAUNCH_MAIL_STATE,
                        MailState.Failed
                    )
                })
            )
        }
        return tile.toWidget()
    }

    /**
     * Builds the promo tile whose launch intent carries MailState.Loading.
     */
    private fun buildDetailItem(data: TelvaTraData, isCollapsed: Boolean): TelvaTraItem {

        val tile = if (isCollapsed) {
            RemoteContent.CardContent.PromoCard.Collapsed(
                context,
                createActivityPendingIntent(buildLaunchIntent(data).also {
                    it.putExtra(
                        KEY_QUICK_TOOL_LAUNCH_MAIL_STATE,
                        MailState.Loading
                    )
                }),
                data.notLaunchedDays
            )
        } else {
            RemoteContent.CardContent.PromoCard.Normal(
                context,
                createActivityPendingIntent(buildLaunchIntent(data).also {
                    it.putExtra(
                        KEY_QUICK_TOOL_LAUNCH_MAIL_STATE,
                        MailState.Loading
                    )
                })
            )
        }
        return tile.toWidget()
    }

    /**
     * Builds the settings-page tile carrying MailState.Idle. It has no collapsed variant and is
     * added only by buildExpandedView.
     */
    private fun buildLaunchItem(data: TelvaTraData): TelvaTraItem {
        val tile = RemoteContent.CardContent.SettingPage(
            context,
            createActivityPendingIntent(buildLaunchIntent(data).also {
                it.putExtra(
                    KEY_QUICK_TOOL_LAUNCH_MAIL_STATE,
                    MailState.Idle
                )
            })
        )
        return tile.toWidget()
    }

    private fun buildCollapsedView(
        context: Context,
        data: TelvaTraData
    ): RemoteViews {
        return RemoteViews(
            context.packageName, R.layout.notification_quick_tool_collapsed
        ).apply {
            // Days0To6 hides the banner, and each RangeBucket subtype shows it with its own
            // string; for example, Days21To30 selects the notiondanger text. If notLaunchedDays
            // matches none of these types, neither visibility nor text is set, so the layout's
            // defaults stay.
            if (data.notLaunchedDays is DaysBucket.Days0To6) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.GONE)
            } else if (data.notLaunchedDays is DaysBucket.RangeBucket.Days7To13) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.VISIBLE)
                setTextViewText(
                    R.id.quick_tool_notice_text,
                    context.getString(R.string.Quicktools_Confirmation_notionmd)
                )
            } else if (data.notLaunchedDays is DaysBucket.RangeBucket.Days14To20) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.VISIBLE)
                setTextViewText(
                    R.id.quick_tool_notice_text,
                    context.getString(R.string.Quicktools_Confirmation_notionstrong)
                )
            } else if (data.notLaunchedDays is DaysBucket.RangeBucket.Days21To30) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.VISIBLE)
                setTextViewText(
                    R.id.quick_tool_notice_text,
                    context.getString(R.string.Quicktools_Confirmation_notiondanger)
                )
            } else if (data.notLaunchedDays is DaysBucket.RangeBucket.Days31To45) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.VISIBLE)
                setTextViewText(
                    R.id.quick_tool_notice_text,
                    context.getString(R.string.Quicktools_Confirmation_notionmd3)
                )
            } else if (data.notLaunchedDays is DaysBucket.RangeBucket.Days46AndOver) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.VISIBLE)
                setTextViewText(
                    R.id.quick_tool_notice_text,
                    context.getString(R.string.Quicktools_Confirmation_notionoverdanger)
                )
            }

            // Clearing first leaves the container with only this build's items: count tile,
            // divider, feature tile, divider, promo tile. The one divider item is added twice and
            // converted by toRemoteViews each time.
            removeAllViews(R.id.quick_tool_item_container)
            val divider = RemoteContent.Divider(context).toWidget()
            listOf(
                buildSideBarItem(data, isCollapsed = true),
                divider,
                buildFeatureItem(data, isCollapsed = true),
                divider,
                buildDetailItem(data, isCollapsed = true)
            ).forEach { item ->
                addView(
                    R.id.quick_tool_item_container,
                    item.toRemoteViews()
                )
            }
        }
    }

    /**
     * Uses the same banner chain as buildCollapsedView on the full layout, so a change to either
     * chain must be made in both. This layout adds a fourth tile, the settings page, after a third
     * divider.
     */
    private fun buildExpandedView(context: Context, data: TelvaTraData): RemoteViews {
        return RemoteViews(
            context.packageName, R.layout.notification_quick_tool
        ).apply {
            if (data.notLaunchedDays is DaysBucket.Days0To6) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.GONE)
            } else if (data.notLaunchedDays is DaysBucket.RangeBucket.Days7To13) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.VISIBLE)
                setTextViewText(
                    R.id.quick_tool_notice_text,
                    context.getString(R.string.Quicktools_Confirmation_notionmd)
                )
            } else if (data.notLaunchedDays is DaysBucket.RangeBucket.Days14To20) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.VISIBLE)
                setTextViewText(
                    R.id.quick_tool_notice_text,
                    context.getString(R.string.Quicktools_Confirmation_notionstrong)
                )
            } else if (data.notLaunchedDays is DaysBucket.RangeBucket.Days21To30) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.VISIBLE)
                setTextViewText(
                    R.id.quick_tool_notice_text,
                    context.getString(R.string.Quicktools_Confirmation_notiondanger)
                )
            } else if (data.notLaunchedDays is DaysBucket.RangeBucket.Days31To45) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.VISIBLE)
                setTextViewText(
                    R.id.quick_tool_notice_text,
                    context.getString(R.string.Quicktools_Confirmation_notionmd3)
                )
            } else if (data.notLaunchedDays is DaysBucket.RangeBucket.Days46AndOver) {
                setViewVisibility(R.id.quick_tool_notice_text_show_layout, View.VISIBLE)
                setTextViewText(
                    R.id.quick_tool_notice_text,
                    context.getString(R.string.Quicktools_Confirmation_notionoverdanger)
                )
            }

            removeAllViews(R.id.quick_tool_item_container)
            val divider = RemoteContent.Divider(context).toWidget()
            listOf(
                buildSideBarItem(data, isCollapsed = false),
                divider,
                buildFeatureItem(data, isCollapsed = false),
                divider,
                buildDetailItem(data, isCollapsed = false),
                divider,
                buildLaunchItem(data)
            ).forEach { item ->
                addView(
                    R.id.quick_tool_item_container,
                    item.toRemoteViews()
                )
            }
        }
    }

    /**
     * Base intent for every tile. FLAG_ACTIVITY_CLEAR_TOP brings an existing StartActivity to the
     * front and finishes the activities above it. The not-launched-days extra is true for any
     * RangeBucket (7 days and up) and false for Days0To6, which is not a RangeBucket.
     */
    private fun buildLaunchIntent(data: TelvaTraData): Intent {
        return Intent(context, StartActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(
                KEY_EXTRA_LAUNCH,
                QUICK_TOOL_NOTIFICATION
            )
            .putExtra(
                KEY_QUICK_TOOL_SHOW_NOT_LAUNCHED_DAYS_LAYOUT,
                data.notLaunchedDays is DaysBucket.RangeBucket
            )
    }

    private fun buildNotification(context: Context, data: TelvaTraData): Notification {
        return NotificationCompat.Builder(context, QUICK_TOOL_CHANNEL).apply {
            setSmallIcon(R.drawable.noti_ymail_main_white)
            // Below Android 12 (S), the expanded layout is the only content. From S on,
            // DecoratedCustomViewStyle lets the system draw its own header, and the collapsed and
            // expanded layouts are set separately.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                setContent(
                    buildExpandedView(context, data)
                )
            } else {
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setCustomContentView(
                    buildCollapsedView(context, data)
                )
                setCustomBigContentView(
                    buildExpandedView(context, data)
                )
            }
            // Below Android 8 (O) there are no channels, so the notification's own priority sets
            // how prominent it is. From O on, the channel's importance governs, and DEFAULT is
            // set.
            setPriority(
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    NotificationCompat.PRIORITY_MAX
                } else {
                    NotificationCompat.PRIORITY_DEFAULT
                }
            )
            setShowWhen(false)
            setGroup(QUICK_TOOL_GROUP_ID)
            // Shows the active account's display address; refresh returns before reaching here
            // when activeAccount is null.
            setSubText(data.activeAccount?.displayAddress)
            setDeleteIntent(createDeleteIntent(context))
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }.build().apply {
            // The bits are added to the built Notification: ongoing plus no-clear, so the user
            // cannot swipe it away or remove it with clear-all.
            flags += NotificationCompat.FLAG_ONGOING_EVENT or NotificationCompat.FLAG_NO_CLEAR
        }
    }

    /**
     * Posts under the fixed tag and id, so a repeated refresh updates the one notification instead
     * of stacking new ones.
     */
    private fun showNotification(data: TelvaTraData) {
        buildNotification(context, data)
            .also {
                manager.postNotification(
                    NOTIFICATION_TAG_TELVATRA,
                    NOTIFICATION_ID_TELVATRA,
                    it
                )
            }
    }

    /**
     * Below O, only the app's stored setting counts, giving Enabled or Disabled. From O on, checks
     * run in order and the first failing one wins: app notifications off gives
     * SystemDisabledState; on P and above, a blocked NOTIFICATION_FROM_USEFUL_FUNCTION_GROUP_ID
     * group gives UpdatingState; a disabled QUICK_TOOL_CHANNEL gives PendingState; otherwise
     * EnabledState.
     */
    fun getNotificationSettingState(): NotificationSettingState {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return if (AccountConfigHolder.globalConfig.getTelvaTraSetting()) {
                NotificationSettingState.EnabledState
            } else {
                NotificationSettingState.DisabledState
            }
        } else {
            val newState = if (!manager.areNotificationsEnabled()) {
                NotificationSettingState.SystemDisabledState
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !manager.isChannelGroupEnabled(
                    NOTIFICATION_FROM_USEFUL_FUNCTION_GROUP_ID
                )
            ) {
                NotificationSettingState.UpdatingState
            } else if (!manager.isChannelEnabled(QUICK_TOOL_CHANNEL)) {
                NotificationSettingState.PendingState
            } else {
                NotificationSettingState.EnabledState
            }
            return newState
        }
    }

    /**
     * Removes the notification by the same tag and id that showNotification posts with.
     */
    fun cancelNotification() {
        manager.cancelNotification(NOTIFICATION_TAG_TELVATRA, NOTIFICATION_ID_TELVATRA)
    }

    fun refresh(data: TelvaTraData) {
        try {
            // Without the account flag or an active account, this returns without posting or
            // cancelling, so a notification already shown stays as it is.
            if (!data.isExistYahooAccount || data.activeAccount == null) {
                return
            }

            // Every state other than EnabledState cancels, including Disabled, Pending, Updating
            // and SystemDisabled.
            if (getNotificationSettingState() == NotificationSettingState.EnabledState) {
                showNotification(data)
            } else {
                cancelNotification()
            }
        } catch (e: Exception) {
            CrashReporter.recordException2(e)
        }
    }

    companion object {
        private const val QUICK_TOOL_CHANNEL = "quick_tool_channel"
        private const val QUICK_TOOL_GROUP_ID = "quick_tool_group_id"
        private const val NOTIFICATION_FROM_USEFUL_FUNCTION_GROUP_ID = "notification_from_useful_function_group_id"
        private const val DELETE_QUICK_TOOL = "jp.co.weltalin.android.ymail.action.DELETE_QUICK_TOOL"
        private const val REQUEST_CODE_TELVATRA_DELETE = 38
        private const val NOTIFICATION_TAG_TELVATRA = "quick_tool_tag"
        private const val NOTIFICATION_ID_TELVATRA = 38
        private const val KEY_EXTRA_LAUNCH = "extra_launch"
        private const val QUICK_TOOL_NOTIFICATION = "quick_tool"
        private const val KEY_QUICK_TOOL_SHOW_NOT_LAUNCHED_DAYS_LAYOUT = "quick_tool_show_not_launched_days"
        /**
         * The receiving side reads this extra by its string value "quick_tool_launch_type", not by
         * the constant's name.
         */
        private const val KEY_QUICK_TOOL_LAUNCH_MAIL_STATE = "quick_tool_launch_type"
        private const val KEY_QUICK_TOOL_SHOW_SIDEBAR = "show_sidebar"
    }
}
