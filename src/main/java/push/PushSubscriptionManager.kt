/*
 * Offers static entry points that record an account's push state in its per-account store and then
 * start the matching register or unregister work, returning a LiveData of that work's progress.
 * Each call sets notificationState to ON_ENABLING or ON_DISABLING before delegating, so the store
 * shows a transition while the work runs. Only subscribe and disable change
 * isPushSubscriptionExpectedStatus; unsubscribe and retrySubscribe leave the recorded intent as it
 * was.
 */
package push

import android.content.Context
import androidx.lifecycle.LiveData
import account.AccountModel
import app.mail.AccountConfigHolder
import app.setup.FeatureState
import jp.co.weltalin.android.ymail.nativeapp.register.ExecutionRegisterer

object PushSubscriptionManager {
    private val pushStore = AccountConfigHolder.instance

    @JvmStatic
    fun subscribe(
        context: Context,
        accountModel: AccountModel
    ): LiveData<ExecutionRegisterer.ExecutionState> {
        val accountName = accountModel.accountName
        // The expected status is written before the request starts, so the intent is stored even
        // if the registration call fails.
        pushStore.resolveAccountStoreForApp(accountName).isPushSubscriptionExpectedStatus = true
        pushStore.resolveAccountStoreForApp(accountName).notificationState = FeatureState.ON_ENABLING
        return ExecutionRegisterer.pushSubscribe(context, accountModel)
    }

    @JvmStatic
    fun unsubscribe(context: Context, accountModel: AccountModel): LiveData<ExecutionRegisterer.ExecutionState> {
        // Always unregister push subscription
        pushStore.resolveAccountStoreForApp(accountModel.accountName).notificationState = FeatureState.ON_DISABLING
        // Unlike disable, leaves isPushSubscriptionExpectedStatus unchanged, so an earlier true
        // intent survives this unregister.
        return ExecutionRegisterer.pushUnsubscribe(context, accountModel)
    }

    @JvmStatic
    fun retrySubscribe(
        context: Context,
        accountModel: AccountModel
    ): LiveData<ExecutionRegisterer.ExecutionState> {
        pushStore.resolveAccountStoreForApp(accountModel.accountName).notificationState = FeatureState.ON_ENABLING
        // Delegates to the retry path rather than pushSubscribe, with the expected status kept as
        // stored.
        return ExecutionRegisterer.retryPushSubscribe(context, accountModel)
    }

    @JvmStatic
    fun disable(context: Context, accountModel: AccountModel): LiveData<ExecutionRegisterer.ExecutionState> {
        val accountName = accountModel.accountName
        pushStore.resolveAccountStoreForApp(accountName).isPushSubscriptionExpectedStatus = false
        pushStore.resolveAccountStoreForApp(accountName).notificationState = FeatureState.ON_DISABLING
        return ExecutionRegisterer.pushUnsubscribe(context, accountModel)
    }
}
