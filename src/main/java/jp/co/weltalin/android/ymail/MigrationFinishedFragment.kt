/*
 * Completes the CybeVio V2 migration once the fragment starts. It runs startup initialization,
 * records the completed stage in the global config and cancels the migration notification. It then
 * unregisters the screen-on receiver that YMailApplication.onCreate may have registered and
 * navigates to the start screen.
 */
package jp.co.weltalin.android.ymail

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import app.mail.AccountConfigHolder
import app.base.StartupInitializer

import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage

class MigrationFinishedFragment : Fragment() {
    init {
        // The block is launched from init but waits until the STARTED state, which is why
        // requireContext and findNavController can be used inside it.
        lifecycleScope.launchWhenStarted {
            val application = YMailApplication.getApplication() as YMailApplication
            StartupInitializer.initialize(application)
            val globalConfig = AccountConfigHolder.getConfig()
            globalConfig.setCybevioV2MigrationState(MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED)
            NotificationHelper.cancelCybeVioMigrationNotification(requireContext())
            application.unregisterScreenOnReceiver()
            // 画面遷移
            findNavController().navigate(R.id.action_global_startFragment)
        }
    }
}
