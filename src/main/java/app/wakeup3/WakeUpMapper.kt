/*
 * Converts the Moshi-parsed wake-up JSON types into the app.wakeup domain models. parseWakeUpJson
 * turns a raw string, unwrapped by JsonConfig, into a WakeUpJsonResult. toResultModel maps the top
 * level and hands each notification to toNotificationModel, which uses toTargetModel for the
 * audience rule and toContentModel for each content entry. The repository applies this chain both
 * to freshly downloaded bodies and to the stored cache.
 */
package app.wakeup3

import app.folder.WakeUpCondition
import app.json.MoshiHolder
import app.launch.AllowedUrl as AllowedUrls
import app.launch.LaunchScreen
import app.launch.LaunchType
import app.launch.LaunchUrl
import app.wakeup.WakeUpHour as HourCandidate
import app.wakeup.WakeUpIconUrl as IconUrl
import app.wakeup.IntervalDays
import app.wakeup.WakeUpContent as WakeUpContent2
import app.wakeup.WakeUpInformation
import app.wakeup.WakeUpInformationUpdateDate
import app.wakeup.WakeUpLaunchInformation
import app.wakeup.WakeUpLog
import app.wakeup.WakeUpNotification
import app.wakeup.WakeUpRule
import app.wakeup.WakeUpState
import app.wakeup.WakeUpText
import app.wakeup.WakeUpTextType
import app.wakeup.UnsupportedInfo as WakeUpUnsupported
import com.squareup.moshi.JsonDataException
import config2.JsonConfig
import jp.co.weltalin.android.infrastructure.models.wakeup.Notification
import jp.co.weltalin.android.infrastructure.models.wakeup.WakeUpContent
import jp.co.weltalin.android.infrastructure.models.wakeup.WakeUpJsonResult
import jp.co.weltalin.android.infrastructure.models.wakeup.WakeUpTarget
import target.VersionRangeTarget
import java.io.EOFException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Returns null when JsonConfig yields no json, or on EOFException or JsonDataException. Any other exception
 * reaches the caller.
 */
@OptIn(ExperimentalStdlibApi::class)
internal fun String.parseWakeUpJson(): WakeUpJsonResult? {
    return try {
        // When JsonConfig yields no json, let is skipped and the function returns null without
        // invoking Moshi.
        JsonConfig(this).json?.let {
            // The adapter is looked up through the reflected Java type of WakeUpJsonResult on the
            // shared Moshi instance for every call.
            MoshiHolder.moshi.adapter<WakeUpJsonResult>(typeOf<WakeUpJsonResult>().javaType).fromJson(it)!!
        }
    } catch (e: EOFException) {
        null
    } catch (e: JsonDataException) {
        null
    }
}

fun WakeUpContent.toContentModel(): WakeUpContent2 {
    return WakeUpContent2(
        title = WakeUpContent2.Title(
            type = WakeUpTextType.Factory.fromName(title.type),
            text = WakeUpText(title.text),
        ),
        summary = WakeUpContent2.Summary(
            type = WakeUpTextType.Factory.fromName(summary.type),
            text = WakeUpText(summary.text),
        ),
        icon = WakeUpContent2.Icon(
            normal = icon?.normal?.let { IconUrl(it) },
            large = icon?.large?.let { IconUrl(it) },
        ),
        launch = WakeUpLaunchInformation(
            type = LaunchType.create(
                type = launch.type,
                screen = launch.screen,
                url = launch.url,
                allowedUrl = launch.allowedUrl ?: emptyList(),
            ),
            screen = LaunchScreen(launch.screen),
            url = LaunchUrl(launch.url),
            allowedUrl = AllowedUrls(launch.allowedUrl ?: emptyList())
        ),
        hourCandidate = hour.map { HourCandidate(value = it.toInt()) },
        log = WakeUpLog(log.name)
    )
}

fun WakeUpTarget.toTargetModel(): WakeUpRule {
    // When everyone is true, the result is Default, and condition and versions are ignored
    // entirely.
    return if (everyone) {
        WakeUpRule.Default
    } else {
        WakeUpRule.Specify(
            condition = condition.mapNotNull { WakeUpCondition.FACTORY.parse(it) },
            osVersion = VersionRangeTarget.MinVersionRange(
                maxVersion = versions?.os?.max,
                minVersion = versions?.os?.min,
            ),
            appVersion = VersionRangeTarget.MaxVersionRange(
                maxVersion = versions?.application?.max,
                minVersion = versions?.application?.min,
            ),
        )
    }
}

/**
 * A missing unsupported.os is stored as -1, and that value is what fetchInformation saves as the
 * threshold.
 */
fun WakeUpJsonResult.toResultModel(): WakeUpInformation {
    return WakeUpInformation(
        notifications = notification.map { it.toNotificationModel() },
        intervalDays = IntervalDays(intervalDays),
        updateDate = WakeUpInformationUpdateDate(updateDate),
        unsupported = WakeUpUnsupported(unsupported.os ?: -1),
    )
}

fun Notification.toNotificationModel(): WakeUpNotification {
    return WakeUpNotification(
        availability = when (enable) {
            true -> WakeUpState.Active
            false -> WakeUpState.Idle
        },
        target = target.toTargetModel(),
        content = content.map { it.toContentModel() }
    )
}
