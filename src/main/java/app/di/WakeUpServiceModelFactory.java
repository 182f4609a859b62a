/*
 * Provides a WakeUpServiceModel by handing the wake-up information, not-launched-day and TelvaTra
 * use cases, in that order, to the shared ToolPanelModule instance's provideQuickToolsUseCase; a
 * null result throws.
 */
package app.di;

import dagger.internal.Preconditions;
import servicemodel.WakeUpServiceModel;
import mail.browsing.TelvaTraUseCase;
import app.wakeup.usecase.NotLaunchedDayUseCase;
import app.wakeup.usecase.WakeUpInformationUseCase;

public final class WakeUpServiceModelFactory {
    public static WakeUpServiceModel provideWakeUpServiceModel(WakeUpInformationUseCase wakeUpInformationUseCase, NotLaunchedDayUseCase notLaunchedDayUseCase, TelvaTraUseCase telvaTraUseCase) {
        return Preconditions.checkNotNullFromProvides(ToolPanelModule.INSTANCE.provideQuickToolsUseCase(wakeUpInformationUseCase, notLaunchedDayUseCase, telvaTraUseCase));
    }
}
