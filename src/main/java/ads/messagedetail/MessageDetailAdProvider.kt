/*
 * Supplies the BucketId for the message_detail_google_ad experiment, taking the second element of
 * the returned pair and using a default BucketId when it is null.
 */
package ads.messagedetail

import app.domain.DataFetcher
import app.bucket.BucketId
import experiment.ExperimentStatusRepository

class MessageDetailAdProvider(
    private val miffyService: ExperimentStatusRepository,
) : DataFetcher {

    override suspend fun fetch(): BucketId {
        return (miffyService.getStatusWithContent<BucketId>("message_detail_google_ad").second ?: BucketId())
    }

}
