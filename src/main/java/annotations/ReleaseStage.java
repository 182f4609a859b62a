/*
 * Lists three release stages: STABLE, FIR_UNSTABLE and IR_UNSTABLE.
 */
package annotations;

public enum ReleaseStage {
    STABLE, FIR_UNSTABLE, IR_UNSTABLE,
}
