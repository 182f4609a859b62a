/*
 * Three singleton buckets, each carrying a fixed string id.
 */
package app.bucket

sealed class Bucket(val id: String) {

    companion object

    object ControlBucket : Bucket("control")

    object MainBucket : Bucket("main")

    object TestBucket : Bucket("test")
}
