/*
 * Resolves experiment assignments for named projects through the MFN experiment client and turns
 * them into statuses or typed content. Both lookups first call miffyStatusObserver and stop early
 * while it reports NOT_INITIALIZED. They then map the name to an ExperimentProject, load its
 * assignment and treat a null assignment as not ready. getStatus gives a three-way status, while
 * getStatusWithContent gives a flag plus a project-specific object cast to the caller's type
 * parameter, so the caller must request the type that matches the project.
 */
package experiment

import android.content.Context
import appeal.AllReadAppealFarm
import appeal.AllReadAppealState
import app.bucket.BucketId
import app.filter.MiffyFilterItem
import jp.co.weltalin.android.mfn.MFN
import tutorial.TutorialItem

class ExperimentStatusRepositoryImpl(
    private val context: Context,
    private val miffyStatusObserver: () -> MiffySubscriptionStatus,
) : ExperimentStatusRepository {
    /**
     * Names must match exactly; any other string, including a misspelling, falls back to
     * UndefinedProject instead of failing.
     */
    private fun findProject(projectName: String): ExperimentProject = when (projectName) {
        "all_read_appeal" -> ExperimentProject.AllReadAppealProject()
        "imap_login_guide_update" -> ExperimentProject.ImapLoginGuideUpdateProject()
        "message_detail_google_ad" -> ExperimentProject.MessageDetailGoogleAdProject()
        "data_provision" -> ExperimentProject.DataProvisionProject()
        "add_new_domain" -> ExperimentProject.AddNewDomainProject()
        "collaboration" -> ExperimentProject.CollaborationProject()
        "ymobile_user_ad" -> ExperimentProject.YmobileUserAdProject()
        "super_easy_filter" -> ExperimentProject.SuperEasyFilterProject()
        else -> ExperimentProject.UndefinedProject
    }

    override fun <T> getStatus(projectName: String): Pair<ExperimentStatus, T?> {
        // The observer is called on every lookup, so a change in subscription state is seen by the
        // next call without recreating the repository.
        val miffyStatus = miffyStatusObserver()
        if (miffyStatus == MiffySubscriptionStatus.NOT_INITIALIZED) return Pair(ExperimentStatus.NOT_INITIALIZED, null)

        val project = findProject(projectName)
        // A null load result means no assignment is available and is reported the same way as an
        // uninitialized subscription.
        val assignment = MFN.experiment(context, project.experimentId).load()
            ?: return Pair(ExperimentStatus.NOT_INITIALIZED, null)

        // Only YmobileUserAdProject can produce IS_TARGET; bucket disabled passes its
        // matchesBucket but fails the enabled check, so it gives IS_NOT_TARGET, as does every
        // other project.
        val isTarget = when (project) {
            is ExperimentProject.YmobileUserAdProject ->
                project.matchesBucket(assignment.bucketId) && assignment.bucketId == "enabled"
            else -> false
        }

        return if (isTarget) Pair(ExperimentStatus.IS_TARGET, null)
        else Pair(ExperimentStatus.IS_NOT_TARGET, null)
    }

    /**
     * The as T casts are unchecked because T is erased at runtime, so a mismatched T fails only
     * where the caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getStatusWithContent(projectName: String): Pair<Boolean, T?> {
        val miffyStatus = miffyStatusObserver()
        if (miffyStatus == MiffySubscriptionStatus.NOT_INITIALIZED) return Pair(false, null)

        val project = findProject(projectName)
        val assignment = MFN.experiment(context, project.experimentId).load()
            ?: return Pair(false, null)

        val bucketId = assignment.bucketId
        val assignedBucketValues = assignment.values

        return when (project) {
            is ExperimentProject.ImapLoginGuideUpdateProject -> {
                if (project.matchesBucket(bucketId)) {
                    // Without bucket values, both tutorial fields fall back to the literal default
                    // while the bucket id is still passed through.
                    val tutorialItem = if (assignedBucketValues == null) {
                        TutorialItem("default", "default", bucketId)
                    } else {
                        TutorialItem(
                            assignedBucketValues["image_url"] ?: "default",
                            assignedBucketValues["message"] ?: "default",
                            bucketId
                        )
                    }
                    Pair(true, tutorialItem as T)
                } else {
                    Pair(false, null)
                }
            }

            is ExperimentProject.AddNewDomainProject -> {
                // Both enabled and disabled pass matchesBucket, so the extra comparison is what
                // separates them; bucket disabled returns Pair(false, null).
                if (project.matchesBucket(bucketId) && bucketId == "enabled") {
                    Pair(true, null)
                } else {
                    Pair(false, null)
                }
            }

            is ExperimentProject.YmobileUserAdProject -> {
                if (project.matchesBucket(bucketId) && bucketId == "enabled") {
                    Pair(true, null)
                } else {
                    Pair(false, null)
                }
            }

            is ExperimentProject.SuperEasyFilterProject -> {
                // Unlike the tutorial case, missing bucket values make this a non-match;
                // matchesBucket rejects null, so bucketId is non-null here and its fallback only
                // satisfies the type.
                if (project.matchesBucket(bucketId) && assignedBucketValues != null) {
                    val filterItem = MiffyFilterItem(
                        assignedBucketValues["filter_name"] ?: "フィルター",
                        bucketId ?: "default"
                    )
                    Pair(true, filterItem as T)
                } else {
                    Pair(false, null)
                }
            }

            is ExperimentProject.AllReadAppealProject -> {
                if(project.matchesBucket(bucketId) && assignedBucketValues != null) {
                    // fromValue receives null when the farm key is absent;
                    // launchDaysWithinLastMonth defaults to 5 when absent, and a non-numeric value
                    // makes toInt throw NumberFormatException out of this method.
                    val allReadAppealState = AllReadAppealState(
                        isEnabled = true,
                        farm = AllReadAppealFarm.fromValue(assignedBucketValues["farm"]),
                        launchDaysWithinLastMonth = (assignedBucketValues["launchDaysWithinLastMonth"] ?: "5").toInt()
                    )
                    Pair(true, allReadAppealState as T)
                } else {
                    Pair(false, null)
                }
            }

            is ExperimentProject.MessageDetailGoogleAdProject -> {
                if (project.matchesBucket(bucketId)) {
                    // bucketId is non-null whenever matchesBucket passed, so the main fallback
                    // only satisfies the type; bucket test, for example, is returned as
                    // BucketId("test").
                    Pair(true, BucketId(bucketId ?: "main") as T)
                } else {
                    Pair(false, null)
                }
            }

            else -> Pair(false, null)
        }
    }
}
