/*
 * Maps incentive server data into detail and target models by copying fields one to one and
 * wrapping the update date.
 */
package app.incentive

internal fun IncentiveServerData.FrameData.toDetailFrame() =
    IncentiveDataDetail.Content.FrameData(this.title, this.iconUrl, this.logName)

internal fun IncentiveServerData.toDetailContent() = IncentiveDataDetail.Content(
    cognition = this.content.cognition?.toDetailFrame(),
    steady = this.content.steady?.toDetailFrame(),
    target = this.content.target.toAllowedTarget(),
    loadUrl = this.content.urls.loadUrl,
    allowedDomains = this.content.urls.allowedDomains,
    updateDate = IncentiveJsonUpdateDate(this.content.updateDate)
)

/**
 * A null versions, application or os leaves that min and max null, and OsUserTarget reads a null
 * bound as no limit.
 */
internal fun IncentiveServerData.Target.toAllowedTarget() = IncentiveDataTarget(
    everyone = everyone,
    applicationTarget = ApplicationUserTarget(
        min = this.versions?.application?.min,
        max = this.versions?.application?.max
    ),
    osTarget = OsUserTarget(
        min = this.versions?.os?.min,
        max = this.versions?.os?.max
    )
)
