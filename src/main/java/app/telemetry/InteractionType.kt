package app.telemetry

/**
 * Interaction types. Each object carries a lowercase snake-case name. Star here is a separate
 * object from FetchType.Star, although both use the name "star".
 */
sealed class InteractionType(val name: String) {
    /**
     * Select mail by checkbox
     */
    object Checkbox : InteractionType("checkbox")

    /**
     * Filter button click
     */
    object Filter2 : InteractionType("filter")

    /**
     * General error
     */
    object GeneralError : InteractionType("general_error")

    /**
     * Google login
     */
    object GoogleLogin : InteractionType("google_login")

    /**
     * Initial sync for other account
     */
    object InitialSyncOtherAccount : InteractionType("initial_sync_other_account")

    /**
     * Mail select
     */
    object Item : InteractionType("item")

    /**
     * List motion
     */
    object ListMotion : InteractionType("list_motion")

    /**
     * Still-not finished progress
     */
    object NotFinishedProgress : InteractionType("not_finished_progress")

    /**
     * Star function.
     */
    object Star : InteractionType("star")

    /**
     * Update tutorial
     */
    object UpdateTutorial : InteractionType("update_tutorial")

    /**
     * Mail app tutorial
     */
    object YmailTutorial : InteractionType("ymail_tutorial")

    /**
     * Zero-match click
     */
    object Zeromatch : InteractionType("zeromatch")
}
