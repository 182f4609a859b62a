/*
 * Holds a serializable map from each BrileTraFeature to its BrileTraStatus and answers whether
 * features are enabled. Each with… method copies the map, sets one feature's entry and returns a
 * new instance, and none of them modifies the map of the instance it is called on. The is…Enabled
 * getters read one entry's enabled flag. The two aggregate checks combine those flags, either over
 * every feature or over only the features flagged shouldConsent. Equality and hashing depend on
 * the map alone, so two lists holding equal statuses compare equal however they were built.
 */
package app.recommend

import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if the map and every key and value in it are
 * serializable too.
 */
class BrileTraStatusList(
    private val settingStatusMap: Map<BrileTraFeature, BrileTraStatus>,
) : Serializable {

    fun withThemeStatus(themeSettingStatus: BrileTraStatus.ThemeSettingStatus): BrileTraStatusList {
        // mutableMapOf gives a fresh LinkedHashMap, so the put below leaves the receiver
        // untouched; a list whose THEME status is disabled still reports it disabled after
        // withThemeStatus returns a copy holding the new status.
        val newSettingStatusMap = mutableMapOf<BrileTraFeature, BrileTraStatus>().apply {
            putAll(settingStatusMap)
            // Assignment replaces an existing THEME entry or adds one if the feature was missing,
            // so the returned list always has a THEME status.
            this[BrileTraFeature.THEME] = themeSettingStatus
        }
        return BrileTraStatusList(newSettingStatusMap)
    }

    /**
     * Same copy-then-replace pattern as withThemeStatus, keyed by NEW_MAIL; each remaining with…
     * method follows it for its own feature.
     */
    fun withNewMailStatus(newMailSettingStatus: BrileTraStatus.NewMailSettingStatus): BrileTraStatusList {
        val newSettingStatusMap = mutableMapOf<BrileTraFeature, BrileTraStatus>().apply {
            putAll(settingStatusMap)
            this[BrileTraFeature.NEW_MAIL] = newMailSettingStatus
        }
        return BrileTraStatusList(newSettingStatusMap)
    }

    fun withHighlightNotificationStatus(highlightNotificationSettingStatus: BrileTraStatus.HighlightNotificationSettingStatus): BrileTraStatusList {
        val newSettingStatusMap = mutableMapOf<BrileTraFeature, BrileTraStatus>().apply {
            putAll(settingStatusMap)
            this[BrileTraFeature.HIGHLIGHT_NOTIFICATION] = highlightNotificationSettingStatus
        }
        return BrileTraStatusList(newSettingStatusMap)
    }

    fun withGmailStatus(gmailSettingStatus: BrileTraStatus.GmailSettingStatus): BrileTraStatusList {
        val newSettingStatusMap = mutableMapOf<BrileTraFeature, BrileTraStatus>().apply {
            putAll(settingStatusMap)
            this[BrileTraFeature.GMAIL] = gmailSettingStatus
        }
        return BrileTraStatusList(newSettingStatusMap)
    }

    fun withSmartCategoryStatus(smartCategorySettingStatus: BrileTraStatus.SmartCategorySettingStatus): BrileTraStatusList {
        val newSettingStatusMap = mutableMapOf<BrileTraFeature, BrileTraStatus>().apply {
            putAll(settingStatusMap)
            this[BrileTraFeature.SMART_CATEGORY] = smartCategorySettingStatus
        }
        return BrileTraStatusList(newSettingStatusMap)
    }

    fun withCollaborationCalendarStatus(collaborationCalendarSettingStatus: BrileTraStatus.CollaborationCalendarSettingStatus): BrileTraStatusList {
        val newSettingStatusMap = mutableMapOf<BrileTraFeature, BrileTraStatus>().apply {
            putAll(settingStatusMap)
            this[BrileTraFeature.COLLABORATION_CALENDAR] = collaborationCalendarSettingStatus
        }
        return BrileTraStatusList(newSettingStatusMap)
    }

    // A feature without a status counts as disabled
    fun isAllEnabled(): Boolean {
        // all() stops at the first feature that is missing or disabled, and values() covers every
        // enum constant, so a constant added to BrileTraFeature must also be given a status before
        // this can return true.
        return BrileTraFeature.values().all {
            settingStatusMap[it]?.enabled ?: false
        }
    }

    /**
     * Only features with shouldConsent are checked. Here a missing status counts as disabled,
     * as in isAllEnabled. If no feature needs consent, all() on the empty list returns true.
     */
    fun isEnabledForAvailableFeatures(): Boolean {
        return BrileTraFeature.values()
            .filter { it.shouldConsent }
            .all {
                // Each consent-requiring feature goes to its own getter; if only GMAIL and THEME
                // need consent and both are enabled, the result is true even while NEW_MAIL is
                // disabled.
                when (it) {
                    BrileTraFeature.THEME -> {
                        this.isThemeEnabled()
                    }

                    BrileTraFeature.NEW_MAIL -> {
                        this.isNewMailEnabled()
                    }

                    BrileTraFeature.HIGHLIGHT_NOTIFICATION -> {
                        this.isHighlightNotificationEnabled()
                    }

                    BrileTraFeature.GMAIL -> {
                        this.isGmailEnabled()
                    }

                    BrileTraFeature.SMART_CATEGORY -> {
                        this.isSmartCategoryEnabled()
                    }

                    BrileTraFeature.COLLABORATION_CALENDAR -> {
                        this.isCollaborationCalendarEnabled()
                    }

                    else -> true
                }
            }
    }

    fun isThemeEnabled(): Boolean {
        // The safe call plus elvis turns a missing THEME entry into false; the getters below apply
        // the same rule to their own feature.
        return settingStatusMap[BrileTraFeature.THEME]?.enabled ?: false
    }

    fun isNewMailEnabled(): Boolean {
        return settingStatusMap[BrileTraFeature.NEW_MAIL]?.enabled ?: false
    }

    fun isHighlightNotificationEnabled(): Boolean {
        return settingStatusMap[BrileTraFeature.HIGHLIGHT_NOTIFICATION]?.enabled ?: false
    }

    fun isGmailEnabled(): Boolean {
        return settingStatusMap[BrileTraFeature.GMAIL]?.enabled ?: false
    }

    fun isSmartCategoryEnabled(): Boolean {
        return settingStatusMap[BrileTraFeature.SMART_CATEGORY]?.enabled ?: false
    }

    fun isCollaborationCalendarEnabled(): Boolean {
        return settingStatusMap[BrileTraFeature.COLLABORATION_CALENDAR]?.enabled ?: false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrileTraStatusList) return false

        // Map equality compares entries pairwise, so the result depends on how BrileTraStatus
        // implements equals.
        if (settingStatusMap != other.settingStatusMap) return false

        return true
    }

    override fun hashCode(): Int {
        // Delegating to the map's hash keeps equal lists, as defined by equals, hashing alike.
        return settingStatusMap.hashCode()
    }

    override fun toString(): String {
        return "BrileTraStatusList(settingStatusMap=$settingStatusMap)"
    }
}
