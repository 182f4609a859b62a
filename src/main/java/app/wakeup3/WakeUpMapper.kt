package app.wakeup3

import app.folder.WakeUpCondition
import app.json.MoshiHolder
import app.launch.AllowedUrls
import app.launch.LaunchScreen
import app.launch.LaunchType
import app.launch.LaunchUrl
import app.wakeup.HourCandidate
import app.wakeup.IconUrl
import app.wakeup.IntervalDays
import app.wakeup.WakeUpContent2
import app.wakeup.WakeUpInformation
import app.wakeup.WakeUpInformationUpdateDate
import app.wakeup.WakeUpLaunchInformation
import app.wakeup.WakeUpLog
import app.wakeup.WakeUpNotification
import app.wakeup.WakeUpRule
import app.wakeup.WakeUpState
import app.wakeup.WakeUpText
import app.wakeup.WakeUpTextType
import app.wakeup.WakeUpUnsupported
import com.squareup.moshi.j_2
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
 * Returns null when JsonConfig yields no json, or on EOFException or j_2. Any other exception
 * reaches the caller.
 */
@OptIn(ExperimentalStdlibApi::class)
internal fun String.parseWakeUpJson(): WakeUpJsonResult? {
    return try {
        JsonConfig(this).json?.let {
            MoshiHolder.moshi.d<WakeUpJsonResult>(typeOf<WakeUpJsonResult>().javaType).fromJson(it)!!
        }
    } catch (e: EOFException) {
        null
    } catch (e: j_2) {
        null
    }
}

/**
 * A missing icon leaves both URLs null, and a missing allowedUrl becomes an empty list for both
 * the launch type and AllowedUrls. Each hour entry goes through toInt.
 */
fun WakeUpContent.toContentModel(): WakeUpContent2 {
    return WakeUpContent2(
        title = WakeUpContent2.Title(
            type = WakeUpTextType.FACTORY.fromName(title.type),
            value = WakeUpText(title.value),
        ),
        summary = WakeUpContent2.Summary(
            type = WakeUpTextType.FACTORY.fromName(summary.type),
            value = WakeUpText(summary.value),
        ),
        icon = WakeUpContent2.Icon2(
            normal = icon?.normal?.let { IconUrl(it) },
            large = icon?.large?.let { IconUrl(it) },
        ),
        launchInformation = WakeUpLaunchInformation(
            type = LaunchType.create(
                type = launch.type,
                screen = launch.screen,
                url = launch.url,
                allowedUrls = launch.allowedUrl ?: emptyList(),
            ),
            screen = LaunchScreen(launch.screen),
            url = LaunchUrl(launch.url),
            allowedUrls = AllowedUrls(launch.allowedUrl ?: emptyList())
        ),
        hour = hour.map { HourCandidate(value = it.toInt()) },
        log = WakeUpLog(log.value)
    )
}

/**
 * everyone wins, so condition and versions are ignored for it. Unrecognised conditions are
 * dropped, and a missing versions block leaves every bound null. OS uses MinVersionRange while the
 * application uses MaxVersionRange.
 */
fun WakeUpTarget.toTargetModel(): WakeUpRule {
    return if (everyone) {
        WakeUpRule.Default
    } else {
        WakeUpRule.Specify(
            conditions = condition.mapNotNull { WakeUpCondition.FACTORY.parse(it) },
            osVersionRange = VersionRangeTarget.MinVersionRange(
                max = versions?.os?.max,
                min = versions?.os?.min,
            ),
            applicationVersionRange = VersionRangeTarget.MaxVersionRange(
                max = versions?.application?.max,
                min = versions?.application?.min,
            ),
        )
    }
}

/**
 * A missing unsupported.max is stored as -1, and that value is what fetchInformation saves as the
 * threshold.
 */
fun WakeUpJsonResult.toResultModel(): WakeUpInformation {
    return WakeUpInformation(
        notification = notification.map { it.toNotificationModel() },
        interval = IntervalDays(intervalDays),
        updateDate = WakeUpInformationUpdateDate(updateDate),
        unsupported = WakeUpUnsupported(unsupported.max ?: -1),
    )
}

fun Notification.toNotificationModel(): WakeUpNotification {
    return WakeUpNotification(
        state = when (enable) {
            true -> WakeUpState.Active
            false -> WakeUpState.Idle
        },
        rules = target.toTargetModel(),
        contents = content.map { it.toContentModel() }
    )
}
