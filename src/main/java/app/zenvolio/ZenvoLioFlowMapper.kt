/*
 * Parses each emitted string with a Moshi adapter and emits exactly one mapped review snapshot
 * downstream for it.
 */
package app.zenvolio

import app.json.MoshiHolder
import config2.JsonConfig
import jp.co.weltalin.android.infrastructure.models.zenvolio.ZenvoLioResult
import kotlinx.coroutines.flow.FlowCollector
import review.ReviewSnapshot
import java.io.EOFException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

internal class ZenvoLioFlowMapper(
    private val collector: FlowCollector<ReviewSnapshot>,
) : FlowCollector<String?> {
    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun emit(value: String?) {
        val config = JsonConfig(value)

        val result = try {
            // When the config yields no JSON, result is null and NoSnapshot is emitted.
            config.json?.let { json ->
                val adapter = MoshiHolder.moshi.adapter<ZenvoLioResult>(typeOf<ZenvoLioResult>().javaType)
                adapter.fromJson(json)!!
            }
        } catch (e: EOFException) {
            null
        } catch (e: Exception) {
            throw e
        }
        val reviewInfo = ZenvoLioMapper.toReviewInfo(result)
        collector.emit(reviewInfo)
    }
}
