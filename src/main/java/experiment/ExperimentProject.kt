/*
 * Models each known experiment as a subclass that pairs a name with an experiment id and a rule
 * for which bucket ids count as a match. The repository maps a project name string to one of these
 * classes, loads the assignment under experimentId, and calls matchesBucket on the returned
 * bucket. UndefinedProject is the fallback for unknown names and never matches.
 */
package experiment

/**
 * Being sealed, every subclass is declared in this file, which lets when expressions branch on the
 * project type.
 */
sealed class ExperimentProject(private val name: String) {

    abstract fun matchesBucket(bucketId: String?): Boolean

    abstract val experimentId: String

    class AllReadAppealProject : ExperimentProject("all_read_appeal") {
        override val experimentId: String = "mfn_42074"

        override fun matchesBucket(bucketId: String?): Boolean {
            // Only the exact string enabled matches; null or any other string, including a
            // different casing, returns false.
            return bucketId == "enabled"
        }

        companion object
    }

    class ImapLoginGuideUpdateProject : ExperimentProject("imap_login_guide_update") {
        override val experimentId: String = "mfn_17117"

        override fun matchesBucket(bucketId: String?): Boolean {
            return bucketId == "patternA" || bucketId == "patternB"
        }

        companion object
    }
    class MessageDetailGoogleAdProject : ExperimentProject("message_detail_google_ad") {
        override val experimentId: String = "mfn_47372"

        override fun matchesBucket(bucketId: String?): Boolean {
            // All three bucket ids match, so users in the control bucket count as matched too.
            return bucketId == "main" || bucketId == "test" || bucketId == "control"
        }
    }
    class DataProvisionProject : ExperimentProject("data_provision") {
        override val experimentId: String = "mfn_10090"

        override fun matchesBucket(bucketId: String?): Boolean {
            TODO("Not yet implemented")
        }
    }

    class AddNewDomainProject : ExperimentProject("add_new_domain") {
        override val experimentId: String = "mfn_19490"

        override fun matchesBucket(bucketId: String?): Boolean {
            return bucketId == "enabled" || bucketId == "disabled"
        }

        companion object
    }

    class CollaborationProject : ExperimentProject("collaboration") {
        override val experimentId: String = "mfn_5000"

        override fun matchesBucket(bucketId: String?): Boolean {
            TODO("Not yet implemented")
        }
    }

    class YmobileUserAdProject : ExperimentProject("ymobile_user_ad") {
        override val experimentId: String = "mfn_23170"

        override fun matchesBucket(bucketId: String?): Boolean {
            return bucketId == "enabled" || bucketId == "disabled"
        }

        companion object
    }

    class SuperEasyFilterProject : ExperimentProject("super_easy_filter") {
        override val experimentId: String = "mfn_39996"

        override fun matchesBucket(bucketId: String?): Boolean {
            // Comparison is case-sensitive, so PatternA matches here but patternA, which
            // ImapLoginGuideUpdateProject accepts, does not.
            return bucketId == "PatternA" || bucketId == "PatternB"
        }

        companion object
    }

    /**
     * A single object because it carries no state; its fixed id is still passed to the assignment
     * loader whenever an unknown name is looked up.
     */
    object UndefinedProject : ExperimentProject("undefined") {
        private const val undefinedId = "nothing"
        override val experimentId: String
            get() = undefinedId

        override fun matchesBucket(bucketId: String?): Boolean {
            return false
        }
    }

}
