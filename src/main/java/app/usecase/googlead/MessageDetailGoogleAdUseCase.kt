/*
 * Fetches data from the injected DataFetcher inside a suspend function and turns its bucketId into
 * a Bucket through BucketId.forId.
 */
package app.usecase.googlead

import app.bucket.Bucket
import app.bucket.BucketId
import app.domain.DataFetcher

class MessageDetailGoogleAdUseCase(
    private val messageDetailGoogleAdMiffyRepository: DataFetcher,
) {
    suspend fun getBucketIdType(): Bucket {
        return BucketId.forId(messageDetailGoogleAdMiffyRepository.fetch().bucketId)
    }
}
