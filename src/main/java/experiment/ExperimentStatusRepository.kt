/*
 * Declares lookups by project name that return an experiment outcome paired with optional content
 * whose type the caller chooses.
 */
package experiment

interface ExperimentStatusRepository {
    fun <T> getStatus(projectName: String): Pair<ExperimentStatus, T?>
    fun <T> getStatusWithContent(projectName: String): Pair<Boolean, T?>
}
