package app.di;

import m8.b_2;
import n8.a_2;
import servicemodel.WakeUpServiceModel;
import mail.browsing.TelvaTraUseCase;
import app.wakeup.usecase.NotLaunchedDayUseCase;
import app.wakeup.usecase.WakeUpInformationUseCase;

public final class WakeUpServiceModelFactory implements a_2 {
    /**
     * Uses the shared ToolPanelModule.INSTANCE. The three use cases go to provideQuickToolsUseCase
     * in declaration order.
     */
    public static WakeUpServiceModel provideWakeUpServiceModel(WakeUpInformationUseCase wakeUpInformationUseCase, NotLaunchedDayUseCase notLaunchedDayUseCase, TelvaTraUseCase telvaTraUseCase) {
        return b_2.c(ToolPanelModule.INSTANCE.provideQuickToolsUseCase(wakeUpInformationUseCase, notLaunchedDayUseCase, telvaTraUseCase));
    }
}
