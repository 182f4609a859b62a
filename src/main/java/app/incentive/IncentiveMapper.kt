package app.incentive

import incentive.IncentiveData.DetailContent

/**
 * Only the title, icon URL and log name are carried over from the server frame.
 */
fun IncentiveServerData.FrameData2.toDetailFrame() =
    DetailContent.DetailFrame(this.title, this.iconUrl, this.logName)

/**
 * cognition and steady stay null when the server omits them, but target and detail are always
 * read.
 */
fun IncentiveServerData.toDetailContent() = DetailContent(
    cognition = this.content.cognition?.toDetailFrame(),
    steady = this.content.steady?.toDetailFrame(),
    target = this.content.target.toAllowedTarget(),
    loadUrl = this.content.detail.loadUrl,
    allowedDomains = this.content.detail.allowedDomains,
    updateDate = IncentiveJsonUpdateDate(this.content.updateDate)
)

/**
 * When versions is null, every bound below is null, so neither range rejects any version.
 */
fun IncentiveServerData.Target2.toAllowedTarget() = IncentiveDataTarget(
    isEveryone = isEveryone,
    application = ApplicationUserTarget(
        minVersion = this.versions?.application?.min,
        maxVersion = this.versions?.application?.max
    ),
    os = OsUserTarget(
        min = this.versions?.os?.min,
        max = this.versions?.os?.max
    )
)
