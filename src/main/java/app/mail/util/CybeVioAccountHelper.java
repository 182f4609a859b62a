/*
 * Gates account lookup on migration progress: the stage stored in the shared config is compared
 * with the completed stage, and only then is the selected account fetched through the given use
 * case.
 */
package app.mail.util;

import account.AccountModel;
import app.mail.AccountConfigHolder;
import app.mail4.ReturnFlowValueController;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage;
import app.account.AccountUseCase;

public final class CybeVioAccountHelper {

    /**
     * Returns null until the migration stage is at or past CYBEVIO_V2_MIGRATION_COMPLETED.
     */
    public static AccountModel getMigratedAccount(AccountUseCase accountUseCase) {
        if (AccountConfigHolder.INSTANCE.getConfig().getCybevioV2MigrationState()
                .compareTo(MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED) < 0) {
            return null;
        }
        return ReturnFlowValueController.getSelectedAccountModel(accountUseCase);
    }
}
