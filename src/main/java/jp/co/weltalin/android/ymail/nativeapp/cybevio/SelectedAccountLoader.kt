/*
 * Suspends until the fragment's mail list model emits a selected account from its flow, then
 * returns that first value.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import mail.ui.UiAccount

class SelectedAccountLoader(private val fragment: StartFragment) {
    suspend operator fun invoke(scope: CoroutineScope): UiAccount = StartFragment.mailListModelOf(fragment).selectedAccountFlow().first()
}
