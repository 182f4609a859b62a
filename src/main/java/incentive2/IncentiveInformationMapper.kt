/*
 * Converts the parsed incentive JSON model into the app's IncentiveServerData by copying fields
 * one to one into its nested value types.
 */
package incentive2

import app.incentive.IncentiveServerData
import jp.co.weltalin.android.infrastructure.models.insentive.IncentiveJsonResult

private fun convert(
    data: IncentiveJsonResult
): IncentiveServerData {
    // A frame that is absent from the JSON stays null rather than being filled with defaults.
    val cognition = data.information.cognition?.let {
        IncentiveServerData.FrameData(it.title, it.iconUrl, it.logName)
    }
    val steady = data.information.steady?.let {
        IncentiveServerData.FrameData(it.title, it.iconUrl, it.logName)
    }

    // When versions is missing, Application and Os are still built, with null min and max bounds.
    val target = IncentiveServerData.Target(
        everyone = data.information.target.everyone,
        versions = IncentiveServerData.Versions(
            application = IncentiveServerData.Application(
                data.information.target.versions?.application?.min,
                data.information.target.versions?.application?.max
            ),
            os = IncentiveServerData.Os(
                data.information.target.versions?.os?.min,
                data.information.target.versions?.os?.max
            )
        )
    )

    val urls = IncentiveServerData.Urls(
        loadUrl = data.information.urls.loadUrl,
        allowedDomains = data.information.urls.allowedDomains
    )

    return IncentiveServerData(
        content = IncentiveServerData.Content(
            cognition = cognition,
            steady = steady,
            target = target,
            urls = urls,
            updateDate = data.information.updateDate
        )
    )
}

/**
 * This is the public entry point, and the converter it calls is private to this file.
 */
fun IncentiveJsonResult.toInformation(): IncentiveServerData =
    convert(this)
