package app.mfn

import android.content.Context
import account.AccountModel
import app.adlog.MessageListAdDisplayConfig
import experiment.MiffySubscriptionStatus
import jp.co.weltalin.android.mfn.MFN
import jp.co.weltalin.android.ymail.customlogger.CustomLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the mail list ad placement (interval, offset, count) of the app's experiment bucket.
 * When the user is not subscribed or has no bucket, or a value is missing or not a number, the
 * default placement is kept for that value.
 */
internal suspend fun getIntervalSettings(
    experimentManager: ExperimentManager,
    context: Context,
    rootAccountModel: AccountModel,
    defaultValues: MessageListAdDisplayConfig = MessageListAdDisplayConfig(),
): MessageListAdDisplayConfig {
    if (experimentManager.status != MiffySubscriptionStatus.MIFFY_SUBSCRIBED) {
        CustomLogger.sendPageView(context, rootAccountModel)
        return defaultValues
    }
    val bucket = withContext(Dispatchers.IO) { MFN.experiment(context, getMfnExperimentName()).load() }
        ?: return defaultValues
    return MessageListAdDisplayConfig(
        interval = bucket.values?.get("interval")?.toIntOrNull() ?: defaultValues.interval,
        offset = bucket.values?.get("offset")?.toIntOrNull() ?: defaultValues.offset,
        num = bucket.values?.get("num")?.toIntOrNull() ?: defaultValues.num,
        bucketId = bucket.bucketId ?: defaultValues.bucketId,
    )
}
