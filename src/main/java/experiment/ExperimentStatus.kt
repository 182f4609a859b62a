/*
 * Three-way outcome of an experiment lookup: not yet known, in the target group, or outside it.
 */
package experiment

enum class ExperimentStatus {
    NOT_INITIALIZED,
    IS_TARGET,
    IS_NOT_TARGET,
}
