/*
 * Resolves a bucket id string to its Bucket singleton.
 */
package app.bucket

class BucketId(val bucketId: String = "main") {

    companion object {

        fun forId(bucketId: String): Bucket {
            // Any unrecognized id falls back to MainBucket, like "main".
            return when (bucketId) {
                "control" -> Bucket.ControlBucket
                "test" -> Bucket.TestBucket
                "main" -> Bucket.MainBucket
                else -> Bucket.MainBucket
            }
        }
    }
}
