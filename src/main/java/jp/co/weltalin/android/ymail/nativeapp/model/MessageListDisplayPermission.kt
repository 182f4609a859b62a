/*
 * Closed set of things the message list may be allowed to show, so a when over it can be
 * exhaustive. The object cases carry no data, while the class cases carry the payload needed for
 * display, and any of those payloads may be null.
 */
package jp.co.weltalin.android.ymail.nativeapp.model

import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel
import tutorial.ImapLoginGuideTutorial

sealed class MessageListDisplayPermission {
    object LocalNewFeatureAnnounceForPromoPVUp : MessageListDisplayPermission()
    class EmergencyAnnouncement(val title: String?, val url: String?) : MessageListDisplayPermission()
    object GuideInSidebar : MessageListDisplayPermission()
    object SidebarGuide : MessageListDisplayPermission()
    class UpdateLoginGuideTutorial(val loginGuide: ImapLoginGuideTutorial?) : MessageListDisplayPermission()
    class PromotionDialog(val promoJson: YMailPromotionJsonModel?) : MessageListDisplayPermission()
    class NewNotificationPopup(val result: NewFeatureAnnouncementResult?) : MessageListDisplayPermission()
}
