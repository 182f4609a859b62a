/*
 * Builds a WakeUpServiceModel from the wake-up information, not-launched-day and TelvaTra use
 * cases that the caller supplies.
 */
package app.di

import app.wakeup.usecase.NotLaunchedDayUseCase
import app.wakeup.usecase.WakeUpInformationUseCase
import mail.browsing.TelvaTraUseCase
import servicemodel.WakeUpServiceModel

/**
 * Provides the service model the wake-up receiver works through.
 */
object ToolPanelModule {
    /**
     * Each call constructs a new WakeUpServiceModel and caches nothing, so a caller that needs one
     * shared model must keep it.
     */
    fun provideQuickToolsUseCase(
        wakeUpInformationUseCase: WakeUpInformationUseCase,
        notLaunchedDayUseCase: NotLaunchedDayUseCase,
        telvaTraUseCase: TelvaTraUseCase,
    ): WakeUpServiceModel = WakeUpServiceModel(
        wakeUpInformationUseCase,
        notLaunchedDayUseCase,
        telvaTraUseCase,
    )
}
