/*
 * Decides whether the IMAP login guide tutorial is shown and with what content. getTutorialState
 * refreshes the cached JSON config from the network when the cache is older than ten minutes, then
 * parses the cached copy. It then applies the rePop, show and version targeting rules, and finally
 * takes the tutorial item from the experiment status repository. Any rule that fails, and any
 * missing or unreadable config, yields an ImapLoginGuideTutorial with a null item. The last update
 * time stored under the same key decides whether a network fetch happens.
 */
package app.mail.repository

import android.text.format.DateUtils
import app.api.ApiResult
import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import experiment.ExperimentStatusRepository
import app.json.MoshiHolder
import app.repository.TutorialRepository
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import config2.JsonConfig
import jp.co.weltalin.android.infrastructure.models.jsonconfig.ImapLoginGuideUpdateResult
import java.io.EOFException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.first
import tutorial.ImapLoginGuideTutorial
import tutorial.TutorialItem

internal class ImapLoginGuideUpdateRepositoryImpl(
    private val appBehaviorJsonApi: AppBehaviorJsonApi,
    private val appBehaviorJsonDataStore: JsonDataStore,
    private val miffyService: ExperimentStatusRepository,
    private val appVersionObserver: () -> Int,
    private val osVersionObserver: () -> Int,
) : TutorialRepository {
    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getTutorialState(shownTutorialBeforeVersion: Boolean): ImapLoginGuideTutorial {
        if (isExpiredCache()) {
            val response =
                appBehaviorJsonApi.get("https://static.example/dl/mail/android/imap_login_guide_update.json")
            // A failed request leaves the old cache in place, so the parse below still uses the
            // previous JSON, if there is any.
            if (response is ApiResult.Success) {
                appBehaviorJsonDataStore.save("imap_login_guide_update", response.body)
            }
        }
        val cachedJson = appBehaviorJsonDataStore.loadJson("imap_login_guide_update").first()
        val config = JsonConfig(cachedJson)
        val imapLoginGuideUpdateResult =
            try {
                config.json?.let {
                    // Types with arguments are resolved as a parameterized List of those arguments
                    val adapter: JsonAdapter<ImapLoginGuideUpdateResult> =
                        typeOf<ImapLoginGuideUpdateResult>().let { mainType ->
                            if (mainType.arguments.isEmpty()) {
                                MoshiHolder.moshi.adapter<ImapLoginGuideUpdateResult>(mainType.javaType)
                            } else {
                                val typeArguments = mainType.arguments.map { argument -> argument.type!!.javaType }
                                MoshiHolder.moshi.adapter<ImapLoginGuideUpdateResult>(
                                    Types.newParameterizedType(List::class.java, *typeArguments.toTypedArray()),
                                )
                            }
                        }
                    adapter.fromJson(it)!!
                }
            } catch (ex: EOFException) {
                null
            } ?: return ImapLoginGuideTutorial(null)
        val targetTutorial = imapLoginGuideUpdateResult.tutorial ?: return ImapLoginGuideTutorial(null)
        // A user who saw the tutorial before sees it again only when rePop is set. For example,
        // shown before with rePop false returns no item.
        if (shownTutorialBeforeVersion && !targetTutorial.rePop) {
            return ImapLoginGuideTutorial(null)
        }
        if (!targetTutorial.show) {
            return ImapLoginGuideTutorial(null)
        }
        val appVersion = appVersionObserver()
        val osVersion = osVersionObserver()
        // An app version in the exclude list rejects the tutorial even when it falls inside the
        // target range. With no target, only the exclude list and the earlier flags apply.
        if (targetTutorial.excludeTarget.contains(appVersion) ||
            (targetTutorial.target != null && !targetTutorial.target.toUserInfo().matches(appVersion, osVersion))
        ) {
            return ImapLoginGuideTutorial(null)
        }
        val miffyJson = miffyService.getStatusWithContent<TutorialItem>("imap_login_guide_update").second
        // Without experiment content, a placeholder item with every field set to "default" is
        // returned, so passing all checks always yields a non-null item.
        val tutorialItem = miffyJson ?: TutorialItem(
            imageUrl = "default",
            message = "default",
            eventNameForLog = "default",
        )
        return ImapLoginGuideTutorial(tutorialItem)
    }

    private suspend fun isExpiredCache(): Boolean {
        val lastUpdatedTime = appBehaviorJsonDataStore.loadLastUpdateTime("imap_login_guide_update").first()
        val now = System.currentTimeMillis()

        // The cache counts as fresh when it was saved at most ten minutes (600000 ms) ago. For
        // example, a save 5 minutes ago returns false and skips the fetch, while a save time in
        // the future counts as expired.
        if (now >= lastUpdatedTime && now - lastUpdatedTime <= DateUtils.MINUTE_IN_MILLIS * 10) {
            return false
        }
        return true
    }

    companion object
}
