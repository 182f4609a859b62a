/*
 * A sender icon made from the sender's display name and mail address; either may be null.
 */
package app.ui.mail

data class SenderTextIcon(val displayName: String?, val mailAddress: String?) : SenderIcon() {
}
