/*
 * Caches the wake-up information JSON in a JsonDataStore and exposes it parsed as a flow of
 * WakeUpInformation. fetchInformation refreshes that cache from a fixed URL only when the saved
 * copy is older than five days. It parses the downloaded body through parseWakeUpJson and
 * toResultModel, and compares updateDate with the cached copy. It then saves the raw body and the
 * unsupported OS threshold. Page size and sync mode are read from and written to PrefsStore.
 */
package app.wakeup3

import app.api.ApiResult
import app.api2.AppBehaviorJsonApi
import app.content2.ContentStore
import app.datastore.JsonDataStore
import prefs.PrefsStore
import app.wakeup.WakeUpContentNumber
import app.wakeup.WakeUpInformation
import appeal.AppealDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import java.util.concurrent.TimeUnit

class WakeUpInformationRepositoryImpl(
    private val appBehaviorJsonApi: AppBehaviorJsonApi,
    private val appBehaviorJsonDataStore: JsonDataStore,
    private val globalConfig: PrefsStore,
    private val functionAppealDataStore: AppealDataStore,
) : ContentStore {

    /**
     * Each access wraps a fresh loadJson flow, so a stored string that is missing, or that parses
     * to null, emits null instead of failing the flow.
     */
    override val notices: Flow<WakeUpInformation?> get() = InformationFlow(
        appBehaviorJsonDataStore.loadJson("wake_up_information")
    )

    override val contentNumbers: Flow<WakeUpContentNumber> get() = flowOf(WakeUpContentNumber(globalConfig.pageSize))

    override suspend fun storeContent(contentNumber: WakeUpContentNumber) {
        globalConfig.syncMode = contentNumber.value
    }

    override suspend fun fetchInformation() {
        // The download and both saves happen only when the last save is more than five days old or
        // lies in the future.
        if (!isExpiredCache()) {
            return
        }

        val apiResult = appBehaviorJsonApi.get("https://static.example/dl/mail/android/wake_up.json")
        if (apiResult !is ApiResult.Success) {
            return
        }

        val result = apiResult.body.parseWakeUpJson()?.toResultModel()
        // An unparseable body is still stored raw, but no threshold is saved, because there is no
        // parsed model to take it from.
        if (result == null) {
            appBehaviorJsonDataStore.save("wake_up_information", apiResult.body)
            return
        }

        // This re-reads and re-parses the stored JSON, so it is null both when nothing is stored
        // and when the stored text does not parse.
        val cached = notices.first()
        if (cached == null) {
            appBehaviorJsonDataStore.save("wake_up_information", apiResult.body)
            functionAppealDataStore.saveUnsupportedOsThreshold("wake_up", result.unsupported.value)
            return
        }

        // A matching updateDate leaves the stored body and threshold as they were, even if other
        // fields in the new body differ.
        if (cached.updateDate != result.updateDate) {
            appBehaviorJsonDataStore.save("wake_up_information", apiResult.body)
            functionAppealDataStore.saveUnsupportedOsThreshold("wake_up", result.unsupported.value)
        }
    }

    // The cached JSON stays valid for five days after it was saved.
    private suspend fun isExpiredCache(): Boolean {
        val storedSaveDate = appBehaviorJsonDataStore.loadLastUpdateTime("wake_up_information").first()
        val now = System.currentTimeMillis()
        // A save time in the future counts as expired; for example, a save six days ago gives 6 >
        // 5 days, so it is expired, while one four days ago is not.
        val isWithinExpiry = now >= storedSaveDate && (now - storedSaveDate) <= TimeUnit.DAYS.toMillis(5)
        return isWithinExpiry.not()
    }

    private class InformationFlow(private val source: Flow<String?>) : Flow<WakeUpInformation?> {
        override suspend fun collect(collector: FlowCollector<WakeUpInformation?>) {
            source.collect(InformationFlowCollector(collector))
        }

        private class InformationFlowCollector(
            private val collector: FlowCollector<WakeUpInformation?>,
        ) : FlowCollector<String?> {
            /**
             * A null string maps to null, and a string that does not parse also emits null through
             * parseWakeUpJson.
             */
            override suspend fun emit(value: String?) {
                collector.emit(value?.parseWakeUpJson()?.toResultModel())
            }
        }
    }

    companion object {

    }
}
